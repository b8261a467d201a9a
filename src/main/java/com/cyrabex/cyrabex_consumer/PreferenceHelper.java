/*
 * Wraps the app's private preferences_file store. The constructor opens the store and one editor
 * that is kept and shared. Getters read single keys with fixed defaults, and each save method
 * writes its keys through the shared editor and then commits.
 */
package com.cyrabex.cyrabex_consumer;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceHelper {
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;

    public PreferenceHelper(Context context) {
        try {
            // If opening throws, the exception is only printed and prefs and editor stay null.
            this.prefs = context.getSharedPreferences("preferences_file", Context.MODE_PRIVATE);
            this.editor = this.prefs.edit();
            this.editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getBpList() {
        return this.prefs.getString("bplist", "");
    }

    public String getMobileNo() {
        return this.prefs.getString("mobno", "");
    }

    public String getLanguage() {
        // An unset language defaults to hindi. Callers such as manageprofile compare against eng
        // and cg for the other choices.
        return this.prefs.getString("preflang", "hindi");
    }

    public String getMSLogin() {
        return this.prefs.getString("mslogin", "");
    }

    public void saveBpListAndLanguage(String bplist, String language) {
        this.editor.putString("bplist", bplist);
        this.editor.putString("preflang", language);
        // commit writes both keys in one synchronous write before returning.
        this.editor.commit();
    }

    public void saveMobileNoAndUpdateDate(String mobileno, String updatedate) {
        this.editor.putString("mobno", mobileno);
        this.editor.putString("updtdt", updatedate);
        this.editor.commit();
    }

    public void saveLoginType(String logintype) {
        this.editor.putString("logintyp", logintype);
        this.editor.commit();
    }
}
