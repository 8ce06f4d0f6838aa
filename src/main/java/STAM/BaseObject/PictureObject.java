/*
 * Places one input definition on a plan at a point; objects read from a row hold only id
 * references to the plan and the definition, which setPicture and setDefinition can swap for the
 * full objects, while the coordinates stay fixed once built.
 */
package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * A definition (input) placed on a plan at x, y (table PictureObjects).
 */
public class PictureObject extends DBObject {

    private static final long serialVersionUID = 1L;
    private int id;
    private Picture picture;
    private Definition definition;
    private int x;
    private int y;

    public PictureObject(Picture picture, Definition definition, int x, int y) {
        this.picture = picture;
        this.definition = definition;
        this.x = x;
        this.y = y;
    }

    /**
     * Columns of PictureObjects: id, picture_id, definition_id, x, y.
     */
    public PictureObject(DbRowResult r) {
        super(r);
        id = r.parseInteger();
        // Only the ids are known here: the Picture has an empty description and no data, and the
        // Definition has identifier 0 and empty texts.
        picture = new Picture(r.parseInteger());
        definition = new Definition(r.parseInteger());
        x = r.parseInteger();
        y = r.parseInteger();
    }

    public int getId() {
        return id;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    public Definition getDefinition() {
        return definition;
    }

    public void setDefinition(Definition definition) {
        this.definition = definition;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
