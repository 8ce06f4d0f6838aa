package STAM.BaseObject;

import STAM.Bundle;
import STAM.Calendar;
import STAM.DbRowResult;

import java.util.ArrayList;

/**
 * One event of table Zdarzenia. The server sends it as the record ["EVENT", idx, abonent_id, ident,
 * kind, kind_0, kind_ident, line, serve, who_serve, text, ss, ss_text, ccc, ccc_text, time]. serve:
 * low nibble L (1 waits for service, 2 handled), high part H (16 closed). "toRemind" and
 * "delayed" are bound properties; the reactions are loaded on demand (ReactionDAO).
 */
public class Zdarzenie extends DBObject {

    public static final String PROP_TO_REMIND = "toRemind";
    public static final String PROP_DELAYED = "delayed";
    private int index;
    private int subId;
    private int ident;
    private int kind;
    private int kind_0;
    private int kindIdent;
    private int line;
    private int serve;
    private String whoServe = "";
    private String text = "";
    private int ss;
    private String ssText = "";
    private int ccc;
    private String cccText = "";
    private long time;
    private boolean toRemind;
    private boolean delayed;
    private ArrayList<Reaction> reactions;

    /** A new event of now (log entries, see EditEvent). */
    public Zdarzenie() {
        // Every other field stays 0 or empty until the setters fill it.
        time = System.currentTimeMillis();
    }

    /** Parses the EVENT record; t[0] is the tag. An event still waiting for service is to be reminded. */
    public Zdarzenie(String[] t) {
        index = parse(t, 1);
        subId = parse(t, 2);
        ident = parse(t, 3);
        kind = parse(t, 4);
        kind_0 = parse(t, 5);
        kindIdent = parse(t, 6);
        line = parse(t, 7);
        serve = parse(t, 8);
        whoServe = text(t, 9);
        text = text(t, 10);
        ss = parse(t, 11);
        ssText = text(t, 12);
        ccc = parse(t, 13);
        cccText = text(t, 14);
        // A missing or empty time gives 0; text that is not a number throws NumberFormatException.
        time = t.length > 15 && t[15] != null && !t[15].isEmpty() ? Long.parseLong(t[15].trim()) : 0;
        // Set directly, so no property change is fired while the object is built.
        toRemind = !isHandled();
    }

    /** A row of "SELECT * FROM Zdarzenia". */
    public Zdarzenie(DbRowResult r) {
        super(r);
        index = r.parseInteger();
        subId = r.parseInteger();
        ident = r.parseInteger();
        kind = r.parseInteger();
        kind_0 = r.parseInteger();
        kindIdent = r.parseInteger();
        line = r.parseInteger();
        serve = r.parseInteger();
        whoServe = r.parseString();
        text = r.parseString();
        ss = r.parseInteger();
        ssText = r.parseString();
        ccc = r.parseInteger();
        cccText = r.parseString();
        time = r.parseLong();
    }

