/*
 * Shows one event at a time in a single dialog, where the operator records reactions and then ends
 * the event's handling or postpones it. Events arrive through openServeDialog, which is guarded by
 * the locked flag, or through the storage listener registered in the constructor. init runs on the
 * event thread: it moves eventListener onto the new event, restyles the title by kind, starts or
 * stops the looping sound, refreshes the subscriber panels and wakes RefreshActionTask. That
 * worker rebuilds the action list, reactions, notification state and GSM numbers in the
 * background. A second worker, RefreshDelayTask, updates the elapsed-time label every half second.
 * close() either opens the next event waiting in storage or hides the dialog and releases the
 * lock, and keyboard-bound SystemAction subclasses drive the buttons.
 */
package SOLVANO;

import DAO.EventDAO;
import DAO.ReactionDAO;
import DAO.StoreSubscriber;

import Html.Attribute;
import Html.Tag;

import Java.Browser;
import Java.ComponentStateWriter;
import Java.PlayingAudio;

import STAM.ActionsModel;
import STAM.BaseObject.Action;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.NotificationTemplate;
import STAM.BaseObject.Partition;
import STAM.BaseObject.Reaction;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.User;
import STAM.BaseObject.Zdarzenie;
import STAM.Bundle;
import STAM.Calendar;
import STAM.Dokument;
import STAM.EventsStorage;
import STAM.Factory;
import STAM.FilterEvent;
import STAM.SoundManager;
import STAM.StamProperties;
import STAM.VideoWindowsManager;
import STAM.myTask;

import SyriNia.Dialog;
import SyriNia.JMessage;
import SyriNia.ReactionsPanel;
import SyriNia.myLedTable;

import STAM_Exception.InputDataException;

import SOLVANO.debug.DebugLogger;

import Util.SwingUtil;

import XML.ConfigXML;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.FocusManager;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import pl.satel.stam.notification.NotificationSendPanel;
import pl.satel.stam.notification.PhoneNumber;
import pl.satel.stam.notification.SendNotificationWithSubscriber;
import pl.satel.stam.notification.SmsSenderPanel;

/**
 * Only getInstance creates the dialog, so the listeners and the two worker threads started by the
 * constructor exist once. Fields such as oEvent and led are written on the event thread and read
 * by RefreshActionTask and RefreshDelayTask.
 */
@SuppressWarnings({"ClassWithoutLogger", "CloneableImplementsClone", "ClassWithOnlyPrivateConstructors", "OverridableMethodCallInSingleThreadedConstructor"})
public class DialogHandle extends Dialog {
    // Minimum gap in milliseconds between two reminders in remind(): after a reminder at time t,
    // the next one can sound only after t + 60000.
    private static final long REMIND_TIME = 60*1000L;

    // Replaced in the constructor by the configured size, then applied by setFontSize to the
    // subscriber panel and the action list.
    private int fontSize = 18;

    // The current looping player, or null while nothing plays; playSound and stopSound enable the
    // mute button only when this is non-null.
    private PlayingAudio playSound;
	// Maps frame last opened by MapsAction; destroy() tears it down together with the dialog.
	private FrameMaps m_PlanFrame;
    // Set by lock() and cleared only by unlock() in destroy(). While it is set, openServeDialog
    // skips init, so an automatic open cannot replace the event the operator is handling.
    private boolean locked = false;
    // The event currently shown, or null before the first init; most handlers and both worker
    // threads dereference it.
    private Zdarzenie oEvent;
    // Looked up from FrameTable by subscriber id in init; refresh() returns early while it is
    // null, and the delete-all actions read its alarm and failure list models.
    private myLedTable led;

    // Set by the caller of openServeDialog and passed unchanged into each later init that close()
    // or the storage listener starts.
    private boolean shouldNext;
    private ActionsModel actionsModel;
    // Both panels are added as extra tabs of subscriberInfo1 in the constructor. The worker fills
    // them: reactionsPanel gets the event in refreshReaction, and smsSenderPanel collects phone
    // numbers found in action texts.
    private ReactionsPanel reactionsPanel = new ReactionsPanel();
    private SmsSenderPanel smsSenderPanel = new SmsSenderPanel();
    // Component that had focus before init took it for the action list; destroy() gives focus back
    // to it.
    private Component lastFocusOwner = null;
    // Kept in a field so the public handleAction(Zdarzenie) can end an event from outside the
    // dialog; assigned in setInputMap.
    private HandleAction handleAction;

    // Both workers are started in the constructor and run for the whole life of the dialog.
    private RefreshDelayTask delayRefresher;
    private RefreshActionTask actionsRefresher;
    // Earliest time in milliseconds at which remind() may sound again; starting at zero lets the
    // first call through.
    private long nextRemind = 0;


    private static DialogHandle instance;

    // Creates the dialog on the first call and returns the same object afterwards, so the
    // constructor's listener registration and thread start happen once.
    public static final DialogHandle getInstance() {
        if (instance == null) {
            instance = new DialogHandle();
        }
        return instance;
    }

    // Attached to the shown event in init and detached in close() or when another event takes
    // over. When that event's "delayed" property changes and the event now reports delayed, the
    // dialog moves on through close(); a change back to not delayed does nothing.
    private PropertyChangeListener eventListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("delayed")) {
                if (oEvent.isDelayed()) {
                    close();
                }
            }
        }
    };

    // Only writes the text to the debug logger at Level.ALL. It is synchronized on the dialog, the
    // same monitor that refresh() and lock(int) hold.
    synchronized private void setStatus(String status) {
        DebugLogger.getDefault().log(Level.ALL, status);
    }
    /** Creates new form DialogHandle */
    private DialogHandle() {
        // The main frame singleton is the owner of the dialog.
        super(FrameMain.getInstance());
        actionsModel = ActionsModel.getDefault();
        initComponents();

        // Attaches the popup whose single item postpones all events to the split part of the
        // cancel button.
        jButtonCancel.setPopupMenu(jPopupMenu1);
        // Creates the four lists that refreshLists later refreshes, so this must come before any
        // refresh.
        subscriberInfo1.createListAlarm();
        subscriberInfo1.createListTrouble();
        subscriberInfo1.createListZone();
        subscriberInfo1.createListTest();

        // The configured size replaces the field default before setFontSize applies it below.
        fontSize = ConfigXML.getDefault().getFontSizeDialogServe();

        // The resource-bundle texts serve as the titles of the two added tabs.
        subscriberInfo1.addExtraTab(reactionsPanel, ResourceBundle.getBundle("resources/Bundle").getString("Dzialania"));
        subscriberInfo1.addExtraTab(smsSenderPanel, ResourceBundle.getBundle("resources/Bundle").getString("SMS"));

        setFontSize(fontSize);
        setHelpID("handle.main");
        // Binds the actions to buttons created in initComponents, so it has to follow that call.
        setInputMap();

        // Restores the saved geometry, clamping the stored position into the screen; when nothing
        // is stored the point defaults to the origin.
        StamProperties prop = StamProperties.getDefault();
        Point position = SwingUtil.fixPointInScreenBounds(prop.getPoint("Handle_frame_position", new Point()));
        Dimension size = prop.getDimension("Handle_frame_size", null);
        // When no size has been stored yet, the dialog opens at its maximum size in the top-left
        // corner, whatever position was read.
        if (size == null) {
            size = getMaxSize();
            position = new Point(0,0);
        }
        setSize(size);
        setLocation(position);
        // Restores the saved divider location, or -1 when none is stored;
        // jSplitPane1PropertyChange keeps the stored value current.
        jSplitPane1.setDividerLocation(prop.getInteger("Handle_frame_divider_location", -1));
        // Pressing Enter clicks the add button, which AddAction also binds to Enter on key
        // release.
        getRootPane().setDefaultButton(jButtonAdd);
        // The action worker first finds oEvent null and blocks in pause() until init calls go().
        actionsRefresher = new RefreshActionTask();
        actionsRefresher.start();
        delayRefresher = new RefreshDelayTask();
        delayRefresher.start();
        // Keeps the dialog in step with event storage. Void notifications and notifications
        // without an event are ignored. While the dialog shows, a change for the shown subscriber
        // refreshes its lists, a serve level of 1 may remind or switch events, and any other level
        // closes the dialog if the changed event is the shown one. While the dialog is hidden,
        // only a level-1 event flagged to remind reopens it, and only for a user with event
        // service to whom the event belongs.
        EventsStorage.getInstance().addListener(new EventsStorage.Listener() {
        public void eventWasChanged(EventsStorage.WasChangedEvent event) {
            if (event.getType() == EventsStorage.WasChangedEvent.TYPE_VOID) {
                return;
            }
            Zdarzenie e = event.getEvent();

            if (e == null) {
                return;
            }

            if (isShowing()) {
                if (getEvent().getSubId() == e.getSubId()) {
                    refreshLists();
                }
                if (e.getServeL() == 1) {
                    if (!isActive()) {
                        remind();
                    }
                    // A smaller kind value takes over: with kind 4 shown and kind 1 arriving, 1 <
                    // 4, so the shown event is flagged to remind again and the new one is shown
                    // without the lock check.
                    if (EventsStorage.isForUser(e) && e.getKind() < getEvent().getKind()) {
                        getEvent().setToRemind(true);
                        init(e, false, isShouldNext());
                    }
                } else if (getEvent().getIndex() == e.getIndex()){
                    close();
                }
            } else {
                if (e.getServeL() == 1) {
                    if (e.isToRemind() && Factory.getUser().isEventService()) {
                        if (EventsStorage.isForUser(e)) {
                            // Reopens as an automatic open, with invokedByUser false so the sound
                            // plays, and with shouldNext false.
                            openServeDialog(e, false, false);
                        }
                    }
                }
            }
        }
            });
        }

