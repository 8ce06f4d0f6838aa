/*
 * Stores SIA IP accounts in the SiaIpAccount table, each tied to a subscriber. Reads cover one
 * subscriber, the subscribers in a user's areas, or all enabled accounts. The DbObjectDAO base
 * runs these reads through a listener that builds SiaIpAccount objects.
 */
package DAO;

import STAM.BaseObject.SiaIpAccount;
import STAM.BaseObject.User;
import STAM.ListenerStam;

import java.util.Collection;
import java.util.List;

public class SiaIpAccountDAO extends DbObjectDAO<SiaIpAccount> {

    public static String listFastSQL(User user) {
            // Limits the accounts to subscribers in areas linked to the user through
            // Subscriber2area and User2Area.
            return String.format("SELECT m.* FROM SiaIpAccount m INNER JOIN Abonent s INNER JOIN Subscriber2area s2a INNER JOIN User2Area u2a ON (m.subscriber_id=s.abonent_id AND s.abonent_id = s2a.subscriber_id  and s2a.area_id=u2a.area_id) WHERE u2a.user_id='%d';",
                            user.getId());
    }

    public List<SiaIpAccount> listFast(User user) {
            SiaIpAccountImpl impl = new SiaIpAccountImpl();
            super.select(impl, listFastSQL(user), 1);
            return impl.getResult();
    }
    
    
    private String listSql(int subscriberId) {
            return String.format("SELECT n.* FROM SiaIpAccount n WHERE n.subscriber_id='%d';", subscriberId);
    }

    public Collection<SiaIpAccount> list() {
            // Keeps enabled accounts whose subscriber has a station and groups by subscriber, so
            // each subscriber gives one row.
            final String sql = "SELECT a.* from SiaIpAccount a INNER JOIN Stacje s ON(a.subscriber_id=s.abonent_id) WHERE enabled='true' GROUP BY a.subscriber_id ORDER BY a.rowid;";
            return super.list(sql);
    }

    public Collection<SiaIpAccount> list(int subscriberId) {
            return super.list(listSql(subscriberId));
    }

    @Override
    protected ListenerStam.Obj<SiaIpAccount> createListener() {
            return new SiaIpAccountImpl();
    }

    private class SiaIpAccountImpl extends ListenerStam.Obj<SiaIpAccount> {

            public SiaIpAccountImpl() {
                    super(SiaIpAccount.class);
            }
    }

    @Override
    protected String getTableName() {
            return "SiaIpAccount";
    }

    @Override
    protected String insertSQL(SiaIpAccount n) {
            // The boolean is written with %s as the text 'true' or 'false', the same text that
            // list() filters on.
            return String.format("INSERT INTO SiaIpAccount VALUES(NULL, '%d', '%s', '%s', '%d');",
                            n.getSubscriber().getId(), sqlText(n.getAccount()), n.isEnabled(), n.getTest());
    }


    @Override
    protected String updateSQL(SiaIpAccount o, SiaIpAccount n) {
            // The subscriber is not changed by an update; only the account, the enabled flag and
            // the test value change.
            return String.format("UPDATE SiaIpAccount SET account='%s', enabled='%s', test='%d' WHERE id='%d';",
                            sqlText(n.getAccount()), n.isEnabled(), n.getTest(),  n.getId());
    }

    @Override
    protected String deleteSQL(SiaIpAccount o) {
            return String.format("DELETE FROM SiaIpAccount WHERE id='%d';", o.getId());
    }

}
