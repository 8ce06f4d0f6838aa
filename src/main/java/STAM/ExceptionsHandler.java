package STAM;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Uncaught exceptions of threads go to the logger STAM.ExceptionsHandler, to which the logging
 * configuration (logging.properties) assigns STAM.ErrorFileHandler (the file error.log).
 */
public final class ExceptionsHandler implements Thread.UncaughtExceptionHandler {

    private static final ExceptionsHandler instance = new ExceptionsHandler();
    private static final Logger logger = Logger.getLogger(ExceptionsHandler.class.getName());

    private ExceptionsHandler() {
    }

    public static ExceptionsHandler getInstance() {
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The throwable is passed along, so the stack trace is logged; the thread still ends.
        logger.log(Level.SEVERE, "Wątek " + t.getName() + ": " + e, e);
    }
}
