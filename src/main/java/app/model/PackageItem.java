/*
 * Holds one package's fields as strings. BusinessListAdapter shows name, description and currency
 * with price, and sends id to checkout.
 */
package app.model;

/**
 * A business package offered for purchase.
 */
public class PackageItem {
    public String type;
    public String name;
    public String description;
    public String currency;
    public String price;
    public String id;

    public PackageItem(String type, String name, String description, String currency, String price, String id) {
        this.type = type;
        this.name = name;
        this.description = description;
        this.currency = currency;
        this.price = price;
        this.id = id;
    }
}
