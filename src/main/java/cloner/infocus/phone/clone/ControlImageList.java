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
        return FolderFiles.total(imageslist);
    }

    /**
     * Number of ticked files over all groups.
     */
    public static int get_total_Images_selected() {
        return FolderFiles.selected(imageslist).size();
    }

    public static void setAllFilesChecked() {
        FolderFiles.setAll(imageslist, true);
    }

    public static void setAllFilesUnchecked() {
        FolderFiles.setAll(imageslist, false);
    }

    /**
     * The ticked files of all groups.
     */
    public static ArrayList<Paths> get_Image_data() {
        return FolderFiles.selected(imageslist);
    }
}
