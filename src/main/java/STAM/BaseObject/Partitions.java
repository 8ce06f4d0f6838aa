package STAM.BaseObject;

import DAO.PartitionDAO;

import java.util.Collection;

/**
 * The partitions of an identifier.
 */
public class Partitions extends DbObjects<Partition> {

    private Identifier identifier;

    public Partitions(Identifier identifier) throws NoSuchMethodException {
        super(Partition.class);
        this.identifier = identifier;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
    }

    @Override
    protected Collection<Partition> load() {
        return new PartitionDAO().list(identifier);
    }
}
