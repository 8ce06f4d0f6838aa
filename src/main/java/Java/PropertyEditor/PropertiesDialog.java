/*
 * Builds a settings dialog with one set: the subclass's addProperties fills a list during
 * construction, the list becomes a PropertiesModel shown in a PropertiesTable, and Apply writes
 * the changed properties. The text, integer and bool helpers read the current value from the
 * shared cache when the property is made, and override apply to store the edited value back under
 * the same key.
 */
package Java.PropertyEditor;

import DAO.PropertiesDAO;

import STAM.Bundle;

import Util.IntegerVerifier;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableCellEditor;

/**
 * A modal window editing a group of server settings (PropertiesDAO) in a PropertiesTable;
 * Apply stores the changed ones. Subclasses list the settings in addProperties.
 */
public abstract class PropertiesDialog extends JDialog {

    protected final PropertiesDAO.Cached cache = new PropertiesDAO.Cached();
    private final PropertiesModel model = new PropertiesModel();
    private final PropertiesTable table = new PropertiesTable();
    private final JButton buttonApply = new JButton(Bundle.getString("Zastosuj"));

    public PropertiesDialog(Window owner, String title) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        ArrayList<Property> list = new ArrayList<>();
        // addProperties runs inside this constructor, before the subclass's own fields are
        // initialised, so an implementation must not rely on them; cache and the helpers below are
        // already usable.
        addProperties(list);
        model.addSet(title, list);
        table.setPropertiesModel(model);
        // Apply is enabled exactly while some property holds an unapplied edit; the model fires
        // "dirty" only when that state flips.
        model.addPropertyChangeListener(evt -> buttonApply.setEnabled(model.isDirty()));
        buttonApply.setEnabled(false);
        buttonApply.addActionListener(e -> apply());
        JButton close = new JButton(Bundle.getString("Zamknij"));
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(buttonApply);
        buttons.add(close);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The height grows by 22 pixels, the table's row height, per property on top of 110, e.g.
        // 5 properties give a 520 by 220 window.
        setSize(new Dimension(520, 110 + 22 * list.size()));
    }

    protected abstract void addProperties(ArrayList<Property> list);

    private void apply() {
        // A cell still in editing is stopped first so its value reaches the property; if the
        // editor refuses its text, nothing is applied.
        TableCellEditor c = table.getCellEditor();
        if (c != null && !c.stopCellEditing())
            return;
        for (Property p : model.getProperties())
            if (p.isDirty())
                p.apply();
        buttonApply.setEnabled(model.isDirty());
    }

    /** A text setting of the server. */
    protected Property<String> text(String key, String label, String def) {
        return new Property<String>(key, label, cache.get(key, def).getValue()) {
            @Override
            public void apply() {
                super.apply();
                cache.set(key, getEditedValue());
            }

            @Override
            public InplacePropertyEditor getEditor() {
                return new TextPropertyEditor(this);
            }
        };
    }

    /** A whole number setting of the server, from min to max; a stored text that is no number gives def. */
    protected Property<Integer> integer(String key, String label, int def, final int min, final int max) {
        int v;
        try {
            // Surrounding spaces are trimmed before parsing; a stored number outside min..max is
            // taken as it is, since only the editor's IntegerVerifier checks the range.
            v = Integer.parseInt(cache.get(key, Integer.toString(def)).getValue().trim());
        } catch (NumberFormatException ex) {
            v = def;
        }
        return new Property<Integer>(key, label, v) {
            @Override
            public void apply() {
                super.apply();
                cache.set(key, getEditedValue().toString());
            }

            @Override
            public InplacePropertyEditor getEditor() {
                IntegerPropertyEditor editor = new IntegerPropertyEditor(this);
                editor.setInputVerifier(new IntegerVerifier(min, max));
                return editor;
            }
        };
    }

    /** A yes / no setting of the server. */
    protected Property<Boolean> bool(String key, String label, boolean def) {
        // Boolean.parseBoolean reads anything but "true" in any letter case as false, so a stored
        // "yes" gives false even when def is true.
        return new Property<Boolean>(key, label, Boolean.parseBoolean(cache.get(key, Boolean.toString(def)).getValue())) {
            @Override
            public void apply() {
                super.apply();
                cache.set(key, getEditedValue().toString());
            }

            @Override
            public InplacePropertyEditor getEditor() {
                return new CheckBoxEditor(this);
            }
        };
    }
}
