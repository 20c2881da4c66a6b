/*
 * Names one image folder group; its files, the folder's tick and the count of ticked files are
 * kept by FolderFiles.
 */
package cloner.infocus.phone.clone;

import java.util.ArrayList;

/**
 * One folder of images files and its name.
 */
public class ImageFiles extends FolderFiles {
    private final String image_file_name;

    public ImageFiles(String image_file_name, ArrayList<Paths> listofpaths) {
        super(listofpaths);
        this.image_file_name = image_file_name;
    }

    public String getImage_file_name() {
        return image_file_name;
    }
}
