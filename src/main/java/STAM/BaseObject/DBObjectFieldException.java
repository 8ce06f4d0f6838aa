package STAM.BaseObject;

import java.util.ResourceBundle;

/**
 * A field of a data object holds a value that may not be stored; the message says which.
 */
public class DBObjectFieldException extends Exception {

    /**
     * @param object the object whose field is wrong
     */
    public DBObjectFieldException(DBObject object, String message) {
        super(message);
    }

    /**
     * Checks the identifier number against its type: it must be set, a normal or Contact ID one
     * has at most four hex digits (0xFFFF), any other at most six (0xFFFFFF).
     */
    public static void getInputError(Identifier identifier) throws DBObjectFieldException {
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        int value = identifier.getIdentifier();
        // Zero or a negative value counts as not given.
        if (value <= 0) {
            throw new DBObjectFieldException(identifier, bundle.getString("Nie_podano_identyfikatora"));
        }
        int type = identifier.getType();
        // Normal and Contact ID allow up to 0xFFFF (65535), every other type up to 0xFFFFFF
        // (16777215).
        int max = (type == Identifier.TYPE_NORMAL || type == Identifier.TYPE_CID) ? 0xFFFF : 0xFFFFFF;
        if (value > max) {
            // The message gets the limit as upper-case hex, e.g. "FFFF".
            throw new DBObjectFieldException(identifier,
                    String.format(bundle.getString("Identyfikator_poza_zakresem_%s"), Integer.toHexString(max).toUpperCase()));
        }
    }
}
