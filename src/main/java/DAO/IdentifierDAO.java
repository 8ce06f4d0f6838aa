package DAO;

import STAM.BaseObject.Identifier;
import STAM.ListenerStam;
import STAM.myTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DAO of the identifiers (table Stacje, ident is the key). A change is told to StoreSubscriber;
 * the caller mirrors it in the subscriber's Identifiers collection.
 */
public class IdentifierDAO extends DbObjectDAO<Identifier> {

    private static final Logger logger = Logger.getLogger(IdentifierDAO.class.getName());
    /** The tables holding an identifier's data in an ident column. */
    private static final String[] CHILD_TABLES = {"Tel", "Sms", "SmsControl", "Ethm", "tableTest", "VAV_index",
        "Definicje", "GuardXFile", "UserCidCodes", "Strefy"};

    public ArrayList<Identifier> list(int subscriberId) {
        return list("SELECT * FROM Stacje WHERE abonent_id=? ORDER BY ident;", subscriberId);
    }

    public ArrayList<Identifier> list(Collection<Integer> subscriberIds) {
        // An empty or null collection matches no rows.
        return list(String.format("SELECT * FROM Stacje WHERE %s ORDER BY abonent_id, ident;", getWhere(subscriberIds, "abonent_id")));
    }

    /**
     * The stored identifier of the number (its subscriber holds the id only), or null.
     */
    public Identifier get(int ident) {
        return get("SELECT * FROM Stacje WHERE ident=?;", ident);
    }

    /**
     * The identifiers without the default partition (ss 0).
     */
    public List<Identifier> findWithoutDefaultPartition() {
        return list("SELECT * FROM Stacje WHERE ident NOT IN (SELECT ident FROM Strefy WHERE ss=0) ORDER BY ident;");
    }

    /**
     * Stores the identifier; a number already taken throws. The returned (stored) identifier has
     * n's subscriber.
     */
    @Override
    public Identifier insert(Identifier n) throws DaoException {
        Identifier r = super.insert(n);
        // The row read back carries only the subscriber's id, so n's subscriber object is set on
        // it.
        r.setSubscriber(n.getSubscriber());
        StoreSubscriber.getDefault().identifierChanged("newIdentifier", r);
        return r;
    }

    /**
     * Stores n in o's place. A new number moves the identifier's data with it, the cards forget the
     * old number and the ETHM cards are configured again.
     */
    @Override
    public void update(Identifier o, Identifier n) {
        boolean moved = o.getIdentifier() != n.getIdentifier();
        StringBuilder sql = new StringBuilder(updateSQL(o, n));
        ArrayList<Object> params = new ArrayList<>(Arrays.asList(updateParams(o, n)));
        if (moved) {
            for (String table : CHILD_TABLES) {
                // The Stacje update comes first; each table then adds two parameters, new number
                // then old, matching SET ident=? WHERE ident=?. With 10 tables, 20 parameters
                // follow the first 5.
                sql.append(" UPDATE ").append(table).append(" SET ident=? WHERE ident=?;");
                params.add(n.getIdentifier());
                params.add(o.getIdentifier());
            }
        }
        try {
            execute(UPDATE, sql.toString(), params.toArray());
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            // On failure the cards are not told and StoreSubscriber is not notified.
            return;
        }
        if (moved) {
            // The cards forget the old number only after the database has the new one.
            forget(o);
            new EthmDAO().reconfigCards(n);
        }
        // A change is reported with the same event name as a new identifier.
        StoreSubscriber.getDefault().identifierChanged("newIdentifier", n);
    }

    /**
     * Removes the identifier with its data; the cards forget it and its ETHM cards are configured
     * again.
     */
    @Override
    public void delete(Identifier o) throws DaoException {
        // the modules are read before they are deleted: their cards are configured again after
        boolean ethm = !o.getEthms().values().isEmpty();
        super.delete(o);
        // A DaoException from super.delete skips these steps, so the cards and the store are told
        // only after a successful delete.
        forget(o);
        if (ethm) {
            new EthmDAO().reconfigCards(o);
        }
        StoreSubscriber.getDefault().identifierChanged("removeIdentifier", o);
    }

    /**
     * The statements removing an identifier and its data; each ? takes its number
     * (deleteWithDataParams).
     */
    static String deleteWithDataSQL() {
        // Dzialania goes first: it finds its rows through Strefy, which is emptied later in the
        // same batch.
        StringBuilder b = new StringBuilder("DELETE FROM Dzialania WHERE strefa_id IN (SELECT id FROM Strefy WHERE ident=?);");
        for (String table : CHILD_TABLES) {
            b.append(" DELETE FROM ").append(table).append(" WHERE ident=?;");
        }
        // The Stacje row goes last, after all of its data.
        b.append(" DELETE FROM Stacje WHERE ident=?;");
        return b.toString();
    }

    static Object[] deleteWithDataParams(int ident) {
        // There is one ? for Dzialania, one for each child table and one for Stacje. For example,
        // 10 tables give 12 parameters.
        Object[] params = new Object[CHILD_TABLES.length + 2];
        Arrays.fill(params, ident);
        return params;
    }

    /**
     * Tells the cards to forget the identifier (instruction 10).
     */
    private void forget(Identifier o) {
        myTask task = new myTask();
        task.setInstruction(10);
        task.setArgv("DELETE", Integer.toString(o.getIdentifier()));
        addTask(task);
    }

    @Override
    protected ListenerStam.Obj<Identifier> createListener() {
        return new ListenerStam.Obj<>(Identifier.class);
    }

    @Override
    protected String getTableName() {
        return "Stacje";
    }

    @Override
    protected String lastInsertRowSQL() {
        return "SELECT * FROM Stacje WHERE rowid=%ld";
    }

    @Override
    protected String insertSQL(Identifier n) {
        return "INSERT INTO Stacje(ident, abonent_id, type, confirm) VALUES(?, ?, ?, ?);";
    }

    @Override
    protected Object[] insertParams(Identifier n) {
        return new Object[]{n.getIdentifier(), n.getSubscriber().getId(), n.getType(), n.getConfirm()};
    }

    @Override
    protected String updateSQL(Identifier o, Identifier n) {
        // The row is found by the old number, so the update also works when ident itself changes.
        return "UPDATE Stacje SET ident=?, abonent_id=?, type=?, confirm=? WHERE ident=?;";
    }

    @Override
    protected Object[] updateParams(Identifier o, Identifier n) {
        return new Object[]{n.getIdentifier(), n.getSubscriber().getId(), n.getType(), n.getConfirm(), o.getIdentifier()};
    }

    @Override
    protected String deleteSQL(Identifier o) {
        return deleteWithDataSQL();
    }

    @Override
    protected Object[] deleteParams(Identifier o) {
        return deleteWithDataParams(o.getIdentifier());
    }
}
