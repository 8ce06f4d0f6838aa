/*
 * Keeps table rows as TableObjects in display order, plus a map from primary key to row that
 * answers presence checks and entity lookups. The public clear, add, update and remove go through
 * onEdt, and their synchronized private variants change both collections and fire the matching row
 * events. Column names, classes and editability are plain arrays; a cell value is read from the
 * row's getTableObject array on every call, so there is no cached copy to refresh.
 */
package Util.Table;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * Table model holding {@link TableObject}s, each row found again by its primary key. The column
 * values are asked from the row when shown, so they follow changes of its entity. Once the model is
 * shown, changes made off the event thread are carried out on it.
 *
 * @param <T> the row type
 * @param <D> the data the model is refreshed from
 */
public abstract class ObjectTableModel<T extends TableObject, D> extends AbstractTableModel {

    /**
     * Empty until the setters run; the column count comes from columnNames alone, and a shorter
     * classes or editable array makes the extra columns Object and read-only.
     */
    private String[] columnNames = new String[0];
    private boolean[] columnEditable = new boolean[0];
    private Class[] columnClasses = new Class[0];
    private final ArrayList<T> rows = new ArrayList<>();
    /**
     * Must hold exactly the keys of the rows list, because indexOf reports a key as absent from
     * the map without scanning the rows.
     */
    private final HashMap<Long, T> entities = new HashMap<>();

    public abstract String[] getColumnNames();

    public abstract Class[] getColumnClasses();

    public abstract boolean[] getColumnEditable();

    public abstract int getColumnIndexPK();

    public abstract void refresh(D data);

    public abstract void setCellEditors(JTable table);

    public abstract void setCellRenderers(JTable table);

    public abstract void setLanguage(JTable table);

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
        fireTableStructureChanged();
    }

    public void setColumnEditable(boolean[] columnEditable) {
        this.columnEditable = columnEditable;
    }

    public void setColumnClasses(Class[] columnClasses) {
        this.columnClasses = columnClasses;
    }

    /** Puts new header texts on the table's columns (matched by model index). */
    public void updateColumnNames(String[] names, JTable table) {
        // Fires no structure change, unlike setColumnNames, so the table's existing columns, their
        // widths and order stay; only header values change.
        this.columnNames = names;
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            TableColumn c = table.getColumnModel().getColumn(i);
            if (c.getModelIndex() < names.length) {
                c.setHeaderValue(names[c.getModelIndex()]);
            }
        }
        table.getTableHeader().repaint();
    }

    private void onEdt(Runnable r) {
        // With no listener the model is not shown yet, so running on the caller's thread is
        // allowed; once shown, calls from other threads are queued and take effect after the
        // method returns.
        if (getTableModelListeners().length == 0 || SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    public void clear() {
        onEdt(this::clear_);
    }

    public void add(T o) {
        onEdt(() -> add_(o));
    }

    /** Replaces the row of oldObject's key by newObject; adds it when the key is not shown. */
    public void update(T oldObject, T newObject) {
        onEdt(() -> update_(oldObject, newObject));
    }

    public void remove(T o) {
        onEdt(() -> remove_(o));
    }

    private synchronized void clear_() {
        rows.clear();
        entities.clear();
        fireTableDataChanged();
    }

    private synchronized void add_(T o) {
        // A key already present is replaced in place, so a repeated add gives a rows-updated event
        // instead of a second row.
        int i = indexOf(o.getPrimaryKey());
        if (i >= 0) {
            set(i, o);
            return;
        }
        rows.add(o);
        entities.put(o.getPrimaryKey(), o);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    private synchronized void update_(T oldObject, T newObject) {
        int i = indexOf(oldObject.getPrimaryKey());
        if (i < 0) {
            add_(newObject);
            return;
        }
        // The old key goes first because the new object may carry a different key; set then maps
        // the new one.
        entities.remove(oldObject.getPrimaryKey());
        set(i, newObject);
    }

    private synchronized void remove_(T o) {
        int i = indexOf(o.getPrimaryKey());
        if (i >= 0) {
            rows.remove(i);
            entities.remove(o.getPrimaryKey());
            fireTableRowsDeleted(i, i);
        }
    }

    private void set(int i, T o) {
        rows.set(i, o);
        entities.put(o.getPrimaryKey(), o);
        fireTableRowsUpdated(i, i);
    }

    private int indexOf(long pk) {
        // The map check makes a miss cheap; a hit still scans the rows, so its cost grows with the
        // row count.
        if (!entities.containsKey(pk)) {
            return -1;
        }
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getPrimaryKey() == pk) {
                return i;
            }
        }
        return -1;
    }

    public synchronized long getPrimaryKey(int row) {
        return rows.get(row).getPrimaryKey();
    }

    public synchronized T getEntity(long pk) {
        return entities.get(pk);
    }

    @Override
    public synchronized int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column < columnClasses.length ? columnClasses[column] : Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column < columnEditable.length && columnEditable[column];
    }

    @Override
    public synchronized Object getValueAt(int row, int column) {
        return rows.get(row).getTableObject()[column];
    }

    @Override
    public synchronized void setValueAt(Object value, int row, int column) {
        T o = rows.get(row);
        // The edit is passed into the entity; the shown value is read back through getTableObject
        // on repaint.
        o.updateField(column, value);
        fireTableCellUpdated(row, column);
    }
}
