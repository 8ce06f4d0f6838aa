package STAM_Exception;

/**
 * Wrong data entered by the user: the title and text of the message and its type
 * (the window types of SyriNia.JMessage, e.g. 11 warning).
 */
public class InputDataException extends Exception {

    private final String header;
    private final int typ;

    public InputDataException(String header, String message, int typ) {
        super(message);
        this.header = header;
        this.typ = typ;
    }

    public String getHeader() {
        return header;
    }

    public int getTyp() {
        return typ;
    }
}
