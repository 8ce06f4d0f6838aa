/*
 * Dialog for maintaining the list of servers that the login window offers. The list shows
 * FrameLogin's own combo box model, so changes made through FrameLogin appear here at once, and
 * selecting a row copies it into the name, address and port fields. Add, change and remove build
 * or pick an entry, check the fields in fromForm and pass the work to FrameLogin. A failed check
 * is shown as a warning message, and nothing is changed.
 */
package SOLVANO;

import STAM.Bundle;
import STAM.myServer;

import SyriNia.Dialog;
import SyriNia.JMessage;

import STAM_Exception.InputDataException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Editing of the login window's server list. The list uses FrameLogin's combo box model; adding,
 * changing and removing go through FrameLogin, which also updates config.xml (ConfigXML).
 */
public class DialogListServers extends Dialog {

    private final FrameLogin login;
    private final DefaultComboBoxModel model;
    private final JList list;
    private final JTextField jTextName = new JTextField(15);
    private final JTextField jTextIp = new JTextField(15);
    private final JTextField jTextPort = new JTextField(6);

    public DialogListServers(FrameLogin owner, boolean modal, DefaultComboBoxModel model) {
        super(owner, modal);
        this.login = owner;
        this.model = model;
        // The model is shared rather than copied, which keeps this list and the login combo box in
        // step.
        this.list = new JList(model);
        setTitle(Bundle.getString("Lista_serwerow"));
        initComponents();
        pack();
        setLocationRelativeTo(owner);
    }

