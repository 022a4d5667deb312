package model;

/**
 * A business course offered in the assign-course popup.
 */
public class PopupCourse {
    public String id;
    public String title;
    public String imageUrl;

    public PopupCourse(String id, String title, String imageUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
    }
}
