/*
 * A modal window that shows the plans of subscriber 0 in a plans container, with a single button
 * that closes it.
 */
package SyriNia.Options;

import DAO.StoreSubscriber;

import STAM.Bundle;

import SyriNia.Panels.PicturesContainer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The system map: the plans of subscriber 0 (as FrameTableConfig's map tab shows them); the
 * plans container stores the changes itself.
 */
public class SystemMapEditor extends JDialog {

    public SystemMapEditor(Window owner) {
        // Application modal: the program's other windows take no input while the map is open.
        super(owner, Bundle.getString("Mapa"), ModalityType.APPLICATION_MODAL);
        PicturesContainer pictures = new PicturesContainer(true);
        pictures.init(StoreSubscriber.getDefault().getFinder().findById(0));
        pictures.setAccessControl(false);
        JButton close = new JButton(Bundle.getString("Zamknij"));
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        getContentPane().add(pictures, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Closing the window disposes it, the same as the Close button.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(800, 600);
    }
}
