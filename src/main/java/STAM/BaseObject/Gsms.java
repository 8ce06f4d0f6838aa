package STAM.BaseObject;

import DAO.GsmDAO;

import java.util.Collection;

/**
 * The GSM phones of an identifier.
 */
public class Gsms extends DbObjects<Gsm> {

    private Identifier identifier;

    public Gsms(Identifier identifier) throws NoSuchMethodException {
        super(Gsm.class);
        this.identifier = identifier;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
    }

    @Override
    protected Collection<Gsm> load() {
        return new GsmDAO().list(identifier);
    }
}
