/*
 * Edits areas and which operators belong to them. reload reads the areas and all users, keeps the
 * selected area by id (or falls back to the first one), then loadAssigned reads the ids of the
 * selected area's users into assigned. UsersModel shows every user with a checkbox taken from
 * assigned; ticking it writes through UserDAO.setArea. After each write, changed refreshes
 * AreaStore and the current user's own areas. getDefaultFrame and destroyDefaultFrame manage one
 * shared window under the class lock.
 */
package SyriNia.Panels;

import DAO.AreaDAO;
import DAO.AreaStore;
import DAO.DaoException;
import DAO.UserDAO;

import STAM.BaseObject.Area;
import STAM.BaseObject.User;
import STAM.Bundle;
import STAM.Factory;

import SyriNia.Frame;
import SyriNia.JMessage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The areas (regions) of the subscribers: list, add, remove, and the operators assigned to the
 * chosen area (ticking stores the assignment at once). Read again whenever it is shown.
 */
public class PanelArea extends JPanel {

    /**
     * Created lazily by getDefaultFrame; both accessors are synchronized on the class.
     */
    private static Frame defaultFrame;

    private final DefaultListModel<Area> areas = new DefaultListModel<>();
    private final JList<Area> listAreas = new JList<>(areas);
    /**
     * All users in the order UserDAO returns them; a table row index is an index into this list.
     */
    private final ArrayList<User> users = new ArrayList<>();
    /**
     * Ids of the users in the selected area; empty when no area is selected.
     */
    private final HashSet<Integer> assigned = new HashSet<>();
    private final UsersModel usersModel = new UsersModel();

    /** The areas window (made at the first call). */
    public static synchronized Frame getDefaultFrame() {
        // Later calls return the same window until destroyDefaultFrame, after which a new window
        // and a new PanelArea are built.
        if (defaultFrame == null) {
            defaultFrame = new Frame(Bundle.getString("Rejony"), "Icony/Frame/frameConfig.png", "Icony/mainConfig.png");
            defaultFrame.getContentPane().add(new PanelArea());
            defaultFrame.setHelpID("config.area");
            defaultFrame.setSize(640, 420);
            defaultFrame.setLocation(defaultFrame.getCentralLocation());
        }
        return defaultFrame;
    }

    public static synchronized void destroyDefaultFrame() {
        if (defaultFrame != null) {
            defaultFrame.dispose();
            defaultFrame = null;
        }
    }

