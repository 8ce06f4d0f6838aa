/*
 * Runs a configuration window for a server and its cards. One tab edits card rows through
 * CardConfigView, and another shows the server IP, port, free slots and logged users; the
 * remaining tabs hold the actions, options and local settings panels. A card search is started
 * from a popup listing the shared Config.ComPorts ports. Applying writes each configured card
 * through ConfigDAO, then StamDAO.reconfig runs on a worker thread; both paths refresh the list
 * and card views on the event thread. Each opening goes through init, which reloads data, shows
 * the frame and starts the port refresher, options clock and one-second timer; closing the window
 * stops them.
 */
package SOLVANO;

import DAO.ConfigDAO;
import DAO.DAO;
import DAO.EventDAO;
import DAO.StamDAO;

import Html.HtmlTable;
import Html.Tag;

import STAM.BaseObject.Config;
import STAM.BaseObject.LoggedUser;
import STAM.BaseObject.User;
import STAM.Bundle;
import STAM.Calendar;
import STAM.Dokument;
import STAM.EditEvent;
import STAM.Factory;
import STAM.myServer;
import STAM.myTask;

import SyriNia.CardConfigView;
import SyriNia.CardModel;
import SyriNia.Frame;
import SyriNia.JMessage;
import SyriNia.Options.LocalOptions;
import SyriNia.Panels.ActionsEditor;
import SyriNia.Panels.PanelOptions;
import SyriNia.glassPane;

import XML.Lang;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * The constructor builds every tab and starts a refresh timer, but the frame only becomes visible
 * through selectConfig, which is reached from init, from a search or from an apply.
 */
public class FrameConfig extends Frame {

    /**
     * Applied with setSize after pack in the constructor, so 1020 by 620 pixels overrides the
     * packed size.
     */
    private static final int DEFAULT_WIDTH = 1020;
    private static final int DEFAULT_HEIGHT = 620;
    public static final int MODE_STAM = 1;
    public static final int MODE_EXTEND = 2;
	
	/**
	 * Its server supplies the IP and port shown on the info tab, and the port dialog changes them;
	 * it is set through setDoc.
	 */
	private Dokument m_Doc;
    
    /**
     * Drives refreshInfo once a second; startRefreshTimer overwrites this field, so the old timer
     * must be cancelled first, as init does.
     */
    private Timer refreshTimer;
    
    /**
     * Gates the reload in selectConfig; it starts true and init sets it true again on every
     * opening.
     */
    private boolean bRestart = true;
    
    /**
     * Holds the LoggedUser rows of the info tab; it is created in initList, so it is null until
     * the constructor reaches that call.
     */
    private DefaultListModel modelList;
    
    /**
     * Options tab; its clock runs from init until formWindowClosed stops it.
     */
    private PanelOptions panelOptions;
    private LocalOptions localOptionsPanel;
    
    // Variables declaration - do not modify.
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonFind;
    private javax.swing.JButton jButtonKonfigOK;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonPort;
    private javax.swing.JLabel jLabelAdres;
    private javax.swing.JLabel jLabelAwaria;
    private javax.swing.JLabel jLabelBuzzer;
    private javax.swing.JLabel jLabelCard;
    private javax.swing.JLabel jLabelCzas;
    private javax.swing.JLabel jLabelCzasTrwania;
    private javax.swing.JLabel jLabelDzwonek;
    private javax.swing.JLabel jLabelDzwonek1;
    private javax.swing.JLabel jLabelFiltr;
    private javax.swing.JLabel jLabelInfo;
    private javax.swing.JLabel jLabelPort;
    private javax.swing.JLabel jLabelProb;
    private javax.swing.JList jList;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanelAction;
    private javax.swing.JPanel jPanelButton;
    private javax.swing.JPanel jPanelConfig;
    private javax.swing.JPanel jPanelDescStam;
    private javax.swing.JPanel jPanelInformacje;
    private javax.swing.JPanel jPanelStam;
    private javax.swing.JPanel jPanelStamCard;
    private javax.swing.JPanel jPanelStan;
    private javax.swing.JPanel jPanelTabOptions;
    private javax.swing.JPopupMenu jPopupMenuComm;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JTabbedPane jTabbedPane;
    private javax.swing.JLabel jTextCzasTrwania;
    private javax.swing.JLabel jTextInfo;
    private javax.swing.JLabel jTextStan;
    // End of variables declaration
	
