/*
 * Builds server tasks and hands them to the document's queue, and the caller blocks until the task
 * ends, unless the caller is the client thread itself. The select variants pass a listener that
 * receives the result rows, while execute collects one integer through IntegerImpl and turns a
 * task error into a DaoException.
 */
package DAO;

import STAM.Factory;
import STAM.KlientThread;
import STAM.ListenerStam;
import STAM.myTask;

/**
 * DAO base: tasks for the server run synchronously (the caller waits for the task to end).
 */
public class DAO {

    public static final int SELECT = 1001;
    public static final int SELECT_BLOB = 1003;
    public static final int INSERT = 2;
    public static final int UPDATE = 3;
    public static final int DELETE = 4;

    /**
     * Without a client thread the task is marked done and never queued, so a listener gets no
     * rows.
     */
    public void addTask(myTask task) {
        KlientThread thread = Factory.getThreadClient();
        if (thread == null) {
            task.setDone(true);
            return;
        }
        Factory.getDocument().addTask(task, null);
        // Only callers on other threads wait. On the client thread the method returns as soon as
        // the task is queued, so results read right afterwards may not be there yet.
        if (Thread.currentThread() != thread) {
            task.waitForDone();
        }
    }

    protected static String sqlText(Object value) {
        // Doubles single quotes for use inside an SQL literal, so it's becomes it''s. A null value
        // gives the text null.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * The SQL comes first and the parameters follow in order, so ("x", 5) becomes ["x", 5].
     */
    private static Object[] join(String sql, Object... params) {
        Object[] argv = new Object[params.length + 1];
        argv[0] = sql;
        System.arraycopy(params, 0, argv, 1, params.length);
        return argv;
    }

    public void select(ListenerStam l, String sql, int method, Object... params) {
        select(SELECT, l, sql, method, params);
    }

    public void selectBlob(ListenerStam l, String sql, int method, Object... params) {
        select(SELECT_BLOB, l, sql, method, params);
    }

    private void select(int instruction, ListenerStam l, String sql, int method, Object... params) {
        myTask task = new myTask();
        task.setInstruction(instruction);
        // The method number is handed to the listener together with each row.
        task.setMessageCreate(l, method);
        task.setArgv(join(sql, params));
        addTask(task);
    }

    /**
     * Runs an SQL statement (instruction 2, 3 or 4) and returns the rowid of the last inserted row.
     */
    public int execute(int instruction, String sql, Object... params) throws DaoException {
        ListenerStam.IntegerImpl impl = new ListenerStam.IntegerImpl();
        myTask task = new myTask();
        task.setInstruction(instruction);
        task.setMessageCreate(impl, 1);
        task.setArgv(join(sql, params));
        addTask(task);
        // The error is read only after addTask returns, so the check sees the finished task's
        // outcome.
        if (task.getError() != null) {
            throw new DaoException(task.getError());
        }
        return impl.getValue();
    }
}
