/*
 * Names one video folder group; its files, the folder's tick and the count of ticked files are
 * kept by FolderFiles.
 */
package cloner.infocus.phone.clone;

import java.util.ArrayList;

/**
 * One folder of videos files and its name.
 */
public class VideosFiles extends FolderFiles {
    private final String video_file_name;

    public VideosFiles(String video_file_name, ArrayList<Paths> listofpaths) {
        super(listofpaths);
        this.video_file_name = video_file_name;
    }

    public String getVideo_file_name() {
        return video_file_name;
    }
}
