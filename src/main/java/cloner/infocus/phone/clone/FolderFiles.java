package cloner.infocus.phone.clone;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of media files (ImageFiles, VideosFiles, AudioFiles): its files, the folder's tick
 * and the number of its files that are ticked; and the counts over all folders of one kind that
 * the Control lists give.
 */
public abstract class FolderFiles {
    private final ArrayList<Paths> listofpaths;
    private boolean check_value;
    private int count;

    FolderFiles(ArrayList<Paths> listofpaths) {
        this.listofpaths = listofpaths;
    }

    public ArrayList<Paths> getListofpaths() {
        return listofpaths;
    }

    public boolean getCheck_value() {
        return check_value;
    }

    public void setCheck_value(boolean check_value) {
        this.check_value = check_value;
    }

    /**
     * Number of ticked files in this folder.
     */
    public int get_total_count() {
        return count;
    }

    public void increament_Count() {
        count++;
    }

    public void decrement_Count() {
        count--;
    }

    /**
     * Ticks every file of the folder.
     */
    public void setcheckedAll() {
        for (Paths paths : listofpaths) {
            paths.setCheck_value(true);
        }
        count = listofpaths.size();
    }

    /**
     * Clears every file of the folder.
     */
    public void setuncheckedall() {
        for (Paths paths : listofpaths) {
            paths.setCheck_value(false);
        }
        count = 0;
    }

    /**
     * Number of files over all folders.
     */
    static int total(List<? extends FolderFiles> folders) {
        int total = 0;
        for (FolderFiles files : folders) {
            total += files.listofpaths.size();
        }
        return total;
    }

    /**
     * Ticks or clears every folder and every file.
     */
    static void setAll(List<? extends FolderFiles> folders, boolean checked) {
        for (FolderFiles files : folders) {
            files.setCheck_value(checked);
            if (checked) {
                files.setcheckedAll();
            } else {
                files.setuncheckedall();
            }
        }
    }

    /**
     * The ticked files of all folders.
     */
    static ArrayList<Paths> selected(List<? extends FolderFiles> folders) {
        ArrayList<Paths> selected = new ArrayList<>();
        for (FolderFiles files : folders) {
            for (Paths paths : files.listofpaths) {
                if (Boolean.TRUE.equals(paths.isCheck_value())) {
                    selected.add(paths);
                }
            }
        }
        return selected;
    }
}
