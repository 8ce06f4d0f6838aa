package DAO;

import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Subscriber2Area;
import STAM.ListenerStam;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DAO of the links of subscribers to areas (table Subscriber2area); a subscriber has one area.
 */
public class Subscriber2AreaDAO extends DbObjectDAO<Subscriber2Area> {

    private static final Logger logger = Logger.getLogger(Subscriber2AreaDAO.class.getName());

    /**
     * The stored link of the subscriber, or a new one (id 0, no area) when there is none.
     */
    public Subscriber2Area getSubscriberArea(Subscriber s) {
        // Several links can exist for one subscriber (see findMultiRelations). The one with the
        // highest id, the newest, is returned.
        Subscriber2Area a = get("SELECT * FROM Subscriber2area WHERE subscriber_id=? ORDER BY id DESC LIMIT 1;", s.getId());
        if (a == null) {
            a = new Subscriber2Area();
            a.setSubscriberId(s.getId());
        }
        return a;
    }

    public ArrayList<Subscriber2Area> list(Collection<Integer> subscriberIds) {
        return list(String.format("SELECT * FROM Subscriber2area WHERE %s ORDER BY id;", getWhere(subscriberIds, "subscriber_id")));
    }

    /**
     * Stores the link as the subscriber's only one; s gets the id of the stored row.
     */
    public void update(Subscriber2Area s) {
        try {
            // Deleting first keeps one link per subscriber. Both statements run in one call, so
            // the subscriber id is bound twice, and the id returned is that of the inserted row.
            // The old row's id is not kept.
            int id = execute(INSERT, "DELETE FROM Subscriber2area WHERE subscriber_id=?; INSERT INTO Subscriber2area(subscriber_id, area_id) VALUES(?, ?);",
                    s.getSubscriberId(), s.getSubscriberId(), s.getAreaId());
            s.setId(id);
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Removes the link; nothing for null.
     */
    @Override
    public void delete(Subscriber2Area o) {
        if (o == null) {
            return;
        }
        try {
            super.delete(o);
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Every link of the subscribers linked to more than one area.
     */
    public List<Subscriber2Area> findMultiRelations() {
        return list("SELECT * FROM Subscriber2area WHERE subscriber_id IN (SELECT subscriber_id FROM Subscriber2area GROUP BY subscriber_id HAVING COUNT(*)>1) ORDER BY subscriber_id, id;");
    }

    /**
     * Removes the links to subscribers or areas that do not exist.
     */
    public void removeGhosts() {
        try {
            // Deleted subscribers stay in Abonent with a negative number, so their links survive
            // this and are there again when they leave the trash.
            execute(DELETE, "DELETE FROM Subscriber2area WHERE subscriber_id NOT IN (SELECT abonent_id FROM Abonent) OR area_id NOT IN (SELECT id FROM Area);");
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Links every stored subscriber without an area (not deleted, not the pattern) to the area.
     */
    public void repairSubscribersWithoutArea(int areaId) {
        try {
            // Same filter as SubscriberDAO.listWithoutArea: abonent_id 0 is the pattern and a
            // negative number marks the trash. Subscribers that already have any link are left
            // alone.
            execute(INSERT, "INSERT INTO Subscriber2area(subscriber_id, area_id) SELECT abonent_id, ? FROM Abonent WHERE abonent_id<>0 AND number>=0 AND abonent_id NOT IN (SELECT subscriber_id FROM Subscriber2area);", areaId);
        } catch (DaoException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    @Override
    protected ListenerStam.Obj<Subscriber2Area> createListener() {
        return new ListenerStam.Obj<>(Subscriber2Area.class);
    }

    @Override
    protected String getTableName() {
        return "Subscriber2area";
    }

    @Override
    protected String lastInsertRowSQL() {
        return "SELECT * FROM Subscriber2area WHERE id=%ld";
    }

    @Override
    protected String insertSQL(Subscriber2Area n) {
        return "INSERT INTO Subscriber2area(subscriber_id, area_id) VALUES(?, ?);";
    }

    @Override
    protected Object[] insertParams(Subscriber2Area n) {
        return new Object[]{n.getSubscriberId(), n.getAreaId()};
    }

    @Override
    protected String updateSQL(Subscriber2Area o, Subscriber2Area n) {
        return "UPDATE Subscriber2area SET subscriber_id=?, area_id=? WHERE id=?;";
    }

    @Override
    protected Object[] updateParams(Subscriber2Area o, Subscriber2Area n) {
        // The row is found by the old object's id; n's own id is not used.
        return new Object[]{n.getSubscriberId(), n.getAreaId(), o.getId()};
    }

    @Override
    protected String deleteSQL(Subscriber2Area o) {
        return "DELETE FROM Subscriber2area WHERE id=?;";
    }

    @Override
    protected Object[] deleteParams(Subscriber2Area o) {
        return new Object[]{o.getId()};
    }
}
