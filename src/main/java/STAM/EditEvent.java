/*
 * Builds log events that record operator actions: subscriber and employee edits, configuration,
 * password and import/export changes, comments, service-mode switches, notifications and SMS
 * sends. Each setter fills the event text, stores the acting user's name as who served it, and
 * sets fixed kind and serve codes. Most setters also attach a comment reaction carrying the same
 * or a related text. A constructed instance has line and kindIdent preset, and a setter then fills
 * the rest; the static factories do both steps, using the current user from Factory.
 */
package STAM;

import STAM.BaseObject.Identifier;
import STAM.BaseObject.Reaction;
import STAM.BaseObject.Subscriber;
import STAM.BaseObject.User;
import STAM.BaseObject.Zdarzenie;

import XML.Lang;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class EditEvent extends Zdarzenie {

    /**
     * Presets the line and identifier kind; setCommentEvent, setServiceEvent, setNotification and
     * setSendSms overwrite the identifier kind with 40.
     */
    public EditEvent() {
        setLine(255);
        setKindIdent(10);
    }

    public void setNewSub(Subscriber sub, User employee) {
        String lang = Lang.getText("edit_event", "new_sub");
        setSubEvent(sub, employee, lang);
    }

    public void setEditSub(Subscriber sub, User employee) {
        String lang = Lang.getText("edit_event", "edit_sub");
        setSubEvent(sub, employee, lang);
    }

    public void setDelSub(Subscriber sub, User employee) {
        String lang = Lang.getText("edit_event", "del_sub");
        setSubEvent(sub, employee, lang);
    }

    /**
     * Shared by the three subscriber setters, which differ only in the localized label. The id is
     * zero-padded to nine digits, so subscriber 42 named Depot gives '<label>: 000000042 - Depot'.
     * The same text becomes both the event text and the comment reaction, and the subscriber id is
     * linked to the event.
     */
    private void setSubEvent(Subscriber sub, User employee, String lang) {
        String text = String.format("%1$s: %2$09d - %3$s", lang, sub.getId(),
                sub.getName());

        setText(text);

        setSubId(sub.getId());
        setKind(8);
        setWhoServe(employee.getName());
        setServe(18);

        addReaction(Reaction.Builder.comment(this, text));
    }

    public void setNewEmployee(User nEmployee, User employee) {
        String lang = Lang.getText("edit_event", "new_employee");
        setEmployeeEvent(nEmployee, employee, lang);
    }

    /**
     * Puts the new name in parentheses after the localized edit label but passes the old user to
     * setEmployeeEvent, so the text reads '<label> (<new name>): <old name>'.
     */
    public void setEditEmployee(User nEmployee, User oEmployee, User employee) {
        String lang = String.format("%s (%s)", Lang.getText("edit_event", "edit_employee"), nEmployee.getName());
        setEmployeeEvent(oEmployee, employee, lang);
    }

    public void setDelEmployee(User nEmployee, User employee) {
        String lang = Lang.getText("edit_event", "del_employee");
        setEmployeeEvent(nEmployee, employee, lang);
    }

    /**
     * Unlike setSubEvent, no subscriber id is linked; only the label and the affected user's name
     * form the text.
     */
    private void setEmployeeEvent(User nEmployee, User employee, String lang) {
        String text = String.format("%s: %s", lang, nEmployee.getName());

        setText(text);

        setKind(8);
        setWhoServe(employee.getName());
        setServe(18);

        addReaction(Reaction.Builder.comment(this, text));
    }

    public void setConfigEvent(User employee) {
        String text = Lang.getText("edit_event", "config");

        setText(text);

        setKind(8);
        setWhoServe(employee.getName());
        setServe(18);

        addReaction(Reaction.Builder.comment(this, text));
    }

    public void setConfigSynopticEvent(User employee) {
        String text = Lang.getText("edit_event", "synoptic");

        setText(text);

        setKind(8);
        setWhoServe(employee.getName());
        setServe(18);

        addReaction(Reaction.Builder.comment(this, text));
    }

    public void setPasswordEvent(User employee) {
        String text = Lang.getText("edit_event", "password");

        setText(text);

        setKind(8);
        setWhoServe(employee.getName());
        setServe(18);

        addReaction(Reaction.Builder.comment(this, text));
    }

    /**
     * Takes its text from the application resource bundle instead of Lang; otherwise it fills the
     * event like the configuration setters.
     */
    public void setExportSubscribers(User user) {
        String text = ResourceBundle.getBundle("resources/Bundle").getString("Export_do_pliku_danych_abonentow");

        setText(text);

        setKind(8);
        setWhoServe(user.getName());
        setServe(18);

        addReaction(Reaction.Builder.comment(this, text));
    }

    public void setImportSubscribers(User user) {
        String text = ResourceBundle.getBundle("resources/Bundle").getString("Import_z_pliku_danych_abonentow");

        setText(text);

        setKind(8);
        setWhoServe(user.getName());
        setServe(18);

        addReaction(Reaction.Builder.comment(this, text));
    }

    /**
     * The shorter overloads pass null for the missing subscriber and identifier and false for
     * needHandle; a null subscriber or identifier leaves that field unset.
     */
    public void setCommentEvent(String text, User employee) {
        setCommentEvent(null, text, employee);
    }

    public void setCommentEvent(Subscriber subscriber, String text, User employee) {
        setCommentEvent(subscriber, null, text, employee);
    }

    public void setCommentEvent(Subscriber subscriber, Identifier identifier, String text, User employee) {
        setCommentEvent(subscriber, identifier, text, employee, false);
    }

    /**
     * Events needing handling get kind 4 and serve 16, others kind 9 and serve 18. The reaction
     * carries the fixed Dodal_komentarz bundle entry, not the comment text itself.
     */
    public void setCommentEvent(Subscriber subscriber, Identifier identifier, String text, User employee,
            boolean needHandle) {
        setText(text);
        if (subscriber != null) {
            setSubId(subscriber.getId());
        }
        if (identifier != null) {
            setIdent(identifier.getIdentifier());
        }
        setKindIdent(40);

        setWhoServe(employee.getName());
        if (needHandle) {
            setKind(4);
            setServe(16);
        } else {
            setKind(9);
            setServe(18);
        }

        String textR = ResourceBundle.getBundle("resources/Bundle").getString("Dodal_komentarz");
        addReaction(Reaction.Builder.comment(this, textR));
    }

    /**
     * Picks the start or end message pattern and fills {0} with username, which is also stored as
     * who served it. The free-form comment travels only in the reaction, next to the Serwis bundle
     * text.
     */
    public void setServiceEvent(Subscriber subscriber, boolean start, String username, String comment,
            boolean needHandle) {
        String text;
        if (start) {
            text = MessageFormat.format(Bundle.getString("Rozpoczecie_trybu_serwisowego"), username);
        } else {
            text = MessageFormat.format(Bundle.getString("Zakonczenie_trybu_serwisowego"), username);
        }
        setText(text);
        if (subscriber != null) {
            setSubId(subscriber.getId());
        }
        setKindIdent(40);

        setWhoServe(username);
        if (needHandle) {
            setKind(4);
            setServe(16);
        } else {
            setKind(9);
            setServe(18);
        }

        String textR = ResourceBundle.getBundle("resources/Bundle").getString("Serwis");
        addReaction(Reaction.Builder.comment(this, textR, comment));

    }

    /**
     * Records a sent notification with its name quoted in backticks; no reaction is attached.
     * setSendSms follows the same pattern for SMS messages.
     */
    public void setNotification(String name, Subscriber subscriber, User employee) {
        setText(MessageFormat.format("Wysłano powiadomienie: `{0}`", name));
        if (subscriber != null) {
            setSubId(subscriber.getId());
        }
        setKindIdent(40);

        setWhoServe(employee.getName());
        setKind(9);
        setServe(18);

    }

    public void setSendSms(String name, Subscriber subscriber, User employee) {
        setText(MessageFormat.format("Wysłano wiadomość SMS: `{0}`", name));
        if (subscriber != null) {
            setSubId(subscriber.getId());
        }
        setKindIdent(40);

        setWhoServe(employee.getName());
        setKind(9);
        setServe(18);

    }

    /**
     * Creates a fresh event attributed to Factory.getUser(); createNotificationEvent does the same
     * for notifications.
     */
    public static Zdarzenie createSmsEvent(String notificationName, Subscriber subscriber) {
        EditEvent e = new EditEvent();
        e.setSendSms(notificationName, subscriber, Factory.getUser());
        return e;
    }

    public static Zdarzenie createNotificationEvent(String notificationName, Subscriber subscriber) {
        EditEvent e = new EditEvent();
        e.setNotification(notificationName, subscriber, Factory.getUser());
        return e;
    }

}
