package cloner.infocus.phone.clone;

import java.util.ArrayList;

/**
 * The folder groups of the device's images, filled by Repository and shared by the screens that
 * show and tick them.
 */
public class ControlImageList {
    public static ArrayList<ImageFiles> imageslist = new ArrayList<>();

    public static ArrayList<ImageFiles> getImageslist() {
        return imageslist;
    }

    public static void setimageFilesList(ImageFiles files) {
        imageslist.add(files);
    }

    /**
     * Number of files over all groups.
     */
    public static int get_total_Images() {
        int total = 0;
        for (ImageFiles files : imageslist) {
            total += files.getListofpaths().size();
        }
        return total;
    }

    /**
     * Number of ticked files over all groups.
     */
    public static int get_total_Images_selected() {
        int total = 0;
        for (ImageFiles files : imageslist) {
            for (Paths paths : files.getListofpaths()) {
                if (Boolean.TRUE.equals(paths.isCheck_value())) {
                    total++;
                }
            }
        }
        return total;
    }

    public static void setAllFilesChecked() {
        for (ImageFiles files : imageslist) {
            files.setCheck_value(true);
            files.setcheckedAll();
        }
    }

    public static void setAllFilesUnchecked() {
        for (ImageFiles files : imageslist) {
            files.setCheck_value(false);
            files.setuncheckedall();
        }
    }

    /**
     * The ticked files of all groups.
     */
    public static ArrayList<Paths> get_Image_data() {
        ArrayList<Paths> selected = new ArrayList<>();
        for (ImageFiles files : imageslist) {
            for (Paths paths : files.getListofpaths()) {
                if (Boolean.TRUE.equals(paths.isCheck_value())) {
                    selected.add(paths);
                }
            }
        }
        return selected;
    }
}
