/*
 * Shows a window with the subscriber list on top and the selected subscriber's details below, plus
 * a toolbar of actions on that selection. Selection events from PanelSubscribersList go to
 * SubscriberPropertyListener.install, which re-registers listeners on the new subscriber and its
 * identifiers and calls refreshInfo. refreshInfo fills the fields and then setButton enables the
 * toolbar to match. New, edit and delete are gated by the shared lock flag and lockForm's wait
 * overlay, and new and edit do their work on background threads. Import, Export and ExportCsv are
 * threads that move subscriber lists to and from files behind a progress glass pane. m_PlanFrame
 * exists only after the window's first opening, and both the selection handler and the plan action
 * use it.
 */
package SOLVANO;

import DAO.DAO;
import DAO.DefinitionDAO;
import DAO.EventDAO;
import DAO.PictureDAO;
import DAO.PictureObjectDAO;
import DAO.StoreSubscriber;
import DAO.Subscriber2AreaDAO;
import DAO.SubscriberDAO;
import DAO.TaskSchedulerDAO;

import Graphics.FileChooser;

import Java.Browser;
import Java.ComponentStateWriter;

import STAM.BaseObject.DbObjects;
import STAM.BaseObject.Definition;
import STAM.BaseObject.Gsm;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.NotificationTemplate;
import STAM.BaseObject.Picture;
import STAM.BaseObject.PictureObject;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.SubscriberEdited;
import STAM.BaseObject.TaskScheduler;
import STAM.BaseObject.User;
import STAM.Bundle;
import STAM.Calendar;
import STAM.Dokument;
import STAM.EditEvent;
import STAM.Factory;
import STAM.License;
import STAM.Registry;
import STAM.ServiceAction;
import STAM.StamProperties;
import STAM.myTask;

import SyriNia.Frame;
import SyriNia.PanelMessage;
import SyriNia.PanelProgressInfo;
import SyriNia.Panels.PanelSubscribersList;

import SOLVANO.SubscriberEditor.FrameEditSub;
import SOLVANO.debug.DialogDebugGsm;

import Util.Profiler;

import XML.Lang;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import pl.satel.stam.notification.NotificationSendPanel;
import pl.satel.stam.notification.SendNotificationWithSubscriber;
import pl.satel.stam.notification.SmsSenderPanel;

/**
 * Subscriber list window. destroy and lockForm override Frame so the document can close the window
 * or block input during long work.
 */
public final class FrameSub extends Frame {

    /**
     * Filter extension for the plain-text export. jButtonExportActionPerformed maps the first
     * choosable filter to ".csv".
     */
    private static final String CSV_EXT = "csv";
    /**
     * Extension for serialized exports. It is the only filter the import chooser offers, so import
     * reads only what Export writes.
     */
    private static final String BIN_EXT = "bin";
    /**
     * Supplies the operator, the task queue used by deleteSub and the list of open subscriber
     * editor windows.
     */
    private final Dokument m_Doc;
    /**
     * Null until formWindowOpened creates it. destroy checks for null, but the selection handler
     * and onPicture do not.
     */
    private FrameMaps m_PlanFrame;
    /**
     * Set only through lockForm. onNew, onEdit and onDelete return at once while it is true, so at
     * most one of them runs at a time.
     */
    private boolean lock = false;
    /**
     * Created in the constructor with a fresh StoreSubscriber. formWindowOpened later switches it
     * to the shared default store.
     */
    private PanelSubscribersList panelSubscribersList;
    /**
     * Keeps one property listener attached to whichever subscriber is currently selected. It is
     * replaced on every selection change.
     */
    private SubscriberPropertyListener subscriberPropertyListener = new SubscriberPropertyListener();
    /**
     * Single instance that follows the selected subscriber's identifier collection. Its own
     * install method registers this same field.
     */
    private final IdentifiersChangeListener identifiersChangeListener = new IdentifiersChangeListener();

    /**
     * Creates new form FrameSub
     */
    public FrameSub(Dokument aDocument) {
        // The title is empty here. setLanguage sets the real title at the end of the constructor.
        super("", "Icony/Frame/frameSub.png", "Icony/mainSub.png");
        this.m_Doc = aDocument;
        initComponents();
        // Both read-only text areas switch to the monospaced Courier New and keep their current
        // style and size. Each character then takes equal width in the info text and in the
        // "identifier-type" list.
        Font srcFont = jTextDodatkowe.getFont();
        Font f_src = new Font("Courier New", srcFont.getStyle(), srcFont.getSize());
        jTextDodatkowe.setFont(f_src);
        srcFont = jTextListIdent.getFont();
        f_src = new Font("Courier New", srcFont.getStyle(), srcFont.getSize());
        jTextListIdent.setFont(f_src);
        // The panel starts on its own new store, so nothing from the shared store shows until
        // formWindowOpened hands it StoreSubscriber.getDefault().
        panelSubscribersList = new PanelSubscribersList(new StoreSubscriber());
        panelSubscribersList.setName("Subscribers");
        jPanelList.add(panelSubscribersList, BorderLayout.CENTER);
        // Watches the shared store so edits made elsewhere refresh the details panel. With nothing
        // selected the event is ignored.
        StoreSubscriber.getDefault().addPropertyChangeListener(evt -> {
            Subscriber selected = panelSubscribersList.getSelected();
            if (selected == null) {
                return;
            }
            Subscriber subscriber = null;
            String prop = evt.getPropertyName();
            // For identifier events the new value is an Identifier, and its owner is the
            // subscriber to compare. For "updateSubscriber" the value is the subscriber itself.
            // Any other property name leaves subscriber null, so nothing refreshes.
            switch (prop) {
                case "removeIdentifier":
                case "newIdentifier": {
                    Identifier identifier = (Identifier) evt.getNewValue();
                    subscriber = identifier.getSubscriber();
                    break;
                }
                case "updateSubscriber":
                    subscriber = (Subscriber) evt.getNewValue();
                    break;
            }
            // The match is by id, not by instance. An updated copy with the same id as the
            // selection is shown in place of the selected object. For example, an update for id 42
            // while id 42 is selected calls refreshInfo with the new copy.
            if (subscriber != null && subscriber.getId() == selected.getId()) {
                refreshInfo(subscriber);
            }
        });
        // Turns list panel events into actions. Enter and double click open a read-only preview
        // through onEdit(true). Writable editing comes only from the edit button.
        panelSubscribersList.addPropertyChangeListener(evt -> {
            String prop = evt.getPropertyName();
            switch (prop) {
                case PanelSubscribersList.PROP_SELECTED_CHANGED:
                    // install also calls refreshInfo, so the details and toolbar follow every
                    // selection change, including a change to null.
                    subscriberPropertyListener.install((Subscriber) evt.getNewValue());
                    // While the plan window is visible it tracks the selection. This dereferences
                    // m_PlanFrame, which formWindowOpened creates.
                    if (m_PlanFrame.isShowing()) {
                        Subscriber subscriber = panelSubscribersList.getSelected();
                        m_PlanFrame.setSubId(subscriber);
                    }
                    break;
                case PanelSubscribersList.PROP_INSERT:
                    onNew();
                    break;
                case PanelSubscribersList.PROP_DELETE:
                    onDelete();
                    break;
                case PanelSubscribersList.PROP_ENTER:
                    onEdit(true);
                    break;
                case PanelSubscribersList.PROP_DOUBLE_CLICK:
                    onEdit(true);
                    break;
            }
        });
        // Restores geometry saved by formComponentMoved, formComponentResized and
        // jSplitPane1PropertyChange. The defaults are 700x600 at the screen origin. A divider
        // value of -1 lets JSplitPane size the panes from their preferred sizes.
        this.setSize(StamProperties.getDefault().getDimension("Subscribers_size", new Dimension(700, 600)));
        this.setLocation(StamProperties.getDefault().getPoint("Subscribers_position", new Point()));
        jSplitPane1.setDividerLocation(StamProperties.getDefault().getInteger("Subscribers_divider_location", -1));
        // setButton(null) comes last, after the tooltips are set. It leaves only New and Import
        // usable until a subscriber is selected.
        setLanguage();
        setMnemonic();
        setAccess();
        setButton(null);
    }

    public void setAccess() {
        License lic = Factory.getDocument().getLicense();
        User operator = Factory.getUser();
        boolean visible = (lic == null || lic.getTimer() == 256) && (operator != null && operator.isEditEmployee());
    }

