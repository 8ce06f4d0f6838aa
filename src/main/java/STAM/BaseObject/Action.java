package STAM.BaseObject;

import STAM.DbRowResult;

import java.util.Arrays;

/**
 * The actions an operator is to take (table Dzialania): one line an action, for the events of one
 * kind (type) in one partition; partition 0 with type 0 holds the global list.
 */
public class Action extends DBObject {

    private int id;
    private int partitionId;
    private int type;
    private String[] lines;

    public Action(int partitionId, int type, String[] lines) {
        this.partitionId = partitionId;
        this.type = type;
        // The array is copied, so later changes by the caller do not reach this object; null gives
        // no lines.
        this.lines = lines == null ? new String[0] : lines.clone();
    }

    /** A row of "SELECT * FROM Dzialania". */
    public Action(DbRowResult r) {
        super(r);
        // The columns are read in table order: id, partition, type, text.
        id = r.parseInteger();
        partitionId = r.parseInteger();
        type = r.parseInteger();
        String text = r.parseString();
        // Lines end in \n or \r\n; -1 keeps trailing empty lines, so "a\n" gives {"a", ""}, while
        // an empty text gives no line at all.
        lines = text.isEmpty() ? new String[0] : text.split("\r?\n", -1);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(int partitionId) {
        this.partitionId = partitionId;
    }

    /** The kind of the events (Zdarzenie.getKind()) these actions are for. */
    public int getType() {
        return type;
    }

    public String[] getLines() {
        return lines;
    }

    public String getLine(int i) {
        return lines[i];
    }

    /** The lines as stored: joined by new lines. */
    public String getText() {
        // Lines are joined with \n only, so a text read with \r\n is written back with \n.
        return String.join("\n", lines);
    }

    public boolean isEmpty() {
        // Also true when there is no line or every line is blank.
        return Arrays.stream(lines).allMatch(s -> s == null || s.trim().isEmpty());
    }
}
