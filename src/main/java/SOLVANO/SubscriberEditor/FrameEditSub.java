/*
 * Builds the subscriber editor window: a tabbed form for one subscriber's general data, plus
 * panels for plans, identifiers, notifications, shortcuts and SiaIp accounts. It can insert a new
 * subscriber, update a stored one or store the form as a pattern. Data comes in through
 * refreshInfo, which copies the held subscriber into the widgets, and goes out through
 * getSubFromForm, which copies that subscriber and overlays the widget values. Widget listeners
 * set two dirty flags, and dirtyForm combines them with a check of the whole form to decide
 * whether Save is enabled, while the pattern button is switched on its own. onSave chooses between
 * insertSub and updateSub, writes the area link and hands the stored object to the shared
 * StoreSubscriber. The readOnly flag decides which controls accessControl enables, whether opening
 * logs an edit event and whether closing releases the subscriber's lock.
 */
package SOLVANO.SubscriberEditor;

import DAO.AreaStore;
import DAO.EventDAO;
import DAO.StoreSubscriber;
import DAO.Subscriber2AreaDAO;
import DAO.SubscriberDAO;

import Java.Browser;

import STAM.BaseObject.Area;
import STAM.BaseObject.DBObjectFieldException;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Subscriber2Area;
import STAM.BaseObject.User;
import STAM.BaseObject.User2Area;
import STAM.Bundle;
import STAM.Calendar;
import STAM.Dokument;
import STAM.EditEvent;
import STAM.Factory;
import STAM.StamProperties;

import SyriNia.Frame;
import SyriNia.MyTextArea;
import SyriNia.PanelMessage;
import SyriNia.Panels.PicturesContainer;

import Util.Binary;
import Util.IntegerVerifier;

import XML.Lang;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Each instance edits the one Subscriber held in its subscriber field, and destroy takes the
 * instance out of the document's editor collection again.
 */
public final class FrameEditSub extends Frame {

    private final PicturesContainer panelMaps;
    private final PanelNotificationContainer notificationsPanel;
    private final PanelShortcuts shortcutsPanel;
    private final PanelSiaIp siaIpPanel;
    /**
     * Final but created in the constructor after initComponents, then hung into jScrollPane6,
     * which the layout has already placed.
     */
    private final MyTextArea jTextInformacjeDodatkowe;
    /**
     * Set when a general-data field changed since the last refresh or save; with dirtyArea it
     * decides in dirtyForm whether Save is enabled.
     */
    private boolean dirtySubscriber = false;
    /**
     * Set only by the area combo; kept apart from dirtySubscriber so onSave can restore each flag
     * on its own when a store is refused.
     */
    private boolean dirtyArea = false;
    /**
     * Not final: onSave replaces it with the saved copy and setSubscriber with an inserted one,
     * and refreshInfo always reads from whatever it holds now.
     */
    private Subscriber subscriber;
    /**
     * True when editing a stored subscriber and false for a new one; it picks insert or update in
     * onSave and enables tabs 1 and 2, and setSubscriber recomputes it from the number.
     */
    private boolean beditSub;
    /**
     * When true, every input is disabled, both save buttons are hidden, no edit event is logged
     * and destroy makes no lock call.
     */
    private boolean readOnly = true;
    private javax.swing.ButtonGroup buttonGroupPomijanie;
    private javax.swing.JButton jButton1;
    private javax.swing.JButton jButtonNowyAbonentZapisz;
    private javax.swing.JButton jButtonSubDefault;
    private javax.swing.JCheckBox jCheckBoxPominAwarie;
    private javax.swing.JCheckBox jCheckBoxProstaObsl;
    private javax.swing.JComboBox<STAM.BaseObject.Subscriber.State> jComboBoxActive;
    private javax.swing.JComboBox jComboBoxArea;
    private javax.swing.JComboBox jComboPriorytet;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabelAdres;
    private javax.swing.JLabel jLabelID;
    private javax.swing.JLabel jLabelInformacjeDodatkowe;
    private javax.swing.JLabel jLabelMapUrl;
    private javax.swing.JLabel jLabelNazwa;
    private javax.swing.JLabel jLabelNumber;
    private javax.swing.JLabel jLabelPominCzas;
    private javax.swing.JLabel jLabelPriorytet;
    private javax.swing.JLabel jLabelTelefon;
    private javax.swing.JLabel jLabelWarning;
    private javax.swing.JLabel jLabelInstalator;
    private javax.swing.JPanel jPanel10;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel29;
    /**
     * Identifiers tab; filled in init and setSubscriber and refreshed after every save.
     */
    private PanelIdentContainer jPanelIdent;
    private javax.swing.JPanel jPanelMaps;
    private javax.swing.JPanel jPanelNewSub;
    private javax.swing.JPanel jPanelNotifications;
    private javax.swing.JPanel jPanelOgolne;
    private javax.swing.JPanel jPanelOmit;
    private javax.swing.JPanel jPanelShortcuts;
    private javax.swing.JPanel jPanelSiaIp;
    private javax.swing.JRadioButton jRadioButtonPomin1;
    private javax.swing.JRadioButton jRadioButtonPomin2;
    private javax.swing.JRadioButton jRadioButtonPomin3;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane6;
    private javax.swing.JTabbedPane jTabAbonent;
    private javax.swing.JTextField jTextAdres;
    private javax.swing.JTextField jTextInstalator;
    private javax.swing.JTextField jTextID;
    private javax.swing.JTextField jTextMapUrl;
    private javax.swing.JTextField jTextNazwa;
    private javax.swing.JTextField jTextNumber;
    private javax.swing.JTextField jTextPominCzas;
    private javax.swing.JTextField jTextTelefon;

