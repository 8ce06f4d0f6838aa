/*
 * Stores Ethm rows in the Ethm table and keeps each card's configuration in step with them. Static
 * builders format SQL text, and the DbObjectDAO base runs that text through listeners that build
 * Ethm or KeypadModel objects. Insert, and any update that moves a record to another card, first
 * asks getFreeRecord for an unused record number on the target card. After a write goes through,
 * ConfigDAO.reconfigCard runs for every card the write touched.
 */
package DAO;

import STAM.BaseObject.Ethm;
import STAM.BaseObject.Identifier;
import STAM.BaseObject.KeypadModel;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.User;
import STAM.ListenerStam;
import STAM.myTask;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class EthmDAO extends DbObjectDAO<Ethm> {
    public static String get(ArrayList<Integer> identAl) {
        // Only builds SQL text and runs nothing, so callers can run or combine it; getWhere turns
        // the ident list into the condition.
        return String.format("SELECT * FROM Ethm WHERE %s ORDER BY ident;", getWhere(identAl, "ident"));
    }

    private static String getByIdentSQL(int ident) {
        return String.format("SELECT * FROM Ethm WHERE ident='%d'", ident);
    }

    private static String getBySubscriberSQL(int subId) {
        // Ethm rows reach a subscriber only through Stacje, which pairs each ident with a
        // subscriber id.
        return String.format("SELECT e.* FROM Ethm e INNER JOIN Stacje s ON (e.ident= s.ident) WHERE s.abonent_id= '%d' ORDER BY e.ident;", subId);
    }

    private static String getFreeRecordSQL(int addressCard) {
        // Returns one table_int value not yet used as record_nr on this card; with no ORDER BY,
        // the query does not fix which free value comes back.
        return String.format("SELECT i FROM table_int WHERE i NOT IN (SELECT record_nr FROM Ethm WHERE card_address='%d') LIMIT 1;", addressCard);
    }

    public static String clearSQL(Identifier identifierDst) {
        return String.format("DELETE FROM Ethm WHERE ident=%d;", identifierDst.getIdentifier());
    }

    private static String getAllRecordsSQL(int addressCard) {
        return "SELECT * FROM Ethm WHERE card_address='%d' ORDER BY record_nr";
    }

    private static String getAllRecordsSQL() {
        return "SELECT * FROM Ethm ORDER BY card_address, record_nr";
    }

    @Override
    protected ListenerStam.Obj<Ethm> createListener() {
        return new EthmImpl();
    }

    @Override
    protected String getTableName() {
        return "Ethm";
    }

    @Override
    public String insertSQL(Ethm e) {
        // The leading NULL leaves the id for the database to assign, and the other values follow
        // the table's column order.
        return String.format("INSERT INTO Ethm VALUES(NULL, '%d', '%s', '%d', '%d', '%d', '%d', '%s');",
                e.getAddress(), sqlText(e.getIdentEthm()), e.getIdentifier().getIdentifier(), e.getRecord_nr(),
                e.getTest(), e.getNTest(), sqlText(e.getIp()));
    }

    @Override
    protected String updateSQL(Ethm o, Ethm n) {
        return String.format("UPDATE Ethm SET card_address='%d', identEthm='%s', ident='%d', record_nr='%d', test='%d', nTest='%d', ip='%s' WHERE id='%d'; ",
                n.getAddress(), sqlText(n.getIdentEthm()), n.getIdentifier().getIdentifier(), n.getRecord_nr(),
                n.getTest(), n.getNTest(), sqlText(n.getIp()), n.getId());
    }

    @Override
    protected String deleteSQL(Ethm e) {
        return String.format("DELETE FROM Ethm WHERE id= '%d';", e.getId());
    }

    private static String listKeypadsSql(User e, Subscriber sub) {
        // Keeps stations of the subscriber whose Ethm has an IP and joins the SMETH config row
        // whose kind equals the card address, adding its value column for KeypadModel.
        return String.format("SELECT e.*, c.value FROM User u INNER JOIN Ethm e INNER JOIN Stacje s INNER JOIN Config c ON(s.ident=e.ident AND c.kind=e.card_address) WHERE u.id='%s' AND s.abonent_id='%d' AND c.name='SMETH' AND e.ip IS NOT NULL;",
                e.getId(),
                sub.getId());
    }

    private static class KeypadImpl extends ListenerStam.Obj<KeypadModel> {

        public KeypadImpl() {
            super(KeypadModel.class);
        }

    }

    public List<KeypadModel> listKeypads(User u, Subscriber sub) {
        KeypadImpl impl = new KeypadImpl();
        // The 1 names the listener's create message, as in every other select in these DAOs.
        super.select(impl, listKeypadsSql(u, sub), 1);
        return impl.getResult();
    }

    public List<Ethm> list(int subscriberId) {
        return super.list(getBySubscriberSQL(subscriberId));
    }

    public List<Ethm> listByIdent(int ident) {
        return super.list(getByIdentSQL(ident));
    }

    /**
     * The result is read from impl right after addTask returns, so insert and update depend on the
     * task having finished by then.
     */
    public int getFreeRecord(int address) {
        String sql = getFreeRecordSQL(address);
        ListenerStam.IntegerImpl impl = new ListenerStam.IntegerImpl();
        myTask task = new myTask();
        task.setInstruction(SELECT);
        task.setMessageCreate(impl, 1);
        task.setArgv(sql);
        addTask(task);
        return impl.getValue();
    }

    public List<Ethm> list() {
        return super.list(getAllRecordsSQL());
    }

    @Override
    public Ethm insert(Ethm n) throws DaoException {
        // Record numbers above 255 are treated like -1, so the object stays unsaved and keeps its
        // old record number.
        int r = getFreeRecord(n.getAddress());
        // no free record slot on the card: leave the object unsaved
        if (r == -1 || r > 255) {
            return n;
        }
        n.setRecord_nr(r);
        n = super.insert(n);
        // Runs after the row exists so the rebuilt card configuration includes the new record.
        new ConfigDAO().reconfigCard(n.getAddress());
        return n;
    }

    @Override
    public void delete(Ethm o) throws DaoException {
        super.delete(o);
        new ConfigDAO().reconfigCard(o.getAddress());
    }

    /**
     * A record that moves to another card gets a fresh record number there; if that card has no
     * free slot, nothing is saved and no card is reconfigured.
     */
    @Override
    public void update(Ethm oldObj, Ethm newObj) {
        if (oldObj.getAddress() != newObj.getAddress()) {
            int r = getFreeRecord(newObj.getAddress());
            if (r == -1 || r > 255) {
                return;
            }
            newObj.setRecord_nr(r);
        }
        super.update(oldObj, newObj);
        ConfigDAO config = new ConfigDAO();
        // The old card is always rebuilt because its record changed or left; the new card is
        // rebuilt only when the address differs.
        config.reconfigCard(oldObj.getAddress());
        if (newObj.getAddress() != oldObj.getAddress()) {
            config.reconfigCard(newObj.getAddress());
        }
    }

    void reconfigCards(Identifier o) {
        // A TreeSet keeps each address once, so a card holding several of the identifier's Ethm
        // records is reconfigured once, in ascending address order.
        TreeSet<Integer> addresses = new TreeSet<Integer>();
        for (Ethm e : o.getEthms().values()) {
            addresses.add(e.getAddress());
        }
        ConfigDAO cd = new ConfigDAO();
        for (Integer addr : addresses) {
            cd.reconfigCard(addr);
        }
    }

    private static class EthmImpl extends ListenerStam.Obj<Ethm> {

        public EthmImpl() {
            super(Ethm.class);
        }

    }
}
