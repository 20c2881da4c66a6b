package smsbackup.smsrestore.myapplication;

import android.content.Context;

/**
 * String settings (the "inters" and "banner" ad unit ids) kept in the app's preferences file.
 */
public class SharedPrefUtils {

    /**
     * Null when the key was never saved.
     */
    public static String getStringData(Context context, String key) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getString(key, null);
    }
}
