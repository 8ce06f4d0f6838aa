/*
 * Saves and restores the column layout of each named table through StamProperties. On a named
 * table that is not yet marked, install first restores the stored state, then listens to the
 * column model. From then on it rewrites the whole entry whenever a column is added, removed or
 * resized; moves and selection changes are not saved. One shared instance is reached through
 * getInstance, and the client-property marker makes a second install return early.
 */
package Java;

import STAM.StamProperties;

import java.util.List;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Keeps the column widths (and, for a JXTable, the hidden columns) of a named table in
 * StamProperties under "&lt;name&gt;_columns" as "modelIndex:width:visible;...".
 */
public final class TableStateWriter {

    private static final String INSTALLED = "TableStateWriter.installed";
    private static TableStateWriter instance;

    public static synchronized TableStateWriter getInstance() {
        if (instance == null) {
            instance = new TableStateWriter();
        }
        return instance;
    }

    private TableStateWriter() {
    }

    public void install(final JTable table) {
        // Unnamed tables are skipped because the storage key is built from the table name.
        if (table.getName() == null || table.getClientProperty(INSTALLED) != null) {
            return;
        }
        table.putClientProperty(INSTALLED, Boolean.TRUE);
        // Restoring before the listener is attached matters: each setPreferredWidth fires
        // columnMarginChanged, which would otherwise save a half-restored layout after every
        // column.
        restore(table);
        table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            @Override
            public void columnAdded(TableColumnModelEvent e) {
                save(table);
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {
                save(table);
            }

            @Override
            public void columnMoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnMarginChanged(ChangeEvent e) {
                save(table);
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        });
    }

    private static String key(JTable table) {
        return table.getName() + "_columns";
    }

    private static List<TableColumn> columns(JTable table) {
        if (table instanceof JXTable) {
            // getColumns(true) includes hidden columns, so their widths and visibility are saved
            // and restored too.
            return ((JXTable) table).getColumns(true);
        }
        return java.util.Collections.list(table.getColumnModel().getColumns());
    }

    private void save(JTable table) {
        StringBuilder b = new StringBuilder();
        for (TableColumn c : columns(table)) {
            // Plain TableColumns have no visibility flag and are stored as visible.
            boolean visible = !(c instanceof TableColumnExt) || ((TableColumnExt) c).isVisible();
            // A column with model index 2 that is 120 px wide and hidden gives "2:120:false;".
            b.append(c.getModelIndex()).append(':').append(c.getPreferredWidth()).append(':').append(visible).append(';');
        }
        StamProperties.getDefault().set(key(table), b.toString());
    }

    private void restore(JTable table) {
        String state = StamProperties.getDefault().get(key(table), "");
        // An empty stored value splits into one empty entry, which fails the three-field check, so
        // a table with no saved state stays as it is.
        for (String entry : state.split(";")) {
            String[] f = entry.split(":");
            if (f.length != 3) {
                continue;
            }
            try {
                int index = Integer.parseInt(f[0]);
                int width = Integer.parseInt(f[1]);
                // Columns are matched by model index, so the saved order does not matter, and an
                // index no longer in the table is ignored.
                for (TableColumn c : columns(table)) {
                    if (c.getModelIndex() == index) {
                        c.setPreferredWidth(width);
                        if (c instanceof TableColumnExt) {
                            ((TableColumnExt) c).setVisible(Boolean.parseBoolean(f[2]));
                        }
                    }
                }
            } catch (NumberFormatException ex) {
                // a damaged entry keeps the column as it is
            }
        }
    }
}
