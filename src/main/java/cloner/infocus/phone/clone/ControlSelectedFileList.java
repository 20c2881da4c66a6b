package cloner.infocus.phone.clone;

import cloner.infocus.phone.clone.models.SenderModel;

import java.util.ArrayList;

/**
 * The files OldPhone picked for sending; SendDataActivity reads them when opened from there.
 */
public class ControlSelectedFileList {
    private static ArrayList<SenderModel> selected_files = new ArrayList<>();

    public static ArrayList<SenderModel> getSelected_files() {
        return selected_files;
    }

    public static void addnewfile(SenderModel senderModel) {
        selected_files.add(senderModel);
    }
}
