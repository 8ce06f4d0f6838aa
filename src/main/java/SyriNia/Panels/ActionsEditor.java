/*
 * Edits lists of action text lines: either the global list held by ActionsModel, or the lines of
 * one Action for a chosen partition and event kind. reload reads the partitions, puts in their
 * place the instances the subscriber store already holds, clears their actions and refills them
 * from ActionDAO, keyed by type. The combo and the spinner choose which list showLines displays.
 * Add, change and remove each copy currentLines, edit the copy and pass it to save, which writes
 * it at once and redraws the list.
 */
package SyriNia.Panels;

import DAO.ActionDAO;
import DAO.DaoException;
import DAO.PartitionDAO;
import DAO.StoreSubscriber;

import STAM.ActionsModel;
import STAM.BaseObject.Action;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.Partition;
import STAM.Bundle;
import STAM.StamHelp;

import SyriNia.JMessage;

import Util.ObjectComboBox;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;

/**
 * Actions tab of FrameConfig: the actions DialogHandle offers for an event, the global list
 * (ActionsModel) or those of a partition for one event kind; each add, change and removal is
 * stored at once. The partitions are read when the tab is shown.
 */
public class ActionsEditor extends JPanel {

    /**
     * The first item wraps null and stands for the global list; every other item carries a
     * Partition.
     */
    private final JComboBox<ObjectComboBox<Partition>> comboScope = new JComboBox<>();
    /**
     * Event kind from 0 to 9999 in steps of 1, starting at 1; it only matters while a partition is
     * chosen.
     */
    private final JSpinner spinnerKind = new JSpinner(new SpinnerNumberModel(1, 0, 9999, 1));
    private final DefaultListModel<String> lines = new DefaultListModel<>();
    private final JList<String> list = new JList<>(lines);
    /**
     * True while reload rebuilds comboScope, because removeAllItems and addItem fire action
     * events; the guard keeps the combo listener from moving the spinner while the combo is only
     * half filled.
     */
    private boolean loading;