// Sets button state from the user's rights and the shown subscriber. The delete panel and its
// separator appear only when the user may delete both alarms and failures. Maps needs at least one
// picture and the browser button a non-empty maps URL. It reads subscriberInfo1's subscriber, so
// init calls it after refresh().
private void accessControl(User e) {
        jButtonServe.setEnabled(e.isEventService());
        jButtonVAV.setEnabled(e.isEventService() && (oEvent.getLine() == 200));
        jButtonAlarm.setVisible(e.isHistBrowsing());
        jButtonFailure.setVisible(e.isHistBrowsing());
        jButtonFiltr.setVisible(e.isHistBrowsing());
        jSeparator3.setVisible(e.isHistBrowsing());
        jButtonDeleteAllAlarms.setVisible(e.isDeleteAlarm());
        jButtonDeleteAllFailures.setVisible(e.isDeleteFailure());
        jPanelDelete.setVisible(e.isDeleteAlarm() && e.isDeleteFailure());
        jSeparator2.setVisible(e.isDeleteAlarm() && e.isDeleteFailure());
        jButtonCancel.setEnabled(true);
        jButtonMaps.setEnabled(subscriberInfo1.getSubscriber().getPictures().values().size() > 0);
        jButtonBrowser.setEnabled(subscriberInfo1.getSubscriber().getMapsUrl().length() > 0);
    }

    // Entry point for an operator-initiated open: it first checks rights, with a warning on
    // failure. If the dialog already shows, it is only brought forward and the event passed in is
    // ignored; otherwise the event opens with invokedByUser true.
    public void openServeDialog(java.awt.Component parent, Zdarzenie _oEvent) {
        if (checkAccessToHandle(parent)) {
            if (isShowing()) {
                toFront();
            } else {
            openServeDialog(_oEvent, true, false);
            }
        }
    }

    // Returns this whether or not the lock was taken; when the dialog is already locked the call
    // changes nothing.
    public DialogHandle openServeDialog(Zdarzenie event, boolean invokedByUser, boolean shouldNext) {
         if (lock()) {
            Logger.getLogger(Dokument.class.getName()).log(Level.INFO, "openServeDialog");
            init(event, invokedByUser, shouldNext);
         }
        return this;
    }

    // Must run on the event thread, so a call from another thread reposts itself and returns. When
    // the same event is passed again, only the listener, reminder flag and visibility are touched.
    // A different event also gets the style, sound, refresh, rights, focus and action reload.
    private void init(final Zdarzenie _oEvent, final boolean invokedByUser, final boolean shouldNext) {
        if (!EventQueue.isDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    init(_oEvent, invokedByUser, shouldNext);
                }
            });
            return;
        }
        //Jesli uzytkownik recznie otworzyl okno obslugi
        if (invokedByUser) {
            // An operator-opened event is cleared of its delayed state, so the check below shows
            // it instead of skipping it.
            _oEvent.setDelayed(false);
        }

        // A delayed event arriving from an automatic path makes the window move on: close() opens
        // the next event waiting to be served, or hides the dialog if there is none. The delayed
        // event itself is not shown.
        if (_oEvent.isDelayed()) {
            close();
            return;
        }

        // Clearing the reminder flag keeps the hidden-dialog branch of the storage listener from
        // reopening for this event while it is shown.
        _oEvent.setToRemind(false);
        _oEvent.addPropertyChangeListener(eventListener);

        if (_oEvent != oEvent) {
            setStatus("-------------------------------------------------------------------");
            setStatus("init " + _oEvent.getSystemTime().toString() + " " + _oEvent.getText());

            // The event shown so far (taken over by this one) is detached, as close() does.
            if (oEvent != null) {
                // Only a new event passes here, so the previous event's listener is removed before
                // oEvent is overwritten.
                oEvent.removePropertyChangeListener(eventListener);
            }
            oEvent = _oEvent;
            this.shouldNext = shouldNext;

            // The style is chosen by getKind_0, while the storage listener compares getKind.
            SetStylOkna(oEvent.getKind_0());

            // Automatic arrivals start the looping sound; an operator open stops any sound still
            // playing.
            if (!invokedByUser) {
                playSound();
            } else {
                stopSound();
            }

            // May yield null, in which case refresh() leaves the previous contents in place.
            led = FrameTable.getInstance().getObject(_oEvent.getSubId());
            refresh();

            setStatus("Ustalanie praw dostepu operatora");
            accessControl(Factory.getUser());

            // Records the focus owner before jList grabs focus, so destroy() can return focus to
            // where the operator was.
            lastFocusOwner = FocusManager.getCurrentManager().getFocusOwner();
            jList.grabFocus();
            // With no row selected the add button stays disabled until the operator picks an
            // action.
            jList.clearSelection();

           jButtonAdd.setEnabled(false);

            smsSenderPanel.setEvent(StoreSubscriber.getDefault().getFinder().findById(_oEvent.getSubId()), _oEvent);
            // Wakes the action worker. If it is in the middle of a pass for the previous event,
            // that pass stops at its next checkRunning and starts over for the new oEvent.
            actionsRefresher.go();
        }
        //Zawsze w momencie wywoływania metody powinno zostać otworzone okno maksymalnie na wierzchu
        setStatus("okno widoczne");
        setVisible(true);
        toFront();
    }

    
// Picks title colours and the camera icon from the kind value. Kinds other than 1, 4 and 40 keep
// black text on a black background with the white icon. For example, kind 4 gives a yellow
// background, blue text and the dark icon. The title, both time labels and the info label share
// the chosen foreground.
private void SetStylOkna(int typ) {
        Color c_bgTytul = new java.awt.Color(0, 0, 0);
        Color c_fgTytul = new java.awt.Color(0, 0, 0);
        String cameraIcon = "/Icony/camera_white.png";

        if (typ == 1) // alarm
        {
            c_bgTytul = new java.awt.Color(255, 0, 0);
            c_fgTytul = java.awt.Color.WHITE;
        } else if (typ == 4) // trouble
        {
            c_bgTytul = java.awt.Color.YELLOW;
            c_fgTytul = java.awt.Color.BLUE;
            cameraIcon = "/Icony/camera.png";
        } else if (typ == 40) // zony
        {
            c_bgTytul = java.awt.Color.BLUE;
            c_fgTytul = java.awt.Color.WHITE;
            cameraIcon = "/Icony/camera_white.png";
        }

            jLabelIcon.setIcon(new ImageIcon(getClass().getResource(cameraIcon)));

            jPanelTitle.setBackground(c_bgTytul);
            jLabelTitle.setForeground(c_fgTytul);
            jLabelTime.setForeground(c_fgTytul);
            jLabelOriginalTime.setForeground(c_fgTytul);
            jLabelInfo.setBackground(c_bgTytul);
            jLabelInfo.setForeground(c_fgTytul);
            // Marks the dialog for re-layout after the colour and icon change.
            invalidate();
    }

// Reuses the existing player when there is one, and picks the sound for the shown event's
// getKind_0 from SoundManager. Any exception is logged as a warning and the player is stopped and
// dropped, so the finally block disables mute in that case and enables it after a successful
// start.
private void playSound() {
        setStatus("Graj dzwiek - start");

        String soundName = SoundManager.getByEvent(oEvent.getKind_0());
        try {
            // Play the sound in a loop
              if (playSound == null) {
                playSound = new PlayingAudio(soundName, true);
              } else {
                playSound.playSound(soundName, true);
              }
              playSound.loop(-1);
        } catch (Exception e) {
            DebugLogger.getDefault().log(Level.WARNING, "Play sound exception " + e.getMessage());
            if (playSound != null) {
                playSound.stop();
            }
            playSound = null;
        } finally {
            jButtonMute.setEnabled(playSound != null);
        }
        setStatus("Graj dzwiek - stop");
    }

    // Does nothing beyond logging when no player exists, so repeated calls are harmless. Dropping
    // the player makes the next playSound build a new one.
    private void stopSound() {
        setStatus("Dzwiek stop jesli gra");
        if (playSound != null) {
            setStatus("Dzwiek gra");
            playSound.stop();
            setStatus("Dzwiek stop");
            playSound = null;
        }
        jButtonMute.setEnabled(playSound != null);
        setStatus("Dzwiek stop - koniec");
    }

