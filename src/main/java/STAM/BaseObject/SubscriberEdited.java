/*
 * Turns a stored subscriber into data that can be serialized: its constructor reads the
 * subscriber, its area link, definitions, plans and plan objects once, then builds the SQL text
 * from them and from rows read through other DAOs. Each row becomes one INSERT statement ending in
 * ";\n", with every value written through literal. Subscriber id and identifier numbers are
 * written as they are; the other tables get no id column, so the target database gives them new
 * ids. The statements follow a fixed order because the actions of a partition find it with a
 * subquery on the rows inserted just before.
 */
package STAM.BaseObject;

import DAO.DefinitionDAO;
import DAO.EthmDAO;
import DAO.GsmDAO;
import DAO.IdentifierDAO;
import DAO.NotificationDAO;
import DAO.PartitionDAO;
import DAO.PictureDAO;
import DAO.PictureObjectDAO;
import DAO.ShortcutDAO;
import DAO.SiaIpAccountDAO;
import DAO.Subscriber2AreaDAO;
import DAO.SubscriberDAO;
import DAO.TestDAO;
import DAO.VavIndexDAO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A subscriber as exported to a .bin file: the SQL that stores it with its identifiers and their
 * data in another database (same subscriber id and identifier numbers; new ids for the rest), and
 * the plans, definitions and plan objects, which the import links by their new ids.
 */
public class SubscriberEdited implements Serializable {

    private static final long serialVersionUID = 1L;
    private final Subscriber subscriber;
    private final ArrayList<Definition> definitions;
    private final ArrayList<Picture> pictures;
    private final ArrayList<PictureObject> pictureObjects;
    private final String sql;

    /**
     * Reads the subscriber's data as stored in the database.
     */
    public SubscriberEdited(Subscriber subscriber) {
        // Falls back to a copy of the given object when no row with this id is stored.
        int id = subscriber.getId();
        Subscriber stored = new SubscriberDAO().get(id);
        this.subscriber = stored != null ? stored : new Subscriber(subscriber);
        Subscriber2Area area = new Subscriber2AreaDAO().getSubscriberArea(subscriber);
        // A link id of 0 or less counts as no stored link, so no Subscriber2area statement is
        // written.
        this.subscriber.setSubscriber2Area(area.getId() > 0 ? area : null);
        definitions = new DefinitionDAO().list(id);
        pictures = new PictureDAO().list(id);
        pictureObjects = new PictureObjectDAO().list(id);
        // Must run after definitions and pictures are set, because buildSQL reads those fields.
        sql = buildSQL(this.subscriber);
    }

    public Subscriber getSubscriber() {
        return subscriber;
    }

