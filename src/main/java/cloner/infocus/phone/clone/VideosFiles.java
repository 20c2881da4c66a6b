package cloner.infocus.phone.clone;

import java.util.ArrayList;

/**
 * One folder of videos files: its name, its files, the folder's tick and the number of its files
 * that are ticked.
 */
public class VideosFiles {
    private String video_file_name;
    private ArrayList<Paths> listofpaths;
    private boolean check_value;
    private int count;

    public VideosFiles(String video_file_name, ArrayList<Paths> listofpaths) {
        this.video_file_name = video_file_name;
        this.listofpaths = listofpaths;
    }

    public String getVideo_file_name() {
        return video_file_name;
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
}
