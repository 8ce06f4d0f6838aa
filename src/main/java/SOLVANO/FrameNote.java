/*
 * Chooses the note's receivers with three exclusive radio buttons, turns the choice into a status
 * value (all, OR-ed status bits, or a named operator), and queues instruction 22 with the NOTE
 * arguments through Factory.addTask. Opening the window reloads the operator names into the
 * editable combo on a separate thread and puts them in on the event thread. The window also owns
 * the lazily created DialogInfoNote and disposes it in destroy.
 */
package SOLVANO;

import DAO.UserDAO;

import STAM.BaseObject.Notatka;
import STAM.BaseObject.User;
import STAM.Bundle;
import STAM.Factory;
import STAM.myTask;

import SyriNia.Frame;
import SyriNia.JMessage;

import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Writes a note to all operators, to the operators of some statuses or to one operator by name;
 * the server passes it to every client (22 NOTE) and each shows it to whom it is meant in the
 * note dialog (getDialogInfoNote).
 */
public class FrameNote extends Frame {

    private final JRadioButton jRadioAll = new JRadioButton(Bundle.getString("Wszyscy"), true);
    private final JRadioButton jRadioStatus = new JRadioButton(Bundle.getString("Operatorzy_o_statusie"));
    private final JRadioButton jRadioName = new JRadioButton(Bundle.getString("Operator"));
    /**
     * Box i is labelled from User.STATUS_KEYS[i] and adds Notatka.statusBit(i) in send, so the two
     * orders must agree.
     */
    private final JCheckBox[] jCheckStatus = new JCheckBox[3];
    private final JComboBox<String> jComboName = new JComboBox<>();
    private final JTextArea jTextNote = new JTextArea(6, 40);
    private final JButton jButtonSend = new JButton(Bundle.getString("Wyslij"));
    private final JButton jButtonClose = new JButton(Bundle.getString("Zamknij"));
    /**
     * Created on the first getDialogInfoNote call and disposed by destroy.
     */
    private DialogInfoNote dialogInfoNote;

    public FrameNote() {
        super(Bundle.getString("Notatka"), "Icony/Frame/frameNote.png", "Icony/mainNote.png");
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        initComponents();
        pack();
        setLocationRelativeTo(null);
    }

    private void initComponents() {
        ButtonGroup group = new ButtonGroup();
        group.add(jRadioAll);
        group.add(jRadioStatus);
        group.add(jRadioName);
        JPanel jPanelStatus = new JPanel();
        for (int i = 0; i < jCheckStatus.length; i++) {
            jCheckStatus[i] = new JCheckBox(Bundle.getString(User.STATUS_KEYS[i]));
            jPanelStatus.add(jCheckStatus[i]);
        }
        // Editable, so a name that is not in the loaded list can still be typed; send reads the
        // editor text, not the selection.
        jComboName.setEditable(true);
        jTextNote.setLineWrap(true);
        jTextNote.setWrapStyleWord(true);
        JScrollPane jScrollNote = new JScrollPane(jTextNote);
        JLabel jLabelText = new JLabel(Bundle.getString("Tresc"));
        jRadioAll.addActionListener(e -> refreshEnabled());
        jRadioStatus.addActionListener(e -> refreshEnabled());
        jRadioName.addActionListener(e -> refreshEnabled());
        jButtonSend.addActionListener(e -> send());
        jButtonClose.addActionListener(e -> setVisible(false));
        getRootPane().setDefaultButton(jButtonSend);
        // Called once here so the status boxes and the name combo start disabled, matching the
        // preselected all-operators button.
        refreshEnabled();

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(jRadioAll)
                .add(layout.createSequentialGroup().add(jRadioStatus).add(jPanelStatus))
                .add(layout.createSequentialGroup().add(jRadioName).add(jComboName, 0, 200, Short.MAX_VALUE))
                .add(jLabelText)
                .add(jScrollNote)
                .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().add(jButtonSend).add(jButtonClose)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .add(jRadioAll)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.CENTER).add(jRadioStatus).add(jPanelStatus))
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jRadioName)
                        .add(jComboName, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(jLabelText)
                .add(jScrollNote)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jButtonSend).add(jButtonClose)));
    }

    private void refreshEnabled() {
        for (JCheckBox c : jCheckStatus) {
            c.setEnabled(jRadioStatus.isSelected());
        }
        jComboName.setEnabled(jRadioName.isSelected());
    }

    /** Showing the window reads the operators' names again (off the event thread). */
    @Override
    public void setVisible(boolean visible) {
        // The names are reloaded only when a hidden window is being shown, not on repeated
        // setVisible(true) calls.
        if (visible && !isVisible()) {
            new Thread(() -> {
                // The DAO call runs on this new thread, and the combo is only touched inside
                // invokeLater on the event thread.
                ArrayList<User> users = new UserDAO().list();
                SwingUtilities.invokeLater(() -> {
                    // Whatever text is in the editor is saved and put back, so clearing and
                    // refilling the items does not replace what the user typed.
                    Object typed = jComboName.getEditor().getItem();
                    jComboName.removeAllItems();
                    for (User u : users) {
                        jComboName.addItem(u.getName());
                    }
                    jComboName.getEditor().setItem(typed);
                });
            }, "FrameNote users").start();
        }
        super.setVisible(visible);
    }

    private void send() {
        String text = jTextNote.getText().trim();
        String receiver = "";
        // A status of 0 means no receiver was chosen, which the check below rejects.
        int status = 0;
        if (jRadioAll.isSelected()) {
            status = Notatka.ALL;
        } else if (jRadioStatus.isSelected()) {
            for (int i = 0; i < jCheckStatus.length; i++) {
                if (jCheckStatus[i].isSelected()) {
                    // Selected boxes are OR-ed together; boxes 0 and 2 give statusBit(0) |
                    // statusBit(2). With no box ticked the status stays 0.
                    status |= Notatka.statusBit(i);
                }
            }
        } else {
            Object item = jComboName.getEditor().getItem();
            receiver = item == null ? "" : item.toString().trim();
            // A blank name leaves the status at 0, so it fails the same check as no receiver.
            status = receiver.isEmpty() ? 0 : Notatka.NAMED;
        }
        // A missing receiver is reported before an empty text when both apply.
        if (status == 0 || text.isEmpty()) {
            JMessage.ShowMessage(this, Bundle.getString("Notatka"),
                    Bundle.getString(status == 0 ? "Wybierz_odbiorce_notatki" : "Wpisz_tresc_notatki"), JMessage.WARNING);
            return;
        }
        myTask task = new myTask();
        task.setInstruction(22);
        // The arguments are: the tag, the status in decimal, the receiver name ("" unless one is
        // named), the sender's name and the text.
        task.setArgv("NOTE", Integer.toString(status), receiver, Factory.getUser().getName(), text);
        Factory.addTask(task, this);
        // Only the text is cleared after queuing, so the same receivers can be used for the next
        // note.
        jTextNote.setText("");
    }

    /** The dialog that shows the notes received. */
    public DialogInfoNote getDialogInfoNote() {
        if (dialogInfoNote == null) {
            dialogInfoNote = new DialogInfoNote();
        }
        return dialogInfoNote;
    }

    @Override
    public void destroy() {
        if (dialogInfoNote != null) {
            dialogInfoNote.dispose();
            dialogInfoNote = null;
        }
        super.destroy();
    }
}
