/*
 * Holds two independent parts. For the clock, startClock reads the server time on its own thread
 * to compute offset, and a Swing Timer on the Swing thread shows local time, server time (local
 * plus offset) and the difference, with "?" while offset is null. For diagnostics, the list
 * mirrors actions by index; run starts the selected action on its own thread and sets running,
 * which disables the run and extra buttons, and each action's Listener appends text through
 * invokeLater. onFinish clears running, so only one diagnostic runs at a time.
 */
package SyriNia.Panels;

import DAO.StamDAO;

import STAM.Bundle;
import STAM.Calendar;
import STAM.Dokument;

import SyriNia.Options.DiagnosticAction;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Options tab of FrameConfig: the server clock (read from the server when started, then ticking
 * with the local clock) and the diagnostics: pick one, run it, read its messages, use its extra
 * buttons (e.g. copy the report).
 */
public class PanelOptions extends JPanel {

    private final Dokument doc;
    private final JLabel labelServerTime = new JLabel();
    private final JLabel labelClientTime = new JLabel();
    private final JLabel labelDiff = new JLabel();
    private final Timer clock;
    /** Server time minus local time, null until read. */
    private volatile Long offset;

    private final DefaultListModel<String> listModel = new DefaultListModel<>();
    private final JList<String> list = new JList<>(listModel);
    private final JTextArea messages = new JTextArea();
    private final JButton buttonRun = new JButton(Bundle.getString("Uruchom"));
    private final JPanel extraButtons = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
    /**
     * Indexed the same way as listModel, so a list index selects the matching action.
     */
    private final ArrayList<DiagnosticAction> actions = new ArrayList<>();
    /**
     * getExtraOptions is called once per action, so the same button objects are reused on each
     * reselection.
     */
    private final HashMap<DiagnosticAction, List<JButton>> extras = new HashMap<>();
    /**
     * Set in run and cleared in finished, both on the Swing thread; while it is non-null, running
     * is refused and every extra button is disabled.
     */
    private DiagnosticAction running;

    public PanelOptions(Dokument doc) {
        this.doc = doc;
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel clockPanel = new JPanel(new GridLayout(3, 2, 10, 2));
        clockPanel.setBorder(BorderFactory.createTitledBorder(Bundle.getString("Zegar_serwera")));
        clockPanel.add(new JLabel(Bundle.getString("Czas_serwera")));
        clockPanel.add(labelServerTime);
        clockPanel.add(new JLabel(Bundle.getString("Czas_klienta")));
        clockPanel.add(labelClientTime);
        clockPanel.add(new JLabel(Bundle.getString("Roznica_czasu")));
        clockPanel.add(labelDiff);
        add(clockPanel, BorderLayout.NORTH);

        actions.addAll(DiagnosticAction.getAll());
        for (DiagnosticAction a : actions) {
            listModel.addElement(a.getName());
            // Each action gets a listener bound to it, registered once here, so its messages are
            // labelled with its own name.
            a.addDiagnosticListener(new Listener(a));
        }
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(e -> showExtras());
        messages.setEditable(false);
        buttonRun.addActionListener(e -> run());

        JPanel diag = new JPanel(new BorderLayout(5, 5));
        diag.setBorder(BorderFactory.createTitledBorder(Bundle.getString("Diagnostyka")));
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), new JScrollPane(messages));
        split.setDividerLocation(330);
        diag.add(split, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new BorderLayout());
        buttons.add(extraButtons, BorderLayout.CENTER);
        buttons.add(buttonRun, BorderLayout.EAST);
        diag.add(buttons, BorderLayout.SOUTH);
        add(diag, BorderLayout.CENTER);

        // Ticks every second on the Swing thread, with the first tick fired at once when the clock
        // starts.
        clock = new Timer(1000, e -> tick());
        clock.setInitialDelay(0);
        // Selecting the first entry, if there is one, runs showExtras so its buttons appear and
        // Run is enabled.
        list.setSelectedIndex(0);
    }

    /** Reads the server clock (in the background) and starts showing it. */
    public void startClock() {
        // Reset so "?" shows until the new reading arrives; the timer starts below without waiting
        // for it.
        offset = null;
        new Thread("ServerClock") {
            @Override
            public void run() {
                long t = new StamDAO().getServerTime();
                // A non-positive time counts as a failed read and offset stays null. Example:
                // server time 12:00:05.000 against local 12:00:02.000 gives offset +3000.
                if (t > 0)
                    offset = t - System.currentTimeMillis();
            }
        }.start();
        clock.start();
    }

    public void stopClock() {
        clock.stop();
    }

    private void tick() {
        long now = System.currentTimeMillis();
        // Read once so all three labels of one tick use the same value.
        Long off = offset;
        labelClientTime.setText(new Calendar(now).toString());
        String server = doc.getServer() == null ? "" : " (" + doc.getServer().getIp() + ")";
        labelServerTime.setText(off == null ? "?" : new Calendar(now + off).toString() + server);
        // "-" appears only for offsets of -1000 or less, so a server behind by under a second
        // shows "+". Example: -500 gives "+" with 500; -1500 gives "-" with 1500.
        labelDiff.setText(off == null ? "?" : (off <= -1000 ? "-" : "+") + Calendar.toDiffString(Math.abs(off)));
    }

    private DiagnosticAction getSelected() {
        int i = list.getSelectedIndex();
        return i < 0 ? null : actions.get(i);
    }

    /**
     * Rebuilds the strip of extra buttons for the selected action; they are enabled only while
     * nothing is running.
     */
    private void showExtras() {
        extraButtons.removeAll();
        DiagnosticAction a = getSelected();
        if (a != null) {
            if (!extras.containsKey(a))
                extras.put(a, a.getExtraOptions());
            for (JButton b : extras.get(a)) {
                b.setEnabled(running == null);
                extraButtons.add(b);
            }
        }
        buttonRun.setEnabled(a != null && running == null);
        extraButtons.revalidate();
        extraButtons.repaint();
    }

    private void run() {
        final DiagnosticAction a = getSelected();
        // Refuses to start without a selection or while another diagnostic is running.
        if (a == null || running != null)
            return;
        running = a;
        messages.setText("");
        showExtras();
        new Thread(a.getName()) {
            @Override
            public void run() {
                try {
                    // The action runs off the Swing thread; a RuntimeException is appended as an
                    // error line. running is cleared only by the listener's onFinish.
                    a.action();
                } catch (RuntimeException ex) {
                    append(Bundle.getString("Blad") + ": " + ex);
                }
            }
        }.start();
    }

    private void finished() {
        running = null;
        showExtras();
    }

    /**
     * Can be called from any thread; the text is appended on the Swing thread in call order.
     */
    private void append(final String text) {
        SwingUtilities.invokeLater(() -> messages.append(text + "\n"));
    }

    /** Shows what a diagnostic reports. */
    private class Listener implements DiagnosticAction.DiagnosticListener {

        private final DiagnosticAction action;

        Listener(DiagnosticAction action) {
            this.action = action;
        }

        public void onStart() {
            append("== " + action.getName());
        }

        public void onFinish() {
            append("== " + Bundle.getString("Zakonczono"));
            // Queued after the closing line, so the marker appears before running is cleared and
            // the buttons are enabled again.
            SwingUtilities.invokeLater(() -> finished());
        }

        public void onCanceled() {
            // Only prints a marker; running is cleared in onFinish alone.
            append("== " + Bundle.getString("Przerwano"));
        }

        public void onError(String message) {
            append(Bundle.getString("Blad") + ": " + message);
        }

        public void onMessage(String message) {
            append(message);
        }
    }
}
