/*
 * Plain holder for one announcement. Every field is a string stored exactly as passed to the
 * constructor, including the owner flag and the date-time, and nothing is parsed or checked.
 */
package app.model;

/**
 * A course announcement; isOwner is "1" when the current user may edit it.
 */
public class Announcement {
    public String userName;
    public String userImage;
    public String description;
    public String isOwner;
    public String dateTime;
    public String announcementId;

    public Announcement(String userName, String userImage, String description, String isOwner, String dateTime,
                        String announcementId) {
        this.userName = userName;
        this.userImage = userImage;
        this.description = description;
        this.isOwner = isOwner;
        this.dateTime = dateTime;
        this.announcementId = announcementId;
    }
}
