package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * The link of a subscriber to its area (table Subscriber2area); id 0 until stored.
 */
public class Subscriber2Area extends DBObject {

    /**
     * Stays 0 until stored. SubscriberEdited treats a link with id 0 or less as no link.
     */
    private int id;
    private int subscriberId;
    private int areaId;

    public Subscriber2Area() {
    }

    /**
     * Columns of Subscriber2area: id, subscriber_id, area_id.
     */
    public Subscriber2Area(DbRowResult r) {
        super(r);
        // Reads the columns in table order: id, subscriber_id, area_id.
        id = r.parseInteger();
        subscriberId = r.parseInteger();
        areaId = r.parseInteger();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(int subscriberId) {
        this.subscriberId = subscriberId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }
}