    /**
     * The edit argument says the subscriber is already stored. Order matters here: initComponents
     * must run before any widget is touched, the combos are filled before refreshInfo selects from
     * them, and the document listener is attached last so the constructor's own filling does not
     * count as a change.
     */
    public FrameEditSub(Subscriber subscriber, Dokument m_Doc, boolean edit, boolean readOnly) {
        super("", "Icony/Frame/frameSub.png", "Icony/mainSub.png");
        this.readOnly = readOnly;
        this.subscriber = subscriber;
        beditSub = edit;
        panelMaps = new PicturesContainer(true);
        // The notifications panel gets its data here, so a new subscriber that never goes through
        // init still shows it.
        notificationsPanel = new PanelNotificationContainer();
        notificationsPanel.setNotifications(subscriber.getNotifications());

        initComponents();
        // Area choice is allowed only under a regionalization license; accessControl later also
        // requires write access.
        jComboBoxArea.setEnabled(Factory.getLicense().isRegionalization());

        jTextInformacjeDodatkowe = new MyTextArea();
        jTextInformacjeDodatkowe.setColumns(20);
        Font baseFont = jTextInformacjeDodatkowe.getFont();
        // Monospaced font keeping the original style and size, so the five-column tab stops line
        // up.
        jTextInformacjeDodatkowe.setFont(new Font("Courier New", baseFont.getStyle(), baseFont.getSize()));
        jTextInformacjeDodatkowe.setRows(5);
        jTextInformacjeDodatkowe.setTabSize(5);
        jTextInformacjeDodatkowe.setEnabled(true);

        // The state combo lists every Subscriber.State in enum order; refreshInfo selects by value
        // and getSubFromForm reads back by index.
        jComboBoxActive.setModel(new DefaultComboBoxModel<>(Subscriber.State.values()));

        // Shared by the info area and the map field; any insert, removal or attribute change marks
        // both the subscriber and the pattern as changed.
        javax.swing.event.DocumentListener listener = new javax.swing.event.DocumentListener() {
            private void setDirty() {
                dirtySubForm(true);
                dirtySubPatternForm(true);
            }

            @Override
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                setDirty();
            }

            @Override
            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                setDirty();
            }

