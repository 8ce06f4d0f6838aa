package STAM;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Nieobsłużone wyjątki wątków trafiają do loggera STAM.ExceptionsHandler, któremu konfiguracja
 * dziennika (logging.properties) przypisuje STAM.ErrorFileHandler (plik error.log).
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
        logger.log(Level.SEVERE, "Wątek " + t.getName() + ": " + e, e);
    }
}
