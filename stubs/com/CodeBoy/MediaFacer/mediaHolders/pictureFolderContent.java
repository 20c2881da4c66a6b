// Stand-in for the MediaFacer library (not served here): the device's pictures read from MediaStore, grouped by bucket.
package com.CodeBoy.MediaFacer.mediaHolders;

public class pictureFolderContent {

    private final String folderPath;
    private final String folderName;
    private int bucket_id;

    public pictureFolderContent(String folderPath, String folderName) {
        this.folderPath = folderPath;
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public int getBucket_id() {
        return bucket_id;
    }

    public void setBucket_id(int bucket_id) {
        this.bucket_id = bucket_id;
    }
}
