package SOLVANO.debug;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Diagnostic log of the handling windows: entries with the thread name go to the logger "SOLVANO.debug",
 * whose level logging.properties sets (by default entries of level ALL are skipped).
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
        // Checking the level first avoids building the argument array for an entry that would be
        // dropped.
        if (logger.isLoggable(level)) {
            // {0} is the name of the calling thread, {1} the message.
            logger.log(level, "[{0}] {1}", new Object[]{Thread.currentThread().getName(), message});
        }
    }
}
