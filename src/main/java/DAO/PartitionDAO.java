/*
 * Stores partitions in table Strefy and their actions in table Dzialania, keeping the two tables
 * in step. A read fetches the partitions first, then fetches all their actions in one further
 * query, and withActions attaches each action to its partition by the partition's id. Insert and
 * update write the partition row and then insert each non-empty action under the partition's id.
 * Update first deletes the old actions, and delete removes the actions before the partition.
 */
package DAO;

import STAM.BaseObject.Action;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.Partition;
import STAM.ListenerStam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Partitions of the identifiers (table Strefy) with their actions (table Dzialania).
 */
public class PartitionDAO extends DbObjectDAO<Partition> {

    private static final Logger logger = Logger.getLogger(PartitionDAO.class.getName());

    public ArrayList<Partition> list(Identifier identifier) {
        // The identifier's number filters the rows, and each loaded partition then gets the
        // caller's Identifier object set on it.
        ArrayList<Partition> l = list("SELECT * FROM Strefy WHERE ident=? ORDER BY ss;", identifier.getIdentifier());
        for (Partition p : l) {
            p.setIdentifier(identifier);
        }
        return withActions(l);
    }

    /** The partitions of the identifiers (numbers), ordered by identifier and number. */
    public ArrayList<Partition> list(Collection<Integer> idents) {
        // The inherited getWhere builds the condition on column ident from the given numbers.
        return withActions(list(String.format("SELECT * FROM Strefy WHERE %s ORDER BY ident, ss;", getWhere(idents, "ident"))));
    }

    private ArrayList<Partition> withActions(ArrayList<Partition> partitions) {
        HashMap<Integer, Partition> byId = new HashMap<>();
        for (Partition p : partitions) {
            byId.put(p.getId(), p);
        }
        // With no partitions the action query is skipped, so an empty list costs a single query.
        if (!byId.isEmpty()) {
            for (Action a : new ActionDAO().list(byId.keySet())) {
                // Actions are keyed by type, so a partition keeps at most one action of each type.
                byId.get(a.getPartitionId()).getActions().put(a.getType(), a);
            }
        }
        return partitions;
    }

    /** Stores the partition and its actions; p gets its id (and is returned). */
    @Override
    public Partition insert(Partition p) throws DaoException {
        // The id from execute is set before saveActions, which copies it into each action's
        // partition id.
        p.setId(execute(INSERT, insertSQL(p), insertParams(p)));
        saveActions(p);
        return p;
    }

    /** Stores n's number, name and actions in place of o's. */
    @Override
    public void update(Partition o, Partition n) {
        // The actions are replaced as a whole: all rows under the old id are deleted, then n's
        // actions are inserted. n takes o's id so the new actions link to the kept row. A failure
        // here is logged, and no exception reaches the caller.
        super.update(o, n);
        try {
            execute(DELETE, "DELETE FROM Dzialania WHERE strefa_id=?;", o.getId());
            n.setId(o.getId());
            saveActions(n);
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    private void saveActions(Partition p) throws DaoException {
        ActionDAO dao = new ActionDAO();
        for (Action a : p.getActions().values()) {
            // Empty actions are not written, so an action emptied in the editor disappears after
            // an update.
            if (!a.isEmpty()) {
                a.setPartitionId(p.getId());
                a.setId(dao.insert(a).getId());
            }
        }
    }

    @Override
    protected String insertSQL(Partition n) {
        return "INSERT INTO Strefy(ident, ss, name) VALUES(?, ?, ?);";
    }

    @Override
    protected Object[] insertParams(Partition n) {
        return new Object[]{n.getIdentifierInt(), n.getSSInt(), n.getName()};
    }

    @Override
    protected String updateSQL(Partition o, Partition n) {
        return "UPDATE Strefy SET ident=?, ss=?, name=? WHERE id=?;";
    }

    @Override
    protected Object[] updateParams(Partition o, Partition n) {
        return new Object[]{n.getIdentifierInt(), n.getSSInt(), n.getName(), o.getId()};
    }

    @Override
    protected String deleteSQL(Partition o) {
        // Both statements run from one string. The actions go first, so none is left pointing at a
        // deleted partition. deleteParams supplies the id twice, one for each placeholder.
        return "DELETE FROM Dzialania WHERE strefa_id=?; DELETE FROM Strefy WHERE id=?;";
    }

    @Override
    protected Object[] deleteParams(Partition o) {
        return new Object[]{o.getId(), o.getId()};
    }

    @Override
    protected String lastInsertRowSQL() {
        return "SELECT * FROM Strefy WHERE id=%ld";
    }

    @Override
    protected ListenerStam.Obj<Partition> createListener() {
        return new ListenerStam.Obj<>(Partition.class);
    }

    @Override
    protected String getTableName() {
        return "Strefy";
    }
}
