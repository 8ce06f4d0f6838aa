package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * A row of a subscriber's data in its own table: the row id and the subscriber (a row read gives a
 * subscriber holding the id only).
 */
public class SubscriberData extends DBObject {

    private int id;
    private Subscriber subscriber;

    public SubscriberData() {
    }

    /**
     * Reads the columns id, subscriber_id.
     */
    public SubscriberData(DbRowResult r) {
        super(r);
        id = r.parseInteger();
        // The subscriber is a bare object holding only the id. Its other fields keep their
        // defaults, such as an empty name and number -1.
        subscriber = new Subscriber();
        subscriber.setId(r.parseInteger());
    }

    public int getId() {
        return id;
    }

    public Subscriber getSubscriber() {
        return subscriber;
    }

    public void setSubscriber(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    /**
     * A shallow copy: the clone shares the same Subscriber object.
     */
    @Override
    public SubscriberData clone() {
        try {
            return (SubscriberData) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new InternalError(ex.toString());
        }
    }
}
