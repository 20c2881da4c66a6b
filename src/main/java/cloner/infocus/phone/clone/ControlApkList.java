/*
 * Keeps a single static list of ApkFiles that every caller shares. The counts, the bulk tick and
 * clear, and get_apk_data all read each entry's own tick, so a tick set on any screen shows in
 * every later count.
 */
package cloner.infocus.phone.clone;

import java.util.ArrayList;

/**
 * The installed user apps that Repository.getAllApps adds, shared by the screens that show and
 * tick them.
 */
public class ControlApkList {
    /**
     * Nothing in this class removes entries, so adding the same app twice counts it twice.
     */
    private static ArrayList<ApkFiles> allapklist = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so changes made through it show in every count here.
     */
    public static ArrayList<ApkFiles> getAllapklist() {
        return allapklist;
    }

    public static void addApkObject(ApkFiles apkFiles) {
        allapklist.add(apkFiles);
    }

    public static int get_total_apks() {
        return allapklist.size();
    }

    public static int get_total_apks_selected() {
        int total = 0;
        for (ApkFiles apkFiles : allapklist) {
            if (apkFiles.isIschecked()) {
                total++;
            }
        }
        return total;
    }

    public static void setAllFilesChecked() {
        for (ApkFiles apkFiles : allapklist) {
            apkFiles.setIschecked(true);
        }
    }

    public static void setAllFilesUnchecked() {
        for (ApkFiles apkFiles : allapklist) {
            apkFiles.setIschecked(false);
        }
    }

    /**
     * The ticked apps.
     */
    public static ArrayList<ApkFiles> get_apk_data() {
        // A new list on each call, so changing it leaves the shared list alone; the ApkFiles
        // objects in it are still shared.
        ArrayList<ApkFiles> selected = new ArrayList<>();
        for (ApkFiles apkFiles : allapklist) {
            if (apkFiles.isIschecked()) {
                selected.add(apkFiles);
            }
        }
        return selected;
    }
}
