package DAO;

import STAM.BaseObject.LoggedUser;
import STAM.BaseObject.User;
import STAM.BaseObject.User2Area;
import STAM.DbRowResult;
import STAM.Factory;
import STAM.ListenerStam;
import STAM.myTask;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DAO of the operators (table User) and of their areas (table User2Area).
 */
public class UserDAO extends DbObjectDAO<User> {

    private static final Logger logger = Logger.getLogger(UserDAO.class.getName());
    /** Server setting holding the name of the operator who edits the accounts. */
    public static final String EDIT_LOCK = "User_edit";

    @Override
    protected ListenerStam.Obj<User> createListener() {
        return new ListenerStam.Obj<>(User.class);
    }

    @Override
    protected String getTableName() {
        return "User";
    }

    @Override
    protected String lastInsertRowSQL() {
        return "SELECT * FROM User WHERE id=%ld";
    }

    @Override
    protected String insertSQL(User n) {
        return "INSERT INTO User(name, password, status, statusEx, rights, address, phone) VALUES(?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    protected Object[] insertParams(User n) {
        return new Object[]{n.getName(), n.getPassword(), n.getStatus(), n.getStatusEx(), n.getRights(),
            n.getAddress(), n.getPhoneNumber()};
    }

    /** Updates everything but the password (changePassword does that). */
    @Override
    protected String updateSQL(User o, User n) {
        // The password is left out so that saving other changes cannot overwrite it.
        return "UPDATE User SET name=?, status=?, statusEx=?, rights=?, address=?, phone=? WHERE id=?";
    }

    @Override
    protected Object[] updateParams(User o, User n) {
        return new Object[]{n.getName(), n.getStatus(), n.getStatusEx(), n.getRights(), n.getAddress(),
            n.getPhoneNumber(), o.getId()};
    }

    @Override
    protected String deleteSQL(User o) {
        // The area links go first, in the same call as the user row, so the id is bound twice.
        return "DELETE FROM User2Area WHERE user_id=?; DELETE FROM User WHERE id=?";
    }

    @Override
    protected Object[] deleteParams(User o) {
        return new Object[]{o.getId(), o.getId()};
    }

    /** All operators by name. */
    public ArrayList<User> list() {
        return list("SELECT * FROM User ORDER BY name");
    }

    /** The operator with this name and password, or null. */
    public User find(String name, String password) {
        return get("SELECT * FROM User WHERE name=? AND password=?", name, password);
    }

    /**
     * Checks the login: the operator with its areas, or null when the name or the password is
     * wrong. After a successful check the server is told who works on this connection.
     */
    public User getLoggedUser(String name, String password) {
        User u = find(name, password);
        if (u == null)
            return null;
        // The areas are loaded before the server is told of the login. A failed check tells it
        // nothing.
        u.setAreas(listAreas(u.getId()));
        myTask task = new myTask();
        task.setInstruction(22);
        task.setArgv("LOGIN", u.getName());
        addTask(task);
        return u;
    }

    /** Stores a new password; false when the server refused it. */
    public boolean changePassword(User u, String password) {
        try {
            execute(UPDATE, "UPDATE User SET password=? WHERE id=?", password, u.getId());
            return true;
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * start true: takes the accounts for editing by the current operator; false when another
     * operator who is still connected holds them. start false: gives them back.
     */
    public boolean startEdit(boolean start) {
        User me = Factory.getUser();
        String name = me == null ? "" : me.getName();
        PropertiesDAO p = new PropertiesDAO();
        // An empty holder means nobody holds the accounts.
        String holder = p.get(EDIT_LOCK, "");
        if (!start) {
            // Only the holder itself removes the setting, and true is returned either way.
            if (holder.equals(name))
                p.remove(EDIT_LOCK);
            return true;
        }
        // A holder that is no longer among the logged users loses the accounts to this operator.
        // Taking them again under the same name is allowed.
        if (!holder.isEmpty() && !holder.equals(name)) {
            for (LoggedUser lu : new StamDAO().getLoggedUsers()) {
                if (lu.getUser().getName().equals(holder))
                    return false;
            }
        }
        // The result is that of storing the setting.
        return p.set(EDIT_LOCK, name);
    }

    /** The ids of the operators assigned to the area. */
    public ArrayList<Integer> listUsersOfArea(int areaId) {
        final ArrayList<Integer> ids = new ArrayList<>();
        select(new ListenerStam() {
            @Override
            public boolean message(int method, DbRowResult row) {
                ids.add(row.parseInteger());
                return true;
            }
        }, "SELECT user_id FROM User2Area WHERE area_id=?", 1, areaId);
        return ids;
    }

    /** Assigns the operator to the area or takes it away. */
    public void setArea(int userId, int areaId, boolean assigned) throws DaoException {
        // Deleting first means assigning twice leaves one row. The two statements are separate
        // calls, so a failed insert leaves the operator without the area and throws.
        execute(DELETE, "DELETE FROM User2Area WHERE user_id=? AND area_id=?", userId, areaId);
        if (assigned)
            execute(INSERT, "INSERT INTO User2Area(user_id, area_id) VALUES(?, ?)", userId, areaId);
    }

    /** The areas assigned to the operator. */
    public ArrayList<User2Area> listAreas(int userId) {
        ListenerStam.Obj<User2Area> l = new ListenerStam.Obj<>(User2Area.class);
        select(l, "SELECT * FROM User2Area WHERE user_id=?", 1, userId);
        return l.getResult();
    }
}
