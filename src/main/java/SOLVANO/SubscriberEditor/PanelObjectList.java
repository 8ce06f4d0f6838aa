package SOLVANO.SubscriberEditor;

import DAO.DaoException;

import SOLVANO.ValidException;

import STAM.BaseObject.DBObject;
import STAM.BaseObject.DbObjects;
import STAM.Bundle;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * A list of objects of a subscriber (or global ones) in a table, with a form under it and the
 * buttons Add / Change / Remove that store the change through the subclass's DAO calls at once.
 */
public abstract class PanelObjectList<T extends DBObject> extends JPanel {

    private final String[] columns;
    /**
     * The rows of the table, in order: a copy of the collection's values, refilled only by
     * setObjects.
     */
    private final ArrayList<T> objects = new ArrayList<>();
    private DbObjects<T> collection;
    private boolean readOnly;
    /**
     * The model reads objects directly, so every change of objects must be followed by
     * fireTableDataChanged.
     */
    private final AbstractTableModel model = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            return objects.size();
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int column) {
            return columns[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            return getValue(objects.get(row), column);
        }
    };
    protected final JTable jTable;
    private final JButton jButtonAdd = new JButton(Bundle.getString("Dodaj"));
    private final JButton jButtonChange = new JButton(Bundle.getString("Zmien"));
    private final JButton jButtonRemove = new JButton(Bundle.getString("Usun"));
    private final JLabel jLabelWarning = new JLabel(" ");

    /**
     * The column names give both the headers and the count of columns; getValue gets 0 to
     * columns.length - 1.
     */
    protected PanelObjectList(String... columns) {
        this.columns = columns;
        jTable = new JTable(model);
    }

    /** A value of the table's column. */
    protected abstract Object getValue(T o, int column);

    /** Shows o in the form (null: an empty form). */
    protected abstract void toForm(T o);

    /** The object the form describes, made from o (null: a new one); null when the operator gave up. */
    protected abstract T fromForm(T o) throws ValidException;

    /**
     * Stores n at once; a DaoException's message is shown in the red label and the list is not
     * reread.
     */
    protected abstract void insert(T n) throws DaoException;

    /**
     * Stores the change from o to n at once; o is the selected object and stays unchanged.
     */
    protected abstract void update(T o, T n) throws DaoException;

    /**
     * Deletes o at once; it is called only after the operator confirmed.
     */
    protected abstract void delete(T o) throws DaoException;

    /**
     * Lays out the table, the form (may be null) and the buttons; the subclass calls it once its
     * form fields exist.
     */
    protected void initList(JComponent form, JComponent... extraButtons) {
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable.getSelectionModel().addListSelectionListener(e -> {
            // The form is reloaded only when the selection has settled, not for each step of a
            // drag.
            if (!e.getValueIsAdjusting()) {
                toForm(getSelected());
                refreshButtons();
            }
        });
        jLabelWarning.setForeground(Color.RED);
        jButtonAdd.addActionListener(e -> onAdd());
        jButtonChange.addActionListener(e -> onChange());
        jButtonRemove.addActionListener(e -> onRemove());
        JScrollPane scroll = new JScrollPane(jTable);
        // An empty panel takes the place of a missing form, so the layout below needs no special
        // case.
        JComponent f = form != null ? form : new JPanel();
        if (form == null) {
            // without a form the object is edited in a dialog: a double click opens it
            jTable.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // Checking the Change button applies its rules to the double click: with no
                    // row, no collection or readOnly, nothing opens.
                    if (e.getClickCount() == 2 && jButtonChange.isEnabled()) {
                        onChange();
                    }
                }
            });
        }

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutocreateContainerGaps(true);
        GroupLayout.SequentialGroup buttonsH = layout.createSequentialGroup()
                .add(jLabelWarning, 0, 100, Short.MAX_VALUE);
        GroupLayout.ParallelGroup buttonsV = layout.createParallelGroup(GroupLayout.CENTER).add(jLabelWarning);
        // Extra buttons sit after the warning label and before Add, Change and Remove.
        for (JComponent b : extraButtons) {
            buttonsH.addPreferredGap(LayoutStyle.RELATED).add(b);
            buttonsV.add(b);
        }
        for (JComponent b : new JComponent[]{jButtonAdd, jButtonChange, jButtonRemove}) {
            buttonsH.addPreferredGap(LayoutStyle.RELATED).add(b);
            buttonsV.add(b);
        }
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(scroll, 0, 300, Short.MAX_VALUE)
                .add(f, 0, 300, Short.MAX_VALUE)
                .add(buttonsH));
        // The form keeps its preferred height, so only the table grows when the panel gets taller.
        layout.setVerticalGroup(layout.createSequentialGroup()
                .add(scroll, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(f, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(buttonsV));
        // Until setCollection gives a collection, every button stays disabled.
        refreshButtons();
    }

    /** A two-column form: label, field, label, field... */
    protected static JPanel createForm(Object... labelsAndFields) {
        JPanel p = new JPanel();
        GroupLayout layout = new GroupLayout(p);
        p.setLayout(layout);
        GroupLayout.ParallelGroup labels = layout.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.ParallelGroup fields = layout.createParallelGroup(GroupLayout.LEADING);
        GroupLayout.SequentialGroup rows = layout.createSequentialGroup();
        // Arguments come in pairs, a String label then a JComponent; an odd count or a wrong type
        // throws.
        for (int i = 0; i < labelsAndFields.length; i += 2) {
            JLabel l = new JLabel((String) labelsAndFields[i]);
            JComponent c = (JComponent) labelsAndFields[i + 1];
            labels.add(l);
            // All fields start where the widest label ends, and they may grow.
            fields.add(c, 0, 200, Short.MAX_VALUE);
            if (i > 0) {
                rows.addPreferredGap(LayoutStyle.RELATED);
            }
            rows.add(layout.createParallelGroup(GroupLayout.BASELINE).add(l).add(c, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
        }
        layout.setHorizontalGroup(layout.createSequentialGroup().add(labels).addPreferredGap(LayoutStyle.RELATED).add(fields));
        layout.setVerticalGroup(rows);
        return p;
    }

    /**
     * Shows the collection's objects; the changes made here are stored and mirrored into it. Null
     * (for example the collection of a subscriber not stored yet) shows nothing and allows no change.
     */
    protected void setCollection(DbObjects<T> collection) {
        this.collection = collection;
        setObjects(collection == null ? new ArrayList<T>() : collection.values());
    }

    protected DbObjects<T> getCollection() {
        return collection;
    }

    protected void setObjects(Collection<T> values) {
        objects.clear();
        objects.addAll(values);
        model.fireTableDataChanged();
        // A new list also clears the last warning and empties the form.
        jLabelWarning.setText(" ");
        toForm(null);
        refreshButtons();
    }

    /** With readOnly the list can only be looked through. */
    public void setAccessControl(boolean readOnly) {
        this.readOnly = readOnly;
        refreshButtons();
    }

    protected T getSelected() {
        int row = jTable.getSelectedRow();
        // The view row is mapped to the model row, so a sorted or filtered table still returns the
        // right object.
        return row < 0 ? null : objects.get(jTable.convertRowIndexToModel(row));
    }

    private void refreshButtons() {
        // Add needs a collection and no readOnly; Change and Remove also need a selected row.
        boolean editable = !readOnly && collection != null;
        boolean selected = jTable.getSelectedRow() >= 0;
        jButtonAdd.setEnabled(editable);
        jButtonChange.setEnabled(editable && selected);
        jButtonRemove.setEnabled(editable && selected);
    }

    /**
     * After a stored change (o null: added n; n null: removed o): by default the objects are read
     * again, so the new ones carry their database ids.
     */
    protected void afterChange(T o, T n) {
        // This runs only after a stored change started from an enabled button, so collection is
        // not null here.
        collection.refresh();
        setObjects(collection.values());
    }

    private void onAdd() {
        try {
            T n = fromForm(null);
            // A null result means the operator gave up: nothing is stored and no warning is shown.
            if (n != null) {
                insert(n);
                afterChange(null, n);
            }
        } catch (ValidException | DaoException ex) {
            jLabelWarning.setText(ex.getMessage());
        }
    }

    private void onChange() {
        // Change is enabled only with a selected row, so o is not null here.
        T o = getSelected();
        try {
            T n = fromForm(o);
            if (n != null) {
                update(o, n);
                afterChange(o, n);
            }
        } catch (ValidException | DaoException ex) {
            jLabelWarning.setText(ex.getMessage());
        }
    }

    private void onRemove() {
        T o = getSelected();
        // Nothing is deleted unless the operator answers yes; closing the dialog counts as no.
        if (JOptionPane.showConfirmDialog(this, Bundle.getString("Usunac_zaznaczony_element"), Bundle.getString("Potwierdzenie_usuniecia"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            delete(o);
            afterChange(o, null);
        } catch (DaoException ex) {
            jLabelWarning.setText(ex.getMessage());
        }
    }
}
