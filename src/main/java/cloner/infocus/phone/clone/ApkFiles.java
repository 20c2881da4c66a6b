package cloner.infocus.phone.clone;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.text.DecimalFormat;

/**
 * One installed user app: its APK path, label, icon, tick, and the APK size as shown under its
 * name.
 */
public class ApkFiles {
    private static final String[] units = {"B", "KB", "MB", "GB", "TB"};

    private String apkPath;
    private String apkname;
    private Drawable apkdrawable;
    private boolean ischecked;
    private String sizeOfEachFolder;

    public ApkFiles(String apkPath, String apkname, Drawable apkdrawable, boolean ischecked) {
        this.apkPath = apkPath;
        this.apkname = apkname;
        this.apkdrawable = apkdrawable;
        this.ischecked = ischecked;
        this.sizeOfEachFolder = formatSize(new File(apkPath).length());
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getApkname() {
        return apkname;
    }

    public Drawable getApkdrawable() {
        return apkdrawable;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    public String getSizeOfEachFolder() {
        return sizeOfEachFolder;
    }

    /**
     * Same scaling as the app's other size texts: 1536 bytes gives "1.5 KB". An unreadable or
     * missing APK has length 0, shown as "0 B".
     */
    private static String formatSize(long size) {
        if (size <= 0) {
            return "0 " + units[0];
        }
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat df = new DecimalFormat("#,##0.#");
        return df.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
