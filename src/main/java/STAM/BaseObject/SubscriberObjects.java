package STAM.BaseObject;

import java.util.Collection;
import java.util.function.Function;

/**
 * The objects of one kind that belong to a subscriber, read for it by the reader (a DAO call).
 */
public class SubscriberObjects<T extends DBObject> extends DbObjects<T> {

    private Subscriber subscriber;
    /**
     * The DAO call giving the rows of one subscriber.
     */
    private final Function<Subscriber, ? extends Collection<T>> reader;

    protected SubscriberObjects(Class<T> type, Subscriber subscriber, Function<Subscriber, ? extends Collection<T>> reader)
            throws NoSuchMethodException {
        super(type);
        this.subscriber = subscriber;
        this.reader = reader;
    }

    public Subscriber getSubscriber() {
        return subscriber;
    }

    /**
     * Gives the collection another owner object (with the same id).
     */
    public void setSubscriber(Subscriber subscriber) {
        // The next load reads the rows of the new owner's id.
        this.subscriber = subscriber;
    }

    @Override
    protected Collection<T> load() {
        // Applied to the owner held at call time, so the result depends on the last setSubscriber.
        return reader.apply(subscriber);
    }
}
