package STAM.BaseObject;

import DAO.ShortcutDAO;

/**
 * The shortcuts (links to files or pages) of a subscriber.
 */
public class Shortcuts extends SubscriberObjects<Shortcut> {

    public Shortcuts(Subscriber subscriber) throws NoSuchMethodException {
        // The reader uses the owner's id at load time, not the id it had at construction.
        super(Shortcut.class, subscriber, s -> new ShortcutDAO().list(s.getId()));
    }
}
