/*
 * Edits a Boolean property with a centred check box that starts from the edited value, a null
 * value counting as unchecked. getEditorValue copies the box state back into the property and
 * returns it.
 */
package Java.PropertyEditor;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Check box editor of a Boolean property.
 */
public class CheckBoxEditor extends JCheckBox implements InplacePropertyEditor {

    protected final Property<Boolean> property;

    public CheckBoxEditor(Property<Boolean> property) {
        this.property = property;
        setSelected(Boolean.TRUE.equals(property.getEditedValue()));
        setHorizontalAlignment(CENTER);
    }

    @Override
    public Property getEditorValue() {
        property.setEditedValue(isSelected());
        return property;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
}