    public List<Definition> getDefinitions() {
        return definitions;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public List<PictureObject> getPictureObjects() {
        return pictureObjects;
    }

    /**
     * The statements storing the subscriber (plans without their pictures: the import stores them
     * after).
     */
    public String getSQL() {
        return sql;
    }

    private String buildSQL(Subscriber s) {
        StringBuilder b = new StringBuilder();
        int id = s.getId();
        // Pattern is always written as false, so the import never stores another pattern row;
        // booleans are passed as strings, so they come out quoted, 'true' or 'false'.
        row(b, "Abonent(abonent_id, number, name, address, phone, info, installer, pass, passTime, priority, easyHandle, state, created, mapsUrl, pattern)",
                id, s.getNumber(), s.getName(), s.getAddress(), s.getPhoneNumber(), s.getInfo(), s.getInstaller(), s.getPass(),
                s.getPassTime(), s.getPriority(), Boolean.toString(s.isEasyHandle()), s.getState().value(), s.getCreated().toString(),
                s.getMapsUrl(), "false");
        if (s.getSubscriber2Area() != null) {
            row(b, "Subscriber2area(subscriber_id, area_id)", id, s.getSubscriber2Area().getAreaId());
        }
        // The identifier numbers are gathered so that the partitions of exactly these identifiers
        // can be read below.
        ArrayList<Integer> idents = new ArrayList<>();
        for (Identifier i : new IdentifierDAO().list(id)) {
            idents.add(i.getIdentifier());
            row(b, "Stacje(ident, abonent_id, type, confirm)", i.getIdentifier(), id, i.getType(), i.getConfirm());
            for (UserCidCode c : i.getUserCidCodes().values()) {
                row(b, "UserCidCodes(ident, code, name)", i.getIdentifier(), c.getCode(), c.getName());
            }
        }
        for (Gsm g : new GsmDAO().list(id)) {
            row(b, "Tel(ident, GSM_tel_nr, Tel_nr)", g.getIdentifier().getIdentifier(), g.getPhoneNumber(), g.getName());
        }
        for (Ethm e : new EthmDAO().list(id)) {
            row(b, "Ethm(card_address, identEthm, ident, record_nr, test, nTest, ip)", e.getAddress(), e.getIdentEthm(),
                    e.getIdentifier().getIdentifier(), e.getRecord_nr(), e.getTest(), e.getNTest(), e.getIp());
        }
        for (TableTest t : new TestDAO().list(id)) {
            row(b, "tableTest(ident, type, active, counterDef, tolerance, counter, stateTest, state)", t.getIdentifierInt(), t.getType(),
                    Boolean.toString(t.isActive()), t.getCounterDef(), t.getTolerance(), t.getCounter(), t.getStateTest(), t.getState());
        }
        for (ViverDevice v : new VavIndexDAO().list(id)) {
            row(b, "VAV_index(VAV_id, ident, login, password)", v.getVAVId(), v.getIdentifier().getIdentifier(), v.getLogin(), v.getPassword());
        }
        for (Partition p : new PartitionDAO().list(idents)) {
            row(b, "Strefy(ident, ss, name)", p.getIdentifierInt(), p.getSSInt(), p.getName());
            for (Action a : p.getActions().values()) {
                // The new partition id is unknown in the text, so each action finds its partition
                // as the highest id with that ident and ss; this depends on the action following
                // its partition's insert.
                b.append(String.format("INSERT INTO Dzialania(strefa_id, type, text) VALUES((SELECT MAX(id) FROM Strefy WHERE ident=%d AND ss=%d), %d, %s);\n",
                        p.getIdentifierInt(), p.getSSInt(), a.getType(), literal(a.getText())));
            }
        }
        for (Definition d : definitions) {
            row(b, "Definicje(ident, type, ccc, ss, text, VAV_id)", d.getIdentifier().getIdentifier(), d.getType(), d.getCCC(), d.getSS(),
                    d.getText(), d.getVavId());
        }
        for (Picture p : pictures) {
            row(b, "Maps(abonent_id, name)", id, p.getDescription());
        }
        for (SiaIpAccount a : new SiaIpAccountDAO().list(id)) {
            row(b, "SiaIpAccount(subscriber_id, account, enabled, test)", id, a.getAccount(), Boolean.toString(a.isEnabled()), a.getTest());
        }
        for (Notification n : new NotificationDAO().list(id)) {
            row(b, "Notification(subscriber_id, name, phone)", id, n.getName(), n.getPhoneNumber());
        }
        for (Shortcut c : new ShortcutDAO().list(id)) {
            row(b, "Shortcut(subscriber_id, name, path)", id, c.getName(), c.getPath());
        }
        return b.toString();
    }

    /**
     * Writes INSERT INTO table VALUES(v1, v2);, e.g. row(b, "T(a, b)", 3, "x") gives INSERT INTO
     * T(a, b) VALUES(3, 'x');; the number of values is not checked against the column list.
     */
    private static void row(StringBuilder b, String table, Object... values) {
        b.append("INSERT INTO ").append(table).append(" VALUES(");
        for (int i = 0; i < values.length; i++) {
            b.append(i > 0 ? ", " : "").append(literal(values[i]));
        }
        b.append(");\n");
    }

    /**
     * A SQL literal: NULL, a number, or quoted text with quotes doubled (O'Neil gives 'O''Neil').
     */
    private static String literal(Object value) {
        if (value == null) {
            return "NULL";
        }
        // Numbers are written bare; any other object goes through toString and is quoted.
        if (value instanceof Number) {
            return value.toString();
        }
        return "'" + value.toString().replace("'", "''") + "'";
    }
}
