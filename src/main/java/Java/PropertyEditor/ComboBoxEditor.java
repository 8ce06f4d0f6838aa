/*
 * Edits a property by picking an ObjectComboBox entry; the constructor adds no entries, so whoever
 * creates the box fills it. getEditorValue writes the selected entry's object into the property,
 * and with no selection or another item type the edited value stays unchanged.
 */
package Java.PropertyEditor;

import Util.ObjectComboBox;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Combo box editor: the property takes the object of the selected entry.
 */
public class ComboBoxEditor<T> extends JComboBox<ObjectComboBox<T>> implements InplacePropertyEditor {

    protected final Property<T> property;

    public ComboBoxEditor(Property<T> property) {
        this.property = property;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Property getEditorValue() {
        Object selected = getSelectedItem();
        if (selected instanceof ObjectComboBox)
            property.setEditedValue(((ObjectComboBox<T>) selected).getObject());
        return property;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
}
