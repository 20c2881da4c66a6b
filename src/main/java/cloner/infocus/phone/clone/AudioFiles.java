/*
 * Names one audio folder group; its files, the folder's tick and the count of ticked files are
 * kept by FolderFiles.
 */
package cloner.infocus.phone.clone;

import java.util.ArrayList;

/**
 * One folder of audio files and its name.
 */
public class AudioFiles extends FolderFiles {
    private final String audio_file_name;

    public AudioFiles(String audio_file_name, ArrayList<Paths> listofpaths) {
        super(listofpaths);
        this.audio_file_name = audio_file_name;
    }

    public String getAudio_file_name() {
        return audio_file_name;
    }
}
