/*
 * Acts as the client application's central controller. main sets up the folders, logging, look and
 * feel and locale, then builds one Dokument, whose constructor prepares help, the subscriber frame
 * and the login window. A successful Connect starts a KlientThread and then init, which checks the
 * login against the server, grants access on the Swing thread and queues the start-up tasks. From
 * then on, work reaches the server only through addTask onto that thread. Replies come back
 * through messageCreate and messageRefresh, chosen by the CreateLicense, CreateNotatka, Ring,
 * Stam, Destroy, ShowLogin and CloseApp codes, while destroy and logOut tear the session down so a
 * new login can start.
 */
package STAM;

import DAO.AreaStore;
import DAO.ConfigDAO;
import DAO.EventDAO;
import DAO.StoreSubscriber;
import DAO.Updater;
import DAO.UserDAO;

import Java.PlayingAudio;

import XML.Lang;

import STAM.BaseObject.Config;
import STAM.BaseObject.Gsm;
import STAM.BaseObject.Notatka;
import STAM.BaseObject.User;

import SyriNia.CardModel;
import SyriNia.Dialog;
import SyriNia.JMessage;
import SyriNia.Panels.BackupInfo;
import SyriNia.Panels.PanelArea;

import SOLVANO.DialogHandle;
import SOLVANO.DialogServiceSubscriber;
import SOLVANO.FrameEmployee;
import SOLVANO.FrameHistory;
import SOLVANO.FrameLogin;
import SOLVANO.FrameMain;
import SOLVANO.FrameMaps;
import SOLVANO.FrameNote;
import SOLVANO.FrameReport;
import SOLVANO.FrameSplash;
import SOLVANO.FrameSub;
import SOLVANO.FrameSynoptic;
import SOLVANO.FrameTable;
import SOLVANO.SubscriberEditor.FrameEditSub;

import STAM_Importer.Importer;

import Util.Binary;

import XML.ConfigXML;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatIntelliJLaf;
import com.formdev.flatlaf.FlatLightLaf;
import com.formdev.flatlaf.themes.FlatMacLightLaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.ho.yaml.Yaml;
import org.openide.util.Exceptions;

import pl.satel.properties.AppFolders;
import pl.satel.stam.notification.SmsSenderPanel;

// klasa obsuguje do kumentację nadrzędną aplikacji STAM
public final class Dokument implements ListenerDefaultStam {

    private final static Logger logger = Logger.getLogger(Dokument.class.getName());
    public static final String SERVER_VERSION_1_5_14 = "1.5.14";
    /**
     * Process-wide flag that starts false and changes only through setPro.
     */
    private static boolean PRO = false;

    public static boolean isPro() {
        return PRO;
    }

    public static void setPro(boolean pro) {
        PRO = pro;
    }
    /**
     * Shared by the static helpers below; enabledModalDialog does nothing while it is null.
     */
    private static Dialog modalDialog = null;
    private FrameSub frameSub;
    private FrameNote frameNote;
    private FrameReport frameReport;
    private FrameSynoptic frameSynoptic;
    private User operator;
    private myServer server;
    /**
     * Open FrameEditSub windows; destroy empties it by destroying the first entry until none is
     * left.
     */
    private Vector vFrameEditSub = new Vector();
    private int rangeFiltr;
    private License license;
    public static HelpSet helpSet;
    public static DefaultHelpBroker helpBroker;
    /**
     * Holds the value computed by ring from the last Ring message.
     */
    private int x;
    public Timer guardTimer;
    /**
     * Guards loadPlugins so the plugin jars are loaded at most once per Dokument, even after
     * logOut and a new Connect.
     */
    private boolean pluginsLoaded  = false;
    // polecenie wykonania nowej zadnej licencję 
    public final static int CreateLicense = 4;
    // polecenie wykonania nowej notatki
    public final static int CreateNotatka = 8;
    public final static int Ring = 9;
    // polecenie wykonania nowej zadania STAM
    public final static int Stam = 10;
    /**
     * Codes for messageRefresh; they are kept apart from the messageCreate codes above.
     */
    public final static int Destroy = 102;
    public final static int ShowLogin = 103;
    public final static int CloseApp = 104;

