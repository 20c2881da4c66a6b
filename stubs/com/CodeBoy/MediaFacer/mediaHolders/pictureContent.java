// Stand-in for the MediaFacer library (not served here): the device's pictures read from MediaStore, grouped by bucket.
package com.CodeBoy.MediaFacer.mediaHolders;

public class pictureContent {

    private String picturName;
    private String assertFileStringUri;

    public String getPicturName() {
        return picturName;
    }

    public void setPicturName(String picturName) {
        this.picturName = picturName;
    }

    public String getAssertFileStringUri() {
        return assertFileStringUri;
    }

    public void setAssertFileStringUri(String assertFileStringUri) {
        this.assertFileStringUri = assertFileStringUri;
    }
}