    public ActionsEditor() {
        setLayout(new BorderLayout(5, 5));
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(Bundle.getString("Zakres")));
        top.add(comboScope);
        top.add(new JLabel(Bundle.getString("Rodzaj_zdarzenia")));
        top.add(spinnerKind);
        top.add(button("Odswiez", () -> reload()));
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
        buttons.add(button("Dodaj", () -> onAdd()));
        buttons.add(button("Zmien", () -> onChange()));
        buttons.add(button("Usun", () -> onRemove()));
        JPanel east = new JPanel(new BorderLayout());
        east.add(buttons, BorderLayout.NORTH);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        add(east, BorderLayout.EAST);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // When the user picks a partition that has actions, the spinner jumps to the lowest kind
        // (firstKey). The explicit showLines also covers the global entry, and the case where the
        // spinner value does not change and so fires no change event.
        comboScope.addActionListener(e -> {
            if (!loading) {
                Partition p = getPartition();
                if (p != null && !p.getActions().isEmpty())
                    spinnerKind.setValue(p.getActions().firstKey());
                showLines();
            }
        });
        spinnerKind.addChangeListener(e -> showLines());
        // Partitions and actions are read again each time the panel becomes visible, not only
        // once.
        addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
                reload();
        });
        StamHelp.install(this, "config.server.action");
    }

    /**
     * Makes a button labelled with the bundle text for key that runs r when clicked.
     */
    private static JButton button(String key, Runnable r) {
        JButton b = new JButton(Bundle.getString(key));
        b.addActionListener(e -> r.run());
        return b;
    }

    /** The chosen partition, null for the global list. */
    private Partition getPartition() {
        // Every item is an ObjectComboBox<Partition>, so the cast holds. The selection is null
        // before the first reload fills the combo.
        Object o = comboScope.getSelectedItem();
        return o == null ? null : ((ObjectComboBox<Partition>) o).getObject();
    }

    /** Reads the partitions with their actions again, into the partitions the subscriber store holds. */
    private void reload() {
        // Kept so the same partition can be selected again by id once the combo is filled with
        // newly read objects.
        Partition old = getPartition();
        ArrayList<Partition> partitions = new PartitionDAO().list("SELECT * FROM Strefy ORDER BY ident, ss");
        HashMap<Integer, Partition> byId = new HashMap<>();
        // Each partition read from the database is replaced by the store's instance with the same
        // id, if its identifier is found there; otherwise the fresh instance is kept. Its action
        // map is then cleared, so stale actions in the held instance are dropped before the
        // refill.
        for (int i = 0; i < partitions.size(); i++) {
            // the store's partition where it holds one: DialogHandle reads the actions from there
            Identifier ident = StoreSubscriber.getDefault().getFinder().findIdentifier(partitions.get(i).getIdentifierInt());
            // An unknown identifier gives an empty list, so the inner loop does nothing and the
            // fresh instance stays.
            for (Partition held : ident == null ? List.<Partition>of() : ident.getPartitions().values())
                if (held.getId() == partitions.get(i).getId())
                    partitions.set(i, held);
            partitions.get(i).getActions().clear();
            byId.put(partitions.get(i).getId(), partitions.get(i));
        }
        // With no partitions the action query is skipped altogether.
        if (!byId.isEmpty()) {
            // Actions go into their partition keyed by type, so a later action with the same type
            // for the same partition replaces an earlier one in the map.
            for (Action a : new ActionDAO().list(byId.keySet()))
                byId.get(a.getPartitionId()).getActions().put(a.getType(), a);
        }
        loading = true;
        comboScope.removeAllItems();
        // Added first, with a null object, so getPartition returns null for it. After
        // removeAllItems it becomes the selected item, unless a previous partition is matched
        // below.
        comboScope.addItem(new ObjectComboBox<>(0, Bundle.getString("Dzialania_globalne"), null));
        for (Partition p : partitions) {
            ObjectComboBox<Partition> item = new ObjectComboBox<>(1,
                    Identifier.getIdentifierAsString(p.getIdentifierInt()) + " / " + p, p);
            comboScope.addItem(item);
            // The previous partition is found again by id; if it is gone, the global entry stays
            // selected.
            if (old != null && old.getId() == p.getId())
                comboScope.setSelectedItem(item);
        }
        loading = false;
        // Called directly because the combo listener was muted during the rebuild.
        showLines();
    }

    /**
     * For the global list this returns ActionsModel's list itself. For a partition it returns the
     * lines of the action for the current kind, or an empty list if there is none. Callers copy
     * the result before changing it, and List.of gives an unmodifiable view anyway.
     */
    private List<String> currentLines() {
        Partition p = getPartition();
        if (p == null)
            return ActionsModel.getDefault().getActions();
        Action a = p.getActions().get((Integer) spinnerKind.getValue());
        return a == null ? new ArrayList<>() : List.of(a.getLines());
    }

    private void showLines() {
        // The kind has no meaning for the global list, so the spinner is disabled there.
        spinnerKind.setEnabled(getPartition() != null);
        lines.clear();
        for (String s : currentLines())
            lines.addElement(s);
    }

    /** Stores the lines as the chosen list. */
    private void save(List<String> newLines) {
        // For a partition, the old action for this kind is taken out of the map and deleted, then
        // a new Action holding all the lines is inserted. The object returned by insert is what
        // goes back into the map. Example: kind 3 holds [a, b] and b is removed: [a, b] is deleted
        // and [a] is inserted.
        Partition p = getPartition();
        try {
            if (p == null) {
                ActionsModel.getDefault().setActions(newLines);
            } else {
                int kind = (Integer) spinnerKind.getValue();
                ActionDAO dao = new ActionDAO();
                Action old = p.getActions().remove(kind);
                if (old != null)
                    dao.delete(old);
                Action n = new Action(p.getId(), kind, newLines.toArray(new String[0]));
                // An action that reports isEmpty is not inserted, so removing the last line leaves
                // this kind without any action.
                if (!n.isEmpty())
                    p.getActions().put(kind, dao.insert(n));
            }
        } catch (DaoException ex) {
            // The list is redrawn below even after an error, so it shows what the map and
            // ActionsModel now hold.
            JMessage.ShowMessage(this, Bundle.getString("Dzialania"), ex.getMessage(), JMessage.ERROR);
        }
        showLines();
    }

    /**
     * Returns the trimmed text, or null on cancel or blank input; every caller does nothing on
     * null, so a line cannot be changed into a blank one.
     */
    private String ask(String text) {
        String s = (String) JOptionPane.showInputDialog(this, Bundle.getString("Dzialanie"), Bundle.getString("Dzialania"),
                JOptionPane.PLAIN_MESSAGE, null, null, text);
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    private void onAdd() {
        String s = ask("");
        if (s != null) {
            ArrayList<String> l = new ArrayList<>(currentLines());
            l.add(s);
            save(l);
        }
    }

    private void onChange() {
        // The list model is filled from currentLines in the same order, so this index also
        // addresses currentLines.
        int i = list.getSelectedIndex();
        if (i < 0)
            return;
        String s = ask(lines.get(i));
        if (s != null) {
            ArrayList<String> l = new ArrayList<>(currentLines());
            l.set(i, s);
            save(l);
        }
    }

    private void onRemove() {
        int i = list.getSelectedIndex();
        // Any answer other than 0 from the confirmation leaves the list unchanged.
        if (i < 0 || JMessage.ShowMessage(this, Bundle.getString("Potwierdzenie_usuniecia"), lines.get(i), JMessage.QUESTION) != 0)
            return;
        ArrayList<String> l = new ArrayList<>(currentLines());
        l.remove(i);
        save(l);
    }
}
