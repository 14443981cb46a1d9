package com.braravia.jjcm.util;

import android.text.TextUtils;
import android.util.Patterns;

public class StringUtil {

    private static final String COMA = ", ";

    /**
     * @param value The string of text
     * @return true yes false no
     */
    public static boolean isNullOrEmpty(String value) {

        // A string of only spaces counts as not empty.
        if (value == null || value.equals(""))
            return true;
        else
            return false;
    }


    /**
     * Replace any line feeds in the string of text passed in
     *
     * @param value The string of text
     */
    public static String sanitizeAddress(String value) {
        String str;

        if (!isNullOrEmpty(value)) {
            // "\r\n" is replaced before "\n" so that each pair becomes one space, not two. A lone
            // "\r" is kept.
            str = value.replaceAll("\r\n", " ");
            str = str.replace("\n", " ");
        } else
            str = value;

        return str;
    }

    /**
     * {"a","b"} builds "a, b, ", which is trimmed to "a, b," and then cut to "a, b". Null elements
     * appear as "null". A null or empty array gives "".
     */
    public static String getCompanyActivitiesConcatenatedStr(String[] activities) {
        String concatenateStr = "";

        if (activities != null && activities.length > 0) {
            for (String st : activities) {
                concatenateStr += st + COMA;
            }

            if (concatenateStr.endsWith(COMA))
                concatenateStr = concatenateStr.substring(0, concatenateStr.trim().length() - 1);
        }

        return concatenateStr;
    }

    /**
     * Method to check the input string is a valid email address.
     *
     * @param target value to be validate.
     */

    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input is false.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * Method to check the input string is a valid phone number.
     *
     * @param target value to be validate.
     */

    public static final boolean isValidPhoneNumber(CharSequence target) {
        if (target == null) {
            return false;
        }
        // The 8 to 13 limit counts every character, including '+', spaces and dashes.
        if (target.length() < 8 || target.length() > 13) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }


    /**
     * priceRange must not be null, since a string switch on null throws. Matching is
     * case-sensitive, and any other value gives "-".
     */
    public static final String getPriceRange(String priceRange){
        int priceRangeIndex = -1;
        String result = "-";
        switch (priceRange){
            case "cheap":
                priceRangeIndex = 0;
                break;
            case "moderate":
                priceRangeIndex = 1;
                break;
            case "expensive":
                priceRangeIndex = 2;
                break;
            case "luxury":
                priceRangeIndex = 3;
                break;
        }
        switch (priceRangeIndex){
            case 0:
                result = "RM 1 - RM 15";
                break;
            case 1:
                result = "RM 16 - RM 40";
                break;
            case 2:
                result = "RM 41 - RM 99";
                break;
            case 3:
                result = "RM 100 and above";
        }
        return result;
    }

    public static String sanitizeValue(String value){
        return value == null ? "" : value;
    }
}
