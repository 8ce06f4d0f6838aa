package STAM;

import DAO.ActionDAO;
import DAO.DaoException;

import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * The global list of actions offered for every event (read from the database at the first use,
 * then kept up to date by setActions).
 */
public class ActionsModel extends AbstractListModel<String> {

    private static ActionsModel instance;
    /**
     * volatile, so a list set on one thread is seen by readers on others.
     */
    private volatile String[] actions;

    private ActionsModel() {
    }

    /** Read at the first use while connected to the server. */
    private String[] actions() {
        // Without a server connection nothing is read and an empty array is returned; the next
        // call tries again.
        if (actions == null && Factory.getThreadClient() != null) {
            actions = new ActionDAO().getGlobal().getLines();
        }
        return actions != null ? actions : new String[0];
    }

    public static synchronized ActionsModel getDefault() {
        if (instance == null) {
            instance = new ActionsModel();
        }
        return instance;
    }

    /** Stores the new list (empty lines dropped) and tells the views. */
    public void setActions(List<String> list) throws DaoException {
        String[] a = list.stream().map(String::trim).filter(s -> !s.isEmpty()).toArray(String[]::new);
        // Stored first: when saving throws, the list in memory and the views stay as they were.
        new ActionDAO().saveGlobal(a);
        // The old size is taken before the swap, so the fired range covers both old and new rows;
        // 5 old and 3 new fire 0..4.
        int old = actions().length;
        actions = a;
        if (Math.max(old, a.length) > 0) {
            fireContentsChanged(this, 0, Math.max(old, a.length) - 1);
        }
    }

    public List<String> getActions() {
        // A copy: changing the returned list cannot reach the model's array.
        return Arrays.asList(actions().clone());
    }

    @Override
    public int getSize() {
        return actions().length;
    }

    @Override
    public String getElementAt(int index) {
        return actions()[index];
    }
}
