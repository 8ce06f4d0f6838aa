package STAM.BaseObject;

import DAO.EthmDAO;

/**
 * The ETHM modules of an identifier.
 */
public class Ethms extends IdentifierObjects<Ethm> {

    public Ethms(Identifier identifier) throws NoSuchMethodException {
        // Lists by the identifier's number, not by the object.
        super(Ethm.class, identifier, i -> new EthmDAO().listByIdent(i.getIdentifier()));
    }
}
