/*
 * Subclasses give the table name, the SQL text and the parameter arrays, and this base runs them
 * through DAO.execute and reads rows back through a listener made for each query. After an insert,
 * the stored row is read again through lastInsertRowSQL. Update logs its errors, while insert and
 * delete throw them.
 */
package DAO;

import STAM.BaseObject.DBObject;
import STAM.ListenerStam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DAO of the objects of one table: insert, update and delete from the subclasses' SQL statements, and lists from result rows.
 */
public abstract class DbObjectDAO<T extends DBObject> extends DAO {

    private static final Logger logger = Logger.getLogger(DbObjectDAO.class.getName());

    /**
     * This is called once for each list call, so every query collects its rows in a fresh
     * listener.
     */
    protected abstract ListenerStam.Obj<T> createListener();

    protected abstract String getTableName();

    protected abstract String insertSQL(T n);

    protected abstract String updateSQL(T o, T n);

    protected abstract String deleteSQL(T o);

    /**
     * The defaults bind nothing and suit statements without placeholders.
     */
    protected Object[] insertParams(T n) {
        return new Object[0];
    }

    protected Object[] updateParams(T o, T n) {
        return new Object[0];
    }

    protected Object[] deleteParams(T o) {
        return new Object[0];
    }

    /**
     * The query for the new row; %ld stands for the rowid of the inserted row.
     */
    protected String lastInsertRowSQL() {
        return "SELECT * FROM " + getTableName() + " WHERE rowid=%ld";
    }

    public T insert(T n) throws DaoException {
        int rowid = execute(INSERT, insertSQL(n), insertParams(n));
        // The rowid is pasted in as text: rowid 42 turns "SELECT * FROM Area WHERE id=%ld" into
        // "...WHERE id=42". When no row comes back, n is returned as it was passed.
        T r = get(lastInsertRowSQL().replace("%ld", Integer.toString(rowid)));
        return r != null ? r : n;
    }

    /**
     * Errors are logged and not thrown, so the caller cannot tell whether the row changed.
     */
    public void update(T o, T n) {
        try {
            execute(UPDATE, updateSQL(o, n), updateParams(o, n));
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    public void delete(T o) throws DaoException {
        execute(DELETE, deleteSQL(o), deleteParams(o));
    }

    public ArrayList<T> list(String sql, Object... params) {
        ListenerStam.Obj<T> l = createListener();
        select(l, sql, 1, params);
        return l.getResult();
    }

    public T get(String sql, Object... params) {
        // The whole result list is built and only its first row is kept.
        ArrayList<T> l = list(sql, params);
        return l.isEmpty() ? null : l.get(0);
    }

    /**
     * The condition "column IN (...)"; an empty list gives a condition that is always false.
     */
    public static String getWhere(Collection<Integer> ids, String column) {
        // The text "0" makes the condition false, so an empty or null list matches no rows. The
        // ids are written into the text as numbers: [3, 7] with strefa_id gives "strefa_id IN
        // (3,7)".
        if (ids == null || ids.isEmpty()) {
            return "0";
        }
        StringBuilder b = new StringBuilder(column).append(" IN (");
        String sep = "";
        for (Integer id : ids) {
            b.append(sep).append(id.intValue());
            sep = ",";
        }
        return b.append(')').toString();
    }

    /**
     * Several SQL statements sent together.
     */
    public static class BuilderMultiSql {

        private final StringBuilder sql = new StringBuilder();

        /**
         * Null and empty strings are skipped. Each statement is trimmed and ends with a semicolon
         * and a newline, so " DELETE FROM X " becomes "DELETE FROM X;\n".
         */
        public BuilderMultiSql append(String s) {
            if (s != null && !s.isEmpty()) {
                sql.append(s.trim());
                if (!s.trim().endsWith(";")) {
                    sql.append(';');
                }
                sql.append('\n');
            }
            return this;
        }

        @Override
        public String toString() {
            return sql.toString();
        }
    }
}
