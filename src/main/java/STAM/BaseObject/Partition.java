package STAM.BaseObject;

import STAM.Bundle;
import STAM.DbRowResult;

import java.util.TreeMap;

/**
 * A partition of an identifier (table Strefy) with its actions by event kind; partition "00" is the
 * default one, whose actions hold for events of any partition.
 */
public class Partition extends DBObject {

    private int id;
    /**
     * The row gives only the number; getIdentifierInt prefers the object once it is set.
     */
    private int ident;
    private Identifier identifier;
    private int ss;
    private String name = "";
    private final TreeMap<Integer, Action> actions = new TreeMap<>();

    public Partition(int ss, String name) {
        // The id stays 0 and the identifier null until they are set.
        this.ss = ss;
        this.name = name == null ? "" : name;
    }

    /** A row of "SELECT * FROM Strefy"; the actions are added by PartitionDAO. */
    public Partition(DbRowResult r) {
        super(r);
        id = r.parseInteger();
        ident = r.parseInteger();
        ss = r.parseInteger();
        name = r.parseString();
    }

    /** A new default partition ("00") without actions. */
    public static Partition getDefault() {
        // Each call returns a new object, so actions added to one default partition do not affect
        // another.
        return new Partition(0, Bundle.getString("Strefa_domyslna"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
        // A null identifier leaves the number as it was.
        if (identifier != null) {
            ident = identifier.getIdentifier();
        }
    }

    public int getIdentifierInt() {
        return identifier != null ? identifier.getIdentifier() : ident;
    }

    /** The number as two digits, e.g. "00" (as Zdarzenie.getSS()). */
    public String getSS() {
        // For example, 5 gives "05". Values over 99 give three digits.
        return String.format("%02d", ss);
    }

    public int getSSInt() {
        return ss;
    }

    public String getName() {
        return name;
    }

    /** The actions by event kind. */
    public TreeMap<Integer, Action> getActions() {
        // The live map, so changes go straight into the partition.
        return actions;
    }

    @Override
    public String toString() {
        return getSS() + " " + name;
    }
}
