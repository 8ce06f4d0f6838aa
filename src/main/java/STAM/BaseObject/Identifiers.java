package STAM.BaseObject;

import DAO.IdentifierDAO;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The identifiers of a subscriber; each one read points back to the subscriber.
 */
public class Identifiers extends DbObjects<Identifier> {

    private Subscriber subscriber;

    public Identifiers(Subscriber subscriber) throws NoSuchMethodException {
        super(Identifier.class);
        this.subscriber = subscriber;
    }

    public Subscriber getSubscriber() {
        return subscriber;
    }

    /**
     * Gives the collection (and its identifiers) another owner object with the same id.
     */
    public void setSubscriber(Subscriber subscriber) {
        this.subscriber = subscriber;
        if (isLoaded()) {
            for (Identifier i : values()) {
                i.setSubscriber(subscriber);
            }
        }
    }

    @Override
    protected Collection<Identifier> load() {
        ArrayList<Identifier> list = new IdentifierDAO().list(subscriber.getId());
        for (Identifier i : list) {
            i.setSubscriber(subscriber);
        }
        return list;
    }
}
