package model;

/**
 * Told when the user picks an item.
 */
public interface Callback<T> {
    void onItemClick(T item);
}
