/*
 * Stores GSM phone entries in the Tel table, which has no id column, so every read selects rowid
 * first and the listener takes it as the object's id. Reads cover one identifier, one subscriber,
 * or the subscribers in areas linked to a user. Updates and deletes return a multi-statement
 * script that also runs the matching SmsDAO and SmsControlDAO statements for the same Gsm.
 * isUnique and get run their own select tasks and read the listener right after.
 */
package DAO;

import STAM.BaseObject.Gsm;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.User;
import STAM.ListenerStam;
import STAM.myTask;

import java.util.ArrayList;
import java.util.List;

public class GsmDAO extends DbObjectDAO<Gsm> {

    private String isUniqueSQL(Gsm t) {
            // Excludes the object's own rowid so an existing entry does not clash with itself when
            // its number is checked again.
            return String.format("SELECT rowid, * FROM Tel WHERE GSM_tel_nr='%s' AND rowid!=%d LIMIT 1;", sqlText(t.getPhoneNumber()), t.getId());
    }

    @Override
    protected String lastInsertRowSQL() {
	return "SELECT rowid, * FROM Tel WHERE rowid=%ld";
    }

    public static String get(ArrayList<Integer> identAl) {
        return String.format("SELECT rowid, * FROM Tel WHERE %s ORDER BY ident", getWhere(identAl, "ident"));
    }

    private static String getSQL(Identifier identifier) {
        return String.format("SELECT rowid, * FROM Tel WHERE ident=%d", identifier.getIdentifier());
    }

    private static String listSQL(Identifier ident) {
        return String.format("SELECT g.rowid, g.* FROM Tel g WHERE g.ident='%d';", ident.getIdentifier());
    }

    private String listSQL(User u) {
            // Walks Tel to station to subscriber to area to user, so a user sees phones of
            // subscribers in any area assigned to them.
            return String.format("SELECT g.rowid, g.* FROM Tel g INNER JOIN Stacje i INNER JOIN Abonent s INNER JOIN Subscriber2area s2a INNER JOIN User2Area u2a ON (g.ident = i.ident AND i.abonent_id=s.abonent_id AND s.abonent_id = s2a.subscriber_id  and s2a.area_id=u2a.area_id) WHERE u2a.user_id='%d';", u.getId());
    }
    
    public static String clearWithRelationsSQL(Identifier identifier) {
    	StringBuilder sql = new StringBuilder();
    	// SMS and SMS-control rows for the identifier are cleared before its Tel rows, all in one
    	// script.
    	sql.append(SmsDAO.clearSQL(identifier));
    	sql.append(SmsControlDAO.clearSQL(identifier));
    	sql.append("\n");
    	sql.append(String.format("DELETE FROM tel WHERE ident=%d;", identifier.getIdentifier()));
    	return sql.toString();
    }

    class PhoneGsmImpl extends ListenerStam.Obj<Gsm> {

            public PhoneGsmImpl() {
                    super(Gsm.class);
            }
    }

    @Override
    protected ListenerStam.Obj<Gsm> createListener() {
            return new PhoneGsmImpl();
    }

    @Override
    protected String getTableName() {
            return "Tel";
    }

    @Override
    public String insertSQL(Gsm t) {
            // Tel has three columns in the order ident, phone number, name; the rowid is assigned
            // by the database.
            return String.format("INSERT INTO Tel VALUES('%d', '%s', '%s');",
                            t.getIdentifier().getIdentifier(), sqlText(t.getPhoneNumber()), sqlText(t.getName()));
    }

    @Override
    protected String updateSQL(Gsm o, Gsm n) {
            DbObjectDAO.BuilderMultiSql b = new BuilderMultiSql();
            b.append(String.format("UPDATE Tel SET GSM_tel_nr='%s', Tel_nr='%s' WHERE rowid='%d';",
                            sqlText(n.getPhoneNumber()), sqlText(n.getName()), n.getId()));
            // The SMS statements from SmsDAO are appended so the phone and its SMS settings change
            // in the same script.
            b.append(new SmsDAO().updateSQL(o, n));
            return b.toString();
    }

    @Override
    protected String deleteSQL(Gsm o) {
            BuilderMultiSql b = new BuilderMultiSql();
            b.append(String.format("DELETE FROM Tel WHERE rowid='%d';", o.getId()));
            b.append(new SmsDAO().deleteSQL(o));
            b.append(new SmsControlDAO().deleteSQL(o));
            return b.toString();
    }

    public static String getAll(int subscriberId) {
        return String.format("SELECT t.rowid, t.* FROM Tel t INNER JOIN Stacje s ON (t.ident= s.ident) WHERE abonent_id='%d';", subscriberId);
    }

    public List<Gsm> list(int subscriberId) {
        return super.list(getAll(subscriberId));
    }

    public List<Gsm> list(User u) {
        return super.list(listSQL(u));
    }

    public List<Gsm> listGlobal() {
        // Reads the rows stored under identifier 0.
        return list(new Identifier(0));
    }

    public List<Gsm> list(Identifier ident) {
        return super.list(listSQL(ident));
    }

    public boolean isUnique(Gsm t) {
            PhoneGsmImpl impl = new PhoneGsmImpl();
            myTask task = new myTask();
            task.setInstruction(SELECT);
            task.setMessageCreate(impl, 1);
            task.setArgv(isUniqueSQL(t));
            addTask(task);
            // True when no other row has this phone number.
            return impl.getResult().isEmpty();
    }

    public Gsm get(Identifier identifier) {
            PhoneGsmImpl impl = new PhoneGsmImpl();
            myTask task = new myTask();
            task.setInstruction(SELECT);
            task.setMessageCreate(impl, 1);
            task.setArgv(getSQL(identifier));
            addTask(task);
            // Returns the first Tel row for the identifier as given by the listener.
            return impl.getFirst();
    }
}
