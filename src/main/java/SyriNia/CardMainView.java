package SyriNia;

import STAM.Bundle;

import java.net.URL;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The small view of one card slot in the main bar: its state icon (blinking while the card is not
 * connected) with the COM port; the tooltip tells the details. Hidden while the slot holds no card.
 */
public class CardMainView extends JLabel implements ChangeListener {

    private final CardModel model;
    private final Timer blinker;

    public CardMainView(CardModel model) {
        this.model = model;
        setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        // Toggling enabled alternates the icon with its disabled look every 500 ms.
        blinker = new Timer(500, e -> setEnabled(!isEnabled()));
        model.addChangeListener(this);
        refresh();
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        refresh();
    }

    private void refresh() {
        int state = model.getStateCard().getState();
        // Hidden when the model is not visible or the slot holds no card.
        setVisible(model.isVisible() && model.getKind() != -1);
        // Without a port the address is shown, e.g. "#3".
        setText(model.getComm().isEmpty() ? "#" + model.getAddress() : model.getComm());
        setIcon(icon(state == -1 ? "cardConnect" : state == 0 ? "cardOK" : "cardFailure"));
        // Reset first, so a stopped blink never leaves the label greyed out.
        setEnabled(true);
        // Only a failure state on a visible label blinks; -1 (no report yet) and 0 do not.
        if (state != 0 && state != -1 && isVisible()) {
            blinker.start();
        } else {
            blinker.stop();
        }

        StringBuilder tip = new StringBuilder("<html><b>").append(Bundle.getString("Karta")).append(' ')
                .append(model.getAddress()).append("</b> (").append(model.getComm()).append(")<br>")
                .append(Bundle.getString("Stan")).append(": ")
                .append(state == -1 ? "?" : state == 0 ? Bundle.getString("Karta_polaczona")
                        : Bundle.getString("Karta_brak_polaczenia") + " (" + state + ")");
        if (!model.getStateCard().getTextEx().isEmpty()) {
            // HTML tags are stripped because the tip is already one html block, and a nested one
            // would cut it short.
            tip.append("<br>").append(model.getStateCard().getTextEx().replaceAll("(?i)</?html>", ""));
        }
        for (Map.Entry<Integer, String> p : model.getStateCard().getPhoneNumbers().entrySet()) {
            tip.append("<br>").append(p.getKey()).append(": ").append(p.getValue());
        }
        setToolTipText(tip.append("</html>").toString());
        repaint();
    }

    /** Stops the blinking (the frame closes); a later change of the card starts it again. */
    public void destroy() {
        blinker.stop();
    }

    private static Icon icon(String name) {
        URL url = CardMainView.class.getResource("/Icony/" + name + ".png");
        // A missing icon file gives no icon, not an error.
        return url == null ? null : new ImageIcon(url);
    }
}
