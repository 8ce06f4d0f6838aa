package STAM.BaseObject;

import STAM.Calendar;
import STAM.DbRowResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * A GuardX file of an identifier (table GuardXFile); FTCP.BIN is the identifier's configuration.
 * The file is stored gzip-compressed in dataFile (a file stored as it is is read as it is).
 */
public class GuardXFile extends DBObject {

    private int id;
    private Identifier identifier;
    private String name = "";
    private Calendar timeStamp = new Calendar();
    private byte[] data = new byte[0];

    public GuardXFile(Identifier identifier, String name, byte[] data) {
        this.identifier = identifier;
        this.name = name == null ? "" : name;
        this.data = data == null ? new byte[0] : data;
    }

    /**
     * Columns: id, ident, name, timeStamp[, dataFile]; the file is read when the column is there.
     *
     * @throws IOException when dataFile is a broken gzip stream
     */
    public GuardXFile(DbRowResult r) throws IOException {
        super(r);
        id = r.parseInteger();
        identifier = new Identifier(r.parseInteger());
        name = r.parseString();
        String t = r.parseString();
        // An empty timeStamp column gives a default Calendar instead of being parsed.
        timeStamp = t.isEmpty() ? new Calendar() : new Calendar(t);
        // List queries may leave dataFile out. Data then stays an empty array.
        if (r.getPosition() < r.size()) {
            byte[] stored = r.parseBytes();
            // 0x1F 0x8B is the gzip header. The bytes are masked because Java bytes are signed,
            // and blobs shorter than two bytes are kept as they are.
            if (stored.length > 1 && (stored[0] & 0xFF) == 0x1F && (stored[1] & 0xFF) == 0x8B) {
                try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(stored))) {
                    // A broken stream throws IOException out of the constructor.
                    data = in.readAllBytes();
                }
            } else {
                data = stored;
            }
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public Calendar getTimeStamp() {
        return timeStamp;
    }

    /**
     * The file's content.
     */
    public byte[] getData() {
        // Returns the held array itself.
        return data;
    }

    public void setData(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    /**
     * The content as stored: gzip-compressed.
     */
    public byte[] getFileData() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The stream must be closed before toByteArray, since closing writes the gzip trailer.
        // Empty data still gives a valid gzip stream. The output is built anew on every call.
        try (GZIPOutputStream out = new GZIPOutputStream(b)) {
            out.write(data);
        }
        return b.toByteArray();
    }
}
