package cloner.infocus.phone.clone;

import java.util.ArrayList;

/**
 * The folder groups of the device's audio files, filled by Repository and shared by the screens that
 * show and tick them.
 */
public class ControlAudioList {
    public static ArrayList<AudioFiles> audioslist = new ArrayList<>();

    public static ArrayList<AudioFiles> getAudioslist() {
        return audioslist;
    }

    public static void setAudioFilesList(AudioFiles files) {
        audioslist.add(files);
    }

    /**
     * Number of files over all groups.
     */
    public static int get_total_Audios() {
        return FolderFiles.total(audioslist);
    }

    /**
     * Number of ticked files over all groups.
     */
    public static int get_total_Audios_selected() {
        return FolderFiles.selected(audioslist).size();
    }

    public static void setAllFilesChecked() {
        FolderFiles.setAll(audioslist, true);
    }

    public static void setAllFilesUnchecked() {
        FolderFiles.setAll(audioslist, false);
    }

    /**
     * The ticked files of all groups.
     */
    public static ArrayList<Paths> get_audio_data() {
        return FolderFiles.selected(audioslist);
    }
}
