/*
 * Reads and writes ad settings in a private SharedPreferences file named after the app's package:
 * AdMob and Audience Network unit IDs, three counters, a skip-screen number and two flags. Each
 * getter returns a built-in default when its key is absent, and string IDs fall back to values
 * from string resources. Each setter writes through apply(), which updates memory at once and
 * saves to disk in the background. Instances made by create() or by the constructor all open the
 * same named file, so they see each other's writes.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall;

import android.content.Context;
import android.content.SharedPreferences;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

public class AdPrefs {
    private SharedPreferences prefs;
    private Context context;

    public AdPrefs(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        this.context = context;
    }

    public static AdPrefs create(Context context) {
        return new AdPrefs(context);
    }

    public void setSkipScreen(int screen) {
        this.prefs.edit().putInt("skip_screen", screen).apply();
    }

    /**
     * Counters start at 0. Nothing here increments them, so a caller reads the value, adds to it
     * and writes it back with the matching setter.
     */
    public int getCounterAdx() {
        return this.prefs.getInt("counter_adx", 0);
    }

    public int getCounterFan() {
        return this.prefs.getInt("counter_fan", 0);
    }

    public int getCounterIs() {
        return this.prefs.getInt("counter_is", 0);
    }

    /**
     * The resource string is looked up on every call, even when a stored value exists, and is used
     * only if ADX_BANNER is absent.
     */
    public String getAdxBannerId() {
        return this.prefs.getString("ADX_BANNER", this.context.getResources().getString(R.string.admob_banid));
    }

    public String getAdxFullId() {
        return this.prefs.getString("ADX_FULL", this.context.getResources().getString(R.string.admob_intid));
    }

    public boolean getBtnConvert() {
        return this.prefs.getBoolean("btn_convert", true);
    }

    public String getAdxAppOpenId() {
        return this.prefs.getString("ADX_APPOPEN", this.context.getResources().getString(R.string.admob_appopenid));
    }

    public String getFanBannerId() {
        return this.prefs.getString("WFAud_BANNER", this.context.getResources().getString(R.string.fanbanid));
    }

    public String getFanFullId() {
        return this.prefs.getString("WFAud_FULL", this.context.getResources().getString(R.string.fanintid));
    }

    public boolean isBackPressed() {
        return this.prefs.getBoolean("is_backpressed", false);
    }

    public String getFanNativeId() {
        return this.prefs.getString("pref_fannat", this.context.getResources().getString(R.string.fan_nat_id));
    }

    public String getAdmobNativeId() {
        return this.prefs.getString("pref_nat", this.context.getResources().getString(R.string.admob_nativeid));
    }

    /**
     * Unlike the counters, skip_screen defaults to 1 when it has never been set.
     */
    public int getSkipScreen() {
        return this.prefs.getInt("skip_screen", 1);
    }

    public void setCounterAdx(int value) {
        this.prefs.edit().putInt("counter_adx", value).apply();
    }

    public void setCounterFan(int value) {
        this.prefs.edit().putInt("counter_fan", value).apply();
    }

    public void setCounterIs(int value) {
        this.prefs.edit().putInt("counter_is", value).apply();
    }

    /**
     * Key names must match the getter's: ADX_BANNER here is read by getAdxBannerId. A null id
     * removes the key, so the getter then falls back to the resource default.
     */
    public void setAdxBanner(String id) {
        this.prefs.edit().putString("ADX_BANNER", id).apply();
    }

    public void setAdxFull(String id) {
        this.prefs.edit().putString("ADX_FULL", id).apply();
    }

    public void setBtnConvert(boolean status) {
        this.prefs.edit().putBoolean("btn_convert", status).apply();
    }

    public void setAdxAppOpen(String id) {
        this.prefs.edit().putString("ADX_APPOPEN", id).apply();
    }

    public void setFanBanner(String id) {
        this.prefs.edit().putString("WFAud_BANNER", id).apply();
    }

    public void setFanFull(String id) {
        this.prefs.edit().putString("WFAud_FULL", id).apply();
    }

    public void setBackPressed(boolean status) {
        this.prefs.edit().putBoolean("is_backpressed", status).apply();
    }

    public void setFanNative(String id) {
        this.prefs.edit().putString("pref_fannat", id).apply();
    }

    public void setAdmobNative(String id) {
        this.prefs.edit().putString("pref_nat", id).apply();
    }
}
