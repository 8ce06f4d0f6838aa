/*
 * Stores subscribers' shortcuts, each a name and a path, in table Shortcut. list returns one
 * subscriber's shortcuts sorted by name. An update changes only the name and path, so a shortcut
 * never moves to another subscriber.
 */
package DAO;

import STAM.BaseObject.Shortcut;
import STAM.ListenerStam;

import java.util.ArrayList;

/**
 * DAO of the subscribers' shortcuts (table Shortcut).
 */
public class ShortcutDAO extends DbObjectDAO<Shortcut> {

    public ArrayList<Shortcut> list(int subscriberId) {
        return list("SELECT * FROM Shortcut WHERE subscriber_id=? ORDER BY name;", subscriberId);
    }

    @Override
    protected ListenerStam.Obj<Shortcut> createListener() {
        return new ListenerStam.Obj<>(Shortcut.class);
    }

    @Override
    protected String getTableName() {
        return "Shortcut";
    }

    @Override
    protected String lastInsertRowSQL() {
        return "SELECT * FROM Shortcut WHERE id=%ld";
    }

    @Override
    protected String insertSQL(Shortcut n) {
        return "INSERT INTO Shortcut(subscriber_id, name, path) VALUES(?, ?, ?);";
    }

    @Override
    protected Object[] insertParams(Shortcut n) {
        // n must have its subscriber set, because that subscriber's id fills subscriber_id.
        return new Object[]{n.getSubscriber().getId(), n.getName(), n.getPath()};
    }

    @Override
    protected String updateSQL(Shortcut o, Shortcut n) {
        return "UPDATE Shortcut SET name=?, path=? WHERE id=?;";
    }

    @Override
    protected Object[] updateParams(Shortcut o, Shortcut n) {
        // The row is found by o's id, and n provides the new values.
        return new Object[]{n.getName(), n.getPath(), o.getId()};
    }

    @Override
    protected String deleteSQL(Shortcut o) {
        return "DELETE FROM Shortcut WHERE id=?;";
    }

    @Override
    protected Object[] deleteParams(Shortcut o) {
        return new Object[]{o.getId()};
    }
}
