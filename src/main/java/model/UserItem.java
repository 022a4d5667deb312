package model;

/**
 * A user of a business account; status "0" is inactive.
 */
public class UserItem {
    public String id;
    public String name;
    public String image;
    public String email;
    public String status;

    public UserItem(String id, String name, String image, String email, String status) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.email = email;
        this.status = status;
    }
}
