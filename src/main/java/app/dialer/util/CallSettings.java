/*
 * Reads and writes each stored app setting in one private SharedPreferences file, with one key per
 * setting. Each getter supplies its own default when the key is missing. Every setter uses
 * apply(), which writes to disk in the background while the next read in the same process already
 * sees the value. Lists are stored as Gson JSON strings and read back through readList, which
 * treats a missing key as an empty list.
 */
package app.dialer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemFavorites;

import java.lang.reflect.Type;
import java.util.ArrayList;

/** The app's stored settings: one SharedPreferences value per setting, lists as Gson JSON. */
public class CallSettings {
    private static final String PREFS = "call_settings";
    private static final String KEY_DARK = "dark_mode";
    private static final String KEY_BOTTOM = "bottom_mode";
    private static final String KEY_STYLE = "call_style";
    private static final String KEY_BACKGROUND = "background_path";
    private static final String KEY_PAD_SOUND = "pad_sound_mode";
    private static final String KEY_FAVORITES = "favorites";
    private static final String KEY_BLOCKED = "blocked_numbers";

    /**
     * Looked up on every call rather than cached. The framework returns the same instance for the
     * same file name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isDarkMode(Context context) {
        return prefs(context).getBoolean(KEY_DARK, false);
    }

    public static void setDarkMode(Context context, boolean dark) {
        prefs(context).edit().putBoolean(KEY_DARK, dark).apply();
    }

    /** Selected bottom tab: 1 Favorites, 2 Style, 3 Contacts, 4 Keypad, 5 Settings. */
    public static int getBottomMode(Context context) {
        // Defaults to 1, the Favorites tab, when nothing has been saved.
        return prefs(context).getInt(KEY_BOTTOM, 1);
    }

    public static void saveBottomMode(Context context, int mode) {
        prefs(context).edit().putInt(KEY_BOTTOM, mode).apply();
    }

    /** Call-screen style 0..3 (position in the style list). */
    public static int getCallStyle(Context context) {
        // Defaults to style 0, the first entry in the style list.
        return prefs(context).getInt(KEY_STYLE, 0);
    }

    public static void setCallStyle(Context context, int style) {
        prefs(context).edit().putInt(KEY_STYLE, style).apply();
    }

    /** Absolute path of the call background; "" for the default. */
    public static String getBackgroundPath(Context context) {
        return prefs(context).getString(KEY_BACKGROUND, "");
    }

    public static void setBackgroundPath(Context context, String path) {
        prefs(context).edit().putString(KEY_BACKGROUND, path).apply();
    }

    /** Keypad feedback: 0 mute, 1 tone and vibration, 2 vibration only. */
    public static int getPadSoundMode(Context context) {
        // Default 0 keeps the keypad silent until the user picks another mode.
        return prefs(context).getInt(KEY_PAD_SOUND, 0);
    }

    public static void setPadSoundMode(Context context, int mode) {
        prefs(context).edit().putInt(KEY_PAD_SOUND, mode).apply();
    }

    public static ArrayList<ItemFavorites> getFavorites(Context context) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ItemFavorites objects rather than maps.
        return readList(context, KEY_FAVORITES, new TypeToken<ArrayList<ItemFavorites>>() {}.getType());
    }

    public static void saveFavorites(Context context, ArrayList<ItemFavorites> favorites) {
        // The whole list is serialized and replaces the stored value. Nothing is merged with the
        // old list.
        prefs(context).edit().putString(KEY_FAVORITES, new Gson().toJson(favorites)).apply();
    }

    public static ArrayList<String> getBlockedNumbers(Context context) {
        return readList(context, KEY_BLOCKED, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public static void saveBlockedNumbers(Context context, ArrayList<String> numbers) {
        prefs(context).edit().putString(KEY_BLOCKED, new Gson().toJson(numbers)).apply();
    }

    private static <T> ArrayList<T> readList(Context context, String key, Type type) {
        // A missing key reads as "[]" and parses to an empty list. A stored JSON null parses to
        // null and is replaced by a new empty list, so callers never receive null.
        ArrayList<T> list = new Gson().fromJson(prefs(context).getString(key, "[]"), type);
        return list != null ? list : new ArrayList<>();
    }
}
