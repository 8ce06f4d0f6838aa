/*
 * Lays out property sets as table rows: a set's title String takes one row and its Property
 * objects follow, while properties keeps only the properties for dirty checks. Each property's
 * change listener repaints that property's row and recomputes the model's dirty state, firing
 * "dirty" to listeners such as the dialog's Apply button only when the state flips.
 */
package Java.PropertyEditor;

import STAM.Bundle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a PropertiesTable: each set's title row followed by its properties. Fires "dirty"
 * when the model starts or stops having unapplied edits.
 */
public class PropertiesModel extends AbstractTableModel {

    private final ArrayList<Object> rows = new ArrayList<>();
    private final ArrayList<Property> properties = new ArrayList<>();
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private boolean dirty;

    public void addSet(String name, ArrayList<Property> list) {
        rows.add(name);
        for (final Property p : list) {
            // The index the property is about to get in rows; rows is only appended to, so this
            // captured index stays right for the listener.
            final int row = rows.size();
            rows.add(p);
            properties.add(p);
            p.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    fireTableRowsUpdated(row, row);
                    boolean d = isDirty();
                    if (d != dirty) {
                        dirty = d;
                        support.firePropertyChange("dirty", !d, d);
                    }
                }
            });
        }
        // The flag is resynchronised without an event, so a set whose properties already hold
        // edits does not make the next listener call fire a wrong flip.
        dirty = isDirty();
        fireTableDataChanged();
    }

    public List<Property> getProperties() {
        return properties;
    }

    public boolean isDirty() {
        for (Property p : properties)
            if (p.isDirty())
                return true;
        return false;
    }

    /** The set title (String) or the Property of the row. */
    public Object getRow(int row) {
        return rows.get(row);
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return Bundle.getString(column == 0 ? "Nazwa" : "Wartosc");
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object r = rows.get(row);
        if (r instanceof Property)
            return column == 0 ? ((Property) r).getLabel() : r;
        return column == 0 ? r : null;
    }

    /** Property rows without a custom editor are edited in place (the editor sets the value). */
    @Override
    public boolean isCellEditable(int row, int column) {
        Object r = rows.get(row);
        // A row with a custom editor class is never edited in its cell; PropertiesTable opens that
        // window on a click instead.
        return column == 1 && r instanceof Property && ((Property) r).getCustomPropertyEditor() == null;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }
}
