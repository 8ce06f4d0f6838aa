// Stand-in for the monitoring station's server (not the real one): the wire format of client <-> server frames.
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Values: byte tag 0 null, 1 String (int length + UTF-8), 2 byte[] (int length + bytes). Frames to the client:
 * int seq, byte kind (1 ROW, 2 END, 3 PUSH) and the kind's body.
 */
final class Wire {

    static final byte ROW = 1, END = 2, PUSH = 3;

    private Wire() {
    }

    static Object readValue(DataInputStream in) throws IOException {
        int tag = in.readByte();
        switch (tag) {
            case 0:
                return null;
            case 1:
                return new String(readBytes(in), StandardCharsets.UTF_8);
            case 2:
                return readBytes(in);
            default:
                throw new IOException("Unknown value tag " + tag);
        }
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0 || n > 256 * 1024 * 1024) {
            throw new IOException("Bad length " + n);
        }
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    static void writeValue(DataOutputStream out, Object v) throws IOException {
        if (v == null) {
            out.writeByte(0);
        } else if (v instanceof byte[]) {
            byte[] b = (byte[]) v;
            out.writeByte(2);
            out.writeInt(b.length);
            out.write(b);
        } else {
            byte[] b = v.toString().getBytes(StandardCharsets.UTF_8);
            out.writeByte(1);
            out.writeInt(b.length);
            out.write(b);
        }
    }

    static void writeRow(DataOutputStream out, int seq, Object[] values) throws IOException {
        out.writeInt(seq);
        out.writeByte(ROW);
        out.writeInt(values.length);
        for (Object v : values) {
            writeValue(out, v);
        }
    }

    static void writeEnd(DataOutputStream out, int seq, String error) throws IOException {
        out.writeInt(seq);
        out.writeByte(END);
        out.writeByte(error == null ? 0 : 1);
        writeValue(out, error);
    }

    static void writePush(DataOutputStream out, int method, String[] values) throws IOException {
        out.writeInt(0);
        out.writeByte(PUSH);
        out.writeInt(method);
        out.writeInt(values.length);
        for (String v : values) {
            writeValue(out, v);
        }
    }
}
