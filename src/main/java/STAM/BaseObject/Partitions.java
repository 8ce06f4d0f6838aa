/*
 * Loads partitions through PartitionDAO.list, passing the identifier held when loading, not
 * necessarily this one.
 */
package STAM.BaseObject;

import DAO.PartitionDAO;

/**
 * The partitions of an identifier.
 */
public class Partitions extends IdentifierObjects<Partition> {

    public Partitions(Identifier identifier) throws NoSuchMethodException {
        super(Partition.class, identifier, i -> new PartitionDAO().list(i));
    }
}
