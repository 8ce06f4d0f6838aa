/*
 * Swing text field that edits a String Property in place; it starts from the property's edited
 * value, and a null value shows as an empty field.
 */
package Java.PropertyEditor;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Text field editor of a String property.
 */
public class TextPropertyEditor extends JTextField implements InplacePropertyEditor {

    protected final Property<String> property;

    public TextPropertyEditor(Property<String> property) {
        super(property.getEditedValue() == null ? "" : property.getEditedValue());
        this.property = property;
    }

    @Override
    public Property getEditorValue() {
        // Copies the typed text into the property, so isDirty then compares it with the stored
        // value.
        property.setEditedValue(getText());
        return property;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
}
