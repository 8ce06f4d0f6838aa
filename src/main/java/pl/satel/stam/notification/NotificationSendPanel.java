/*
 * Lets the operator pick a notification template, edit its text and send it to the recipients
 * listed from the subscriber's notifications. The constructor lays out the components and loads
 * all templates into a list whose order matches the combo's items. It also fills the read-only
 * recipient area. Choosing a combo item copies that template's text into the message area.
 * Pressing Send hands the chosen template and the trimmed message to the caller's SendAction on a
 * background SwingWorker, then shows the outcome in the status label and enables the button again.
 */
package pl.satel.stam.notification;

import DAO.NotificationTemplateDAO;

import Java.ComponentStateWriter;

import STAM.BaseObject.Notification;
import STAM.BaseObject.NotificationTemplate;
import STAM.BaseObject.Subscriber;
import STAM.Bundle;

import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Sends a notification to the subscriber's notification persons: the operator picks a template,
 * may change its text, and the SendAction given by the caller sends and logs it.
 */
public class NotificationSendPanel extends JPanel {

    /** Sends the message made from the template. */
    public interface SendAction {

        void send(NotificationTemplate template, String message);
    }

    private final SendAction action;
    /**
     * Combo index i is templates.get(i), because both are filled in the same loop; the combo
     * listener and send rely on this.
     */
    private final ArrayList<NotificationTemplate> templates = new ArrayList<>();
    private final JComboBox<String> jComboTemplate = new JComboBox<>();
    private final JTextArea jTextRecipients = new JTextArea(3, 30);
    private final JTextArea jTextMessage = new JTextArea(6, 30);
    private final JButton jButtonSend = new JButton(Bundle.getString("Wyslij"));
    private final JLabel jLabelStatus = new JLabel(" ");

    public NotificationSendPanel(Subscriber subscriber, SendAction action) {
        this.action = action;
        setName("NotificationSendPanel");
        initComponents();
        ComponentStateWriter.getInstance().install(this);
        // The DAO query runs on the thread that builds the panel. It comes after initComponents,
        // so the combo's listener is already in place when the items are added.
        templates.addAll(new NotificationTemplateDAO().list());
        for (NotificationTemplate t : templates) {
            jComboTemplate.addItem(t.getName());
        }
        StringBuilder b = new StringBuilder();
        for (Notification n : subscriber.getNotifications().values()) {
            b.append(n.getName()).append(": ").append(n.getPhoneNumber()).append('\n');
        }
        // With no notifications the area shows the bundle's no-recipients text; otherwise the
        // trailing newline is trimmed off.
        jTextRecipients.setText(b.length() == 0 ? Bundle.getString("Brak_odbiorcow") : b.toString().trim());
        // Selecting index 0 fires the combo listener, which copies the first template's text into
        // the message area; -1 leaves the message empty.
        jComboTemplate.setSelectedIndex(templates.isEmpty() ? -1 : 0);
        // Sending needs at least one template and one recipient line. For example, a subscriber
        // with two notifications but no stored templates gets a disabled button.
        jButtonSend.setEnabled(!templates.isEmpty() && b.length() > 0);
    }

    private void initComponents() {
        JLabel jLabelTemplate = new JLabel(Bundle.getString("Szablon"));
        JLabel jLabelRecipients = new JLabel(Bundle.getString("Odbiorcy"));
        JLabel jLabelMessage = new JLabel(Bundle.getString("Tresc"));
        JScrollPane jScrollRecipients = new JScrollPane(jTextRecipients);
        JScrollPane jScrollMessage = new JScrollPane(jTextMessage);
        jTextRecipients.setEditable(false);
        jTextRecipients.setLineWrap(true);
        jTextMessage.setLineWrap(true);
        jTextMessage.setWrapStyleWord(true);
        jComboTemplate.addActionListener(e -> {
            int i = jComboTemplate.getSelectedIndex();
            jTextMessage.setText(i < 0 ? "" : templates.get(i).getText());
        });
        jButtonSend.addActionListener(e -> send());

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setAutocreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jLabelTemplate).add(jLabelRecipients).add(jLabelMessage))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jComboTemplate, 0, 300, Short.MAX_VALUE)
                        .add(jScrollRecipients, 0, 300, Short.MAX_VALUE)
                        .add(jScrollMessage, 0, 300, Short.MAX_VALUE)
                        .add(layout.createSequentialGroup()
                                .add(jLabelStatus, 0, 200, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(jButtonSend))));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabelTemplate).add(jComboTemplate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jLabelRecipients).add(jScrollRecipients, GroupLayout.DEFAULT_SIZE, 60, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(jLabelMessage).add(jScrollMessage, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.CENTER)
                        .add(jLabelStatus).add(jButtonSend)));
    }

    private void send() {
        // The button is enabled only when templates exist, so the selected index is a valid
        // position in templates here. Both values are read on the event thread before the worker
        // starts.
        final NotificationTemplate template = templates.get(jComboTemplate.getSelectedIndex());
        final String message = jTextMessage.getText().trim();
        // Disabling the button keeps a second click from starting another send while this one
        // runs; done enables it again whatever the outcome.
        jButtonSend.setEnabled(false);
        new SwingWorker<String, Void>() {
            @Override
            protected String doInBackground() {
                try {
                    action.send(template, message);
                    return Bundle.getString("Wyslano");
                } catch (RuntimeException ex) {
                    // A RuntimeException from the action becomes the status text, so a failed send
                    // still ends normally and done shows that message instead of the sent text.
                    return ex.getMessage();
                }
            }

            @Override
            protected void done() {
                try {
                    jLabelStatus.setText(get());
                } catch (Exception ex) {
                    // get throws when doInBackground ended with a throwable not caught above; that
                    // exception's message goes to the same label.
                    jLabelStatus.setText(ex.getMessage());
                }
                jButtonSend.setEnabled(true);
            }
        }.execute();
    }
}
