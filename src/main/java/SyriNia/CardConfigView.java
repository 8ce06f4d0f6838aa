package SyriNia;

import STAM.BaseObject.Config;
import STAM.Bundle;

import Util.ObjectComboBox;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One row of the cards tab of FrameConfig: the address, COM port and kind of the card of a slot
 * (kind -1: no card) and its reported state. Fires "dirty" while the row differs from the model;
 * update() writes the row into the model, refresh() reads it back.
 */
public class CardConfigView extends JPanel {

    /** Card kinds offered (-1 = no card). */
    private static final int[] KINDS = {-1, 1, 2, 3, 4, 5, 6, 7};
    /** Width of the header columns (buzzer .. bell) that the card model has no values for. */
    private static final int SKIPPED_WIDTH = 44 + 4 * 51 + 50 + 5 * 6;

    private final CardModel cardModel;
    private final JLabel labelAddress = new JLabel("", SwingConstants.CENTER);
    private final JComboBox<String> comboPort = new JComboBox<>();
    private final JComboBox<ObjectComboBox<Integer>> comboKind = new JComboBox<>();
    private final JLabel labelInfo = new JLabel("", SwingConstants.CENTER);
    private boolean dirty;
    /**
     * Set while refresh() fills the combos, so their action events don't mark the row dirty.
     */
    private boolean loading;

    public CardConfigView(CardModel cardModel) {
        this.cardModel = cardModel;
        setLayout(new FlowLayout(FlowLayout.LEFT, 6, 2));
        labelAddress.setPreferredSize(new Dimension(60, 22));
        comboPort.setPreferredSize(new Dimension(70, 22));
        // Editable, so a port not in the configured list can be typed; getComm() reads the editor
        // text.
        comboPort.setEditable(true);
        comboKind.setPreferredSize(new Dimension(110, 22));
        labelInfo.setPreferredSize(new Dimension(180, 22));
        for (int k : KINDS)
            comboKind.addItem(new ObjectComboBox<>(0, k == -1 ? Bundle.getString("Brak_karty")
                    : MessageFormat.format(Bundle.getString("Karta_typ"), k), k));
        add(labelAddress);
        add(comboPort);
        add(comboKind);
        // The strut (44 + 4*51 + 50 + 5*6 = 328 px) keeps labelInfo under its own header column.
        add(Box.createHorizontalStrut(SKIPPED_WIDTH));
        add(labelInfo);
        ActionListener changed = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!loading)
                    setDirty(isChanged());
            }
        };
        comboPort.addActionListener(changed);
        comboKind.addActionListener(changed);
        // Model changes only update the state text; port and kind are read again only by
        // refresh().
        cardModel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                showState();
            }
        });
        refresh();
    }

    public CardModel getCardModel() {
        return cardModel;
    }

    /** Shows the model again (unapplied changes are dropped). Any thread. */
    public void refresh() {
        // Swing components are touched only on the event thread; from other threads this
        // reschedules itself and returns at once.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(this::refresh);
            return;
        }
        loading = true;
        labelAddress.setText(Integer.toString(cardModel.getAddress()));
        // The port list is rebuilt from the current configuration on every refresh.
        comboPort.removeAllItems();
        for (Config.ComPort p : Config.ComPorts.getDefault().getComPorts())
            comboPort.addItem(p.getName());
        comboPort.setSelectedItem(cardModel.getComm());
        // The fresh item stands for the kind; JComboBox selects the listed item that equals it.
        comboKind.setSelectedItem(new ObjectComboBox<>(0, "", cardModel.getKind()));
        loading = false;
        // loading is cleared before setDirty(false), so the row starts clean.
        showState();
        setDirty(false);
    }

    /** Writes the row into the card model; its views (the main bar's too) are refreshed. */
    public void update() {
        // update() leaves dirty as it is; only refresh() clears it.
        cardModel.setKind(getKind());
        cardModel.setComm(getComm());
        cardModel.fireRefreshView();
    }

    private int getKind() {
        Object o = comboKind.getSelectedItem();
        // No selection counts as no card (-1).
        return o == null ? -1 : ((ObjectComboBox<Integer>) o).getObject();
    }

    private String getComm() {
        // The editor text counts even before it is committed; null gives "" and spaces are
        // trimmed.
        Object o = comboPort.getEditor().getItem();
        return o == null ? "" : o.toString().trim();
    }

    private boolean isChanged() {
        return getKind() != cardModel.getKind() || !getComm().equals(cardModel.getComm());
    }

    private void setDirty(boolean d) {
        boolean old = dirty;
        dirty = d;
        // firePropertyChange sends nothing when old and new values are equal.
        firePropertyChange("dirty", old, d);
    }

    private void showState() {
        int state = cardModel.getStateCard().getState();
        // Empty with no card or before the first report (-1); 0 is connected; any other state is
        // shown with its number.
        String text = cardModel.getKind() == -1 || state == -1 ? "" : state == 0 ? Bundle.getString("Karta_polaczona")
                : Bundle.getString("Karta_brak_polaczenia") + " (" + state + ")";
        labelInfo.setText(text);
    }
}
