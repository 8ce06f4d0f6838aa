package STAM.BaseObject;

import DAO.DefinitionDAO;

import java.util.Collection;

/**
 * The input definitions of an identifier.
 */
public class Definitions extends DbObjects<Definition> {

    private Identifier identifier;

    public Definitions(Identifier identifier) throws NoSuchMethodException {
        super(Definition.class);
        this.identifier = identifier;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
    }

    @Override
    protected Collection<Definition> load() {
        return new DefinitionDAO().list(identifier);
    }
}
