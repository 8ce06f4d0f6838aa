/*
 * Stores the persons notified about a subscriber's events. The row is tied to its subscriber
 * through subscriber_id, which only the insert writes.
 */
package DAO;

import STAM.BaseObject.Notification;
import STAM.ListenerStam;

import java.util.ArrayList;

/**
 * DAO of the persons notified about a subscriber's events (table Notification).
 */
public class NotificationDAO extends DbObjectDAO<Notification> {

    public ArrayList<Notification> list(int subscriberId) {
        // A subscriber without persons gets an empty list.
        return list("SELECT * FROM Notification WHERE subscriber_id=? ORDER BY name;", subscriberId);
    }

    @Override
    protected ListenerStam.Obj<Notification> createListener() {
        return new ListenerStam.Obj<>(Notification.class);
    }

    @Override
    protected String getTableName() {
        return "Notification";
    }

    @Override
    protected String lastInsertRowSQL() {
        // The base puts the insert's rowid in place of %ld and reads the new row by id.
        return "SELECT * FROM Notification WHERE id=%ld";
    }

    @Override
    protected String insertSQL(Notification n) {
        return "INSERT INTO Notification(subscriber_id, name, phone) VALUES(?, ?, ?);";
    }

    @Override
    protected Object[] insertParams(Notification n) {
        // n must have a subscriber, because its id fills subscriber_id.
        return new Object[]{n.getSubscriber().getId(), n.getName(), n.getPhoneNumber()};
    }

    @Override
    protected String updateSQL(Notification o, Notification n) {
        // subscriber_id is left as it was, so moving a person to another subscriber needs a delete
        // and a new insert.
        return "UPDATE Notification SET name=?, phone=? WHERE id=?;";
    }

    @Override
    protected Object[] updateParams(Notification o, Notification n) {
        return new Object[]{n.getName(), n.getPhoneNumber(), o.getId()};
    }

    @Override
    protected String deleteSQL(Notification o) {
        return "DELETE FROM Notification WHERE id=?;";
    }

    @Override
    protected Object[] deleteParams(Notification o) {
        return new Object[]{o.getId()};
    }
}
