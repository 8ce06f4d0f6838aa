package STAM.BaseObject;

import STAM.Calendar;

/**
 * A note from one operator to others, as the server sends it: ["NOTE", statusReceiver, receiver,
 * sender, text, timeMillis]. statusReceiver is a bit set: 1 everyone, 2/4/8 the operators of status
 * 0/1/2, 16 the operator named receiver.
 */
public class Notatka {

    public static final int ALL = 1;
    public static final int NAMED = 16;
    private final int statusReceiver;
    private final String receiver;
    private final String sender;
    private final String text;
    private final long time;

    public Notatka(String[] t) {
        // A missing, blank or non-numeric field 1 throws NumberFormatException.
        statusReceiver = Integer.parseInt(field(t, 1).trim());
        receiver = field(t, 2);
        sender = field(t, 3);
        text = field(t, 4);
        // A missing or blank time gives the moment of parsing.
        time = field(t, 5).trim().isEmpty() ? System.currentTimeMillis() : Long.parseLong(field(t, 5).trim());
    }

    private static String field(String[] t, int i) {
        // Missing or null fields read as "".
        return i < t.length && t[i] != null ? t[i] : "";
    }

    /** The bit of the operators of the status (0, 1 or 2). */
    public static int statusBit(int status) {
        // For example, status 0 gives 2, status 1 gives 4 and status 2 gives 8.
        return 2 << status;
    }

    public int getStatusReceiver() {
        return statusReceiver;
    }

    public String getReceiver() {
        return receiver;
    }

    public String getSender() {
        return sender;
    }

    public String getText() {
        return text;
    }

    public Calendar getTime() {
        return new Calendar(time);
    }
}
