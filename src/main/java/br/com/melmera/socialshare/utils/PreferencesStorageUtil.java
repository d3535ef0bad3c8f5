package br.com.melmera.socialshare.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's default SharedPreferences: set values, then save() writes them. */
public class PreferencesStorageUtil {

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public PreferencesStorageUtil(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    /** Null when the key was never stored. */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
    }

    public boolean save() {
        return editor.commit();
    }
}
