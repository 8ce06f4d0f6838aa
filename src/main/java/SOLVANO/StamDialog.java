package SOLVANO;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Modal dialog that ends with a result (1 = accepted, 0 = cancelled); the caller reads
 * getResult() and calls apply() to carry the accepted input out.
 */
public abstract class StamDialog extends JDialog {

    public static final int RESULT_CANCEL = 0;
    public static final int RESULT_OK = 1;

    /**
     * Cancel by default, so closing by the window frame or disposing without close() counts as
     * cancelled.
     */
    private int result = RESULT_CANCEL;

    public StamDialog(Window owner, String title) {
        // Application-modal: setVisible(true) in showDialog blocks until the dialog is closed.
        super(owner, title, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Escape anywhere in the dialog cancels.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        getRootPane().getActionMap().put("cancel", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                close(RESULT_CANCEL);
            }
        });
    }

    /** Carries out what the dialog was accepted for. */
    public abstract void apply();

    public int getResult() {
        return result;
    }

    /** Shows the dialog and returns when it is closed. */
    protected void showDialog() {
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    protected void close(int result) {
        // The result is set before dispose, so the caller of showDialog reads it once setVisible
        // returns.
        this.result = result;
        dispose();
    }
}
