/*
 * Lets the user manage the plan images of one subscriber, or of subscriber 0, and place markers of
 * input definitions on them. init fills the picture list and the definition combo, selects the
 * first picture and calls showSelected, which hands the selection to PlanView. PlanView reloads
 * the plan's objects and definitions from the DAOs on every show and paints each marker in a color
 * taken from EventsStorage. The add and remove handlers write through the DAOs first and only then
 * update the list model, the subscriber's picture collection and the view, so a DaoException
 * leaves that state unchanged. The loaded and readOnly flags together gate the buttons, so
 * setAccessControl can run before init.
 */
package SyriNia.Panels;

import DAO.DaoException;
import DAO.DefinitionDAO;
import DAO.PictureDAO;
import DAO.PictureObjectDAO;

import STAM.BaseObject.Definition;
import STAM.BaseObject.Picture;
import STAM.BaseObject.PictureObject;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Zdarzenie;
import STAM.Bundle;
import STAM.EventsStorage;
import STAM.StamProperties;

import SyriNia.myLedTable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Editor of the subscriber's plans (subscriber null or 0: the system map): a list of pictures with adding from a file
 * and removing (PictureDAO, together with the plan's objects), a preview of the plan with its objects; with object editing on, a click
 * on the plan puts the chosen input definition there (type "on a plan"), the right button removes an object.
 */
public class PicturesContainer extends JPanel {

    private static final Logger logger = Logger.getLogger(PicturesContainer.class.getName());
    /**
     * Fixed at construction; when false the definition combo is never filled and plan clicks are
     * ignored.
     */
    private final boolean editObjects;
    private Subscriber subscriber;
    /**
     * Remembered so init can re-apply it once the lists are filled, and checked again on each plan
     * click.
     */
    private boolean readOnly;
    /**
     * Set by init and never cleared; until then the add and remove buttons stay disabled whatever
     * readOnly says.
     */
    private boolean loaded;
    private final DefaultListModel<Picture> listModel = new DefaultListModel<>();
    private JList<Picture> jListPictures;
    private JScrollPane jScrollPaneList;
    private JScrollPane jScrollPanePlan;
    private JButton jButtonAdd;
    private JButton jButtonRemove;
    private JComboBox<Definition> jComboDefinition;
    private PlanView planView;

    public PicturesContainer(boolean editObjects) {
        this.editObjects = editObjects;
        initComponents();
        // loaded is still false here, so this disables both buttons.
        setAccessControl(false);
    }

    private void initComponents() {
        jListPictures = new JList<>(listModel);
        jListPictures.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Only the final selection event triggers a reload; each adjusting event would otherwise
        // re-query the DAOs through PlanView.show.
        jListPictures.addListSelectionListener(evt -> {
            if (!evt.getValueIsAdjusting()) {
                showSelected();
            }
        });
        jScrollPaneList = new JScrollPane(jListPictures);
        jButtonAdd = new JButton(Bundle.getString("Dodaj"));
        jButtonAdd.addActionListener(evt -> onAdd());
        jButtonRemove = new JButton(Bundle.getString("Usun"));
        jButtonRemove.addActionListener(evt -> onRemove());
        jComboDefinition = new JComboBox<>();
        // Stays hidden until init finds at least one picture-type definition; onPlanClicked treats
        // a hidden combo as editing being off.
        jComboDefinition.setVisible(false);
        jComboDefinition.setRenderer(new javax.swing.DefaultListCellRenderer() {
            @Override
            public java.awt.Component getListCellRendererComponent(JList<?> l, Object v, int i, boolean s, boolean f) {
                // Definitions are shown through PlanView.describe, not their toString; other
                // values, such as null from an empty model, pass through unchanged.
                return super.getListCellRendererComponent(l, v instanceof Definition ? PlanView.describe((Definition) v) : v, i, s, f);
            }
        });
        planView = new PlanView();
        planView.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                onPlanClicked(e);
            }
        });
        jScrollPanePlan = new JScrollPane(planView);

        // Two columns: the list with the buttons under it on the left at a fixed width of 180, and
        // the combo above the plan on the right; only the right column grows horizontally.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createSequentialGroup()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jScrollPaneList, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 180, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(layout.createSequentialGroup().add(jButtonAdd).add(jButtonRemove)))
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jComboDefinition, 0, 300, Short.MAX_VALUE)
                .add(jScrollPanePlan, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)));
        layout.setVerticalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jScrollPaneList, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jButtonAdd).add(jButtonRemove)))
            .add(layout.createSequentialGroup()
                .add(jComboDefinition, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jScrollPanePlan, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)));
    }

    private int getSubId() {
        // Both a null subscriber and the system map give 0, the key used for PictureDAO,
        // DefinitionDAO and the system-map notification.
        return subscriber == null ? 0 : subscriber.getId();
    }

    /** The subscriber's plans (null: the system map, subscriber 0) and its "on a plan" input definitions. */
    public void init(Subscriber subscriber) {
        this.subscriber = subscriber;
        listModel.clear();
        // For the system map the pictures come from the database; for a real subscriber they come
        // from its picture collection, which onAdd and onRemove keep in step.
        for (Picture p : subscriber == null ? new PictureDAO().list(0) : subscriber.getPictures().values()) {
            listModel.addElement(p);
        }
        DefaultComboBoxModel<Definition> defs = new DefaultComboBoxModel<>();
        // Only real subscribers (id above 0) get definitions, so for the system map the combo
        // stays empty and hidden, which also turns off object placing.
        if (editObjects && getSubId() > 0) {
            for (Definition d : new DefinitionDAO().list(getSubId())) {
                // Only picture-type definitions can be placed; a subscriber with three
                // definitions, one of them TYPE_PICTURE, yields a one-item combo.
                if (d.getType() == Definition.TYPE_PICTURE) {
                    defs.addElement(d);
                }
            }
        }
        jComboDefinition.setModel(defs);
        jComboDefinition.setVisible(defs.getSize() > 0);
        // Selecting index 0 already runs showSelected through the listener, but loaded is still
        // false at that point; the explicit call below repeats it with loaded set, and also clears
        // the view when the list is empty.
        if (!listModel.isEmpty()) {
            jListPictures.setSelectedIndex(0);
        }
        loaded = true;
        showSelected();
        // Re-applies the remembered mode now that loaded is true, which enables the buttons unless
        // the panel is read-only.
        setAccessControl(readOnly);
    }

    /** Read only: no adding, removing or placing of objects (always before init). */
    public void setAccessControl(boolean readOnly) {
        this.readOnly = readOnly;
        jButtonAdd.setEnabled(loaded && !readOnly);
        // Removing also needs a selected picture; the combo only needs writability, because init
        // manages its visibility.
        jButtonRemove.setEnabled(loaded && !readOnly && jListPictures.getSelectedValue() != null);
        jComboDefinition.setEnabled(!readOnly);
    }

    private void showSelected() {
        Picture p = jListPictures.getSelectedValue();
        // A null picture clears the plan; show re-reads the DAOs each time, so this is also how
        // the view refreshes after edits.
        planView.show(p, subscriber);
        jButtonRemove.setEnabled(loaded && !readOnly && p != null);
    }

    /** A change of the system map's plans is announced to the state board. */
    private void picturesChanged() {
        // Only changes to subscriber 0's plans are published, carrying the number of plans now in
        // the list.
        if (getSubId() == 0) {
            StamProperties.getDefault().firePropertyChange(StamProperties.SYSTEM_MAP_CHANGED, listModel.getSize());
        }
    }

    private void onAdd() {
        StamProperties prop = StamProperties.getDefault();
        // Opens in the last directory used, or in the working directory the first time.
        JFileChooser fc = new JFileChooser(prop.get(StamProperties.MapsPath, "."));
        fc.setFileFilter(new FileNameExtensionFilter(Bundle.getString("Plany"), "png", "jpg", "jpeg", "gif", "bmp"));
        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File f = fc.getSelectedFile();
        // The directory is remembered as soon as a file is chosen, even if naming is cancelled or
        // saving fails.
        prop.set(StamProperties.MapsPath, f.getParent());
        String name = JOptionPane.showInputDialog(this, Bundle.getString("Nazwa"), f.getName());
        // Cancelling the name dialog aborts; an empty name is accepted as given.
        if (name == null) {
            return;
        }
        try {
            // The whole file is read into memory; from here on the Picture returned by insert, not
            // the one built here, goes into the list and the subscriber's collection.
            Picture p = new PictureDAO().insert(new Picture(getSubId(), name, Files.readAllBytes(f.toPath())));
            if (subscriber != null) {
                subscriber.getPictures().add(p);
            }
            listModel.addElement(p);
            // Selecting the new picture runs showSelected and scrolls it into view.
            jListPictures.setSelectedValue(p, true);
            picturesChanged();
        } catch (IOException | DaoException ex) {
            logger.log(Level.WARNING, ex.getMessage(), ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), Bundle.getString("Nieudana_proba_zapisania_danych"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void onRemove() {
        Picture p = jListPictures.getSelectedValue();
        // Nothing happens without a selection or unless the user answers yes.
        if (p == null || JOptionPane.showConfirmDialog(this, p.getDescription(), Bundle.getString("Potwierdzenie_usuniecia"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            // Local state changes only after the database delete succeeds.
            new PictureDAO().delete(p);
            if (subscriber != null) {
                subscriber.getPictures().remove(p);
            }
            listModel.removeElement(p);
            // The removed picture was the selection, so this shows whatever the list now selects,
            // usually nothing, and updates the remove button.
            showSelected();
            picturesChanged();
        } catch (DaoException ex) {
            logger.log(Level.WARNING, ex.getMessage(), ex);
            JOptionPane.showMessageDialog(this, ex.getMessage(), Bundle.getString("Nieudana_proba_zapisania_danych"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Left button: a new object of the chosen definition; right: removing the object under the cursor. */
    private void onPlanClicked(MouseEvent e) {
        Picture p = jListPictures.getSelectedValue();
        // A hidden combo means there are no placeable definitions (system map, or none of the
        // picture type), so both placing and removing are off.
        if (!editObjects || readOnly || p == null || !jComboDefinition.isVisible()) {
            return;
        }
        try {
            if (SwingUtilities.isRightMouseButton(e)) {
                // The hit test uses the same half-size R as the painted marker; a right click on
                // empty space does nothing.
                PictureObject o = planView.objectAt(e.getX(), e.getY());
                if (o != null) {
                    new PictureObjectDAO().delete(o);
                }
            } else {
                Definition d = (Definition) jComboDefinition.getSelectedItem();
                if (d == null) {
                    return;
                }
                // The click coordinates are stored as they are: pixel positions on the unscaled
                // image drawn at the view's top left.
                new PictureObjectDAO().insert(new PictureObject(p, d, e.getX(), e.getY()));
            }
        } catch (DaoException ex) {
            logger.log(Level.WARNING, ex.getMessage(), ex);
        }
        showSelected();
    }

    /**
     * The plan with its objects; an object's color follows the subscriber's open events on that input
     * (the definition's identifier and input), like the LEDs of the state board.
     */
    public static class PlanView extends JPanel {

        /**
         * Marker radius in pixels, used for drawing, hit testing and the label offset.
         */
        private static final int R = 7;
        private Image image;
        private Subscriber subscriber;
        private final List<PictureObject> objects = new ArrayList<>();
        /**
         * Definitions by id, for looking up each object's current definition; filled only when the
         * plan has objects.
         */
        private final Map<Integer, Definition> definitions = new HashMap<>();

        public PlanView() {
            setBackground(Color.WHITE);
            // A non-null tooltip text registers the view with the tooltip manager, so the
            // getToolTipText override below is consulted.
            setToolTipText("");
        }

        /** Loads the picture, the plan's objects and the subscriber's definitions (from the database). */
        public void show(Picture p, Subscriber subscriber) {
            // Everything is reset first, so a null picture leaves an empty view with a 100x100
            // preferred size.
            this.subscriber = subscriber;
            objects.clear();
            definitions.clear();
            image = null;
            if (p != null) {
                image = new ImageIcon(p.getData()).getImage();
                int subId = subscriber == null ? 0 : subscriber.getId();
                // All of the subscriber's objects are fetched and then filtered by picture id, so
                // the cost grows with the subscriber's total objects, not just this plan's.
                for (PictureObject o : new PictureObjectDAO().list(subId)) {
                    if (o.getPicture().getId() == p.getId()) {
                        objects.add(o);
                    }
                }
                // Definitions are loaded only when there is something to label or color.
                if (!objects.isEmpty()) {
                    for (Definition d : new DefinitionDAO().list(subId)) {
                        definitions.put(d.getId(), d);
                    }
                }
            }
            // revalidate is needed because the preferred size follows the image, so the scroll
            // pane adjusts its extent.
            revalidate();
            repaint();
        }

        static String describe(Definition d) {
            // Zone is padded to two digits, so zone 5 appears as 05; the input number is unpadded.
            return String.format("%s  %s %02d  %s %d  %s", d.getIdentifier().getIdentifierAsString(), Bundle.getString("Strefa"),
                    d.getSS(), Bundle.getString("Wejscie"), d.getCCC(), d.getText());
        }

        PictureObject objectAt(int x, int y) {
            for (PictureObject o : objects) {
                // The first match in list order wins; a point within R on both axes counts, which
                // is a square, so clicks just outside the drawn circle's corners still hit.
                if (Math.abs(o.getX() - x) <= R && Math.abs(o.getY() - y) <= R) {
                    return o;
                }
            }
            return null;
        }

        private Color colorOf(Definition d) {
            // Priority is alarm over trouble over arming: the arming and trouble loops keep
            // scanning and the later one overwrites, while an alarm returns at once. An input with
            // an open trouble and an alarm paints ALARM; one with only an arming event paints
            // ZONE.
            Color c = myLedTable.OK;
            // An object whose definition is not among the loaded definitions is shown in the OK
            // color.
            if (d == null) {
                return c;
            }
            Subscriber s = subscriber;
            // Copies of the storage collections are iterated, not the collections themselves,
            // while painting.
            for (Zdarzenie z : new ArrayList<>(EventsStorage.getInstance().getArms(s))) {
                if (matches(z, d)) {
                    c = myLedTable.ZONE;
                }
            }
            for (Zdarzenie z : new ArrayList<>(EventsStorage.getInstance().getTroubles(s))) {
                if (matches(z, d)) {
                    c = myLedTable.TROUBLE;
                }
            }
            for (Zdarzenie z : new ArrayList<>(EventsStorage.getInstance().getAlarms(s))) {
                if (matches(z, d)) {
                    return myLedTable.ALARM;
                }
            }
            return c;
        }

        private static boolean matches(Zdarzenie z, Definition d) {
            // An event matches when both its identifier number and its input number equal the
            // definition's; the zone is not compared.
            return z.getIdent() == d.getIdentifier().getIdentifier() && z.getCCC() == d.getCCC();
        }

        @Override
        public String getToolTipText(MouseEvent e) {
            PictureObject o = objectAt(e.getX(), e.getY());
            // No tooltip when the cursor is not over an object or the object's definition is not
            // loaded.
            Definition d = o == null ? null : definitions.get(o.getDefinition().getId());
            return d == null ? null : describe(d);
        }

        @Override
        public Dimension getPreferredSize() {
            // The view takes the image's natural size, so the scroll pane scrolls the plan rather
            // than scaling it.
            return image == null ? new Dimension(100, 100) : new Dimension(image.getWidth(null), image.getHeight(null));
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (image != null) {
                g.drawImage(image, 0, 0, this);
            }
            for (PictureObject o : objects) {
                Definition d = definitions.get(o.getDefinition().getId());
                // colorOf queries EventsStorage for each object on every repaint, so the colors
                // are current as of the last paint.
                g.setColor(colorOf(d));
                g.fillOval(o.getX() - R, o.getY() - R, 2 * R, 2 * R);
                g.setColor(Color.BLACK);
                g.drawOval(o.getX() - R, o.getY() - R, 2 * R, 2 * R);
                if (d != null) {
                    // The label sits right of the marker with its baseline 4 pixels below the
                    // center.
                    g.drawString(d.getText(), o.getX() + R + 2, o.getY() + 4);
                }
            }
        }
    }
}
