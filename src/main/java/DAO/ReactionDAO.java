/*
 * Records operators' reactions to events in table Reakcje, linked to each event by its index in
 * column idx. get returns one event's reactions in id order. insert_ writes a reaction without
 * reading it back, and an update may change only the description and the comment.
 */
package DAO;

import STAM.BaseObject.Reaction;
import STAM.BaseObject.Zdarzenie;
import STAM.ListenerStam;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reactions of the operators to the events (table Reakcje).
 */
public class ReactionDAO extends DbObjectDAO<Reaction> {

    private static final Logger logger = Logger.getLogger(ReactionDAO.class.getName());

    /** The reactions to the event, oldest first. */
    public ArrayList<Reaction> get(Zdarzenie event) {
        // Matches on the event's index, not on a database id of the event.
        return list("SELECT * FROM Reakcje WHERE idx=? ORDER BY id;", event.getIndex());
    }

    /** Stores the reaction; a failure is logged (the operator goes on handling the event). */
    public void insert_(Reaction r) {
        try {
            // The id returned by execute is discarded, so r keeps whatever id it already had.
            execute(INSERT, insertSQL(r), insertParams(r));
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    @Override
    protected String insertSQL(Reaction n) {
        return "INSERT INTO Reakcje(idx, type, who, description, comment, time) VALUES(?, ?, ?, ?, ?, ?);";
    }

    @Override
    protected Object[] insertParams(Reaction n) {
        // The time is stored as the millisecond count from getTimeInMillis.
        return new Object[]{n.getEventIndex(), n.getType(), n.getWho(), n.getDesc(), n.getComment(), n.getTimeInMillis()};
    }

    @Override
    protected String updateSQL(Reaction o, Reaction n) {
        // Event, type, author and time stay as first written; only the two texts can change.
        return "UPDATE Reakcje SET description=?, comment=? WHERE id=?;";
    }

    @Override
    protected Object[] updateParams(Reaction o, Reaction n) {
        return new Object[]{n.getDesc(), n.getComment(), o.getId()};
    }

    @Override
    protected String deleteSQL(Reaction o) {
        return "DELETE FROM Reakcje WHERE id=?;";
    }

    @Override
    protected Object[] deleteParams(Reaction o) {
        return new Object[]{o.getId()};
    }

    @Override
    protected String lastInsertRowSQL() {
        return "SELECT * FROM Reakcje WHERE id=%ld";
    }

    @Override
    protected ListenerStam.Obj<Reaction> createListener() {
        return new ListenerStam.Obj<>(Reaction.class);
    }

    @Override
    protected String getTableName() {
        return "Reakcje";
    }
}
