package STAM.BaseObject;

import DAO.EthmDAO;

import java.util.Collection;

/**
 * The ETHM modules of an identifier.
 */
public class Ethms extends DbObjects<Ethm> {

    private Identifier identifier;

    public Ethms(Identifier identifier) throws NoSuchMethodException {
        super(Ethm.class);
        this.identifier = identifier;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
    }

    @Override
    protected Collection<Ethm> load() {
        return new EthmDAO().listByIdent(identifier.getIdentifier());
    }
}