    private void initComponents() {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(e -> {
            // Adjusting events are skipped so the fields are filled once per selection; a null
            // selection, as after a removal, leaves the fields to the caller.
            if (!e.getValueIsAdjusting() && list.getSelectedValue() != null) {
                setServer((myServer) list.getSelectedValue());
            }
        });
        JScrollPane scroll = new JScrollPane(list);
        JLabel lName = new JLabel(Bundle.getString("Nazwa"));
        JLabel lIp = new JLabel(Bundle.getString("Adres_IP"));
        JLabel lPort = new JLabel(Bundle.getString("Port"));
        JButton add = new JButton(Bundle.getString("Dodaj"));
        JButton change = new JButton(Bundle.getString("Zmien"));
        JButton remove = new JButton(Bundle.getString("Usun"));
        JButton close = new JButton(Bundle.getString("Zamknij"));
        add.addActionListener(e -> onAdd());
        change.addActionListener(e -> onChange());
        remove.addActionListener(e -> onRemove());
        // Close only hides the dialog, so it can be shown again with its state intact.
        close.addActionListener(e -> setVisible(false));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        // Horizontally, the list sits on the left and grows from 160 px; on the right are the
        // labelled fields, the action buttons and a right-aligned Close.
        layout.setHorizontalGroup(layout.createSequentialGroup()
                .add(scroll, GroupLayout.PREFERRED_SIZE, 160, Short.MAX_VALUE)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .add(layout.createParallelGroup(GroupLayout.LEADING).add(lName).add(lIp).add(lPort))
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                        .add(jTextName).add(jTextIp)
                                        .add(jTextPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .add(layout.createSequentialGroup().add(add).add(change).add(remove))
                        .add(GroupLayout.TRAILING, close)));
        // Vertically, the list spans the full height, and the flexible gap above Close pushes it
        // to the bottom.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
                .add(scroll, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lName).add(jTextName))
                        .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lIp).add(jTextIp))
                        .add(layout.createParallelGroup(GroupLayout.BASELINE).add(lPort).add(jTextPort))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE).add(add).add(change).add(remove))
                        .addPreferredGap(LayoutStyle.UNRELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(close)));
    }

    /** Puts the server's data into the edit fields (null clears the fields). */
    public void setServer(myServer s) {
        jTextName.setText(s == null ? "" : s.getName());
        jTextIp.setText(s == null ? "" : s.getIp());
        jTextPort.setText(s == null ? "" : Integer.toString(s.getPort()));
    }

    /** Selects the server in the list and shows its data. */
    public void setSelectedServer(myServer s) {
        // setSelectedValue also scrolls the row into view; the fields are set directly as well,
        // because no selection event fires when the value is not in the list.
        list.setSelectedValue(s, true);
        setServer(s);
    }

    private myServer findByName(String name) {
        for (int i = 0; i < model.getSize(); i++) {
            myServer s = (myServer) model.getElementAt(i);
            // Names are compared exactly, case included, so "Main" and "main" count as different
            // servers.
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    /** The server from the form fields; exclude: the edited entry, which may keep its name. */
    private myServer fromForm(myServer exclude) throws InputDataException {
        String head = Bundle.getString("Bledne_dane");
        String name = jTextName.getText().trim();
        String ip = jTextIp.getText().trim();
        // An empty value after trimming is refused, and so is a single quote in the name or the
        // address.
        if (name.isEmpty() || name.contains("'")) {
            throw new InputDataException(head, Bundle.getString("Podaj_nazwe_serwera"), JMessage.WARNING);
        }
        myServer same = findByName(name);
        // Finding the edited entry itself under the same name is allowed, so a change that keeps
        // the name passes; for an add, exclude is null and any match fails.
        if (same != null && same != exclude) {
            throw new InputDataException(head, Bundle.getString("Serwer_o_tej_nazwie_juz_istnieje"), JMessage.WARNING);
        }
        if (ip.isEmpty() || ip.contains("'")) {
            throw new InputDataException(head, Bundle.getString("Podaj_adres_serwera"), JMessage.WARNING);
        }
        int port;
        try {
            port = Integer.parseInt(jTextPort.getText().trim());
        } catch (NumberFormatException ex) {
            // Unparsable text becomes 0 and fails the range check below, so both cases give one
            // message: "80a" gives 0 and is rejected, while "8080" passes.
            port = 0;
        }
        if (port < 1 || port > 65535) {
            throw new InputDataException(head, Bundle.getString("Port_1_65535"), JMessage.WARNING);
        }
        myServer s = new myServer();
        s.setName(name);
        s.setIp(ip);
        s.setPort(port);
        // A changed entry keeps the user and the last flag of the old one; a new entry leaves them
        // as a fresh myServer has them.
        if (exclude != null) {
            s.setUser(exclude.getUser());
            s.setLast(exclude.isLast());
        }
        return s;
    }

    private void onAdd() {
        try {
            myServer s = fromForm(null);
            login.addServer(s);
            list.setSelectedValue(s, true);
        } catch (InputDataException ex) {
            JMessage.ShowMessage(this, ex.getHeader(), ex.getMessage(), ex.getTyp());
        }
    }

    private void onChange() {
        myServer old = (myServer) list.getSelectedValue();
        if (old == null) {
            return;
        }
        try {
            myServer s = fromForm(old);
            login.setSelectedObject(old);
            login.updateServer(s, old);
            list.setSelectedValue(s, true);
        } catch (InputDataException ex) {
            JMessage.ShowMessage(this, ex.getHeader(), ex.getMessage(), ex.getTyp());
        }
    }

    private void onRemove() {
        myServer s = (myServer) list.getSelectedValue();
        if (s == null) {
            return;
        }
        String question = String.format(Bundle.getString("Czy_usunac_serwer_%s"), s.getName());
        // Only a return of 0 from the confirmation message removes the server; any other answer
        // leaves the list alone.
        if (JMessage.ShowMessage(this, Bundle.getString("Potwierdzenie_usuniecia"), question, JMessage.QUESTION) == 0) {
            login.setSelectedObject(s);
            login.removeServer(s);
            // After a removal the fields show whatever is now selected, or are cleared when
            // nothing is, since setServer accepts null.
            setServer((myServer) list.getSelectedValue());
        }
    }
}
