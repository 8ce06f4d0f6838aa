package STAM_Exception;

/**
 * Błędne dane wprowadzone przez użytkownika: nagłówek i treść komunikatu oraz jego typ
 * (typy okien SyriNia.JMessage, np. 11 ostrzeżenie).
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
