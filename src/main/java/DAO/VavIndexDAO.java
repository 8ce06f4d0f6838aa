/*
 * Reads and writes VAV_index rows, using SQLite's rowid as the device id and finding rows for a
 * subscriber through the station join. Updates and deletes also carry the statements built by
 * VavDefinitionDAO, so both tables change in one SQL string. Text values are passed through escape
 * before they go inside quotes.
 */
package DAO;

import STAM.BaseObject.ViverDevice;
import STAM.ListenerStam;

import java.util.ArrayList;
import java.util.List;

public class VavIndexDAO extends DbObjectDAO<ViverDevice> {

    /**
     * Supplies the definition-table statements appended in updateSQL and deleteSQL.
     */
    private VavDefinitionDAO dao = new VavDefinitionDAO();

    @Override
    protected String getTableName() {
        return "VAV_index";
    }

    @Override
    protected ListenerStam.Obj<ViverDevice> createListener() {
        return new VavIndexImpl();
    }

    @Override
    protected String lastInsertRowSQL() {
        return "SELECT rowid, * FROM VAV_index WHERE rowid=%ld";
    }

    public static String get(ArrayList<Integer> identAl) {
        return String.format("SELECT rowid, * FROM VAV_index WHERE %s;", getWhere(identAl, "ident"));
    }

    public static String getAll(int subscriberId) {
        return String.format("SELECT v.rowid, v.* FROM VAV_index v INNER JOIN stacje s ON (v.ident= s.ident) WHERE s.abonent_id=%d ORDER BY vav_id;", subscriberId);
    }

    public List<ViverDevice> list(int subscriberId) {
        return super.list(getAll(subscriberId));
    }

    public boolean isUnique(ViverDevice t) {
        // True when no row with a different rowid has the same VAV_id, so a device being edited
        // does not clash with its own row.
        return super.list(isUniqueSQL(t)).isEmpty();
    }

    @Override
    public String insertSQL(ViverDevice v) {
        return String.format("INSERT INTO VAV_index VALUES ('%s', '%d', '%s', '%s');",
                escape(v.getVAVId()), v.getIdentifier().getIdentifier(), escape(v.getLogin()), escape(v.getPassword()));
    }

    @Override
    protected String updateSQL(ViverDevice o, ViverDevice n) {
        // The row is found by the old VAV_id and only vav_id and password change; the login is
        // left as stored. The definition update comes straight after it.
        return String.format("UPDATE vav_index SET vav_id='%s', password='%s' WHERE vav_id='%s';",
                escape(n.getVAVId()), escape(n.getPassword()), escape(o.getVAVId())) + dao.updateSQL(o, n);
    }

    @Override
    protected String deleteSQL(ViverDevice o) {
        // Joins the index delete by rowid with the definition delete, so that both run together.
        BuilderMultiSql b = new BuilderMultiSql();
        b.append(String.format("DELETE FROM VAV_index WHERE rowid='%d';", o.getId()));
        b.append(dao.deleteSQL(o));
        return b.toString();
    }

    private static String isUniqueSQL(ViverDevice n) {
        return String.format("SELECT rowid, * FROM VAV_index WHERE VAV_id='%s' AND rowid!=%d;", escape(n.getVAVId()), n.getId());
    }

    // Doubles single quotes so a value cannot end its SQL string literal
    private static String escape(Object value) {
        return value == null ? null : value.toString().replace("'", "''");
    }

    private class VavIndexImpl extends ListenerStam.Obj<ViverDevice> {

        public VavIndexImpl() {
            super(ViverDevice.class);
        }
    }
}
