package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * The name of a user number of a Contact ID identifier (table UserCidCodes).
 */
public class UserCidCode extends DBObject {

    private int id;
    private Identifier identifier;
    private int code;
    private String name = "";

    /**
     * Columns of UserCidCodes: id, ident, code, name.
     */
    public UserCidCode(DbRowResult r) {
        super(r);
        // The fields are read in table order; a SELECT with other columns or another order would
        // shift every field.
        id = r.parseInteger();
        // The ident column holds the identifier's number, which is wrapped here.
        identifier = new Identifier(r.parseInteger());
        code = r.parseInteger();
        name = r.parseString();
    }

    public int getId() {
        return id;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
