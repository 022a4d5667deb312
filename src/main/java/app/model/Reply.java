/*
 * Holds one reply's author name, image, text, time, author id and reply id as strings, set by the
 * constructor and never validated.
 */
package app.model;

/**
 * A reply in a discussion thread.
 */
public class Reply {
    public String userName;
    public String imageUrl;
    public String text;
    public String time;
    public String userId;
    public String replyId;

    public Reply(String userName, String imageUrl, String text, String time, String userId, String replyId) {
        this.userName = userName;
        this.imageUrl = imageUrl;
        this.text = text;
        this.time = time;
        this.userId = userId;
        this.replyId = replyId;
    }
}