            @Override
            public void changedUpdate(javax.swing.event.DocumentEvent e) {
                setDirty();
            }
        };

        jScrollPane6.setViewportView(jTextInformacjeDodatkowe);

        jPanelMaps.add(panelMaps);
        jPanelNotifications.add(notificationsPanel);
  
        shortcutsPanel = new PanelShortcuts();
        shortcutsPanel.setShortcuts(subscriber.getShortcuts());
       
       jPanelShortcuts.add(shortcutsPanel);

        siaIpPanel = new PanelSiaIp();
        siaIpPanel.setSiaIpAccounts(subscriber.getSiaIpAccounts());
        jPanelSiaIp.add(siaIpPanel);

        setHelp();
        // Size and position come from the values saved by formComponentResized and
        // formComponentMoved; a first start uses 1060 x 770 at (0, 0).
        setSize(StamProperties.getDefault().getDimension("Subscriber_editor_size", new Dimension(1060, 770)));
        setLocation(StamProperties.getDefault().getPoint("Subscriber_editor_position", new Point()));
        setVerify();
        SetMnemonic();

        // Fills priorities 0 to 9 and the operator's areas before refreshInfo tries to select from
        // them.
        initComboBox(m_Doc.getOperator());

        // The plans and identifiers tabs stay disabled for a new subscriber until a save gives it
        // a positive number.
        showPanels(beditSub);

        // A stored subscriber goes through init, which logs the edit, fills the sub-panels and
        // shows the frame; a new one is only shown.
        if (beditSub) {
            init();
        } else {
            setVisible(true);
        }
        // setVisible only queues the show, so the form can be filled here while the frame is still
        // hidden.
        refreshInfo();
        // refreshInfo changes combos, radios and the check box, whose item listeners switch the
        // pattern button on; this turns it off again, while refreshInfo itself already cleared
        // Save.
        dirtySubPatternForm(false);

        // Attached only now, so the setText calls in the refreshInfo above did not fire it.
        jTextInformacjeDodatkowe.getDocument().addDocumentListener(listener);
        jTextMapUrl.getDocument().addDocumentListener(listener);

    }

    /**
     * Removes the frame from the document's editor collection and closes it. Unless the client
     * thread has finished, a writable frame then releases the subscriber's lock through
     * SubscriberDAO. The window-closing event reaches it as well as outside callers.
     */
    @Override
    public void destroy() {
        Factory.getDocument().getVFrameEditSub().remove(this);
        if (isShowing()) {
            dispose();
        }
        // With the client thread finished, it returns after the first close and makes no lock
        // call.
        if (Factory.getThreadClient().isFinished()) {
            return;
        }

        if (!readOnly) {
            SubscriberDAO sDAO = new SubscriberDAO();
            sDAO.lockSubscriber(false, subscriber.getId());
        }
        dispose();
    }

    /**
     * Indexes follow the tab order built in initComponents: 1 is the plans tab and 2 the
     * identifiers tab, while tabs 0, 3, 4 and 5 stay enabled.
     */
    private void showPanels(boolean enabled) {
        jTabAbonent.setEnabledAt(1, enabled);
        jTabAbonent.setEnabledAt(2, enabled);

    }

    /**
     * The title is the localized label and the subscriber name joined as "label: name";
     * refreshInfo calls this each time, so a rename shows after saving.
     */
    private void setTitle() {
        String t = Lang.getText("panel_ogolne", "abonent");

        String title = String.format("%1$s: %2$s", t, subscriber.getName());
        setTitle(title);
    }

    /**
     * Creates every widget, wires its listeners to the dirty handlers and lays out the general
     * tab; showPanels and SetMnemonic index into the tab order set here.
     */
    private void initComponents() {
        buttonGroupPomijanie = new javax.swing.ButtonGroup();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTabAbonent = new javax.swing.JTabbedPane();
        jPanelOgolne = new javax.swing.JPanel();
        jPanelNewSub = new javax.swing.JPanel();
        jLabelNazwa = new javax.swing.JLabel();
        jTextNazwa = new javax.swing.JTextField();
        jLabelAdres = new javax.swing.JLabel();
        jTextAdres = new javax.swing.JTextField();
        jLabelTelefon = new javax.swing.JLabel();
        jTextTelefon = new javax.swing.JTextField();
        jLabelInstalator = new javax.swing.JLabel();
        jTextInstalator = new javax.swing.JTextField();
        jLabelInformacjeDodatkowe = new javax.swing.JLabel();
        jScrollPane6 = new javax.swing.JScrollPane();
        jPanel2 = new javax.swing.JPanel();
        jTextNumber = new javax.swing.JTextField();
        jLabelNumber = new javax.swing.JLabel();
        jLabelID = new javax.swing.JLabel();
        jTextID = new javax.swing.JTextField();
        jLabelPriorytet = new javax.swing.JLabel();
        jComboPriorytet = new javax.swing.JComboBox<>();
        jComboBoxActive = new javax.swing.JComboBox<>();
        jComboBoxArea = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        jLabelMapUrl = new javax.swing.JLabel();
        jTextMapUrl = new javax.swing.JTextField();
        jButton1 = new javax.swing.JButton();
        jPanel29 = new javax.swing.JPanel();
        jPanelOmit = new javax.swing.JPanel();
        jLabelPominCzas = new javax.swing.JLabel();
        jRadioButtonPomin1 = new javax.swing.JRadioButton();
        jRadioButtonPomin2 = new javax.swing.JRadioButton();
        jRadioButtonPomin3 = new javax.swing.JRadioButton();
        jCheckBoxPominAwarie = new javax.swing.JCheckBox();
        jTextPominCzas = new javax.swing.JTextField();
        jCheckBoxProstaObsl = new javax.swing.JCheckBox();
        jPanel10 = new javax.swing.JPanel();
        jLabelWarning = new javax.swing.JLabel();
        jButtonSubDefault = new javax.swing.JButton();
        jButtonNowyAbonentZapisz = new javax.swing.JButton();
        jPanelMaps = new javax.swing.JPanel();
        jPanelIdent = new PanelIdentContainer();
        jPanelNotifications = new javax.swing.JPanel();
        jPanelShortcuts = new javax.swing.JPanel();
        jPanelSiaIp=new javax.swing.JPanel();

        // Closing disposes the frame, and the windowClosing listener below still runs destroy for
        // the bookkeeping and the lock.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setLocationByPlatform(true);
        // Size and position changes are stored as they happen, so the next editor opens with the
        // same bounds.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            @Override
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }

            @Override
            public void componentMoved(java.awt.event.ComponentEvent evt) {
                formComponentMoved(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanelOgolne.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanelOgolne.setFocusCycleRoot(true);
        jPanelOgolne.setLayout(new java.awt.BorderLayout(5, 5));

        jPanelNewSub.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

        // Labels come from resources/Bundle; a missing key throws MissingResourceException while
        // the frame is being built.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("resources/Bundle"); // NOI18N
        jLabelNazwa.setText(bundle.getString("Nazwa")); // NOI18N

        // Each text field marks the form changed on every typed key; setText calls from code do
        // not fire key listeners.
        jTextNazwa.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {
                onDirtySubForm(evt);
            }
        });

        jLabelAdres.setText(bundle.getString("Adres")); // NOI18N

        jTextAdres.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {
                onDirtySubForm(evt);
            }
        });

        jLabelTelefon.setText(bundle.getString("Telefon")); // NOI18N

        jTextTelefon.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {
                onDirtySubForm(evt);
            }
        });

        jLabelInstalator.setText(bundle.getString("Instalator")); // NOI18N

        jTextInstalator.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {
                onDirtySubForm(evt);
            }
        });

        jLabelInformacjeDodatkowe.setText(bundle.getString("Informacje_dodatkowe")); // NOI18N
        jLabelInformacjeDodatkowe.setAutoscrolls(true);

        // The number starts read-only with 0; a double click on a stored subscriber makes it
        // editable, see jTextNumberMouseClicked.
        jTextNumber.setEditable(false);
        jTextNumber.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        jTextNumber.setText("0");
        jTextNumber.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent evt) {
                jTextNumberFocusLost(evt);
            }
        });
        jTextNumber.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jTextNumberMouseClicked(evt);
            }
        });
        jTextNumber.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {
                onDirtySubForm(evt);
            }
        });

        jLabelNumber.setText(bundle.getString("Lp")); // NOI18N

        jLabelID.setText(bundle.getString("ID")); // NOI18N

        // The ID is for display only and never takes focus; refreshInfo writes it zero-padded to
        // eight digits.
        jTextID.setEditable(false);
        jTextID.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        jTextID.setText("00000000");
        jTextID.setEnabled(false);
        jTextID.setFocusable(false);

        jLabelPriorytet.setText(bundle.getString("Priorytet")); // NOI18N

        // Disabled until accessControl enables it for a writable frame; ten rows fit the ten
        // priorities 0 to 9.
        jComboPriorytet.setMaximumRowCount(10);
        jComboPriorytet.setEnabled(false);
        jComboPriorytet.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onDirtySubForm(evt);
            }
        });

        // An item change fires once for the deselected item and once for the selected one, and
        // each call only sets the same flags again.
        jComboBoxActive.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onDirtySubForm(evt);
            }
        });

        // The first row holds the ID, the priority label and the priority combo; the second row
        // holds the number and the state combo.
        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jLabelID)
                .add(jLabelNumber))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                .add(jPanel2Layout.createSequentialGroup()
                .add(jTextID, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabelPriorytet)
                .add(18, 18, 18)
                .add(jComboPriorytet, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(jPanel2Layout.createSequentialGroup()
                .add(jTextNumber, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jComboBoxActive, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabelID, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jTextID, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jLabelPriorytet, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jComboPriorytet, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabelNumber, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jTextNumber, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jComboBoxActive, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(0, 0, Short.MAX_VALUE))
        );

        // An area change sets the area flag, not the subscriber flag.
        jComboBoxArea.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                jComboBoxAreaItemStateChanged(evt);
            }
        });

        jLabel1.setText(bundle.getString("Rejon")); // NOI18N

        jLabelMapUrl.setText(bundle.getString("Lokalizacja")); // NOI18N

        // Typing in the map field goes to an empty handler; its changes are caught by the document
        // listener added in the constructor.
        jTextMapUrl.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyTyped(java.awt.event.KeyEvent evt) {
                jTextMapUrlonDirtySubForm(evt);
            }
        });

        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/maps-and-flags-16.png"))); // NOI18N
        // Opens the map field text with Browser.open exactly as typed, while getSubFromForm stores
        // it trimmed.
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // The labels form one column and the fields another; the map field shares its row with the
        // browser button, and the info area spans the width below.
        org.jdesktop.layout.GroupLayout jPanelNewSubLayout = new org.jdesktop.layout.GroupLayout(jPanelNewSub);
        jPanelNewSub.setLayout(jPanelNewSubLayout);
        jPanelNewSubLayout.setHorizontalGroup(
                jPanelNewSubLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanelNewSubLayout.createSequentialGroup()
                .add(6, 6, 6)
                .add(jLabelInformacjeDodatkowe)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(jPanelNewSubLayout.createSequentialGroup()
                .add(jPanelNewSubLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanelNewSubLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelNewSubLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jLabelInstalator)
                .add(jLabelNazwa)
                .add(jLabel1)
                .add(jLabelAdres)
                .add(jLabelTelefon)
                .add(jLabelMapUrl))
                .add(18, 18, 18)
                .add(jPanelNewSubLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jTextNazwa)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jTextAdres)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jTextTelefon)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, jTextInstalator)
                .add(jComboBoxArea, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanelNewSubLayout.createSequentialGroup()
                .add(jTextMapUrl)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jButton1))))
                .add(jPanelNewSubLayout.createSequentialGroup()
                .add(6, 6, 6)
                .add(jPanelNewSubLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jScrollPane6)
                .add(jPanelNewSubLayout.createSequentialGroup()
                .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 161, Short.MAX_VALUE)))))
                .addContainerGap())
        );
        jPanelNewSubLayout.setVerticalGroup(
                jPanelNewSubLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanelNewSubLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelNewSubLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabelNazwa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jTextNazwa, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelNewSubLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabelAdres, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jTextAdres, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelNewSubLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabelMapUrl)
                .add(jTextMapUrl, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jButton1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelNewSubLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabelTelefon, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jTextTelefon, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelNewSubLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jLabelInstalator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jTextInstalator, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelNewSubLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(jComboBoxArea, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabelInformacjeDodatkowe, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPanelOgolne.add(jPanelNewSub, java.awt.BorderLayout.CENTER);

        jPanel29.setBorder(javax.swing.BorderFactory.createTitledBorder(""));

        // Groups the omit radios, the failures box and the omit time; accessControl may remove its
        // enclosing panel.
        jPanelOmit.setBorder(javax.swing.BorderFactory.createTitledBorder(null, bundle.getString("Pomijanie"), javax.swing.border.TitledBorder.LEFT, javax.swing.border.TitledBorder.DEFAULT_POSITION)); // NOI18N

        jLabelPominCzas.setText(bundle.getString("Czas_pomijania_[1-30_min]")); // NOI18N

        // The three omit radios share one group, so at most one can be on; the first is on by
        // default.
        buttonGroupPomijanie.add(jRadioButtonPomin1);
        jRadioButtonPomin1.setSelected(true);
        jRadioButtonPomin1.setText(bundle.getString("Nic_nie_pomijaj")); // NOI18N
        jRadioButtonPomin1.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onDirtySubForm(evt);
            }
        });

        buttonGroupPomijanie.add(jRadioButtonPomin2);
        jRadioButtonPomin2.setText(bundle.getString("Pomijaj_dokladnie_ten_sam_kod")); // NOI18N
        jRadioButtonPomin2.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onDirtySubForm(evt);
            }
        });

        buttonGroupPomijanie.add(jRadioButtonPomin3);
        jRadioButtonPomin3.setText(bundle.getString("Pomijaj_kody_w_strefie")); // NOI18N
        jRadioButtonPomin3.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onDirtySubForm(evt);
            }
        });

        jCheckBoxPominAwarie.setText(bundle.getString("Pomijaj_awarie")); // NOI18N
        jCheckBoxPominAwarie.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onDirtySubForm(evt);
            }
        });

        // The default omit time of 2 lies inside the 1 to 30 bounds given to its verifier in
        // setVerify.
        jTextPominCzas.setText("2");

        org.jdesktop.layout.GroupLayout jPanelOmitLayout = new org.jdesktop.layout.GroupLayout(jPanelOmit);
        jPanelOmit.setLayout(jPanelOmitLayout);
        jPanelOmitLayout.setHorizontalGroup(
                jPanelOmitLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanelOmitLayout.createSequentialGroup()
                .add(jPanelOmitLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanelOmitLayout.createSequentialGroup()
                .add(4, 4, 4)
                .add(jPanelOmitLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jRadioButtonPomin1)
                .add(jRadioButtonPomin3)
                .add(jRadioButtonPomin2)))
                .add(jPanelOmitLayout.createSequentialGroup()
                .addContainerGap()
                .add(jCheckBoxPominAwarie))
                .add(jPanelOmitLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelOmitLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanelOmitLayout.createSequentialGroup()
                .add(6, 6, 6)
                .add(jTextPominCzas, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 40, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(jLabelPominCzas))))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelOmitLayout.setVerticalGroup(
                jPanelOmitLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanelOmitLayout.createSequentialGroup()
                .add(2, 2, 2)
                .add(jRadioButtonPomin1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jRadioButtonPomin2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jRadioButtonPomin3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jCheckBoxPominAwarie)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabelPominCzas, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jTextPominCzas, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jCheckBoxPominAwarie.getAccessibleContext().setAccessibleName("Pomijaj wszystkie awarie");

        jCheckBoxProstaObsl.setText(bundle.getString("Prosta_obsluga")); // NOI18N
        jCheckBoxProstaObsl.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                onDirtySubForm(evt);
            }
        });

        // jPanel29 wraps the omit panel and the easy-handle box, and accessControl removes this
        // whole panel for users without the right to edit omitting.
        org.jdesktop.layout.GroupLayout jPanel29Layout = new org.jdesktop.layout.GroupLayout(jPanel29);
        jPanel29.setLayout(jPanel29Layout);
        jPanel29Layout.setHorizontalGroup(
                jPanel29Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel29Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel29Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanelOmit, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel29Layout.createSequentialGroup()
                .add(6, 6, 6)
                .add(jCheckBoxProstaObsl)
                .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel29Layout.setVerticalGroup(
                jPanel29Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jPanel29Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelOmit, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jCheckBoxProstaObsl)
                .addContainerGap(135, Short.MAX_VALUE))
        );

        jPanelOgolne.add(jPanel29, java.awt.BorderLayout.EAST);

        jPanel10.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        // Red text: dirtyForm puts the validation message here and clears it once the form checks
        // out.
        jLabelWarning.setForeground(java.awt.Color.red);
        jPanel10.add(jLabelWarning);

        jButtonSubDefault.setText(bundle.getString("Zapisz_jako_wzorzec")); // NOI18N
        // Both buttons start disabled; dirtySubPatternForm and dirtyForm enable them.
        jButtonSubDefault.setEnabled(false);
        jButtonSubDefault.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSubDefaultActionPerformed(evt);
            }
        });
        jPanel10.add(jButtonSubDefault);

        jButtonNowyAbonentZapisz.setText(bundle.getString("Zapisz")); // NOI18N
        jButtonNowyAbonentZapisz.setEnabled(false);
        jButtonNowyAbonentZapisz.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNowyAbonentZapiszActionPerformed(evt);
            }
        });
        jPanel10.add(jButtonNowyAbonentZapisz);

        jPanelOgolne.add(jPanel10, java.awt.BorderLayout.SOUTH);

        jTabAbonent.addTab(bundle.getString("Ogolne"), jPanelOgolne); // NOI18N

        jPanelMaps.setLayout(new javax.swing.BoxLayout(jPanelMaps, javax.swing.BoxLayout.LINE_AXIS));
        jTabAbonent.addTab(bundle.getString("Plany"), jPanelMaps); // NOI18N

        jPanelIdent.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanelIdent.setFocusCycleRoot(true);
        jPanelIdent.setLayout(new BoxLayout(jPanelIdent, BoxLayout.LINE_AXIS));
        // The identifiers tab is index 2, which showPanels disables for a new subscriber.
        jTabAbonent.addTab(bundle.getString("Identyfikatory"), jPanelIdent);

        jPanelNotifications.setLayout(new javax.swing.BoxLayout(jPanelNotifications, javax.swing.BoxLayout.LINE_AXIS));
        jTabAbonent.addTab(bundle.getString("Powiadomienia"), jPanelNotifications);

        jPanelShortcuts.setLayout(new javax.swing.BoxLayout(jPanelShortcuts, javax.swing.BoxLayout.LINE_AXIS));
        jTabAbonent.addTab(bundle.getString("Shortcuts"), jPanelShortcuts);
        
        jPanelSiaIp.setLayout(new javax.swing.BoxLayout(jPanelSiaIp, javax.swing.BoxLayout.LINE_AXIS));
        jTabAbonent.addTab(bundle.getString("SiaIp"), jPanelSiaIp);

        // The tabs sit in a scroll pane, so a window smaller than the form can still be scrolled.
        jScrollPane2.setViewportView(jTabAbonent);

        getContentPane().add(jScrollPane2, java.awt.BorderLayout.CENTER);

        // pack applies preferred sizes; the constructor's setSize replaces the size afterwards.
        pack();
    }

    private void jButtonSubDefaultActionPerformed(java.awt.event.ActionEvent evt) {
        onSavePatternSub();
    }

    private void jButtonNowyAbonentZapiszActionPerformed(java.awt.event.ActionEvent evt) {
        onSave();
    }

    /**
     * DISPOSE_ON_CLOSE already closes the window; destroy adds the bookkeeping and the lock
     * release.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        destroy();
    }

    /**
     * Leaving the number field ends its edit mode and marks the form changed even when the value
     * is unchanged.
     */
    private void jTextNumberFocusLost(java.awt.event.FocusEvent evt) {
        jTextNumber.setEditable(false);
        dirtySubForm(true);
    }

    /**
     * Works only for a stored subscriber (id not 0) and only on a double click. With text present
     * the field becomes editable. With it empty the user is asked to confirm, and on yes the form
     * is written through updateSub, where getSubFromForm keeps the subscriber's own number because
     * the text is empty. This write leaves the dirty flags and the area link alone.
     */
    private void jTextNumberMouseClicked(java.awt.event.MouseEvent evt) {
        if (subscriber.getId() == 0) {
            return;
        }

        if (evt.getClickCount() == 2 && !jTextNumber.getText().isEmpty()) {
            jTextNumber.setEditable(true);
        }
        if (evt.getClickCount() == 2 && jTextNumber.getText().isEmpty()) {
            int result = JOptionPane.showConfirmDialog(this, Lang.getText("komunikat", "messSub_2"), Bundle.getString("Potwierdzenie_przywrocenia"), JOptionPane.YES_NO_OPTION);
            if (result == JOptionPane.YES_OPTION) {
                Subscriber nSub = getSubFromForm();
                updateSub(nSub);
            }
        }
    }

    /**
     * Item-event overload, used by combos, radios and check boxes; it sets the subscriber flag and
     * switches the pattern button on.
     */
    private void onDirtySubForm(java.awt.event.ItemEvent evt) {
        dirtySubForm(true);
        dirtySubPatternForm(true);
    }

    /**
     * Key-event overload for the text fields, with the same effect as the item version.
     */
    private void onDirtySubForm(java.awt.event.KeyEvent evt) {
        dirtySubForm(true);
        dirtySubPatternForm(true);
    }

    /**
     * Runs on first open: refills the form now that the document listener is attached, applies the
     * read-only state and brings the frame forward.
     */
    private void formWindowOpened(java.awt.event.WindowEvent evt) {
        refreshInfo();
        // filling the info and map fields fired their document listeners: nothing has changed yet
        dirtySubPatternForm(false);
        accessControl();
        toFront();

    }

    /**
     * The isShowing guard keeps the constructor's setSize and setLocation, made before the frame
     * shows, from being stored.
     */
    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        if (!isShowing()) {
            return;
        }
        StamProperties.getDefault().setDimension("Subscriber_editor_size", getSize());
    }

    private void formComponentMoved(java.awt.event.ComponentEvent evt) {
        if (!isShowing()) {
            return;
        }
        StamProperties.getDefault().setPoint("Subscriber_editor_position", getLocation());
    }

    /**
     * An area change counts for both the subscriber's area link and the pattern.
     */
    private void jComboBoxAreaItemStateChanged(java.awt.event.ItemEvent evt) {
        dirtyArea(true);
        dirtySubPatternForm(true);
    }

    private void jTextMapUrlonDirtySubForm(java.awt.event.KeyEvent evt) {

    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        Browser.open(this, jTextMapUrl.getText());
    }

    /**
     * Prepares a stored subscriber before showing it. A negative number leads to a store through
     * updateSub, and the number is then reloaded from the DAO copy with the same id. A writable
     * frame logs an edit event for the current user. Each sub-panel then gets the subscriber's
     * plans, notifications, shortcuts, SiaIp accounts and identifiers.
     */
    public void init() {

        if (subscriber.getNumber() < 0) {
            updateSub(subscriber);
            subscriber.setNumber(new SubscriberDAO().get(subscriber.getId()).getNumber());
        }
        if (!readOnly) {
            EditEvent e = new EditEvent();
            e.setEditSub(subscriber, Factory.getUser());
            new EventDAO().insert_(e);

        }

        panelMaps.init(subscriber);
        notificationsPanel.setNotifications(subscriber.getNotifications());
   
        shortcutsPanel.setShortcuts(subscriber.getShortcuts());
   
        siaIpPanel.setSiaIpAccounts(subscriber.getSiaIpAccounts());
        
        jPanelIdent.setIdentifiers(subscriber.getIdentifiers());
        setVisible(true);
    }

    /**
     * Every show or hide is queued with invokeLater, so the call returns before the frame changes,
     * and code right after setVisible(true) still sees it hidden. Showing also brings the frame to
     * the front.
     */
    @Override
    public void setVisible(final boolean b) {

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                FrameEditSub.super.setVisible(b);
                if (b) {
                    toFront();
                }
            }
        });

    }

    /**
     * Turns the pattern button off first, then saves in pattern mode; the Save flags are handled
     * inside onSave.
     */
    void onSavePatternSub() {
        dirtySubPatternForm(false);
        onSave(true);
    }

    private void onSave() {
        onSave(false);
    }

    /**
     * Saves the form. template=false stores the edited or new subscriber; template=true stores the
     * form as a pattern with id and number cleared. Validation errors show in a dialog and leave
     * the dirty flags untouched, because the throw happens before they are reset; a save that
     * stores nothing gives them back and keeps the form as the user left it.
     */
    private void onSave(boolean template) {
        try {
            Subscriber sub = getSubFromForm();
            sub.checkValidateFields();
            // Snapshot taken before clearing, so a refused insert or update can restore the exact
            // flags and leave Save enabled.
            boolean dirtySubscriber_ = dirtySubscriber;
            boolean dirtyArea_ = dirtyArea;
            // Cleared before storing; each call makes dirtyForm check the form again and disable
            // Save.
            dirtySubForm(false);
            dirtyArea(false);
            // With neither flag set nothing is stored, even when the pattern button was pressed;
            // the form is still refreshed from the held subscriber.
            if (dirtySubscriber_ || dirtyArea_) {

                AreaListObject ob = (AreaListObject) jComboBoxArea.getSelectedItem();
                // With no area selected (the subscriber's is not one of the operator's), it keeps its area.
                Area area = ob != null ? ob.area : subscriber.getArea();
                // Insert path for a new subscriber in normal mode; editing and every pattern save
                // take the update path below.
                if (!beditSub && !template) {
                    try {
                        // On InsertException nothing is stored and the frame keeps its old
                        // subscriber and the form. The message has already been shown by isUnique
                        // or insertSub.
                        Subscriber newSubscriber = insertSub(sub);

                        // insertSub returns the object it was given, so the frame now holds sub
                        // itself, and setSubscriber rebuilds the sub-panels and beditSub from it.
                        setSubscriber(newSubscriber);
                        // The area link is read back for the stored subscriber and pointed at the
                        // chosen area.
                        Subscriber2Area s2a = new Subscriber2AreaDAO().getSubscriberArea(sub);
                        s2a.setAreaId(area.getId()); // wybrany obszar wrzucamy do kolekcji
                        new Subscriber2AreaDAO().update(s2a);
                        newSubscriber.setSubscriber2Area(s2a);
                        StoreSubscriber.getDefault().setSubscriber(newSubscriber);
                    } catch (InsertException e) {
                        dirtySubForm(dirtySubscriber_);
                        dirtyArea(dirtyArea_);
                        return;
                    }
                } else {
                    if (!template) {
                        // Replaces the link built by getSubFromForm with the stored one for this
                        // subscriber, which then gets the chosen area id.
                        sub.setSubscriber2Area(new Subscriber2AreaDAO().getSubscriberArea(sub));
                    } else {
                        // A template carries id 0 and number 0, so it is not tied to any existing
                        // subscriber. It takes the pattern's own area link (subscriber id 0).
                        sub.setId(0);
                        sub.setNumber(0);
                        sub.setSubscriber2Area(new Subscriber2AreaDAO().getSubscriberArea(sub));
                    }
                    Subscriber2Area s2a = sub.getSubscriber2Area();
                    s2a.setAreaId(area.getId()); // wybrany obszar wrzucamy do kolekcji
                    // A record refused as not unique is not stored, nor is its area link.
                    if (!updateSub(sub)) {
                        dirtySubForm(dirtySubscriber_);
                        dirtyArea(dirtyArea_);
                        return;
                    }
                    // The link is written only after the subscriber update passed the uniqueness
                    // check.
                    new Subscriber2AreaDAO().update(s2a);
                    // The frame now holds the saved copy rather than the object it was opened
                    // with, and the shared store is pointed at the same copy. A pattern goes to
                    // the store only: the frame keeps the subscriber (and its area link) whose
                    // lock it releases.
                    if (!template) {
                        subscriber.setSubscriber2Area(s2a);
                        subscriber=sub;
                    }
                    StoreSubscriber.getDefault().setSubscriber(sub);
                
                }
            }
            // refreshInfo reloads the widgets from the held subscriber and clears both flags; the
            // identifiers panel is refreshed from it too.
            refreshInfo();
            jPanelIdent.setIdentifiers(subscriber.getIdentifiers());
        } catch (DBObjectFieldException ex) {
            javax.swing.JOptionPane.showMessageDialog(FrameEditSub.this, ex.getMessage());
        }

    }

    /**
     * Builds a new Subscriber by copying the held one and overlaying every general-tab widget, so
     * anything this tab does not show comes from that copy. The omit choice is packed into pass:
     * radio 1, 2 or 3 gives 1, 2 or 4, and the failures box adds 8, so radio 2 with failures gives
     * 2 | 8 = 10. dirtyForm calls this on every change.
     */
    private Subscriber getSubFromForm() {
        int pass = 0;
        if (jRadioButtonPomin1.isSelected()) {
            pass |= 1;
        } else if (jRadioButtonPomin2.isSelected()) {
            pass |= 2;
        } else if (jRadioButtonPomin3.isSelected()) {
            pass |= 4;
        }
        if (jCheckBoxPominAwarie.isSelected()) {
            pass |= 8;
        }

        // UWAGA dane z pola subscriber zostana skopiowane do obiektu tmp
        Subscriber sub = new Subscriber(subscriber);
        // An empty number field keeps the copied number; otherwise the text is parsed, so "00042"
        // becomes 42 and text that is not a whole number throws NumberFormatException.
        if (!jTextNumber.getText().isEmpty()) {
            sub.setNumber(Integer.parseInt(jTextNumber.getText()));
        }
        // Each call stamps the current time as the creation date, including the checks run by
        // dirtyForm.
        sub.setCreated(new Calendar()); // append creation date
        // The priority equals the combo index because initComboBox adds 0 to 9 in order.
        sub.setPriority(jComboPriorytet.getSelectedIndex());
        sub.setName(jTextNazwa.getText());
        sub.setAddress(jTextAdres.getText());
        sub.setPhoneNumber(jTextTelefon.getText());
        sub.setInstaller(jTextInstalator.getText());
        sub.setInfo(jTextInformacjeDodatkowe.getText());
        sub.setMapUrl(jTextMapUrl.getText().trim());

        // Read from the model by index; with no selection the index is -1 and DefaultComboBoxModel
        // returns null.
        Subscriber.State state = jComboBoxActive.getModel().getElementAt(jComboBoxActive.getSelectedIndex());

        sub.setState(state);
        sub.setPass(pass);
        // The omit time is parsed here without a check, so text that is not a number throws
        // NumberFormatException out of this method.
        sub.setPassTime(Integer.parseInt(jTextPominCzas.getText()));
        sub.setEasyHandle(jCheckBoxProstaObsl.isSelected());

       

        // With an area chosen, a new link holds its id and this copy's id; with none the link is
        // null and onSave falls back to the held subscriber's area.
        AreaListObject ob = (AreaListObject) jComboBoxArea.getSelectedItem();
        if (ob != null) {

            Subscriber2Area s = new Subscriber2Area();
            s.setAreaId(ob.area.getId());
            s.setSubscriberId(sub.getId());
            sub.setSubscriber2Area(s);
        } else {
            sub.setSubscriber2Area(null);
        }

        return sub;
    }

    /**
     * The DAO returns the clashing subscriber or null. On a clash, an error overlay naming that
     * subscriber goes on this frame's glass pane and false is returned, so the caller stops.
     */
    private boolean isUnique(Subscriber s) {
        Subscriber existing = new SubscriberDAO().isUnique(s);
        if (existing != null) {
            String head = java.util.ResourceBundle.getBundle("resources/Bundle").getString("Nieudana_proba_zapisania_danych");
            String mess = java.util.ResourceBundle.getBundle("resources/Bundle").getString("Istnieje_juz_abonent_o_liczbie_porzadkowej_%s");
            PanelMessage pm = new PanelMessage(head, String.format(mess, ": " + existing.getName()), PanelMessage.ERROR);
            pm.setGlassPane(FrameEditSub.this);
            pm.setHandleMouseEvents(true);
        }
        return existing == null;
    }

    /**
     * Checked signal that insertSub stored nothing; its text is only a tag, because the user
     * message has already been shown.
     */
    private static class InsertException extends Exception {

        public InsertException(String message) {
            super(message);
        }
    }

    /**
     * Returns its argument when the DAO reports 0. A result of 1 shows a demo warning and any
     * other value a save error; both, like a uniqueness clash, show an overlay and then throw
     * InsertException. An event for the new subscriber is logged only when the frame's subscriber
     * number is -1.
     */
    private Subscriber insertSub(Subscriber oSub) throws InsertException {
        if (!isUnique(oSub)) {
            throw new InsertException("not unique");
        }
        int error = new SubscriberDAO().insert(oSub);
        switch (error) {
            case 0:
                if (subscriber.getNumber() == -1) {
                    EditEvent e = new EditEvent();// rejestrowanie zdarzen
                    e.setNewSub(oSub, Factory.getUser());
                    new EventDAO().insert_(e);
                }

                return oSub; //success
            case 1: //wersja demo
                ResourceBundle bundle = java.util.ResourceBundle.getBundle("resources/Bundle");
                String head = bundle.getString("Nieudana_proba_zapisania_danych");
                String mess = bundle.getString("Wersja_demo");
                PanelMessage pm = new PanelMessage(head, mess, PanelMessage.WARNING);
                pm.setGlassPane(FrameEditSub.this);
                pm.setHandleMouseEvents(true);
                throw new InsertException("demo");
            default: //error
                PanelMessage pmError = new PanelMessage(Bundle.getString("Nieudana_proba_zapisania_danych"), Bundle.getString("Blad_zapisu"), PanelMessage.ERROR);
                pmError.setGlassPane(FrameEditSub.this);
                pmError.setHandleMouseEvents(true);
                throw new InsertException("error");
        }

    }

    /**
     * Swaps in a different subscriber and rebuilds every sub-panel from it; the same object
     * returns at once. A positive number counts as stored, so a number of 5 sets beditSub and
     * enables tabs 1 and 2, while 0 or below disables them.
     */
    private void setSubscriber(Subscriber s) {
        if (subscriber == s) {
            return; //jeżeli obiekty sa takie same w trupu
        }
        subscriber = s;
        panelMaps.init(subscriber);
        notificationsPanel.setNotifications(subscriber.getNotifications());
     
        shortcutsPanel.setShortcuts(subscriber.getShortcuts());
     
        siaIpPanel.setSiaIpAccounts(subscriber.getSiaIpAccounts());
        
        jPanelIdent.setIdentifiers(subscriber.getIdentifiers());
        if (subscriber.getNumber() > 0) {
            beditSub = true;
        } else {
            beditSub = false;
        }
        showPanels(beditSub);
    }

    /**
     * The update is skipped (apart from the overlay) when the record is not unique; then false.
     */
    private boolean updateSub(Subscriber s) {
        if (!isUnique(s)) {
            return false;
        }
        // The DAO update's outcome is not read; true only means the uniqueness check passed.
        new SubscriberDAO().update(s);
        return true;
    }

    /**
     * Sets the subscriber flag and checks again whether Save may be enabled.
     */
    private void dirtySubForm(boolean dirty) {
        dirtySubscriber = dirty;
        dirtyForm();
    }

    /**
     * Sets the area flag and checks again whether Save may be enabled.
     */
    private void dirtyArea(boolean dirty) {
        dirtyArea = dirty;
        dirtyForm();

    }

    /**
     * Checks a fresh copy of the form on every change: a failure shows its message in red and
     * blocks Save, and success clears the warning.
     */
    private void dirtyForm() {
        boolean canSave = false;
        try {
            Subscriber sub = getSubFromForm();
            sub.checkValidateFields();
            canSave = true;
            jLabelWarning.setText("");
        } catch (DBObjectFieldException ex) {
            jLabelWarning.setText(ex.getMessage());
        }
        // The | operator binds tighter than &&, so this reads canSave && (dirtySubscriber |
        // dirtyArea): a valid form with only the area changed enables Save, and an invalid one
        // never does.
        jButtonNowyAbonentZapisz.setEnabled(canSave && dirtySubscriber | dirtyArea);

    }

    /**
     * The pattern button has no flag of its own; its enabled state is the only record.
     */
    private void dirtySubPatternForm(boolean dirty) {
        jButtonSubDefault.setEnabled(dirty);

    }

    /**
     * Copies the held subscriber into every general-tab widget, then clears both dirty flags.
     * Selection changes made here fire item listeners and switch the pattern button on, so callers
     * that care turn it off afterwards.
     */
    public void refreshInfo() {
        setTitle();
        jComboBoxActive.setSelectedItem(subscriber.getState());
        // A priority outside 0 to 9 makes setSelectedIndex throw IllegalArgumentException.
        jComboPriorytet.setSelectedIndex(subscriber.getPriority());
        if (subscriber.getNumber() > 0) {
            // Positive numbers show as five digits, so 42 shows as 00042, while zero or a negative
            // number shows 0.
            jTextNumber.setText(String.format("%1$05d", (subscriber.getNumber())));
        } else {
            jTextNumber.setText("0");
        }
        jTextNazwa.setText(subscriber.getName());
        jTextAdres.setText(subscriber.getAddress());
        jTextTelefon.setText(subscriber.getPhoneNumber());
        jTextInstalator.setText(subscriber.getInstaller());
        jTextInformacjeDodatkowe.setText(subscriber.getInfo());
        jTextMapUrl.setText(subscriber.getMapsUrl());
        // The ID is zero-padded to eight digits, so 1234 shows as 00001234.
        jTextID.setText(String.format("%1$08d", subscriber.getId()));
        jCheckBoxProstaObsl.setSelected(subscriber.isEasyHandle());

        int pass = subscriber.getPass();
        Binary bp = new Binary(pass);
        // Checked against the same values that getSubFromForm ORs in: 8 for the failures box and
        // 1, 2 and 4 for the radios.
        if (bp.is(8)) {
            jCheckBoxPominAwarie.setSelected(true);
        } else {
            jCheckBoxPominAwarie.setSelected(false);
        }
        if (bp.is(1)) {
            jRadioButtonPomin1.setSelected(true);
        } else {
            jRadioButtonPomin1.setSelected(false);
        }
        if (bp.is(2)) {
            jRadioButtonPomin2.setSelected(true);
        } else {
            jRadioButtonPomin2.setSelected(false);
        }
        if (bp.is(4)) {
            jRadioButtonPomin3.setSelected(true);
        } else {
            jRadioButtonPomin3.setSelected(false);
        }

        jTextPominCzas.setText(Integer.toString(subscriber.getPassTime()));

        // Selects the row whose area id matches the subscriber's; with no match the selection
        // stays as it was, which is none on the first fill.
        ComboBoxModel model = jComboBoxArea.getModel();
        for (int i = 0; i < model.getSize(); i++) {
            AreaListObject o = (AreaListObject) model.getElementAt(i);
            Area area = subscriber.getArea();
            if (o.area.getId() == area.getId()) {
                jComboBoxArea.setSelectedIndex(i);
                break;
            }
        }
        // The flags are cleared last, after the item listeners above have set them.
        dirtySubForm(false);
        dirtyArea(false);

    }

    /**
     * Called when the window opens. A writable frame whose user lacks the right to edit omitting
     * loses the whole omit and easy-handle panel, while a read-only frame keeps it disabled. Every
     * input follows readOnly, the area combo also needs the regionalization license, and the two
     * save buttons are hidden rather than disabled.
     */
    private void accessControl() {
        if (!readOnly && !Factory.getUser().isEditOmit()) {
            jPanelOgolne.remove(jPanel29);
        }

        jRadioButtonPomin1.setEnabled(!readOnly);
        jRadioButtonPomin2.setEnabled(!readOnly);
        jRadioButtonPomin3.setEnabled(!readOnly);
        jCheckBoxPominAwarie.setEnabled(!readOnly);
        jTextNumber.setEnabled(!readOnly);

        jComboPriorytet.setEnabled(!readOnly);
        jTextNazwa.setEditable(!readOnly);
        jTextAdres.setEditable(!readOnly);
        jTextTelefon.setEditable(!readOnly);
        jTextInstalator.setEditable(!readOnly);
        jTextInformacjeDodatkowe.setEditable(!readOnly);
        jTextMapUrl.setEditable(!readOnly);
        jTextPominCzas.setEditable(!readOnly);

        jComboBoxActive.setEnabled(!readOnly);

        jCheckBoxProstaObsl.setEnabled(!readOnly);
        jComboBoxArea.setEnabled(!readOnly && Factory.getLicense().isRegionalization());
        jButtonNowyAbonentZapisz.setVisible(!readOnly);
        jButtonSubDefault.setVisible(!readOnly);
        panelMaps.setAccessControl(readOnly);
        notificationsPanel.setAccessControl(readOnly);
        jPanelIdent.setAccessControl(readOnly);
 

    }

    /**
     * Bounds of 0 to 99999 for the number, matching the five-digit display, and 1 to 30 for the
     * omit time.
     */
    private void setVerify() {
        jTextNumber.setInputVerifier(new IntegerVerifier(0, 99999, 2));
        jTextPominCzas.setInputVerifier(new IntegerVerifier(1, 30, 2));

    }

    /**
     * Priorities are the strings 0 to 9, so the index equals the value. Areas come from the
     * operator's area links, skipping id 0, and are looked up in AreaStore. Nothing is selected at
     * the end, so refreshInfo makes the choice.
     */
    private void initComboBox(User operator) {
        int i;

        for (i = 0; i < 10; i++) {
            jComboPriorytet.addItem(Integer.toString(i));
        }

        for (Iterator<User2Area> iterator = operator.getAreas().iterator(); iterator.hasNext();) {
            int areaId = iterator.next().getAreaId();
            if (areaId != 0) {
                Area area = AreaStore.getDefault().findById(areaId);
                jComboBoxArea.addItem(new AreaListObject(area));
            }
        }
        jComboBoxArea.setSelectedIndex(-1);
    }

    /**
     * Combo row wrapping an Area; toString gives the visible name, while refreshInfo and onSave
     * match and read rows by area id.
     */
    private class AreaListObject { //element listy o nazwie area

        private Area area;

        public AreaListObject(Area area) {
            this.area = area;
        }

        @Override
        public String toString() {
            return area.getName();
        }
    }

    /**
     * The frame, the general tab and the plans panel each get their own help id.
     */
    private void setHelp() {
        setHelpID("subscriber.main");
        Dokument.setHelp(jPanelOgolne, "subscriber.info");
        Dokument.setHelp(panelMaps, "subscriber.maps");

    }

    /**
     * Mnemonic Z for Save and 1 to 3 for the first three tabs, in the order built in
     * initComponents.
     */
    private void SetMnemonic() {
        jButtonNowyAbonentZapisz.setMnemonic(KeyEvent.VK_Z);
        jTabAbonent.setMnemonicAt(0, KeyEvent.VK_1);
        jTabAbonent.setMnemonicAt(1, KeyEvent.VK_2);
        jTabAbonent.setMnemonicAt(2, KeyEvent.VK_3);
    }

    /**
     * Finds the editor that contains a component; it gives null when the component has no window
     * and throws ClassCastException when that window is not a FrameEditSub.
     */
    public static FrameEditSub getFrameEditSubInstance(java.awt.Component c) {
        return (FrameEditSub) SwingUtilities.getWindowAncestor(c);
    }

}
