package cloner.infocus.phone.clone.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Spaces interstitials out: one may show only when none was allowed in the last 30 seconds. The
 * time of the last allowed ad is kept in the app's preferences file.
 */
public class AdsSharPrefUtils {
    private static final long AD_INTERVAL_MS = 30 * 1000L;

    /**
     * True when no ad was allowed in the last 30 seconds; answering true records now as the time
     * of the last allowed ad.
     */
    public static boolean isShowAd(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long lastAdTime = preferences.getLong("lastAdTime", 0L);
        if (now - lastAdTime >= AD_INTERVAL_MS) {
            preferences.edit().putLong("lastAdTime", now).apply();
            return true;
        }
        return false;
    }
}
