/*
 * Loads the user-number names of one Contact ID identifier. It queries UserCidCodes for that
 * identifier's rows and hands the loader to IdentifierObjects.
 */
package STAM.BaseObject;

import DAO.DAO;

import STAM.ListenerStam;

import java.util.Collection;

/**
 * The user names of a Contact ID identifier's user numbers.
 */
public class UserCidCodes extends IdentifierObjects<UserCidCode> {

    public UserCidCodes(Identifier identifier) throws NoSuchMethodException {
        super(UserCidCode.class, identifier, UserCidCodes::read);
    }

    private static Collection<UserCidCode> read(Identifier identifier) {
        ListenerStam.Obj<UserCidCode> l = new ListenerStam.Obj<>(UserCidCode.class);
        // ORDER BY code returns the names in ascending user-number order.
        new DAO().select(l, "SELECT * FROM UserCidCodes WHERE ident=? ORDER BY code;", 1, identifier.getIdentifier());
        return l.getResult();
    }
}
