/*
 * Shows a read-only, sortable table of the reactions recorded on one Zdarzenie. Both setEvent and
 * the showing listener call refresh, which clears the rows, copies the event's reaction list under
 * the event's lock and adds one row per reaction.
 */
package SyriNia;

import STAM.BaseObject.Reaction;
import STAM.BaseObject.Zdarzenie;
import STAM.Bundle;

import java.awt.event.HierarchyEvent;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The operators' reactions to an event (time, operator, action, comment). The table is read from
 * the event at setEvent and again each time the panel is shown, so the tab also shows
 * reactions added in the meantime.
 */
public class ReactionsPanel extends JPanel {

    private Zdarzenie event;
    private DefaultTableModel model;
    private JScrollPane jScrollPane;
    private JTable jTable;

    public ReactionsPanel() {
        initComponents();
        addHierarchyListener(e -> {
            // Hierarchy events fire for many changes; only the change to showing triggers a
            // refresh, not hiding or reparenting.
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
                refresh();
            }
        });
    }

    private void initComponents() {
        model = new DefaultTableModel(new Object[]{Bundle.getString("Czas"), Bundle.getString("Operator"),
            Bundle.getString("Dzialania"), Bundle.getString("Komentarz")}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        jTable = new JTable(model);
        // Sorting works on the displayed values; time is stored as text, so it sorts as a string.
        jTable.setAutoCreateRowSorter(true);
        jScrollPane = new JScrollPane(jTable);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE));
    }

    public void setEvent(Zdarzenie event) {
        this.event = event;
        refresh();
    }

    private void refresh() {
        // Clearing first means a null event leaves an empty table.
        model.setRowCount(0);
        if (event == null) {
            return;
        }
        ArrayList<Reaction> list;
        // The list is copied while holding the event's monitor, so the rows come from a single
        // snapshot when writers lock the event too; a null list counts as no reactions.
        synchronized (event) {
            list = event.getArrayReaction() == null ? new ArrayList<>() : new ArrayList<>(event.getArrayReaction());
        }
        for (Reaction r : list) {
            model.addRow(new Object[]{r.getTime().toString(), r.getWho(), r.getDesc(), r.getComment()});
        }
    }
}
