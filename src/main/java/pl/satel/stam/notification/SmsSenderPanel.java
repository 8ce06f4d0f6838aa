/*
 * Writes one SMS and hands it to the server through SendNotificationWithSubscriber.sendSms, then
 * logs it with that class. A static template cache, replaced whole by initCache, feeds the
 * template combo. setEvent, setPhoneGsm and addPersonPhoneNumbers update the panel's state and
 * rebuild the editable phone combo on the event dispatch thread through runOnEdt. The message
 * length drives a counter and enables Send only from 1 to 160 characters. send checks the number,
 * then sends and logs on a SwingWorker and reports the result in the status label.
 */
package pl.satel.stam.notification;

import DAO.NotificationTemplateDAO;

import STAM.BaseObject.Gsm;
import STAM.BaseObject.NotificationTemplate;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Zdarzenie;
import STAM.Bundle;
import STAM.EditEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Writes an SMS to one number (the subscriber's GSM numbers, numbers found in the actions, or one
 * typed), optionally from a template, and hands it to the server; the sending is logged for the
 * subscriber (or as a reaction to the event being handled).
 */
public class SmsSenderPanel extends JPanel {

    /**
     * countChars uses this limit for both the counter and the Send button; it is compared with the
     * String length of the text.
     */
    private static final int SMS_LENGTH = 160;
    /**
     * Shared by every panel. initCache swaps in a new list rather than changing this one, and
     * volatile makes the new list visible to the event thread, which reads it in refreshTemplates
     * and in the template listener.
     */
    private static volatile List<NotificationTemplate> cache = new ArrayList<>();

    private Subscriber subscriber;
    private Zdarzenie event;
    private final ArrayList<PhoneNumber> gsmNumbers = new ArrayList<>();
    private final ArrayList<PhoneNumber> personNumbers = new ArrayList<>();
    private final JComboBox<Object> jComboPhone = new JComboBox<>();
    private final JComboBox<String> jComboTemplate = new JComboBox<>();
    private final JTextArea jTextMessage = new JTextArea(5, 30);
    private final JLabel jLabelCount = new JLabel();
    private final JLabel jLabelStatus = new JLabel(" ");
    private final JButton jButtonSend = new JButton(Bundle.getString("Wyslij"));

    /** Reads the templates offered in every SMS panel (called after login, off the event thread). */
    public static void initCache() {
        // Queries the database on the calling thread. Panels already open see the new list only
        // the next time refreshTemplates runs, for instance from setEvent.
        cache = new NotificationTemplateDAO().list();
    }

    public SmsSenderPanel() {
        initComponents();
        refreshTemplates();
        countChars();
    }

