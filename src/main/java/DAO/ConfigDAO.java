package DAO;

import STAM.BaseObject.Config;
import STAM.DbRowResult;
import STAM.ListenerStam;
import STAM.myTask;

import java.util.ArrayList;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DAO of the table Config: the cards of the station, the COM ports and the client port.
 */
public class ConfigDAO extends DbObjectDAO<Config> {

    private static final Logger logger = Logger.getLogger(ConfigDAO.class.getName());

    @Override
    protected ListenerStam.Obj<Config> createListener() {
        return new ListenerStam.Obj<>(Config.class);
    }

    @Override
    protected String getTableName() {
        return "Config";
    }

    @Override
    protected String lastInsertRowSQL() {
        return "SELECT * FROM Config WHERE id=%ld";
    }

    @Override
    protected String insertSQL(Config n) {
        return "INSERT INTO Config(name, kind, value, comm, visible) VALUES(?, ?, ?, ?, ?)";
    }

    @Override
    protected Object[] insertParams(Config n) {
        // visible is stored as the text "true" or "false", not as a number.
        return new Object[]{n.getName(), n.getKind(), n.getValue(), n.getComm(), Boolean.toString(n.isVisible())};
    }

    @Override
    protected String updateSQL(Config o, Config n) {
        return "UPDATE Config SET name=?, kind=?, value=?, comm=?, visible=? WHERE id=?";
    }

    @Override
    protected Object[] updateParams(Config o, Config n) {
        return new Object[]{n.getName(), n.getKind(), n.getValue(), n.getComm(), Boolean.toString(n.isVisible()), o.getId()};
    }

    @Override
    protected String deleteSQL(Config o) {
        return "DELETE FROM Config WHERE id=?";
    }

    @Override
    protected Object[] deleteParams(Config o) {
        return new Object[]{o.getId()};
    }

    /** Stores the row; a server error is logged and gives null. */
    @Override
    public Config insert(Config n) {
        // Unlike the base insert, no exception reaches the caller. A null result is the only sign
        // of failure.
        try {
            return super.insert(n);
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            return null;
        }
    }

    /** The card rows ordered by address. */
    public ArrayList<Config> listCard() {
        return list("SELECT * FROM Config WHERE name=? ORDER BY kind", Config.CARD);
    }

    /** Removes every card row. */
    public void clearCards() {
        exec("DELETE FROM Config WHERE name=?", Config.CARD);
    }

    /** Removes the card rows of one COM port. */
    public void clearCards(String comm) {
        exec("DELETE FROM Config WHERE name=? AND comm=?", Config.CARD, comm);
    }

    /** The COM port names: rows name "COM" (value) and the ports of the cards, sorted. */
    public ArrayList<String> listComPorts() {
        final TreeSet<String> names = new TreeSet<>();
        select(new ListenerStam() {
            @Override
            public boolean message(int method, DbRowResult row) {
                // Surrounding spaces and blank values are dropped. The TreeSet removes names that
                // appear in both columns and sorts the rest.
                String n = row.parseString().trim();
                if (!n.isEmpty())
                    names.add(n);
                return true;
            }
        }, "SELECT value FROM Config WHERE name='COM' UNION SELECT comm FROM Config WHERE name=?", 1, Config.CARD);
        return new ArrayList<>(names);
    }

    /** Asks the server to send the configuration again to the card at the address. */
    public void reconfigCard(Integer address) {
        myTask task = new myTask();
        task.setInstruction(22);
        // Integer.toString unboxes the address, so a null address throws NullPointerException.
        task.setArgv("CARD", "RECONFIG", Integer.toString(address));
        addTask(task);
    }

    /** The SQL (instruction 3) that stores the port the clients connect to. */
    public static String updateClientPort(int port) {
        // This only builds the SQL text; it does not run it. Deleting first keeps a single PORT
        // row. For example, port 5000 gives VALUES('PORT', '5000').
        return String.format("DELETE FROM Config WHERE name='PORT'; INSERT INTO Config(name, value) VALUES('PORT', '%d');", port);
    }

    /**
     * Every caller here deletes rows, hence DELETE. A failure is logged and not thrown.
     */
    private void exec(String sql, Object... params) {
        try {
            execute(DELETE, sql, params);
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }
}
