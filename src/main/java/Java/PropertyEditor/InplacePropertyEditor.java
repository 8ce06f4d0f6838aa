package Java.PropertyEditor;

import javax.swing.JComponent;

/**
 * An editor of a property inside a PropertiesTable cell.
 */
public interface InplacePropertyEditor {

    /** Takes the value shown by the editor into the property's edited value; returns the property. */
    Property getEditorValue();

    /** The component shown in the cell. */
    JComponent getComponent();
}