    /**
     * A missing or blank column gives 0; non-numeric text throws NumberFormatException.
     */
    private static int parse(String[] t, int i) {
        String s = text(t, i).trim();
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    /**
     * An index past the end or a null column gives "".
     */
    private static String text(String[] t, int i) {
        return i < t.length && t[i] != null ? t[i] : "";
    }

    /** Takes over the stored columns of e (the same event sent again); remind, delay and reactions stay. */
    public void copyFrom(Zdarzenie e) {
        // index is not copied, because both objects are the same event.
        subId = e.subId;
        ident = e.ident;
        kind = e.kind;
        kind_0 = e.kind_0;
        kindIdent = e.kindIdent;
        line = e.line;
        serve = e.serve;
        whoServe = e.whoServe;
        text = e.text;
        ss = e.ss;
        ssText = e.ssText;
        ccc = e.ccc;
        cccText = e.cccText;
        time = e.time;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public int getIdent() {
        return ident;
    }

    public void setIdent(int ident) {
        this.ident = ident;
    }

    public int getKind() {
        return kind;
    }

    /** Sets the kind and the event class (kind_0) alike: log entries have no finer kind. */
    public void setKind(int kind) {
        // Both fields are set, so kind-based filters (kind_0) also match log entries.
        this.kind = kind;
        this.kind_0 = kind;
    }

    public int getKind_0() {
        return kind_0;
    }

    public int getKindIdent() {
        return kindIdent;
    }

    public void setKindIdent(int kindIdent) {
        this.kindIdent = kindIdent;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public int getServe() {
        return serve;
    }

    public void setServe(int serve) {
        this.serve = serve;
    }

    public int getServeL() {
        // Example: serve 0x12 (18) gives L 2 (handled) and H 16 (closed).
        return serve & 0x0F;
    }

    public int getServeH() {
        return serve & 0xF0;
    }

    public boolean isHandled() {
        return getServeL() == 2;
    }

    /** A trouble that is not closed yet (H is not 16). */
    public boolean isActiveTrouble() {
        // Class 4 is a trouble; it stays active until H is 16.
        return kind_0 == 4 && getServeH() != 16;
    }

    public String getWhoServe() {
        return whoServe;
    }

    public void setWhoServe(String whoServe) {
        this.whoServe = whoServe == null ? "" : whoServe;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    /** The partition number as two digits, e.g. "03"; "00" is the default partition. */
    public String getSS() {
        // The width is a minimum: 3 gives "03", but 123 stays "123".
        return String.format("%02d", ss);
    }

    public int getSSInt() {
        return ss;
    }

    public String getDescSS() {
        return ssText;
    }

    public int getCCC() {
        return ccc;
    }

    public String getDescCCC() {
        return cccText;
    }

    /** The label of the partition part, null when the event names no partition. */
    public String getTextSSType() {
        // Number 0 with a description still gets a label.
        if (ss == 0 && ssText.isEmpty()) {
            return null;
        }
        return Bundle.getString("Strefa") + " " + getSS();
    }

    /** The label of the zone/user part (arming events name a user), null when there is none. */
    public String getTextCccType() {
        if (ccc == 0 && cccText.isEmpty()) {
            return null;
        }
        // Class 40 labels the number as a user; any other class labels it as a zone.
        return Bundle.getString(kind_0 == 40 ? "Uzytkownik" : "Wejscie") + " " + ccc;
    }

    public long getTime() {
        return time;
    }

    public Calendar getSystemTime() {
        return new Calendar(time);
    }

    public boolean isToRemind() {
        return toRemind;
    }

    public void setToRemind(boolean toRemind) {
        boolean old = this.toRemind;
        this.toRemind = toRemind;
        // Listeners get the old and the new value under PROP_TO_REMIND.
        fire(PROP_TO_REMIND, old, toRemind);
    }

    public boolean isDelayed() {
        return delayed;
    }

    public void setDelayed(boolean delayed) {
        boolean old = this.delayed;
        this.delayed = delayed;
        fire(PROP_DELAYED, old, delayed);
    }

    /**
     * null until reactions are loaded or added; the caller gets the live list itself, not a copy.
     */
    public synchronized ArrayList<Reaction> getArrayReaction() {
        return reactions;
    }

    public synchronized void setArrayReaction(ArrayList<Reaction> reactions) {
        this.reactions = reactions;
    }

    public synchronized void addReaction(Reaction r) {
        if (reactions == null) {
            reactions = new ArrayList<>();
        }
        reactions.add(r);
    }

    /** True when an operator took an action or wrote a comment (not only read it). */
    public synchronized boolean hasComment() {
        if (reactions != null) {
            for (Reaction r : reactions) {
                // Only TYPE_COMMENT reactions count.
                if (r.getType() == Reaction.TYPE_COMMENT) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return String.format("[%d] %s sub=%d ident=%s kind=%d/%d serve=%d remind=%b delayed=%b %s",
                index, getSystemTime(), subId, Identifier.getIdentifierAsString(ident), kind, kind_0, serve, toRemind, delayed, text);
    }
}
