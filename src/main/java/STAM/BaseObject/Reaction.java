/*
 * Records one operator response to an event. New reactions come only from the Builder's static
 * methods, through the private constructor, which takes the event's index, stamps the current time
 * and names the operator; rows read back restore every field as stored. getInputDataException is
 * the check before storing that an action or a comment was given.
 */
package STAM.BaseObject;

import STAM.Bundle;
import STAM.Calendar;
import STAM.DbRowResult;
import STAM.Factory;
import STAM_Exception.InputDataException;

import SyriNia.JMessage;

/**
 * What an operator did with an event (table Reakcje): read it, took an action or wrote a comment,
 * ended its handling. Made by the Builder.
 */
public class Reaction extends DBObject {

    public static final int TYPE_READ = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_ENDED = 3;
    private int id;
    private int eventIndex;
    private int type;
    private String who = "";
    private String desc = "";
    private String comment = "";
    private long time;

    /**
     * The name of Factory's current user is used when there is one and it is not empty; otherwise
     * the event's getWhoServe() is taken. Both texts are trimmed, and null becomes an empty
     * string.
     */
    private Reaction(Zdarzenie event, int type, String desc, String comment) {
        this.eventIndex = event.getIndex();
        this.type = type;
        this.desc = desc == null ? "" : desc.trim();
        this.comment = comment == null ? "" : comment.trim();
        this.time = System.currentTimeMillis();
        String name = Factory.getUser() != null ? Factory.getUser().getName() : null;
        this.who = name != null && !name.isEmpty() ? name : event.getWhoServe();
    }

    /** A row of "SELECT * FROM Reakcje". */
    public Reaction(DbRowResult r) {
        super(r);
        id = r.parseInteger();
        eventIndex = r.parseInteger();
        type = r.parseInteger();
        who = r.parseString();
        desc = r.parseString();
        comment = r.parseString();
        // The time is read back as the long that the constructor took from
        // System.currentTimeMillis.
        time = r.parseLong();
    }

    public int getId() {
        return id;
    }

    public int getEventIndex() {
        return eventIndex;
    }

    /** The event gets its index only when stored (EventDAO.insert_). */
    public void setEventIndex(int eventIndex) {
        this.eventIndex = eventIndex;
    }

    public int getType() {
        return type;
    }

    public String getWho() {
        return who;
    }

    public String getDesc() {
        return desc;
    }

    public String getComment() {
        return comment;
    }

    public long getTimeInMillis() {
        return time;
    }

    public Calendar getTime() {
        return new Calendar(time);
    }

    /** Throws when there is nothing to store: neither an action nor a comment. */
    public void getInputDataException() throws InputDataException {
        // For reactions made by the Builder the texts were trimmed, so a text of only spaces
        // counts as empty here.
        if (desc.isEmpty() && comment.isEmpty()) {
            throw new InputDataException(Bundle.getString("Dzialania"),
                    Bundle.getString("Wybierz_dzialanie_lub_wpisz_komentarz"), JMessage.WARNING);
        }
    }

    @Override
    public String toString() {
        // The comment is added in parentheses only when one was given, e.g. "<time> op: action
        // (note)".
        return getTime() + " " + who + ": " + desc + (comment.isEmpty() ? "" : " (" + comment + ")");
    }

    public static class Builder {

        private Builder() {
        }

        public static Reaction comment(Zdarzenie event, String text) {
            // Gives a reaction without a further note; an empty text then fails
            // getInputDataException.
            return comment(event, text, "");
        }

        /** An action taken (text) with the operator's further comment. */
        public static Reaction comment(Zdarzenie event, String text, String comment) {
            return new Reaction(event, TYPE_COMMENT, text, comment);
        }

        public static Reaction readByUser(Zdarzenie event) {
            // A fixed description from the Bundle and no comment; only the type tells this apart
            // from handleEnded.
            return new Reaction(event, TYPE_READ, Bundle.getString("Odczytano_zdarzenie"), "");
        }

        public static Reaction handleEnded(Zdarzenie event) {
            return new Reaction(event, TYPE_ENDED, Bundle.getString("Zakonczono_obsluge"), "");
        }
    }
}
