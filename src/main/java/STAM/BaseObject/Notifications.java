package STAM.BaseObject;

import DAO.NotificationDAO;

import java.util.Collection;

/**
 * The persons notified about the events of a subscriber.
 */
public class Notifications extends DbObjects<Notification> {

    private final Subscriber subscriber;

    public Notifications(Subscriber subscriber) throws NoSuchMethodException {
        super(Notification.class);
        this.subscriber = subscriber;
    }

    public Subscriber getSubscriber() {
        return subscriber;
    }

    @Override
    protected Collection<Notification> load() {
        return new NotificationDAO().list(subscriber.getId());
    }
}
