package pl.satel.stam.notification;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A phone number found in a free text (an action or a note), with the words just before it
 * (usually the person) as its description.
 */
public class PhoneNumber {

    // optional +, then at least 9 digits, single spaces or dashes allowed between them
    private static final Pattern NUMBER = Pattern.compile("\\+?\\d(?:[ -]?\\d){8,14}");

    private final String number;
    private final String description;

    public PhoneNumber(String number, String description) {
        this.number = number;
        this.description = description;
    }

    /** The digits (and a leading +) without separators. */
    public String getNumber() {
        return number;
    }

    public String getDescription() {
        return description;
    }

    /** Every number in the text, in order; a number's description is the text since the previous number. */
    public static ArrayList<PhoneNumber> findPhoneNumbers(String text) {
        ArrayList<PhoneNumber> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        Matcher m = NUMBER.matcher(text);
        int from = 0;
        while (m.find()) {
            // The description is the text between the previous number (or the start) and this one,
            // with whitespace and the listed punctuation cut from both ends. For example, "Jan:
            // 600 100 200" gives "Jan".
            String desc = text.substring(from, m.start()).replaceAll("^[\\s:,;.\\-]+|[\\s:,;.\\-]+$", "");
            // Separators are dropped: "600-100-200" becomes "600100200".
            list.add(new PhoneNumber(m.group().replaceAll("[ -]", ""), desc));
            from = m.end();
        }
        return list;
    }

    @Override
    public String toString() {
        return description.isEmpty() ? number : number + " (" + description + ")";
    }
}
