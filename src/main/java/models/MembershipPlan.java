/*
 * Holds one membership plan offered for purchase, with its price and status kept as server text.
 */
package models;

/**
 * A membership plan offered for purchase.
 */
public class MembershipPlan {
    public String id;
    public String name;
    public String description;
    public String price;
    public String status;

    public MembershipPlan(String id, String name, String description, String price, String status) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.price = price;
        this.status = status;
    }
}
