/*
 * Stores where definitions are placed on plans (table PictureObjects): which plan, which
 * definition and the x, y position. list joins Maps to return every placement on any plan of one
 * subscriber. Insert and update share the same mapping of values.
 */
package DAO;

import STAM.BaseObject.PictureObject;
import STAM.ListenerStam;

import java.util.ArrayList;

/**
 * DAO of the definitions placed on plans (table PictureObjects).
 */
public class PictureObjectDAO extends DbObjectDAO<PictureObject> {

    public ArrayList<PictureObject> list(int subscriberId) {
        // The subscriber is not a column of this table, so the join through picture_id filters by
        // the plan's abonent_id.
        return list("SELECT o.* FROM PictureObjects o INNER JOIN Maps m ON (o.picture_id=m.id) WHERE m.abonent_id=? ORDER BY o.id;", subscriberId);
    }

    @Override
    protected ListenerStam.Obj<PictureObject> createListener() {
        return new ListenerStam.Obj<>(PictureObject.class);
    }

    @Override
    protected String getTableName() {
        return "PictureObjects";
    }

    @Override
    protected String lastInsertRowSQL() {
        return "SELECT * FROM PictureObjects WHERE id=%ld";
    }

    @Override
    protected String insertSQL(PictureObject n) {
        return "INSERT INTO PictureObjects(picture_id, definition_id, x, y) VALUES(?, ?, ?, ?);";
    }

    /**
     * A missing plan or definition is stored as 0.
     */
    @Override
    protected Object[] insertParams(PictureObject n) {
        return new Object[]{n.getPicture() == null ? 0 : n.getPicture().getId(),
            n.getDefinition() == null ? 0 : n.getDefinition().getId(), n.getX(), n.getY()};
    }

    @Override
    protected String updateSQL(PictureObject o, PictureObject n) {
        return "UPDATE PictureObjects SET picture_id=?, definition_id=?, x=?, y=? WHERE id=?;";
    }

    @Override
    protected Object[] updateParams(PictureObject o, PictureObject n) {
        // Reuses insert's four values, so both statements turn a missing plan or definition into 0
        // the same way; o's id is appended for the WHERE clause. For example, a placement with no
        // definition at (10, 20) on plan 5 gives {5, 0, 10, 20, o's id}.
        Object[] p = insertParams(n);
        return new Object[]{p[0], p[1], p[2], p[3], o.getId()};
    }

    @Override
    protected String deleteSQL(PictureObject o) {
        return "DELETE FROM PictureObjects WHERE id=?;";
    }

    @Override
    protected Object[] deleteParams(PictureObject o) {
        return new Object[]{o.getId()};
    }
}
