package SOLVANO;

/**
 * An error in checking form data (validators of editors and of dialog panels).
 */
public class ValidException extends Exception {

    /**
     * The message is shown to the operator as it is, for example in a list's red warning label.
     */
    public ValidException(String message) {
        super(message);
    }
}
