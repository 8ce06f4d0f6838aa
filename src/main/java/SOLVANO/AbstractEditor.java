package SOLVANO;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Form editing one object (editorObject). The constructor builds the form (initForm), fills it
 * (loadToForm), then attaches the change listeners (initValidation); each change of the form runs
 * the validator of createDefaultValidator() and tells the hosting {@link DefaultEditor}.
 */
public abstract class AbstractEditor<T> extends JPanel {

    protected T editorObject;
    private final DefaultEditor.Validator validator;
    private Runnable changeListener;
    private final DocumentListener documentListener = new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
            fireChanged();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            fireChanged();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            fireChanged();
        }
    };

    /**
     * changeListener is null until DefaultEditor sets it, so document events fired while the form
     * is built and filled call nothing.
     */
    public AbstractEditor(T editorObject) {
        this.editorObject = editorObject;
        initForm();
        loadToForm();
        initValidation();
        // The validator is created last; valid() accepts a null validator and then lets every form
        // pass.
        validator = createDefaultValidator();
    }

    protected abstract void initForm();

    protected abstract void initValidation();

    protected abstract void loadToForm();

    protected abstract void loadFromForm();

    protected abstract DefaultEditor.Validator createDefaultValidator();

    protected DocumentListener getDocumentListener() {
        return documentListener;
    }

    protected ChangeListener getChangeListener() {
        // Each call returns a new listener, so a returned one cannot be matched and removed later.
        return e -> fireChanged();
    }

    /** Checks the form; throws with the message to show when it cannot be saved. */
    public void valid() throws ValidException {
        if (validator != null && !validator.valid()) {
            // This exception has an empty message, so the dialog shows no text; a validator that
            // wants a message must throw its own ValidException.
            throw new ValidException("");
        }
    }

    /** Takes the form into the edited object and returns it. */
    public T getEditorObject() {
        // Every call copies the form into editorObject again; the object is changed in place.
        loadFromForm();
        return editorObject;
    }

    void setChangeListener(Runnable changeListener) {
        this.changeListener = changeListener;
    }

    private void fireChanged() {
        if (changeListener != null) {
            changeListener.run();
        }
    }
}
