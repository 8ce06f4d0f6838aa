/*
 * Reads the definitions through DefinitionDAO.list, passing the identifier held when loading,
 * which setIdentifier may have replaced.
 */
package STAM.BaseObject;

import DAO.DefinitionDAO;

/**
 * The input definitions of an identifier.
 */
public class Definitions extends IdentifierObjects<Definition> {

    public Definitions(Identifier identifier) throws NoSuchMethodException {
        super(Definition.class, identifier, i -> new DefinitionDAO().list(i));
    }
}
