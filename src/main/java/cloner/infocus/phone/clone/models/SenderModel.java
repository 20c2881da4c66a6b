package cloner.infocus.phone.clone.models;

import java.io.Serializable;

/**
 * One file to send: its path, name, type ("Photo", "Video", "Music", "Application", "File"),
 * thumbnail resource and send progress in percent.
 */
public class SenderModel implements Serializable {
    private String path;
    private String name;
    private String type;
    private int thumbnail;
    private int progress1;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(int thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getProgress1() {
        return progress1;
    }

    public void setProgress1(int progress1) {
        this.progress1 = progress1;
    }
}
