/*
 * Holds one answer to a question, with the answer and user ids kept as ints and everything else as
 * server text.
 */
package models;

/**
 * One answer to a question.
 */
public class AnswerItem {
    public int answerId;
    public int userId;
    public String userImage;
    public String userName;
    public String description;
    public String uploadTime;

    public AnswerItem(int answerId, int userId, String userImage, String userName, String description,
                      String uploadTime) {
        this.answerId = answerId;
        this.userId = userId;
        this.userImage = userImage;
        this.userName = userName;
        this.description = description;
        this.uploadTime = uploadTime;
    }
}
