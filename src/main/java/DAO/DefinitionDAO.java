/*
 * Maps input definitions to rows of Definicje. The list by identifier leaves out the Viver type,
 * and the list by subscriber joins Stacje. Insert and update write all six columns, and delete
 * clears the definition's plan objects first.
 */
package DAO;

import STAM.BaseObject.Definition;
import STAM.BaseObject.Identifier;
import STAM.ListenerStam;

import java.util.ArrayList;

/**
 * DAO of the input definitions (table Definicje); the Viver camera definitions (type 2) are read by
 * VavDefinitionDAO.
 */
public class DefinitionDAO extends DbObjectDAO<Definition> {

    public ArrayList<Definition> list(Identifier identifier) {
        // The two parameters are the identifier's number and TYPE_VAV, matching the two
        // placeholders.
        return list("SELECT * FROM Definicje WHERE ident=? AND type<>? ORDER BY type, ccc, ss;",
                identifier.getIdentifier(), Definition.TYPE_VAV);
    }

    /**
     * Every definition of the subscriber's identifiers (Viver ones included).
     */
    public ArrayList<Definition> list(int subscriberId) {
        // A subscriber without identifiers gets an empty list, because the inner join finds no
        // rows.
        return list("SELECT d.* FROM Definicje d INNER JOIN Stacje s ON (d.ident=s.ident) WHERE s.abonent_id=? ORDER BY d.ident, d.type, d.ccc, d.ss;", subscriberId);
    }

    @Override
    protected ListenerStam.Obj<Definition> createListener() {
        return new ListenerStam.Obj<>(Definition.class);
    }

    @Override
    protected String getTableName() {
        return "Definicje";
    }

    @Override
    protected String lastInsertRowSQL() {
        return "SELECT * FROM Definicje WHERE id=%ld";
    }

    @Override
    protected String insertSQL(Definition n) {
        return "INSERT INTO Definicje(ident, type, ccc, ss, text, VAV_id) VALUES(?, ?, ?, ?, ?, ?);";
    }

    @Override
    protected Object[] insertParams(Definition n) {
        // The identifier is stored as its number, so n must have an identifier set.
        return new Object[]{n.getIdentifier().getIdentifier(), n.getType(), n.getCCC(), n.getSS(), n.getText(), n.getVavId()};
    }

    @Override
    protected String updateSQL(Definition o, Definition n) {
        return "UPDATE Definicje SET ident=?, type=?, ccc=?, ss=?, text=?, VAV_id=? WHERE id=?;";
    }

    @Override
    protected Object[] updateParams(Definition o, Definition n) {
        // The row is found by o's id, so n may carry a different ident or type, and n's own id is
        // not used.
        return new Object[]{n.getIdentifier().getIdentifier(), n.getType(), n.getCCC(), n.getSS(), n.getText(), n.getVavId(), o.getId()};
    }

    /**
     * The definition goes with its places on plans.
     */
    @Override
    protected String deleteSQL(Definition o) {
        return "DELETE FROM PictureObjects WHERE definition_id=?; DELETE FROM Definicje WHERE id=?;";
    }

    @Override
    protected Object[] deleteParams(Definition o) {
        // One id for each of the two statements in deleteSQL.
        return new Object[]{o.getId(), o.getId()};
    }
}
