package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * A shortcut of a subscriber (table Shortcut): a named file or page the operator opens.
 */
public class Shortcut extends SubscriberData {

    private String name = "";
    private String path = "";

    public Shortcut() {
    }

    /**
     * Columns of Shortcut: id, subscriber_id, name, path.
     */
    public Shortcut(DbRowResult r) {
        // The base constructor reads id and subscriber_id first, so name and path follow in column
        // order.
        super(r);
        name = r.parseString();
        path = r.parseString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // A null name is stored as an empty string, so getName never returns null after a set.
        this.name = name == null ? "" : name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    @Override
    public Shortcut clone() {
        return (Shortcut) super.clone();
    }
}
