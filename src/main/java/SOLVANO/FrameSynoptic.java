package SOLVANO;

import DAO.EventDAO;
import DAO.StoreSubscriber;

import STAM.Bundle;
import STAM.Dokument;
import STAM.EditEvent;
import STAM.Factory;

import SyriNia.Frame;
import SyriNia.Panels.PicturesContainer;

import java.awt.BorderLayout;

/**
 * Synoptic configuration: edits the system map, the plans of subscriber 0 (FrameTable's map).
 * Opening logs the synoptic configuration event; a window opened before is closed.
 */
public class FrameSynoptic extends Frame {

    public FrameSynoptic(Dokument doc) {
        super(Bundle.getString("Synoptyka"), "Icony/Frame/frameConfig.png", "Icony/mainConfig.png");
        // A window the document still holds is destroyed before this one is built.
        if (doc.getFrameSynoptic() != null)
            doc.getFrameSynoptic().destroy();
        EditEvent e = new EditEvent();
        e.setConfigSynopticEvent(Factory.getUser());
        // The configuration event is logged on every opening, before the editor is built, on the
        // calling thread.
        new EventDAO().insert_(e);
        PicturesContainer pictures = new PicturesContainer(true);
        // Subscriber id 0 holds the system map that this window edits.
        pictures.init(StoreSubscriber.getDefault().getFinder().findById(0));
        pictures.setAccessControl(false);
        getContentPane().add(pictures, BorderLayout.CENTER);
        setHelpID("config.synoptic");
        // Disposed rather than hidden, so every opening builds a new window and logs a new event.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(900, 650);
        setLocation(getCentralLocation());
        setVisible(true);
    }
}
