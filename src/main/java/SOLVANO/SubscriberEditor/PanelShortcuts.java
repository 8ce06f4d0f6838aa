/*
 * Backs the shortcuts tab: named paths of a subscriber, listed in two columns and edited in the
 * form under the table. setShortcuts keeps the subscriber and hands the collection to
 * PanelObjectList only when that subscriber is already stored. The base then drives the form, the
 * validation and the ShortcutDAO calls. The extra Open button reads the path text field rather
 * than the selected row, so it opens whatever is typed there, stored or not.
 */
package SOLVANO.SubscriberEditor;

import DAO.DaoException;
import DAO.ShortcutDAO;

import Java.Browser;

import SOLVANO.ValidException;

import STAM.BaseObject.Shortcut;
import STAM.BaseObject.Shortcuts;
import STAM.BaseObject.Subscriber;
import STAM.Bundle;

import javax.swing.JButton;
import javax.swing.JTextField;

/** The editor's shortcuts tab: named addresses (web pages, files) of the subscriber, opened from here. */
public class PanelShortcuts extends PanelObjectList<Shortcut> {

    private final JTextField jTextName = new JTextField();
    private final JTextField jTextPath = new JTextField();
    private Subscriber subscriber;

    public PanelShortcuts() {
        super(Bundle.getString("Nazwa"), Bundle.getString("Adres"));
        // The button has to exist before initList, which places extra buttons in the button row
        // ahead of Add, Change and Remove.
        JButton jButtonOpen = new JButton(Bundle.getString("Otworz"));
        jButtonOpen.addActionListener(e -> {
            // A blank field does nothing, so Browser.open is never called with an empty path.
            if (!jTextPath.getText().trim().isEmpty()) {
                Browser.open(this, jTextPath.getText().trim());
            }
        });
        initList(createForm(Bundle.getString("Nazwa"), jTextName, Bundle.getString("Adres"), jTextPath), jButtonOpen);
    }

    public void setShortcuts(Shortcuts shortcuts) {
        subscriber = shortcuts.getSubscriber();
        // A subscriber with an id of 0 or less has nothing stored, so the list is shown empty and
        // locked.
        setCollection(subscriber.getId() > 0 ? shortcuts : null);
    }

    @Override
    protected Object getValue(Shortcut o, int column) {
        return column == 0 ? o.getName() : o.getPath();
    }

    @Override
    protected void toForm(Shortcut o) {
        jTextName.setText(o == null ? "" : o.getName());
        jTextPath.setText(o == null ? "" : o.getPath());
    }

    @Override
    protected Shortcut fromForm(Shortcut o) throws ValidException {
        // Both fields are required after trimming. Unlike the phone on the notifications tab, the
        // path gets no format check.
        if (jTextName.getText().trim().isEmpty() || jTextPath.getText().trim().isEmpty()) {
            throw new ValidException(Bundle.getString("Podaj_nazwe_i_adres"));
        }
        // Add starts from a new Shortcut. Change edits a copy, so the selected row keeps its
        // stored values for update.
        Shortcut n = o == null ? new Shortcut() : o.clone();
        n.setSubscriber(subscriber);
        n.setName(jTextName.getText().trim());
        n.setPath(jTextPath.getText().trim());
        return n;
    }

    @Override
    protected void insert(Shortcut n) throws DaoException {
        new ShortcutDAO().insert(n);
    }

    @Override
    protected void update(Shortcut o, Shortcut n) {
        new ShortcutDAO().update(o, n);
    }

    @Override
    protected void delete(Shortcut o) throws DaoException {
        new ShortcutDAO().delete(o);
    }
}
