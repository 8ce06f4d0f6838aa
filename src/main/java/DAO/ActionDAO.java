package DAO;

import STAM.BaseObject.Action;
import STAM.ListenerStam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Actions for the operators (table Dzialania): the global list and those of the partitions.
 */
public class ActionDAO extends DbObjectDAO<Action> {

    private static final Logger logger = Logger.getLogger(ActionDAO.class.getName());

    /** The actions of the partitions, ordered by partition and kind. */
    public ArrayList<Action> list(Collection<Integer> partitionIds) {
        // getWhere writes the ids into the SQL as plain numbers. An empty or null collection gives
        // the condition 0, so no rows are returned.
        return list(String.format("SELECT * FROM Dzialania WHERE %s ORDER BY strefa_id, type;",
                getWhere(partitionIds, "strefa_id")));
    }

    /** The global list (partition 0, type 0); an empty one when none is stored. */
    public Action getGlobal() {
        Action a = get("SELECT * FROM Dzialania WHERE strefa_id=0 AND type=0 ORDER BY id LIMIT 1;");
        // With no stored global list the caller gets a new, unsaved Action with no lines instead
        // of null, so callers need no null check.
        return a != null ? a : new Action(0, 0, null);
    }

    /** Replaces the global list. */
    public void saveGlobal(String[] lines) throws DaoException {
        // Every global row is removed first, so saving twice still leaves a single global row.
        execute(DELETE, "DELETE FROM Dzialania WHERE strefa_id=0 AND type=0;");
        insert(new Action(0, 0, lines));
    }

    /** Removes the actions without any text and those of partitions that no longer exist. */
    public void removeEmptyActions() {
        try {
            // Text made only of spaces and line breaks counts as empty. Partition 0 holds the
            // global list and is excluded, because no Strefy row has id 0.
            execute(DELETE, "DELETE FROM Dzialania WHERE trim(replace(replace(text, char(13), ''), char(10), ''))=''; "
                    + "DELETE FROM Dzialania WHERE strefa_id<>0 AND strefa_id NOT IN (SELECT id FROM Strefy);");
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /** Stores as numbers the kinds kept as text (e.g. '4'), which no event kind would match. */
    public void repairBadTypeOfActions() {
        try {
            // Trimming first lets a value like ' 4' become the number 4.
            execute(UPDATE, "UPDATE Dzialania SET type=CAST(trim(type) AS INTEGER) WHERE typeof(type)<>'integer';");
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    @Override
    protected String insertSQL(Action n) {
        return "INSERT INTO Dzialania(strefa_id, type, text) VALUES(?, ?, ?);";
    }

    @Override
    protected Object[] insertParams(Action n) {
        return new Object[]{n.getPartitionId(), n.getType(), n.getText()};
    }

    @Override
    protected String updateSQL(Action o, Action n) {
        // strefa_id is not in the statement, so an update never moves an action to another
        // partition.
        return "UPDATE Dzialania SET type=?, text=? WHERE id=?;";
    }

    @Override
    protected Object[] updateParams(Action o, Action n) {
        return new Object[]{n.getType(), n.getText(), o.getId()};
    }

    @Override
    protected String deleteSQL(Action o) {
        return "DELETE FROM Dzialania WHERE id=?;";
    }

    @Override
    protected Object[] deleteParams(Action o) {
        return new Object[]{o.getId()};
    }

    @Override
    protected String lastInsertRowSQL() {
        // The key here is the id column. %ld is replaced by the rowid that the insert returned.
        return "SELECT * FROM Dzialania WHERE id=%ld";
    }

    @Override
    protected ListenerStam.Obj<Action> createListener() {
        return new ListenerStam.Obj<>(Action.class);
    }

    @Override
    protected String getTableName() {
        return "Dzialania";
    }
}
