package DAO;

/**
 * A write error in the server's database, reported in the answer to a task.
 */
public class DaoException extends Exception {

    /**
     * The message is the error text taken from the task's answer.
     */
    public DaoException(String message) {
        super(message);
    }
}
