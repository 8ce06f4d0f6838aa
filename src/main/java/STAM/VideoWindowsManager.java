/*
 * Keeps one video verification frame per event, keyed by the event's index, so a repeat request
 * for the same event raises the existing frame instead of opening a second one. openWindow builds
 * the frame with a read-only device table and takes its size and place from the stored
 * StamProperties values. The frame writes those values back whenever it is resized or moved, and
 * it drops its map entry once it is closed. The device list is read on a separate thread, and its
 * rows are then added on the Swing event thread. destroy disposes every open frame.
 */
package STAM;

import DAO.VavIndexDAO;

import STAM.BaseObject.ViverDevice;
import STAM.BaseObject.Zdarzenie;

import SyriNia.Frame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * The video verification windows, one an event: the event and the video devices (Viver) of its
 * subscriber to look at. The last size and place of a window are kept.
 */
public class VideoWindowsManager {

    /**
     * Created lazily by getDefault, under the class lock.
     */
    private static VideoWindowsManager instance;
    /**
     * Event index to open frame; the map itself is not synchronized.
     */
    private final HashMap<Integer, Frame> windows = new HashMap<>();

    public static synchronized VideoWindowsManager getDefault() {
        if (instance == null) {
            instance = new VideoWindowsManager();
        }
        return instance;
    }

    /** Brings the event's window to the front, or opens it (the devices are read off the event thread). */
    public void openWindow(final Zdarzenie event) {
        Frame w = windows.get(event.getIndex());
        // A frame for this event already exists: it is restored from minimized and brought to the
        // front rather than rebuilt.
        if (w != null) {
            w.setState(Frame.NORMAL);
            w.toFront();
            return;
        }
        final Frame frame = new Frame(Bundle.getString("Weryfikacja_wideo") + " - " + event.getText(),
                "Icony/camera.png", "Icony/camera.png");
        // The frame is registered before it is shown, so a call made while it is still being built
        // already finds it.
        windows.put(event.getIndex(), frame);
        // Dispose on close is what makes windowClosed fire, and windowClosed is what removes the
        // map entry.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        final DefaultTableModel model = new DefaultTableModel(new Object[]{Bundle.getString("ID"),
            Bundle.getString("Identyfikator"), Bundle.getString("Login")}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        frame.add(new JLabel(event.getSystemTime() + "  " + event.getText()), BorderLayout.PAGE_START);
        frame.add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        StamProperties prop = StamProperties.getDefault();
        // The stored values are shared by all video frames; 500x300 at (100,100) applies only when
        // nothing is stored yet.
        frame.setSize(prop.getDimension(StamProperties.VideoFrameSize, new Dimension(500, 300)));
        frame.setLocation(prop.getPoint(StamProperties.VideoFramePosition, new Point(100, 100)));
        frame.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                StamProperties.getDefault().setDimension(StamProperties.VideoFrameSize, frame.getSize());
            }

            @Override
            public void componentMoved(ComponentEvent e) {
                StamProperties.getDefault().setPoint(StamProperties.VideoFramePosition, frame.getLocation());
            }
        });
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                windows.remove(event.getIndex());
            }
        });
        frame.setVisible(true);
        // The DAO call runs off the event thread so the frame shows at once; the table model is
        // then filled through invokeLater, since Swing models belong to the event thread.
        new Thread(() -> {
            final List<ViverDevice> devices = new ArrayList<>(new VavIndexDAO().list(event.getSubId()));
            SwingUtilities.invokeLater(() -> {
                for (ViverDevice d : devices) {
                    // A device without an identifier shows an empty cell.
                    model.addRow(new Object[]{d.getVAVId(),
                        d.getIdentifier() == null ? "" : d.getIdentifier().getIdentifierAsString(), d.getLogin()});
                }
            });
        }, "Video devices").start();
    }

    /** Closes every window (logout). */
    public void destroy() {
        // The loop walks a copy, so removals made by windowClosed do not touch the collection
        // being iterated.
        for (Frame w : new ArrayList<>(windows.values())) {
            w.dispose();
        }
        windows.clear();
    }
}
