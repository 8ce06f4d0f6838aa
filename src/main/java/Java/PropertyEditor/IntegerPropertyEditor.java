package Java.PropertyEditor;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Text field editor of an Integer property; text that is not a whole number is refused
 * (NumberFormatException), the range is the input verifier's.
 */
public class IntegerPropertyEditor extends JTextField implements InplacePropertyEditor {

    protected final Property<Integer> property;

    public IntegerPropertyEditor(Property<Integer> property) {
        // A null value shows as an empty field.
        super(property.getEditedValue() == null ? "" : property.getEditedValue().toString());
        this.property = property;
        setHorizontalAlignment(RIGHT);
    }

    @Override
    public Property getEditorValue() {
        // Empty or non-numeric text throws NumberFormatException, which PropertyCellEditor takes
        // as a refusal. For example " 42 " gives 42.
        property.setEditedValue(Integer.valueOf(getText().trim()));
        return property;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
}
