package Java.PropertyEditor;

import DAO.PropertiesDAO;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Objects;

/**
 * A setting shown in a PropertiesTable: the stored value and the edited one; dirty while they
 * differ. Subclasses say where apply() stores it and which editor edits it. A row may name a
 * custom editor instead: a java.awt.Window class with a public (java.awt.Window owner)
 * constructor, opened by the table.
 */
public abstract class Property<T> {

    protected final String key;
    private final String label;
    /** The value given to the constructor; init() starts from it. */
    protected final T defaultValue;
    private T value;
    private T editedValue;
    private Class<?> customPropertyEditor;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    public Property(String key, String label, T value) {
        this.key = key;
        this.label = label;
        this.defaultValue = value;
        // init() runs inside this constructor, before any subclass field is set, so an override
        // may only use key, label and defaultValue.
        init();
    }

    /** Sets the starting value (called by the constructor). */
    protected void init() {
        setValue(defaultValue);
        setEditedValue(defaultValue);
    }

    /** Takes the edited value as the stored one. */
    public void apply() {
        setValue(editedValue);
    }

    public abstract InplacePropertyEditor getEditor();

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        T old = this.value;
        this.value = value;
        // PropertyChangeSupport sends no event when the old and new values are equal and non-null,
        // so setting the same value again notifies nobody.
        support.firePropertyChange("value", old, value);
    }

    public T getEditedValue() {
        return editedValue;
    }

    public void setEditedValue(T editedValue) {
        T old = this.editedValue;
        this.editedValue = editedValue;
        support.firePropertyChange("editedValue", old, editedValue);
    }

    public boolean isDirty() {
        // Objects.equals makes two nulls not dirty, and a null against a non-null value dirty.
        return !Objects.equals(value, editedValue);
    }

    public Class<?> getCustomPropertyEditor() {
        return customPropertyEditor;
    }

    public void setCustomPropertyEditor(Class<?> customPropertyEditor) {
        this.customPropertyEditor = customPropertyEditor;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    /**
     * A Boolean setting of the server (PropertiesDAO), "true" / "false"; the constructor's value is
     * the default when the server has none.
     */
    public static class BoolStamServer extends Property<Boolean> {

        public BoolStamServer(String key, String label, boolean def) {
            super(key, label, def);
        }

        @Override
        protected void init() {
            // defaultValue comes from a boolean, so toString() has a value; any stored text other
            // than "true" (in any case) reads as false.
            Boolean v = Boolean.parseBoolean(new PropertiesDAO().get(key, defaultValue.toString()));
            setValue(v);
            setEditedValue(v);
        }

        @Override
        public void apply() {
            // The local value is taken first, then written to the server as "true" or "false".
            super.apply();
            new PropertiesDAO().set(key, getEditedValue().toString());
        }

        @Override
        public InplacePropertyEditor getEditor() {
            return new CheckBoxEditor(this);
        }
    }
}
