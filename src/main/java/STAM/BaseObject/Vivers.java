package STAM.BaseObject;

import DAO.VavIndexDAO;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The Viver devices of an identifier.
 */
public class Vivers extends DbObjects<ViverDevice> {

    private Identifier identifier;

    public Vivers(Identifier identifier) throws NoSuchMethodException {
        super(ViverDevice.class);
        this.identifier = identifier;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
    }

    @Override
    protected Collection<ViverDevice> load() {
        ArrayList<Integer> idents = new ArrayList<>();
        idents.add(identifier.getIdentifier());
        return new VavIndexDAO().list(VavIndexDAO.get(idents));
    }
}
