/*
 * Holds one row of an enrolled course's lecture list. The one-argument constructor builds a
 * section header, the long one builds a lecture, and itemType tells them apart.
 */
package model;

import java.util.ArrayList;

/**
 * A row of the enrolled course's lecture list: a section header (itemType 1) or a lecture
 * (itemType 0) with its resource links.
 */
public class CourseItem {
    /**
     * Set to 1 for headers. The lecture constructor never assigns it, so lectures keep the int
     * default 0.
     */
    public int itemType;
    public int chapterNumber;
    public String title;
    public String label;
    public String status;
    public String lectureId;
    public String url;
    public String duration;
    public String content;
    public String sectionId;
    public String youtubeId;
    /**
     * Lectures start at a zero position until a caller overwrites it.
     */
    public String lastPosition = "00:00:00";
    public ArrayList<String> links;
    public ArrayList<String> linkNames;
    public ArrayList<String> linkTypes;
    /**
     * Defaults to "", so getType on a header returns "" rather than null.
     */
    private String type = "";

    public CourseItem(String sectionTitle) {
        this.itemType = 1;
        this.title = sectionTitle;
    }

    public CourseItem(int chapterNumber, String title, String status, String lectureId, String url, String type,
                      String duration, String content, ArrayList<String> links, ArrayList<String> linkNames,
                      String lectureOrder, String sectionId, ArrayList<String> linkTypes, String youtubeId) {
        this.chapterNumber = chapterNumber;
        this.title = title;
        // The label is built from the order text, for example "3" gives "Lecture 3".
        this.label = "Lecture " + lectureOrder;
        this.status = status;
        this.lectureId = lectureId;
        this.url = url;
        this.type = type;
        this.duration = duration;
        this.content = content;
        // The lists are stored by reference, not copied, and headers leave all three link lists
        // null.
        this.links = links;
        this.linkNames = linkNames;
        this.sectionId = sectionId;
        this.linkTypes = linkTypes;
        this.youtubeId = youtubeId;
    }

    public String getType() {
        return type;
    }
}
