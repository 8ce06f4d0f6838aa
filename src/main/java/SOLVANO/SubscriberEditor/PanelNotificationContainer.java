/*
 * Backs the notifications tab with the PanelObjectList machinery. setNotifications takes the
 * subscriber from the collection and passes the list to the base only when that subscriber has a
 * positive id; otherwise the table is empty and no button is enabled. The base calls getValue for
 * the two columns and toForm when the selection changes. On Add, Change or Remove it calls
 * fromForm and then insert, update or delete, and each of those goes straight to a new
 * NotificationDAO. The subscriber kept here is written into every object fromForm builds, so
 * setNotifications has to run before any edit.
 */
package SOLVANO.SubscriberEditor;

import DAO.DaoException;
import DAO.NotificationDAO;

import SOLVANO.ValidException;

import STAM.BaseObject.Notification;
import STAM.BaseObject.Notifications;
import STAM.BaseObject.Subscriber;
import STAM.Bundle;

import javax.swing.JTextField;

/** The editor's notifications tab: the persons (name, phone) notified about the subscriber. */
public class PanelNotificationContainer extends PanelObjectList<Notification> {

    private final JTextField jTextName = new JTextField();
    private final JTextField jTextPhone = new JTextField();
    private Subscriber subscriber;

    public PanelNotificationContainer() {
        super(Bundle.getString("Nazwa"), Bundle.getString("Telefon"));
        initList(createForm(Bundle.getString("Nazwa"), jTextName, Bundle.getString("Telefon"), jTextPhone));
    }

    public void setNotifications(Notifications notifications) {
        subscriber = notifications.getSubscriber();
        // An id of 0 or less means the subscriber is not stored yet. Passing null then leaves
        // nothing to add notifications to.
        setCollection(subscriber.getId() > 0 ? notifications : null);
    }

    @Override
    protected Object getValue(Notification o, int column) {
        // Column 0 is the name; every other column shows the phone.
        return column == 0 ? o.getName() : o.getPhoneNumber();
    }

    @Override
    protected void toForm(Notification o) {
        jTextName.setText(o == null ? "" : o.getName());
        jTextPhone.setText(o == null ? "" : o.getPhoneNumber());
    }

    @Override
    protected Notification fromForm(Notification o) throws ValidException {
        // Only spaces and hyphens are stripped. For example, "+48 600-123-456" becomes
        // "+48600123456" and passes, while "12" (too short) or a number with brackets or dots
        // fails the check below.
        String phone = jTextPhone.getText().replaceAll("[ -]", "");
        if (jTextName.getText().trim().isEmpty()) {
            throw new ValidException(Bundle.getString("Podaj_nazwe"));
        }
        if (!phone.matches("\\+?\\d{3,15}")) {
            throw new ValidException(Bundle.getString("Bledny_numer_telefonu"));
        }
        // The form's values go into a copy, so o still holds the stored values when the base
        // passes both objects to update.
        Notification n = o == null ? new Notification() : o.clone();
        n.setSubscriber(subscriber);
        n.setName(jTextName.getText().trim());
        n.setPhoneNumber(phone);
        return n;
    }

    @Override
    protected void insert(Notification n) throws DaoException {
        // After this the base reads the collection again, so the new row shows its database id.
        new NotificationDAO().insert(n);
    }

    @Override
    protected void update(Notification o, Notification n) {
        new NotificationDAO().update(o, n);
    }

    @Override
    protected void delete(Notification o) throws DaoException {
        new NotificationDAO().delete(o);
    }
}
