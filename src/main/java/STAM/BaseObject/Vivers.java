/*
 * Loads the Viver devices of one identifier by passing a one-element list with its number to
 * VavIndexDAO.get and listing the result.
 */
package STAM.BaseObject;

import DAO.VavIndexDAO;

import java.util.ArrayList;
import java.util.List;

/**
 * The Viver devices of an identifier.
 */
public class Vivers extends IdentifierObjects<ViverDevice> {

    public Vivers(Identifier identifier) throws NoSuchMethodException {
        super(ViverDevice.class, identifier, i -> new VavIndexDAO().list(VavIndexDAO.get(new ArrayList<>(List.of(i.getIdentifier())))));
    }
}
