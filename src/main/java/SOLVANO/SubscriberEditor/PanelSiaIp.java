/*
 * Backs the SIA-IP tab: a three-column list of the subscriber's accounts with no inline form.
 * initList(null) makes the base add a double-click that runs Change, and toForm does nothing.
 * fromForm prepares an account, opens it in a DefaultEditor around PanelSiaIpAccountEditor, and
 * returns the edited object, or null when edit() reports false. A null result makes the base skip
 * the DAO call. The subscriber field must be set by setSiaIpAccounts before an account is created
 * or changed.
 */
package SOLVANO.SubscriberEditor;

import DAO.DaoException;
import DAO.SiaIpAccountDAO;

import SOLVANO.DefaultEditor;

import STAM.BaseObject.SiaIpAccount;
import STAM.BaseObject.SiaIpAccounts;
import STAM.BaseObject.Subscriber;
import STAM.Bundle;

import javax.swing.SwingUtilities;

/** The editor's SIA-IP tab: the subscriber's accounts, each edited in PanelSiaIpAccountEditor. */
public class PanelSiaIp extends PanelObjectList<SiaIpAccount> {

    private Subscriber subscriber;

    public PanelSiaIp() {
        super(Bundle.getString("SIAIP_acct"), Bundle.getString("Enabled"), Bundle.getString("Communication control"));
        // With no form, the base puts an empty panel in its place, and a double-click on a row
        // acts as Change while that button is enabled.
        initList(null);
    }

    public void setSiaIpAccounts(SiaIpAccounts accounts) {
        subscriber = accounts.getSubscriber();
        setCollection(subscriber.getId() > 0 ? accounts : null);
    }

    @Override
    protected Object getValue(SiaIpAccount o, int column) {
        switch (column) {
            case 0:
                return o.getAccount();
            case 1:
                // Shows the bundle's yes or no text instead of a boolean.
                return o.isEnabled() ? Bundle.getString("Tak") : Bundle.getString("Nie");
            default:
                // The array is read even when the test value is 0. For example, t = {1, 2, 5, 0}
                // renders as "1 <day label> 02:05:00".
                int[] t = o.getTestAsArray();
                return o.getTest() == 0 ? "-" : String.format("%d %s %02d:%02d:%02d", t[0], Bundle.getString("Dni"), t[1], t[2], t[3]);
        }
    }

    @Override
    protected void toForm(SiaIpAccount o) {
        // the account is edited in its own dialog
    }

    /** Opens the account (a copy, or a new enabled one) in the editor dialog; null when cancelled. */
    @Override
    protected SiaIpAccount fromForm(SiaIpAccount o) {
        SiaIpAccount a;
        if (o == null) {
            a = new SiaIpAccount();
            // A new account starts enabled; a changed one keeps its own flag through the clone.
            a.setEnabled(true);
        } else {
            a = o.clone();
        }
        // The subscriber is set before the dialog, so both new and copied accounts carry it into
        // the DAO.
        a.setSubscriber(subscriber);
        DefaultEditor<SiaIpAccount> d = new DefaultEditor<>(SwingUtilities.getWindowAncestor(this), Bundle.getString("SiaIp"),
                new PanelSiaIpAccountEditor(a));
        return d.edit() ? d.getEditorObject() : null;
    }

    @Override
    protected void insert(SiaIpAccount n) throws DaoException {
        new SiaIpAccountDAO().insert(n);
    }

    @Override
    protected void update(SiaIpAccount o, SiaIpAccount n) {
        new SiaIpAccountDAO().update(o, n);
    }

    @Override
    protected void delete(SiaIpAccount o) throws DaoException {
        new SiaIpAccountDAO().delete(o);
    }
}
