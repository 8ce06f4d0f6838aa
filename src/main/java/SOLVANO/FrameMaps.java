package SOLVANO;

import STAM.BaseObject.Picture;
import STAM.BaseObject.Subscriber;
import STAM.Bundle;
import STAM.Dokument;
import STAM.EventsStorage;
import STAM.StamProperties;

import SyriNia.Panels.PicturesContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The subscriber's plans (Picture with PictureObject objects) for viewing, e.g. while handling an event.
 * The objects light in the color of the open events on their inputs; install() connects the open windows to
 * EventsStorage, uninstall() disconnects and closes them.
 */
public class FrameMaps extends JDialog {

    /**
     * Copy-on-write, so the loops here may run while destroy removes windows from the list.
     */
    private static final List<FrameMaps> opened = new CopyOnWriteArrayList<>();
    /**
     * One static listener serves all windows. Repainting is moved to the event thread.
     */
    private static final EventsStorage.Listener eventsListener = e -> SwingUtilities.invokeLater(() -> {
        for (FrameMaps f : opened) {
            // A null event repaints every window. Otherwise only windows showing the event's
            // subscriber id are repainted (&& binds before ||).
            if (e.getEvent() == null || f.subscriber != null && f.subscriber.getId() == e.getEvent().getSubId()) {
                f.planView.repaint();
            }
        }
    });
    private final Component relative;
    private Subscriber subscriber;
    private JComboBox<Picture> jComboPictures;
    private PicturesContainer.PlanView planView;

    /**
     * @param owner the window the plan stays above
     * @param doc the session document (unused: the stores give the plans and events)
     * @param relative the window next to which the plan opens when no position was remembered
     */
    public FrameMaps(Window owner, Dokument doc, Component relative) {
        super(owner, Bundle.getString("Plany"), ModalityType.MODELESS);
        this.relative = relative;
        initComponents();
        // Closing goes through destroy, so the size and position are stored and the window leaves
        // opened before dispose.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                destroy();
            }
        });
    }

    public static void install() {
        // Removed before adding, so a second install does not leave two registrations.
        EventsStorage.getInstance().removeListener(eventsListener);
        EventsStorage.getInstance().addListener(eventsListener);
    }

    public static void uninstall() {
        EventsStorage.getInstance().removeListener(eventsListener);
        // destroy removes f from opened during this loop, which the copy-on-write list allows.
        for (FrameMaps f : opened) {
            f.destroy();
        }
    }

    private void initComponents() {
        jComboPictures = new JComboBox<>();
        // planView is read when the event fires, so assigning it on the next line is enough.
        jComboPictures.addActionListener(evt -> planView.show((Picture) jComboPictures.getSelectedItem(), subscriber));
        planView = new PicturesContainer.PlanView();
        getContentPane().add(jComboPictures, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(planView), BorderLayout.CENTER);
    }

    /** This subscriber's plans; null clears the window. */
    public void setSubId(Subscriber subscriber) {
        this.subscriber = subscriber;
        DefaultComboBoxModel<Picture> m = new DefaultComboBoxModel<>();
        // With null the model stays empty, the title is kept, and show receives a null picture and
        // subscriber.
        if (subscriber != null) {
            for (Picture p : subscriber.getPictures().values()) {
                m.addElement(p);
            }
            setTitle(Bundle.getString("Plany") + " - " + subscriber.getName());
        }
        jComboPictures.setModel(m);
        // Shown explicitly with the model's first plan, or null when the subscriber has none.
        planView.show((Picture) m.getSelectedItem(), subscriber);
    }

    public void showWindow() {
        StamProperties p = StamProperties.getDefault();
        setSize(p.getDimension(StamProperties.MapsFrameSize, new Dimension(800, 600)));
        // With no stored position, the window opens relative to the given component.
        Point location = p.getPoint(StamProperties.MapsFramePosition, null);
        if (location == null) {
            setLocationRelativeTo(relative);
        } else {
            setLocation(location);
        }
        // showWindow may be called again, and opened keeps each window once.
        if (!opened.contains(this)) {
            opened.add(this);
        }
        setVisible(true);
        toFront();
    }

    /** Remembers the size and position, closes the window. */
    public void destroy() {
        // Only a window on screen stores its geometry. Closing one that was never shown leaves the
        // stored values as they are.
        if (isShowing()) {
            StamProperties p = StamProperties.getDefault();
            p.setDimension(StamProperties.MapsFrameSize, getSize());
            p.setPoint(StamProperties.MapsFramePosition, getLocation());
        }
        opened.remove(this);
        dispose();
    }
}
