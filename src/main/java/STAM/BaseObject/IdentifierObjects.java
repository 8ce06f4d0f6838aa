package STAM.BaseObject;

import java.util.Collection;
import java.util.function.Function;

/**
 * The objects of one kind that belong to an identifier, read for it by the reader (a DAO call).
 */
public class IdentifierObjects<T extends DBObject> extends DbObjects<T> {

    private Identifier identifier;
    private final Function<Identifier, ? extends Collection<T>> reader;

    protected IdentifierObjects(Class<T> type, Identifier identifier, Function<Identifier, ? extends Collection<T>> reader)
            throws NoSuchMethodException {
        // No loader is given; load() below reads through the reader instead.
        super(type);
        this.identifier = identifier;
        this.reader = reader;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    /**
     * Gives the collection another owner (a clone of the identifier).
     */
    public void setIdentifier(Identifier identifier) {
        // The held values are not reloaded here. Only the next load uses the new identifier.
        this.identifier = identifier;
    }

    @Override
    protected Collection<T> load() {
        // The identifier is read at load time, so loads after setIdentifier read for the new
        // owner.
        return reader.apply(identifier);
    }
}
