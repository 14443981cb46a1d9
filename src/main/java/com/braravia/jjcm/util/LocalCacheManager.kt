package com.braravia.jjcm.util

import android.content.Context
import android.content.SharedPreferences

import com.braravia.jjcm.DataController
import com.braravia.jjcm.model.Login
import com.braravia.jjcm.model.LoginDate
import com.braravia.jjcm.model.Settings
import com.braravia.jjcm.model.Tutorial
import com.gigya.socialize.android.GSAPI
import com.google.gson.Gson

// This file holds all shared preferences related methods.
// This file holds all local cache/storage related methods.

private const val JJCM = "JJCM"
private const val LOGIN = "LOGIN"
private const val LOGINDATE = "LOGINDATE"
private const val SEARCHKEYWORD = "SEARCHKEYWORD"
private const val SETTINGS = "SETTINGS"
private const val TUTORIAL = "TUTORIAL"

fun clearCacheAndSession(context: Context) {
    // clear user session from gigya
    GSAPI.getInstance().logout()

    // clear login object by saving null
    saveLoginData(context, null)
}

/**
 * Gson writes a null object as the text "null", which getLoginData reads back as null.
 */
fun saveLoginData(context: Context, obj: Login?) {
    val pref = getSharePreferences(context)
    val jsonString = Gson().toJson(obj)
    val editor = pref.edit()
    editor.putString(LOGIN, jsonString)
    editor.apply()
}

fun getLoginData(context: Context): Login? {
    val pref = getSharePreferences(context)
    // Both the "" default and a stored "null" make Gson return null, so a missing login and a
    // cleared one look the same.
    val jsonStringPref = pref.getString(LOGIN, "")
    return Gson().fromJson<Login>(jsonStringPref, Login::class.java)
}

fun getLoginDate(context: Context): LoginDate? {
    val pref = getSharePreferences(context)
    val jsonStringPref = pref.getString(LOGINDATE, "")
    return Gson().fromJson<LoginDate>(jsonStringPref, LoginDate::class.java)
}

fun saveLoginDate(context: Context, obj: LoginDate?) {
    val pref = getSharePreferences(context)
    val jsonString = Gson().toJson(obj)
    val editor = pref.edit()
    editor.putString(LOGINDATE, jsonString)
    editor.apply()
}

fun saveSettings(context: Context, settings: Settings?) {
    val pref = getSharePreferences(context)
    val jsonString = Gson().toJson(settings)
    val editor = pref.edit()
    editor.putString(SETTINGS, jsonString)
    editor.apply()
}

fun getSettings(context: Context): Settings? {
    // A stored string that fails to parse as Settings yields null instead of an exception.
    try {
        val pref = getSharePreferences(context)
        val jsonStringPref = pref.getString(SETTINGS, "")
        return Gson().fromJson<Settings>(jsonStringPref, Settings::class.java)
    } catch (ex: Exception) {
        return null
    }
}

fun saveTutorial(context: Context, obj: Tutorial?) {
    val pref = getSharePreferences(context)
    val jsonString = Gson().toJson(obj)
    val editor = pref.edit()
    editor.putString(TUTORIAL, jsonString)
    editor.apply()
}

fun getTutorial(context: Context): Tutorial? {
    try {
        val pref = getSharePreferences(context)
        val jsonStringPref = pref.getString(TUTORIAL, "")
        return Gson().fromJson<Tutorial>(jsonStringPref, Tutorial::class.java)
    } catch (ex: Exception) {
        return null
    }
}

// save searched keyword to local storage, in front of the earlier ones
fun addSearchedKeywords(context: Context, searchedKeyword: String?) {
    // if keyword is null or empty
    if (searchedKeyword == null || searchedKeyword.isEmpty())
        return

    val sPrefs = getSharePreferences(context)
    var keywords = sPrefs.getString(SEARCHKEYWORD, "")

    if (keywords != null) {
        // Only the first three stored keywords are checked for a duplicate, because
        // getSearchedKeywords returns at most three.
        val currentKeywordsArray = getSearchedKeywords(context)
        // With nothing stored, a one-element null array lets the loop run once without a match.
        val newKeywordsArray = currentKeywordsArray ?: arrayOfNulls<String>(1)
        //remove duplicate
        for (i in newKeywordsArray.indices) {
            if (searchedKeyword == newKeywordsArray[i]) {
                //found duplicates
                keywords = ",$keywords".replace(",$searchedKeyword,", ",").substring(1)
            }
        }

        // prepend the new keyword
        keywords = "$searchedKeyword,$keywords"
    }

    val editor = sPrefs.edit()
    editor.putString(SEARCHKEYWORD, keywords ?: searchedKeyword)
    editor.apply()
}

fun getSearchedKeywords(context: Context): Array<String>? {
    val sPrefs = getSharePreferences(context)
    // Null only when no keyword has ever been saved.
    val returnedWord = sPrefs.getString(SEARCHKEYWORD, null) ?: return null
    // split the words into string array
    val wordsArray = returnedWord.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
    // only return three words array if more than three
    return if (wordsArray.size > 3) {
        // Older keywords stay stored; only the returned array is capped at three.
        arrayOf(wordsArray[0], wordsArray[1], wordsArray[2])
    } else {
        wordsArray
    }
}

// save expired session state to locally stored login data
fun setSessionExpired(context: Context) {
    if (getLoginData(context) != null) {
        val login = getLoginData(context)

        // The expired flag is set only when the previous session had a non-empty token.
        if (!login?.token.isNullOrEmpty()) {
            // user has logged in, set previous session expired boolean to true
            Login.setIsSessionExpired(true)
        }
    }

    // null login token
    val nullLogin = Login()
    // A Login with a null token is stored instead of null, so getLoginData afterwards returns a
    // non-null Login.
    nullLogin.token = null
    // delete login token
    saveLoginData(context, nullLogin)
    // Throws ClassCastException unless the application class is DataController.
    val appContext = context.applicationContext as DataController
    appContext.loginStatus = "not logged in"
}

// private methods
private fun getSharePreferences(context: Context): SharedPreferences {
    return context.getSharedPreferences(JJCM, Context.MODE_PRIVATE)
}
