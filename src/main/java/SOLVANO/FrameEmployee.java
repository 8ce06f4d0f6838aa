/*
 * Lists operator accounts in a table backed by the users list and adds, edits or deletes them
 * through UserDAO, writing an EditEvent for each stored change. A single frame is kept in a static
 * field, and closing it calls UserDAO.startEdit(false) from the window listener. Each action
 * reloads the whole list with refresh() afterwards instead of patching rows in place. Add and edit
 * open the modal EditDialog, whose constructor returns only when the dialog closes, and then read
 * its result and password fields.
 */
package SOLVANO;

import DAO.DaoException;
import DAO.EventDAO;
import DAO.UserDAO;

import STAM.BaseObject.User;
import STAM.Bundle;
import STAM.EditEvent;
import STAM.Factory;

import STAM_Exception.InputDataException;

import SyriNia.Frame;
import SyriNia.JMessage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The operator accounts (opened after UserDAO.startEdit(true), gives them back on closing):
 * list, add, edit (data, status, rights) and delete, each change logged.
 */
public class FrameEmployee extends Frame {

    /**
     * Shared instance; both accessors synchronize on the class, so two callers cannot build two
     * frames.
     */
    private static FrameEmployee instance;

    private final ArrayList<User> users = new ArrayList<>();
    private final UsersModel model = new UsersModel();
    private final JTable table = new JTable(model);

    public static synchronized FrameEmployee getDefault() {
        if (instance == null)
            instance = new FrameEmployee();
        return instance;
    }

    public static synchronized void destroyDefault() {
        if (instance != null) {
            instance.dispose();
            // Cleared so that the next getDefault() builds a new frame instead of returning a
            // disposed one.
            instance = null;
        }
    }

