package SOLVANO;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Description of a dialog shown by DialogDisplayer: content, title, modality, buttons
 * (constants OK/CANCEL/CLOSED_OPTION, texts or components) and the "valid" state of the OK button.
 */
public class DialogDescriptor {

    /**
     * DialogDisplayer compares options by identity (==), so these constants must be passed
     * themselves; an equal string is not treated as OK.
     */
    public static final Object OK_OPTION = "OK_OPTION";
    public static final Object CANCEL_OPTION = "CANCEL_OPTION";
    public static final Object CLOSED_OPTION = "CLOSED_OPTION";
    public static final int LEFT_ALIGN = 0;
    public static final int RIGHT_ALIGN = 1;

    private final Object innerPane;
    private final String title;
    private final boolean modal;
    private final Object[] options;
    private final Object initialValue;
    private final int optionsAlign;
    private final ActionListener buttonListener;
    private boolean valid = true;
    private Object value;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    /** A modal dialog with the buttons OK and Anuluj. */
    public DialogDescriptor(Object innerPane, String title) {
        // OK is the default button and the dialog has no button listener.
        this(innerPane, title, true, new Object[]{OK_OPTION, CANCEL_OPTION}, OK_OPTION, RIGHT_ALIGN, null);
    }

    /**
     * buttonListener (may be null) gets the button presses before the dialog closes.
     */
    public DialogDescriptor(Object innerPane, String title, boolean modal, Object[] options, Object initialValue,
            int optionsAlign, ActionListener buttonListener) {
        this.innerPane = innerPane;
        this.title = title;
        this.modal = modal;
        // The array is kept, not copied; changing it before the dialog is shown changes the
        // buttons.
        this.options = options;
        this.initialValue = initialValue;
        this.optionsAlign = optionsAlign;
        this.buttonListener = buttonListener;
    }

    public Object getMessage() {
        return innerPane;
    }

    public String getTitle() {
        return title;
    }

    public boolean isModal() {
        return modal;
    }

    public Object[] getOptions() {
        return options;
    }

    public Object getInitialValue() {
        return initialValue;
    }

    public int getOptionsAlign() {
        return optionsAlign;
    }

    public ActionListener getButtonListener() {
        return buttonListener;
    }

    public boolean isValid() {
        return valid;
    }

    /** Enables or disables the OK button of the open dialog. */
    public void setValid(boolean valid) {
        boolean old = this.valid;
        this.valid = valid;
        // Listeners hear of it only when the state really changes; DialogDisplayer enables or
        // disables OK from it.
        support.firePropertyChange("valid", old, valid);
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        // DialogDisplayer sets CLOSED_OPTION when showing, then the option of the button pressed.
        this.value = value;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }
}