// Order matters: sound and maps frame are shut down, the dialog is hidden and focus restored
// before unlock(), so a new openServeDialog can lock and init only once the dialog is already
// hidden.
public void destroy() {
        stopSound();

        if (m_PlanFrame != null) {
            m_PlanFrame.destroy();
        }

        setVisible(false);

        if (lastFocusOwner != null) {
            lastFocusOwner.requestFocus();
        }

        unlock();
    }


    // Action rows get a monospaced font of the same size as the proportional font used for the
    // subscriber panel.
    public void setFontSize(int size) {
        Font font = new java.awt.Font("Tahoma", 0, size);
        subscriberInfo1.setFont(font);
        Font courier = new Font("Courier New", 0, size);
        jList.setFont(courier);
    }

    // Redraws the header and subscriber panel for oEvent from led. It does nothing while led is
    // null. Each delete button is enabled only when its list has an entry, because the delete
    // actions read element 0.
    synchronized public void refresh() {
        setStatus("odswiezanie okna");
        if (led == null) {
            return;
        }

        jButtonDeleteAllAlarms.setEnabled(led.getFrameTableEx().getListModelAlarm().getSize() > 0);
        jButtonDeleteAllFailures.setEnabled(led.getFrameTableEx().getListModelFailure().getSize() > 0);

        jLabelIcon.setVisible(oEvent.getLine() == 200);
        jLabelTitle.setText(oEvent.getText());

        // Joins the two optional parts with a bullet: with both present the text reads "A: x • B:
        // y", with only the second "B: y", and with neither it is empty.
        String info = "";
        if (oEvent.getTextSSType() != null) {
            info += oEvent.getTextSSType() + ": " + oEvent.getDescSS();
        }

        if (oEvent.getTextCccType() != null) {
            if (info.length() > 0) {
                info += " \u2022 ";
            }
            info += oEvent.getTextCccType() + ": " + oEvent.getDescCCC();
        }

        jLabelInfo.setText(info);
        jLabelOriginalTime.setText(oEvent.getSystemTime().toString());
        subscriberInfo1.setSubscriber(led.getSubscriber());
        refreshLists();
        setStatus("koniec odswiezania okna");
    }

    // Called by refresh() and by the storage listener whenever an event of the shown subscriber
    // changes; it refreshes the four lists, then the extra information.
    public void refreshLists() {
        setStatus("Odswiezanie alarmow");
        subscriberInfo1.refreshListAlarm();
        setStatus("Odswiezanie awarii");
        subscriberInfo1.refreshListTrouble();
        setStatus("Odswiezanie stref");
        subscriberInfo1.refreshListZone();
        setStatus("Odswiezanie testow");
        subscriberInfo1.refreshListTest();
        setStatus("Odswiezanie informacji dodatkowych");
        subscriberInfo1.refresh();
    }


    // Opens history for the shown subscriber limited to kind 1. A name longer than 15 characters
    // is cut: a 20-character name becomes its first 15 characters plus "...", then "-" and the
    // bundle text.
    private void onAlarms() {
        FilterEvent fHist = new FilterEvent();
        String nazwa = subscriberInfo1.getSubscriber().getName();
        String alarms = ResourceBundle.getBundle("resources/Bundle").getString("Alarmy");

        if (nazwa.length() > 15) {
            nazwa = nazwa.substring(0, 15) + "...";
        }
        nazwa += "-" + alarms;

        fHist.setName(nazwa);
        fHist.setSubFilter(FilterEvent.SUB_ID);
        fHist.setSubId(oEvent.getSubId());
        fHist.setKindB(true);
        fHist.setKindI(1);
        fHist.setLimit(true);

        FrameHistory.openFilter(fHist);
    }

    // Same as onAlarms, with kind 4 and the failures text in the filter name.
    private void onFailure() {
        FilterEvent fHist = new FilterEvent();
        String troubles = ResourceBundle.getBundle("resources/Bundle").getString("Awarie");
        String nazwa = subscriberInfo1.getSubscriber().getName();

        if (nazwa.length() > 15) {
            nazwa = nazwa.substring(0, 15) + "...";
        }
        nazwa += "-" + troubles;

        fHist.setName(nazwa);
        fHist.setSubFilter(FilterEvent.SUB_ID);
        fHist.setSubId(oEvent.getSubId());
        fHist.setKindB(true);
        fHist.setKindI(4);
        fHist.setLimit(true);

        FrameHistory.openFilter(fHist);
    }

    // Stops sound and asks storage for the next event to serve. If there is one, it is shown as if
    // the operator opened it: no sound, its delayed flag cleared, and the lock kept. Only when
    // nothing is waiting does destroy() hide the dialog and release the lock.
    public void close() {
        // null before the first event was shown
        if (oEvent != null) {
            oEvent.removePropertyChangeListener(eventListener);
        }
        setStatus("Zamykanie okna");
        stopSound();
        Zdarzenie e = EventsStorage.getInstance().getToServe();
        if (e != null) {
            init(e, true, isShouldNext());
        } else {
            destroy();
        }
    }

    // Records an automatic reaction only while the event has no reactions. Most actions call this
    // first, so the first operator step is logged once and later calls add nothing.
    public void addFirstReaction() {
        setStatus("Dodanie pierwszej reakcji");
        if (oEvent.getArrayReaction() == null || oEvent.getArrayReaction().isEmpty()) {
            Reaction n = Reaction.Builder.readByUser(oEvent);
            addReaction(n);
        }
        setStatus("Dodanie pierwszej reakcji - koniec");
    }
