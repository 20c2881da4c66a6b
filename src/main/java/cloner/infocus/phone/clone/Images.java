package cloner.infocus.phone.clone;

/**
 * A category row of the old phone screen: its name and icon.
 */
public class Images {
    private String name;
    private int img;

    public Images(String name, int img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
