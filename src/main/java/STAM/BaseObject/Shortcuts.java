package STAM.BaseObject;

import DAO.ShortcutDAO;

import java.util.Collection;

/**
 * The shortcuts (links to files or pages) of a subscriber.
 */
public class Shortcuts extends DbObjects<Shortcut> {

    private final Subscriber subscriber;

    public Shortcuts(Subscriber subscriber) throws NoSuchMethodException {
        super(Shortcut.class);
        this.subscriber = subscriber;
    }

    public Subscriber getSubscriber() {
        return subscriber;
    }

    @Override
    protected Collection<Shortcut> load() {
        return new ShortcutDAO().list(subscriber.getId());
    }
}
