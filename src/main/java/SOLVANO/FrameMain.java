/*
 * Builds and runs the application's main window. It is a borderless strip, as wide as getMaxSize
 * allows and DEFAULT_HEIGHT tall, that snaps to the top or bottom screen edge and remembers that
 * edge under the "MainFramePosition" property. The toolbar buttons open the other frames and
 * dialogs, and three counter buttons show event counts read from EventsStorage. The window also
 * holds operator and server labels, a clock, three progress bars and a row of card views built
 * from CardModel. Event changes arrive through an EventsStorage listener that calls refreshButton,
 * and card status arrives as string arrays through messageCreate, which passes them to
 * updateStateCard. One window exists, created on the first getInstance call, and buttons(User)
 * then enables controls for the logged-in user.
 */
package SOLVANO;

import DAO.UserDAO;

import Html.HtmlTable;
import Html.Tag;

import Java.AnimatedIcon;

import STAM.BaseObject.User;
import STAM.Bundle;
import STAM.Dokument;
import STAM.EventsStorage;
import STAM.Factory;
import STAM.FilterEvent;
import STAM.ListenerDefaultStam;
import STAM.StamProperties;
import STAM.SystemTime;
import STAM.myFocusTraversalPolicy;
import STAM.myServer;
import STAM.myTask;

import SyriNia.CardMainView;
import SyriNia.CardModel;
import SyriNia.Frame;
import SyriNia.JMessage;
import SyriNia.Panels.PanelArea;
import SyriNia.Panels.PanelMonitor;

import XML.Lang;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StreamTokenizer;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.openide.util.NbBundle;

import pl.satel.stam.notification.NotificationOptions;

@SuppressWarnings(value = "serial")
public class FrameMain extends Frame implements ListenerDefaultStam {

    private static final Logger logger = Logger.getLogger(FrameMain.class.getName());

    /**
     * Edge codes stored under the "MainFramePosition" property and compared by formMouseDragged,
     * formComponentMoved and updateLocation. When nothing is stored, BOTTOM (1) is the default
     * each reader passes.
     */
    public static int TOP = 0;
    public static int BOTTOM = 1;

    /**
     * Fixed window height in pixels. updateSize always resizes to this height, and
     * formMouseDragged uses it as the band at the screen top that snaps the window upward.
     */
    public static final int DEFAULT_HEIGHT = 71;

    /**
     * Drives the clock label. It is created and started once in the constructor with jLabelClock,
     * so it needs initComponents to have run first.
     */
    private SystemTime systemTime;
    /**
     * Shared application document, taken from Factory in the constructor. Most actions open frames
     * through it or register frames with it, and setDoc can replace it.
     */
    private Dokument m_Doc;
    private boolean bStatus = false;
    /**
     * Controls whether the event generator menu entry and its separator show. It stays false until
     * setGenerator is called, so Init hides both entries during construction.
     */
    private boolean generator = false;

    /**
     * Two-image blinking icons. The refreshButton* methods install them while at least one event
     * of the matching kind still needs a reminder, and createAnimatedIcons builds them at the end
     * of the constructor.
     */
    private AnimatedIcon animatedAlarm, animatedTrouble, animatedTimeArea;
    /**
     * Progress bars built by the constructor and placed in jPanelProgress in place of the bars
     * initComponents adds. Other code reaches them only through the three getters.
     */
    private JProgressBar taskProgressBar;
    private JProgressBar rowProgressBar;
    private JProgressBar tcpProgressBar;

    /**
     * The single window, created lazily by getInstance.
     */
    private static FrameMain instance;

    /**
     * Returns the shared window and constructs it on the first call. The constructor is private,
     * so every caller gets this one instance with its single EventsStorage listener and clock.
     */
    public static final FrameMain getInstance() {
        if (instance == null) {
            instance = new FrameMain();
        }
        return instance;
    }

    private FrameMain() {
        // The setup order matters. initComponents creates every Swing field the later steps touch,
        // and the clock label must exist before SystemTime receives it. The cards, texts,
        // mnemonics and focus order are applied only after the toolbars exist.
        super("STAM 2");       
        blockEsc();

        m_Doc = Factory.getDocument();

        initComponents();
        // The key restore item in the log popup stays hidden until a caller turns it on with
        // setVisibleKeyRepair(true).
        setVisibleKeyRepair(false);
        
        // All three bars start with an empty string that is not painted, so they show only the bar
        // until a holder of a getter changes that.
        taskProgressBar = new javax.swing.JProgressBar();
        taskProgressBar.setFont(new java.awt.Font("Tahoma", 1, 10));
        taskProgressBar.setForeground(new java.awt.Color(102, 102, 102));
        taskProgressBar.setFocusable(false);
        taskProgressBar.setString("");
        taskProgressBar.setStringPainted(false);

        rowProgressBar = new javax.swing.JProgressBar();
        rowProgressBar.setFont(new java.awt.Font("Tahoma", 1, 10));
        rowProgressBar.setForeground(new java.awt.Color(102, 102, 102));
        rowProgressBar.setFocusable(false);
        rowProgressBar.setString("");
        rowProgressBar.setStringPainted(false);

        tcpProgressBar = new javax.swing.JProgressBar();
        tcpProgressBar.setFont(new java.awt.Font("Tahoma", 1, 10));
        tcpProgressBar.setForeground(new java.awt.Color(102, 102, 102));
        tcpProgressBar.setFocusable(false);
        tcpProgressBar.setString("");
        tcpProgressBar.setStringPainted(false);
        
        // Removes the three bars that initComponents placed in the panel, so its three-row grid
        // holds exactly the bars created here, in task, row, tcp order from top to bottom.
        jPanelProgress.removeAll();
        
        jPanelProgress.add(taskProgressBar);
        jPanelProgress.add(rowProgressBar);
        jPanelProgress.add(tcpProgressBar);
        
        // Cards are built before Init, so the card toolbar is filled before texts, tooltips,
        // mnemonics and focus order are applied.
        initCards();
        Init();
        
        systemTime = new SystemTime(jLabelClock);
        systemTime.start();
        
        // Keeps the three counter buttons in step with EventsStorage. The listener is registered
        // once and stays for the life of the window.
        EventsStorage.getInstance().addListener(new EventsStorage.Listener(){

            @Override
            public void eventWasChanged(EventsStorage.WasChangedEvent event) {
                // A void change carries nothing to show, so no button is touched.
                if (event.getType() == EventsStorage.WasChangedEvent.TYPE_VOID) {
                    return;
                }

                // A change with no single event behind it may affect any kind, so kinds 1, 4 and
                // 40 are all recomputed. Otherwise only the event's own kind is refreshed, and
                // refreshButton ignores kinds other than these three.
                if (event.getEvent() == null) {
                    FrameMain.this.refreshButton(1);
                    FrameMain.this.refreshButton(4);
                    FrameMain.this.refreshButton(40);
                } else {
                    FrameMain.this.refreshButton(event.getEvent().getKind_0());
                }
            }
            
        });
        
        // Placeholder size. On the first activation, updateSize sees a width different from the
        // screen width and resizes to that width by DEFAULT_HEIGHT.
        setSize(100, 300);
        createAnimatedIcons();
    }

    /**
     * Destroys owned DialogHandle windows and every card view before disposing of the window. The
     * cast in the second loop relies on initCards having put only CardMainView objects into
     * jToolBarCard; any other component added there would raise ClassCastException.
     */
    @Override
    public void destroy() {
        Window[] w = this.getOwnedWindows();
        for (int i = 0; i < w.length; i++) {
            if(w[i] instanceof DialogHandle) {
                DialogHandle dh = (DialogHandle) w[i];
                dh.destroy();
            }
        }
        
        for (int i = 0; i < jToolBarCard.getComponentCount(); ++i) {
            CardMainView c = (CardMainView) jToolBarCard.getComponent(i);
            c.destroy();
        }
        
        this.dispose();
    }

    /**
     * Shows or hides the key restore item in the log popup. The constructor passes false.
     */
    public void setVisibleKeyRepair(boolean e) {
        jMenuItemRepair.setVisible(e);
    }

    /**
     * Applies the settings that depend on language and on the generator flag: menu visibility,
     * texts, tooltips, mnemonics and focus order. Each step overwrites the values it sets, so
     * calling Init again reapplies them without stacking anything.
     */
    public void Init() {
        jMenuItemGenerator.setVisible(isGenerator());
        jSeparatorGenerator.setVisible(isGenerator());

        setLanguage();
        setToolTips();
        setMnemonic();
        setFocusOrder();
    }

    public Dokument getDoc() {
        return m_Doc;
    }
    
    /**
     * Each icon alternates between its normal image and its black image, with 500 passed as the
     * interval argument. A new Vector is made for each icon, so each one gets its own list of
     * images.
     */
    private void createAnimatedIcons() {
        Vector vImage = new Vector();
        vImage.add(AnimatedIcon.getIcon("Icony/mainAlarm.png"));
        vImage.add(AnimatedIcon.getIcon("Icony/mainAlarm_black.png"));
        animatedAlarm = new AnimatedIcon(vImage, 500);
        
        vImage = new Vector();
        vImage.add(AnimatedIcon.getIcon("Icony/mainFailure.png"));
        vImage.add(AnimatedIcon.getIcon("Icony/mainFailure_black.png"));
        animatedTrouble = new AnimatedIcon(vImage, 500);

        vImage = new Vector();
        vImage.add(AnimatedIcon.getIcon("Icony/mainTimeZone.png"));
        vImage.add(AnimatedIcon.getIcon("Icony/mainTimeZone_black.png"));
        animatedTimeArea = new AnimatedIcon(vImage, 500);
    }
    
    /**
     * Rebuilds the card row from scratch. Only models whose isVisible returns true get a view, and
     * views appear in the order CardModel.getAllCards returns them. destroy later walks these same
     * children.
     */
    private void initCards() {
        jToolBarCard.removeAll();

        for (CardModel c : CardModel.getAllCards()) {
            if (c.isVisible()) {
                jToolBarCard.add(new CardMainView(c));
            }
        }
    }

    /**
     * Counts are read from EventsStorage before the switch for any kind, then passed to the alarm
     * button for kind 1, the failure button for kind 4 or the time zone button for kind 40. Any
     * other kind changes nothing on screen. For example, kind 4 with 3 events, 1 of them needing a
     * reminder, shows "3" on an enabled failure button with the blinking icon.
     */
    public void refreshButton(int kind) {
        int count = EventsStorage.getInstance().getEventsCount(kind);
        int countToRemind = EventsStorage.getInstance().getEventsCountToRemind(kind);
        switch (kind) {
            case 1: {
                refreshButtonAlarm(count, countToRemind);
                break;
            }
            case 4: {
                refreshButtonFailure(count, countToRemind);
                break;
            }
            case 40: {
                refreshButtonTimeZone(count, countToRemind);
                break;
            }
        }
    }

    /**
     * Appends a component to the custom toolbar, which sits after the config toolbar in the same
     * centred flow as the main toolbars.
     */
    public void addToCustomToolbar(java.awt.Component component) {
        jToolBarCustom.add(component);
    }