    public FrameConfig(Dokument Doc) {
        super("", "Icony/Frame/frameConfig.png", "Icony/mainConfig.png");
        // Must run first: every later step adds into or labels panels created here, and
        // setLanguage addresses the tabs by index 0 to 4.
        initComponents();
        setDoc(Doc);
        panelOptions = new PanelOptions(Doc);
        jPanelTabOptions.add(panelOptions, BorderLayout.CENTER);
        jPanelAction.add(new ActionsEditor());
        this.localOptionsPanel = new LocalOptions();
        jPanel1.add(this.localOptionsPanel);
        initComponents_2();
        // Replaces the size chosen by pack in initComponents, then centres the frame.
        setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        setLocation(getCentralLocation());
    
        setHelp();
        setMnemonic();
        setLanguage();
        resetValues();
        // Creates modelList, which destroy and selectConfig use, so nothing that clears or fills
        // the user list may run before this call.
        initList();
        
        // Ticks at once and then every 1000 ms; init later cancels this timer and starts a fresh
        // one.
        startRefreshTimer(1);
    }

	/**
	 * Tears the frame down from outside: it detaches the application glass pane if that type is
	 * installed, empties the user list and disposes the frame. Disposing fires windowClosed, so
	 * formWindowClosed then stops the clock, refresher and timer. The displayability check skips
	 * dispose once the frame has already released its native resources.
	 */
	public void destroy() {
        // usun glassPane
        Component glassPane1 = this.getGlassPane();
        if (glassPane1 != null) {
            if (glassPane1 instanceof glassPane) {
                glassPane gp = (glassPane) glassPane1;
                gp.removeGlassPane();
            }
        }
        resetValues();
        modelList.clear();
        if (this.isDisplayable())
            dispose();
	}
    
