package Util.Table;

/**
 * One row of an {@link ObjectTableModel}: an entity known by its primary key, shown as an array
 * of column values.
 */
public abstract class TableObject {

    /**
     * The model finds rows by this key, so changing it while a row is shown puts the model's key
     * map out of step.
     */
    protected long primaryKey;

    public TableObject(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    /** The column values in the model's column order. */
    public abstract Object[] getTableObject();

    /** Takes an edited cell value back into the entity. */
    public abstract void updateField(int idField, Object value);
}
