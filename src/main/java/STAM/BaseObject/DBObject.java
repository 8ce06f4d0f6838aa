package STAM.BaseObject;

import STAM.DbRowResult;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Base of the objects stored in the database. Changes of a property are sent to the registered
 * listeners; a clone gets its own (empty) list of listeners.
 */
public class DBObject implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * transient: listeners are not serialized; a read object starts without them and support is
     * made again on demand.
     */
    private transient PropertyChangeSupport support;
    private boolean flagDelete = false;

    public DBObject() {
    }

    /**
     * Reads no column; subclasses read theirs in the table's column order.
     */
    public DBObject(DbRowResult r) {
    }

    /**
     * synchronized, so two threads adding the first listeners at once create only one support.
     */
    private synchronized PropertyChangeSupport support() {
        if (support == null) {
            support = new PropertyChangeSupport(this);
        }
        return support;
    }

    protected void fire(String prop, Object oldValue, Object newValue) {
        // With no listener ever added, firing does nothing and creates no support.
        if (support != null) {
            support.firePropertyChange(prop, oldValue, newValue);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support().addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support().removePropertyChangeListener(l);
    }

    /**
     * Marks the object as deleted; subclasses also drop their children.
     */
    public void setFlagDelete() {
        flagDelete = true;
    }

    /**
     * Throws when a field holds a value that may not be stored. Nothing to check here.
     */
    public void checkValidateFields() throws DBObjectFieldException {
    }

    /**
     * A shallow copy without the listeners of this object.
     */
    @Override
    public DBObject clone() throws CloneNotSupportedException {
        // Shallow: arrays and objects the fields point to are shared by both copies.
        DBObject o = (DBObject) super.clone();
        // Cleared so the clone does not notify the original's listeners; adding one to the clone
        // makes its own support.
        o.support = null;
        return o;
    }

}