    /**
     * The constructor does not load the accounts; the table stays empty until refresh() is called.
     */
    private FrameEmployee() {
        super(Bundle.getString("Konta_uzytkownikow"), "Icony/Frame/frameConfig.png", "Icony/mainConfig.png");
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2)
                    onEdit();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button("Dodaj", () -> onAdd()));
        buttons.add(button("Edytuj", () -> onEdit()));
        buttons.add(button("Usun", () -> onDelete()));
        buttons.add(button("Zamknij", () -> dispose()));
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // Runs after dispose() whether it comes from the Close button or from the window's
                // close box, since both dispose the frame.
                new UserDAO().startEdit(false);
            }
        });
        setHelpID("config.account");
        setSize(700, 420);
        setLocation(getCentralLocation());
    }

    private static JButton button(String key, Runnable r) {
        JButton b = new JButton(Bundle.getString(key));
        b.addActionListener(e -> r.run());
        return b;
    }

    /** Reads the accounts again. */
    public void refresh() {
        users.clear();
        users.addAll(new UserDAO().list());
        model.fireTableDataChanged();
    }

    private User getSelected() {
        int row = table.getSelectedRow();
        // The view row is mapped to the model index, so the correct account is picked even if the
        // table's view order differs from the list.
        return row < 0 ? null : users.get(table.convertRowIndexToModel(row));
    }

    /** True when another account than u already has u's name. */
    private boolean isNameTaken(User u) {
        // Compares names ignoring case and skips the account with the same id. Renaming an account
        // to its own name is therefore allowed, while "Admin" and "admin" on two different
        // accounts count as a clash.
        for (User o : users)
            if (o.getId() != u.getId() && o.getName().equalsIgnoreCase(u.getName()))
                return true;
        return false;
    }

    private void log(EditEvent e) {
        new EventDAO().insert_(e);
    }

    private void onAdd() {
        User n = new User();
        // New accounts start with these four rights preselected, which the dialog shows as ticked
        // boxes.
        n.setRights(User.ADD_SUB | User.EDIT_SUB | User.EVENT_SERVICE | User.HIST_BROWSING);
        EditDialog d = new EditDialog(n, true);
        if (d.result == null)
            return;
        try {
            // The user returned by insert is the one logged, not the dialog's copy; on a
            // DaoException nothing is logged, but the list is still reloaded.
            User stored = new UserDAO().insert(d.result);
            EditEvent e = new EditEvent();
            e.setNewEmployee(stored, Factory.getUser());
            log(e);
        } catch (DaoException ex) {
            JMessage.ShowMessage(this, Bundle.getString("Konta_uzytkownikow"), ex.getMessage(), JMessage.ERROR);
        }
        refresh();
    }

    private void onEdit() {
        User o = getSelected();
        if (o == null)
            return;
        // Edits a clone, so o keeps the old values; update and the edit event are both given the
        // old and the new account.
        EditDialog d = new EditDialog(o.clone(), false);
        if (d.result == null)
            return;
        User n = d.result;
        UserDAO dao = new UserDAO();
        dao.update(o, n);
        // A null password means the field was left empty, so the stored password is kept.
        if (d.password != null)
            dao.changePassword(n, d.password);
        EditEvent e = new EditEvent();
        e.setEditEmployee(n, o, Factory.getUser());
        log(e);
        User me = Factory.getUser();
        // When the edited account is the logged-in one, the session user is updated field by field
        // and passed to the document's setAccess.
        if (me != null && me.getId() == n.getId()) {
            me.setName(n.getName());
            me.setStatus(n.getStatus());
            me.setRights(n.getRights());
            me.setAddress(n.getAddress());
            me.setPhoneNumber(n.getPhoneNumber());
            if (d.password != null)
                me.setPassword(d.password);
            Factory.getDocument().setAccess(me);
        }
        refresh();
    }

    private void onDelete() {
        User o = getSelected();
        if (o == null)
            return;
        String title = Bundle.getString("Potwierdzenie_usuniecia");
        User me = Factory.getUser();
        // The logged-in account cannot be deleted; ids are compared, not names.
        if (me != null && me.getId() == o.getId()) {
            JMessage.ShowMessage(this, title, Bundle.getString("Nie_mozna_usunac_wlasnego_konta"), JMessage.WARNING);
            return;
        }
        // Any answer from the question other than 0 stops the delete.
        if (JMessage.ShowMessage(this, title, Bundle.getString("Czy_usunac_pracownika") + " " + o.getName() + "?", JMessage.QUESTION) != 0)
            return;
        try {
            new UserDAO().delete(o);
            EditEvent e = new EditEvent();
            e.setDelEmployee(o, me);
            log(e);
        } catch (DaoException ex) {
            JMessage.ShowMessage(this, title, ex.getMessage(), JMessage.ERROR);
        }
        refresh();
    }

    private class UsersModel extends AbstractTableModel {

        /**
         * Column keys are looked up in Bundle only when a header is requested.
         */
        private final String[] columns = {"Nazwa", "Status", "Adres", "Telefon"};

        public int getRowCount() {
            return users.size();
        }

        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return Bundle.getString(columns[column]);
        }

        public Object getValueAt(int row, int column) {
            User u = users.get(row);
            switch (column) {
                case 0: return u.getName();
                case 1: return u.getTextStatus();
                case 2: return u.getAddress();
                default: return u.getPhoneNumber();
            }
        }
    }

    /**
     * Modal editor of one account; result is the edited copy (null when cancelled), password the
     * new password (null when unchanged).
     */
    private class EditDialog extends JDialog {

        private final User user;
        private final boolean isNew;
        /**
         * Stays null until onOK passes all checks; the caller reads it after the modal constructor
         * returns.
         */
        private User result;
        private String password;
        private final JTextField name = new JTextField(20);
        private final JPasswordField pass = new JPasswordField(20);
        private final JComboBox<String> status = new JComboBox<>();
        private final JCheckBox repairKey = new JCheckBox(Bundle.getString("Klucz_serwisowy"));
        private final JTextField address = new JTextField(20);
        private final JTextField phone = new JTextField(20);
        /**
         * One box per entry of User.RIGHTS; the label for index i comes from User.RIGHT_KEYS[i].
         */
        private final JCheckBox[] rights = new JCheckBox[User.RIGHTS.length];

        EditDialog(User user, boolean isNew) {
            super(FrameEmployee.this, Bundle.getString(isNew ? "Nowy_pracownik" : "Edycja_pracownika"), true);
            this.user = user;
            this.isNew = isNew;
            for (String k : User.STATUS_KEYS)
                status.addItem(Bundle.getString(k));
            name.setText(user.getName());
            // The status is clamped to 0..STATUS_ADMIN so the combo always gets an index in that
            // range: a status of -1 selects 0, and one above STATUS_ADMIN selects index
            // STATUS_ADMIN.
            status.setSelectedIndex(Math.max(0, Math.min(User.STATUS_ADMIN, user.getStatus())));
            repairKey.setSelected(user.getStatusEx() == 1);
            address.setText(user.getAddress());
            phone.setText(user.getPhoneNumber());
            JPanel data = new JPanel(new GridLayout(0, 2, 5, 3));
            data.add(new JLabel(Bundle.getString("Nazwa")));
            data.add(name);
            data.add(new JLabel(Bundle.getString(isNew ? "Haslo" : "Nowe_haslo_puste_bez_zmian")));
            data.add(pass);
            data.add(new JLabel(Bundle.getString("Status")));
            data.add(status);
            data.add(new JLabel(Bundle.getString("Adres")));
            data.add(address);
            data.add(new JLabel(Bundle.getString("Telefon")));
            data.add(phone);
            data.add(new JLabel());
            data.add(repairKey);
            JPanel rightsPanel = new JPanel(new GridLayout(0, 2));
            rightsPanel.setBorder(BorderFactory.createTitledBorder(Bundle.getString("Uprawnienia")));
            for (int i = 0; i < rights.length; i++) {
                rights[i] = new JCheckBox(Bundle.getString(User.RIGHT_KEYS[i]), (user.getRights() & User.RIGHTS[i]) != 0);
                rightsPanel.add(rights[i]);
            }
            status.addActionListener(e -> enableRights());
            // Called once here so the boxes start in the correct state for the loaded status, then
            // again on each status change.
            enableRights();
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(button("OK", () -> onOK()));
            buttons.add(button("Anuluj", () -> dispose()));
            JPanel content = new JPanel(new BorderLayout(5, 5));
            content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            content.add(data, BorderLayout.NORTH);
            content.add(rightsPanel, BorderLayout.CENTER);
            content.add(buttons, BorderLayout.SOUTH);
            setContentPane(content);
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            pack();
            setLocationRelativeTo(FrameEmployee.this);
            setVisible(true);
        }

        /** The administrator has every right: its rights are not chosen. */
        private void enableRights() {
            for (JCheckBox c : rights)
                c.setEnabled(status.getSelectedIndex() != User.STATUS_ADMIN);
        }

        private void onOK() {
            String title = getTitle();
            // The trimmed name is written into the edited copy before the check, so isNameTaken
            // sees the new value; an empty name is reported before the duplicate test.
            user.setName(name.getText().trim());
            if (user.getName().isEmpty() || isNameTaken(user)) {
                JMessage.ShowMessage(this, title, Bundle.getString(user.getName().isEmpty()
                        ? "Podaj_nazwe_pracownika" : "Pracownik_o_tej_nazwie_istnieje"), JMessage.WARNING);
                return;
            }
            String p = new String(pass.getPassword());
            // A new account always goes through the rule check, even with an empty field; for an
            // existing account an empty field keeps the old password and skips the check.
            if (isNew || !p.isEmpty()) {
                try {
                    user.getInputDataException(p);
                } catch (InputDataException ex) {
                    JMessage.ShowMessage(this, ex.getHeader(), ex.getMessage(), ex.getTyp());
                    return;
                }
                password = p;
                user.setPassword(p);
            }
            // The status is the combo index, so the order of User.STATUS_KEYS must match the
            // status values.
            user.setStatus(status.getSelectedIndex());
            user.setStatusEx(repairKey.isSelected() ? 1 : 0);
            user.setAddress(address.getText().trim());
            user.setPhoneNumber(phone.getText().trim());
            int r = 0;
            for (int i = 0; i < rights.length; i++)
                if (rights[i].isSelected())
                    r |= User.RIGHTS[i];
            user.setRights(r);
            // Set last, so result is non-null only when every check above passed; dispose() then
            // lets the modal constructor return.
            result = user;
            dispose();
        }
    }
}
