/*
 * Maps notification templates to the NotificationTemplate table for the generic DbObjectDAO base.
 * Each override gives the base class a SQL statement and, separately, the positional values that
 * fill its question marks. Rows come back through a listener that builds NotificationTemplate
 * objects, and list returns every template sorted by name.
 */
package DAO;

import STAM.BaseObject.NotificationTemplate;
import STAM.ListenerStam;

import java.util.ArrayList;

/**
 * DAO of the notification templates (table NotificationTemplate).
 */
public class NotificationTemplateDAO extends DbObjectDAO<NotificationTemplate> {

    public ArrayList<NotificationTemplate> list() {
        return list("SELECT * FROM NotificationTemplate ORDER BY name;");
    }

    @Override
    protected ListenerStam.Obj<NotificationTemplate> createListener() {
        return new ListenerStam.Obj<>(NotificationTemplate.class);
    }

    @Override
    protected String getTableName() {
        return "NotificationTemplate";
    }

    @Override
    protected String lastInsertRowSQL() {
        return "SELECT * FROM NotificationTemplate WHERE id=%ld";
    }

    @Override
    protected String insertSQL(NotificationTemplate n) {
        return "INSERT INTO NotificationTemplate(name, text) VALUES(?, ?);";
    }

    @Override
    protected Object[] insertParams(NotificationTemplate n) {
        // The order must match the placeholders of insertSQL: name first, then text.
        return new Object[]{n.getName(), n.getText()};
    }

    @Override
    protected String updateSQL(NotificationTemplate o, NotificationTemplate n) {
        return "UPDATE NotificationTemplate SET name=?, text=? WHERE id=?;";
    }

    @Override
    protected Object[] updateParams(NotificationTemplate o, NotificationTemplate n) {
        // The row is found by the old object's id, so n's own id is ignored and n supplies only
        // the new name and text.
        return new Object[]{n.getName(), n.getText(), o.getId()};
    }

    @Override
    protected String deleteSQL(NotificationTemplate o) {
        return "DELETE FROM NotificationTemplate WHERE id=?;";
    }

    @Override
    protected Object[] deleteParams(NotificationTemplate o) {
        return new Object[]{o.getId()};
    }
}
