package DAO;

/**
 * Błąd zapisu w bazie serwera zgłoszony w odpowiedzi na zadanie.
 */
public class DaoException extends Exception {

    public DaoException(String message) {
        super(message);
    }
}
