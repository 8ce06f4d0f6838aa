package STAM.BaseObject;

import DAO.TestDAO;

/**
 * The transmission tests of an identifier.
 */
public class Tests extends IdentifierObjects<TableTest> {

    public Tests(Identifier identifier) throws NoSuchMethodException {
        // The tests are read by the owning identifier at each load.
        super(TableTest.class, identifier, i -> new TestDAO().list(i));
    }
}
