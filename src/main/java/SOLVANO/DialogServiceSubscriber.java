/*
 * Collects a duration in hours and a free-text comment for one subscriber's service. In apply() it
 * turns them into a TaskScheduler whose launch date is the planned end of the service. The task,
 * subscriber, user name and comment then travel together in a ServiceAction.Data to the
 * ServiceAction the Registry holds under "service_action_class". The buttons only pass result
 * codes to close(); the actual work is in apply().
 */
package SOLVANO;

import STAM.BaseObject.Subscriber;
import STAM.BaseObject.TaskScheduler;
import STAM.Bundle;
import STAM.Calendar;
import STAM.Factory;
import STAM.Registry;
import STAM.ServiceAction;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Asks how long the service of a subscriber is to last and why; apply() starts it through the
 * registered ServiceAction.
 */
public class DialogServiceSubscriber extends StamDialog {

    private final Subscriber subscriber;
    /**
     * Starts at 2 hours and allows whole hours from 1 to 720 (24 * 30), so the value read in
     * apply() is an Integer in that range.
     */
    private final JSpinner jSpinnerHours = new JSpinner(new SpinnerNumberModel(2, 1, 24 * 30, 1));
    private final JTextArea jTextComment = new JTextArea(4, 30);

    public DialogServiceSubscriber(JFrame parent, Subscriber subscriber) {
        super(parent, Bundle.getString("Serwis"));
        this.subscriber = subscriber;
        initComponents();
        // showDialog() comes after initComponents() so the layout contains every component; the
        // subscriber field must already be set because initComponents() reads its number and name.
        showDialog();
    }

    private void initComponents() {
        // The number is padded to three digits: subscriber 7 named Shop is shown as "007 - Shop".
        JLabel jLabelSub = new JLabel(String.format("%1$03d - %2$s", subscriber.getNumber(), subscriber.getName()));
        JLabel jLabelHours = new JLabel(Bundle.getString("Czas_trwania_serwisu_godz"));
        JLabel jLabelComment = new JLabel(Bundle.getString("Komentarz"));
        JScrollPane jScrollComment = new JScrollPane(jTextComment);
        JButton jButtonOk = new JButton(Bundle.getString("OK"));
        JButton jButtonCancel = new JButton(Bundle.getString("Anuluj"));
        jTextComment.setLineWrap(true);
        jButtonOk.addActionListener(e -> close(RESULT_OK));
        jButtonCancel.addActionListener(e -> close(RESULT_CANCEL));
        getRootPane().setDefaultButton(jButtonOk);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(jLabelSub)
                .add(layout.createSequentialGroup()
                        .add(jLabelHours)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jSpinnerHours, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                .add(jLabelComment)
                .add(jScrollComment, 0, 300, Short.MAX_VALUE)
                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(jButtonOk)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jButtonCancel)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .add(jLabelSub)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabelHours).add(jSpinnerHours, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabelComment)
                .add(jScrollComment, GroupLayout.DEFAULT_SIZE, 80, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jButtonOk).add(jButtonCancel)));
    }

    /** Plans the end of the service after the given hours and starts it. */
    @Override
    public void apply() {
        Calendar end = new Calendar();
        // The spinner value is added in hours to a newly made Calendar, so the launch date marks
        // the end of the service, not its start.
        end.add(java.util.Calendar.HOUR_OF_DAY, (Integer) jSpinnerHours.getValue());
        TaskScheduler task = new TaskScheduler();
        task.setSubscriberId(subscriber.getId());
        task.setLaunchDate(end);
        task.setComment(jTextComment.getText().trim());
        // The comment is trimmed twice and given both to the task and to the action data, so the
        // two carry the same text; the start flag is set to true and the user name comes from the
        // logged-in user.
        Registry.getInstance().get("service_action_class", ServiceAction.class).actionPerformed(new ServiceAction.Data()
                .setTaskScheduler(task).setSubscriber(subscriber).setStartService(true)
                .setUsername(Factory.getUser().getName()).setComment(jTextComment.getText().trim()));
    }
}