    @Override
    public void destroy() {
        lockForm(false);
        if(m_PlanFrame != null) {
            m_PlanFrame.destroy();
        }
        this.dispose();

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Builds every component and wires each listener to the matching handler method below. The
        // constructor then adds the subscriber list panel and restores the saved geometry.
        jButtonDebug = new JButton();
        buttonGroupFiltr = new ButtonGroup();
        jTabbedPane = new JTabbedPane();
        jPanelOptions = new JPanel();
        jButtonServiceEnd = new JButton();
        jScrollPane1 = new JScrollPane();
        jPanel = new JPanel();
        jPanelToolbar = new JPanel();
        jToolBar1 = new JToolBar();
        jSeparator3 = new JToolBar.Separator();
        jButtonNew = new JButton();
        jButtonPreview = new JButton();
        jButtonEdit = new JButton();
        jButtonDelete = new JButton();
        jButtonMapUrl = new JButton();
        jSeparator1 = new JToolBar.Separator();
        jButtonNotify = new JButton();
        jButtonSms = new JButton();
        jSeparator5 = new JToolBar.Separator();
        jButtonServiceStart = new JButton();
        jSeparator6 = new JToolBar.Separator();
        jButtonFilter = new JButton();
        jButtonDetails = new JButton();
        jButtonMaps = new JButton();
        jSeparator2 = new JToolBar.Separator();
        jButtonExport = new JButton();
        jButtonImport = new JButton();
        jSeparator4 = new JToolBar.Separator();
        jToggleButtonTrash = new JToggleButton();
        jSplitPane1 = new JSplitPane();
        jPanelList = new JPanel();
        jPanel2 = new JPanel();
        jPanelInfo = new JPanel();
        jLabelID = new JLabel();
        jLabelPriorytet = new JLabel();
        jLabelAbonent = new JLabel();
        jLabelAdres = new JLabel();
        jLabelTelefon = new JLabel();
        jLabelInstalator = new JLabel();
        jTextPriorytet = new JTextField();
        jLabelAktywny = new JLabel();
        jTextName = new JTextField();
        jTextAddress = new JTextField();
        jTextTel = new JTextField();
        jTextInstalator = new JTextField();
        jLabelNumber = new JLabel();
        jTextNumber = new JTextField();
        jPanel1 = new JPanel();
        jScrollPane3 = new JScrollPane();
        jTextDodatkowe = new JTextArea();
        jScrollPane2 = new JScrollPane();
        jTextListIdent = new JTextArea();

        jButtonDebug.setText("Debug");
        jButtonDebug.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDebugActionPerformed(evt);
            }
        });

        jPanelOptions.setRequestFocusEnabled(false);
        jPanelOptions.setLayout(new BorderLayout());

        // Configured like the toolbar buttons but not added to jToolBar1 in this method.
        jButtonServiceEnd.setIcon(new ImageIcon(getClass().getResource("/Icony/service_active.gif"))); // NOI18N
        jButtonServiceEnd.setBorderPainted(false);
        jButtonServiceEnd.setEnabled(false);
        jButtonServiceEnd.setFocusable(false);
        jButtonServiceEnd.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonServiceEnd.setMaximumSize(new Dimension(44, 44));
        jButtonServiceEnd.setMinimumSize(new Dimension(44, 44));
        jButtonServiceEnd.setPreferredSize(new Dimension(44, 44));
        jButtonServiceEnd.setPressedIcon(new ImageIcon(getClass().getResource("/Icony/service_active_rollover.gif"))); // NOI18N
        jButtonServiceEnd.setRolloverIcon(new ImageIcon(getClass().getResource("/Icony/service_active_rollover.gif"))); // NOI18N
        jButtonServiceEnd.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonServiceEnd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonServiceEndActionPerformed(evt);
            }
        });

        // Closing the window disposes it directly. destroy is called only by code that invokes it
        // explicitly.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Moves and resizes are persisted by the two handlers. Both ignore events while the window
        // is not showing.
        addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent evt) {
                formComponentMoved(evt);
            }
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent evt) {
                formWindowOpened(evt);
            }
        });
        // The content pane holds a single scroll pane, which wraps the toolbar and the split pane.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

        jScrollPane1.setBorder(null);

        jPanel.setLayout(new BorderLayout());

        // No bottom padding, so the toolbar sits directly above the split pane.
        jPanelToolbar.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        jPanelToolbar.setLayout(new BoxLayout(jPanelToolbar, BoxLayout.LINE_AXIS));

        jToolBar1.setRollover(true);

        jToolBar1.add(jSeparator3);

        // Every toolbar button is a fixed 44x44 icon without a border. Because it cannot take
        // focus, clicking it leaves keyboard focus in the list.
        jButtonNew.setIcon(new ImageIcon(getClass().getResource("/Icony/add.png"))); // NOI18N
        jButtonNew.setBorderPainted(false);
        jButtonNew.setFocusable(false);
        jButtonNew.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonNew.setMaximumSize(new Dimension(44, 44));
        jButtonNew.setMinimumSize(new Dimension(44, 44));
        jButtonNew.setPreferredSize(new Dimension(44, 44));
        jButtonNew.setRolloverIcon(new ImageIcon(getClass().getResource("/Icony/add_rollover.png"))); // NOI18N
        jButtonNew.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonNewActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonNew);

        jButtonPreview.setIcon(new ImageIcon(getClass().getResource("/Icony/look.png"))); // NOI18N
        jButtonPreview.setBorderPainted(false);
        // Most buttons start disabled. setButton enables them according to the selection. Import
        // stays enabled because it does not depend on a selection.
        jButtonPreview.setEnabled(false);
        jButtonPreview.setFocusable(false);
        jButtonPreview.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonPreview.setMaximumSize(new Dimension(44, 44));
        jButtonPreview.setMinimumSize(new Dimension(44, 44));
        jButtonPreview.setPreferredSize(new Dimension(44, 44));
        jButtonPreview.setRolloverIcon(new ImageIcon(getClass().getResource("/Icony/look_rollover.png"))); // NOI18N
        jButtonPreview.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonPreview.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonPreviewActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonPreview);

        jButtonEdit.setIcon(new ImageIcon(getClass().getResource("/Icony/edit.png"))); // NOI18N
        jButtonEdit.setBorderPainted(false);
        jButtonEdit.setEnabled(false);
        jButtonEdit.setFocusable(false);
        jButtonEdit.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonEdit.setMaximumSize(new Dimension(44, 44));
        jButtonEdit.setMinimumSize(new Dimension(44, 44));
        jButtonEdit.setPreferredSize(new Dimension(44, 44));
        jButtonEdit.setRolloverIcon(new ImageIcon(getClass().getResource("/Icony/edit_rollover.png"))); // NOI18N
        jButtonEdit.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonEditActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonEdit);

        jButtonDelete.setIcon(new ImageIcon(getClass().getResource("/Icony/delete.png"))); // NOI18N
        jButtonDelete.setBorderPainted(false);
        jButtonDelete.setEnabled(false);
        jButtonDelete.setFocusable(false);
        jButtonDelete.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonDelete.setMaximumSize(new Dimension(44, 44));
        jButtonDelete.setMinimumSize(new Dimension(44, 44));
        jButtonDelete.setPreferredSize(new Dimension(44, 44));
        jButtonDelete.setRolloverIcon(new ImageIcon(getClass().getResource("/Icony/delete_rollover.png"))); // NOI18N
        jButtonDelete.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDeleteActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonDelete);

        jButtonMapUrl.setIcon(new ImageIcon(getClass().getResource("/Icony/maps-and-flags-24.png"))); // NOI18N
        jButtonMapUrl.setBorderPainted(false);
        jButtonMapUrl.setEnabled(false);
        jButtonMapUrl.setFocusable(false);
        jButtonMapUrl.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonMapUrl.setMaximumSize(new Dimension(44, 44));
        jButtonMapUrl.setMinimumSize(new Dimension(44, 44));
        jButtonMapUrl.setPreferredSize(new Dimension(44, 44));
        jButtonMapUrl.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonMapUrl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonMapUrlActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonMapUrl);

        jToolBar1.add(jSeparator1);

        jButtonNotify.setIcon(new ImageIcon(getClass().getResource("/Icony/notify_24.png"))); // NOI18N
        jButtonNotify.setBorderPainted(false);
        jButtonNotify.setEnabled(false);
        jButtonNotify.setFocusable(false);
        jButtonNotify.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonNotify.setMaximumSize(new Dimension(44, 44));
        jButtonNotify.setMinimumSize(new Dimension(44, 44));
        jButtonNotify.setPreferredSize(new Dimension(44, 44));
        jButtonNotify.setRolloverIcon(new ImageIcon(getClass().getResource("/Icony/notify_24_rollover.png"))); // NOI18N
        jButtonNotify.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonNotify.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonNotifyActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonNotify);

        jButtonSms.setIcon(new ImageIcon(getClass().getResource("/Icony/sms_24.png"))); // NOI18N
        jButtonSms.setBorderPainted(false);
        jButtonSms.setEnabled(false);
        jButtonSms.setFocusable(false);
        jButtonSms.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonSms.setMaximumSize(new Dimension(44, 44));
        jButtonSms.setMinimumSize(new Dimension(44, 44));
        jButtonSms.setPreferredSize(new Dimension(44, 44));
        jButtonSms.setRolloverIcon(new ImageIcon(getClass().getResource("/Icony/sms_24_rollover.png"))); // NOI18N
        jButtonSms.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonSms.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonSmsActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonSms);

        jToolBar1.add(jSeparator5);

        jButtonServiceStart.setIcon(new ImageIcon(getClass().getResource("/Icony/service.png"))); // NOI18N
        jButtonServiceStart.setBorderPainted(false);
        jButtonServiceStart.setEnabled(false);
        jButtonServiceStart.setFocusable(false);
        jButtonServiceStart.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonServiceStart.setMaximumSize(new Dimension(44, 44));
        jButtonServiceStart.setMinimumSize(new Dimension(44, 44));
        jButtonServiceStart.setPreferredSize(new Dimension(44, 44));
        jButtonServiceStart.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonServiceStart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonServiceStartActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonServiceStart);

        jToolBar1.add(jSeparator6);

        jButtonFilter.setIcon(new ImageIcon(getClass().getResource("/Icony/buttonFilter.png"))); // NOI18N
        jButtonFilter.setBorderPainted(false);
        jButtonFilter.setEnabled(false);
        jButtonFilter.setFocusable(false);
        jButtonFilter.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonFilter.setMaximumSize(new Dimension(44, 44));
        jButtonFilter.setMinimumSize(new Dimension(44, 44));
        jButtonFilter.setPreferredSize(new Dimension(44, 44));
        jButtonFilter.setRolloverIcon(new ImageIcon(getClass().getResource("/Icony/buttonFilter_rollover.png"))); // NOI18N
        jButtonFilter.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonFilterActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonFilter);

        jButtonDetails.setIcon(new ImageIcon(getClass().getResource("/Icony/subscriberDetails.png"))); // NOI18N
        jButtonDetails.setBorderPainted(false);
        jButtonDetails.setEnabled(false);
        jButtonDetails.setFocusable(false);
        jButtonDetails.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonDetails.setMaximumSize(new Dimension(44, 44));
        jButtonDetails.setMinimumSize(new Dimension(44, 44));
        jButtonDetails.setPreferredSize(new Dimension(44, 44));
        jButtonDetails.setRolloverIcon(new ImageIcon(getClass().getResource("/Icony/subscriberDetails_rollover.png"))); // NOI18N
        jButtonDetails.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonDetails.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonDetailsActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonDetails);

        jButtonMaps.setIcon(new ImageIcon(getClass().getResource("/Icony/plan.png"))); // NOI18N
        jButtonMaps.setBorderPainted(false);
        jButtonMaps.setEnabled(false);
        jButtonMaps.setFocusable(false);
        jButtonMaps.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonMaps.setMaximumSize(new Dimension(44, 44));
        jButtonMaps.setMinimumSize(new Dimension(44, 44));
        jButtonMaps.setPreferredSize(new Dimension(44, 44));
        jButtonMaps.setRolloverIcon(new ImageIcon(getClass().getResource("/Icony/plan_rollover.png"))); // NOI18N
        jButtonMaps.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonMaps.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonMapsActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonMaps);

        jToolBar1.add(jSeparator2);

        jButtonExport.setIcon(new ImageIcon(getClass().getResource("/Icony/export.png"))); // NOI18N
        jButtonExport.setBorderPainted(false);
        jButtonExport.setEnabled(false);
        jButtonExport.setFocusable(false);
        jButtonExport.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonExport.setMaximumSize(new Dimension(44, 44));
        jButtonExport.setMinimumSize(new Dimension(44, 44));
        jButtonExport.setPreferredSize(new Dimension(44, 44));
        jButtonExport.setRolloverIcon(new ImageIcon(getClass().getResource("/Icony/export_rollover.png"))); // NOI18N
        jButtonExport.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonExport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonExportActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonExport);

        jButtonImport.setIcon(new ImageIcon(getClass().getResource("/Icony/import.png"))); // NOI18N
        jButtonImport.setBorderPainted(false);
        jButtonImport.setFocusable(false);
        jButtonImport.setHorizontalTextPosition(SwingConstants.CENTER);
        jButtonImport.setMaximumSize(new Dimension(44, 44));
        jButtonImport.setMinimumSize(new Dimension(44, 44));
        jButtonImport.setPreferredSize(new Dimension(44, 44));
        jButtonImport.setRolloverIcon(new ImageIcon(getClass().getResource("/Icony/import_rollover.png"))); // NOI18N
        jButtonImport.setVerticalTextPosition(SwingConstants.BOTTOM);
        jButtonImport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonImportActionPerformed(evt);
            }
        });
        jToolBar1.add(jButtonImport);

        jToolBar1.add(jSeparator4);

        // Toggles between showing and hiding deleted subscribers. The item listener updates the
        // list and flips the tooltip text.
        jToggleButtonTrash.setIcon(new ImageIcon(getClass().getResource("/Icony/trash.png"))); // NOI18N
        jToggleButtonTrash.setFocusable(false);
        jToggleButtonTrash.setHorizontalTextPosition(SwingConstants.CENTER);
        jToggleButtonTrash.setRolloverIcon(new ImageIcon(getClass().getResource("/Icony/trash_rollover.png"))); // NOI18N
        jToggleButtonTrash.setRolloverSelectedIcon(new ImageIcon(getClass().getResource("/Icony/trash_selected.png"))); // NOI18N
        jToggleButtonTrash.setVerticalTextPosition(SwingConstants.BOTTOM);
        jToggleButtonTrash.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                jToggleButtonTrashItemStateChanged(evt);
            }
        });
        jToolBar1.add(jToggleButtonTrash);

        jPanelToolbar.add(jToolBar1);

        jPanel.add(jPanelToolbar, BorderLayout.NORTH);

        // Vertical split: the list is on top and the details are below. A double click on the
        // split pane hides or shows the details, and every divider move is saved.
        jSplitPane1.setDividerSize(14);
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jSplitPane1MouseClicked(evt);
            }
        });
        jSplitPane1.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                jSplitPane1PropertyChange(evt);
            }
        });

        // Left component, which means the top half in vertical orientation. It receives
        // PanelSubscribersList in the constructor.
        jPanelList.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanelList.setLayout(new BorderLayout());
        jSplitPane1.setLeftComponent(jPanelList);

        jPanel2.setLayout(new BorderLayout());

        jPanelInfo.setBorder(BorderFactory.createEmptyBorder(15, 5, 5, 5));

        // These label texts are only initial values. setLanguage translates most of them, and
        // refreshInfo rewrites the ID and state labels.
        jLabelID.setText("ID");
        jLabelID.setFocusable(false);

        jLabelPriorytet.setText("Priorytet");
        jLabelPriorytet.setFocusable(false);

        jLabelAbonent.setText("Abonent");
        jLabelAbonent.setFocusable(false);

        jLabelAdres.setText("Adres");
        jLabelAdres.setFocusable(false);

        jLabelTelefon.setText("Telefon");
        jLabelTelefon.setFocusable(false);

        jLabelInstalator.setText("Instalator");
        jLabelInstalator.setFocusable(false);

        // Every detail field is read-only and most cannot take focus, so the panel is display
        // only.
        jTextPriorytet.setEditable(false);
        jTextPriorytet.setFocusable(false);

        jLabelAktywny.setText("Aktywny");
        jLabelAktywny.setFocusable(false);

        jTextName.setEditable(false);
        jTextName.setFocusable(false);

        jTextAddress.setEditable(false);
        jTextAddress.setFocusable(false);

        jTextTel.setEditable(false);
        jTextTel.setFocusable(false);

        jTextInstalator.setEditable(false);
        jTextInstalator.setFocusable(false);

        jLabelNumber.setText("Lp.");

        jTextNumber.setEditable(false);
        jTextNumber.setFocusable(false);

        // Holds the free-text info area in the center and the identifier list on the right.
        jPanel1.setPreferredSize(new Dimension(128, 120));
        jPanel1.setLayout(new BorderLayout());

        jTextDodatkowe.setEditable(false);
        jScrollPane3.setViewportView(jTextDodatkowe);

        jPanel1.add(jScrollPane3, BorderLayout.CENTER);

        jTextListIdent.setEditable(false);
        jTextListIdent.setFocusable(false);
        // The fixed preferred width of 180 sets the width of the identifier column beside the info
        // area.
        jTextListIdent.setPreferredSize(new Dimension(180, 15));
        jScrollPane2.setViewportView(jTextListIdent);

        jPanel1.add(jScrollPane2, BorderLayout.EAST);

        GroupLayout jPanelInfoLayout = new GroupLayout(jPanelInfo);
        jPanelInfo.setLayout(jPanelInfoLayout);
        // Columns: labels, an 18 px gap, then text fields that stretch. jPanel1 spans the full
        // width. The top row is ID, number (40 px), priority (30 px) and state. The trailing gap
        // of at least 448 px pushes that row to the left.
        jPanelInfoLayout.setHorizontalGroup(
                jPanelInfoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanelInfoLayout.createSequentialGroup()
                                .add(jPanelInfoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jLabelInstalator)
                                        .add(jLabelTelefon)
                                        .add(jLabelAdres)
                                        .add(jLabelAbonent)
                                )
                                .add(18, 18, 18)
                                .add(jPanelInfoLayout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jTextInstalator)
                                        .add(jTextTel)
                                        .add(jTextAddress)
                                        .add(jTextName)
                                )
                        )
                        .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(jPanelInfoLayout.createSequentialGroup()
                                .add(jLabelID)
                                .add(18, 18, 18)
                                .add(jLabelNumber)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jTextNumber, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(jLabelPriorytet)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jTextPriorytet, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                                .add(18, 18, 18)
                                .add(jLabelAktywny)
                                .addContainerGap(448, Short.MAX_VALUE)
                        )
        );
        // The top row is centered on 20 px high labels, and the next four rows align on text
        // baselines. jPanel1 prefers 218 px and takes all extra height.
        jPanelInfoLayout.setVerticalGroup(
                jPanelInfoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(jPanelInfoLayout.createSequentialGroup()
                                .add(jPanelInfoLayout.createParallelGroup(GroupLayout.CENTER)
                                        .add(jLabelID, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabelNumber, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .add(jTextNumber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabelPriorytet, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .add(jTextPriorytet, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabelAktywny, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanelInfoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jTextName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .add(jLabelAbonent, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanelInfoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabelAdres, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .add(jTextAddress, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanelInfoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabelTelefon, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .add(jTextTel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jPanelInfoLayout.createParallelGroup(GroupLayout.BASELINE)
                                        .add(jLabelInstalator, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .add(jTextInstalator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                )
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jPanel1, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
                        )
        );

        jPanel2.add(jPanelInfo, BorderLayout.CENTER);

        jSplitPane1.setRightComponent(jPanel2);

        jPanel.add(jSplitPane1, BorderLayout.CENTER);

        jScrollPane1.setViewportView(jPanel);

        getContentPane().add(jScrollPane1);

        // Packs to preferred sizes. The constructor then replaces the size with the saved value.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void jButtonDebugActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDebugActionPerformed
        // Opens the GSM debug dialog with this frame as owner.
        new DialogDebugGsm(this);
    }//GEN-LAST:event_jButtonDebugActionPerformed

    private void jButtonFilterActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonFilterActionPerformed
        // Enabled only after setButton sees a named subscriber, so a selection is expected here.
        // Opens the history window filtered to the selected subscriber's id.
        Subscriber subscriber = panelSubscribersList.getSelected();
        FrameHistory.openFilter(FrameTableEx.getFiltr(subscriber.getId()));
    }//GEN-LAST:event_jButtonFilterActionPerformed

    private void jButtonMapsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonMapsActionPerformed
        onPicture();
    }//GEN-LAST:event_jButtonMapsActionPerformed

    private void jButtonEditActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonEditActionPerformed
        onEdit(false);
    }//GEN-LAST:event_jButtonEditActionPerformed

    private void jButtonDeleteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDeleteActionPerformed
        onDelete();
    }//GEN-LAST:event_jButtonDeleteActionPerformed

    private void jButtonNewActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonNewActionPerformed
        onNew();
    }//GEN-LAST:event_jButtonNewActionPerformed

    private void formWindowOpened(WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        // From here on the list and the constructor's store listener watch the same shared
        // StoreSubscriber. m_PlanFrame is created only now.
        panelSubscribersList.setStoreSubscriber(StoreSubscriber.getDefault());
        setHelp();
        m_PlanFrame = new FrameMaps(this, m_Doc, this);        
    }//GEN-LAST:event_formWindowOpened

    private void jButtonExportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonExportActionPerformed
        // Saves the selected rows either as CSV or as a serialized list, depending on the chosen
        // filter and the final file name. The dialog starts in the last import or export path.
        ResourceBundle b = ResourceBundle.getBundle("resources/Bundle");
        FileChooser fc = new FileChooser(b.getString("Export"), StamProperties.getDefault().get("Import_export_path", "."));
        fc.setAcceptAllFileFilterUsed(false);
        fc.addFileEx(CSV_EXT);
        fc.addFileEx(BIN_EXT);
        int res = fc.showSaveDialog(jPanel1);
        if(res == JFileChooser.APPROVE_OPTION) {
            File f = fc.getSelectedFile(); 
            FileFilter filter = fc.getFileFilter();
            String ext;
            // The first choosable filter, or no filter, means CSV, and any other means binary. The
            // extension is added only if the lower-cased path lacks it. Examples: "report" under
            // the binary filter becomes "report.bin", and "List.CSV" under the CSV filter is kept.
            if(filter == null || filter == fc.getChoosableFileFilters()[0]) {
                ext = ".csv";
            } else {
                ext = ".bin";
            }
            if(!f.getAbsolutePath().toLowerCase().endsWith(ext)) {
                f = new File(f.getAbsolutePath() + ext);
            }
            // The format follows the final name, not the filter. A name typed as "x.csv" under the
            // binary filter became "x.csv.bin" above, so it is written in binary.
            if(f.getName().toLowerCase().endsWith(".csv")) {
                // Exports every selected row, not just the one shown in the details. The thread
                // shows its own progress overlay.
                new ExportCsv(f, panelSubscribersList.getSelectedAll()).start();
            } else {
                new Export(f, panelSubscribersList.getSelectedAll()).start();
            }
            // Stores the chosen file's path as typed, before any extension was appended, as the
            // next starting point.
            StamProperties.getDefault().set("Import_export_path", fc.getSelectedFile().getPath());
        }
    }//GEN-LAST:event_jButtonExportActionPerformed

    private void jButtonImportActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonImportActionPerformed
        // Only the binary format can be imported. The Import thread inserts the subscribers and
        // their plans in the background.
        ResourceBundle b = ResourceBundle.getBundle("resources/Bundle");
        FileChooser fc = new FileChooser(b.getString("Import"), StamProperties.getDefault().get("Import_export_path", "."));
        fc.setAcceptAllFileFilterUsed(false);
        fc.addFileEx(BIN_EXT);
        int res = fc.showOpenDialog(jPanel1);
        if(res == JFileChooser.APPROVE_OPTION) {
            new Import(fc.getSelectedFile()).start();
            StamProperties.getDefault().set("Import_export_path", fc.getSelectedFile().getPath());
        }
    }//GEN-LAST:event_jButtonImportActionPerformed

    private void jButtonDetailsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonDetailsActionPerformed
        // Opens the shared information table for the selected subscriber's id. Like the filter
        // button, it relies on setButton enabling it only for a named subscriber.
        Subscriber subscriber = panelSubscribersList.getSelected();
        FrameTable.getInstance().openInformation(subscriber.getId());
    }//GEN-LAST:event_jButtonDetailsActionPerformed

    private void formComponentMoved(ComponentEvent evt) {//GEN-FIRST:event_formComponentMoved
        // Moves during construction happen before the window is showing and are skipped, so the
        // restored position is not overwritten by interim values.
        if(!this.isShowing()) {
            return;
        }
        StamProperties.getDefault().setPoint("Subscribers_position", getLocation());
    }//GEN-LAST:event_formComponentMoved

    private void formComponentResized(ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
        // Same guard as for moves. Only sizes the user sees are persisted.
        if(!this.isShowing()) {
            return;
        }
        StamProperties.getDefault().setDimension("Subscribers_size", getSize());
    }//GEN-LAST:event_formComponentResized

    /**
     * Divider position saved while the details pane is hidden, so showing it again restores it. It
     * is 0 until the first hide.
     */
    private int lastDividerPosition = 0; 
    
    private void jSplitPane1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jSplitPane1MouseClicked
        // A double click hides the details pane if visible, or shows it if hidden. For example,
        // with the divider at 320 a hide stores 320, and the next show sets the divider back to
        // 320.
        if(evt.getClickCount() == 2) {
            Component right = jSplitPane1.getRightComponent();
            boolean isVisible = right.isVisible();
            if(isVisible) {
                lastDividerPosition = jSplitPane1.getDividerLocation();
            }
            right.setVisible(!isVisible);
            if(!isVisible) {
                jSplitPane1.setDividerLocation(lastDividerPosition);
            }
        }
    }//GEN-LAST:event_jSplitPane1MouseClicked

    private void jSplitPane1PropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_jSplitPane1PropertyChange
        // Persists every divider move, including those from hiding the details and from the
        // constructor's own restore.
        if (evt.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)) {
            Integer newLocation = (Integer) evt.getNewValue();
            StamProperties.getDefault().setInteger("Subscribers_divider_location", newLocation);
        }
    }//GEN-LAST:event_jSplitPane1PropertyChange

    private void jToggleButtonTrashItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_jToggleButtonTrashItemStateChanged
        // The tooltip describes what the next click will do. setLanguage uses the same rule for
        // the initial text.
        panelSubscribersList.setTrashEnabled(jToggleButtonTrash.isSelected());
        jToggleButtonTrash.setToolTipText(jToggleButtonTrash.isSelected() ? Bundle.getString("Ukryj_usunietych") : Bundle.getString("Pokaz_usunietych"));
    }//GEN-LAST:event_jToggleButtonTrashItemStateChanged

    private void jButtonNotifyActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonNotifyActionPerformed
        // The send action captures the subscriber selected when the dialog opened. Each send
        // builds a notification event named after the template and sends the message under that
        // name.
        Subscriber subscriber = panelSubscribersList.getSelected();
        NotificationSendPanel.SendAction sendAction = (NotificationTemplate template, String message) -> {
            SendNotificationWithSubscriber event = new SendNotificationWithSubscriber(subscriber, EditEvent.createNotificationEvent(template.getName(), subscriber), false);
            event.send(template.getName(), message);
        };
        NotificationSendPanel panel = new NotificationSendPanel(subscriber, sendAction);
        try {
            // Modal dialog whose only option is Close. The finally block detaches the panel from
            // ComponentStateWriter even if the dialog throws.
            DialogDescriptor dd = new DialogDescriptor(panel, Bundle.getString("Powiadom"), true,
                    new Object[]{DialogDescriptor.CLOSED_OPTION}, DialogDescriptor.CLOSED_OPTION, DialogDescriptor.RIGHT_ALIGN, null);
            DialogDisplayer.getDefault().notify(dd, this);
        } finally {
            ComponentStateWriter.getInstance().uninstall(panel);
        }

    }//GEN-LAST:event_jButtonNotifyActionPerformed

    private void jButtonSmsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonSmsActionPerformed
        // The panel gets a name before it is installed in ComponentStateWriter, and it is
        // uninstalled in finally after the modal dialog closes.
        Subscriber subscriber = panelSubscribersList.getSelected();
        SmsSenderPanel panel = new SmsSenderPanel();
        try {
            panel.setName("SendSmsPanel");
            ComponentStateWriter.getInstance().install(panel);
            panel.setEvent(subscriber, null);
            // Collects the GSM entries of every identifier of the subscriber into one list for the
            // panel. A subscriber without identifiers gives an empty list.
            ArrayList<Gsm> gsm = new ArrayList<>();
            for(Identifier i : subscriber.getIdentifiers().values()) {
                gsm.addAll(i.getGsms().values());
            }
            panel.setPhoneGsm(gsm);            
            DialogDescriptor dd = new DialogDescriptor(panel, Bundle.getString("Wyslij_sms"), true,
                    new Object[]{DialogDescriptor.CLOSED_OPTION}, DialogDescriptor.CLOSED_OPTION, DialogDescriptor.RIGHT_ALIGN, null);
            DialogDisplayer.getDefault().notify(dd, this);
        } finally {
            ComponentStateWriter.getInstance().uninstall(panel);
        }

    }//GEN-LAST:event_jButtonSmsActionPerformed

    private void jButtonPreviewActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonPreviewActionPerformed
        onEdit(true);
    }//GEN-LAST:event_jButtonPreviewActionPerformed

    private void jButtonServiceStartActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonServiceStartActionPerformed
        // If the subscriber has no scheduled service, the dialog is obtained from Registry under
        // "service_dialog_class" with DialogServiceSubscriber, this frame and the subscriber, and
        // it is applied only on OK.
        Subscriber subscriber = panelSubscribersList.getSelected();
        TaskScheduler taskScheduler = new TaskSchedulerDAO().getService(subscriber);
        if (taskScheduler == null) {
            StamDialog d = Registry.getInstance().get("service_dialog_class", DialogServiceSubscriber.class, JFrame.class, this, Subscriber.class, subscriber);
            if(d.getResult() == StamDialog.RESULT_OK) {
                d.apply();
            }
        } else {
            // If a service already exists, its launch date is set to now. The ServiceAction from
            // Registry then runs with the scheduler, the subscriber, the current user's name and
            // setStartService(false).
            taskScheduler.setLaunchDate(new Calendar());
            Registry.getInstance().get("service_action_class", ServiceAction.class).actionPerformed(new ServiceAction.Data().setTaskScheduler(taskScheduler).setSubscriber(subscriber).setStartService(false).setUsername(Factory.getUser().getName()));
        }
    }//GEN-LAST:event_jButtonServiceStartActionPerformed

    private void jButtonServiceEndActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonServiceEndActionPerformed
        // With no scheduled service it only shows a message. Otherwise it builds the same
        // ServiceAction data as the start button's existing-service path.
        Subscriber subscriber = panelSubscribersList.getSelected();
        TaskScheduler taskScheduler = new TaskSchedulerDAO().getService(subscriber);
        if (taskScheduler == null) {
            JOptionPane.showMessageDialog(this, Bundle.getString("Abonent_nie_jest_serwisowany"));
        } else {
            // Button: Stop service
            taskScheduler.setLaunchDate(new Calendar());
            Registry.getInstance().get("service_action_class", ServiceAction.class).actionPerformed(new ServiceAction.Data().setTaskScheduler(taskScheduler).setSubscriber(subscriber).setStartService(false).setUsername(Factory.getUser().getName()));
        }
    }//GEN-LAST:event_jButtonServiceEndActionPerformed

    private void jButtonMapUrlActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonMapUrlActionPerformed
        // Enabled only when the subscriber's maps URL is non-empty. Browser.open shows it with
        // this frame as parent.
        Subscriber subscriber = panelSubscribersList.getSelected();
        Browser.open(this, subscriber.getMapsUrl());
    }//GEN-LAST:event_jButtonMapUrlActionPerformed

    /**
     * Called by the selection listener, the store listener and both per-subscriber listeners. It
     * always ends in setButton, so the toolbar follows the shown subscriber.
     */
    public void refreshInfo(Subscriber selected) {
        if(selected != null) {
            // Zero-padded widths: id 42 shows as "ID: 00000042", and number 7 as "007". A negative
            // number such as -5 shows as "-05", because the sign counts toward the width.
            jLabelID.setText(String.format("ID: %1$08d", selected.getId()));
            jTextNumber.setText(String.format("%1$03d", selected.getNumber()));
            jTextName.setText(selected.getName());
            jTextAddress.setText(selected.getAddress());
            jTextTel.setText(selected.getPhoneNumber());
            jTextInstalator.setText(selected.getInstaller());
            jTextPriorytet.setText(Integer.toString(selected.getPriority()));
            jLabelAktywny.setText(selected.getState().toString());
            jTextDodatkowe.setText(selected.getInfo());
            // Identifiers
            StringBuilder strIdent = new StringBuilder();
            // One line per identifier, "identifier-type", each ending with a newline. No
            // identifiers leaves the list empty.
            for(Identifier ident : selected.getIdentifiers().values()) {
                strIdent.append(String.format("%s-%s\n", ident.getIdentifierAsString(), ident.getTypeAsString()));
            }
            jTextListIdent.setText(strIdent.toString());
        } else {
            // With no selection every field and label is cleared, and setButton(null) then
            // disables the selection-dependent buttons.
            jLabelID.setText("");
            jTextNumber.setText("");
            jLabelAktywny.setText("");
            jTextName.setText("");
            jTextAddress.setText("");
            jTextTel.setText("");
            jTextInstalator.setText("");
            jTextPriorytet.setText("");
            jTextDodatkowe.setText("");
            jTextListIdent.setText("");
        }
        setButton(selected);
    }

    /**
     * Rules: a subscriber is usable only if it is non-null with a non-empty name, and a negative
     * number marks it deleted. Preview needs only a non-null subscriber, and New is always
     * enabled. Example: name "A", number -3, empty URL, one picture. Edit becomes "bring back",
     * Delete and Map URL are disabled, Maps is enabled.
     */
    private void setButton(Subscriber sub) {
        boolean deleted = false;
        boolean mapUrlAvailable = false;
        boolean pictureAvailable = false;
        boolean enabled;
        if(sub != null && sub.getName().length() != 0) {
            deleted = sub.getNumber() < 0;
            if (deleted) {
                jButtonEdit.setToolTipText(Lang.getText("button", "bring_back"));
                // For a deleted subscriber the edit button means restore and is shown only to
                // operators who may add subscribers. Otherwise it is shown to those who may edit.
                jButtonEdit.setVisible(m_Doc.getOperator().isAddSub());
            } else {
                jButtonEdit.setToolTipText(Lang.getText("button", "edycja"));
                jButtonEdit.setVisible(Factory.getUser().isEditSub());
            }
            enabled = true;
            mapUrlAvailable = sub.getMapsUrl().length() > 0;
            pictureAvailable = sub.getPictures().values().size() > 0;
        } else {
            enabled = false;
        }
        jButtonNew.setEnabled(true);
        jButtonPreview.setEnabled(sub != null);
        jButtonEdit.setEnabled(enabled);
        jButtonMapUrl.setEnabled(enabled && mapUrlAvailable);
        jButtonNotify.setEnabled(enabled);
        jButtonSms.setEnabled(enabled);
        // The service icon shows whether the subscriber is currently in service. Its enabled state
        // does not depend on this.
        if(sub != null && sub.getState().isService()) {
            jButtonServiceStart.setIcon(new ImageIcon(getClass().getResource("/Icony/service_active.gif")));
            jButtonServiceStart.setRolloverIcon(new ImageIcon(getClass().getResource("/Icony/service_active_rollover.gif")));
            jButtonServiceStart.setPressedIcon(new ImageIcon(getClass().getResource("/Icony/service_active_rollover.gif")));            
        } else {
            jButtonServiceStart.setIcon(new ImageIcon(getClass().getResource("/Icony/service.png")));
            jButtonServiceStart.setRolloverIcon(new ImageIcon(getClass().getResource("/Icony/service_rollover.png")));
            jButtonServiceStart.setPressedIcon(new ImageIcon(getClass().getResource("/Icony/service_rollover.png")));
        }
        jButtonServiceStart.setEnabled(enabled);
        jButtonServiceEnd.setEnabled(enabled);
        jButtonExport.setEnabled(enabled);
        jButtonFilter.setEnabled(enabled);
        jButtonDetails.setEnabled(enabled);
        // "&!" is a non-short-circuit AND with a negated right side, so Delete needs a usable
        // subscriber that is not already deleted.
        jButtonDelete.setEnabled(enabled &! deleted);
        jButtonMaps.setEnabled(enabled && pictureAvailable);
    }

    /**
     * Returns quietly while another action holds the lock or when the user may not add. The form
     * is locked on the calling thread before the worker starts, so a second click is rejected at
     * once.
     */
    private void onNew() {
        if(lock) {
            return;
        }
        if(!Factory.getUser().isAddSub()) {
            return;
        }
        lockForm(true);
        new Thread() {
            @Override
            public void run() {
                try {
                    // The store finder's current search pattern, if any, becomes the template for
                    // the new subscriber. Otherwise an empty Subscriber is used. The editor opens
                    // as new and writable.
                    Subscriber pattern = StoreSubscriber.getDefault().getFinder().getPattern();
                    if (pattern == null) {
                        pattern = new Subscriber();
                    }
                    openEditSub(pattern, false, false);
                } finally {
                    // Releasing in finally keeps the form from staying locked if opening the
                    // editor throws.
                    lockForm(false);
                }
            }
        }.start();
    }

    private void onEdit(final boolean readOnly) {
        if(lock) {
            return;
        }        
        // The right to edit is checked only for writable editing. Read-only previews are open to
        // everyone.
        if (!readOnly && !Factory.getUser().isEditSub()) {
            return;
        }
        lockForm(true);
        new Thread() {
            @Override
            public void run() {
                try {
                    Subscriber subscriber = panelSubscribersList.getSelected();
                    // Positive numbers are live subscribers and open directly. Negative numbers
                    // are deleted ones and open only after the user confirms a restore, whether
                    // readOnly is set or not. Number 0 or no selection does nothing.
                    if (subscriber != null && subscriber.getNumber() > 0) {
                        onEdit(subscriber, readOnly);
                    } else if (subscriber != null && subscriber.getNumber() < 0) {
                        if (JOptionPane.showConfirmDialog(FrameSub.this, Lang.getText("komunikat", "messSub_2"), Bundle.getString("Potwierdzenie_przywrocenia"), JOptionPane.YES_NO_OPTION)
                              == JOptionPane.YES_OPTION) {
                            onEdit(subscriber, readOnly);
                        }
                    }
                } finally {
                    lockForm(false);
                }
            }
        }.start();
    }
    
    /**
     * Does nothing for ids of 0 or less. A writable request from a user without the edit right is
     * downgraded to read-only instead of refused.
     */
    public void onEdit(Subscriber subscriber, boolean readOnly) {
        if (subscriber.getId() > 0) {
            if (!readOnly && !Factory.getUser().isEditSub()) {
                readOnly = true;
            }
            boolean rt = true;
            if (!readOnly) {
                // Only writable editing takes the database lock on the subscriber. This method
                // does not release it; it stays held when the editor opens.
                rt = new SubscriberDAO().lockSubscriber(true, subscriber.getId());
            }
            // Loads the subscriber's extra data into the store before the editor opens. This also
            // happens when the lock attempt fails.
            StoreSubscriber.getDefault().macroGetExtraData(subscriber);
            if (rt) {
                openEditSub(subscriber, true, readOnly);
            } else {
                String m = Lang.getText("komunikat", "messStam_1");
                String h = Lang.getText("komunikat", "headerStam_1");
                JOptionPane.showMessageDialog(this, m, h, JOptionPane.WARNING_MESSAGE);
            }
        }
    }
    /**
     * Runs on the calling thread, unlike new and edit. It checks the lock flag and the delete
     * right, then asks for confirmation before locking the form.
     */
    private void onDelete() {
        if(lock) {
            return;
        }
        if(!Factory.getUser().isDeleteSub()) {
            return;
        }
        if (JOptionPane.showConfirmDialog(this, Lang.getText("komunikat", "messSub_1"), Bundle.getString("Potwierdzenie_usuniecia"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            lockForm(true);
            Subscriber o = panelSubscribersList.getSelected();
            try {
                if (o != null) {
                    // Deletion goes ahead only if the database lock was granted. Otherwise the
                    // user sees a warning that the subscriber is in use.
                    boolean rt = new SubscriberDAO().lockSubscriber(true, o.getId());
                    if (rt) {
                        deleteSub(o);
                    } else {
                        String m = Lang.getText("komunikat", "messStam_1");
                        String h = Lang.getText("komunikat", "headerStam_1");
                        JOptionPane.showMessageDialog(this, m, h, JOptionPane.WARNING_MESSAGE);
                    }
                }
            } finally {
                // For a non-null selection the finally block always issues the release, whatever
                // the acquire returned, and then unlocks the form.
                if (o != null) {
                    new SubscriberDAO().lockSubscriber(false, o.getId());
                }
                lockForm(false);
            }
        }
    }

    private void onPicture() {
        // Shows the plan window first, then points it at the selection. From then on the selection
        // handler keeps it in step.
        m_PlanFrame.showWindow();
        Subscriber subscriber = panelSubscribersList.getSelected();
        m_PlanFrame.setSubId(subscriber);        
    }
    
    private void openEditSub(Subscriber subscriber, boolean isEdit, boolean readOnly) {
        // isEdit false creates a new subscriber from the given pattern, and true edits the
        // existing one. The window is registered in the document's list of editor windows.
        FrameEditSub edit = new FrameEditSub(subscriber, m_Doc, isEdit, readOnly);
        m_Doc.getVFrameEditSub().add(edit);
    }

    /**
     * Synchronized on the frame, so lock and unlock calls from worker threads and the event thread
     * run one at a time.
     */
    @Override
    public synchronized void lockForm(boolean lock) {
        this.lock = lock;
        // Locking installs a wait message as glass pane that takes the mouse events, which blocks
        // clicks on the window.
        if (lock) {
            PanelMessage pm = new PanelMessage(PanelMessage.WAIT);
            pm.setGlassPane(this);
            pm.setHandleMouseEvents(true);
        } else {
            Component glass = this.getGlassPane();
            // Unlock removes the glass pane only if it is a PanelMessage. A progress pane from
            // import or export survives, and unlocking twice does nothing more.
            if (glass instanceof PanelMessage) {
                PanelMessage pm = (PanelMessage) glass;
                pm.removeGlassPane();
            }
        }
    }

    /**
     * Order: an audit event first, then one queued task per identifier, then the subscriber row
     * and its area link, then its plan rows. Each queued task is waited for before the next step
     * starts.
     */
    private void deleteSub(Subscriber o) {
        EditEvent e = new EditEvent();
        e.setDelSub(o, m_Doc.getOperator());
        new EventDAO().insert_(e);
        // The identifiers are copied into a list before looping, so the loop does not iterate the
        // subscriber's live collection while the tasks run.
        ArrayList<Identifier> idents = new ArrayList<>(o.getIdentifiers().values());
        for (Identifier ident : idents) {
            Object[] args = new String[]{"DELETE", Integer.toString(ident.getIdentifier())};
            myTask task = new myTask();
            task.setInstruction(10);
            task.setArgv(args);
            m_Doc.addTask(task, this);
            task.waitForDone();
        }
        new SubscriberDAO().delete(o);
        new Subscriber2AreaDAO().delete(o.getSubscriber2Area());
        myTask task = new myTask();
        task.setInstruction(DAO.DELETE);
        // The id is formatted as an integer, so id 15 gives "DELETE FROM Maps WHERE
        // abonent_id='15';".
        String sql = String.format("DELETE FROM Maps WHERE abonent_id='%d';", o.getId());
        task.setArgv(sql);
        m_Doc.addTask(task, this);
        task.waitForDone();
    }

    /**
     * Shows toolbar buttons according to the user's rights. The separator is shown if any of the
     * three rights is held. setButton later resets the edit button's visibility whenever a named
     * subscriber is shown.
     */
    public void accessControl(User e) {
        jButtonNew.setVisible(e.isAddSub());
        jButtonEdit.setVisible(e.isEditSub());
        jButtonDelete.setVisible(e.isDeleteSub());
        jSeparator1.setVisible(e.isAddSub() || e.isEditSub() || e.isDeleteSub());
        jToggleButtonTrash.setVisible(e.isEditSub());
    }

    private void setHelp() {
        // Help topics for the whole window and for the details panel.
        setHelpID("subscribers.main");
        Dokument.setHelp(jPanelInfo, "subscribers.info");
    }

    /**
     * Texts come from two sources: Lang's XML sections and the resources/Bundle properties, read
     * through both ResourceBundle and Bundle.
     */
    private void setLanguage() {
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        setTitle(Lang.getText("dialog_abonenci", "title"));
        jLabelNumber.setText(Lang.getText("dialog_abonenci", "number"));
        jButtonNew.setToolTipText(Lang.getText("button", "nowy"));
        jButtonPreview.setToolTipText(Bundle.getString("Podglad"));
        jButtonDelete.setToolTipText(Lang.getText("button", "usun"));
        jButtonEdit.setToolTipText(Lang.getText("button", "edycja"));
        jButtonMapUrl.setToolTipText(bundle.getString("Pokaz_w_przegladarce"));
        jButtonFilter.setToolTipText(Lang.getText("button", "filtr"));
        jButtonMaps.setToolTipText(Lang.getText("button", "plany"));
        jButtonImport.setToolTipText(bundle.getString("Import"));
        jButtonExport.setToolTipText(bundle.getString("Export"));
        jButtonDetails.setToolTipText(bundle.getString("Szczegoly"));
        jButtonNotify.setToolTipText(bundle.getString("Powiadom"));
        jButtonSms.setToolTipText(bundle.getString("Wyslij_sms"));
        jButtonServiceStart.setToolTipText(bundle.getString("Serwis"));
        jButtonServiceEnd.setToolTipText(bundle.getString("Zakoncz_serwis"));
        jToggleButtonTrash.setToolTipText(jToggleButtonTrash.isSelected() ? Bundle.getString("Ukryj_usunietych") : Bundle.getString("Pokaz_usunietych"));
        jLabelPriorytet.setText(Lang.getText("panel_ogolne", "priorytet"));
        jLabelAbonent.setText(Lang.getText("panel_ogolne", "abonent"));
        jLabelAdres.setText(Lang.getText("panel_ogolne", "adres"));
        jLabelTelefon.setText(Lang.getText("panel_ogolne", "telefon"));
        jLabelInstalator.setText(Lang.getText("panel_ogolne", "instalator"));
    }

    /**
     * Alt shortcuts for the main actions. They work even though the buttons cannot take focus.
     */
    private void setMnemonic() {
        jButtonEdit.setMnemonic(KeyEvent.VK_E);
        jButtonFilter.setMnemonic(KeyEvent.VK_F);
        jButtonNew.setMnemonic(KeyEvent.VK_N);
        jButtonDelete.setMnemonic(KeyEvent.VK_U);
        jButtonMaps.setMnemonic(KeyEvent.VK_P);
    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButtonDebug;
    private ButtonGroup buttonGroupFiltr;
    private JButton jButtonDelete;
    private JButton jButtonEdit;
    private JButton jButtonExport;
    private JButton jButtonFilter;
    private JButton jButtonImport;
    private JButton jButtonMapUrl;
    private JButton jButtonMaps;
    private JButton jButtonNew;
    private JButton jButtonNotify;
    private JButton jButtonDetails;
    private JButton jButtonPreview;
    private JButton jButtonServiceEnd;
    private JButton jButtonServiceStart;
    private JButton jButtonSms;
    private JLabel jLabelAbonent;
    private JLabel jLabelAdres;
    private JLabel jLabelAktywny;
    private JLabel jLabelID;
    private JLabel jLabelInstalator;
    private JLabel jLabelNumber;
    private JLabel jLabelPriorytet;
    private JLabel jLabelTelefon;
    private JPanel jPanel;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanelInfo;
    private JPanel jPanelList;
    private JPanel jPanelOptions;
    private JPanel jPanelToolbar;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JToolBar.Separator jSeparator1;
    private JToolBar.Separator jSeparator2;
    private JToolBar.Separator jSeparator3;
    private JToolBar.Separator jSeparator4;
    private JToolBar.Separator jSeparator5;
    private JToolBar.Separator jSeparator6;
    private JSplitPane jSplitPane1;
    private JTabbedPane jTabbedPane;
    private JTextField jTextAddress;
    private JTextArea jTextDodatkowe;
    private JTextField jTextInstalator;
    private JTextArea jTextListIdent;
    private JTextField jTextName;
    private JTextField jTextNumber;
    private JTextField jTextPriorytet;
    private JTextField jTextTel;
    private JToggleButton jToggleButtonTrash;
    private JToolBar jToolBar1;
    // End of variables declaration//GEN-END:variables

    private class SubscriberPropertyListener implements PropertyChangeListener {
        /**
         * Currently watched subscriber. It is null when nothing is selected.
         */
        private Subscriber subscriber;
        
        private void install(Subscriber subscriber) {
            if(this.subscriber != null) {
                this.subscriber.removePropertyChangeListener(this);
            }
            this.subscriber = subscriber;
            if(this.subscriber != null) {
                this.subscriber.addPropertyChangeListener(this);
            }
            // The identifier listener follows the same subscriber, so changes to its fields and to
            // its identifier list both refresh the panel.
            identifiersChangeListener.install(subscriber);
            refreshInfo(subscriber);
        }
        
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            refreshInfo(subscriber);
        }        
    }
    
    /**
     * Refreshes the details panel on every kind of change to the selected subscriber's identifier
     * collection, including clear and dirty.
     */
    private class IdentifiersChangeListener implements DbObjects.CollectionListener<Identifier> {
        private Subscriber subscriber;
        
        private void install(Subscriber subscriber) {
            if(this.subscriber != null) {
                // Registers the outer field, which is this same instance, since this listener is
                // only reached through identifiersChangeListener.
                this.subscriber.getIdentifiers().removeCollectionListener(identifiersChangeListener);
            }
            this.subscriber = subscriber;
            if(this.subscriber != null) {
                this.subscriber.getIdentifiers().addCollectionListener(identifiersChangeListener);
            }
            refreshInfo(subscriber);
        }

        @Override
        public void add(DbObjects source, Identifier newObject) {
            refreshInfo(subscriber);
        }

        @Override
        public void update(DbObjects source, Identifier oldObject, Identifier newObject) {
            refreshInfo(subscriber);
        }

        @Override
        public void remove(DbObjects source, Identifier oldObject) {
            refreshInfo(subscriber);
        }

        @Override
        public void clear(DbObjects source) {
            refreshInfo(subscriber);
        }

        @Override
        public void addAll(DbObjects source, Collection<Identifier> newValues) {
            refreshInfo(subscriber);
        }

        @Override
        public void dirty(DbObjects source) {
            refreshInfo(subscriber);
        }        
        
    }   
    
    /**
     * Reads a serialized list of SubscriberEdited from a binary export and inserts each
     * subscriber. It then reconnects that subscriber's plan objects to the plan pictures and
     * definitions that exist after the insert.
     */
    class Import extends Thread {

        /** The classes that Export writes: the list of the subscribers with their plans, definitions and plan objects. */
        private static final String EXPORTED = "java.util.ArrayList;java.lang.Object;STAM.BaseObject.SubscriberEdited;STAM.BaseObject.DBObject;"
                + "STAM.BaseObject.Subscriber;STAM.BaseObject.Subscriber$State;STAM.BaseObject.Subscriber2Area;STAM.BaseObject.Identifier;"
                + "STAM.BaseObject.Definition;STAM.BaseObject.Picture;STAM.BaseObject.PictureObject;java.lang.Enum;STAM.Calendar;"
                + "java.util.GregorianCalendar;java.util.Calendar;java.util.TimeZone;java.util.SimpleTimeZone;sun.util.calendar.ZoneInfo;!*";
        /**
         * File chosen in the import dialog. It is opened only when run starts.
         */
        private final File file;

        public Import(File file) {
            this.file = file;
        }

        @Override
        public void run() {
            // Times the SQL inserts, reporting at SEVERE level in milliseconds.
            Profiler profiler = new Profiler(Level.SEVERE, TimeUnit.MILLISECONDS);
            profiler.info("Starting");
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                // The filter must be set before readObject. It accepts the listed class names and,
                // through "!*", rejects every other class in the stream.
                in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(EXPORTED));
                // The import event is logged before the list is read, so a file that fails to read
                // is still recorded.
                EditEvent event = new EditEvent();
                event.setImportSubscribers(Factory.getUser());
                new EventDAO().insert_(event);
                ArrayList<SubscriberEdited> array = (ArrayList<SubscriberEdited>) in.readObject();
                // The progress bar's maximum is the number of subscribers in the file, and it
                // advances by one per subscriber.
                PanelProgressInfo glassPane = new PanelProgressInfo(FrameSub.this, array.size());
                glassPane.setGlassPane(FrameSub.this);
                glassPane.setHandleMouseEvents(true);
                int v = 0;
                for(SubscriberEdited e : array) {
                    glassPane.refresh(new String[]{e.getSubscriber().getName()});
                    v += 1;
                    glassPane.setProgressValue(v);
                    // Insert Subscriber
                    String sql = e.getSQL();
                    Logger.getLogger(Import.class.getName()).log(Level.INFO, sql);
                    profiler.info("Insert sql");
                    new SubscriberDAO().insertMacro(sql);
                    profiler.info("Insert sql (done)");
                    // Pictures
                    PictureDAO pictureDao = new PictureDAO();
                    List<Picture> pictures = pictureDao.list(e.getSubscriber().getId());
                    Map<Integer, Picture> picturesTranslator = new HashMap<>();
                    // Matches pictures by description. Example: exported picture 5 "Floor 1"
                    // matches new picture 12 "Floor 1", giving 5→12. If two exported pictures
                    // share a description, both map to the same new one. If two new pictures do,
                    // the later match wins.
                    for(Picture newPicture : pictures) {
                        for(Picture oldPicture : e.getPictures()) {
                            if(!Objects.equals(oldPicture.getDescription(), newPicture.getDescription())) {
                                continue;
                            }
                            pictureDao.update(newPicture, oldPicture);
                            picturesTranslator.put(oldPicture.getId(), newPicture);
                        }
                    }
                    // Definitions
                    DefinitionDAO definitionDao = new DefinitionDAO();
                    List<Definition> definitions = definitionDao.list(e.getSubscriber().getId());
                    Map<Integer, Definition> definitionsTranslator = new HashMap<>();
                    for(Definition newDefinition : definitions) {
                        // Only picture definitions are matched. A pair matches when the identifier
                        // number, CCC and SS are all equal, and the mapping goes from the exported
                        // definition's id to the new definition.
                        if(newDefinition.getType() != Definition.TYPE_PICTURE) {
                            continue;
                        }
                        for(Definition oldDefinition : e.getDefinitions()) {
                            if(oldDefinition.getType() != Definition.TYPE_PICTURE) {
                                continue;
                            }
                            if(newDefinition.getIdentifier().getIdentifier() == oldDefinition.getIdentifier().getIdentifier() && Objects.equals(newDefinition.getCCC(), oldDefinition.getCCC()) && Objects.equals(newDefinition.getSS(), oldDefinition.getSS())) {
                                definitionsTranslator.put(oldDefinition.getId(), newDefinition);
                            }
                        }
                    }
                    // PictureObjects
                    PictureObjectDAO pictureObjectDao = new PictureObjectDAO();
                    // Each exported plan object is retargeted through both maps before insert. An
                    // id without a match makes get return null, which is then set as its picture
                    // or definition.
                    for(PictureObject pictureObject : e.getPictureObjects()) {
                        pictureObject.setPicture(picturesTranslator.get(pictureObject.getPicture().getId()));
                        pictureObject.setDefinition(definitionsTranslator.get(pictureObject.getDefinition().getId()));
                        pictureObjectDao.insert(pictureObject);
                    }
                }
            } catch(Exception ex) {
                Logger.getLogger(Import.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
                JOptionPane.showMessageDialog(FrameSub.this, ex.getMessage(), ex.getClass().getName(), JOptionPane.ERROR_MESSAGE);
            } finally {
                // Removes the overlay only if the current glass pane is a progress pane, so a
                // failure before it was installed leaves other glass panes alone.
                Component glass = FrameSub.this.getGlassPane();
                if (glass instanceof PanelProgressInfo) {
                    PanelProgressInfo pm = (PanelProgressInfo) glass;
                    pm.removeGlassPane();
                }
            }
        }
    }

    /**
     * Writes the given subscribers as one serialized ArrayList of SubscriberEdited, the format
     * Import reads.
     */
    class Export extends Thread {

        private final File file;
        private final List<Subscriber> subscribers;

        /**
         * subscribers is the list of selected rows, taken when the export button was pressed.
         */
        public Export(File file, List<Subscriber> subscribers) {
            this.file = file;
            this.subscribers = subscribers;
        }

        @Override
        public void run() {
            // Opening the stream creates or truncates the file at once. The list itself is written
            // only after every subscriber has been wrapped.
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                EditEvent e = new EditEvent();
                e.setExportSubscribers(Factory.getUser());
                new EventDAO().insert_(e);
                PanelProgressInfo glassPane = new PanelProgressInfo(FrameSub.this, subscribers.size());
                glassPane.setGlassPane(FrameSub.this);
                glassPane.setHandleMouseEvents(true);
                ArrayList<SubscriberEdited> array = new ArrayList<>();
                int v = 0;
                // The progress bar advances once per subscriber as each is wrapped. Its maximum is
                // the list size.
                for(Subscriber subscriber : subscribers) {
                    glassPane.refresh(new String[]{subscriber.getName()});
                    v += 1;
                    glassPane.setProgressValue(v);
                    SubscriberEdited edited = new SubscriberEdited(subscriber);
                    array.add(edited);
                }
                out.writeObject(array);
            } catch (IOException ex) {
                Logger.getLogger(Export.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
                JOptionPane.showMessageDialog(FrameSub.this, ex.getClass().getSimpleName() + ":" + ex.getMessage(), "DbError", JOptionPane.ERROR_MESSAGE);
            } finally {
                Component glass = FrameSub.this.getGlassPane();
                if (glass instanceof PanelProgressInfo) {
                    PanelProgressInfo pm = (PanelProgressInfo) glass;
                    pm.removeGlassPane();
                }
            }
        }
    }

    /**
     * Writes a semicolon-separated text export with a header row and one CRLF-terminated line per
     * subscriber, all encoded as UTF-8.
     */
    class ExportCsv extends Thread {

        private final File file;
        private final List<Subscriber> subscribers;

        public ExportCsv(File file, List<Subscriber> subscribers) {
            this.file = file;
            this.subscribers = subscribers;
        }

        @Override
        public void run() {
            try (FileOutputStream out = new FileOutputStream(file)) {
                EditEvent e = new EditEvent();
                e.setExportSubscribers(Factory.getUser());
                new EventDAO().insert_(e);
                PanelProgressInfo glassPane = new PanelProgressInfo(FrameSub.this, subscribers.size());
                glassPane.setGlassPane(FrameSub.this);
                glassPane.setHandleMouseEvents(true);
                int v = 0;
                // Twelve columns, in the same order as the fields written for each subscriber.
                // Every field, including the last, is followed by ';'.
                StringBuilder header = new StringBuilder(1024);
                addField(header, "ID");
                addField(header, "Number");
                addField(header, "State");
                addField(header, "Prior");
                addField(header, "Name");
                addField(header, "Address");
                addField(header, "Phone number");
                addField(header, "Installer");
                addField(header, "Text");
                addField(header, "Pass");
                addField(header, "Pass time");
                addField(header, "Easy Serve");
                header.append("\r\n");
                // The header is written on its own before any subscriber. No byte order mark is
                // added.
                out.write(header.toString().getBytes("UTF-8"));                
                for(Subscriber s : subscribers) {
                    glassPane.refresh(new String[]{s.getName()});
                    v += 1;
                    glassPane.setProgressValue(v);
                    StringBuilder buf = new StringBuilder(1024);
                    addField(buf, s.getId());
                    addField(buf, s.getNumber());
                    // The state is written through value(), not toString() as in the details
                    // panel.
                    addField(buf, s.getState().value());
                    addField(buf, s.getPriority());
                    addField(buf, s.getName());
                    addField(buf, s.getAddress());
                    addField(buf, s.getPhoneNumber());
                    addField(buf, s.getInstaller());
                    addField(buf, s.getInfo());
                    addField(buf, s.getPass());
                    addField(buf, s.getPassTime());
                    addField(buf, s.isEasyHandle());
                    buf.append("\r\n");
                    out.write(buf.toString().getBytes("UTF-8"));
                }
            } catch (IOException ex) {
                // Unlike Export, the error is shown but not logged.
                JOptionPane.showMessageDialog(FrameSub.this, ex.getMessage(), "DbError", JOptionPane.ERROR_MESSAGE);
            } finally {
                Component glass = FrameSub.this.getGlassPane();
                if (glass instanceof PanelProgressInfo) {
                    PanelProgressInfo pm = (PanelProgressInfo) glass;
                    pm.removeGlassPane();
                }
            }
        }

        /**
         * Writes booleans as "true" or "false".
         */
        private void addField(StringBuilder buf, boolean s) {
            addField(buf, Boolean.toString(s));
        }

        /**
         * Writes integers in plain decimal, so a deleted subscriber's negative number keeps its
         * minus sign.
         */
        private void addField(StringBuilder buf, int s) {
            addField(buf, Integer.toString(s));
        }

        /**
         * Example: "Main St; 5\r\nBlock B" becomes "Main St: 5 Block B;". "\\R" treats a CRLF pair
         * as one break, giving a single space, and null becomes an empty field.
         */
        private void addField(StringBuilder buf, String s) {
            // one line a subscriber: no separator and no line break inside a field, an empty field for null
            s = Objects.toString(s, "").replace(';', ':').replaceAll("\\R", " ");
            buf.append(s);
            buf.append(';');
        }
    }    
}
