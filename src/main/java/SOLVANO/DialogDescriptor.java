package SOLVANO;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Opis okna dialogowego wyświetlanego przez DialogDisplayer: zawartość, tytuł, modalność, przyciski
 * (stałe OK/CANCEL/CLOSED_OPTION, teksty albo komponenty) i stan "valid" przycisku OK.
 */
public class DialogDescriptor {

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

    /** Modalne okno z przyciskami OK i Anuluj. */
    public DialogDescriptor(Object innerPane, String title) {
        this(innerPane, title, true, new Object[]{OK_OPTION, CANCEL_OPTION}, OK_OPTION, RIGHT_ALIGN, null);
    }

    /**
     * buttonListener (może być null) dostaje naciśnięcia przycisków przed zamknięciem okna.
     */
    public DialogDescriptor(Object innerPane, String title, boolean modal, Object[] options, Object initialValue,
            int optionsAlign, ActionListener buttonListener) {
        this.innerPane = innerPane;
        this.title = title;
        this.modal = modal;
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

    /** Włącza albo wyłącza przycisk OK otwartego okna. */
    public void setValid(boolean valid) {
        boolean old = this.valid;
        this.valid = valid;
        support.firePropertyChange("valid", old, valid);
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }
}