    public Dokument() {

        // Registers the service classes before any frame or dialog is built.
        initRegistry();
        FrameSplash frameSplash = new FrameSplash();

        // A failing language load is fatal: the error is shown over the splash and closeApp ends
        // the process through System.exit.
        try {
            Lang.getDefault();
        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            JMessage.ShowMessage(frameSplash, "Error", ex.getMessage(), JMessage.ERROR);
            closeApp();
        }

        Yaml.config.setEncoding("UTF-8");
        // Saved colours for log events, if any, replace the defaults; the TreeMap keeps them
        // sorted by key.
        Map<String,Color> map = StamProperties.getDefault().getMap("Log_events_colors",Color.class);
        if(map != null && !map.isEmpty()) {
            LogEventsColors.getDefault().setColors(new TreeMap<>(map));
        }

        // The document is published to Factory before the frames below are created.
        Factory.setDocument(this);

        String helpHS = "StamHelp";
        try {
            // Missing help is not fatal: the failure is only logged, and helpSet and helpBroker
            // stay null.
            URL hsURL = HelpSet.findHelpSet(null, helpHS); 
            helpSet = new HelpSet(null, hsURL); 
            logger.log(Level.INFO, helpSet.toString());
            helpBroker = new DefaultHelpBroker(helpSet);  
        } catch (Exception ee) {
            logger.log(Level.INFO, "HelpSet {0}", ee.getMessage());
            logger.log(Level.INFO, "HelpSet {0} not found", helpHS);
        }

        frameSplash.setText("");

        setFrameSub(new FrameSub(this));

        frameSplash.setText("");

        frameSplash.setText("");
        JMessage.setDoc(this);
        
        // The login window is modal and owned by the main frame; it has to exist before setConfig
        // fills its server list.
        Factory.setFrameLogin(new FrameLogin(FrameMain.getInstance(), true));
        frameSplash.dispose();

        setConfig();
 
        // A blank User stands for no one logged in until createOperator fills in the name and
        // password.
        setOperator(new User());
    }

