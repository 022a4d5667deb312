/*
 * Holds one curriculum row shown before enrolment. fromJson fills a lecture row from the server's
 * lecture object, and the private text fields default to "" so their getters never return null.
 */
package model;

import org.json.JSONObject;

/**
 * A row of the course curriculum shown before enrolment: a section header (viewType 1) or a
 * lecture. Lectures flagged preview can be opened.
 */
public class CurriculumItem {
    public int viewType;
    /**
     * fromJson leaves lectureNumber, sectionName and expanded unset, so a caller fills them after
     * parsing.
     */
    public int lectureNumber;
    public String title;
    public String label;
    public String sectionName;
    public boolean preview;
    public boolean expanded;
    private String content = "";
    private String type = "";
    private String duration = "";
    private String lectureId = "";
    private String sectionId = "";
    private String url = "";
    private String youtubeId = "";

    public static CurriculumItem fromJson(JSONObject lecture) {
        CurriculumItem item = new CurriculumItem();
        item.title = lecture.optString("lecture_name");
        // Missing keys become "", so a lecture without "lecture_order" gets the label "Lecture ".
        item.label = "Lecture " + lecture.optString("lecture_order");
        item.lectureId = lecture.optString("lecture_id");
        item.sectionId = lecture.optString("section_id");
        item.content = lecture.optString("lecture_content");
        // The key contains a slash and is read as one literal key name.
        item.duration = lecture.optString("video_duration/no_of_pages");
        item.type = lecture.optString("type");
        item.url = lecture.optString("url");
        item.youtubeId = lecture.optString("youtube_id");
        String preview = lecture.optString("preview");
        // Preview is true for "1" or for "true" in any case. Anything else, including a missing
        // key, leaves the lecture locked.
        item.preview = preview.equals("1") || preview.equalsIgnoreCase("true");
        return item;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getDuration() {
        return duration;
    }

    public String getLectureId() {
        return lectureId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getUrl() {
        return url;
    }

    public String getYoutubeId() {
        return youtubeId;
    }
}
