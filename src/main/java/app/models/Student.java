package app.models;

/**
 * A student enrolled in a course.
 */
public class Student {
    public String name;
    public String imageUrl;

    public Student(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }
}
