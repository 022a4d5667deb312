/*
 * Holds either a course discussion thread or a lecture row of the lecture picker, in one class
 * with public fields. Each constructor fills only the fields of its own form.
 */
package model;

/**
 * A course discussion thread. The three-argument form is a lecture row of the lecture picker.
 */
public class Discussion {
    public String userId;
    public String userName;
    public String imageUrl;
    public String discussionId;
    public String title;
    public String content;
    public String date;
    public String replyCount;
    public String lectureLabel;
    public String lectureId;
    public String lectureName;

    /**
     * The thread form leaves lectureId and lectureName null.
     */
    public Discussion(String userId, String userName, String imageUrl, String discussionId, String title,
                      String content, String date, String replyCount, String lectureLabel) {
        this.userId = userId;
        this.userName = userName;
        this.imageUrl = imageUrl;
        this.discussionId = discussionId;
        this.title = title;
        this.content = content;
        this.date = date;
        this.replyCount = replyCount;
        this.lectureLabel = lectureLabel;
    }

    /**
     * The picker form leaves every thread field null. Only lectureLabel is shared by both forms.
     */
    public Discussion(String lectureId, String lectureName, String lectureLabel) {
        this.lectureId = lectureId;
        this.lectureName = lectureName;
        this.lectureLabel = lectureLabel;
    }
}
