package STAM;

import STAM.BaseObject.Zdarzenie;

import java.util.List;

/**
 * A filter of the event history (a bean: FrameHistory's filters keep and edit it): by subscriber,
 * by event class (kind_0), by time, and the number of events shown.
 */
public class FilterEvent {

    public static final int SUB_ALL = 0;
    public static final int SUB_ID = 1;
    private String name = "";
    private int subFilter = SUB_ALL;
    private int subId;
    private boolean kindB;
    private int kindI;
    private boolean dateB;
    private long dateFrom;
    private long dateTo;
    private boolean limit;
    /**
     * Read once for each filter; 300 when the property is not set.
     */
    private int limitEvents = StamProperties.getDefault().getInteger(StamProperties.FILTER_LIMIT, 300);
    private boolean continues;

    /**
     * The condition over table Zdarzenia; the values are added to params in the order of their "?".
     */
    public String getWhere(List<Object> params) {
        // The constant "1" keeps the condition valid when no filter is set and lets each part
        // start with " AND". Example: subscriber and class set give "1 AND abonent_id=? AND
        // kind_0=?" with params [subId, kindI].
        StringBuilder b = new StringBuilder("1");
        if (subFilter == SUB_ID) {
            b.append(" AND abonent_id=?");
            params.add(subId);
        }
        if (kindB) {
            b.append(" AND kind_0=?");
            params.add(kindI);
        }
        if (dateB) {
            // Both bounds are inclusive, as in accept.
            b.append(" AND time>=? AND time<=?");
            params.add(dateFrom);
            params.add(dateTo);
        }
        return b.toString();
    }

    /** Whether the event (e.g. one the server has just sent) passes the filter. */
    public boolean accept(Zdarzenie e) {
        // Must stay in step with getWhere, so live events and the history read from the database
        // pass the same filter.
        return (subFilter != SUB_ID || e.getSubId() == subId)
                && (!kindB || e.getKind_0() == kindI)
                && (!dateB || e.getTime() >= dateFrom && e.getTime() <= dateTo);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public void setSubFilter(int subFilter) {
        this.subFilter = subFilter;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public void setKindB(boolean kindB) {
        this.kindB = kindB;
    }

    public void setKindI(int kindI) {
        this.kindI = kindI;
    }

    public void setDateB(boolean dateB) {
        this.dateB = dateB;
    }

    public void setDateFrom(long dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(long dateTo) {
        this.dateTo = dateTo;
    }

    public boolean isLimit() {
        return limit;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public int getLimitEvents() {
        return limitEvents;
    }

    public void setLimitEvents(int limitEvents) {
        this.limitEvents = limitEvents;
    }

    /** Whether events arriving later are added to the view. */
    public boolean isContinues() {
        return continues;
    }

    public void setContinues(boolean continues) {
        this.continues = continues;
    }

    @Override
    public String toString() {
        return name;
    }
}
