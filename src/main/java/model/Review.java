/*
 * Holds one course review as server text, with the star rating also kept as a String.
 */
package model;

/**
 * A course review with its star rating.
 */
public class Review {
    public String userName;
    public String userImage;
    public String description;
    public String rating;
    public String date;

    public Review(String userName, String userImage, String description, String rating, String date) {
        this.userName = userName;
        this.userImage = userImage;
        this.description = description;
        this.rating = rating;
        this.date = date;
    }
}
