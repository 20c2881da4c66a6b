package cloner.infocus.phone.clone.utilities;

import android.content.Context;

/**
 * Boolean flags ("isFirst", "hideAds") kept in the app's preferences file.
 */
public class SharedPreferenceUtils {

    public static void saveData(Context context, String key, Boolean value) {
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, value)
                .apply();
    }

    /**
     * False when the key was never saved.
     */
    public static boolean getBooleanData(Context context, String key) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }
}
