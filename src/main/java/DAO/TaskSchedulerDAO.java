/*
 * Maps TaskScheduler objects to rows of the TaskScheduler table for the generic DbObjectDAO base,
 * which runs the SQL text and parameter arrays returned by these overrides. Each parameter array
 * follows the order of the ? placeholders in its matching statement. getService adds a lookup of
 * one subscriber's newest service task.
 */
package DAO;

import STAM.BaseObject.Subscriber;
import STAM.BaseObject.TaskScheduler;
import STAM.ListenerStam;

/**
 * DAO of the planned tasks of subscribers (table TaskScheduler).
 */
public class TaskSchedulerDAO extends DbObjectDAO<TaskScheduler> {

    /**
     * The subscriber's pending service (the newest SERVICE task), or null when it is not serviced.
     */
    public TaskScheduler getService(Subscriber s) {
        // ORDER BY id DESC LIMIT 1 keeps only the row with the highest id, so when two service
        // tasks are stored for the subscriber, the one inserted later is returned.
        return get("SELECT * FROM TaskScheduler WHERE subscriber_id=? AND kind=? ORDER BY id DESC LIMIT 1;",
                s.getId(), TaskScheduler.KIND_SERVICE);
    }

    @Override
    protected ListenerStam.Obj<TaskScheduler> createListener() {
        return new ListenerStam.Obj<>(TaskScheduler.class);
    }

    @Override
    protected String getTableName() {
        return "TaskScheduler";
    }

    @Override
    protected String lastInsertRowSQL() {
        return "SELECT * FROM TaskScheduler WHERE id=%ld";
    }

    @Override
    protected String insertSQL(TaskScheduler n) {
        return "INSERT INTO TaskScheduler(subscriber_id, kind, launchDate, comment) VALUES(?, ?, ?, ?);";
    }

    @Override
    protected Object[] insertParams(TaskScheduler n) {
        // launchDate is stored as its toString text, so a task without a launch date fails here
        // with a NullPointerException.
        return new Object[]{n.getSubscriberId(), n.getKind(), n.getLaunchDate().toString(), n.getComment()};
    }

    @Override
    protected String updateSQL(TaskScheduler o, TaskScheduler n) {
        // Only launchDate and comment change; subscriber_id and kind keep their inserted values,
        // and the row is found by the old object's id.
        return "UPDATE TaskScheduler SET launchDate=?, comment=? WHERE id=?;";
    }

    @Override
    protected Object[] updateParams(TaskScheduler o, TaskScheduler n) {
        return new Object[]{n.getLaunchDate().toString(), n.getComment(), o.getId()};
    }

    @Override
    protected String deleteSQL(TaskScheduler o) {
        return "DELETE FROM TaskScheduler WHERE id=?;";
    }

    @Override
    protected Object[] deleteParams(TaskScheduler o) {
        return new Object[]{o.getId()};
    }
}
