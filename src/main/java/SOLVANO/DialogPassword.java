/*
 * Lets the logged-in operator replace their own password in three steps that must run in order.
 * First the old password is checked by looking the account up through UserDAO.find. Next checkNew
 * tests the new password and its repeat locally. Only then is the change stored. The in-memory
 * user from Factory gets the new password only after the DAO reports success, and the edit event
 * is written after that, so a failed store leaves both the session and the log unchanged.
 */
package SOLVANO;

import DAO.EventDAO;
import DAO.UserDAO;

import STAM.BaseObject.User;
import STAM.Bundle;
import STAM.EditEvent;
import STAM.Factory;

import STAM_Exception.InputDataException;

import SyriNia.Dialog;
import SyriNia.JMessage;

import org.jdesktop.layout.GroupLayout;

/**
 * Change of the logged operator's password: the old one is checked on the server, the new one
 * typed twice must match and keep the password rules; the change is logged.
 */
public class DialogPassword extends Dialog {

    private javax.swing.JPasswordField jPasswordOld;
    private javax.swing.JPasswordField jPasswordNew;
    private javax.swing.JPasswordField jPasswordRepeat;
    private javax.swing.JButton jButtonOK;

    /**
     * Builds the components before pack() so the size is computed from them, then centres the
     * dialog over parent; the dialog is not shown here.
     */
    public DialogPassword(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        setHelpID("config.password");
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * The message key of what is wrong with the new password typed twice, or null when it can be
     * stored.
     */
    static String checkNew(User user, String password, String repeat) {
        // The match test comes first, so a mismatched pair is reported as a mismatch even when the
        // value would also break the password rules; a null return is the only signal that the
        // value may be stored.
        if (!password.equals(repeat))
            return "Hasla_nie_sa_zgodne";
        try {
            // Only the fact that it throws matters: the exception's own message is dropped, and
            // every rule failure maps to one key, which onOK fills in with User.MAX_PASSWORD.
            user.getInputDataException(password);
        } catch (InputDataException ex) {
            return "Haslo_zasady";
        }
        return null;
    }

    private void onOK() {
        User user = Factory.getUser();
        String old = new String(jPasswordOld.getPassword());
        String password = new String(jPasswordNew.getPassword());
        String title = Bundle.getString("Zmiana_hasla");
        UserDAO dao = new UserDAO();
        // A null lookup with the typed old password is taken as a wrong old password, and the
        // dialog stays open so the operator can retype it.
        if (dao.find(user.getName(), old) == null) {
            JMessage.ShowMessage(this, title, Bundle.getString("Bledne_stare_haslo"), JMessage.WARNING);
            return;
        }
        String error = checkNew(user, password, new String(jPasswordRepeat.getPassword()));
        if (error != null) {
            // Both possible keys go through String.format with User.MAX_PASSWORD; String.format
            // ignores arguments a pattern does not use, so the mismatch message needs no
            // placeholder.
            JMessage.ShowMessage(this, title, String.format(Bundle.getString(error), User.MAX_PASSWORD), JMessage.WARNING);
            return;
        }
        if (!dao.changePassword(user, password)) {
            JMessage.ShowMessage(this, title, Bundle.getString("Blad_zapisu"), JMessage.ERROR);
            return;
        }
        // Set only after the server accepted the change, so the session copy matches the stored
        // password.
        user.setPassword(password);
        EditEvent e = new EditEvent();
        e.setPasswordEvent(user);
        new EventDAO().insert_(e);
        JMessage.ShowMessage(this, title, Bundle.getString("Haslo_zostalo_zmienione"), JMessage.INFO);
        // The dialog closes only on success; every failure path above returns with the fields
        // still filled in.
        dispose();
    }

    private void initComponents() {
        javax.swing.JLabel jLabelOld = new javax.swing.JLabel(Bundle.getString("Stare_haslo"));
        javax.swing.JLabel jLabelNew = new javax.swing.JLabel(Bundle.getString("Nowe_haslo"));
        javax.swing.JLabel jLabelRepeat = new javax.swing.JLabel(Bundle.getString("Powtorz_haslo"));
        jPasswordOld = new javax.swing.JPasswordField(16);
        jPasswordNew = new javax.swing.JPasswordField(16);
        jPasswordRepeat = new javax.swing.JPasswordField(16);
        jButtonOK = new javax.swing.JButton(Bundle.getString("OK"));
        javax.swing.JButton jButtonCancel = new javax.swing.JButton(Bundle.getString("Anuluj"));
        setTitle(Bundle.getString("Zmiana_hasla"));
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Pressing Enter in any of the password fields triggers OK.
        getRootPane().setDefaultButton(jButtonOK);
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOK();
            }
        });
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.TRAILING)
                .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING).add(jLabelOld).add(jLabelNew).add(jLabelRepeat))
                        .add(layout.createParallelGroup(GroupLayout.LEADING).add(jPasswordOld).add(jPasswordNew).add(jPasswordRepeat)))
                .add(layout.createSequentialGroup().add(jButtonOK).add(jButtonCancel)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelOld).add(jPasswordOld))
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelNew).add(jPasswordNew))
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelRepeat).add(jPasswordRepeat))
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(jButtonOK).add(jButtonCancel)));
        layout.linkSize(new java.awt.Component[]{jButtonOK, jButtonCancel}, GroupLayout.HORIZONTAL);
    }
}
