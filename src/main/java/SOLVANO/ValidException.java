package SOLVANO;

/**
 * Błąd sprawdzania danych formularza (walidatory edytorów i paneli okien dialogowych).
 */
public class ValidException extends Exception {

    public ValidException(String message) {
        super(message);
    }
}
