package Util;

import STAM.Bundle;

import java.awt.Toolkit;
import java.text.MessageFormat;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * Accepts a text field holding a whole number from min to max. A wrong value keeps the focus;
 * with a message type (JOptionPane.*_MESSAGE) the range is also shown in a message.
 */
public class IntegerVerifier extends InputVerifier {

    /**
     * -2 matches none of the JOptionPane message types (-1 to 3), so it can mean "no dialog".
     */
    private static final int NO_MESSAGE = -2;
    private final int min;
    private final int max;
    private final int messageType;

    public IntegerVerifier(int min, int max) {
        this(min, max, NO_MESSAGE);
    }

    public IntegerVerifier(int min, int max, int messageType) {
        this.min = min;
        this.max = max;
        this.messageType = messageType;
    }

    @Override
    public boolean verify(JComponent input) {
        if (!(input instanceof JTextComponent)) {
            // Components that are not text fields always pass.
            return true;
        }
        try {
            // Spaces around the number are allowed, and min and max are inclusive. Empty text or a
            // value outside the int range fails.
            int v = Integer.parseInt(((JTextComponent) input).getText().trim());
            return v >= min && v <= max;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    @Override
    public boolean shouldYieldFocus(JComponent source, JComponent target) {
        if (verify(source)) {
            return true;
        }
        // Every refused focus change beeps, whether or not a message is shown.
        Toolkit.getDefaultToolkit().beep();
        if (messageType != NO_MESSAGE) {
            JOptionPane.showMessageDialog(source, MessageFormat.format(Bundle.getString("Wartosc_z_zakresu"), min, max),
                    Bundle.getString("Bledna_wartosc"), messageType);
        }
        return false;
    }
}
