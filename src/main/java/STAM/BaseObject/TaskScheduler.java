package STAM.BaseObject;

import STAM.Calendar;
import STAM.DbRowResult;

/**
 * A planned task of a subscriber (table TaskScheduler); the service of a subscriber is a task of
 * kind SERVICE whose launch date is the end of the service.
 */
public class TaskScheduler extends DBObject {

    /**
     * The only kind set by this class. There is no setter for kind.
     */
    public static final String KIND_SERVICE = "SERVICE";
    private int id;
    private int subscriberId;
    /**
     * New tasks default to the service kind.
     */
    private String kind = KIND_SERVICE;
    private Calendar launchDate = new Calendar();
    private String comment = "";

    public TaskScheduler() {
    }

    /**
     * Columns of TaskScheduler: id, subscriber_id, kind, launchDate, comment.
     */
    public TaskScheduler(DbRowResult r) {
        super(r);
        id = r.parseInteger();
        subscriberId = r.parseInteger();
        kind = r.parseString();
        String d = r.parseString();
        // An empty launchDate column gives a new Calendar instead of parsing the empty text.
        launchDate = d.isEmpty() ? new Calendar() : new Calendar(d);
        comment = r.parseString();
    }

    public int getId() {
        return id;
    }

    public int getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(int subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getKind() {
        return kind;
    }

    public Calendar getLaunchDate() {
        return launchDate;
    }

    public void setLaunchDate(Calendar launchDate) {
        this.launchDate = launchDate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment == null ? "" : comment;
    }
}
