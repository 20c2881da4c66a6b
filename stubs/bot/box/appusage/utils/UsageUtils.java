// Stand-in for the app-usage library's UsageUtils (not served here): an installed package's icon through PackageManager.
package bot.box.appusage.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public final class UsageUtils {

    private UsageUtils() {
    }

    /** The package's icon, or the fallback resource's drawable when it has none or is not installed. */
    public static Drawable parsePackageIcon(String packageName, int fallbackRes) {
        Context application = currentApplication();
        PackageManager packageManager = application.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            if (info.icon != 0) {
                return info.loadIcon(packageManager);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: the fallback below
        }
        return application.getDrawable(fallbackRes);
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