// <editor-fold defaultstate="collapsed" desc="Funkcje pomagajace w obsludze okna">

    synchronized private int lock(int mode) {
        //mode
        //1 - lock
        //0 - unlock
        //else - function
        int ret = 0;
        // Mode 1 returns 1 only to the caller that takes the lock, and 0 when it is already held;
        // synchronization makes the test and the set one step.
        if (mode == 1) {
           if (locked) {
                ret = 0;
           } else {
               ret = 1;
               locked = true;
           }
        } else if (mode == 0) {
            locked = false;
            ret = 1;
        } else {
            // Any other mode only queries: -1 when unlocked, 1000 when locked but hidden,
            // otherwise the shown event's getKind_0.
            if (locked) {
                if(!isShowing()) {
                    ret = 1000;
                }  else {
                    ret = oEvent.getKind_0();
                }
            } else {
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Lock window
     * @return true if was unlocked
    */
    private boolean lock() {
        // True only for the caller that changed the flag from clear to set.
        return lock(1) == 1;
    }

    // Sounds and raises the dialog at most once per REMIND_TIME. With calls at 0 s, 30 s and 61 s,
    // only the first and the third pass, because the check needs now to be strictly past
    // nextRemind.
    public void remind() {
        long now = System.currentTimeMillis();
        if (now > nextRemind) {
            playSound();
            super.toFront();
            nextRemind = now + REMIND_TIME;
        }
    }

    /**
     * Unlock window
     * @return always true
    */
    private boolean unlock() {
        // Mode 0 always returns 1, so this always yields true.
        return lock(0) == 1;
    }


    public boolean isShouldNext() {
        return shouldNext;
    }

    public void setShouldNext(boolean shouldNext) {
        this.shouldNext = shouldNext;
    }

    // Null before the first init; the storage listener calls it only while the dialog is showing.
    public Zdarzenie getEvent() {
        return oEvent;
    }

    // Builds a comment reaction from the selected action text and the comment pane. The row is
    // marked done before validation. The declared InputDataException reaches AddAction, which
    // shows its header and message.
    private Reaction getReactionFromForm() throws InputDataException {
    
        ListActionsObject la = (ListActionsObject)jList.getSelectedValue();
        la.setDone(true);
        String text = la.getAction();
        String moreText = jTextPaneMore.getText();
        Reaction n = Reaction.Builder.comment(oEvent, text, moreText);
        n.getInputDataException();
        return n;
    }

    // Adds the reaction to the event's in-memory list, then stores it through ReactionDAO.
    private void addReaction(Reaction r) {
        oEvent.addReaction(r);
        new ReactionDAO().insert_(r);
    }

    // Lets other code end an event through the same steps as the serve button, using the
    // HandleAction made in setInputMap.
    public void handleAction(Zdarzenie event) {
        handleAction.handle(event);
    }

    // Handling is allowed when the user's isConstant or isEventService is true. Otherwise a
    // warning is shown over parent and false is returned, so callers do nothing.
    public static boolean checkAccessToHandle(Component parent) {
        boolean access = Factory.getUser().isConstant() || Factory.getUser().isEventService();
        if (!access) {
            String title = ResourceBundle.getBundle("resources/Bundle").getString("Brak_dostepu");
            String message = ResourceBundle.getBundle("resources/Bundle").getString("Nie_masz_odpowiednich_uprawnien_by_obslugiwac_zdarzenia");
            JMessage.ShowMessage(parent, title, message, JMessage.WARNING);
        }
        return access;
    }

    // Thrown by RefreshActionTask.checkRunning to abandon a pass once go() has requested a new
    // one.
    private static class RestartException extends Exception {
        public RestartException(String message) {
            super(message);
        }
    }

    // blinker holds the thread itself while it runs. stopThread clears it and interrupts, which
    // makes isRunning false.
    class StoppedThread extends Thread {
        private Thread blinker = null;

        public void stopThread() {
            Thread tmpBlinker = blinker;
            blinker = null;
            if (tmpBlinker != null) {
                tmpBlinker.interrupt();
            }
        }

        public boolean isRunning() {
            return blinker != null;
        }

        /**
         * blinker is set before the thread starts, so isRunning is already true on the first
         * iteration of run.
         */
        synchronized public void start() {
            blinker = this;
            super.start();
        }
    }

    // Worker that reloads actions, reactions, notifications and GSM numbers for oEvent. The
    // shouldRestart flag, guarded by syncObject, is both the wake-up signal for pause() and the
    // abort signal for checkRunning.
    class RefreshActionTask extends StoppedThread {
        private final Object syncObject = new Object();
        private boolean shouldRestart = false;

        /**
         * Throws while a restart is pending. The flag is not cleared here, so after an abort
         * pause() returns at once and the loop starts a fresh pass.
         */
        public void checkRunning() throws RestartException{
            if (shouldRestart) {
                throw new RestartException("Should restart");
            }
        }

        /**
         * Sets the flag and notifies under the same monitor; a go() that comes before the worker
         * reaches pause() is not lost, because pause checks the flag before waiting.
         */
        public void go() {
            synchronized(syncObject) {
                shouldRestart = true;
                syncObject.notify();
            }
        }

        /**
         * Returns at once if go() was already called; otherwise waits for the next go(). Both
         * paths clear the flag before the next pass starts.
         */
        public void pause() throws InterruptedException {
            synchronized(syncObject) {
                if (shouldRestart) {
                    shouldRestart = false;
                    return;
                }
                syncObject.wait();
                shouldRestart = false;
            }
        }

        /**
         * Runs one pass per wake-up until interrupted. An InterruptedException from pause ends the
         * thread without logging.
         */
        public void run() {
            try {
                while (!this.isInterrupted()) {
                    //*********** Punkt 1 Ustalanie dzialan************************
                    if (oEvent != null) {
                        // With no matching identifier the partition collection is empty, so the
                        // zone step finds no action and only global actions are listed.
                        Identifier identifier = StoreSubscriber.getDefault().getFinder().findIdentifierByIdentifier(oEvent.getIdent());
                        Collection<Partition> tableZones;
                        if (identifier != null) {
                            tableZones = identifier.getPartitions().values();
                        } else {
                            tableZones = new ArrayList<Partition>();
                        }
                        try {
                            // A restart is only logged here; the loop then reaches pause(), which
                            // returns at once because the flag is still set.
                            run(tableZones);
                        } catch (RestartException ex) {
                            setStatus("Watek A: zostal zrestartowany!!!! " + this.getId());
                        }
                    }
                    pause();
                }
            } catch (InterruptedException ex) {
            }
        }

        /**
         * One pass runs in order: global actions, zone action, reactions, notifications, GSM
         * numbers. checkRunning between the steps lets a new go() cut the pass short. The finally
         * block restores the default cursor even after a restart.
         */
        public void run(Collection<Partition> tableZones) throws RestartException {
            try {
                checkRunning();
                setStatus("Watek A: rozpoczal prace " + this.getId());
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // A fresh model is built for each pass, so an abandoned pass never changes the
                // list already on screen. Global lines that are null or empty are skipped, and
                // phone numbers found in each line are passed to the SMS panel.
                final DefaultListModel model = new DefaultListModel();
                for (int i = 0; i < actionsModel.getSize(); i++) {
                    String v = actionsModel.getElementAt(i);

                    if (v != null && v.length() > 0) {
                        model.addElement(new ListActionsObject(v));
                        smsSenderPanel.addPersonPhoneNumbers(PhoneNumber.findPhoneNumbers(v));
                    }
                }
                setStatus("Watek A: Odswiezanie dzialan globalnych zakonczone");
                refreshActions(model);
                checkRunning();
                setStatus("Watek A: dzialania strefowe abonenta " + this.getId());
                Action action = null;

                // A partition with the event's identifier and SS "00" supplies the action for the
                // event's kind. A partition matching the event's own SS with a non-empty action
                // replaces it and ends the search. For example, with partitions "00" (action A)
                // and "03" (action B), an event in "03" gets B, but gets A when B is empty.
                for (Partition zone : tableZones) {
                    checkRunning();
                    if (zone.getIdentifierInt() == oEvent.getIdent() && zone.getSS().equals("00")) {
                        setStatus("Watek A: 1. dzialania strefowe abonenta - strefa : " + oEvent.getSS());
                        action = zone.getActions().get(oEvent.getKind());
                    } else if (zone.getIdentifierInt() == oEvent.getIdent() && zone.getSS().equals(oEvent.getSS())) {
                        setStatus("Watek A: 2. dzialania strefowe abonenta - strefa : " + oEvent.getSS());
                        Action zoneAction = zone.getActions().get(oEvent.getKind());
                        if (zoneAction != null && !zoneAction.isEmpty()) { //nie nadpisywałbys akcji tutaj na null
                            action = zoneAction;
                            break; //strefy nie wczytuj juz dalej
                        }
                    }
                }

                // Copied into a final local so the queued task can read it.
                final Action finalAction = action;

                // Zone-specific entries are inserted at the front on the event thread, empty ones
                // skipped. Their order is kept and they appear above the global actions, marked as
                // special.
                if (finalAction != null) {
                    // Queued after the task posted by refreshActions, so the event thread inserts
                    // these rows into the model already set on jList, and the list updates through
                    // model events.
                    SwingUtilities.invokeLater(new Runnable() {

                        public void run() {
                            setStatus("Watek A: dzialania strefowe abonenta - uaktualnianie listy");
                            int index = 0;
                            for (int i = 0; i < finalAction.getLines().length; i++) {

                                if (finalAction.getLine(i).length() > 0) {

                                    model.add(index++, new ListActionsObject(finalAction.getLine(i), true));
                                    smsSenderPanel.addPersonPhoneNumbers(PhoneNumber.findPhoneNumbers(finalAction.getLine(i)));

                                }
                            }
                        }
                    });
                }

                setStatus("Watek A: dzialania strefowe abonenta - koniec");
                setStatus("Watek A: reakcje - pobieranie");

                checkRunning();
                
                // Reactions are read on the worker thread and stored on the event here;
                // refreshReaction sets them again on the event thread.
                ArrayList<Reaction> array = new ReactionDAO().get(oEvent);

                setStatus("Watek A: reakcje - pobieranie zakonczone");
                oEvent.setArrayReaction(array);
                setStatus("Watek A: reakcje - ustawiania");
                refreshReaction(array, model);
                setStatus("Watek A: powiadomienia");

                // Notifications are refreshed if needed; the notify button is enabled only when
                // the subscriber has at least one.
                subscriberInfo1.getSubscriber().getNotifications().refreshIfNeeded();
                jButtonNotify.setEnabled(!subscriberInfo1.getSubscriber().getNotifications().isEmpty());
                setStatus("Watek A: powiadomienia pobrane");
                setStatus("Watek A: numer gsm");

                checkRunning();

                // When no identifier is found, the SMS panel keeps the GSM numbers it already had.
                Identifier ident = StoreSubscriber.getDefault().getFinder().findIdentifier(oEvent.getIdent());

                if (ident != null) {
                    refreshGsm(ident);
                }
                setStatus("Watek A: zakonczyl dzialanie");
            } finally {
                setStatus("Watek A: kursor myszy 1");
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                setStatus("Watek A: kursor myszy 2");
            }
        }

        /**
         * Reposts itself to the event thread. Once there it drops the model if the worker is no
         * longer running, otherwise it shows the model and hides the actions panel when the list
         * is empty.
         */
        private void refreshActions(final DefaultListModel model) {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        refreshActions(model);
                    }
                });
                return;
            }
            long id = this.getId();
            try {
                setStatus(id + " InvokeLater: Nowy model dzialan - start");
                if (!isRunning()) {
                    setStatus(id + " InvokeLater: Nowy model dzialan - przerwany");
                    return;
                }
                sleep(1);
                jList.setModel(model);
                jPanelActionsMain.setVisible(model.getSize() > 0);

                setStatus(id + " InvokeLater: Nowy model dzialan - stop");
            } catch (InterruptedException ex) {
            }
        }

        /**
         * On the event thread, sets the reactions on the event and the reactions panel, ticks
         * actions already done and installs the model. Selecting row 0 fires jListValueChanged, so
         * the add button disabled just before becomes enabled again whenever the model has rows.
         */
        private void refreshReaction(final ArrayList<Reaction> array, final DefaultListModel model) {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        refreshReaction(array, model);
                    }
                });
                return;
            }
            long id = this.getId();
            setStatus(id + " InokeLater: odswiezanie tabeli reakcje - start");

            if (!isRunning()) {
                setStatus(id + " InokeLater: odswiezanie tabeli reakcje - przerwany");
                return;
            }

            oEvent.setArrayReaction(array);
            reactionsPanel.setEvent(oEvent);
            setDoneAction(array, model);

            jButtonAdd.setEnabled(false);
            jList.setModel(model);
            if (model.getSize() > 0) {
                jList.setSelectedIndex(0);
            }
            jList.repaint();
            jPanelActionsMain.setVisible(model.getSize() > 0);
            jPanelSubscriber.invalidate();

            setStatus(id + " InokeLater: odswiezanie tabeli reakcje - zakonczony");
        }

        /**
         * A row is ticked when some reaction's description equals its text exactly, and every
         * matching row is ticked. With reactions ["Call owner"] and rows ["Call owner", "Call
         * owner", "Send patrol"], the first two are ticked.
         */
        private void setDoneAction(ArrayList<Reaction> list, DefaultListModel model) {
            for (Reaction r : list) {

                for (int i = 0; i < model.getSize(); i++) {
                    ListActionsObject o = (ListActionsObject) model.getElementAt(i);
                    if (o.getAction().equals(r.getDesc())) {
                        o.setDone(true);
                    }
                }

            }
        }

        /**
         * Reposts itself to the event thread and, if the worker is still running, gives the
         * identifier's GSM numbers to the SMS panel.
         */
        private void refreshGsm(final Identifier ident) {
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        refreshGsm(ident);
                    }
                });
                return;
            }
            long id = this.getId();
            setStatus(id + " InokeLater: numer gsm - start");
            if (!isRunning()) {
                setStatus(id + " InokeLater: numer gsm - przerwany");
                return;
            }
            smsSenderPanel.setPhoneGsm(ident.getGsms().values());
            setStatus(id + " InokeLater: numer gsm - zakonczony");
        }
    }

    // One row of the action list. The text shown for the row comes from toString, and the done
    // flag is set when a reaction with the same text exists or when the operator adds one.
    class ListActionsObject {

        private String action;
        private boolean done;
        /**
         * True for rows taken from the zone action in run(); such rows are drawn in red.
         */
        private boolean specjal = false;

        public ListActionsObject(String action, boolean specjal) {
            this.action = action;
            this.specjal = specjal;
        }

        public ListActionsObject(String action) {
            this(action, false);
        }

        public boolean isDone() {
            return done;
        }

        public void setDone(boolean done) {
            this.done = done;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        /**
         * Four looks: done and special is light red with a check mark, done is grey with a check
         * mark, pending and special is red with a bullet, and pending is black with a bullet.
         * Margins are the same for all four.
         */
        public String toString() {
            Tag html = new Tag("Html");
            Tag p = new Tag("p");
            String color = "color:#000000;";

            if (done) {
                if (specjal) {
                    color = "color:#FF4444";
                } else {
                    color = "color:#AAAAAA";
                }
                p.add("\u221A" + " " + action);
            } else {
                if (specjal) {
                    color = "color:#FF0000;";
                }
                p.add(" \u2022 " + action);
            }
            p.addAttribute(new Attribute("style='" + "margin-right:10px;" + "margin-left:5px;" + color + "'"));
            html.add(p);
            return html.toString();
        }
    }

    // Every 500 ms writes the time since the shown event's system time, for example "+ " followed
    // by Calendar.toDiffString(90000) for an event 90 seconds old. It stops on interrupt or when
    // isRunning turns false.
    class RefreshDelayTask extends StoppedThread {
        public void run() {
            try {
                while (isRunning()) {
                    if (oEvent != null) {
                        long now = new Calendar().getTimeInMillis();
                        jLabelTime.setText("+ " + Calendar.toDiffString(now - oEvent.getSystemTime().getTimeInMillis()));
                    }
                    sleep(500);
                }
            } catch (InterruptedException ex) {
            }
        }
    }
// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="ActionsChange">

    public static class ServeFactory {
        /**
         * The command codes are distinct powers of two; serve puts the chosen one as the first
         * task argument.
         */
        public static final int DECODE_ALL = 1;
        public static final int DECODE_KIND = 2;
        public static final int SERVE_EASY = 4;
        public static final int SERVE = 8;
        public static final int DELETE_ALL_LIKE_THIS = 16;
        public static final int DELETE_KIND = 32;
        public static final int DECODE = 64;
        public static final int DELETE_ALL_FAILURES = 128;
        public static final int DELETE_ALL_ALARMS = 256;
        public static final int DELETE_ALL_TIMEZONE = 512;

        /**
         * Uses the event's index with the SERVE command; an event with index 57 gives the
         * arguments ["8", "57"].
         */
        public myTask serve(Zdarzenie event) {
            return serve(event.getIndex(), SERVE);
        }
        
        /**
         * Every task built here uses instruction 190, with the command first and the event index
         * second.
         */
        public myTask serve(int indexEvent, int command) {
            String argv[] = new String[]{Integer.toString(command), Integer.toString(indexEvent)};
            myTask task = new myTask();
            task.setInstruction(190);
            task.setArgv(argv);
            return task;
        }

        /**
         * Builds the form without an event index: -1 takes its place, and the range is added only
         * when non-null. For example, serve(DELETE_ALL_ALARMS, null) gives ["256", "-1"].
         */
        public myTask serve(int command, String delRange) {
            String argv[];

            if (delRange != null) {
                argv = new String[]{Integer.toString(command), Integer.toString(-1), delRange};
            } else {
                argv = new String[]{Integer.toString(command), Integer.toString(-1)};
            }
            myTask task = new myTask();
            task.setInstruction(190);
            task.setArgv(argv);
            return task;
        }
    }

// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
private void initComponents() {

        // Builds the layout: a title band on top, the subscriber panel over the action list and
        // comment pane in the centre, and the button row below. Buttons start disabled until
        // accessControl, refresh or the worker enable them.
        jPopupMenu1 = new javax.swing.JPopupMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jPanelTitle = new javax.swing.JPanel();
        jLabelTitle = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jLabelOriginalTime = new javax.swing.JLabel();
        jLabelTime = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jLabelInfo = new javax.swing.JLabel();
        jLabelIcon = new javax.swing.JLabel();
        jPanelSubscriber = new javax.swing.JPanel();
        jSplitPane1 = new javax.swing.JSplitPane();
        subscriberInfo1 = new SyriNia.SubscriberInfo();
        jPanelActionsMain = new javax.swing.JPanel();
        jPanelActions = new javax.swing.JPanel();
        jSplitPane2 = new javax.swing.JSplitPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        jList = new javax.swing.JList();
        jPanelComments = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextPaneMore = new javax.swing.JTextPane();
        jLabelStatus = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        jPanel8 = new javax.swing.JPanel();
        jButtonServe = new javax.swing.JButton();
        jButtonAdd = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        jPanelDelete = new javax.swing.JPanel();
        jButtonDeleteAllAlarms = new javax.swing.JButton();
        jButtonDeleteAllFailures = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JSeparator();
        jButtonVAV = new javax.swing.JButton();
        jButtonNotify = new javax.swing.JButton();
        jButtonMaps = new javax.swing.JButton();
        jButtonBrowser = new javax.swing.JButton();
        jPanelFilter = new javax.swing.JPanel();
        jButtonFiltr = new javax.swing.JButton();
        jPanel3 = new javax.swing.JPanel();
        jButtonAlarm = new javax.swing.JButton();
        jButtonFailure = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        jButtonMute = new javax.swing.JButton();
        jButtonCancel = new com.alexandriasoftware.swing.JSplitButton();

        jMenuItem1.setText("Odłóż wszystkie");
        jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItem1ActionPerformed(evt);
            }
        });

        jPopupMenu1.add(jMenuItem1);

        // Closing the window does not dispose it; formWindowClosing records the first reaction and
        // calls close(), which may show the next waiting event.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        // Moves and resizes reach the handlers that store geometry, and those save only while the
        // dialog is visible.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentMoved(java.awt.event.ComponentEvent evt) {
                formComponentMoved(evt);
            }
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        jPanelTitle.setBackground(new java.awt.Color(255, 51, 51));
        jPanelTitle.setPreferredSize(new java.awt.Dimension(1342, 80));
        jPanelTitle.setLayout(new java.awt.BorderLayout());

        jLabelTitle.setFont(new java.awt.Font("Tahoma", 0, 36));
        jLabelTitle.setForeground(new java.awt.Color(255, 255, 255));
        jLabelTitle.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabelTitle.setText("ALARM P2 ALARM POŻAROWY");
        jLabelTitle.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 10, 0, 0));
        jLabelTitle.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);
        jPanelTitle.add(jLabelTitle, java.awt.BorderLayout.CENTER);

        jPanel2.setOpaque(false);
        jPanel2.setLayout(new java.awt.GridLayout(2, 0));

        jLabelOriginalTime.setFont(new java.awt.Font("Tahoma", 0, 14));
        jLabelOriginalTime.setForeground(new java.awt.Color(255, 255, 255));
        jLabelOriginalTime.setText("2009-07-03");
        jPanel2.add(jLabelOriginalTime);

        jLabelTime.setFont(new java.awt.Font("Tahoma", 0, 18));
        jLabelTime.setForeground(new java.awt.Color(255, 255, 255));
        jLabelTime.setText("+15 s");
        jLabelTime.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 5));
        jPanel2.add(jLabelTime);

        jPanelTitle.add(jPanel2, java.awt.BorderLayout.LINE_END);

        jPanel1.setOpaque(false);
        jPanel1.setLayout(new java.awt.BorderLayout());

        jLabelInfo.setFont(new java.awt.Font("Tahoma", 0, 24));
        jLabelInfo.setForeground(new java.awt.Color(255, 255, 255));
        jLabelInfo.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabelInfo.setText("Pomieszczenie gospodarcze");
        jLabelInfo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 10, 0, 0));
        jPanel1.add(jLabelInfo, java.awt.BorderLayout.CENTER);

        jLabelIcon.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelIcon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/camera_white.png")));
        jLabelIcon.setPreferredSize(new java.awt.Dimension(80, 0));
        jPanel1.add(jLabelIcon, java.awt.BorderLayout.LINE_END);

        jPanelTitle.add(jPanel1, java.awt.BorderLayout.PAGE_END);

        getContentPane().add(jPanelTitle, java.awt.BorderLayout.PAGE_START);

        jPanelSubscriber.setLayout(new java.awt.BorderLayout());

        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setOneTouchExpandable(true);
        // Every divider move is stored so the constructor can restore it.
        jSplitPane1.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                jSplitPane1PropertyChange(evt);
            }
        });

        subscriberInfo1.setFont(new java.awt.Font("Tahoma", 0, 18));
        jSplitPane1.setTopComponent(subscriberInfo1);

        jPanelActionsMain.setPreferredSize(new java.awt.Dimension(988, 200));
        jPanelActionsMain.setLayout(new java.awt.BorderLayout());

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("resources/Bundle");
        jPanelActions.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("Dzialania"))); // NOI18N
        // Each resize of the actions panel resets the inner split to 80 percent of the width,
        // overriding the initial 500-pixel divider.
        jPanelActions.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                jPanelActionsComponentResized(evt);
            }
        });
        jPanelActions.setLayout(new java.awt.BorderLayout());

        jSplitPane2.setDividerLocation(500);

        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

        jList.setFont(new java.awt.Font("Courier New", 0, 18));
        // Single selection matches getReactionFromForm, which reads one selected value.
        jList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // With a visible row count of -1, horizontal wrap fills the available width and then wraps
        // to new rows.
        jList.setLayoutOrientation(javax.swing.JList.HORIZONTAL_WRAP);
        jList.setVisibleRowCount(-1);
        // A double left-click adds the row as a reaction through the add button's action.
        jList.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jListMouseClicked(evt);
            }
        });
        jList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                jListValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(jList);

        jSplitPane2.setLeftComponent(jScrollPane1);

        jPanelComments.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("Komentarz"))); // NOI18N
        jPanelComments.setPreferredSize(new java.awt.Dimension(200, 220));
        jPanelComments.setLayout(new java.awt.BorderLayout());

        jScrollPane2.setViewportView(jTextPaneMore);

        jPanelComments.add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jSplitPane2.setRightComponent(jPanelComments);

        jPanelActions.add(jSplitPane2, java.awt.BorderLayout.CENTER);

        jPanelActionsMain.add(jPanelActions, java.awt.BorderLayout.CENTER);

        jSplitPane1.setBottomComponent(jPanelActionsMain);

        jPanelSubscriber.add(jSplitPane1, java.awt.BorderLayout.CENTER);
        jPanelSubscriber.add(jLabelStatus, java.awt.BorderLayout.PAGE_START);

        getContentPane().add(jPanelSubscriber, java.awt.BorderLayout.CENTER);

        jPanel4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 5, 0, 5));
        jPanel4.setPreferredSize(new java.awt.Dimension(778, 70));
        jPanel4.setLayout(new java.awt.BorderLayout());

        jPanel8.setPreferredSize(new java.awt.Dimension(1094, 70));
        jPanel8.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 3, 3));

        jButtonServe.setText("Zakończ");
        jButtonServe.setEnabled(false);
        jButtonServe.setMinimumSize(new java.awt.Dimension(100, 60));
        jButtonServe.setPreferredSize(new java.awt.Dimension(100, 60));
        jPanel8.add(jButtonServe);

        jButtonAdd.setText("Dodaj");
        jButtonAdd.setEnabled(false);
        jButtonAdd.setMinimumSize(new java.awt.Dimension(100, 60));
        jButtonAdd.setPreferredSize(new java.awt.Dimension(100, 60));
        jPanel8.add(jButtonAdd);

        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator1.setPreferredSize(new java.awt.Dimension(5, 60));
        jPanel8.add(jSeparator1);

        jPanelDelete.setPreferredSize(new java.awt.Dimension(160, 58));
        jPanelDelete.setLayout(new java.awt.GridLayout(2, 0));

        jButtonDeleteAllAlarms.setText("Skasuj alarmy");
        jButtonDeleteAllAlarms.setEnabled(false);
        jButtonDeleteAllAlarms.setPreferredSize(new java.awt.Dimension(136, 29));
        jPanelDelete.add(jButtonDeleteAllAlarms);

        jButtonDeleteAllFailures.setText("Skasuj awarie");
        jButtonDeleteAllFailures.setEnabled(false);
        jButtonDeleteAllFailures.setPreferredSize(new java.awt.Dimension(100, 23));
        jPanelDelete.add(jButtonDeleteAllFailures);

        jPanel8.add(jPanelDelete);

        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator2.setPreferredSize(new java.awt.Dimension(5, 60));
        jPanel8.add(jSeparator2);

        jButtonVAV.setText("Weryfikacja");
        jButtonVAV.setEnabled(false);
        jButtonVAV.setMargin(new java.awt.Insets(2, 7, 2, 7));
        jButtonVAV.setMinimumSize(new java.awt.Dimension(100, 60));
        jButtonVAV.setPreferredSize(new java.awt.Dimension(100, 60));
        jPanel8.add(jButtonVAV);

        jButtonNotify.setText("Powiadom");
        jButtonNotify.setEnabled(false);
        jButtonNotify.setMargin(new java.awt.Insets(2, 7, 2, 7));
        jButtonNotify.setMinimumSize(new java.awt.Dimension(100, 60));
        jButtonNotify.setPreferredSize(new java.awt.Dimension(100, 60));
        jPanel8.add(jButtonNotify);

        jButtonMaps.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/plan.png")));
        jButtonMaps.setEnabled(false);
        jButtonMaps.setMinimumSize(new java.awt.Dimension(100, 60));
        jButtonMaps.setPreferredSize(new java.awt.Dimension(100, 60));
        jPanel8.add(jButtonMaps);

        jButtonBrowser.setIcon(new javax.swing.ImageIcon(getClass().getResource("/Icony/maps-and-flags-24.png")));
        jButtonBrowser.setEnabled(false);
        jButtonBrowser.setMinimumSize(new java.awt.Dimension(100, 60));
        jButtonBrowser.setPreferredSize(new java.awt.Dimension(100, 60));
        jPanel8.add(jButtonBrowser);

        jPanelFilter.setPreferredSize(new java.awt.Dimension(160, 58));
        jPanelFilter.setLayout(new java.awt.GridLayout(2, 0));

        jButtonFiltr.setText("Filtr");
        jButtonFiltr.setEnabled(false);
        jButtonFiltr.setPreferredSize(new java.awt.Dimension(100, 29));
        jPanelFilter.add(jButtonFiltr);

        jPanel3.setLayout(new java.awt.GridLayout(1, 2));

        jButtonAlarm.setText("Alarmy");
        jButtonAlarm.setEnabled(false);
        jButtonAlarm.setMaximumSize(new java.awt.Dimension(70, 25));
        jButtonAlarm.setMinimumSize(new java.awt.Dimension(70, 25));
        jButtonAlarm.setPreferredSize(new java.awt.Dimension(100, 23));
        jPanel3.add(jButtonAlarm);

        jButtonFailure.setText("Awarie");
        jButtonFailure.setEnabled(false);
        jButtonFailure.setMaximumSize(new java.awt.Dimension(70, 25));
        jButtonFailure.setMinimumSize(new java.awt.Dimension(70, 25));
        jButtonFailure.setPreferredSize(new java.awt.Dimension(100, 23));
        jPanel3.add(jButtonFailure);

        jPanelFilter.add(jPanel3);

        jPanel8.add(jPanelFilter);

        jSeparator3.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator3.setPreferredSize(new java.awt.Dimension(5, 60));
        jPanel8.add(jSeparator3);

        jButtonMute.setText("Wycisz");
        jButtonMute.setEnabled(false);
        jButtonMute.setMinimumSize(new java.awt.Dimension(100, 60));
        jButtonMute.setPreferredSize(new java.awt.Dimension(100, 60));
        jPanel8.add(jButtonMute);

        jButtonCancel.setText("Odłóż");
        jButtonCancel.setEnabled(false);
        jButtonCancel.setMinimumSize(new java.awt.Dimension(100, 60));
        jButtonCancel.setPopupMenu(jPopupMenu1);
        jButtonCancel.setPreferredSize(new java.awt.Dimension(100, 60));
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        jPanel8.add(jButtonCancel);

        jPanel4.add(jPanel8, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel4, java.awt.BorderLayout.PAGE_END);

        // pack gives preferred sizes; the constructor then overrides the size and location with
        // the stored or maximal values.
        pack();
    }//GEN-END:initComponents

