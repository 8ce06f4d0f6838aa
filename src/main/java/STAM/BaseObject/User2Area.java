package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * An area an operator may see (table User2Area).
 */
public class User2Area extends DBObject {

    private final int areaId;

    /**
     * Columns of User2Area: id, user_id, area_id.
     */
    public User2Area(DbRowResult r) {
        super(r);
        // Skips id and user_id, so only area_id is kept; the SELECT must keep this column order.
        r.skip();
        r.skip();
        areaId = r.parseInteger();
    }

    public int getAreaId() {
        return areaId;
    }
}
