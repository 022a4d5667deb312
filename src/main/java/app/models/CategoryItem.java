package app.models;

/**
 * A Q&A category, or a sub-category that keeps its parent's id.
 */
public class CategoryItem {
    public int id;
    public String name;
    public int categoryId;

    public CategoryItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public CategoryItem(int id, String name, int categoryId) {
        this(id, name);
        this.categoryId = categoryId;
    }
}
