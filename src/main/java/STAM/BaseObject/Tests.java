package STAM.BaseObject;

import DAO.TestDAO;

import java.util.Collection;

/**
 * The transmission tests of an identifier.
 */
public class Tests extends DbObjects<TableTest> {

    private Identifier identifier;

    public Tests(Identifier identifier) throws NoSuchMethodException {
        super(TableTest.class);
        this.identifier = identifier;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
    }

    @Override
    protected Collection<TableTest> load() {
        return new TestDAO().list(identifier);
    }
}
