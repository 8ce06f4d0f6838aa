/*
 * Turns a DialogDescriptor into a JDialog and returns the option that was picked. notify runs show
 * on the event thread and waits for it when called from another thread. show builds the content
 * and one button per option; each button stores its option in the descriptor, calls the
 * descriptor's listener and disposes the dialog. The OK button follows the descriptor's valid flag
 * through a property listener.
 */
package SOLVANO;

import STAM.Bundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Shows a DialogDescriptor as a dialog; notify returns the chosen option
 * (DialogDescriptor.CLOSED_OPTION when the dialog was closed otherwise).
 */
public final class DialogDisplayer {

    private static final DialogDisplayer instance = new DialogDisplayer();

    private DialogDisplayer() {
    }

    public static DialogDisplayer getDefault() {
        return instance;
    }

    public Object notify(DialogDescriptor dd) {
        return notify(dd, null);
    }

    public Object notify(final DialogDescriptor dd, final Component parent) {
        if (!SwingUtilities.isEventDispatchThread()) {
            final Object[] r = new Object[1];
            try {
                // For a modal dialog, invokeAndWait blocks the caller until the dialog closes. The
                // one-element array carries the result out of the lambda, and any failure is
                // rethrown as an IllegalStateException.
                SwingUtilities.invokeAndWait(() -> r[0] = show(dd, parent));
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
            return r[0];
        }
        return show(dd, parent);
    }

    private Object show(final DialogDescriptor dd, Component parent) {
        // A parent that is not a window is replaced by its window ancestor; with no parent the
        // dialog has no owner.
        Window owner = parent == null ? null : (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
        final JDialog dialog = new JDialog(owner, dd.getTitle(), dd.isModal() ? JDialog.DEFAULT_MODALITY_TYPE : JDialog.ModalityType.MODELESS);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Set in advance so that closing the window by its frame, with no button pressed, returns
        // CLOSED_OPTION.
        dd.setValue(DialogDescriptor.CLOSED_OPTION);
        Object inner = dd.getMessage();
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(inner instanceof Component ? (Component) inner : new JLabel(String.valueOf(inner)), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(dd.getOptionsAlign() == DialogDescriptor.LEFT_ALIGN ? FlowLayout.LEFT : FlowLayout.RIGHT));
        JButton okButton = null;
        JButton initial = null;
        for (final Object option : dd.getOptions()) {
            // Options that are already buttons are used as given; any other option becomes a
            // JButton labelled by getText.
            AbstractButton b = option instanceof AbstractButton ? (AbstractButton) option : new JButton(getText(option));
            b.addActionListener((ActionEvent e) -> {
                dd.setValue(option);
                if (dd.getButtonListener() != null) {
                    dd.getButtonListener().actionPerformed(new ActionEvent(option, ActionEvent.ACTION_PERFORMED, String.valueOf(option)));
                }
                dialog.dispose();
            });
            buttons.add(b);
            // The comparison is by reference against the descriptor's constant objects.
            if (b instanceof JButton && option == DialogDescriptor.OK_OPTION) {
                okButton = (JButton) b;
            }
            if (b instanceof JButton && option == dd.getInitialValue()) {
                initial = (JButton) b;
            }
        }
        content.add(buttons, BorderLayout.SOUTH);
        final JButton ok = okButton;
        PropertyChangeListener validListener = evt -> {
            if (ok != null) {
                ok.setEnabled(dd.isValid());
            }
        };
        // Called once by hand so the OK button starts in the descriptor's current valid state.
        validListener.propertyChange(null);
        dd.addPropertyChangeListener(validListener);
        dialog.setContentPane(content);
        if (initial != null) {
            dialog.getRootPane().setDefaultButton(initial);
        }
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        // For a modal dialog this call blocks until the dialog is disposed, so the value read
        // below is the option that was pressed.
        dialog.setVisible(true);
        if (dd.isModal()) {
            dd.removePropertyChangeListener(validListener);
        }
        return dd.getValue();
    }

    private static String getText(Object option) {
        if (option == DialogDescriptor.OK_OPTION) {
            return Bundle.getString("OK");
        }
        if (option == DialogDescriptor.CANCEL_OPTION) {
            return Bundle.getString("Anuluj");
        }
        if (option == DialogDescriptor.CLOSED_OPTION) {
            return Bundle.getString("Zamknij");
        }
        // Any other option is labelled by its string form.
        return String.valueOf(option);
    }
}
