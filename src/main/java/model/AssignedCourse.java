package model;

/**
 * A course assigned to a business user, with the user's progress in percent.
 */
public class AssignedCourse {
    public String name;
    public String imageUrl;
    public String progress;
    public String assignedTime;
    public String description;

    public AssignedCourse(String name, String imageUrl, String progress, String assignedTime, String description) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.progress = progress;
        this.assignedTime = assignedTime;
        this.description = description;
    }
}