// Closing the window logs the first reaction and moves on without ending the event's handling.
private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
    addFirstReaction();
    close();
}//GEN-LAST:event_formWindowClosing

// A cleared selection also empties the comment pane; the add button is enabled only while a row is
// selected.
private void jListValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_jListValueChanged
    ListActionsObject t = (ListActionsObject)jList.getSelectedValue();
    if (t == null) {
        jTextPaneMore.setText("");
    } 
    jButtonAdd.setEnabled(t != null);
}//GEN-LAST:event_jListValueChanged

// Runs the action installed on the add button, with jList as the event source.
private void jListMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jListMouseClicked
    if(evt.getClickCount() == 2 && evt.getButton() == MouseEvent.BUTTON1) {
        jButtonAdd.getAction().actionPerformed(new ActionEvent(jList, 0, "add"));
    }
}//GEN-LAST:event_jListMouseClicked

// Saved only while visible, so the setSize done in the constructor before the dialog is shown is
// not written back.
private void formComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
    if (isVisible()) {
        StamProperties.getDefault().setDimension("Handle_frame_size", getSize());
    }    
}//GEN-LAST:event_formComponentResized

// Same rule as resizing: only moves of a visible dialog are stored.
private void formComponentMoved(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentMoved
    if (isVisible()) {
        StamProperties.getDefault().setPoint("Handle_frame_position", getLocation());
    }        
}//GEN-LAST:event_formComponentMoved

