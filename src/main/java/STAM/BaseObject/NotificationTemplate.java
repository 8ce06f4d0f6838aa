/*
 * Holds one message template; the no-argument constructor gives an unsaved template (id 0, empty
 * name and text) for the setters to fill, while the row constructor reads the stored fields in
 * column order.
 */
package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * A template of a notification message (table NotificationTemplate).
 */
public class NotificationTemplate extends DBObject {

    private int id;
    private String name = "";
    private String text = "";

    public NotificationTemplate() {
    }

    /**
     * Columns of NotificationTemplate: id, name, text.
     */
    public NotificationTemplate(DbRowResult r) {
        super(r);
        id = r.parseInteger();
        name = r.parseString();
        text = r.parseString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Null becomes an empty string, so getName and toString never return null.
     */
    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public String toString() {
        return name;
    }
}
