package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * A SIA-IP account of a subscriber (table SiaIpAccount); test is the test period in seconds, 0 = no
 * test.
 */
public class SiaIpAccount extends SubscriberData {

    private String account = "";
    private boolean enabled;
    private int test;

    public SiaIpAccount() {
    }

    /**
     * Columns of SiaIpAccount: id, subscriber_id, account, enabled, test; a row read back after an
     * insert starts with the rowid, which is skipped.
     */
    public SiaIpAccount(DbRowResult r) {
        // skipRowid runs before the base constructor reads id, so a leading rowid is never taken
        // as the id.
        super(skipRowid(r));
        account = r.parseString();
        enabled = r.parseBoolean();
        test = r.parseInteger();
    }

    private static DbRowResult skipRowid(DbRowResult r) {
        // More than the five table columns means the row starts with the rowid.
        if (r.size() > 5) {
            r.skip();
        }
        return r;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account == null ? "" : account;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTest() {
        return test;
    }

    public void setTest(int test) {
        this.test = test;
    }

    /**
     * The test period as {days, hours, minutes, seconds}.
     */
    public int[] getTestAsArray() {
        // Splits the seconds into parts. For example, 90061 gives {1, 1, 1, 1}: one day (86400),
        // one hour (3600), one minute (60) and one second. The value 0 gives all zeros.
        return new int[]{test / 86400, test % 86400 / 3600, test % 3600 / 60, test % 60};
    }

    @Override
    public SiaIpAccount clone() {
        return (SiaIpAccount) super.clone();
    }
}
