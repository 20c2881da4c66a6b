package cloner.infocus.phone.clone;

import java.util.ArrayList;

/**
 * The folder groups of the device's videos, filled by Repository and shared by the screens that
 * show and tick them.
 */
public class ControlVideoList {
    public static ArrayList<VideosFiles> videoslist = new ArrayList<>();

    public static ArrayList<VideosFiles> getVideoslist() {
        return videoslist;
    }

    public static void setVideosFilesListitem(VideosFiles files) {
        videoslist.add(files);
    }

    /**
     * Number of files over all groups.
     */
    public static int get_total_Videos() {
        return FolderFiles.total(videoslist);
    }

    /**
     * Number of ticked files over all groups.
     */
    public static int get_total_videos_selected() {
        return FolderFiles.selected(videoslist).size();
    }

    public static void setAllFilesChecked() {
        FolderFiles.setAll(videoslist, true);
    }

    public static void setAllFilesUnchecked() {
        FolderFiles.setAll(videoslist, false);
    }

    /**
     * The ticked files of all groups.
     */
    public static ArrayList<Paths> get_video_data() {
        return FolderFiles.selected(videoslist);
    }
}