    public PanelArea() {
        super(new BorderLayout());
        listAreas.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listAreas.addListSelectionListener(e -> {
            // Skips the intermediate events of a mouse drag, so the assignments are queried once
            // per final selection.
            if (!e.getValueIsAdjusting())
                loadAssigned();
        });
        JPanel left = new JPanel(new BorderLayout());
        left.setBorder(BorderFactory.createTitledBorder(Bundle.getString("Rejony")));
        left.add(new JScrollPane(listAreas), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(button("Dodaj", () -> onAdd()));
        buttons.add(button("Usun", () -> onRemove()));
        left.add(buttons, BorderLayout.SOUTH);
        JTable table = new JTable(usersModel);
        // Column 0 is the checkbox column, so it is limited to 60 px.
        table.getColumnModel().getColumn(0).setMaxWidth(60);
        JPanel right = new JPanel(new BorderLayout());
        right.setBorder(BorderFactory.createTitledBorder(Bundle.getString("Pracownicy_rejonu")));
        right.add(new JScrollPane(table), BorderLayout.CENTER);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        split.setDividerLocation(250);
        add(split, BorderLayout.CENTER);
        addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
                reload();
        });
    }

    private static JButton button(String key, Runnable r) {
        JButton b = new JButton(Bundle.getString(key));
        b.addActionListener(e -> r.run());
        return b;
    }

    private void reload() {
        // New Area objects are read each time, so the old selection is matched by id and the new
        // object is selected. Selection events during the rebuild may run loadAssigned early; the
        // call at the end makes assigned match the final selection and the new users list.
        Area selected = listAreas.getSelectedValue();
        areas.clear();
        for (Area a : new AreaDAO().list()) {
            areas.addElement(a);
            if (selected != null && selected.getId() == a.getId())
                listAreas.setSelectedValue(a, true);
        }
        users.clear();
        users.addAll(new UserDAO().list());
        // If the previous area is gone or none was selected, the first area is chosen; with no
        // areas nothing is selected and assigned stays empty.
        if (listAreas.getSelectedIndex() < 0 && !areas.isEmpty())
            listAreas.setSelectedIndex(0);
        loadAssigned();
    }

    private void loadAssigned() {
        assigned.clear();
        Area a = listAreas.getSelectedValue();
        if (a != null)
            assigned.addAll(new UserDAO().listUsersOfArea(a.getId()));
        usersModel.fireTableDataChanged();
    }

    /** The stores that keep areas read before are read again. */
    private void changed() {
        // Areas cached in AreaStore and in the logged-in user object are read again, so other
        // views see the change.
        AreaStore.getDefault().refresh();
        User me = Factory.getUser();
        if (me != null)
            me.setAreas(new UserDAO().listAreas(me.getId()));
    }

    private void onAdd() {
        String name = JOptionPane.showInputDialog(this, Bundle.getString("Nazwa"), Bundle.getString("Nowy_rejon"),
                JOptionPane.PLAIN_MESSAGE);
        // A cancelled or blank name adds nothing; the name is stored trimmed.
        if (name == null || name.trim().isEmpty())
            return;
        try {
            // The Area returned by insert carries the id used below to select the new entry.
            Area a = new AreaDAO().insert(new Area(0, name.trim()));
            // The selection is cleared first so reload does not reselect the old area; the loop
            // then selects the new area by id.
            listAreas.setSelectedValue(null, false);
            changed();
            reload();
            for (int i = 0; i < areas.size(); i++)
                if (areas.get(i).getId() == a.getId())
                    listAreas.setSelectedIndex(i);
        } catch (DaoException ex) {
            JMessage.ShowMessage(this, Bundle.getString("Rejony"), ex.getMessage(), JMessage.ERROR);
        }
    }

    private void onRemove() {
        Area a = listAreas.getSelectedValue();
        if (a == null || JMessage.ShowMessage(this, Bundle.getString("Potwierdzenie_usuniecia"), a.getName(), JMessage.QUESTION) != 0)
            return;
        try {
            // Clearing the selection makes reload fall back to the first remaining area.
            new AreaDAO().delete(a);
            listAreas.clearSelection();
            changed();
            reload();
        } catch (DaoException ex) {
            JMessage.ShowMessage(this, Bundle.getString("Rejony"), ex.getMessage(), JMessage.ERROR);
        }
    }

    /**
     * Rows are users; the columns are the checkbox for the selected area, the name and the status
     * text.
     */
    private class UsersModel extends AbstractTableModel {

        public int getRowCount() {
            return users.size();
        }

        public int getColumnCount() {
            return 3;
        }

        @Override
        public String getColumnName(int column) {
            return Bundle.getString(new String[]{"Przypisany", "Nazwa", "Status"}[column]);
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Declaring column 0 as Boolean makes JTable render and edit it as a checkbox.
            return column == 0 ? Boolean.class : String.class;
        }

        public Object getValueAt(int row, int column) {
            User u = users.get(row);
            return column == 0 ? assigned.contains(u.getId()) : column == 1 ? u.getName() : u.getTextStatus();
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the checkbox is editable, and only while an area is selected, so setValueAt
            // always gets a non-null area.
            return column == 0 && listAreas.getSelectedValue() != null;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            Area a = listAreas.getSelectedValue();
            User u = users.get(row);
            // Only Boolean.TRUE counts as assigned; any other value unassigns the user.
            boolean on = Boolean.TRUE.equals(value);
            try {
                // The database is written first and assigned is updated only on success. On a
                // DaoException, assigned keeps its old state, and the row update below redraws the
                // old tick.
                new UserDAO().setArea(u.getId(), a.getId(), on);
                if (on)
                    assigned.add(u.getId());
                else
                    assigned.remove(u.getId());
                changed();
            } catch (DaoException ex) {
                JMessage.ShowMessage(PanelArea.this, Bundle.getString("Rejony"), ex.getMessage(), JMessage.ERROR);
            }
            fireTableRowsUpdated(row, row);
        }
    }
}