    /**
     * Creates and wires every Swing component of the window, then packs it. Many texts set here
     * are placeholders: setLanguage, setToolTips and setMnemonic overwrite them from Lang during
     * Init, so a text change for those items only takes effect when made there.
     */
    private void initComponents() {
        jMenuItemRelog = new JMenuItem();
        jPopupLog = new JPopupMenu();
        jMenuItemHelp = new JMenuItem();
        jMenuItemGenerator = new JMenuItem();
        jSeparatorGenerator = new JSeparator();
        jMenuItemLogout = new JMenuItem();
        jSeparator1 = new JSeparator();
        jMenuItemMinimalize = new JMenuItem();
        jMenuItemExit = new JMenuItem();
        jMenuItemRepair = new JMenuItem();
        jPopupConfig = new JPopupMenu();
        jMenuItemConfigServer = new JMenuItem();
        jMenuItemConfigAccount = new JMenuItem();
        jMenuItemConfigPass = new JMenuItem();
        jMenuItemConfigSynoptic = new JMenuItem();
        jMenuItemConfigArea = new JMenuItem();
        jMenuItemConfigNotifications = new JMenuItem();
        jButtonCard0 = new JButton();
        jButtonCard1 = new JButton();
        jButtonCard2 = new JButton();
        jButtonCard3 = new JButton();
        jButtonCard5 = new JButton();
        jButtonCard4 = new JButton();
        jButtonCard6 = new JButton();
        jButtonCard9 = new JButton();
        jButtonCard8 = new JButton();
        jButtonCard10 = new JButton();
        jButtonCard7 = new JButton();
        jButtonCard11 = new JButton();
        jButtonCard12 = new JButton();
        jButtonCard14 = new JButton();
        jButtonCard13 = new JButton();
        jButtonCard15 = new JButton();
        jPopupEvents = new JPopupMenu();
        jMenuItemMute = new JMenuItem();
        jPanelFrame = new JPanel();
        jPanelLogo = new JPanel();
        jButtonAbout = new JButton();
        jPanelPanel = new JPanel();
        jPanelToolBar = new JPanel();
        jPanelToolBarMain = new JPanel();
        jToolBar1 = new JToolBar();
        jButtonTable = new JButton();
        jButtonHistory = new JButton();
        jToolBar2 = new JToolBar();
        jSeparator2 = new JToolBar.Separator();
        jButtonAlarm = new JButton();
        jButtonFailure = new JButton();
        jButtonTimeZone = new JButton();
        jToolBar4 = new JToolBar();
        jSeparator3 = new JToolBar.Separator();
        jButtonSub = new JButton();
        jButtonReport = new JButton();
        jButtonNote = new JButton();
        jButtonConfig = new JButton();
        jToolBarCustom = new JToolBar();
        jPanelInfo = new JPanel();
        jToolBar3 = new JToolBar();
        jPanel3 = new JPanel();
        jPanel7 = new JPanel();
        jLabelUserIcon = new JLabel();
        jLabelServerIcon = new JLabel();
        jPanel8 = new JPanel();
        jPanel2 = new JPanel();
        jPanel1 = new JPanel();
        jLabelOperator = new JLabel();
        jLabelServer = new JLabel();
        jLabelClock = new JLabel();
        jPanelProgress = new JPanel();
        jProgressBarServer = new JProgressBar();
        jProgressBarServer1 = new JProgressBar();
        jProgressBarServer2 = new JProgressBar();
        jPanelExit = new JPanel();
        jToolBar6 = new JToolBar();
        jButtonLogout = new JButton();
        jPanelStatusBar = new JPanel();
        jToolBarCard = new JToolBar();

        jMenuItemRelog.setText("Przełącz użytkownika");
        jMenuItemRelog.setEnabled(false);
        jMenuItemRelog.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemRelogActionPerformed(evt);
            }
        });

        // The log popup, opened from the exit button, gets help, generator, logout, minimise, exit
        // and key restore entries, in the order they are added below.
        jMenuItemHelp.setText("Help");
        jMenuItemHelp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemHelpActionPerformed(evt);
            }
        });
        jPopupLog.add(jMenuItemHelp);

        jMenuItemGenerator.setText("Generator zdarzen");
        jMenuItemGenerator.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemGeneratorActionPerformed(evt);
            }
        });
        jPopupLog.add(jMenuItemGenerator);
        jPopupLog.add(jSeparatorGenerator);

        jMenuItemLogout.setText("Wyluguj użytkownika");
        jMenuItemLogout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemLogoutActionPerformed(evt);
            }
        });
        jPopupLog.add(jMenuItemLogout);
        jPopupLog.add(jSeparator1);

        jMenuItemMinimalize.setText("Minimalizuj");
        jMenuItemMinimalize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemMinimalizeActionPerformed(evt);
            }
        });
        jPopupLog.add(jMenuItemMinimalize);

        jMenuItemExit.setText("Zamknij");
        jMenuItemExit.setComponentPopupMenu(jPopupLog);
        jMenuItemExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemExitActionPerformed(evt);
            }
        });
        jPopupLog.add(jMenuItemExit);

        // The key restore text comes from the resources/Bundle resource bundle. getString throws
        // MissingResourceException for an absent key, which would abort building the window.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle"); // NOI18N
        jMenuItemRepair.setText(bundle.getString("Przywracanie_klucza")); // NOI18N
        jMenuItemRepair.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemRepairActionPerformed(evt);
            }
        });
        jPopupLog.add(jMenuItemRepair);

        // The config popup, opened from jButtonConfig, gets server, accounts, password, synoptic,
        // areas and notifications entries. buttons(User) sets the enabled state of all of them
        // except password and notifications.
        jMenuItemConfigServer.setText("Konfiguracja serwera");
        jMenuItemConfigServer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemConfigServerActionPerformed(evt);
            }
        });
        jPopupConfig.add(jMenuItemConfigServer);

        jMenuItemConfigAccount.setText("Konta użytkownikow");
        jMenuItemConfigAccount.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemConfigAccountActionPerformed(evt);
            }
        });
        jPopupConfig.add(jMenuItemConfigAccount);

        jMenuItemConfigPass.setText("Zmiana hasła");
        jMenuItemConfigPass.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemConfigPassActionPerformed(evt);
            }
        });
        jPopupConfig.add(jMenuItemConfigPass);

        jMenuItemConfigSynoptic.setText("Synoptic");
        jMenuItemConfigSynoptic.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemConfigSynopticActionPerformed(evt);
            }
        });
        jPopupConfig.add(jMenuItemConfigSynoptic);

        jMenuItemConfigArea.setText("Areas");
        jMenuItemConfigArea.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemConfigAreaActionPerformed(evt);
            }
        });
        jPopupConfig.add(jMenuItemConfigArea);

        jMenuItemConfigNotifications.setText(Bundle.getString("Powiadomienia"));
        jMenuItemConfigNotifications.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemConfigNotificationsActionPerformed(evt);
            }
        });
        jPopupConfig.add(jMenuItemConfigNotifications);

        jButtonCard0.setFont(new java.awt.Font("Tahoma", 1, 10));
        jButtonCard0.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png"))); // NOI18N
        jButtonCard0.setText("0");
        jButtonCard0.setBorderPainted(false);
        jButtonCard0.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonCard0.setIconTextGap(0);
        jButtonCard0.setMaximumSize(new java.awt.Dimension(100, 18));
        jButtonCard0.setMinimumSize(new java.awt.Dimension(42, 26));
        jButtonCard0.setPreferredSize(new java.awt.Dimension(42, 18));
        jButtonCard0.setVerticalTextPosition(SwingConstants.TOP);

        jButtonCard1.setFont(new java.awt.Font("Tahoma", 1, 10));
        jButtonCard1.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png"))); // NOI18N
        jButtonCard1.setBorderPainted(false);
        jButtonCard1.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonCard1.setIconTextGap(0);
        jButtonCard1.setLabel("1");
        jButtonCard1.setMaximumSize(new java.awt.Dimension(100, 18));
        jButtonCard1.setMinimumSize(new java.awt.Dimension(42, 26));
        jButtonCard1.setPreferredSize(new java.awt.Dimension(42, 18));
        jButtonCard1.setVerticalTextPosition(SwingConstants.TOP);

        jButtonCard2.setFont(new java.awt.Font("Tahoma", 1, 10));
        jButtonCard2.setIcon(new ImageIcon(getClass().getResource("/Icony/cardRing.png"))); // NOI18N
        jButtonCard2.setText("2");
        jButtonCard2.setBorderPainted(false);
        jButtonCard2.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonCard2.setIconTextGap(0);
        jButtonCard2.setMaximumSize(new java.awt.Dimension(100, 18));
        jButtonCard2.setMinimumSize(new java.awt.Dimension(42, 26));
        jButtonCard2.setPreferredSize(new java.awt.Dimension(42, 18));
        jButtonCard2.setVerticalTextPosition(SwingConstants.TOP);

        jButtonCard3.setFont(new java.awt.Font("Tahoma", 1, 10));
        jButtonCard3.setIcon(new ImageIcon(getClass().getResource("/Icony/cardFailure.png"))); // NOI18N
        jButtonCard3.setText("3");
        jButtonCard3.setBorderPainted(false);
        jButtonCard3.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonCard3.setIconTextGap(0);
        jButtonCard3.setMaximumSize(new java.awt.Dimension(100, 18));
        jButtonCard3.setMinimumSize(new java.awt.Dimension(42, 26));
        jButtonCard3.setPreferredSize(new java.awt.Dimension(42, 18));
        jButtonCard3.setVerticalTextPosition(SwingConstants.TOP);

        jButtonCard5.setFont(new java.awt.Font("Tahoma", 1, 10));
        jButtonCard5.setIcon(new ImageIcon(getClass().getResource("/Icony/cardConnect.png"))); // NOI18N
        jButtonCard5.setText("5");
        jButtonCard5.setBorderPainted(false);
        jButtonCard5.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonCard5.setIconTextGap(0);
        jButtonCard5.setMaximumSize(new java.awt.Dimension(100, 18));
        jButtonCard5.setMinimumSize(new java.awt.Dimension(42, 26));
        jButtonCard5.setPreferredSize(new java.awt.Dimension(42, 18));
        jButtonCard5.setVerticalTextPosition(SwingConstants.TOP);

        jButtonCard4.setFont(new java.awt.Font("Tahoma", 1, 10));
        jButtonCard4.setIcon(new ImageIcon(getClass().getResource("/Icony/cardData.png"))); // NOI18N
        jButtonCard4.setText("4");
        jButtonCard4.setBorderPainted(false);
        jButtonCard4.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonCard4.setIconTextGap(0);
        jButtonCard4.setMaximumSize(new java.awt.Dimension(100, 18));
        jButtonCard4.setMinimumSize(new java.awt.Dimension(42, 26));
        jButtonCard4.setPreferredSize(new java.awt.Dimension(42, 18));
        jButtonCard4.setVerticalTextPosition(SwingConstants.TOP);

        jButtonCard6.setFont(new java.awt.Font("Tahoma", 1, 10));
        jButtonCard6.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png"))); // NOI18N
        jButtonCard6.setText("6");
        jButtonCard6.setBorderPainted(false);
        jButtonCard6.setEnabled(false);
        jButtonCard6.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonCard6.setIconTextGap(0);
        jButtonCard6.setMaximumSize(new java.awt.Dimension(100, 18));
        jButtonCard6.setMinimumSize(new java.awt.Dimension(42, 26));
        jButtonCard6.setPreferredSize(new java.awt.Dimension(42, 18));
        jButtonCard6.setVerticalTextPosition(SwingConstants.TOP);

        jButtonCard9.setFont(new java.awt.Font("Tahoma", 1, 10));
        jButtonCard9.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png"))); // NOI18N
        jButtonCard9.setText("9");
        jButtonCard9.setBorderPainted(false);
        jButtonCard9.setEnabled(false);
        jButtonCard9.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonCard9.setIconTextGap(0);
        jButtonCard9.setMaximumSize(new java.awt.Dimension(100, 18));
        jButtonCard9.setMinimumSize(new java.awt.Dimension(42, 26));
        jButtonCard9.setPreferredSize(new java.awt.Dimension(42, 18));
        jButtonCard9.setVerticalTextPosition(SwingConstants.TOP);

        jButtonCard8.setFont(new java.awt.Font("Tahoma", 1, 10));
        jButtonCard8.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png"))); // NOI18N
        jButtonCard8.setText("8");
        jButtonCard8.setBorderPainted(false);
        jButtonCard8.setEnabled(false);
        jButtonCard8.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonCard8.setIconTextGap(0);
        jButtonCard8.setMaximumSize(new java.awt.Dimension(100, 18));
        jButtonCard8.setMinimumSize(new java.awt.Dimension(42, 26));
        jButtonCard8.setPreferredSize(new java.awt.Dimension(42, 18));
        jButtonCard8.setVerticalTextPosition(SwingConstants.TOP);

        jButtonCard10.setFont(new java.awt.Font("Tahoma", 1, 10));
        jButtonCard10.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png"))); // NOI18N
        jButtonCard10.setText("A");
        jButtonCard10.setBorderPainted(false);
        jButtonCard10.setEnabled(false);
        jButtonCard10.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonCard10.setIconTextGap(0);
        jButtonCard10.setMaximumSize(new java.awt.Dimension(100, 18));
        jButtonCard10.setMinimumSize(new java.awt.Dimension(42, 26));
        jButtonCard10.setPreferredSize(new java.awt.Dimension(42, 18));
        jButtonCard10.setVerticalTextPosition(SwingConstants.TOP);

        jButtonCard7.setFont(new java.awt.Font("Tahoma", 1, 10));
        jButtonCard7.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png"))); // NOI18N
        jButtonCard7.setText("7");
        jButtonCard7.setBorderPainted(false);
        jButtonCard7.setEnabled(false);
        jButtonCard7.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonCard7.setIconTextGap(0);
        jButtonCard7.setMaximumSize(new java.awt.Dimension(100, 18));
        jButtonCard7.setMinimumSize(new java.awt.Dimension(42, 26));
        jButtonCard7.setPreferredSize(new java.awt.Dimension(42, 18));
        jButtonCard7.setVerticalTextPosition(SwingConstants.TOP);

        jButtonCard11.setFont(new java.awt.Font("Tahoma", 1, 10));
        jButtonCard11.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png"))); // NOI18N
        jButtonCard11.setText("B");
        jButtonCard11.setBorderPainted(false);
        jButtonCard11.setEnabled(false);
        jButtonCard11.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonCard11.setIconTextGap(0);
        jButtonCard11.setMaximumSize(new java.awt.Dimension(100, 18));
        jButtonCard11.setMinimumSize(new java.awt.Dimension(42, 26));
        jButtonCard11.setPreferredSize(new java.awt.Dimension(42, 18));
        jButtonCard11.setVerticalTextPosition(SwingConstants.TOP);

        jButtonCard12.setFont(new java.awt.Font("Tahoma", 1, 10));
        jButtonCard12.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png"))); // NOI18N
        jButtonCard12.setText("C");
        jButtonCard12.setBorderPainted(false);
        jButtonCard12.setEnabled(false);
        jButtonCard12.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonCard12.setIconTextGap(0);
        jButtonCard12.setMaximumSize(new java.awt.Dimension(100, 18));
        jButtonCard12.setMinimumSize(new java.awt.Dimension(42, 26));
        jButtonCard12.setPreferredSize(new java.awt.Dimension(42, 18));
        jButtonCard12.setVerticalTextPosition(SwingConstants.TOP);

        jButtonCard14.setFont(new java.awt.Font("Tahoma", 1, 10));
        jButtonCard14.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png"))); // NOI18N
        jButtonCard14.setText("E");
        jButtonCard14.setBorderPainted(false);
        jButtonCard14.setEnabled(false);
        jButtonCard14.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonCard14.setIconTextGap(0);
        jButtonCard14.setMaximumSize(new java.awt.Dimension(100, 18));
        jButtonCard14.setMinimumSize(new java.awt.Dimension(42, 26));
        jButtonCard14.setPreferredSize(new java.awt.Dimension(42, 18));
        jButtonCard14.setVerticalTextPosition(SwingConstants.TOP);

        jButtonCard13.setFont(new java.awt.Font("Tahoma", 1, 10));
        jButtonCard13.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png"))); // NOI18N
        jButtonCard13.setText("D");
        jButtonCard13.setBorderPainted(false);
        jButtonCard13.setEnabled(false);
        jButtonCard13.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonCard13.setIconTextGap(0);
        jButtonCard13.setMaximumSize(new java.awt.Dimension(100, 18));
        jButtonCard13.setMinimumSize(new java.awt.Dimension(42, 26));
        jButtonCard13.setPreferredSize(new java.awt.Dimension(42, 18));
        jButtonCard13.setVerticalTextPosition(SwingConstants.TOP);

        jButtonCard15.setFont(new java.awt.Font("Tahoma", 1, 10));
        jButtonCard15.setIcon(new ImageIcon(getClass().getResource("/Icony/cardOK.png"))); // NOI18N
        jButtonCard15.setText("F");
        jButtonCard15.setBorderPainted(false);
        jButtonCard15.setEnabled(false);
        jButtonCard15.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonCard15.setIconTextGap(0);
        jButtonCard15.setMaximumSize(new java.awt.Dimension(100, 18));
        jButtonCard15.setMinimumSize(new java.awt.Dimension(42, 26));
        jButtonCard15.setPreferredSize(new java.awt.Dimension(42, 18));
        jButtonCard15.setVerticalTextPosition(SwingConstants.TOP);

        // The events popup holds a single mute entry. The three counter buttons share it, and
        // jMenuItemMuteActionPerformed tells them apart by the popup's invoker.
        jMenuItemMute.setText(NbBundle.getBundle(FrameMain.class).getString("Wycisz_wszystkie")); // NOI18N
        jMenuItemMute.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenuItemMuteActionPerformed(evt);
            }
        });
        jPopupEvents.add(jMenuItemMute);

        // Closing is handled along two routes: formWindowClosing asks the document to exit, and
        // EXIT_ON_CLOSE is the default close action.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        // The window has no title bar or native border, so it cannot be moved by its frame.
        // Placement is done only by the drag, move and activation handlers, which pin it to a
        // screen edge.
        setUndecorated(true);
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent evt) {
                formMouseDragged(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent evt) {
                formComponentMoved(evt);
            }
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }
            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // The content pane holds only jPanelFrame, which has the logo on the west and the toolbars
        // and status row in the centre.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

        // Borders from the outside in: a rounded light grey line, a small empty inset that is 3
        // pixels at the top, and a raised bevel.
        jPanelFrame.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createCompoundBorder(new LineBorder(Color.lightGray, 1, true), BorderFactory.createEmptyBorder(3, 1, 1, 1)), BorderFactory.createBevelBorder(BevelBorder.RAISED))
        );
        jPanelFrame.setMinimumSize(new java.awt.Dimension(800, 65));
        jPanelFrame.setPreferredSize(new java.awt.Dimension(800, 65));
        jPanelFrame.setLayout(new java.awt.BorderLayout());

        jPanelLogo.setMaximumSize(new java.awt.Dimension(103, 63));
        jPanelLogo.setLayout(new java.awt.BorderLayout(5, 5));

        jButtonAbout.setIcon(new ImageIcon(getClass().getResource("/Icony/logo.png"))); // NOI18N
        jButtonAbout.setFocusPainted(false);
        jButtonAbout.setFocusable(false);
        jButtonAbout.setIconTextGap(0);
        jButtonAbout.setMaximumSize(new java.awt.Dimension(103, 63));
        jButtonAbout.setMinimumSize(new java.awt.Dimension(103, 63));
        jButtonAbout.setPreferredSize(new java.awt.Dimension(103, 63));
        jButtonAbout.setVerifyInputWhenFocusTarget(false);
        jButtonAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonAboutActionPerformed(evt);
            }
        });
        jPanelLogo.add(jButtonAbout, BorderLayout.CENTER);

        jPanelFrame.add(jPanelLogo, BorderLayout.WEST);

        jPanelPanel.setPreferredSize(new java.awt.Dimension(571, 63));
        jPanelPanel.setLayout(new java.awt.BorderLayout());

        jPanelToolBar.setBorder(BorderFactory.createEtchedBorder());
        jPanelToolBar.setMinimumSize(new java.awt.Dimension(556, 44));
        jPanelToolBar.setPreferredSize(new java.awt.Dimension(571, 42));
        jPanelToolBar.setLayout(new java.awt.BorderLayout());

        // The toolbars sit side by side and centred, with no horizontal gap and a one-pixel
        // vertical gap.
        jPanelToolBarMain.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 1));

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);
        jToolBar1.setEnabled(false);
        jToolBar1.setMaximumSize(new java.awt.Dimension(100, 37));
        jToolBar1.setMinimumSize(new java.awt.Dimension(100, 37));

        // Component names of the form main_N match the tool_tip keys that setToolTips reads.
        jButtonTable.setIcon(new ImageIcon(getClass().getResource("/Icony/mainTable.png"))); // NOI18N
        jButtonTable.setBorderPainted(false);
        jButtonTable.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonTable.setMaximumSize(new java.awt.Dimension(45, 35));
        jButtonTable.setMinimumSize(new java.awt.Dimension(45, 35));
        jButtonTable.setName("main_6"); // NOI18N
        jButtonTable.setPreferredSize(new java.awt.Dimension(45, 35));
        jButtonTable.setRequestFocusEnabled(false);
        jButtonTable.setVerifyInputWhenFocusTarget(false);
        jButtonTable.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonTableActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonTable);

        jButtonHistory.setIcon(new ImageIcon(getClass().getResource("/Icony/mainHistory.png"))); // NOI18N
        jButtonHistory.setBorderPainted(false);
        jButtonHistory.setFocusable(false);
        jButtonHistory.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonHistory.setMaximumSize(new java.awt.Dimension(45, 35));
        jButtonHistory.setMinimumSize(new java.awt.Dimension(45, 35));
        jButtonHistory.setName("main_5"); // NOI18N
        jButtonHistory.setPreferredSize(new java.awt.Dimension(45, 35));
        jButtonHistory.setRequestFocusEnabled(false);
        jButtonHistory.setVerifyInputWhenFocusTarget(false);
        jButtonHistory.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonHistoryActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonHistory);

        jPanelToolBarMain.add(jToolBar1);

        jToolBar2.setFloatable(false);
        jToolBar2.setRollover(true);
        jToolBar2.setEnabled(false);
        jToolBar2.setFocusable(false);
        jToolBar2.setMaximumSize(new java.awt.Dimension(125, 37));
        jToolBar2.setMinimumSize(new java.awt.Dimension(125, 37));

        jToolBar2.add(jSeparator2);

        // The counter buttons start disabled with no text. The refreshButton* methods enable them
        // and write the count once events exist. The negative icon gap pulls the count text onto
        // the icon's edge.
        jButtonAlarm.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 10));
        jButtonAlarm.setIcon(new ImageIcon(getClass().getResource("/Icony/mainAlarm.png"))); // NOI18N
        jButtonAlarm.setBorderPainted(false);
        jButtonAlarm.setEnabled(false);
        jButtonAlarm.setFocusable(false);
        jButtonAlarm.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonAlarm.setIconTextGap(-5);
        jButtonAlarm.setMaximumSize(new java.awt.Dimension(65, 35));
        jButtonAlarm.setMinimumSize(new java.awt.Dimension(65, 35));
        jButtonAlarm.setName("main_9"); // NOI18N
        jButtonAlarm.setPreferredSize(new java.awt.Dimension(65, 35));
        jButtonAlarm.setRequestFocusEnabled(false);
        jButtonAlarm.setVerifyInputWhenFocusTarget(false);
        jButtonAlarm.setVerticalTextPosition(SwingConstants.TOP);
        // A mouse listener is used beside the action listener so that a right click can show the
        // events popup. The click handler filters for the right button.
        jButtonAlarm.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jButtonAlarmMouseClicked(evt);
            }
        });
        jButtonAlarm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonAlarmActionPerformed(evt);
            }
        });
        jToolBar2.add(jButtonAlarm);

        jButtonFailure.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 10));
        jButtonFailure.setIcon(new ImageIcon(getClass().getResource("/Icony/mainFailure.png"))); // NOI18N
        jButtonFailure.setBorderPainted(false);
        jButtonFailure.setEnabled(false);
        jButtonFailure.setFocusable(false);
        jButtonFailure.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonFailure.setIconTextGap(-5);
        jButtonFailure.setMaximumSize(new java.awt.Dimension(65, 35));
        jButtonFailure.setMinimumSize(new java.awt.Dimension(65, 35));
        jButtonFailure.setName("main_10"); // NOI18N
        jButtonFailure.setPreferredSize(new java.awt.Dimension(65, 35));
        jButtonFailure.setRequestFocusEnabled(false);
        jButtonFailure.setVerifyInputWhenFocusTarget(false);
        jButtonFailure.setVerticalTextPosition(SwingConstants.TOP);
        jButtonFailure.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jButtonFailureMouseClicked(evt);
            }
        });
        jButtonFailure.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonFailureActionPerformed(evt);
            }
        });
        jToolBar2.add(jButtonFailure);

        jButtonTimeZone.setFont(new java.awt.Font("Microsoft Sans Serif", 1, 10));
        jButtonTimeZone.setIcon(new ImageIcon(getClass().getResource("/Icony/mainTimeZone.png"))); // NOI18N
        jButtonTimeZone.setAlignmentX(0.5F);
        jButtonTimeZone.setBorderPainted(false);
        jButtonTimeZone.setEnabled(false);
        jButtonTimeZone.setFocusable(false);
        jButtonTimeZone.setHorizontalTextPosition(SwingConstants.LEFT);
        jButtonTimeZone.setIconTextGap(-5);
        jButtonTimeZone.setMaximumSize(new java.awt.Dimension(65, 35));
        jButtonTimeZone.setMinimumSize(new java.awt.Dimension(65, 35));
        jButtonTimeZone.setName("main_11"); // NOI18N
        jButtonTimeZone.setPreferredSize(new java.awt.Dimension(65, 35));
        jButtonTimeZone.setRequestFocusEnabled(false);
        jButtonTimeZone.setVerifyInputWhenFocusTarget(false);
        jButtonTimeZone.setVerticalTextPosition(SwingConstants.TOP);
        jButtonTimeZone.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jButtonTimeZoneMouseClicked(evt);
            }
        });
        jButtonTimeZone.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonTimeZoneActionPerformed(evt);
            }
        });
        jToolBar2.add(jButtonTimeZone);

        jPanelToolBarMain.add(jToolBar2);

        jToolBar4.setFloatable(false);
        jToolBar4.setRollover(true);
        jToolBar4.setEnabled(false);
        jToolBar4.setFocusable(false);
        jToolBar4.setMaximumSize(new java.awt.Dimension(195, 37));
        jToolBar4.setMinimumSize(new java.awt.Dimension(195, 37));

        jToolBar4.add(jSeparator3);

        jButtonSub.setIcon(new ImageIcon(getClass().getResource("/Icony/mainSub.png"))); // NOI18N
        jButtonSub.setBorderPainted(false);
        jButtonSub.setFocusable(false);
        jButtonSub.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonSub.setMaximumSize(new java.awt.Dimension(45, 35));
        jButtonSub.setMinimumSize(new java.awt.Dimension(45, 35));
        jButtonSub.setName("main_3"); // NOI18N
        jButtonSub.setPreferredSize(new java.awt.Dimension(45, 35));
        jButtonSub.setRequestFocusEnabled(false);
        jButtonSub.setVerifyInputWhenFocusTarget(false);
        jButtonSub.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSubActionPerformed(evt);
            }
        });
        jToolBar4.add(jButtonSub);

        jButtonReport.setIcon(new ImageIcon(getClass().getResource("/Icony/mainReport.png"))); // NOI18N
        jButtonReport.setBorderPainted(false);
        jButtonReport.setFocusable(false);
        jButtonReport.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonReport.setMaximumSize(new java.awt.Dimension(45, 35));
        jButtonReport.setMinimumSize(new java.awt.Dimension(45, 35));
        jButtonReport.setName("main_8"); // NOI18N
        jButtonReport.setPreferredSize(new java.awt.Dimension(45, 35));
        jButtonReport.setRequestFocusEnabled(false);
        jButtonReport.setVerifyInputWhenFocusTarget(false);
        jButtonReport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonReportActionPerformed(evt);
            }
        });
        jToolBar4.add(jButtonReport);

        jButtonNote.setIcon(new ImageIcon(getClass().getResource("/Icony/mainNote.png"))); // NOI18N
        jButtonNote.setBorderPainted(false);
        jButtonNote.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonNote.setMaximumSize(new java.awt.Dimension(45, 35));
        jButtonNote.setMinimumSize(new java.awt.Dimension(45, 35));
        jButtonNote.setName("main_7"); // NOI18N
        jButtonNote.setPreferredSize(new java.awt.Dimension(45, 35));
        jButtonNote.setRequestFocusEnabled(false);
        jButtonNote.setVerifyInputWhenFocusTarget(false);
        jButtonNote.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonNoteActionPerformed(evt);
            }
        });
        jToolBar4.add(jButtonNote);

        jButtonConfig.setIcon(new ImageIcon(getClass().getResource("/Icony/mainConfig.png"))); // NOI18N
        jButtonConfig.setBorderPainted(false);
        jButtonConfig.setFocusable(false);
        jButtonConfig.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonConfig.setMaximumSize(new java.awt.Dimension(45, 35));
        jButtonConfig.setMinimumSize(new java.awt.Dimension(45, 35));
        jButtonConfig.setName("main_2"); // NOI18N
        jButtonConfig.setPreferredSize(new java.awt.Dimension(45, 35));
        jButtonConfig.setRequestFocusEnabled(false);
        jButtonConfig.setVerifyInputWhenFocusTarget(false);
        jButtonConfig.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonConfigActionPerformed(evt);
            }
        });
        jToolBar4.add(jButtonConfig);

        jPanelToolBarMain.add(jToolBar4);

        // The custom toolbar starts empty; addToCustomToolbar fills it.
        jToolBarCustom.setFloatable(false);
        jToolBarCustom.setRollover(true);
        jToolBarCustom.setEnabled(false);
        jToolBarCustom.setFocusable(false);
        jToolBarCustom.setMaximumSize(new java.awt.Dimension(195, 37));
        jToolBarCustom.setMinimumSize(new java.awt.Dimension(195, 37));

        jPanelToolBarMain.add(jToolBarCustom);

        jPanelToolBar.add(jPanelToolBarMain, BorderLayout.WEST);

        jPanelInfo.setLayout(new java.awt.BorderLayout());

        jToolBar3.setFloatable(false);
        jToolBar3.setEnabled(false);
        jToolBar3.setMaximumSize(new java.awt.Dimension(105, 37));
        jToolBar3.setMinimumSize(new java.awt.Dimension(105, 37));
        jToolBar3.setPreferredSize(new java.awt.Dimension(140, 37));

        jPanel3.setMinimumSize(new java.awt.Dimension(50, 15));
        jPanel3.setPreferredSize(new java.awt.Dimension(50, 15));

        // Two-row grid with the user icon above the server status icon, lined up with the
        // operator/server row and the progress bars in jPanel8.
        jPanel7.setLayout(new java.awt.GridLayout(2, 0));

        jLabelUserIcon.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabelUserIcon.setIcon(new ImageIcon(getClass().getResource("/Icony/mainUser.png"))); // NOI18N
        jLabelUserIcon.setVerticalAlignment(SwingConstants.TOP);
        jLabelUserIcon.setFocusable(false);
        jLabelUserIcon.setMaximumSize(new java.awt.Dimension(20, 13));
        jLabelUserIcon.setMinimumSize(new java.awt.Dimension(20, 13));
        jPanel7.add(jLabelUserIcon);

        // The initial connected icon matches connectStatus starting as true, so setConnectStatus
        // changes it only when a timeout count first arrives.
        jLabelServerIcon.setIcon(new ImageIcon(getClass().getResource("/Icony/mainServer_connect.png"))); // NOI18N
        jLabelServerIcon.setVerticalAlignment(SwingConstants.TOP);
        jLabelServerIcon.setFocusable(false);
        jLabelServerIcon.setMaximumSize(new java.awt.Dimension(20, 13));
        jLabelServerIcon.setMinimumSize(new java.awt.Dimension(20, 13));
        jPanel7.add(jLabelServerIcon);

        jPanel8.setMinimumSize(new java.awt.Dimension(50, 15));
        jPanel8.setPreferredSize(new java.awt.Dimension(50, 15));
        jPanel8.setLayout(new java.awt.GridLayout(2, 0));

        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.BorderLayout(10, 0));

        jLabelOperator.setFont(new java.awt.Font("Tahoma", 1, 10));
        jLabelOperator.setHorizontalAlignment(SwingConstants.LEFT);
        jLabelOperator.setText("-");
        jLabelOperator.setFocusable(false);
        jPanel1.add(jLabelOperator, BorderLayout.WEST);

        jLabelServer.setFont(new java.awt.Font("Tahoma", 1, 10));
        jLabelServer.setForeground(Color.lightGray);
        jLabelServer.setHorizontalAlignment(SwingConstants.LEFT);
        // Placeholder texts. setServer and setOperator replace the first two, and SystemTime
        // writes the clock label.
        jLabelServer.setText("localhost:3000");
        jLabelServer.setFocusable(false);
        jPanel1.add(jLabelServer, BorderLayout.CENTER);

        jPanel2.add(jPanel1, BorderLayout.CENTER);

        jLabelClock.setFont(new java.awt.Font("Tahoma", 1, 10));
        jLabelClock.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelClock.setText("2000-01-01 00:00:00");
        jPanel2.add(jLabelClock, BorderLayout.EAST);

        jPanel8.add(jPanel2);

        // Three rows. The constructor removes the bars added below and puts its own three bars in.
        jPanelProgress.setLayout(new java.awt.GridLayout(3, 1));

        jProgressBarServer.setFont(new java.awt.Font("Tahoma", 1, 10));
        jProgressBarServer.setForeground(new java.awt.Color(102, 102, 102));
        jProgressBarServer.setFocusable(false);
        jProgressBarServer.setString("");
        jPanelProgress.add(jProgressBarServer);

        jProgressBarServer1.setFont(new java.awt.Font("Tahoma", 1, 10));
        jProgressBarServer1.setForeground(new java.awt.Color(102, 102, 102));
        jProgressBarServer1.setAlignmentX(0.0F);
        jProgressBarServer1.setAlignmentY(0.0F);
        jProgressBarServer1.setFocusable(false);
        jProgressBarServer1.setMaximumSize(new java.awt.Dimension(50, 15));
        jProgressBarServer1.setMinimumSize(new java.awt.Dimension(50, 15));
        jProgressBarServer1.setPreferredSize(new java.awt.Dimension(50, 15));
        jProgressBarServer1.setString("");
        jProgressBarServer1.setStringPainted(true);
        jPanelProgress.add(jProgressBarServer1);

        jProgressBarServer2.setFont(new java.awt.Font("Tahoma", 1, 10));
        jProgressBarServer2.setForeground(new java.awt.Color(102, 102, 102));
        jProgressBarServer2.setAlignmentX(0.0F);
        jProgressBarServer2.setAlignmentY(0.0F);
        jProgressBarServer2.setFocusable(false);
        jProgressBarServer2.setMaximumSize(new java.awt.Dimension(50, 15));
        jProgressBarServer2.setMinimumSize(new java.awt.Dimension(50, 15));
        jProgressBarServer2.setPreferredSize(new java.awt.Dimension(50, 15));
        jProgressBarServer2.setString("");
        jProgressBarServer2.setStringPainted(true);
        jPanelProgress.add(jProgressBarServer2);

        jPanel8.add(jPanelProgress);

        // Horizontally, jPanel7 keeps its preferred width, followed by a related gap. jPanel8
        // takes the rest: at least its default size, preferring 277 pixels, and growing without
        // limit. Vertically, jPanel7 is fixed at 36 pixels and jPanel8 stretches to fill.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel8, GroupLayout.DEFAULT_SIZE, 277, Short.MAX_VALUE))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel7, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
            .add(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        jToolBar3.add(jPanel3);

        jPanelInfo.add(jToolBar3, BorderLayout.CENTER);

        jPanelToolBar.add(jPanelInfo, BorderLayout.CENTER);

        jPanelExit.setMinimumSize(new java.awt.Dimension(60, 10));
        jPanelExit.setPreferredSize(new java.awt.Dimension(60, 10));
        jPanelExit.setLayout(new java.awt.BorderLayout());

        jToolBar6.setRollover(true);
        jToolBar6.setEnabled(false);
        jToolBar6.setFocusable(false);
        jToolBar6.setMaximumSize(new java.awt.Dimension(60, 10));
        jToolBar6.setMinimumSize(new java.awt.Dimension(60, 10));
        jToolBar6.setPreferredSize(new java.awt.Dimension(60, 10));

        jButtonLogout.setIcon(new ImageIcon(getClass().getResource("/Icony/mainExit.png"))); // NOI18N
        jButtonLogout.setBorderPainted(false);
        jButtonLogout.setFocusable(false);
        jButtonLogout.setMargin(new java.awt.Insets(2, 2, 2, 2));
        jButtonLogout.setMaximumSize(new java.awt.Dimension(45, 35));
        jButtonLogout.setMinimumSize(new java.awt.Dimension(45, 35));
        jButtonLogout.setName("main_1"); // NOI18N
        jButtonLogout.setPreferredSize(new java.awt.Dimension(45, 35));
        jButtonLogout.setRequestFocusEnabled(false);
        jButtonLogout.setVerifyInputWhenFocusTarget(false);
        jButtonLogout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonLogoutActionPerformed(evt);
            }
        });
        jToolBar6.add(jButtonLogout);

        jPanelExit.add(jToolBar6, BorderLayout.CENTER);

        jPanelToolBar.add(jPanelExit, BorderLayout.EAST);

        jPanelPanel.add(jPanelToolBar, BorderLayout.NORTH);

        // Bottom strip holding the card toolbar on its west side. initCards fills that toolbar.
        jPanelStatusBar.setDoubleBuffered(false);
        jPanelStatusBar.setEnabled(false);
        jPanelStatusBar.setMinimumSize(new java.awt.Dimension(10, 50));
        jPanelStatusBar.setPreferredSize(new java.awt.Dimension(1200, 21));
        jPanelStatusBar.setLayout(new java.awt.BorderLayout());

        jToolBarCard.setFloatable(false);
        jToolBarCard.setRollover(true);
        jToolBarCard.setAlignmentY(0.5F);
        jToolBarCard.setEnabled(false);
        jPanelStatusBar.add(jToolBarCard, BorderLayout.WEST);

        jPanelPanel.add(jPanelStatusBar, BorderLayout.SOUTH);

        jPanelFrame.add(jPanelPanel, BorderLayout.CENTER);

        getContentPane().add(jPanelFrame);

        // Packing applies the preferred sizes. The constructor then sets a size, and the first
        // activation resizes again.
        pack();
    }

    /**
     * If the handling dialog is already showing, it is raised instead of opening a history view.
     * Otherwise the history opens with static filter 3. The filter numbers used by the three
     * counter buttons are 1 to 3, unlike the event kinds 1, 4 and 40 used by refreshButton.
     */
    private void jButtonTimeZoneActionPerformed(ActionEvent evt) {
        DialogHandle dialogHandle = DialogHandle.getInstance();
        if (dialogHandle.isShowing()) {
            dialogHandle.toFront();
        } else {
            FrameHistory.openStaticFilter(3);
        }
    }

    /**
     * Same as the time zone handler, but opens static filter 2 when the handling dialog is not
     * showing.
     */
    private void jButtonFailureActionPerformed(ActionEvent evt) {
        DialogHandle dialogHandle = DialogHandle.getInstance();
        if (dialogHandle.isShowing()) {
            dialogHandle.toFront();
        } else {
            FrameHistory.openStaticFilter(2);
        }
    }

    /**
     * Same as the time zone handler, but opens static filter 1 when the handling dialog is not
     * showing.
     */
    private void jButtonAlarmActionPerformed(ActionEvent evt) {
        DialogHandle dialogHandle = DialogHandle.getInstance();
        if (dialogHandle.isShowing()) {
            dialogHandle.toFront();
        } else {
            FrameHistory.openStaticFilter(1);
        }
    }

    /**
     * Points the help viewer at the "top" entry and displays it only when hidden, so a repeated
     * click reuses the open help window.
     */
    private void jMenuItemHelpActionPerformed(java.awt.event.ActionEvent evt) {
        Dokument.helpBroker.setCurrentID("top");
        if (!Dokument.helpBroker.isDisplayed()) {
            Dokument.helpBroker.setDisplayed(true);
        }
    }

    /**
     * Builds a new generator dialog on every click, owned by this window and given the current
     * document.
     */
    private void jMenuItemGeneratorActionPerformed(java.awt.event.ActionEvent evt) {
        new DialogGenerator(this, m_Doc);
    }

    private void jMenuItemConfigSynopticActionPerformed(java.awt.event.ActionEvent evt) {
        onSynoptic();
    }

    /**
     * Converts the drag point to screen coordinates and snaps the whole window to an edge. A
     * pointer above DEFAULT_HEIGHT moves it to y 0 and stores TOP. A pointer at or below maxY
     * moves it to y maxY and stores BOTTOM. Anywhere in between, nothing moves. With maxY 1009, a
     * drag reaching screen y 40 stores 0, and one reaching 1010 stores 1.
     */
    private void formMouseDragged(java.awt.event.MouseEvent evt) {        

        int maxY = getMaxSize().height;

        Point p = evt.getPoint();
        SwingUtilities.convertPointToScreen(p, this);

        if (p.y < DEFAULT_HEIGHT) {
            this.setLocation(0, 0);
            StamProperties.getDefault().setInteger("MainFramePosition", TOP);
        }
        if (p.y >= maxY) {
            this.setLocation(0, maxY);
            StamProperties.getDefault().setInteger("MainFramePosition", BOTTOM);
        }

    }

    /**
     * Passes this window to JMessage.SetNullParent each time the window is shown.
     */
    private void formComponentShown(java.awt.event.ComponentEvent evt) {
        JMessage.SetNullParent(this);
        
    }

    /**
     * Any move is undone by pinning x to 0 and y to 0 for TOP or to maxY for BOTTOM. A stored
     * value matching neither code leaves the window where it is.
     */
    private void formComponentMoved(java.awt.event.ComponentEvent evt) {
        int orient = StamProperties.getDefault().getInteger("MainFramePosition", BOTTOM);

        int maxY = getMaxSize().height;
        if (orient == TOP) {
            this.setLocation(0, 0);
        }
        if (orient == BOTTOM) {
            this.setLocation(0, maxY);
        }
    }

    private void jButtonAboutActionPerformed(java.awt.event.ActionEvent evt) {
        onAbout();
    }

    /**
     * Iconifies the window through its extended state. Nothing is closed or disposed.
     */
    private void jMenuItemMinimalizeActionPerformed(java.awt.event.ActionEvent evt) {
        this.setExtendedState(ICONIFIED);
    }

    /**
     * Every activation re-applies width and edge, so the strip regains full width and its stored
     * edge whenever it gains focus.
     */
    private void formWindowActivated(java.awt.event.WindowEvent evt) {
        updateSize();
        updateLocation();
    }

    private void jMenuItemConfigPassActionPerformed(java.awt.event.ActionEvent evt) {
        onChangePassword();
    }

    private void jMenuItemConfigAccountActionPerformed(java.awt.event.ActionEvent evt) {
        onEditEmployee();
    }

    /**
     * When the config frame is already visible, it is only shown again. Otherwise init is called
     * on it instead of setVisible.
     */
    private void jMenuItemConfigServerActionPerformed(java.awt.event.ActionEvent evt) {
        FrameConfig f = Factory.getFrameConfig();
        if (f.isVisible()) {
            f.setVisible(true);
        } else {
            f.init();
        }
    }

    /**
     * Logging out goes through the document. This window's controls are updated only when
     * buttons(User) is called.
     */
    private void jMenuItemLogoutActionPerformed(java.awt.event.ActionEvent evt) {
        m_Doc.logOut();
    }

    private void jMenuItemRelogActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * The exit menu entry and the window closing handler both route to m_Doc.exit.
     */
    private void jMenuItemExitActionPerformed(java.awt.event.ActionEvent evt) {
        m_Doc.exit();
    }

    private void formWindowClosing(java.awt.event.WindowEvent evt) {
        m_Doc.exit();
    }

    private void jButtonReportActionPerformed(java.awt.event.ActionEvent evt) {
        onReport();
    }

    private void jButtonNoteActionPerformed(java.awt.event.ActionEvent evt) {
        onNote();
    }

    private void jButtonTableActionPerformed(java.awt.event.ActionEvent evt) {
        onTable();
    }

    private void jButtonHistoryActionPerformed(java.awt.event.ActionEvent evt) {
        onHistory();
    }

    /**
     * Opens the config popup just below the button.
     */
    private void jButtonConfigActionPerformed(java.awt.event.ActionEvent evt) {
        showPopUp(jPopupConfig, jButtonConfig);
    }

    /**
     * Reuses the FrameSub kept by the document: restores it if iconified, otherwise makes it
     * visible. When the document has none yet, a new FrameSub is built and stored, so later clicks
     * find it.
     */
    private void jButtonSubActionPerformed(java.awt.event.ActionEvent evt) {
        FrameSub frameSub = m_Doc.getFrameSub();
        if (frameSub != null) {
            if (frameSub.getState() == JFrame.ICONIFIED) {
                frameSub.setState(JFrame.NORMAL);
            } else {
                m_Doc.getFrameSub().setVisible(true);
            }
        } else {
            FrameSub f = new FrameSub(m_Doc);
            m_Doc.setFrameSub(f);
        }
    }

    private void jButtonLogoutActionPerformed(java.awt.event.ActionEvent evt) {
        showPopUp(jPopupLog, jButtonLogout);
    }

    /**
     * A new HakRepair window is created and shown on each use of the entry.
     */
    private void jMenuItemRepairActionPerformed(java.awt.event.ActionEvent evt) {
        new HakRepair().setVisible(true);        
    }

    /**
     * Area management requires regionalisation in the license. Without it, an error dialog is
     * shown and the area panel is not opened.
     */
    private void jMenuItemConfigAreaActionPerformed(java.awt.event.ActionEvent evt) {
        if(Factory.getLicense().isRegionalization()) {
            PanelArea.getDefaultFrame().setVisible(true);
        } else {
            javax.swing.JOptionPane.showMessageDialog(this, Bundle.getString("Brak_odpowiedniej_licencji"), "", javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    private void jMenuItemConfigNotificationsActionPerformed(java.awt.event.ActionEvent evt) {
        NotificationOptions.getDefaultFrame().setVisible(true);
    }
    
    /**
     * Shows a mute dialog whose OK state follows MutePanel.valid. The state is checked once before
     * the dialog appears and again on each change, and a ValidException counts as invalid. After
     * OK, the popup's invoker decides which kind is muted: 1 for the alarm button, 4 for failure
     * and 40 for time zone, with the duration passed in milliseconds. A cancelled dialog or any
     * other invoker mutes nothing.
     */
    private void jMenuItemMuteActionPerformed(java.awt.event.ActionEvent evt) {
        final MutePanel mutePanel = new MutePanel();
        final DialogDescriptor dd = new DialogDescriptor(mutePanel, NbBundle.getBundle(FrameMain.class).getString("Wycisz_wszystkie"));
        mutePanel.addChangeListener((ChangeEvent e) -> {
            try {
                dd.setValid(mutePanel.valid());
            } catch (ValidException ex) {
                dd.setValid(false);
            }
        });
        try {
            // Sets the starting OK state, because the change listener fires only after the panel
            // changes.
            dd.setValid(mutePanel.valid());
        } catch (ValidException ex) {
            dd.setValid(false);
        }
        // Only the OK option applies the mute. Closing or cancelling returns a different value and
        // leaves EventsStorage untouched.
        if(DialogDisplayer.getDefault().notify(dd) == DialogDescriptor.OK_OPTION) {
            if(jPopupEvents.getInvoker() == jButtonAlarm) {
                EventsStorage.getInstance().setMute(1, mutePanel.getDurationInMilis(), TimeUnit.MILLISECONDS);
            } else if(jPopupEvents.getInvoker() == jButtonFailure) {
                EventsStorage.getInstance().setMute(4, mutePanel.getDurationInMilis(), TimeUnit.MILLISECONDS);
            } else if(jPopupEvents.getInvoker() == jButtonTimeZone) {
                EventsStorage.getInstance().setMute(40, mutePanel.getDurationInMilis(), TimeUnit.MILLISECONDS);
            }
        }
    }
    
    /**
     * Only the right button (BUTTON3) opens the events popup. The popup records this button as its
     * invoker, which the mute action then reads.
     */
    private void jButtonAlarmMouseClicked(MouseEvent evt) {
        if(evt.getButton() == MouseEvent.BUTTON3) {
            showPopUp(jPopupEvents, jButtonAlarm);
        }
    }

    private void jButtonFailureMouseClicked(MouseEvent evt) {
        if(evt.getButton() == MouseEvent.BUTTON3) {
            showPopUp(jPopupEvents, jButtonFailure);
        }
    }

    private void jButtonTimeZoneMouseClicked(MouseEvent evt) {
        if(evt.getButton() == MouseEvent.BUTTON3) {
            showPopUp(jPopupEvents, jButtonTimeZone);
        }
    }
    
    /**
     * Applies one card status record. Indexes 1 to 7 are read as address, state, signal level,
     * kind, comm, call number and phone number; index 0 is never read. Integer.parseInt throws
     * NumberFormatException for a non-numeric field, and a record whose address has no card model
     * is ignored.
     */
    public void updateStateCard(String[] table) {
        int address = Integer.parseInt(table[1]);
        int state = Integer.parseInt(table[2]);
        int signalLevel = Integer.parseInt(table[3]);
        int kind = Integer.parseInt(table[4]);
        String comm = table[5];
        int callNumber = Integer.parseInt(table[6]);
        String phoneNumber = table[7];
        String IP, Mac;
        int eventCount;
        boolean reloaded;
        boolean dirtyGeneral, dirtySub, dirtyMac;
        int pointerSub, pointerMac;

        CardModel c = CardModel.getCardModel(address);
        String textEx = "";

        if (c == null) {
            return;
        }

        // The model's current kind, not the incoming one, picks the extra text. Kind 2 gets none,
        // kind 5 with more than nine fields gets an HTML table, kind 7 gets a signal level line,
        // and every other kind gets an empty string.
        if (c.getKind() != 2) {

            // Kind 5 records are read up to index 16: IP, MAC, event count, three dirty flags with
            // two pointers, and a reloaded flag. A flag counts as set only when its field is
            // exactly 1.
            if (c.getKind() == 5 && table.length > 9) {
                IP = table[8];
                Mac = table[9];
                eventCount = Integer.parseInt(table[10]);
                dirtyGeneral = Integer.parseInt(table[11]) == 1;
                dirtySub = Integer.parseInt(table[12]) == 1;
                pointerSub = Integer.parseInt(table[13]);
                dirtyMac = Integer.parseInt(table[14]) == 1;
                pointerMac = Integer.parseInt(table[15]);
                reloaded = Integer.parseInt(table[16]) == 1;

                String newLine = "<br>";

                {
                    HtmlTable t = new HtmlTable();
                    Tag cell_1, cell_2;

                    cell_1 = t.createCell(Bundle.getString("IP"), "b");
                    cell_2 = t.createCell(IP);
                    t.addRow(cell_1, cell_2);

                    cell_1 = t.createCell(Bundle.getString("MAC"), "b");
                    cell_2 = t.createCell(Mac);
                    t.addRow(cell_1, cell_2);

                    cell_1 = t.createCell(Bundle.getString("Pamiec_zdarzen"), "b");
                    cell_2 = t.createCell(Integer.toString(eventCount));
                    t.addRow(cell_1, cell_2);

                    // If any dirty flag is set, the three settings parts are listed with
                    // percentages. A clean part shows 100%, and dirty general settings show 0%.
                    // The other two parts scale their pointers: pointerSub 128 gives (128 / 256.0)
                    // * 100 = 50%, pointerMac 130 gives (130 / 260.0) * 100 = 50%, and the int
                    // cast truncates 33.6 to 33.
                    if (dirtyGeneral || dirtyMac || dirtySub) {
                        cell_1 = t.createCell(Bundle.getString("Karta_nieskonfigurowana"), "b");
                        cell_2 = t.createCell("");
                        t.addRow(cell_1, cell_2);

                        int value = dirtyGeneral ? 0 : 100;
                        cell_1 = t.createCell(" - " + Bundle.getString("Ustawienia_konfiguracyjne"), "b");
                        cell_2 = t.createCell(String.format("%d%%", value));
                        t.addRow(cell_1, cell_2);
                        
                        value = dirtySub ? (int) ((pointerSub / 256.0) * 100.0) : 100;
                        cell_1 = t.createCell(" - " + Bundle.getString("Ustawienia_abonentow"), "b");
                        cell_2 = t.createCell(String.format("%d%%", value));
                        t.addRow(cell_1, cell_2);

                        value = dirtyMac ? (int) ((pointerMac / 260.0) * 100.0) : 100;
                        cell_1 = t.createCell(" - " + Bundle.getString("Ustawienia_MAC"), "b");
                        cell_2 = t.createCell(String.format("%d%%", value));
                        t.addRow(cell_1, cell_2);
                        
                    } else {
                        cell_1 = t.createCell(Bundle.getString("Karta_skonfigurowana"), "b");
                        cell_2 = t.createCell("");
                        t.addRow(cell_1, cell_2);
                    }

                    // A reloaded field other than 1 adds one more row, whichever configured state
                    // was shown above.
                    if (!reloaded) {
                        cell_1 = t.createCell(Bundle.getString("Pamiec_nieprzeladowana"), "b");
                        cell_2 = t.createCell("");
                        t.addRow(cell_1, cell_2);
                    }

                    // The table's string form becomes the extra text compared below, so a change
                    // in any value shown in the table counts as a change.
                    textEx = t.toString();
                }

            } else {
                // The signal level is inserted into the bundle pattern with MessageFormat, so the
                // pattern's placeholder decides where the number appears.
                if (c.getKind() == 7) {
                    textEx = MessageFormat.format(Bundle.getString("Poziom_sygnalu"), signalLevel);
                }
            }
        }
        
        // Each change is detected against the model before anything is written. addPhoneNumber is
        // called on every record, even when other fields already differ, and its result counts as
        // a change.
        boolean stateChanged = c.getStateCard().getState() != state;
        boolean kindChanged = c.getKind() != kind;
        boolean commChanged = !c.getComm().equals(comm);
        boolean textChanged = !c.getStateCard().getTextEx().equals(textEx);
        boolean phoneChanged = c.getStateCard().addPhoneNumber(callNumber, phoneNumber);

        // Model fields are written and the views refreshed only when something differs, so
        // repeated identical records cause no view refresh.
        if (stateChanged || kindChanged || commChanged || textChanged || phoneChanged) {
            c.getStateCard().setState(state);
            c.getStateCard().setTextEx(textEx);
            c.setKind(kind);
            c.setComm(comm);

            c.fireRefreshView();
        }
    }

    /**
     * Computes the same target as formComponentMoved as a Point: TOP gives (0, 0), and every other
     * stored value gives (0, maxY). Only y is compared, so a window at the right height but
     * shifted sideways is not moved here.
     */
    private void updateLocation() {
        int Y = getLocation().y;
        int maxY = getMaxSize().height;
        int orientation = StamProperties.getDefault().getInteger("MainFramePosition", BOTTOM);
        Point p;
        if(orientation == TOP) {
            p = new Point(0, 0);
        } else {
            p = new Point(0, maxY);
        }
        if(p.y != Y) {
            setLocation(p);
        }
    }
    
    /**
     * Only the width is compared. When it differs, the window becomes maxWidth by DEFAULT_HEIGHT.
     * For example, after the constructor's 100 by 300 size, the first activation sets the height
     * to 71 because the width differs. A matching width with a wrong height is left alone.
     */
    private void updateSize() {
        int maxWidth = getMaxSize().width;
        int width = getSize().width;
        if(maxWidth != width) {
            setSize(maxWidth, DEFAULT_HEIGHT);
        }
    }
    
    /**
     * Shows the popup at the component's left edge, offset down by the component's height so it
     * opens just below it.
     */
    private void showPopUp(JPopupMenu popup, java.awt.Component c) {
        int h = c.getSize().height;
        popup.show(c, 0, h);
    }

    /**
     * Opens nothing when the document has no license. Otherwise it shows a new about dialog owned
     * by this window.
     */
    private void onAbout() {
        if (m_Doc.getLicense() != null) {
            DialogAbout about = new DialogAbout(this, m_Doc.getLicense());
            about.setVisible(true);
        }
    }
    
    /**
     * Builds a new synoptic frame on every call and stores it in the document, replacing the
     * previous reference.
     */
    private void onSynoptic() {
        FrameSynoptic frameSynoptic = new FrameSynoptic(m_Doc);
        m_Doc.setFrameSynoptic(frameSynoptic);
    }

    /**
     * Creates the report frame once and keeps it in the document. A showing frame is only restored
     * to normal state. A hidden one gets refreshData, and a newly created one is also refreshed
     * right after creation. The frame is raised in every case.
     */
    private void onReport() {
        FrameReport frameReport = m_Doc.getFrameReport();
        if (frameReport == null) {
            frameReport = new FrameReport(m_Doc);
            m_Doc.setFrameReport(frameReport);
            frameReport.refreshData();
        }

        if (frameReport.isShowing()) {
            frameReport.setState(JFrame.NORMAL);
        } else {
            frameReport.refreshData();
        }
        
        frameReport.toFront();
    }

    /**
     * Creates the note frame once and stores it in the document. A showing frame is restored to
     * normal state, and a hidden one is made visible. Both paths end by raising it.
     */
    private void onNote() {
        FrameNote frameNote = m_Doc.getFrameNote();
        if (frameNote == null) {
            frameNote = new FrameNote();
            m_Doc.setFrameNote(frameNote);
        }

        if (frameNote.isShowing()) {
            frameNote.setState(JFrame.NORMAL);
        } else {
            frameNote.setVisible(true);
        }
        
        frameNote.toFront();
    }

    /**
     * Uses the shared table frame. A showing frame is raised and restored. A hidden one is
     * refreshed with a null argument before it is made visible, so it opens with current data.
     * toFront runs again at the end on both paths.
     */
    private void onTable() {
        FrameTable frameTable = FrameTable.getInstance();        

        if (frameTable.isShowing()) {
            frameTable.toFront();
            frameTable.setState(JFrame.NORMAL);

        } else {
            frameTable.refresh(null);
            frameTable.setVisible(true);        
        }
        
        frameTable.toFront();
    }

    /**
     * The first call, when the frame has no monitor yet, builds a monitor panel whose event filter
     * is limited to "History_limit" events (500 if unset) and selects it as panel 0. Later calls
     * find a monitor and only show, select panel 0, restore and raise the frame.
     */
    private void onHistory() {
        final FrameHistory frameHistory = FrameHistory.getInstance();
        if (!frameHistory.isMonitor()) {
            final PanelMonitor monitor = frameHistory.createMonitor();

            final FilterEvent filter = new FilterEvent();

            int limit = StamProperties.getDefault().getInteger("History_limit", 500);
            filter.setLimit(true);
            filter.setLimitEvents(limit);

            monitor.setFilter(filter);

            frameHistory.addPanelMonitor(monitor);
            // The monitor is added to the frame before init runs, so init works on a panel that
            // already belongs to the history frame.
            monitor.init();

            // The returned manager is not kept; only the call's effect on the history frame
            // matters here.
            frameHistory.getFrameFiltersManager();
            
            frameHistory.setSelectedPanel(0);
        } else {

            if (!frameHistory.isShowing()) {
                frameHistory.setVisible(true);
            }

            frameHistory.setSelectedPanel(0);
            frameHistory.setState(JFrame.NORMAL);

            frameHistory.toFront();
        }
    }

    /**
     * Builds a new password dialog owned by this window on each call and shows it.
     */
    private void onChangePassword() {
        DialogPassword dialogPass = new DialogPassword(this, true);
        dialogPass.setVisible(true);
    }

    /**
     * Shows and raises the window. Activation then triggers updateSize and updateLocation.
     */
    public void showFrame() {
        setVisible(true);
        toFront();
    }

    /**
     * Maps an event kind to its counter button: 1 to alarm, 4 to failure and 40 to time zone. Any
     * other kind gives null, so callers must check the result.
     */
    public JButton getActionButton(int kind) {
        if (kind == 1) {
            return jButtonAlarm;
        }
        if (kind == 4) {
            return jButtonFailure;
        }
        if (kind == 40) {
            return jButtonTimeZone;
        }
        return null;
    }
    
    /**
     * Installs the blinking icon while countToRemind is above zero; otherwise a still icon is
     * loaded from the classpath on each call. A positive count enables the button and shows the
     * number, zero disables it and clears the text, and a negative count leaves the enabled state
     * and text unchanged. With 2 events and 0 reminders, the button reads "2" with the still icon.
     */
    public void refreshButtonAlarm(int countEvent, int countToRemind) {
        Icon newIcon;
        if(countToRemind > 0) {
            newIcon = animatedAlarm;
        } else {
            newIcon = new ImageIcon(getClass().getResource("/Icony/mainAlarm.png"));
        }
        // The icon goes through AnimatedIcon.reinstallIcon rather than a plain setIcon, so every
        // icon swap uses the same path whether the new icon is animated or still.
        AnimatedIcon.reinstallIcon(jButtonAlarm, newIcon);
        if (countEvent > 0) {
            jButtonAlarm.setEnabled(true);
            jButtonAlarm.setText(String.format("%d", countEvent));
        } else if(countEvent == 0) {
            jButtonAlarm.setEnabled(false);
            jButtonAlarm.setText("");
        }
    }
    
    /**
     * Same rules as refreshButtonAlarm, with the failure icons: positive count enables the button
     * and shows it, 0 disables it and clears the text, and a negative count changes nothing.
     */
    public void refreshButtonFailure(int count, int countToRemind) {
        Icon newIcon;
        if(countToRemind > 0) {
            newIcon = animatedTrouble;
        } else {
            newIcon = new ImageIcon(getClass().getResource("/Icony/mainFailure.png"));
        }
        AnimatedIcon.reinstallIcon(jButtonFailure, newIcon);
        if (count > 0) {
            jButtonFailure.setEnabled(true);
            jButtonFailure.setText(Integer.toString(count));
        } else if(count == 0) {
            jButtonFailure.setEnabled(false);
            jButtonFailure.setText("");
        }
    }
    
    /**
     * Same rules as refreshButtonAlarm, with the time zone icons and the time zone button.
     */
    public void refreshButtonTimeZone(int count, int countToRemind) {
        Icon newIcon;
        if(countToRemind > 0) {
            newIcon = animatedTimeArea;
        } else {
            newIcon = new ImageIcon(getClass().getResource("/Icony/mainTimeZone.png"));
        }
        AnimatedIcon.reinstallIcon(jButtonTimeZone, newIcon);
        if (count > 0) {
            jButtonTimeZone.setEnabled(true);
            jButtonTimeZone.setText(Integer.toString(count));
        } else if(count == 0) {
            jButtonTimeZone.setEnabled(false);
            jButtonTimeZone.setText("");
        }
    }

    /**
     * Last connection state shown. It starts as true to match the connected icon set in
     * initComponents.
     */
    private boolean connectStatus = true;
    private JButton jButtonAbout;
    private JButton jButtonAlarm;
    private JButton jButtonCard0;
    private JButton jButtonCard1;
    private JButton jButtonCard10;
    private JButton jButtonCard11;
    private JButton jButtonCard12;
    private JButton jButtonCard13;
    private JButton jButtonCard14;
    private JButton jButtonCard15;
    private JButton jButtonCard2;
    private JButton jButtonCard3;
    private JButton jButtonCard4;
    private JButton jButtonCard5;
    private JButton jButtonCard6;
    private JButton jButtonCard7;
    private JButton jButtonCard8;
    private JButton jButtonCard9;
    private JButton jButtonConfig;
    private JButton jButtonFailure;
    private JButton jButtonHistory;
    private JButton jButtonLogout;
    private JButton jButtonNote;
    private JButton jButtonReport;
    private JButton jButtonSub;
    private JButton jButtonTable;
    private JButton jButtonTimeZone;
    private JLabel jLabelClock;
    private JLabel jLabelOperator;
    private JLabel jLabelServer;
    private JLabel jLabelServerIcon;
    private JLabel jLabelUserIcon;
    private JMenuItem jMenuItemConfigAccount;
    private JMenuItem jMenuItemConfigArea;
    private JMenuItem jMenuItemConfigNotifications;
    private JMenuItem jMenuItemConfigPass;
    private JMenuItem jMenuItemConfigServer;
    private JMenuItem jMenuItemConfigSynoptic;
    private JMenuItem jMenuItemExit;
    private JMenuItem jMenuItemGenerator;
    private JMenuItem jMenuItemHelp;
    private JMenuItem jMenuItemLogout;
    private JMenuItem jMenuItemMinimalize;
    private JMenuItem jMenuItemMute;
    private JMenuItem jMenuItemRelog;
    private JMenuItem jMenuItemRepair;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanelExit;
    private JPanel jPanelFrame;
    private JPanel jPanelInfo;
    private JPanel jPanelLogo;
    private JPanel jPanelPanel;
    private JPanel jPanelProgress;
    private JPanel jPanelStatusBar;
    private JPanel jPanelToolBar;
    private JPanel jPanelToolBarMain;
    private JPopupMenu jPopupConfig;
    private JPopupMenu jPopupEvents;
    private JPopupMenu jPopupLog;
    private JProgressBar jProgressBarServer;
    private JProgressBar jProgressBarServer1;
    private JProgressBar jProgressBarServer2;
    private JSeparator jSeparator1;
    private JToolBar.Separator jSeparator2;
    private JToolBar.Separator jSeparator3;
    private JSeparator jSeparatorGenerator;
    private JToolBar jToolBar1;
    private JToolBar jToolBar2;
    private JToolBar jToolBar3;
    private JToolBar jToolBar4;
    private JToolBar jToolBar6;
    private JToolBar jToolBarCard;
    private JToolBar jToolBarCustom;

    /**
     * Method code that messageCreate(int, String[]) routes to updateStateCard.
     */
    public static final int UpdateStateCard = 2;

    /**
     * Connected means zero timeouts. The icon and tooltip change only when that state flips. For
     * example, 3 timeouts after a connected state show "Timeout: 3", a following count of 5 is
     * ignored because the state is still disconnected, and 0 restores the connected icon with
     * "OK".
     */
    public void setConnectStatus(int countOfTimeouts) {
        boolean connect = countOfTimeouts == 0;
        if (connectStatus == connect) {
            return;
        }

        connectStatus = connect;
        if (connect) {
            jLabelServerIcon.setIcon(new ImageIcon(getClass().getResource("/Icony/mainServer_connect.png")));
            jLabelServerIcon.setToolTipText("OK");
        } else {
            jLabelServerIcon.setIcon(new ImageIcon(getClass().getResource("/Icony/mainServer_timeout.png")));
            jLabelServerIcon.setToolTipText("Timeout: " + countOfTimeouts);
        }
    }

    /**
     * @return the rowProgressBar
     */
    public JProgressBar getRowProgressBar() {
        return rowProgressBar;
    }

    /**
     * @return the taskProgressBar
     */
    public JProgressBar getTaskProgressBar() {
        return taskProgressBar;
    }

    /**
     * @return the tcpProgressBar
     */
    public JProgressBar getTcpProgressBar() {
        return tcpProgressBar;
    }

    /**
     * Later actions use the new document. Frames already stored in the previous document are not
     * moved.
     */
    public void setDoc(Dokument doc) {
        this.m_Doc = doc;
    }       

    /**
     * Focus traversal covers only the about button, which is also the default component. The
     * toolbar buttons, many of them non-focusable, are left out.
     */
    @Override
    protected void setFocusOrder() {
        myFocusTraversalPolicy newPolicy = new myFocusTraversalPolicy();

        // Specify the initial DefaultComponent of this policy
        // using the config method:
        newPolicy.setDefaultComponent(jButtonAbout);
        newPolicy.addComponent(jButtonAbout);
        this.setFocusTraversalPolicy(newPolicy);
    }

    /**
     * Mnemonics go on the toolbar buttons, with 1 to 3 for the three counter buttons in alarm,
     * failure, time zone order. The accelerators below are set on popup menu entries.
     */
    private void setMnemonic() {
        jButtonLogout.setMnemonic(KeyEvent.VK_X);
        jButtonConfig.setMnemonic(KeyEvent.VK_K);
        jButtonSub.setMnemonic(KeyEvent.VK_A);
        jButtonHistory.setMnemonic(KeyEvent.VK_H);
        jButtonTable.setMnemonic(KeyEvent.VK_T);
        jButtonNote.setMnemonic(KeyEvent.VK_N);
        jButtonReport.setMnemonic(KeyEvent.VK_R);

        jButtonAlarm.setMnemonic(KeyEvent.VK_1);
        jButtonFailure.setMnemonic(KeyEvent.VK_2);
        jButtonTimeZone.setMnemonic(KeyEvent.VK_3);

        jMenuItemConfigServer.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_K, ActionEvent.ALT_MASK));
        jMenuItemConfigAccount.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.ALT_MASK));
        jMenuItemConfigPass.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
        jMenuItemConfigSynoptic.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.ALT_MASK));

        jMenuItemRelog.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
        jMenuItemLogout.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.ALT_MASK));
        jMenuItemMinimalize.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.ALT_MASK));
        jMenuItemExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK));
    }

    /**
     * Overwrites the placeholder texts from initComponents with Lang entries; the areas entry uses
     * Bundle instead. Entries not listed here, such as help, notifications and key restore, keep
     * the texts set in initComponents.
     */
    public void setLanguage() {        
        jMenuItemConfigServer.setText(Lang.getText("MenuPopUpConfig", "config_1"));
        jMenuItemConfigAccount.setText(Lang.getText("MenuPopUpConfig", "config_2"));
        jMenuItemConfigPass.setText(Lang.getText("MenuPopUpConfig", "config_3"));
        jMenuItemConfigSynoptic.setText(Lang.getText("MenuPopUpConfig", "config_4"));
        jMenuItemConfigArea.setText(Bundle.getString("Rejony"));
        jMenuItemGenerator.setText(Lang.getText("dialog_generator", "title"));

        jMenuItemRelog.setText(Lang.getText("MenuPopUpLog", "relog"));
        jMenuItemLogout.setText(Lang.getText("MenuPopUpLog", "logout"));
        jMenuItemMinimalize.setText(Lang.getText("MenuPopUpLog", "minimalize"));
        jMenuItemExit.setText(Lang.getText("MenuPopUpLog", "exit"));
    }

    /**
     * Enables controls by the user's rights. Status 3 gets every main button and config menu item
     * regardless of individual rights. A null user disables everything and hides the event
     * buttons. The config menu items are left unchanged for null.
     */
    public void buttons(User e) {
        if (e != null) {
            // Admins skip every right check. Other users get each config entry and the history
            // button from their own rights.
            if (e.getStatus() != User.STATUS_ADMIN) {
                // the config menu always holds the password change
                jButtonConfig.setEnabled(true);
                jMenuItemConfigServer.setEnabled(e.isConfigServer());
                jMenuItemConfigAccount.setEnabled(e.isEditEmployee());
                jMenuItemConfigSynoptic.setEnabled(e.isSynoptic());
                jButtonHistory.setEnabled(e.isHistBrowsing());
                jMenuItemConfigArea.setEnabled(e.canManageArea());

                jButtonReport.setEnabled(true);
                // The event buttons are shown or hidden rather than enabled, because
                // refreshButton* sets their enabled state from event counts and would override it.
                jButtonFailure.setVisible(e.isEventService());
                jButtonAlarm.setVisible(e.isEventService());
                jButtonTimeZone.setVisible(e.isEventService());
                jButtonSub.setEnabled(true);
                jButtonTable.setEnabled(true);
                jButtonNote.setEnabled(true);
                
            } else {
                jButtonConfig.setEnabled(true);
                jMenuItemConfigServer.setEnabled(true);
                jMenuItemConfigAccount.setEnabled(true);
                jMenuItemConfigSynoptic.setEnabled(true);
                jMenuItemConfigArea.setEnabled(true);
                jButtonHistory.setEnabled(true);
                jButtonFailure.setVisible(true);
                jButtonAlarm.setVisible(true);
                jButtonTimeZone.setVisible(true);
                jButtonSub.setEnabled(true);
                jButtonTable.setEnabled(true);
                jButtonNote.setEnabled(true);
                jButtonReport.setEnabled(true);
            }
        } else {
            jButtonConfig.setEnabled(false);
            jButtonHistory.setEnabled(false);
            jButtonFailure.setVisible(false);
            jButtonAlarm.setVisible(false);
            jButtonTimeZone.setVisible(false);
            jButtonSub.setEnabled(false);
            jButtonTable.setEnabled(false);
            jButtonNote.setEnabled(false);
            jButtonReport.setEnabled(false);
        }
    }
    
    /**
     * Tooltip keys match the component names set in initComponents, main_1 to main_11 without
     * main_4.
     */
    private void setToolTips() {
        jButtonLogout.setToolTipText(Lang.getText("tool_tip", "main_1"));
        jButtonConfig.setToolTipText(Lang.getText("tool_tip", "main_2"));
        jButtonSub.setToolTipText(Lang.getText("tool_tip", "main_3"));
        jButtonHistory.setToolTipText(Lang.getText("tool_tip", "main_5"));
        jButtonTable.setToolTipText(Lang.getText("tool_tip", "main_6"));
        jButtonNote.setToolTipText(Lang.getText("tool_tip", "main_7"));
        jButtonReport.setToolTipText(Lang.getText("tool_tip", "main_8"));

        jButtonAlarm.setToolTipText(Lang.getText("tool_tip", "main_9"));
        jButtonFailure.setToolTipText(Lang.getText("tool_tip", "main_10"));
        jButtonTimeZone.setToolTipText(Lang.getText("tool_tip", "main_11"));
    }

    /**
     * Opens the user accounts editor if editing can be started,
     * otherwise shows a warning.
     */
    private void onEditEmployee() {
        // startEdit(true) decides whether the editor opens. On success the frame is shown first
        // and then refresh reloads its data.
        if (new UserDAO().startEdit(true)) {
            FrameEmployee fe = FrameEmployee.getDefault();
            fe.setVisible(true);
            fe.refresh();
        } else {
            String m = Lang.getText("komunikat", "messStam_2");
            String h = Lang.getText("komunikat", "headerStam_1");

            JOptionPane.showMessageDialog(this, m, h, JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * A null operator shows "-". Otherwise the name is wrapped in html and b tags, so the label
     * draws it bold.
     */
    public void setOperator(User operator) {
        String name = operator == null ? "-" : operator.getName();
        jLabelOperator.setText(String.format("<html><b>%s</b></html>", name));
    }
    
    /**
     * Shows "name - ip:port", with the port formatted as a decimal integer. A null server raises
     * NullPointerException at the first getter call.
     */
    public void setServer(myServer server) {
        jLabelServer.setText(String.format("%s - %s:%d", server.getName(), server.getIp(), server.getPort()));
    }

    private void updateImport() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("STMONEXE.txt"));
        } catch (IOException ex) {
            Logger.getLogger(FrameMain.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    private void updateStam() {
        myTask task;
        try {
            StreamTokenizer st;
            LineNumberReader lnr = new LineNumberReader(new FileReader("c:/import.sql"));
            String sql = new String();
            String line = new String();
            int a = 1;
            while (line != null) {
                lnr.setLineNumber(a);
                st = new StreamTokenizer(lnr);

                line = lnr.readLine();
                if (line == null) {
                    break;
                }

                if (line.startsWith("INSERT INTO")) {
                    sql = sql + line;
                    if (line.endsWith(");")) {
                        task = new myTask();
                        task.setInstruction(2);
                        task.setArgv(sql.toString());
                        Logger.getLogger(FrameMain.class.getName()).log(Level.INFO, "---------------\n{0}", sql);
                        m_Doc.addTask(task, this);
                        sql = "";
                    }
                } else {
                    sql = sql + line;
                    if (line.endsWith(");")) {
                        task = new myTask();
                        task.setInstruction(2);
                        task.setArgv(sql.toString());
                        Logger.getLogger(FrameMain.class.getName()).log(Level.INFO, "---------------\n{0}", sql); 
                        m_Doc.addTask(task, this);
                        sql = "";
                    }
                }
                a++;
            }
        } catch (IOException ex) {
            Logger.getLogger(FrameMain.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    public boolean isGenerator() {
        return generator;
    }

    /**
     * Stores the flag and updates the two menu entries at once. Init reads the flag again whenever
     * it reapplies settings.
     */
    public void setGenerator(boolean generator) {
        this.generator = generator;
        jMenuItemGenerator.setVisible(generator);
        jSeparatorGenerator.setVisible(generator);
    }

    private void parseDload() {
        myTask task = new myTask();
        task.setInstruction(2);
        task.setArgv("DROP TABLE tst;");
        m_Doc.addTask(task, this);
    }

    /**
     * Only method UpdateStateCard (2) is handled. It returns true to tell the caller the message
     * was consumed, and false for any other code.
     */
    @Override
    public boolean messageCreate(int method, String[] table) {
        boolean ret = true;
        switch(method) {
            case UpdateStateCard:
                updateStateCard(table);
                break;
            default:
                ret = false;
        }
        return ret;
    }

    /**
     * Byte messages are not handled here; this returns false for any method.
     */
    @Override
    public boolean messageCreate(int method, byte[] byteData, Object arg) {     
        return false;
    }

    /**
     * Vector messages are not handled here; this returns false for any method.
     */
    @Override
    public boolean messageCreate(int method, Vector byteVector) {
        return false;
    }

    /**
     * No refresh methods are handled. The switch has only a default branch, so this always returns
     * false.
     */
    @Override
    public boolean messageRefresh(int method, boolean refresh) {
        boolean ret = true;
        switch(method) {
            default:
                ret = false;
        }
        return ret;
    }

    /**
     * No internal methods are handled. The switch has only a default branch, so this always
     * returns false.
     */
    @Override
    public boolean messageInternal(int method, Object[] params) {
        boolean ret = true;
        switch(method) {
            default:
                ret = false;
        }
        return ret;
    }
}
