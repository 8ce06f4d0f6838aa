package STAM.BaseObject;

import DAO.GsmDAO;

/**
 * The GSM phones of an identifier.
 */
public class Gsms extends IdentifierObjects<Gsm> {

    public Gsms(Identifier identifier) throws NoSuchMethodException {
        // The DAO is handed the current identifier object on each load.
        super(Gsm.class, identifier, i -> new GsmDAO().list(i));
    }
}
