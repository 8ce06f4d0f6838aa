package pl.satel.stam.notification;

import DAO.DAO;
import DAO.EventDAO;
import DAO.ReactionDAO;

import STAM.BaseObject.Notification;
import STAM.BaseObject.Reaction;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.Zdarzenie;
import STAM.EditEvent;
import STAM.myTask;

/**
 * Sends a message to the persons the subscriber has for notifications (by SMS, through the
 * server) and logs it: as a reaction to the event being handled (handled = true), or by storing
 * the given new log event with the message as its reaction (handled = false).
 */
public class SendNotificationWithSubscriber {

    private final Subscriber subscriber;
    private final Zdarzenie event;
    private final boolean handled;

    public SendNotificationWithSubscriber(Subscriber subscriber, Zdarzenie event, boolean handled) {
        this.subscriber = subscriber;
        this.event = event;
        this.handled = handled;
    }

    /**
     * @param name the template's name (logged)
     * @throws IllegalStateException with the server's message when a number could not be sent to
     */
    public void send(String name, String message) {
        String error = null;
        for (Notification n : subscriber.getNotifications().values()) {
            // A missing or blank number is skipped.
            String phone = n.getPhoneNumber() == null ? "" : n.getPhoneNumber().trim();
            if (!phone.isEmpty()) {
                String e = sendSms(phone, message);
                if (e != null) {
                    // Only the last failing number's error is kept; the loop still goes on to the
                    // remaining numbers.
                    error = phone + ": " + e;
                }
            }
        }
        // This is logged before throwing, so the message is recorded even when some number failed.
        log(EditEvent.createNotificationEvent(name, subscriber).getText(), message);
        if (error != null) {
            throw new IllegalStateException(error);
        }
    }

    /** Logs text (used for a handled event) with comment as the reaction's comment. */
    void log(String text, String comment) {
        if (handled) {
            Reaction r = Reaction.Builder.comment(event, text, comment);
            event.addReaction(r);
            new ReactionDAO().insert_(r);
        } else {
            // When not handled, the event itself is the new log entry: it keeps its own text, and
            // the message becomes its reaction's comment.
            event.addReaction(Reaction.Builder.comment(event, event.getText(), comment));
            // Here the event has to be an EditEvent.
            new EventDAO().insert_((EditEvent) event);
        }
    }

    /** Hands one SMS to the server (22 "SMS", phone, text); returns its error or null. */
    static String sendSms(String phone, String text) {
        myTask task = new myTask();
        task.setInstruction(22);
        task.setArgv("SMS", phone, text);
        new DAO().addTask(task);
        // Null means the server reported no error.
        return task.getError();
    }
}
