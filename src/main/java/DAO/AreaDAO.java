/*
 * Reads and writes rows of the Area table through the DbObjectDAO base, which runs the SQL text
 * and parameter arrays given here as server tasks. Inserts and updates bind only the name, and
 * update and delete find the row by the old object's id.
 */
package DAO;

import STAM.BaseObject.Area;
import STAM.ListenerStam;

import java.util.ArrayList;

/**
 * DAO of the areas (table Area).
 */
public class AreaDAO extends DbObjectDAO<Area> {

    /**
     * Rows come back in id order, so the first element is the same area that getDefault returns.
     */
    public ArrayList<Area> list() {
        return list("SELECT * FROM Area ORDER BY id;");
    }

    /**
     * The default area: the first one created (lowest id), or null without areas.
     */
    public Area getDefault() {
        return get("SELECT * FROM Area ORDER BY id LIMIT 1;");
    }

    @Override
    protected ListenerStam.Obj<Area> createListener() {
        return new ListenerStam.Obj<>(Area.class);
    }

    @Override
    protected String getTableName() {
        return "Area";
    }

    @Override
    protected String lastInsertRowSQL() {
        // The base replaces %ld with the rowid that the insert returns, so the new row is found
        // when its id holds that rowid.
        return "SELECT * FROM Area WHERE id=%ld";
    }

    @Override
    protected String insertSQL(Area n) {
        return "INSERT INTO Area(name) VALUES(?);";
    }

    @Override
    protected Object[] insertParams(Area n) {
        return new Object[]{n.getName()};
    }

    @Override
    protected String updateSQL(Area o, Area n) {
        return "UPDATE Area SET name=? WHERE id=?;";
    }

    @Override
    protected Object[] updateParams(Area o, Area n) {
        return new Object[]{n.getName(), o.getId()};
    }

    /**
     * The area goes with its links to subscribers and operators.
     */
    @Override
    protected String deleteSQL(Area o) {
        // The three statements go out as one task, and the link rows are removed before the area
        // row.
        return "DELETE FROM Subscriber2area WHERE area_id=?; DELETE FROM User2Area WHERE area_id=?; DELETE FROM Area WHERE id=?;";
    }

    @Override
    protected Object[] deleteParams(Area o) {
        // There is one id for each of the three placeholders in deleteSQL, in the same order;
        // adding a statement there needs another entry here.
        return new Object[]{o.getId(), o.getId(), o.getId()};
    }
}
