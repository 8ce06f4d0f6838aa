/*
 * A modal port prompt that leaves the use of the value to a subclass. OK checks the field with its
 * input verifier and, when that passes, calls apply(). apply() may read getPort() and must call
 * onCancel() itself to close the dialog. Because the constructor ends with setVisible(true) on a
 * modal dialog, it returns only once the dialog is disposed.
 */
package SOLVANO;

import STAM.Bundle;

import SyriNia.Dialog;
import SyriNia.JMessage;

import Util.IntegerVerifier;

import org.jdesktop.layout.GroupLayout;

/**
 * Asks for the TCP port the clients connect to (1..65535); OK runs apply() of the caller, which
 * closes the dialog with onCancel() when it took the port. Modal: the constructor shows it.
 */
public abstract class DialogPort extends Dialog {

    private javax.swing.JTextField jTextPort;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JLabel jLabelPort;

    public DialogPort(java.awt.Frame owner, int port) {
        super(owner, true);
        initComponents();
        jTextPort.setText(Integer.toString(port));
        // The verifier is built with bounds 1 and 65535. onOK asks it again, so a value confirmed
        // with Enter without leaving the field is still checked.
        jTextPort.setInputVerifier(new IntegerVerifier(1, 65535));
        getRootPane().setDefaultButton(jButtonOK);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /** Called by OK with a valid port. */
    public abstract void apply();

    public int getPort() {
        // Parses the trimmed text, so surrounding spaces are accepted. Call it from apply(), where
        // the verifier has already passed, because non-numeric text makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(jTextPort.getText().trim());
    }

    public void onCancel() {
        dispose();
    }

    private void onOK() {
        // On a failed check the dialog stays open with focus back in the field; nothing closes it
        // on this path.
        if (jTextPort.getInputVerifier().verify(jTextPort)) {
            apply();
        } else {
            JMessage.ShowMessage(this, Bundle.getString("Test_portu_TCP_IP"), Bundle.getString("Nieprawidlowy_numer_portu"), JMessage.WARNING);
            jTextPort.requestFocusInWindow();
        }
    }

    private void initComponents() {
        jLabelPort = new javax.swing.JLabel(Bundle.getString("Port"));
        jTextPort = new javax.swing.JTextField(8);
        jButtonOK = new javax.swing.JButton(Bundle.getString("OK"));
        jButtonCancel = new javax.swing.JButton(Bundle.getString("Anuluj"));
        setTitle(Bundle.getString("Zmiana_portu"));
        // Closing with the window's close box disposes the dialog without calling onCancel(), so
        // an override of onCancel() runs only for the Cancel button.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOK();
            }
        });
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel();
            }
        });
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setAutocreateGaps(true);
        layout.setAutocreateContainerGaps(true);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.TRAILING)
                .add(layout.createSequentialGroup().add(jLabelPort).add(jTextPort))
                .add(layout.createSequentialGroup().add(jButtonOK).add(jButtonCancel)));
        layout.setVerticalGroup(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(jLabelPort).add(jTextPort))
                .add(layout.createParallelGroup(GroupLayout.BASELINE).add(jButtonOK).add(jButtonCancel)));
        layout.linkSize(new java.awt.Component[]{jButtonOK, jButtonCancel}, GroupLayout.HORIZONTAL);
    }
}
