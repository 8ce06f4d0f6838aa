/*
 * Keeps tip texts per table column and, as a mouse-motion listener on a table header, sets the
 * header's single tool tip to the tip of the column under the pointer on each move.
 */
package Util.Table;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/** Shows a tool tip per column over a table header. */
public class ColumnHeaderToolTips extends MouseMotionAdapter {

    /**
     * Keyed by the TableColumn object rather than its index, so a tip stays with its column when
     * the user drags columns into another order.
     */
    private final HashMap<TableColumn, String> tips = new HashMap<>();

    public void setToolTip(TableColumn column, String tip) {
        if (tip == null) {
            tips.remove(column);
        } else {
            tips.put(column, tip);
        }
    }

    /** Replaces any ColumnHeaderToolTips installed before on this table's header. */
    public void install(JTable table) {
        JTableHeader header = table.getTableHeader();
        // Removing every earlier instance leaves one tip source per header; installing the same
        // instance again does not register it twice.
        for (java.awt.event.MouseMotionListener l : header.getMouseMotionListeners()) {
            if (l instanceof ColumnHeaderToolTips) {
                header.removeMouseMotionListener(l);
            }
        }
        header.addMouseMotionListener(this);
    }

    @Override
    public void mouseMoved(MouseEvent evt) {
        JTableHeader header = (JTableHeader) evt.getSource();
        // getColumnIndexAtX gives -1 outside all columns; in that case, or for a column without a
        // tip, the header tool tip is cleared with null.
        int index = header.getColumnModel().getColumnIndexAtX(evt.getX());
        TableColumn column = index >= 0 ? header.getColumnModel().getColumn(index) : null;
        header.setToolTipText(column == null ? null : tips.get(column));
    }
}
