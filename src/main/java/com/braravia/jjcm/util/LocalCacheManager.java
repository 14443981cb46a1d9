/*
 * Persists session and preference data as Gson JSON strings in one private SharedPreferences file,
 * each under its own key, and reads them back as model objects. Every save commits synchronously.
 * Reading a key that was never written parses an empty string, which Gson turns into null; saving
 * null writes "null", which also reads back as null. Logout and session expiry build on these: the
 * first clears the stored login, and the second stores a login with no token and updates the
 * application's login status.
 */
package com.braravia.jjcm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.braravia.jjcm.DataController;
import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.model.LoginDate;
import com.braravia.jjcm.model.Settings;
import com.braravia.jjcm.model.Tutorial;
import com.braravia.jjcm.model.UsersProfile;
import com.gigya.socialize.android.GSAPI;
import com.google.gson.Gson;

public class LocalCacheManager {

    private static final String JJCM = "JJCM";
    private static final String SEARCHKEYWORD = "SEARCHKEYWORD";
    private static final String LOGIN = "LOGIN";
    private static final String LOGINDATE = "LOGINDATE";
    private static final String SETTINGS = "SETTINGS";
    private static final String TUTORIAL = "TUTORIAL";
    /**
     * Lazily created holder. Every method is static, so the instance only gives call sites a
     * receiver.
     */
    private static LocalCacheManager cacheManager;


    private LocalCacheManager() {

    }


    public static LocalCacheManager getInstance() {

        if (cacheManager == null) {

            cacheManager = new LocalCacheManager();
        }
        return cacheManager;

    }

    /**
     * Ends the Gigya session and then stores null as the login, so getLoginData returns null
     * afterwards.
     */
    public static void clearCacheAndSession(Context ctx) {
        //Gigya logout
        GSAPI.getInstance().logout();

        saveLoginData(ctx, null);
    }

    public static void saveUserProfile(UsersProfile usersProfile) {

    }

    public static Login getLoginData(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(JJCM, Context.MODE_PRIVATE);
        return new Gson().fromJson(preferences.getString(LOGIN, ""), Login.class);
    }

    public static void saveLoginData(Context ctx, Login loginData) {

        SharedPreferences preferences = ctx.getSharedPreferences(JJCM, Context.MODE_PRIVATE);
        String gsonData = new Gson().toJson(loginData);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LOGIN, gsonData);
        editor.commit();

    }

    public static LoginDate getLoginDate(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(JJCM, Context.MODE_PRIVATE);
        return new Gson().fromJson(preferences.getString(LOGINDATE, ""), LoginDate.class);
    }

    public static void saveLoginDate(Context ctx, LoginDate date) {

        SharedPreferences preferences = ctx.getSharedPreferences(JJCM, Context.MODE_PRIVATE);
        String gsonData = new Gson().toJson(date);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LOGINDATE, gsonData);
        editor.commit();

    }

    public static void saveSettings(Context ctx, Settings settings) {

        SharedPreferences preferences = ctx.getSharedPreferences(JJCM, Context.MODE_PRIVATE);
        String gsonData = new Gson().toJson(settings);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SETTINGS, gsonData);
        editor.commit();

    }

    /**
     * Any exception while reading or parsing, such as malformed JSON under the key, is swallowed
     * and null is returned.
     */
    public static Settings getSettings(Context ctx) {
        try {
            SharedPreferences preferences = ctx.getSharedPreferences(JJCM, Context.MODE_PRIVATE);
            return new Gson().fromJson(preferences.getString(SETTINGS, ""), Settings.class);
        } catch (Exception e){
            return null;
        }
    }

    public static void saveTutorial(Context ctx, Tutorial tutorial) {

        SharedPreferences preferences = ctx.getSharedPreferences(JJCM, Context.MODE_PRIVATE);
        String gsonData = new Gson().toJson(tutorial);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TUTORIAL, gsonData);
        editor.commit();

    }

    /**
     * As in getSettings, any failure yields null rather than an exception.
     */
    public static Tutorial getTutorial(Context ctx) {
        try {
            SharedPreferences preferences = ctx.getSharedPreferences(JJCM, Context.MODE_PRIVATE);
            return new Gson().fromJson(preferences.getString(TUTORIAL, ""), Tutorial.class);
        } catch (Exception e){
            return null;
        }
    }


    /**
     * The newest keyword is put first. If it equals one of the first three stored keywords, that
     * stored entry is removed first. For example, adding "pizza" to "pasta,pizza," stores
     * "pizza,pasta,".
     */
    public static void addSearchedKeywords(Context ctx, String keywords){
        if (keywords != null && !keywords.isEmpty()) {
            // Get shared preferences object using key context mode.
            SharedPreferences sharedPreferences = ctx.getSharedPreferences(JJCM, Context.MODE_PRIVATE);
            // The empty default means allKeywords is never null here. On first use the stored
            // value becomes "keyword,", and later additions keep the trailing comma.
            String allKeywords = sharedPreferences.getString(SEARCHKEYWORD,"");

            if (allKeywords != null) {
                String keyword[] = getSearchedKeywords(ctx);
                if (keyword == null) {
                    // With nothing stored, a one-slot null array lets the loop run once without
                    // matching.
                    keyword = new String[1];
                }
                for (int i = 0; i < keyword.length; i++) {
                    if (keywords.equals(keyword[i])) {
                        // A comma is prepended so the first entry also has a leading comma to
                        // match, and substring(1) drops it again. Example: removing "pasta" from
                        // "pasta,pizza," gives ",pasta,pizza,", then ",pizza,", then "pizza,".
                        allKeywords = ("," + allKeywords).replace("," + keywords + ",", ",").substring(1);
                    }
                }
                keywords = keywords + "," + allKeywords;
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(SEARCHKEYWORD, keywords);
            editor.commit();
        }
    }

    public static String[] getSearchedKeywords(Context ctx){
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(JJCM, Context.MODE_PRIVATE);
        String keywords = sharedPreferences.getString(SEARCHKEYWORD, null);
        if (keywords == null) {
            return null;
        } else {
            // Splitting drops trailing empty strings, so "a,b," gives two entries. Entries past
            // the third are left out of the returned array, though they stay stored.
            String keyword[] = keywords.split(",");
            if (keyword.length > 3) {
                String keywordDisplay[] = {keyword[0], keyword[1], keyword[2]};
                return keywordDisplay;
            } else {
                return keyword;
            }
        }
    }

    /**
     * Flags the session as expired only when a token was stored. It then always overwrites the
     * login with one that has no token and marks the application as not logged in.
     */
    public static void setSessionExpired(Context ctx) {
        //if shared pref still have data
        if (getInstance().getLoginData(ctx) != null && getInstance().getLoginData(ctx).getToken() != null) {
            //set session expired
            Login.setIsSessionExpired(true);
        }

        Login loginData = new Login();

        //set token as null
        loginData.setToken(null);

        //passing this to local mtd so that login will save into shared pref
        getInstance().saveLoginData(ctx, loginData);

        //mark the user as not logged in
        DataController dataCtrl = (DataController)ctx.getApplicationContext();
        // The cast requires the application context to be a DataController.
        dataCtrl.loginStatus = "not logged in";

        //checking sharedpref
        Log.d("LocalCacheManager", "checkToken after set null: " + getInstance().getLoginData(ctx).getToken());
    }
}
