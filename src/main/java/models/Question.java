/*
 * Holds one Q&A question row, with the id and answer count as ints and the other values as display
 * text.
 */
package models;

/**
 * A question of the Q&A board, as listed by the questions screens.
 */
public class Question {
    public int id;
    public String userImage;
    public String userName;
    public String title;
    public String description;
    public String subject;
    public int answerCount;
    public String time;

    public Question(int id, String userImage, String userName, String title, String description,
                    String subject, int answerCount, String time) {
        this.id = id;
        this.userImage = userImage;
        this.userName = userName;
        this.title = title;
        this.description = description;
        this.subject = subject;
        this.answerCount = answerCount;
        this.time = time;
    }
}
