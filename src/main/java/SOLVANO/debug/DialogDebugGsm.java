/*
 * Shows a non-modal, read-only table of GSM numbers. The global ones are listed first, then those
 * Factory.getUser() gets from GsmDAO, each with its identifier, phone, name and count of SMS
 * entries. The constructor builds the window, fills it once and makes it visible, so creating the
 * dialog is enough to show it. The refresh button clears the rows and queries the database again.
 */
package SOLVANO.debug;

import DAO.GsmDAO;

import STAM.BaseObject.Gsm;
import STAM.Bundle;
import STAM.Factory;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Diagnostic window: every GSM number the operator's subscribers have (and the global ones) with
 * its identifier and the count of its SMS rules, as stored in the database.
 */
public class DialogDebugGsm extends JDialog {

    private final DefaultTableModel model = new DefaultTableModel(new Object[]{
        Bundle.getString("Identyfikator"), Bundle.getString("Telefon"), Bundle.getString("Nazwa"), "SMS"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };

    public DialogDebugGsm(JFrame owner) {
        // The third argument false makes the dialog non-modal, so the owner frame stays usable.
        super(owner, "GSM (debug)", false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JButton jButtonRefresh = new JButton(Bundle.getString("Odswiez"));
        jButtonRefresh.addActionListener(e -> refresh());
        getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        getContentPane().add(jButtonRefresh, BorderLayout.SOUTH);
        refresh();
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private void refresh() {
        // Clearing the rows first keeps repeated refreshes from adding the same numbers twice.
        model.setRowCount(0);
        GsmDAO dao = new GsmDAO();
        ArrayList<Gsm> all = new ArrayList<>(dao.listGlobal());
        all.addAll(dao.list(Factory.getUser()));
        for (Gsm g : all) {
            // A Gsm without an identifier gets an empty cell instead of a NullPointerException.
            model.addRow(new Object[]{g.getIdentifier() == null ? "" : g.getIdentifier().getIdentifierAsString(),
                g.getPhoneNumber(), g.getName(), g.getSmses().size()});
        }
    }
}
