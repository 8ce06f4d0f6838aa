package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * An area (region) of subscribers; operators see the subscribers of their areas.
 */
public class Area extends DBObject {

    private int id;
    private String name;

    public Area(int id, String name) {
        this.id = id;
        // A null name becomes "", so toString never returns null.
        this.name = name == null ? "" : name;
    }

    /**
     * Columns of Area: id, name.
     */
    public Area(DbRowResult r) {
        super(r);
        // The columns are read in table order: id, then name.
        id = r.parseInteger();
        name = r.parseString();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