    /**
     * Tears down session state in a fixed order. The first exception stops the remaining steps and
     * is only logged, so the stores after it stay as they were. The operator is reset to a blank
     * User, and System.gc is requested at the end.
     */
    public void destroy() {
        try {
            
            // guardTimer is created only by the init thread after a successful login, so it is
            // still null when destroy comes before that.
            if (guardTimer != null) {
                guardTimer.cancel();
            }
            
            CardModel.destroy();

            // The loop ends only when each FrameEditSub.destroy removes that frame from this
            // vector; every pass destroys the current first entry.
            Vector v = getVFrameEditSub();
            while (v.size() > 0) {
                FrameEditSub f = (FrameEditSub) v.get(0);
                f.destroy();
            }

            if (getFrameSub() != null) {
                getFrameSub().destroy();
                // A fresh FrameSub is installed right away because later calls such as setLicense
                // and setAccess use getFrameSub() without a null check.
                setFrameSub(new FrameSub(this)); 
            }

            FrameEmployee.destroyDefault(); 
            FrameMaps.uninstall();
            FrameHistory.tryDestroy();            
            FrameHistory.destroyFrameFiltersManager();

            if (getFrameNote() != null) {
                getFrameNote().destroy();
                setFrameNote(null);
            }

            if (getFrameReport() != null) {
                getFrameReport().destroy();
                setFrameReport(null);
            }

            // Unlike the note and report frames, the synoptic frame is destroyed but the field
            // keeps its reference.
            if (getFrameSynoptic() != null) {
                getFrameSynoptic().destroy(); 
            }

            VideoWindowsManager.getDefault().destroy();

            if (Factory.isFrameConfig()) {
                Factory.getFrameConfig().destroy(); 
            }

            FrameTable.tryDestroy();
            FrameMain.getInstance().destroy();
            setOperator(new User());
            DialogHandle.getInstance().destroy();
            // Cached events, subscribers, areas and stored events are cleared so a following login
            // starts from empty stores.
            EventDAO.getCache().clear();
            StoreSubscriber.destroy();
            CloseController.getInstance().close();
            AreaStore.destroy();
            PanelArea.destroyDefaultFrame();
            EventsStorage.getInstance().close();
            

        } catch (Exception ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        
        System.gc();
    }

    /**
     * Maps the service keys to their implementing classes in the shared Registry.
     */
    private void initRegistry() {

        Registry reg = Registry.getInstance();
        reg.register("service_dialog_class", DialogServiceSubscriber.class);
        reg.register("service_action_class", ServiceAction.class);

    }

    // głowna metoda aplikacji
    public static void main(String[] args) {
        // Runs before any Dokument exists: it sets up per-instance folders and logging, then
        // either runs the importer or starts the GUI.
        try {
            Yaml.config.setEncoding("UTF-8");
            // The file instance.properties in the working directory is optional; if it is missing
            // or unreadable, the load is skipped and the default folder is used.
            Properties instanceProperties = new Properties();
            try (InputStream in = new FileInputStream(new File("instance.properties"))) {
                instanceProperties.load(in);
            } catch (IOException ex) {
            }

            String appFolder = "STAM/Client";
            // A name property gives each instance its own folder; for example, name=b yields
            // STAM/Client_b.
            if (instanceProperties.getProperty("name") != null) {
                appFolder = appFolder + "_" + instanceProperties.getProperty("name");
            }

            AppFolders.init(appFolder);

            File logFolder = AppFolders.getInstance().getLogFolder();

            // ustawienie tekstow komunikatow okien dialogowych
            UIManager.put("OptionPane.yesButtonText", Bundle.getString("Tak"));
            UIManager.put("OptionPane.noButtonText", Bundle.getString("Nie"));
            UIManager.put("OptionPane.cancelButtonText", Bundle.getString("Anuluj"));
            UIManager.put("OptionPane.titleText", Bundle.getString("JOption_title"));
            UIManager.put("OptionPane.messageDialogTitle", "");

            // The logging configuration is generated only once per config folder; a file already
            // there is used as it is, so edits to it survive restarts.
            File userLoggingProps = new File(AppFolders.getInstance().getConfigFolder(), "logging.properties");
            if (!userLoggingProps.exists()) {
                File loggerProps = new File("logging.properties");
                Properties p = new Properties();

                try (FileInputStream in = new FileInputStream(loggerProps)) {
                    p.load(in);
                    // Backslashes become forward slashes so the path is not read as escapes when
                    // the properties are loaded again; for example, C:\Logs becomes C:/Logs in
                    // place of each <logs_folder> token.
                    String path = AppFolders.getInstance().getLogFolder().getAbsolutePath().replace("\\", "/");
                    for (Object key : p.keySet()) {
                        String value = p.getProperty((String) key);
                        p.setProperty((String) key, value.replace("<logs_folder>", path));
                    }
                } catch (IOException ex) {
                    // Without a readable template, logging falls back to console output at WARNING
                    // and above, with only the message and the exception on each line.
                    p.setProperty("handlers", "java.util.logging.ConsoleHandler");
                    p.setProperty("java.util.logging.ConsoleHandler.level", Level.WARNING.getName());
                    p.setProperty("java.util.logging.SimpleFormatter.format", "%5$s %6$s%n");
                }

                try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(userLoggingProps))) {
                    // store() writes the properties first; the lines after it are appended as raw
                    // text, so they keep their literal form and the commented ones stay inactive.
                    // Their paths have each backslash doubled, since the loader reads a single one
                    // as an escape.
                    p.store(writer, new Date().toString());
                    writer.write("# UncaughtException\r\n");
                    writer.write("STAM.ErrorFileHandler.append=true\r\n");
                    writer.write("STAM.ErrorFileHandler.count=1\r\n");
                    writer.write("STAM.ErrorFileHandler.level=ALL\r\n");
                    writer.write("STAM.ErrorFileHandler.formatter=java.util.logging.SimpleFormatter\r\n");
                    writer.write("STAM.ErrorFileHandler.limit=50000\r\n");
                    writer.write("STAM.ErrorFileHandler.pattern=" + logFolder.getAbsolutePath().replace("\\", "\\\\") + "/error.log\r\n");
                    writer.write("STAM.ExceptionsHandler.handlers=STAM.ErrorFileHandler\r\n\r\n");
                    writer.write("# java.util.logging.FileHandler.append=true\r\n");
                    writer.write("# java.util.logging.FileHandler.count=1\r\n");
                    writer.write("# java.util.logging.FileHandler.level=INFO\r\n");
                    writer.write("# java.util.logging.FileHandler.formatter=java.util.logging.SimpleFormatter\r\n");
                    writer.write("# java.util.logging.FileHandler.limit=50000\r\n");
                    writer.write("# java.util.logging.FileHandler.pattern=" + logFolder.getAbsolutePath().replace("\\", "\\\\") + "/client.log\r\n\r\n");
                    writer.write("# plugins.level=ALL\r\n");
                    writer.write("# pl.satel.stam.level=INFO\r\n");
                }
            }

            // Whether it was freshly written or already present, the user copy is the one applied
            // to the LogManager; an IOException here is logged by the outer catch and the start
            // goes on.
            try (FileInputStream in = new FileInputStream(userLoggingProps)) {
                LogManager.getLogManager().readConfiguration(in);
            }
            
        } catch (IOException | SecurityException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }

        

