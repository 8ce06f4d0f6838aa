package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * A person notified about a subscriber's events (table Notification): name and phone number.
 */
public class Notification extends SubscriberData {

    private String name = "";
    private String phoneNumber = "";

    public Notification() {
    }

    /**
     * Columns of Notification: id, subscriber_id, name, phone.
     */
    public Notification(DbRowResult r) {
        super(r);
        // Name and phone follow the columns read by super(r).
        name = r.parseString();
        phoneNumber = r.parseString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null is kept as "", so the getters never return null.
        this.name = name == null ? "" : name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber == null ? "" : phoneNumber;
    }

    @Override
    public Notification clone() {
        return (Notification) super.clone();
    }
}
