package SOLVANO;

import STAM.Bundle;

import java.awt.Color;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Modal dialog around an {@link AbstractEditor}: OK is enabled while the editor's validator
 * accepts the form (its message shows otherwise); apply() takes the form into the object.
 */
public class DefaultEditor<T> extends StamDialog {

    /** Checks an editor's form. */
    public interface Validator {

        /** @return true when the form can be saved; throws with a message for the operator */
        boolean valid() throws ValidException;
    }

    private final AbstractEditor<T> editor;
    private final JButton jButtonOk = new JButton(Bundle.getString("OK"));
    private final JButton jButtonCancel = new JButton(Bundle.getString("Anuluj"));
    private final JLabel jLabelWarning = new JLabel(" ");

    public DefaultEditor(Window owner, String title, AbstractEditor<T> editor) {
        super(owner, title);
        this.editor = editor;
        jLabelWarning.setForeground(Color.RED);
        jButtonOk.addActionListener(e -> close(RESULT_OK));
        jButtonCancel.addActionListener(e -> close(RESULT_CANCEL));
        // Enter presses OK, which does nothing while validForm keeps it disabled.
        getRootPane().setDefaultButton(jButtonOk);
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(editor)
                .add(layout.createSequentialGroup()
                        .add(jLabelWarning, 0, 200, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonOk)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonCancel)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .add(editor)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabelWarning).add(jButtonOk).add(jButtonCancel)));
        // The change listener is set before the first check so that every later edit re-runs
        // validForm.
        editor.setChangeListener(this::validForm);
        // Runs once at once so the OK state and warning fit the loaded form before the first edit.
        validForm();
    }

    private void validForm() {
        try {
            editor.valid();
            jButtonOk.setEnabled(true);
            jLabelWarning.setText(" ");
        } catch (ValidException ex) {
            jButtonOk.setEnabled(false);
            // A single space keeps the label's line height when there is no message, so the
            // buttons do not shift.
            jLabelWarning.setText(ex.getMessage() == null || ex.getMessage().isEmpty() ? " " : ex.getMessage());
        }
    }

    /** Shows the dialog; true when it was closed with OK. */
    public boolean edit() {
        showDialog();
        // Only OK gives true; Cancel or closing the window gives false.
        return getResult() == RESULT_OK;
    }

    /** The edited object with the form taken in. */
    @Override
    public void apply() {
        // The returned object is not needed here, since loadFromForm writes into the edited object
        // itself.
        editor.getEditorObject();
    }

    public T getEditorObject() {
        return editor.getEditorObject();
    }
}
