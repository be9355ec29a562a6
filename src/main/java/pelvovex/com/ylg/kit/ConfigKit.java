/*
 * Wraps a private SharedPreferences file named config. Reads return the given default, or "" when
 * none is given. Writes hand back an editor that the caller must persist.
 */
package pelvovex.com.ylg.kit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置，存放在 SharedPreferences 中；键名见 Config
 */
public class ConfigKit {
    private static final String PREFS_NAME = "config";
    private final SharedPreferences preferences;

    public ConfigKit(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * 调用方需要再调用 commit() 才会写入
     */
    public SharedPreferences.Editor putString(String key, String value) {
        // Each call makes a new editor. Chain further puts on the returned editor to save them in
        // one step.
        return preferences.edit().putString(key, value);
    }
}
