package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * A plan (picture) of a subscriber (table Maps: id, abonent_id, name, picture); subscriber 0 holds
 * the plans of the whole station.
 */
public class Picture extends DBObject {

    private static final long serialVersionUID = 1L;
    private int id;
    /**
     * 0 means the plans of the whole station.
     */
    private int subscriberId;
    private String description = "";
    private byte[] data = new byte[0];

    public Picture(int subscriberId, String description, byte[] data) {
        this.subscriberId = subscriberId;
        this.description = description == null ? "" : description;
        this.data = data == null ? new byte[0] : data;
    }

    /**
     * A reference to the stored picture id (the other fields empty).
     */
    Picture(int id) {
        // Only the id is set; the description is "" and the data is empty.
        this.id = id;
    }

    /**
     * Columns of Maps: id, abonent_id, name[, picture].
     */
    public Picture(DbRowResult r) {
        super(r);
        id = r.parseInteger();
        subscriberId = r.parseInteger();
        description = r.parseString();
        // The picture column is optional. Without it, data stays an empty array.
        if (r.getPosition() < r.size()) {
            data = r.parseBytes();
        }
    }

    public int getId() {
        return id;
    }

    public int getSubscriberId() {
        return subscriberId;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getData() {
        // Returns the held array itself.
        return data;
    }

    @Override
    public String toString() {
        return description;
    }
}
