package STAM.BaseObject;

import DAO.IdentifierDAO;

import java.util.ArrayList;

/**
 * The identifiers of a subscriber; each one read points back to the subscriber.
 */
public class Identifiers extends SubscriberObjects<Identifier> {

    public Identifiers(Subscriber subscriber) throws NoSuchMethodException {
        super(Identifier.class, subscriber, s -> {
            ArrayList<Identifier> list = new IdentifierDAO().list(s.getId());
            for (Identifier i : list) {
                // Each identifier read points to the subscriber object that was current at load
                // time.
                i.setSubscriber(s);
            }
            return list;
        });
    }

    /**
     * Gives the collection and its identifiers another owner object (with the same id).
     */
    @Override
    public void setSubscriber(Subscriber subscriber) {
        super.setSubscriber(subscriber);
        // Only when already read, since values() on an unread collection would start a database
        // read.
        if (isLoaded()) {
            for (Identifier i : values()) {
                i.setSubscriber(subscriber);
            }
        }
    }
}
