package STAM.BaseObject;

import DAO.NotificationDAO;

/**
 * The persons notified about the events of a subscriber.
 */
public class Notifications extends SubscriberObjects<Notification> {

    public Notifications(Subscriber subscriber) throws NoSuchMethodException {
        super(Notification.class, subscriber, s -> new NotificationDAO().list(s.getId()));
    }
}