    /**
     * Adds one CardConfigView per visible card model, in the order CardModel.getAllCards returns
     * them, and fills the port popup. apply and refreshListCard cast every child of jPanelStam to
     * CardConfigView, so only such views may be added there.
     */
    private void initComponents_2() {
        for (CardModel c : CardModel.getAllCards()) {
            if (c.isVisible()) {
                CardConfigView cv = new CardConfigView(c);
                // Forwards each view's "dirty" property to setDirty, so an edit in any row enables
                // the apply button.
                cv.addPropertyChangeListener(new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        if (evt.getPropertyName().equals("dirty")) {
                            setDirty((Boolean)evt.getNewValue());
                        }
                    }
                });
                jPanelStam.add(cv);
            }
        }
        // Seeds the popup with the ports known now; the listener below keeps it in step with later
        // additions and clears.
        for (Config.ComPort p : Config.ComPorts.getDefault().getComPorts()) {
            addComPort(p);
        }
        
        // Registered on the shared default ComPorts object. An "add" event appends one menu item
        // and a "clear" event empties the whole popup; any other property name is ignored.
        Config.ComPorts.getDefault().addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String prop = evt.getPropertyName();
                if (prop.equals("add")) {
                    Config.ComPort comPort = (Config.ComPort)evt.getNewValue();
                    addComPort(comPort);
                }
                else if (prop.equals("clear")) {
                    jPopupMenuComm.removeAll();
                }
            }
        });
    }

    /**
     * The item's component name and its label are both the port name. The click handler reads the
     * name back from the event source, so the item itself carries the port to search: an item
     * named COM3 runs search("COM3").
     */
    private void addComPort(Config.ComPort comPort) {
        JMenuItem menuItem = new JMenuItem();
        menuItem.setName(comPort.getName());
        menuItem.setText(comPort.getName());
        jPopupMenuComm.add(menuItem);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                JMenuItem menuItem = (JMenuItem)evt.getSource();
                FrameConfig.this.search(menuItem.getName());
            }
        });
    }
    
    /**
     * Installs a fresh model and the custom renderer on jList. Every element added later must be a
     * LoggedUser, because the renderer casts each value.
     */
    private void initList() {
        ListCellRenderer cellRenderer = new MyCellRenderer();
        this.modelList = new DefaultListModel();
        jList.setModel(modelList);
        jList.setCellRenderer(cellRenderer);
    }

    private void setMnemonic() {
        
    }
    
    /**
     * The frame as a whole gets one help id, and the cards, info and action tabs each get their
     * own.
     */
    private void setHelp() {
		this.setHelpID("config.server");
		Dokument.setHelp(this.jPanelConfig, "config.server.cards");
		Dokument.setHelp(this.jPanelInformacje, "config.server.info");
		Dokument.setHelp(this.jPanelAction, "config.server.action");
    }
    
    /**
     * Replaces the design-time texts with translated ones from Lang, except tab 4, whose title
     * comes from Bundle. The tab indexes follow the addTab order in initComponents: cards, info,
     * actions, options, then the local options tab.
     */
    private void setLanguage() {
        String name;
        name = Lang.getText("dialog_konfig", "title");
        this.setTitle(name);
        name = Lang.getText("dialog_konfig", "karty");
        jTabbedPane.setTitleAt(0, name);
        name = Lang.getText("dialog_konfig", "info");
        jTabbedPane.setTitleAt(1, name);
        name = Lang.getText("dialog_konfig", "dzialania");
        jTabbedPane.setTitleAt(2, name);
        name = Lang.getText("dialog_konfig", "options");
        jTabbedPane.setTitleAt(3, name);
        name = Bundle.getString("Ustawienia");
        jTabbedPane.setTitleAt(4, name);
        name = Lang.getText("dialog_konfig", "adres");
        this.jLabelAdres.setText(name);
        name = Lang.getText("dialog_konfig", "port");
        this.jLabelPort.setText(name);
        name = Lang.getText("dialog_konfig", "card");
        this.jLabelCard.setText(name);
        name = Lang.getText("dialog_konfig", "buzzer");
        this.jLabelBuzzer.setText(name);
        name = Lang.getText("dialog_konfig", "czas");
        this.jLabelCzas.setText(name);
        name = Lang.getText("dialog_konfig", "prob");
        this.jLabelProb.setText(name);
        name = Lang.getText("dialog_konfig", "awaria");
        this.jLabelAwaria.setText(name);
        name = Lang.getText("dialog_konfig", "filtr");
        this.jLabelFiltr.setText(name);
        name = Lang.getText("dialog_konfig", "dzwonek");
        this.jLabelDzwonek.setText(name);
        // The same "info" key titles both tab 1 and the info column header.
        name = Lang.getText("dialog_konfig", "info");
        this.jLabelInfo.setText(name);
        name = Lang.getText("dialog_konfig", "stan");
        // A new border replaces the centred one from initComponents, so the server state title
        // becomes left-aligned and translated.
        this.jPanelStan.setBorder(new TitledBorder(null, name, TitledBorder.LEFT,
                TitledBorder.DEFAULT_POSITION));
        name = Lang.getText("button", "szukaj");
        this.jButtonFind.setText(name);
        name = Lang.getText("button", "zastosuj");
        this.jButtonOK.setText(name);
        name = Lang.getText("button", "zamknij");
        this.jButtonCancel.setText(name);
        name = Lang.getText("button", "change_port");
        this.jButtonPort.setText(name);
        name = Lang.getText("dialog_konfig", "czas_trwania");
        this.jLabelCzasTrwania.setText(name);
    }
    
    private void resetValues() {
    }
    
    /**
     * Runs on its own thread so the event thread is not held while cards are searched. Stored
     * cards for the chosen port are cleared before searchCards is called with the same port name.
     * The list and card views are rebuilt only after the search call returns.
     */
    private void search(final String commName) {
        Thread searchCards = new Thread() {
            public void run() {
             // czyszcze liste 
                new ConfigDAO().clearCards(commName);
             // szuka
                new StamDAO().searchCards(commName);
             // restartuj interface
                resetValues();
             // wyswietl liste (on the event thread: the list, the labels and the card views)
                SwingUtilities.invokeLater(() -> {
                    selectConfig();
                    refreshListCard();
                });
            }             
        };
        searchCards.start();
    }
    
    /**
     * Builds a port dialog seeded with the current server port. Its apply override asks for
     * confirmation and, on answer 0, switches the server to the port the dialog holds.
     */
    private void onPort() {
            DialogPort dialog = new DialogPort(this, Factory.getDocument().getServer().getPort()) {
                public void apply() {
	    	    // The title comes straight from the resources/Bundle resource bundle; getBundle
	    	    // and getString throw MissingResourceException if that bundle or key is absent.
	    	    String head = ResourceBundle.getBundle("resources/Bundle").getString("Test_portu_TCP_IP");
	    	    String mess = Bundle.getString("Poprawny_numer_portu");
	    	    int res = JMessage.ShowMessage(this, head, mess, JMessage.QUESTION);
	    	    // Only answer 0 proceeds; any other answer leaves the server, the database and the
	    	    // dialog as they are, and skips onCancel.
	    	    if (res == 0) {
	    	    	// ... zapisuje nowy port
	    	    	int port = getPort();
	    	    	// The in-memory server is updated first, so the label that createInfo redraws
	    	    	// already shows the new port, for example 4000 after 4000 is entered.
	    	    	myServer s = FrameConfig.this.m_Doc.getServer();
	    	    	s.setPort(port);
	    	    	FrameConfig.this.createInfo(s.getIp(), s.getPort());
	    	    	// ... zapisuj do bazy danych
	    	        String sql = ConfigDAO.updateClientPort(port);
	    	        // Two tasks are queued in this order: the UPDATE carrying the SQL from
	    	        // ConfigDAO.updateClientPort, then instruction 22 with the PORT and
	    	        // RESTART_CLIENT arguments. Both go through Factory.addTask with the dialog as
	    	        // the second argument.
	    	        myTask task = new myTask();
	    	        task.setInstruction(DAO.UPDATE);
	    	        task.setArgv(sql);
	    	        Factory.addTask(task, this);
	    	        // ... wyslij powiadomienie
	    	        task = new myTask();
	    	        task.setInstruction(22);
	    	        task.setArgv("PORT", "RESTART_CLIENT");
	    	        Factory.addTask(task, this);
	    	        this.onCancel();
	    	    }
                }
            };
    }

    /**
     * Records a configuration event for the current user, reloads the data, and turns on the
     * shared port refresher, the options clock and the refresh timer. formWindowClosed turns them
     * off again.
     */
    public void init() {
        // Makes sure selectConfig below reloads the free slots and logged users.
        this.bRestart = true;
        // Logs this opening as a configuration event for the current Factory user before anything
        // is loaded.
        EditEvent e = new EditEvent();
        e.setConfigEvent(Factory.getUser());
        new EventDAO().insert_(e);
        // Reloads the info tab and calls setVisible(true); this is the step that shows the window.
        selectConfig();
        Config.ComPorts.getDefault().refresh();
        Config.ComPorts.getDefault().setEnabledRefresher(true);
        panelOptions.startClock();
        // a new refresh timer in place of the one the constructor or the last opening started
        refreshTimer.cancel();
        startRefreshTimer(1);
        this.localOptionsPanel.init();
    }
    
    /**
     * Keeps the apply button in step with the frame's dirty flag: it is disabled after each load
     * and enabled when a card view reports an edit.
     */
    public void setDirty(boolean dirty) {
        super.setDirty(dirty);
        jButtonOK.setEnabled(dirty);
    }
    
    /**
     * While bRestart is true, reloads the free slots and logged users from StamDAO and shows the
     * frame; otherwise it only clears the dirty flag. Selecting index 0 fires the selection
     * listener, so the first user's connection time appears at once. On an empty list JList
     * ignores index 0, nothing is selected and refreshInfo does nothing.
     */
    private void selectConfig() {
        setDirty(false);
        if (bRestart) {
            refreshSlots(new StamDAO().getFreeSlots());
            ArrayList<LoggedUser> users = new StamDAO().getLoggedUsers();
            modelList.clear();
            for (LoggedUser u : users)
                modelList.addElement(u);
            jList.setSelectedIndex(0);
            setVisible(true);
            setDirty(false);
        }
    }
    
    /**
     * Fills the info label with a two-row table from HtmlTable: bold label cells for IP and Port
     * beside grey value cells. The port is printed in decimal with Integer.toString.
     */
    private void createInfo(String ip, int port) {
        HtmlTable table = new HtmlTable();
        Tag cell_1;
        Tag cell_2;
        cell_1 = table.createCell(Bundle.getString("IP"), "b");
        cell_2 = table.createCell(ip);
        cell_2.setAttributes("color:#808080;");
        table.addRow(cell_1,cell_2);
        cell_1 = table.createCell(Bundle.getString("Port"), "b");
        cell_2 = table.createCell(Integer.toString(port));
        cell_2.setAttributes("color:#808080;");
        table.addRow(cell_1,cell_2);
        this.jTextInfo.setText(table.toString());
    }
    
    /**
     * Also redraws the IP and port label. It then shows the free slots text from StamDAO beside
     * the translated logged-in label in a one-row table. JLabel renders this text as HTML because
     * it starts with <html>.
     */
    private void refreshSlots(String freeSlots) {
        String text = new String();
        myServer server = m_Doc.getServer();
        createInfo(server.getIp(), server.getPort());
        String stan = Lang.getText("dialog_konfig", "zalogowanych");
        text = String.format(
                "<html>" +
                "<table>" +
                "<tr>" +
                "<td><b>%s<b></td>" +
                "<td width='300' style ='font-weight: bold; color:#808080;'>%s</td>" +
                "</tr>" +
                "</table>" +
                "</html>",
                stan, 
                freeSlots);
        jTextStan.setText(text);
    }

    /**
     * Runs on the event thread from the apply button. It wipes every stored card, then writes back
     * one Config per view whose model kind is not -1, so a row of kind -1 ends with no stored
     * record. Each view is updated before its model is read and refreshed afterwards.
     * StamDAO.reconfig then runs on a worker thread, and selectConfig and refreshListCard follow
     * on the event thread once it returns.
     */
    private void apply() {
        new ConfigDAO().clearCards();
        for (int i = 0; i < jPanelStam.getComponentCount(); i++) {
            // Every child of jPanelStam is cast here; any component other than a CardConfigView
            // would throw ClassCastException.
            CardConfigView c = (CardConfigView) jPanelStam.getComponent(i);
            c.update();
            CardModel cm = c.getCardModel();
            if (cm.getKind() != -1) {
                Config config = Config.create(cm);
                new ConfigDAO().insert(config);
            }
            c.refresh();
        }
        new Thread() {
            public void run() {
                new StamDAO().reconfig();
                SwingUtilities.invokeLater(() -> {
                    selectConfig();
                    refreshListCard();
                });
            }
        }.start();
        
    }
    
    /**
     * Copies each stored Config into its CardModel through CardModel.updateCard, then has every
     * view redraw from its model. The models are updated first so the views show the values just
     * read.
     */
    private void refreshListCard() {
        ArrayList<Config> listCard = new ConfigDAO().listCard();
        for (Config c : listCard)
            CardModel.updateCard(c);
        for (int i = 0; i < jPanelStam.getComponentCount(); i++) {
            CardConfigView c = (CardConfigView) jPanelStam.getComponent(i);
            c.refresh();
        }
    }
    
    /**
     * Shows how long the selected user has been logged in, as the difference between now and
     * LoggedUser.getTime. It is called by the selection listener and by each timer tick, both on
     * the event thread. With no selection, the label keeps its last text.
     */
    public void refreshInfo() {
        final LoggedUser selected = (LoggedUser) jList.getSelectedValue();
        if (selected != null) {
            Calendar now = new Calendar();
            Calendar loginTime = selected.getTime();
            String diff = now.diff(loginTime).toDiffString();
            jTextCzasTrwania.setText(diff);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jPopupMenuComm = new javax.swing.JPopupMenu();
        jTabbedPane = new javax.swing.JTabbedPane();
        jPanelConfig = new javax.swing.JPanel();
        jPanelButton = new javax.swing.JPanel();
        jButtonFind = new javax.swing.JButton();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();
        jPanelStamCard = new javax.swing.JPanel();
        jPanelDescStam = new javax.swing.JPanel();
        jLabelAdres = new javax.swing.JLabel();
        jLabelPort = new javax.swing.JLabel();
        jLabelCard = new javax.swing.JLabel();
        jLabelBuzzer = new javax.swing.JLabel();
        jLabelProb = new javax.swing.JLabel();
        jLabelCzas = new javax.swing.JLabel();
        jLabelAwaria = new javax.swing.JLabel();
        jLabelFiltr = new javax.swing.JLabel();
        jLabelDzwonek = new javax.swing.JLabel();
        jLabelInfo = new javax.swing.JLabel();
        jLabelDzwonek1 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jPanelStam = new javax.swing.JPanel();
        jPanelInformacje = new javax.swing.JPanel();
        jPanelStan = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jList = new javax.swing.JList();
        jTextStan = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jButtonKonfigOK = new javax.swing.JButton();
        jPanel8 = new javax.swing.JPanel();
        jLabelCzasTrwania = new javax.swing.JLabel();
        jTextCzasTrwania = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        jTextInfo = new javax.swing.JLabel();
        jPanel7 = new javax.swing.JPanel();
        jButtonPort = new javax.swing.JButton();
        jPanelAction = new javax.swing.JPanel();
        jPanelTabOptions = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();

        // Closing by the title bar disposes the frame, which fires windowClosed and so
        // formWindowClosed. This is the same path the two closing buttons take through dispose.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jTabbedPane.setName("TabPane"); // NOI18N

        jPanelConfig.setFocusable(false);
        jPanelConfig.setName("PanelConfig"); // NOI18N
        jPanelConfig.setLayout(new java.awt.BorderLayout());

        jPanelButton.setFocusable(false);
        jPanelButton.setName("PanelButon"); // NOI18N
        jPanelButton.setPreferredSize(new java.awt.Dimension(10, 33));
        jPanelButton.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        jButtonFind.setText("Szukaj"); // NOI18N
        jButtonFind.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonFindActionPerformed(evt);
            }
        });
        jPanelButton.add(jButtonFind);

        jButtonOK.setText("Zastosuj"); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });
        jPanelButton.add(jButtonOK);

        jButtonCancel.setText("Zamknij"); // NOI18N
        jButtonCancel.setName("ButonCancel"); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        jPanelButton.add(jButtonCancel);

        jPanelConfig.add(jPanelButton, java.awt.BorderLayout.SOUTH);

        jPanelStamCard.setLayout(new java.awt.BorderLayout());

        jPanelDescStam.setPreferredSize(new java.awt.Dimension(660, 26));
        jPanelDescStam.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 6, 5));

        jLabelAdres.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelAdres.setText("Adres"); // NOI18N
        jLabelAdres.setPreferredSize(new java.awt.Dimension(60, 16));
        jPanelDescStam.add(jLabelAdres);

        jLabelPort.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelPort.setText("Port"); // NOI18N
        jLabelPort.setPreferredSize(new java.awt.Dimension(70, 16));
        jPanelDescStam.add(jLabelPort);

        jLabelCard.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelCard.setText("Urządzenie"); // NOI18N
        jLabelCard.setPreferredSize(new java.awt.Dimension(110, 16));
        jPanelDescStam.add(jLabelCard);

        jLabelBuzzer.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelBuzzer.setText("Buzzer"); // NOI18N
        jLabelBuzzer.setPreferredSize(new java.awt.Dimension(44, 16));
        jPanelDescStam.add(jLabelBuzzer);

        jLabelProb.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelProb.setText("Prób"); // NOI18N
        jLabelProb.setPreferredSize(new java.awt.Dimension(51, 16));
        jPanelDescStam.add(jLabelProb);

        jLabelCzas.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelCzas.setText("Czas"); // NOI18N
        jLabelCzas.setPreferredSize(new java.awt.Dimension(51, 16));
        jPanelDescStam.add(jLabelCzas);

        jLabelAwaria.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelAwaria.setText("Awaria"); // NOI18N
        jLabelAwaria.setPreferredSize(new java.awt.Dimension(51, 16));
        jPanelDescStam.add(jLabelAwaria);

        jLabelFiltr.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelFiltr.setText("Filtr"); // NOI18N
        jLabelFiltr.setPreferredSize(new java.awt.Dimension(51, 16));
        jPanelDescStam.add(jLabelFiltr);

        jLabelDzwonek.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelDzwonek.setText("Dzwonek"); // NOI18N
        jPanelDescStam.add(jLabelDzwonek);

        jLabelInfo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelInfo.setText("Info"); // NOI18N
        jLabelInfo.setPreferredSize(new java.awt.Dimension(180, 16));
        jPanelDescStam.add(jLabelInfo);

        jLabelDzwonek1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jPanelDescStam.add(jLabelDzwonek1);

        jPanelStamCard.add(jPanelDescStam, java.awt.BorderLayout.NORTH);

        jPanelStam.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanelStam.setName(""); // NOI18N
        // 19 rows and 0 columns: GridLayout uses ceil(n / 19) columns and places views left to
        // right, then down. For example, 20 views give 2 columns and fill the first 10 rows.
        jPanelStam.setLayout(new java.awt.GridLayout(19, 0));
        jScrollPane2.setViewportView(jPanelStam);

        jPanelStamCard.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jPanelConfig.add(jPanelStamCard, java.awt.BorderLayout.CENTER);

        // The order of these addTab calls fixes the indexes 0 to 4 used by setLanguage.
        jTabbedPane.addTab("Karty", jPanelConfig); // NOI18N

        jPanelInformacje.setFocusable(false);
        jPanelInformacje.setName("PanelInfo"); // NOI18N
        jPanelInformacje.setLayout(new java.awt.BorderLayout());

        // setLanguage replaces this border with a left-aligned, translated one.
        jPanelStan.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Stan serwera", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));
        jPanelStan.setLayout(new java.awt.BorderLayout(0, 10));

        // Single selection, so refreshInfo reads at most one user.
        jList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                jListValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(jList);

        jPanelStan.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jTextStan.setFocusable(false);
        jTextStan.setOpaque(true);
        jTextStan.setPreferredSize(new java.awt.Dimension(34, 60));
        jPanelStan.add(jTextStan, java.awt.BorderLayout.NORTH);

        jPanelInformacje.add(jPanelStan, java.awt.BorderLayout.CENTER);
        jPanelStan.getAccessibleContext().setAccessibleName("");

        jPanel2.setLayout(new java.awt.BorderLayout());

        jButtonKonfigOK.setText("OK"); // NOI18N
        jButtonKonfigOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonKonfigOKActionPerformed(evt);
            }
        });
        jPanel4.add(jButtonKonfigOK);

        jPanel2.add(jPanel4, java.awt.BorderLayout.EAST);

        jPanel8.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 15, 5));

        jLabelCzasTrwania.setText("Czas trwania połączenia");
        jPanel8.add(jLabelCzasTrwania);
        jPanel8.add(jTextCzasTrwania);

        jPanel2.add(jPanel8, java.awt.BorderLayout.CENTER);

        jPanelInformacje.add(jPanel2, java.awt.BorderLayout.SOUTH);

        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.CENTER, javax.swing.border.TitledBorder.DEFAULT_POSITION));
        jPanel5.setLayout(new java.awt.BorderLayout());

        jTextInfo.setFocusable(false);
        jTextInfo.setOpaque(true);
        jTextInfo.setPreferredSize(new java.awt.Dimension(340, 60));
        jPanel5.add(jTextInfo, java.awt.BorderLayout.CENTER);

        jButtonPort.setText("Zmień port");
        jButtonPort.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonPortActionPerformed(evt);
            }
        });
        jPanel7.add(jButtonPort);

        jPanel5.add(jPanel7, java.awt.BorderLayout.EAST);

        jPanelInformacje.add(jPanel5, java.awt.BorderLayout.NORTH);

        jTabbedPane.addTab("Informacje", jPanelInformacje); // NOI18N

        jPanelAction.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        jPanelAction.setFocusable(false);
        jPanelAction.setName("PanelAction"); // NOI18N
        jPanelAction.setPreferredSize(new java.awt.Dimension(27, 250));
        jPanelAction.setLayout(new java.awt.BorderLayout());
        jTabbedPane.addTab("Działania", jPanelAction); // NOI18N

        jPanelTabOptions.setLayout(new java.awt.BorderLayout());
        jTabbedPane.addTab("Opcje", jPanelTabOptions);

        jPanel1.setLayout(new java.awt.BorderLayout());
        // Placeholder title; setLanguage sets tab 4's title from Bundle.
        jTabbedPane.addTab("tab6", jPanel1);

        getContentPane().add(jTabbedPane, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
    }//GEN-LAST:event_formWindowOpened

    /**
     * Each selection change, including the one made by selectConfig, updates the connection time
     * at once instead of waiting for the next timer tick.
     */
    private void jListValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_jListValueChanged
        refreshInfo();
    }//GEN-LAST:event_jListValueChanged

    /**
     * Undoes what opening and init started: it empties the port menu, stops the options clock,
     * disables the port refresher and cancels the refresh timer.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        resetValues();
        jPopupMenuComm.removeAll();
        panelOptions.stopClock();
        Config.ComPorts.getDefault().setEnabledRefresher(false);
        // A cancelled Timer cannot schedule again, so init creates a new one on the next opening.
        refreshTimer.cancel();
    }//GEN-LAST:event_formWindowClosed

    private void jButtonPortActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonPortActionPerformed
        onPort();
    }//GEN-LAST:event_jButtonPortActionPerformed

    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        // dispose fires windowClosed, which runs formWindowClosed; the OK button on the info tab
        // takes the same path.
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    private void jButtonFindActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonFindActionPerformed
        // Opens the port popup just below the button, offset by the button's current height in
        // pixels.
        int h = jButtonFind.getSize().height;
        jPopupMenuComm.show(jButtonFind, 0, h);
    }//GEN-LAST:event_jButtonFindActionPerformed

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        apply();
    }//GEN-LAST:event_jButtonOKActionPerformed

    private void jButtonKonfigOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonKonfigOKActionPerformed
        dispose();
    }//GEN-LAST:event_jButtonKonfigOKActionPerformed
    
    public void setDoc(Dokument m_Doc) {
        this.m_Doc = m_Doc;
    }
    
    /**
     * One label renders every row. Each call sets a new MyCell icon for the row's LoggedUser and
     * the list's selection or normal background, then returns the label for painting. Every value
     * must be a LoggedUser, or the cast throws.
     */
    class MyCellRenderer extends JLabel implements ListCellRenderer {
        public MyCellRenderer() {
            setOpaque(true);
        }
        public Component getListCellRendererComponent(
                JList list,
                Object value, 
                int index, 
                boolean isSelected, 
                boolean cellHasFocus) {
            Icon n = new MyCell((LoggedUser)value, isSelected);
            setIcon(n);
            Color bgColor;
            if (isSelected)
                 bgColor = list.getSelectionBackground();
            else bgColor = list.getBackground();
            setBackground(bgColor);
            return this;
        }

        /**
         * Icon that draws one row of the logged users list
         *
         */
        class MyCell implements Icon {
            private boolean selected;
            private int width;      // szerokosc cell
            private int height;     // wysokosc cell    
            private LoggedUser loggedUser;
            /**
             * The renderer uses the two-argument constructor, so every cell is 980 by 20 pixels.
             */
            private static final int DEFAULT_WIDTH = 980;
            private static final int DEFAULT_HEIGHT = 20;
            private static final int SIZE_FONT = 12;
            /**
             * Three 12-point Tahoma faces are built by SetFont for each cell, because the renderer
             * creates a new MyCell on every call.
             */
            private Font fBold;
            private Font fPlain;
            private Font fBoldItalic;
            public MyCell(LoggedUser loggedUser, boolean selected, int width, int height) {
                this.loggedUser = loggedUser;
                this.selected = selected;
                this.width = width;
                this.height = height;
                SetFont();
            }
            public MyCell(LoggedUser loggedUser, boolean selected) {
                this(loggedUser, selected, DEFAULT_WIDTH, DEFAULT_HEIGHT);
            }
            private void SetFont() {
                fBold       = new Font("Tahoma", Font.BOLD, SIZE_FONT);
                fPlain      = new Font("Tahoma", Font.PLAIN, SIZE_FONT);
                fBoldItalic = new Font("Tahoma", Font.ITALIC | Font.BOLD, SIZE_FONT);
            }
            public int getIconHeight() {
                return height;
            }

            public int getIconWidth() {
                return width;
            }

            /**
             * Draws one text per column at offsets 10, 200, 500, 650 and 800 from x: the name in
             * bold, then the address, phone and status in plain, then the IP in bold italic. The
             * baseline is 10 plus a third of the bold font height, so a height of 15 gives 10 + 5
             * = 15.
             */
            public void paintIcon(Component c, Graphics g, int x, int y) {
                g.translate(x,y);
                String text;
                int size = g.getFontMetrics(fBold).getHeight();
                int yoff = (int)(10 + size / 3.0);
                User user = loggedUser.getUser();
                // nazwisko
                text = user.getName();
                // Selected rows use the look and feel's selection foreground for every column.
                // Otherwise the name uses the normal text colour and the other columns the
                // inactive text colour.
                if (selected)
                    g.setColor(UIManager.getColor("List.selectionForeground"));
                else g.setColor(SystemColor.textText);
                g.setFont(fBold);
                g.drawString(text, x + 10, yoff);
                // adres
                text = user.getAddress();
                if (selected)
                    g.setColor(UIManager.getColor("List.selectionForeground"));
                else g.setColor(SystemColor.textInactiveText);
                g.setFont(fPlain);
                g.drawString(text, x + 200, yoff);
                // tel
                text = user.getPhoneNumber();
                // Phone and status keep the colour and plain font set for the address.
                g.drawString(text, x + 500, yoff);
                // status
                text = user.getTextStatus();
                g.drawString(text, x + 650, yoff);
                // ip
                text = loggedUser.getIp();
                g.setFont(fBoldItalic);
                g.drawString(text, x + 800, yoff);
            }
        }
    }
    
    /**
     * Schedules a new refresher with no initial delay and a period of seconds × 1000 ms, so 1
     * gives one tick per second. Timer.schedule rejects a period of 0 or less, and values above
     * 2,147,483 seconds overflow int into a negative period.
     */
    public void startRefreshTimer(int seconds) {
        // java.util.Timer runs its tasks on its own background thread, not on the event thread.
        this.refreshTimer = new java.util.Timer();
        this.refreshTimer.schedule(new refreshTimer(this), 0, seconds * 1000);
    }
    
    /**
     * Timer task that refreshes the frame's connection-time label on each tick. It runs on the
     * timer's own thread and hands the refresh to the event thread.
     */
    class refreshTimer extends TimerTask {
        /**
         * Frame whose refreshInfo is posted on every tick.
         */
        private FrameConfig frameKonfig;
        private boolean enabled = false;
        
        public refreshTimer(FrameConfig frameKonfig) {
            this.frameKonfig = frameKonfig;
        }
        
        public void run() {
            // refreshInfo reads jList and sets a label, and Swing components must be used from the
            // event thread, so the call is queued with invokeLater instead of running on the timer
            // thread.
            SwingUtilities.invokeLater(this.frameKonfig::refreshInfo);
        }
    }
}
