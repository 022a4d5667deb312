package models;

/**
 * A saved note of a lecture, listed in the notes dialog.
 */
public class FavoriteItem {
    public String id;
    public String name;

    public FavoriteItem(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
