package STAM.BaseObject;

import STAM.DbRowResult;

/**
 * A transmission test of an identifier (table tableTest): a test of the type is expected every
 * counterDef (with tolerance); counter counts down, stateTest is the test's result and state 2
 * marks a deleted row.
 */
public class TableTest extends DBObject {

    private Identifier identifier;
    private int type;
    private boolean active;
    private int counterDef;
    private int tolerance;
    private int counter;
    private int stateTest;
    private int state;

    public TableTest(Identifier identifier, int type, boolean active, int counterDef, int tolerance) {
        this.identifier = identifier;
        this.type = type;
        this.active = active;
        this.counterDef = counterDef;
        this.tolerance = tolerance;
        // A new test starts its countdown at the full counterDef.
        this.counter = counterDef;
    }

    /**
     * Columns of tableTest: ident, type, active, counterDef, tolerance, counter, stateTest, state, rt;
     * a row read back after an insert starts with the rowid, which is skipped.
     */
    public TableTest(DbRowResult r) {
        super(r);
        // More than the nine table columns means the row starts with the rowid, which is skipped
        // before ident is read.
        if (r.size() > 9) {
            r.skip();
        }
        // The identifier holds only the ident number from this row.
        identifier = new Identifier(r.parseInteger());
        type = r.parseInteger();
        active = r.parseBoolean();
        counterDef = r.parseInteger();
        tolerance = r.parseInteger();
        counter = r.parseInteger();
        stateTest = r.parseInteger();
        // The column rt is not read.
        state = r.parseInteger();
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public int getIdentifierInt() {
        return identifier.getIdentifier();
    }

    public int getType() {
        return type;
    }

    public boolean isActive() {
        return active;
    }

    public int getCounterDef() {
        return counterDef;
    }

    public int getTolerance() {
        return tolerance;
    }

    public int getCounter() {
        return counter;
    }

    public int getStateTest() {
        return stateTest;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