        // Exactly three arguments starting with -imp run the importer with the same arguments, and
        // no window or Dokument is created.
        if (args.length == 3 && args[0].equals("-imp")) {
            Importer.main(args);
        } else {

            System.out.println("Max memory: " + Runtime.getRuntime().maxMemory());

            // An unknown or missing look value falls back to the FlatLaf light theme; a failing
            // native look is ignored and the current default stays.
            String look = StamProperties.getDefault().get("look", "");

            switch (look) {
                case "light":
                    FlatLightLaf.setup();
                    break;
                case "light mac":
                    FlatMacLightLaf.setup();
                    break;
                case "light intelli":
                    FlatIntelliJLaf.setup();
                    break;
                case "dark":
                    FlatDarkLaf.setup();
                    break;
                case "native":
                    String nativeLF = UIManager.getSystemLookAndFeelClassName();
                    try {
                        UIManager.setLookAndFeel(nativeLF);
                    } catch (InstantiationException | ClassNotFoundException | UnsupportedLookAndFeelException | IllegalAccessException ex) {
                    }
                    break;
                default:
                    FlatLightLaf.setup();
                    break;
            }

            // Text areas take the text field font; this applies to components created after this
            // line.
            UIManager.getDefaults().put("TextArea.font", UIManager.getFont("TextField.font"));

            Locale.setDefault(StamProperties.getDefault().getLocale());

            // From here on, uncaught exceptions on every thread go to ExceptionsHandler, before
            // the document and its frames are built.
            Thread.setDefaultUncaughtExceptionHandler(ExceptionsHandler.getInstance());

            Dokument doc = new Dokument();

            // Five arguments in the form --login, name, password, host, port skip the login
            // window; for example, a last argument of 4000 connects to port 4000, while a port
            // that is not a number opens the login window instead.
            if (args.length == 5 && args[0].equals("--login")) {
                doc.createOperator(args[1], args[2]);

                final myServer s = new myServer();
                s.setIp(args[3]);
                try {
                    s.setPort(Integer.parseInt(args[4]));
                    doc.Connect(s);
                } catch (NumberFormatException ex) {
                    doc.showLogin();
                }
            } else {
                doc.showLogin();
            }
        }
    }

    public static void setHelp(Component c, String id) {
        CSH.setHelpIDString(c, id);
    }

    /**
     * Fills the login window's server list from ConfigXML and needs the FrameLogin already set in
     * Factory.
     */
    public void setConfig() {
        Factory.getFrameLogin().setSerwers(ConfigXML.getDefault().getSerwers());
    }

    /**
     * Prefills the login value stored under interfejs in ConfigXML, re-enables the login button
     * and shows the window, then interrupts and drops any live client thread.
     */
    public void showLogin() {
        FrameLogin frameLogin = Factory.getFrameLogin();
        frameLogin.setLogin(ConfigXML.getDefault().getElementValue("interfejs", "name='login'"));
        frameLogin.button(true);
        frameLogin.setVisible(true);
        if (Factory.getThreadClient() != null && !Factory.getThreadClient().isInterrupted()) {
            Factory.getThreadClient().interrupt();
            Factory.setThreadClient( null);
        }

    }

    /**
     * Settings are saved and destroy runs before the tasks are queued. Instructions 41 and 100 are
     * passed on as they stand, and the second task carries the ShowLogin code so messageRefresh
     * brings back the login window.
     */
    public void logOut() {
        // zapisać dane konfiguracyjnei aplikcjei
        StamProperties.getDefault().save();
        logger.log(Level.INFO, "logOut");
        destroy();
        myTask task = new myTask();
        task.setInstruction(41);
        addTask(task);
        task = new myTask();
        task.setInstruction(100);
        task.setMessageRefresh(this, ShowLogin);
        addTask(task);
    }

    /**
     * Queues instruction 41 with the CloseApp code, so the refresh callback ends the process
     * through closeApp.
     */
    public void SwitchUser(User newOperator) {
        logger.log(Level.INFO, "switchUser");
        myTask task = new myTask();
        task.setInstruction(41);
        task.setMessageRefresh(this, CloseApp);
        addTask(task);
    }

    /**
     * closeApp sits in finally, so the process ends whether or not saving the settings throws.
     */
    public void exit() {
        try {
            // zapisać dane konfiguracyjnei aplikcjei
            StamProperties.getDefault().save();
        } catch (Exception e) {
            return;
        }finally{
            closeApp();
        }
    }

    /**
     * With no client thread, the NullPointerException is swallowed and the exit goes ahead; an
     * already interrupted thread stays in Factory and the operator is kept.
     */
    public void closeApp() {
        try {
            if (!Factory.getThreadClient().isInterrupted()) {
                Factory.getThreadClient().interrupt();
                Factory.setThreadClient( null);
                setOperator(null); 
            }
        } catch (NullPointerException e) {

        }
        System.exit(0);
    }

    /**
     * Builds a new operator from the given credentials and returns false only for an empty login;
     * an empty password is replaced by a fixed default before it is stored. The server checks the
     * credentials later, in init.
     */
    public boolean createOperator(String login, String pass) {
        operator = new User();

        if (pass.length() == 0) {
            pass = "<default_password>";
        }

        boolean correct;
        if (login.length() > 0) {
            operator.setName(login);
            operator.setPassword(pass);
            correct = true;
        } else {
            correct = false;
        }
        return correct;
    }

    /**
     * Closes the login window and shows the main frame; with no operator, the main frame's buttons
     * get null.
     */
    public void accessControl() {
        Factory.getFrameLogin().dispose();
        DialogHandle.getInstance();
        FrameMain.getInstance().showFrame();

        if (operator != null) {
            setAccess(operator);
        } else {
            FrameMain.getInstance().buttons(null);
        }
    }

    /**
     * Expects at least five fields, the last four of them integer strings; a field that is not
     * numeric throws NumberFormatException out of messageCreate.
     */
    private void ring(String[] table) {

        int a = Integer.parseInt(table[1]);
        int b = Integer.parseInt(table[2]);
        int c = Integer.parseInt(table[3]);
        int d = Integer.parseInt(table[4]);
        x = (a * b - c) * d;

        // Each branch takes its own range of d: 100 to 200, over 200, over 300, over 400; d below
        // 100 lands in the else branch. Example: a=2, b=3, c=1, d=150 gives x=(6-1)*150=750, then
        // 751.
        if (d >= 100 && d <= 200) {
            x++;
            operator.setStatusEx(0);
            setAccess(operator);

        } else if (d > 200 && d <= 300) {
            x += 3;
            operator.setStatusEx(0);
            setAccess(operator);

        } else if (d > 300 && d <= 400) {
            x += 5;
            operator.setStatusEx(0);
            setAccess(operator);

        } else if (d > 400) {
            x += 10;
            operator.setStatusEx(0);
            setAccess(operator);

        } else {
            // Only a d below 100 sets status 1, which setAccess turns into a visible repair key;
            // every other branch hides it, e.g. d=50 shows the key, d=150 hides it.
            x -= 1;
            operator.setStatusEx(1);
            setAccess(operator);

        }
    }

    /**
     * The second field selects the action, and any value other than CLOSE or BACKUP is ignored.
     */
    private void stam(String[] table) {

        if (table[1].equals("CLOSE")) {
            myTask task = new myTask();
            task.setInstruction(22);
            task.setArgv("CLOSE");
            addTask(task);
        } else if (table[1].equals("BACKUP")) {

            // Boolean.parseBoolean counts anything but true, ignoring case, as false; the client
            // thread gets the same flag as unbreakable, and BackupInfo is shown on its own thread
            // rather than the calling one.
            final boolean start = Boolean.parseBoolean(table[2]);
            Factory.getThreadClient().setUnbreakable(start);
            new Thread() {
                @Override
                public void run() {
                    BackupInfo.showX(start);
                }
            }.start();
        }
    }

    /**
     * The repair key visibility is set for every user, but the buttons, the table and the
     * subscriber frame are updated only for the four listed statuses; any other status leaves them
     * as they were.
     */
    public void setAccess(User e) {

        int status = e.getStatus();

        FrameMain.getInstance().setVisibleKeyRepair(e.getStatusEx() == 1);

        switch (status) {
            case User.STATUS_TECHNIK:
            case User.STATUS_MISTRZ:
            case User.STATUS_KIEROWNIK:
            case User.STATUS_ADMIN:
                FrameMain.getInstance().buttons(e);
                FrameTable.getInstance().accessControl(e);
                getFrameSub().accessControl(e);
                break;
        }
    }

    public void Connect(myServer server) {

        setServer(server);
        // If the TCP connection fails, getTCP() is null and the thread is dropped without
        // starting, and the login window is shown (also to a start with --login) with its
        // button enabled again so the user can retry.
        Factory.setThreadClient( new KlientThread(server.getIp(), server.getPort()));
        if (Factory.getThreadClient().getTCP() != null) {
            Factory.getThreadClient().UstawDokument(this);
            Factory.getThreadClient().start();

            // init(false) loads everything, including cards and events; the main frame learns the
            // server only after init has started its worker thread.
            init(false);

            FrameMain.getInstance().setServer(server);
        } else {
            Factory.setThreadClient( null);
            showLogin();
            JMessage.ShowMessage(Factory.getFrameLogin(), Bundle.getString("Nieudana_proba_zalogowania"), Bundle.getString("Serwer_nie_odpowiada"), JMessage.WARNING);
        }

    }
    
    /**
     * When little is true, card loading, the card state request and the event download are skipped.
     */
    private void init(boolean little){
        
        // Updater runs first, on the calling thread.
        new Updater().update();
        
        // Plugins load on the calling thread before the worker thread starts, and only once per
        // process because of the pluginsLoaded flag.
        loadPlugins();
       
        Thread init =  new Thread(){
            
            @Override
            public void run() {

                // SMS data is prepared before the login is checked.
                Gsm.getGlobal().getSmsControlCollection().refreshIfNeeded();
                SmsSenderPanel.initCache();

                if (!little) {
                    // Each stored card config is pushed into CardModel, then one task asks for the
                    // state with the arguments CARD, -1, ALLCOM, STATE and no wait container.
                    ArrayList<Config> listCard = new ConfigDAO().listCard();
                    for (Config c : listCard) {
                        CardModel.updateCard(c);
                    }

                    myTask task = new myTask();
                    task.setInstruction(22);
                    task.setArgv("CARD", "-1", "ALLCOM", "STATE");

                    addTask(task, null);
                }

                // The local operator is replaced by the server's record. A wrong name or password
                // gives null, which sends the user back to the login window and ends this thread
                // without starting the guard timer.
                operator = new UserDAO().getLoggedUser(operator.getName(), operator.getPassword());

                if (operator == null) {
                    showLogin();
                    JMessage.ShowMessage(Factory.getFrameLogin(), Bundle.getString("Nieudana_proba_zalogowania"), Bundle.getString("Podany_login_lub_haslo_jest_bledne"), JMessage.WARNING);
                    return;
                }
                // First license request; GuardLicense later repeats the same instruction 55
                // request.
                myTask task = new myTask();
                task.setInstruction(55);
                task.setMessageCreate(Dokument.this, CreateLicense);
                addTask(task, null);

                FrameMain.getInstance().setOperator(operator);

                // the windows are shown and disposed on the event thread, which paints them meanwhile
                try {
                    SwingUtilities.invokeAndWait(Dokument.this::accessControl);
                } catch (InterruptedException | InvocationTargetException ex) {
                    logger.log(Level.SEVERE, ex.getMessage(), ex);
                }

                // These steps run after accessControl has returned, so the main frame is already
                // shown while subscribers, maps and the table are loaded.
                StoreSubscriber.getDefault().macroGetAll();

                FrameMaps.install();

                FrameTable.getInstance().initFrame(); 

                Factory.getThreadClient().initTask();

                if (!little) {

                    // Events are requested with EventsStorage as the callback target instead of
                    // this document.
                    task = new myTask();
                    task.setInstruction(13);
                    task.setMessageCreate(EventsStorage.getInstance(), EventsStorage.CreateEvent);
                    task.setArgv("EVENT");
                    addTask(task, null);
                }
                
                // The first check runs at once and then every 30000 ms (30 s); destroy cancels
                // this timer.
                guardTimer = new Timer();
                guardTimer.schedule(new GuardLicense(), 0, 30000);
            }
        };
        
        init.start(); 
      
    }
    
    /**
     * Each jar in ./plugins gets its own class loader with the application's loader as parent. The
     * jar name without its four-character .jar suffix names the package, so alarm.jar has to hold
     * alarm.Plugin, whose no-argument install method is called on a fresh instance. A failing jar
     * is printed and skipped, and the others still load.
     */
    private void loadPlugins(){
        if(pluginsLoaded) return;
        pluginsLoaded = true;
        
        File plugins = new File("plugins");
        
        // With no plugins folder there is nothing to load, but the flag stays set.
        if(!plugins.exists()) return;
        
        FileFilter jarFilter = new FileFilter(){
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().toLowerCase().endsWith(".jar");
            }
        };
        
        for(File f :plugins.listFiles(jarFilter)){
            try {
                URLClassLoader child = new URLClassLoader(new URL[]{f.toURI().toURL()}, this.getClass().getClassLoader());
                String name = f.getName();
                name = name.substring(0, name.length()-4);
                
                Class classToLoad = Class.forName(name+".Plugin", true, child);
                Method method = classToLoad.getDeclaredMethod("install");
                Object instance = classToLoad.newInstance();
                method.invoke(instance);
                
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
            
        }
    }


    // metoda dodająca nowe zadanie
    public void addTask(myTask task) {
        // Uses the main frame as the wait container.
        addTask(task, FrameMain.getInstance());
    }

    public void addTask(myTask task, Container waitContainer) {

        // An interrupted client thread gets no more work: the task is only marked done and never
        // queued.
        if (!Factory.getThreadClient().isInterrupted()) {
            task.setWaitContainer(waitContainer);
            Factory.getThreadClient().addTask(task);
        } else {
            task.setDone(true);
        }

    }

    public void removeAllTask() {
        // Clears the client thread's queue unless the thread is interrupted.
        if (!Factory.getThreadClient().isInterrupted()) {
            logger.log(Level.INFO, "removeAllTask");
            Factory.getThreadClient().removeAllTask();

        }
    }

    public void createLicense(String[] table) {
        // Any failure building the License stores null, after which getLicense hands out a new
        // default License.
        try {
            setLicense(new License(table));
        } catch (Exception e) {
            setLicense(null);
        }
    }

    public void createNotatka(String[] tablica) {
        Notatka n = new Notatka(tablica);

        Binary bin = new Binary(n.getStatusReceiver());
        // A note is shown when its receiver flags match: ALL for everyone, NAMED only when the
        // receiver equals the operator's name, and flags 4, 2 and 8 for the MISTRZ, TECHNIK and
        // KIEROWNIK statuses. Since && binds tighter than ||, each line is a test of its own.
        if (bin.is(Notatka.ALL)
                || bin.is(Notatka.NAMED) && (n.getReceiver().equals(getOperator().getName()))
                || bin.is(4) && getOperator().getStatus() == User.STATUS_MISTRZ
                || bin.is(2) && getOperator().getStatus() == User.STATUS_TECHNIK
                || bin.is(8) && getOperator().getStatus() == User.STATUS_KIEROWNIK
                ) {
            // A failing sound is ignored so the note is still shown.
            try {

                PlayingAudio playSound = new PlayingAudio(SoundManager.getMessage(), true);
                playSound.loop(1);
            } catch (Exception e) {

            }
            // The note frame is created on the first matching note and cleared again by destroy.
            if (getFrameNote() == null) {
                setFrameNote(new FrameNote());
            }
            getFrameNote().getDialogInfoNote().ShowDialogInfo(n);
        }
    }

    public myServer getServer() {
        return server;
    }

    public void setServer(myServer server) {
        this.server = server;
    }

    public User getOperator() {
        return operator;
    }

    public void setOperator(User operator) {
        this.operator = operator;
    }

    public FrameSub getFrameSub() {
        return frameSub;
    }

    public void setFrameSub(FrameSub frameSub) {
        this.frameSub = frameSub;
    }

    public FrameNote getFrameNote() {
        return frameNote;
    }

    public void setFrameNote(FrameNote frameNote) {
        this.frameNote = frameNote;
    }

    public FrameReport getFrameReport() {
        return frameReport;
    }

    public void setFrameReport(FrameReport frameReport) {
        this.frameReport = frameReport;
    }

    public Vector getVFrameEditSub() {
        return vFrameEditSub;
    }

    public void setVFrameEditSub(Vector vFrameEditSub) {
        this.vFrameEditSub = vFrameEditSub;
    }

    public License getLicense() {
        // Never returns null: a missing license is replaced by a default one, which is kept.
        if (license == null) {
            license = new License();
        }
        return license;
    }

    public void setLicense(License license) {
        this.license = license;
        // Every change is pushed to the subscriber frame's access at once.
        frameSub.setAccess();
    }

    @Override
    public boolean messageCreate(int method, String[] table) {
        boolean ret = true;

        switch (method) {

            case CreateLicense:
                createLicense(table);
                break;

            case CreateNotatka:
                createNotatka(table);
                break;

            case Ring:
                ring(table);
                break;
            case Stam:
                stam(table);
                break;

            default:
                ret = false;
        }
        return ret;
    }

    @Override
    public boolean messageCreate(int method, byte[] byteData, Object arg) {
        // Byte replies are not handled by this document.
        return false;
    }

    @Override
    public boolean messageCreate(int method, Vector byteVector) {
        // Vector replies are not handled by this document.
        return false;
    }

    @Override
    public boolean messageRefresh(int method, boolean refresh) {

        boolean ret = true;

        switch (method) {
            case Destroy:
                destroy();
                break;

            case ShowLogin:
                showLogin();
                break;

            case CloseApp:
                closeApp();
                break;

            default:
                ret = false;
        }
        return ret;
    }

    @Override
    public boolean messageInternal(int method, Object[] params) {
        boolean ret = true;

        switch (method) {

            default:
                ret = false;
        }
        return ret;
    }

    public FrameSynoptic getFrameSynoptic() {
        return frameSynoptic;
    }

    public void setFrameSynoptic(FrameSynoptic frameSynoptic) {
        this.frameSynoptic = frameSynoptic;
    }

    public static Dialog getModalDialog() {
        return modalDialog;
    }

    public static void setModalDialog(Dialog aModalDialog) {
        modalDialog = aModalDialog;
    }

    /**
     * Toggles the shared dialog only when its visibility differs from the requested one, so
     * repeated calls with the same value do nothing.
     */
    public static void enabledModalDialog(boolean enabled) {
        if (getModalDialog() != null && getModalDialog().isVisible() != enabled) {
            logger.log(Level.INFO, "setVisible {0}", enabled);
            getModalDialog().switchVisible();
        }
    }

    public int getRangeFiltr() {
        return rangeFiltr;
    }

    public void setRangeFiltr(int rangeFiltr) {
        this.rangeFiltr = rangeFiltr;
    }
    
    /**
     * Runs on the guardTimer thread and queues the license request with no wait container, unlike
     * addTask(task), which uses the main frame.
     */
    private class GuardLicense extends TimerTask{

        @Override
        public void run() {
            myTask task = new myTask();
            task.setInstruction(55);
            task.setMessageCreate(Dokument.this, CreateLicense);
            addTask(task, null);        
            
        }
        
    }
    
    
}
