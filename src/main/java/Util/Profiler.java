/*
 * Measures time between steps with System.nanoTime: the constructor sets both the start and last
 * marks, and each info call logs the gap since the previous call (or the start) and the total,
 * then moves the last mark.
 */
package Util;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Timing of successive steps: info(description) logs the time since the previous call and since the start.
 */
public class Profiler {

    private static final Logger logger = Logger.getLogger(Profiler.class.getName());
    private final Level level;
    private final TimeUnit unit;
    private final long start;
    private long last;

    public Profiler(Level level, TimeUnit unit) {
        this.level = level;
        this.unit = unit;
        this.start = System.nanoTime();
        this.last = start;
    }

    public void info(String step) {
        long now = System.nanoTime();
        // TimeUnit.convert truncates toward zero, so with MILLISECONDS a gap of 1,999,999 ns is
        // logged as 1.
        long delta = unit.convert(now - last, TimeUnit.NANOSECONDS);
        long total = unit.convert(now - start, TimeUnit.NANOSECONDS);
        last = now;
        // The placeholders are used out of order: {3} is the unit name in lower case, e.g.
        // "milliseconds", and is printed after both numbers.
        logger.log(level, "{0}: {1} {3} (razem {2} {3})", new Object[]{step, delta, total, unit.name().toLowerCase()});
    }
}
