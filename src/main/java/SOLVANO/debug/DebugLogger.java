package SOLVANO.debug;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Dziennik diagnostyczny okien obsługi: wpisy z nazwą wątku trafiają do loggera "SOLVANO.debug",
 * którego poziom ustawia logging.properties (domyślnie wpisy poziomu ALL są pomijane).
 */
public final class DebugLogger {

    private static final DebugLogger instance = new DebugLogger();
    private final Logger logger = Logger.getLogger("SOLVANO.debug");

    private DebugLogger() {
    }

    public static DebugLogger getDefault() {
        return instance;
    }

    public void log(Level level, String message) {
        if (logger.isLoggable(level)) {
            logger.log(level, "[{0}] {1}", new Object[]{Thread.currentThread().getName(), message});
        }
    }
}
