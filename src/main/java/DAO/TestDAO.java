/*
 * Builds the SQL text for reading and writing rows of the tableTest table, one set of rows per
 * station identifier, and hands it to the DbObjectDAO base class. The three list overloads filter
 * by subscriber, by station or by the user's areas, and each one leaves out rows in state 2.
 * deleteSQL sets a row to state 2 instead of removing it, while clearSQL removes every row of a
 * station. copySQL copies one station's rows to another station.
 */
package DAO;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.TableTest;
import STAM.BaseObject.User;
import STAM.ListenerStam;

import java.util.ArrayList;
import java.util.List;

public class TestDAO extends DbObjectDAO<TableTest> {

    public static String get(ArrayList<Integer> identAl) {
        // Formats active with the same %s that insertSQL uses, so a row written from an isActive()
        // that yields true matches active='true'.
        return String.format("SELECT * FROM tableTest t WHERE %s AND active='true' ORDER BY ident, type;", getWhere(identAl, "ident"));
    }

    private String listBySubscriber(int subscriberId) {
        // Finds the subscriber's stations through stacje.ident and skips rows in state 2, the
        // state that deleteSQL writes.
        return String.format("SELECT t.* FROM tableTest t INNER JOIN stacje s ON (t.ident=s.ident) WHERE s.abonent_id=%d AND t.state!=%d ORDER BY t.ident, t.type;", subscriberId, 2);
    }

    private String listByIdentifier(int ident) {
        return String.format("SELECT t.* FROM tableTest t WHERE t.ident = '%d' AND t.state!=%d ORDER BY t.ident, t.type;", ident, 2);
    }

    private static String listSQL(User user) {
        // Returns tests for stations in every area linked to the user through subscriber and user
        // area links, leaving out the deleted ones (state 2, the ? bound in list(User)).
        return String.format("SELECT t.* FROM tableTest t INNER JOIN Stacje i INNER JOIN Abonent s INNER JOIN Subscriber2area s2a INNER JOIN User2Area u2a ON (t.ident = i.ident AND i.abonent_id=s.abonent_id AND s.abonent_id = s2a.subscriber_id  and s2a.area_id=u2a.area_id) WHERE u2a.user_id='%d' AND t.state!=?;", user.getId());
    }

    @Override
    public String insertSQL(TableTest t) {
        // The values are positional, so their order (ident, type, active, counterDef, tolerance,
        // counter, stateTest, state, then an empty last column) must follow the table's column
        // order.
        return String.format("INSERT INTO tableTest VALUES('%d', '%d', '%s', '%d', '%d', '%d', '%d', '%d', '');",
                t.getIdentifierInt(), t.getType(), t.isActive(), t.getCounterDef(), t.getTolerance(), t.getCounter(), t.getStateTest(), t.getState());
    }

    @Override
    public String updateSQL(TableTest o, TableTest n) {
        // New values come from n, but the row is found by o's ident, type, counterDef and
        // tolerance, so the update still finds the row when n changes those same fields.
        return String.format("UPDATE tableTest SET type='%d', active='%s', counterDef='%d', counter=%d, tolerance='%d', stateTest='%d', state='%d', rt='' "
                + "WHERE ident='%d' AND type='%d' AND counterDef='%d' AND tolerance='%d';",
                n.getType(), n.isActive(), n.getCounterDef(), n.getCounter(), n.getTolerance(), n.getStateTest(), n.getState(),
                o.getIdentifierInt(), o.getType(), o.getCounterDef(), o.getTolerance());
    }

    @Override
    protected String deleteSQL(TableTest o) {
        // The passed object is changed too, so the caller's copy also reads state 2 after the SQL
        // is built.
        o.setState(2);
        return String.format("UPDATE tableTest SET state='%d', counter=%d WHERE ident='%d' AND type='%d' AND counterDef='%s';",
                o.getState(), o.getCounter(), o.getIdentifier().getIdentifier(), o.getType(), o.getCounterDef());
    }

    public static String clearSQL(Identifier ident) {
        // Removes the rows outright, including those already in state 2.
        return String.format("DELETE FROM tableTest WHERE ident='%d';", ident.getIdentifier());
    }

    public static String copySQL(Identifier src, Identifier dst) {
        // Inserts one new row for dst per src row and sets stateTest to 4; counter and state are
        // not listed, so they take the column defaults. For example, a src with 3 rows gives 3 new
        // dst rows.
        return String.format("INSERT INTO tableTest(ident, type, active, counterDef, tolerance, stateTest) " +
                "SELECT %d, type, active, counterDef, tolerance, %d FROM tableTest " +
                "WHERE ident='%d';", dst.getIdentifier(), 4, src.getIdentifier());
    }

    @Override
    protected ListenerStam.Obj<TableTest> createListener() {
        return new TableTestImpl();
    }

    @Override
    protected String getTableName() {
        return "tableTest";
    }

    public List<TableTest> list(int subscriberId) {
        return super.list(listBySubscriber(subscriberId));
    }

    public List<TableTest> list(Identifier identifier) {
        return super.list(listByIdentifier(identifier.getIdentifier()));
    }

    public List<TableTest> list(User u) {
        // The 2 fills the ? in listSQL, which leaves out rows in state 2.
        return super.list(listSQL(u), 2);
    }

    private class TableTestImpl extends ListenerStam.Obj<TableTest> {

        public TableTestImpl() {
            super(TableTest.class);
        }
    }
}