// Filters out the split pane's other property events and stores only divider locations.
private void jSplitPane1PropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_jSplitPane1PropertyChange
    if (evt.getPropertyName().equals(JSplitPane.DIVIDER_LOCATION_PROPERTY)) {
        Integer newLocation = (Integer)evt.getNewValue();
        StamProperties.getDefault().setInteger("Handle_frame_divider_location", newLocation);
    }            
}//GEN-LAST:event_jSplitPane1PropertyChange

// Keeps the action list at 80 percent of the inner split whenever the actions panel changes size.
private void jPanelActionsComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jPanelActionsComponentResized
    jSplitPane2.setDividerLocation(0.8);
}//GEN-LAST:event_jPanelActionsComponentResized

private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
}//GEN-LAST:event_jButtonCancelActionPerformed

// Asks storage to postpone every event along with the shown one; the dialog itself is not closed
// here.
private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jMenuItem1ActionPerformed
    EventsStorage.getInstance().delayAll(oEvent);
}//GEN-LAST:event_jMenuItem1ActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonAdd;
    private javax.swing.JButton jButtonAlarm;
    private javax.swing.JButton jButtonBrowser;
    private com.alexandriasoftware.swing.JSplitButton jButtonCancel;
    private javax.swing.JButton jButtonDeleteAllAlarms;
    private javax.swing.JButton jButtonDeleteAllFailures;
    private javax.swing.JButton jButtonFailure;
    private javax.swing.JButton jButtonFiltr;
    private javax.swing.JButton jButtonMaps;
    private javax.swing.JButton jButtonMute;
    private javax.swing.JButton jButtonNotify;
    private javax.swing.JButton jButtonServe;
    private javax.swing.JButton jButtonVAV;
    private javax.swing.JLabel jLabelIcon;
    private javax.swing.JLabel jLabelInfo;
    private javax.swing.JLabel jLabelOriginalTime;
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JLabel jLabelTime;
    private javax.swing.JLabel jLabelTitle;
    private javax.swing.JList jList;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JPanel jPanelActions;
    private javax.swing.JPanel jPanelActionsMain;
    private javax.swing.JPanel jPanelComments;
    private javax.swing.JPanel jPanelDelete;
    private javax.swing.JPanel jPanelFilter;
    private javax.swing.JPanel jPanelSubscriber;
    private javax.swing.JPanel jPanelTitle;
    private javax.swing.JPopupMenu jPopupMenu1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JSplitPane jSplitPane2;
    private javax.swing.JTextPane jTextPaneMore;
    private SyriNia.SubscriberInfo subscriberInfo1;
    // End of variables declaration//GEN-END:variables

