package model;

/**
 * A file attached to a question: its server id, file name and, once uploaded, its download URL.
 */
public class Attachment {
    public String id;
    public String name;
    public String url;

    public Attachment(String id, String name) {
        this(id, name, "");
    }

    public Attachment(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }
}
