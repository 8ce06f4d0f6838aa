/*
 * Holds one video device of an identifier, built either from a query row or from given values. The
 * camera definitions of its events are loaded through VavDefinitionDAO on the first request and
 * then kept.
 */
package STAM.BaseObject;

import DAO.VavDefinitionDAO;

import STAM.DbRowResult;

/**
 * A Viver (VAV) video device of an identifier (table VAV_index, id = rowid) with the camera
 * definitions of its events.
 */
public class ViverDevice extends DBObject {

    private int id;
    private String vavId = "";
    private Identifier identifier;
    private String login = "";
    private String password = "";
    /**
     * Built on the first getDefinitions call; being transient, it is not serialized with the
     * device.
     */
    private transient DbObjects<Definition> definitions;

    /**
     * Null texts become empty strings, as parseString also gives for null columns, so the text
     * getters do not return null; id stays 0.
     */
    public ViverDevice(Identifier identifier, String vavId, String login, String password) {
        this.identifier = identifier;
        this.vavId = vavId == null ? "" : vavId;
        this.login = login == null ? "" : login;
        this.password = password == null ? "" : password;
    }

    /**
     * Columns: rowid, then VAV_index's VAV_id, ident, login, password.
     */
    public ViverDevice(DbRowResult r) {
        super(r);
        // The reads must follow the query's column order, because each parse call advances one
        // column.
        id = r.parseInteger();
        vavId = r.parseString();
        identifier = new Identifier(r.parseInteger());
        login = r.parseString();
        password = r.parseString();
    }

    public int getId() {
        return id;
    }

    public String getVAVId() {
        return vavId;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    /**
     * The method is synchronized so that concurrent first calls build only one DbObjects.
     * NoSuchMethodException from its constructor is rethrown as InternalError.
     */
    public synchronized DbObjects<Definition> getDefinitions() {
        if (definitions == null) {
            try {
                definitions = new DbObjects<>(Definition.class, () -> new VavDefinitionDAO().list(this));
            } catch (NoSuchMethodException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
        return definitions;
    }
}
