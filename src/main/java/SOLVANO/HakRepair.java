/*
 * Shows the server version and the regionalization flag from the licence. On request it sends task
 * 55, built with Dokument.CreateLicense, and waits for it on a worker thread. It then shows the
 * state again with the server's answer or error. The repair button stays disabled while a request
 * runs.
 */
package SOLVANO;

import STAM.Bundle;
import STAM.Dokument;
import STAM.Factory;
import STAM.License;
import STAM.myTask;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * Licence key repair (menu visible with statusEx 1): shows the licence state and on request
 * fetches it from the server again (instruction 55, the answer goes to Dokument.createLicense).
 */
public class HakRepair extends JDialog {

    /**
     * Filled by showState as HTML so the three parts break into lines.
     */
    private final JLabel state = new JLabel();
    private final JButton repair = new JButton(Bundle.getString("Napraw"));

    public HakRepair() {
        super(FrameMain.getInstance(), Bundle.getString("Naprawa_klucza"), false);
        state.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        showState(null);
        repair.addActionListener(e -> onRepair());
        JButton close = new JButton(Bundle.getString("Zamknij"));
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(repair);
        buttons.add(close);
        getContentPane().add(state, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(380, 170);
        setLocationRelativeTo(null);
    }

    private void showState(String error) {
        License l = Factory.getLicense();
        // An empty server version is shown as "-".
        String version = l.getServerVersion().isEmpty() ? "-" : l.getServerVersion();
        state.setText("<html>" + Bundle.getString("Wersja_serwera") + ": " + version + "<br>"
                + Bundle.getString("Regionalizacja") + ": " + Bundle.getString(l.isRegionalization() ? "Tak" : "Nie") + "<br>"
                + (error == null ? "" : Bundle.getString("Odpowiedz_serwera") + ": " + error) + "</html>");
    }

    private void onRepair() {
        // Enabled again in done, whether the request succeeded or failed.
        repair.setEnabled(false);
        new SwingWorker<String, Void>() {
            @Override
            protected String doInBackground() {
                myTask task = new myTask();
                task.setInstruction(55);
                task.setMessageCreate(Factory.getDocument(), Dokument.CreateLicense);
                Factory.addTask(task, HakRepair.this);
                // Blocks the worker thread, not the event thread, until the task ends.
                task.waitForDone();
                // No error gives the success text; otherwise the error text is shown as the
                // answer.
                return task.getError() == null ? Bundle.getString("Licencja_odczytana") : task.getError();
            }

            @Override
            protected void done() {
                try {
                    // get returns the text from doInBackground; if it throws or is interrupted,
                    // the exception's message is shown instead.
                    showState(get());
                } catch (Exception ex) {
                    showState(ex.getMessage());
                }
                repair.setEnabled(true);
            }
        }.execute();
    }
}
