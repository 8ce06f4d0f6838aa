/*
 * Stores subscribers' plans in the Maps table, with the picture bytes in column picture. list
 * reads one subscriber's plans through selectBlob using an explicit column list. Delete removes
 * the objects placed on a plan before removing the plan row itself.
 */
package DAO;

import STAM.BaseObject.Picture;
import STAM.ListenerStam;

import java.util.ArrayList;

/**
 * DAO of the plans (table Maps); the picture bytes are read with instruction 1003.
 */
public class PictureDAO extends DbObjectDAO<Picture> {

    public ArrayList<Picture> list(int subscriberId) {
        ListenerStam.Obj<Picture> l = createListener();
        // The same four columns, in the same order, are named in lastInsertRowSQL.
        selectBlob(l, "SELECT id, abonent_id, name, picture FROM Maps WHERE abonent_id=? ORDER BY id;", 1, subscriberId);
        return l.getResult();
    }

    @Override
    protected ListenerStam.Obj<Picture> createListener() {
        return new ListenerStam.Obj<>(Picture.class);
    }

    @Override
    protected String getTableName() {
        return "Maps";
    }

    @Override
    protected String lastInsertRowSQL() {
        return "SELECT id, abonent_id, name, picture FROM Maps WHERE id=%ld";
    }

    @Override
    protected String insertSQL(Picture n) {
        return "INSERT INTO Maps(abonent_id, name, picture) VALUES(?, ?, ?);";
    }

    @Override
    protected Object[] insertParams(Picture n) {
        // The description goes to column name and the bytes to column picture, in the order of
        // insertSQL's placeholders.
        return new Object[]{n.getSubscriberId(), n.getDescription(), n.getData()};
    }

    /**
     * Stores n's description and picture in o's row.
     */
    @Override
    protected String updateSQL(Picture o, Picture n) {
        return "UPDATE Maps SET name=?, picture=? WHERE id=?;";
    }

    @Override
    protected Object[] updateParams(Picture o, Picture n) {
        return new Object[]{n.getDescription(), n.getData(), o.getId()};
    }

    /**
     * The plan goes with the objects placed on it.
     */
    @Override
    protected String deleteSQL(Picture o) {
        return "DELETE FROM PictureObjects WHERE picture_id=?; DELETE FROM Maps WHERE id=?;";
    }

    @Override
    protected Object[] deleteParams(Picture o) {
        // The id fills both placeholders of deleteSQL: first picture_id, then id.
        return new Object[]{o.getId(), o.getId()};
    }
}
