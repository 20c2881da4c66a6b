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
        int total = 0;
        for (AudioFiles files : audioslist) {
            total += files.getListofpaths().size();
        }
        return total;
    }

    /**
     * Number of ticked files over all groups.
     */
    public static int get_total_Audios_selected() {
        int total = 0;
        for (AudioFiles files : audioslist) {
            for (Paths paths : files.getListofpaths()) {
                if (Boolean.TRUE.equals(paths.isCheck_value())) {
                    total++;
                }
            }
        }
        return total;
    }

    public static void setAllFilesChecked() {
        for (AudioFiles files : audioslist) {
            files.setCheck_value(true);
            files.setcheckedAll();
        }
    }

    public static void setAllFilesUnchecked() {
        for (AudioFiles files : audioslist) {
            files.setCheck_value(false);
            files.setuncheckedall();
        }
    }

    /**
     * The ticked files of all groups.
     */
    public static ArrayList<Paths> get_audio_data() {
        ArrayList<Paths> selected = new ArrayList<>();
        for (AudioFiles files : audioslist) {
            for (Paths paths : files.getListofpaths()) {
                if (Boolean.TRUE.equals(paths.isCheck_value())) {
                    selected.add(paths);
                }
            }
        }
        return selected;
    }
}
