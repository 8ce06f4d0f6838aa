/*
 * Builds a boxed message (an icon and header, optional wrapped text, an OK button) on a glassPane
 * layer. The box is centred by GridBagLayout.
 */
package SyriNia;

import STAM.Bundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A message shown on the window's layer (glass pane) instead of a separate window. Types: 1 information,
 * 2 error, 3 warning, 5 "Proszę czekać" without a button (the code removes it), others as 1.
 * The OK button removes the message.
 */
public class PanelMessage extends glassPane {

    public static final int INFO = 1;
    public static final int ERROR = 2;
    public static final int WARNING = 3;
    public static final int WAIT = 5;

    private final int type;

    /** A waiting message (type 5) or an empty message of the given type. */
    public PanelMessage(int type) {
        // Only the wait type gets a header; any other type gets an empty header and no text.
        this(type == WAIT ? Bundle.getString("Prosze_czekac") : "", "", type);
    }

    public PanelMessage(String header, String message, int type) {
        this.type = type;
        setLayout(new GridBagLayout());
        JPanel box = new JPanel(new BorderLayout(8, 8));
        box.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.DARK_GRAY),
                BorderFactory.createEmptyBorder(10, 12, 10, 12)));
        JLabel head = new JLabel(header, getIcon(type), JLabel.LEADING);
        head.setFont(head.getFont().deriveFont(Font.BOLD));
        box.add(head, BorderLayout.NORTH);
        // A null or empty message adds no text area, leaving just the header and the button.
        if (message != null && !message.isEmpty()) {
            JTextArea text = new JTextArea(message);
            text.setEditable(false);
            text.setOpaque(false);
            text.setLineWrap(true);
            text.setWrapStyleWord(true);
            // Thirty columns fix the preferred width, so long text wraps instead of widening the
            // box.
            text.setColumns(30);
            box.add(text, BorderLayout.CENTER);
        }
        // The wait message has no button, so the user cannot close it; only a call to
        // removeGlassPane does.
        if (type != WAIT) {
            JButton ok = new JButton(Bundle.getString("OK"));
            ok.addActionListener(e -> removeGlassPane());
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
            buttons.add(ok);
            box.add(buttons, BorderLayout.SOUTH);
        }
        add(box);
    }

    private static Icon getIcon(int type) {
        switch (type) {
            case ERROR:
                return UIManager.getIcon("OptionPane.errorIcon");
            case WARNING:
                return UIManager.getIcon("OptionPane.warningIcon");
            case WAIT:
                // The wait message shows its text without an icon.
                return null;
            default:
                return UIManager.getIcon("OptionPane.informationIcon");
        }
    }

    /**
     * Reports busy only for type 5; every other type answers false.
     */
    @Override
    protected boolean isBusy() {
        return type == WAIT;
    }
}
