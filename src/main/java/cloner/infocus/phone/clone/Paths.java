package cloner.infocus.phone.clone;

/**
 * One media file of a folder group: its path, whether it is ticked, and the icon shown for it.
 */
public class Paths {
    private String path;
    private Boolean check_value;
    private int img;

    public Paths(String path, boolean check_value, int img) {
        this.path = path;
        this.check_value = check_value;
        this.img = img;
    }

    public String getPath() {
        return path;
    }

    public int getImg() {
        return img;
    }

    public Boolean isCheck_value() {
        return check_value;
    }

    public void setCheck_value(Boolean check_value) {
        this.check_value = check_value;
    }
}