// </editor-fold>
// <editor-fold defaultstate="collapsed" desc="InputMap">

    class CloseAction extends SystemAction {
        /**
         * The accelerator fires on Escape release and is added to the tooltip text.
         */
        public CloseAction() {
            super(ResourceBundle.getBundle("resources/Bundle").getString("Odloz"));
            putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0, true));
            putValue(SHORT_DESCRIPTION, getName() + " (Escape)");
        }
        /**
         * Postpones the shown event through storage after logging the first reaction; it does not
         * call close() itself.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            setStatus("Action Zamknij");
            addFirstReaction();
            EventsStorage.getInstance().delay(oEvent);
            setStatus("Action Zamknij - koniec");
        }
    }

    // Ends handling of an event, bound to Ctrl+Z on key release; the public
    // handleAction(Zdarzenie) reuses it for events passed from outside.
    class HandleAction extends SystemAction {
        public HandleAction() {
            super(ResourceBundle.getBundle("resources/Bundle").getString("Zakoncz"));
            putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Z, java.awt.event.KeyEvent.CTRL_DOWN_MASK, true));
            putValue(SHORT_DESCRIPTION, getName() + " (Ctrl+Z)");
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            handle(oEvent);
        }

        /**
         * A comment is required only when the subscriber is found, does not allow easy handling,
         * and the user lacks simple service; otherwise handling goes on without one. An event at
         * serve level 2 gets no end reaction and no task. In every other case a "handle ended"
         * reaction is stored and a SERVE task queued. A shown dialog then moves to the next event.
         */
        public void handle(Zdarzenie event) {
            stopSound();

            Subscriber s = StoreSubscriber.getDefault().getFinder().findById(event.getSubId());

            if (s != null && !s.isEasyHandle() && !Factory.getUser().isEventSimpleService()) {
                if (!event.hasComment()) {
                    String msg = ResourceBundle.getBundle("resources/Bundle").getString("Musisz_podjac_przynajmniej_jedno_dzialanie");
                    javax.swing.JOptionPane.showMessageDialog(DialogHandle.this, msg);
                    return;
                }
            }

            if (event.getServeL() != 2) {

                Reaction n = Reaction.Builder.handleEnded(event);
                addReaction(n);

                Factory.addTask(new ServeFactory().serve(event));
            }

            if (isShowing()) {
                close();
            }
        }
    }

    // Enter on release adds the selected action and comment as a reaction. On success the
    // selection and comment are cleared; on invalid input the message is shown, and the row keeps
    // the done mark set in getReactionFromForm.
    class AddAction extends SystemAction {
        public AddAction() {
            super(ResourceBundle.getBundle("resources/Bundle").getString("Dodaj"));
            putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0, true));
            putValue(SHORT_DESCRIPTION, getName() + " (Enter)");
        }
        public void actionPerformed(java.awt.event.ActionEvent e) {
            stopSound();
            try {
                Reaction r = getReactionFromForm();
                addReaction(r);
                jList.getSelectionModel().clearSelection();
                jTextPaneMore.setText("");
            } catch (InputDataException ide) {
                JMessage.ShowMessage(DialogHandle.this, ide.getHeader(), ide.getMessage(), ide.getTyp());
            }
        }
    }

    class VideoAction extends SystemAction {
        public VideoAction() {
            super(ResourceBundle.getBundle("resources/Bundle").getString("Weryfikacja"));
            putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_V, java.awt.event.KeyEvent.CTRL_DOWN_MASK, true));
            putValue(SHORT_DESCRIPTION, getName() + " (Ctrl+V)");
        }

        /**
         * Logs the first reaction and silences the dialog before opening the video window for the
         * shown event.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            addFirstReaction();
            stopSound();
            VideoWindowsManager.getDefault().openWindow(oEvent);
        }
    }

    class MapsAction extends SystemAction {
        public MapsAction() {
            super(null, new javax.swing.ImageIcon(DialogHandle.class.getResource("/Icony/plan.png")));
            putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_M, java.awt.event.KeyEvent.CTRL_DOWN_MASK, true));
            putValue(SHORT_DESCRIPTION, ResourceBundle.getBundle("resources/Bundle").getString("Plany") + " (Ctrl+M)");
        }

        /**
         * A maps frame that is still showing is destroyed before a new one is made for the shown
         * event's subscriber.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            addFirstReaction();
            stopSound();

            if (m_PlanFrame != null && m_PlanFrame.isShowing()) {
                m_PlanFrame.destroy();
            }

            m_PlanFrame = new FrameMaps(DialogHandle.this, Factory.getDocument(), DialogHandle.this);
            m_PlanFrame.setSubId(StoreSubscriber.getDefault().getFinder().findById(oEvent.getSubId()));
            m_PlanFrame.showWindow();
        }
    }

    class MapUrlAction extends SystemAction {
        public MapUrlAction() {
            super(null, new javax.swing.ImageIcon(DialogHandle.class.getResource("/Icony/maps-and-flags-24.png")));
            putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_B, java.awt.event.KeyEvent.CTRL_DOWN_MASK, true));
            putValue(SHORT_DESCRIPTION, ResourceBundle.getBundle("resources/Bundle").getString("Pokaz_w_przegladarce") + " (Ctrl+B)");
        }

        /**
         * Opens the subscriber's maps URL; accessControl enables the button only when that URL is
         * not empty.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            Browser.open(DialogHandle.this, subscriberInfo1.getSubscriber().getMapsUrl());
        }
    }

    class MuteAction extends SystemAction {
        public MuteAction() {
            super(ResourceBundle.getBundle("resources/Bundle").getString("Wycisz"));
            putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F12, 0, true));
            putValue(SHORT_DESCRIPTION, getName() + " (F12)");
        }
        /**
         * Silencing counts as the first operator step, so the first reaction is logged before the
         * sound stops.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            addFirstReaction();

            stopSound();
        }
    }

    class DeleteAllAlarmsAction extends SystemAction {
        public DeleteAllAlarmsAction() {
            super(ResourceBundle.getBundle("resources/Bundle").getString("Skasuj_alarmy"));
            // ALT and CTRL masks are separate bits, so adding them gives the same value as
            // combining them.
            putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F5, java.awt.event.KeyEvent.ALT_DOWN_MASK + java.awt.event.KeyEvent.CTRL_DOWN_MASK, true));
            putValue(SHORT_DESCRIPTION, getName() + " (Alt+Ctrl+F5)");
        }
        /**
         * Deletes through the first entry of the subscriber's alarm list; refresh enables the
         * button only while that list is non-empty.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            new EventDAO().deleteAllEvent((Zdarzenie)led.getFrameTableEx().getListModelAlarm().getElementAt(0));
        }
    }

    class DeleteAllTroublesAction extends SystemAction {
        public DeleteAllTroublesAction() {
            super(ResourceBundle.getBundle("resources/Bundle").getString("Skasuj_awarie"));
            putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F6, java.awt.event.KeyEvent.ALT_DOWN_MASK + java.awt.event.KeyEvent.CTRL_DOWN_MASK, true));
            putValue(SHORT_DESCRIPTION, getName() + " (Alt+Ctrl+F6)");
        }
        /**
         * Same as deleting alarms, but through the first entry of the failure list.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            new EventDAO().deleteAllEvent((Zdarzenie)led.getFrameTableEx().getListModelFailure().getElementAt(0));
        }
    }

    class FilterAction extends SystemAction {
        public FilterAction() {
            super(ResourceBundle.getBundle("resources/Bundle").getString("Filtr"));
            putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F2, 0, true));
            putValue(SHORT_DESCRIPTION, getName() + " (F2)");
        }
        /**
         * Opens a continuing history filter for the subscriber with no kind set. The name is cut
         * to 15 characters plus "..." but gets no suffix, unlike onAlarms and onFailure.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            stopSound();
            addFirstReaction();

            FilterEvent filtr = new FilterEvent();
            String nazwa = subscriberInfo1.getSubscriber().getName();
            
            if (nazwa.length() > 15) {
                nazwa = nazwa.substring(0, 15) + "...";
            }
            
            filtr.setName(nazwa);
            filtr.setSubFilter(FilterEvent.SUB_ID);
            filtr.setSubId(oEvent.getSubId());
            filtr.setLimit(true);
            filtr.setContinues(true);
            FrameHistory.openFilter(filtr);
        }
    }

    class AlarmsFilterAction extends SystemAction {
        public AlarmsFilterAction() {
            super(ResourceBundle.getBundle("resources/Bundle").getString("Alarmy"));
            putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F3, 0, true));
            putValue(SHORT_DESCRIPTION, getName() + " (F3)");
        }
        /**
         * F3 on release: silence, log the first reaction, then open the alarm history.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            stopSound();
            addFirstReaction();
            onAlarms();
        }
    }

    class TroublesFilterAction extends SystemAction {
        public TroublesFilterAction() {
            super(ResourceBundle.getBundle("resources/Bundle").getString("Awarie"));
            putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F4, 0, true));
            putValue(SHORT_DESCRIPTION, getName() + " (F4)");
        }
        /**
         * F4 on release: silence, log the first reaction, then open the failure history.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            stopSound();
            addFirstReaction();
            onFailure();
        }
    }

    class SilenceAction extends SystemAction {
        public SilenceAction() {
            super("SilenceAction");
            putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_BACK_SPACE, java.awt.event.KeyEvent.CTRL_DOWN_MASK, true));
            putValue(SHORT_DESCRIPTION, getName() + " (CTRL+Backspace)");
        }
        /**
         * Bound only on the root pane. It logs the first reaction and moves on through close()
         * without ending or postponing the event.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            addFirstReaction();
            close();
        }

    }

    class PlaySoundAction extends SystemAction {
        public PlaySoundAction() {
            super("PlaySoundAction");
            putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.event.KeyEvent.CTRL_DOWN_MASK, true));
            putValue(SHORT_DESCRIPTION, getName() + " (CTRL+P)");
        }
        /**
         * Bound on the root pane to Ctrl+P; it starts the sound for the shown event and then shows
         * a message box.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            playSound();
            JOptionPane.showMessageDialog(DialogHandle.this, "Sound should be played.");
        }

    }

    class NotifyAction extends SystemAction {
        public NotifyAction() {
            super(ResourceBundle.getBundle("resources/Bundle").getString("Powiadom"));
            putValue(ACCELERATOR_KEY, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_N, java.awt.event.KeyEvent.CTRL_DOWN_MASK, true));
            putValue(SHORT_DESCRIPTION, getName() + " (Ctrl+N)");
        }
        /**
         * Stops the sound and shows the notification panel for the current subscriber. The send
         * callback reads getEvent() when it runs, so it uses whichever event is shown at send
         * time. The panel is removed from the component state writer in finally, even when showing
         * the dialog throws.
         */
        public void actionPerformed(java.awt.event.ActionEvent e) {
            stopSound();
            final Subscriber sub = subscriberInfo1.getSubscriber();

            NotificationSendPanel.SendAction action = (NotificationTemplate template, String message) -> {
                SendNotificationWithSubscriber event = new SendNotificationWithSubscriber(sub, getEvent(), true);
                event.send(template.getName(), message);
            };

            NotificationSendPanel panel = new NotificationSendPanel(sub, action);
            DialogDescriptor dd;

            try {
                dd = new DialogDescriptor(
                    panel, Bundle.getString("Powiadom"),
                    true,
                    new Object[] {DialogDescriptor.CLOSED_OPTION},
                    DialogDescriptor.CLOSED_OPTION,
                    DialogDescriptor.RIGHT_ALIGN, null
                );
                DialogDisplayer.getDefault().notify(dd,DialogHandle.this);
            } finally {
                ComponentStateWriter.getInstance().uninstall(panel);
            }            
        
        }
    }
    
    // Base for the dialog's keyboard actions: install registers the accelerator in the button's
    // focused-window input map under the class name, then makes this the button's action and sets
    // its text.
    abstract class SystemAction extends AbstractAction {
        public SystemAction(String name, Icon icon) {
            super(name, icon);
        }

        public SystemAction(String name) {
            super(name);
        }

        public SystemAction() {
        }

        public KeyStroke getAcceleratorKey() {
            return (KeyStroke) getValue(ACCELERATOR_KEY);
        }

        public String getName() {
            return (String) getValue(NAME);
        }

        public void install(JButton button) {
            String actionMapKey = getClass().getName();
            button.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(getAcceleratorKey(), actionMapKey);
            button.getActionMap().put(actionMapKey, this);
            button.setAction(this);
            // Set after setAction, so the action's name decides the text; icon actions built with
            // a null name end up with no text, only the icon.
            button.setText(getName());
        }
    }

    // Each button gets its action, and handleAction is kept for outside use. Silence and
    // play-sound have no button, so they are registered directly on the root pane's focused-window
    // maps.
    private void setInputMap() {
        new CloseAction().install(jButtonCancel);
        handleAction = new HandleAction();
        handleAction.install(jButtonServe);
        new AddAction().install(jButtonAdd);
        new VideoAction().install(jButtonVAV);
        new MapsAction().install(jButtonMaps);
        new MapUrlAction().install(jButtonBrowser);
        new MuteAction().install(jButtonMute);
        new DeleteAllAlarmsAction().install(jButtonDeleteAllAlarms);
        new DeleteAllTroublesAction().install(jButtonDeleteAllFailures);
        new FilterAction().install(jButtonFiltr);
        new AlarmsFilterAction().install(jButtonAlarm);
        new TroublesFilterAction().install(jButtonFailure);
        new NotifyAction().install(jButtonNotify);

        SilenceAction silenceAction = new SilenceAction();
        String silenceActionMapKey = SilenceAction.class.getName();
        getRootPane().getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(silenceAction.getAcceleratorKey(), silenceActionMapKey);
        getRootPane().getActionMap().put(silenceActionMapKey, silenceAction);

        PlaySoundAction playSoundAction = new PlaySoundAction();
        String playSoundActionMapKey = PlaySoundAction.class.getName();
        getRootPane().getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(playSoundAction.getAcceleratorKey(), playSoundActionMapKey);
        getRootPane().getActionMap().put(playSoundActionMapKey, playSoundAction);

    }
// </editor-fold>
}