    private void initComponents() {
        JLabel jLabelPhone = new JLabel(Bundle.getString("Telefon"));
        JLabel jLabelTemplate = new JLabel(Bundle.getString("Szablon"));
        JLabel jLabelMessage = new JLabel(Bundle.getString("Tresc"));
        JScrollPane jScrollMessage = new JScrollPane(jTextMessage);
        jComboPhone.setEditable(true);
        jTextMessage.setLineWrap(true);
        jTextMessage.setWrapStyleWord(true);
        jTextMessage.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                countChars();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                countChars();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                countChars();
            }
        });
        jComboTemplate.addActionListener(e -> {
            // Combo item 0 is the empty entry, so item k maps to cache index k - 1. Selecting the
            // empty entry (i = -1), or an index past a cache replaced since the combo was filled,
            // leaves the message as it is.
            int i = jComboTemplate.getSelectedIndex() - 1;
            if (i >= 0 && i < cache.size()) {
                jTextMessage.setText(cache.get(i).getText());
            }
        });
        jButtonSend.addActionListener(e -> send());

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutocreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jLabelPhone).add(jLabelTemplate).add(jLabelMessage))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jComboPhone, 0, 250, Short.MAX_VALUE)
                        .add(jComboTemplate, 0, 250, Short.MAX_VALUE)
                        .add(jScrollMessage, 0, 250, Short.MAX_VALUE)
                        .add(layout.createSequentialGroup()
                                .add(jLabelCount)
                                .addPreferredGap(LayoutStyle.UNRELATED)
                                .add(jLabelStatus, 0, 150, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jButtonSend))));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabelPhone).add(jComboPhone, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabelTemplate).add(jComboTemplate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jLabelMessage).add(jScrollMessage, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.CENTER)
                        .add(jLabelCount).add(jLabelStatus).add(jButtonSend)));
    }

    /** The subscriber (may be null) and the event being handled (null: none) the SMS is for. */
    public void setEvent(Subscriber subscriber, Zdarzenie event) {
        // The two fields are set at once on the caller's thread, while clearing and rebuilding the
        // components waits for the event thread.
        this.subscriber = subscriber;
        this.event = event;
        runOnEdt(() -> {
            // Person numbers belong to the previous subscriber and are dropped here; GSM numbers
            // stay until setPhoneGsm replaces them.
            personNumbers.clear();
            jTextMessage.setText("");
            jLabelStatus.setText(" ");
            refreshTemplates();
            refreshPhones();
        });
    }

    /** The GSM numbers offered first. */
    public void setPhoneGsm(Collection<Gsm> gsms) {
        // The PhoneNumber objects are built on the calling thread; only the list swap and the
        // rebuild run on the event thread.
        final ArrayList<PhoneNumber> list = new ArrayList<>();
        for (Gsm g : gsms) {
            list.add(new PhoneNumber(g.getPhoneNumber(), g.getName()));
        }
        runOnEdt(() -> {
            gsmNumbers.clear();
            gsmNumbers.addAll(list);
            refreshPhones();
        });
    }

    /** Numbers of persons (found in the actions) offered after the GSM numbers. */
    public void addPersonPhoneNumbers(final List<PhoneNumber> numbers) {
        runOnEdt(() -> {
            personNumbers.addAll(numbers);
            refreshPhones();
        });
    }

    /**
     * Runs r at once when already on the event thread and otherwise queues it, so a call from a
     * worker thread may take effect after this method returns.
     */
    private static void runOnEdt(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    private void refreshPhones() {
        // A new model drops the current selection, so text the user typed (a String) is put back;
        // a PhoneNumber picked from the list is not kept.
        Object typed = jComboPhone.getSelectedItem();
        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<>();
        for (PhoneNumber p : gsmNumbers) {
            model.addElement(p);
        }
        for (PhoneNumber p : personNumbers) {
            model.addElement(p);
        }
        jComboPhone.setModel(model);
        if (typed instanceof String && !((String) typed).isEmpty()) {
            jComboPhone.setSelectedItem(typed);
        }
    }

    private void refreshTemplates() {
        jComboTemplate.removeAllItems();
        // The empty first item lets the combo show no template, and it also causes the index shift
        // used by the template listener.
        jComboTemplate.addItem("");
        for (NotificationTemplate t : cache) {
            jComboTemplate.addItem(t.getName());
        }
    }

    private void countChars() {
        // For example, 161 characters shows 161/160 and disables Send, as does an empty message.
        int n = jTextMessage.getText().length();
        jLabelCount.setText(n + "/" + SMS_LENGTH);
        jButtonSend.setEnabled(n > 0 && n <= SMS_LENGTH);
    }

    private void send() {
        // The editor's item is a PhoneNumber when one was picked from the list, and otherwise the
        // typed text with its spaces and dashes removed. For example, +48 500-600-700 becomes
        // +48500600700, which passes the 3-to-15-digit check.
        Object o = jComboPhone.getEditor().getItem();
        final String phone = o instanceof PhoneNumber ? ((PhoneNumber) o).getNumber() : String.valueOf(o).replaceAll("[ -]", "");
        final String text = jTextMessage.getText();
        if (!phone.matches("\\+?\\d{3,15}")) {
            jLabelStatus.setText(Bundle.getString("Bledny_numer_telefonu"));
            return;
        }
        jButtonSend.setEnabled(false);
        // Copied before the worker starts, so a setEvent call during the send does not change
        // which subscriber or event the SMS is logged for.
        final Subscriber sub = subscriber;
        final Zdarzenie ev = event;
        new SwingWorker<String, Void>() {
            @Override
            protected String doInBackground() {
                String error = SendNotificationWithSubscriber.sendSms(phone, text);
                // A server error is returned as the status text, and nothing is logged.
                if (error != null) {
                    return error;
                }
                // With an event being handled, the SMS becomes a reaction to it. Otherwise a new
                // SMS event is created and stored with the text as its reaction's comment.
                Zdarzenie log = ev != null ? ev : EditEvent.createSmsEvent(phone, sub);
                new SendNotificationWithSubscriber(sub, log, ev != null).log(EditEvent.createSmsEvent(phone, sub).getText(), text);
                return Bundle.getString("Wyslano");
            }

            @Override
            protected void done() {
                try {
                    jLabelStatus.setText(get());
                } catch (Exception ex) {
                    jLabelStatus.setText(ex.getMessage());
                }
                // Re-enables Send through the length check rather than unconditionally, so a
                // message emptied in the meantime keeps the button disabled.
                countChars();
            }
        }.execute();
    }
}
