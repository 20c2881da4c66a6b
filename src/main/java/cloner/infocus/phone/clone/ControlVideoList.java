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
        int total = 0;
        for (VideosFiles files : videoslist) {
            total += files.getListofpaths().size();
        }
        return total;
    }

    /**
     * Number of ticked files over all groups.
     */
    public static int get_total_videos_selected() {
        int total = 0;
        for (VideosFiles files : videoslist) {
            for (Paths paths : files.getListofpaths()) {
                if (Boolean.TRUE.equals(paths.isCheck_value())) {
                    total++;
                }
            }
        }
        return total;
    }

    public static void setAllFilesChecked() {
        for (VideosFiles files : videoslist) {
            files.setCheck_value(true);
            files.setcheckedAll();
        }
    }

    public static void setAllFilesUnchecked() {
        for (VideosFiles files : videoslist) {
            files.setCheck_value(false);
            files.setuncheckedall();
        }
    }

    /**
     * The ticked files of all groups.
     */
    public static ArrayList<Paths> get_video_data() {
        ArrayList<Paths> selected = new ArrayList<>();
        for (VideosFiles files : videoslist) {
            for (Paths paths : files.getListofpaths()) {
                if (Boolean.TRUE.equals(paths.isCheck_value())) {
                    selected.add(paths);
                }
            }
        }
        return selected;
    }
}
