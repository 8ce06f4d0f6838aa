package STAM;

import java.io.IOException;
import java.util.logging.FileHandler;

/**
 * The error log file. FileHandler reads the configuration (pattern, limit, count, append, level, formatter)
 * from the keys "STAM.ErrorFileHandler.*", which Dokument writes to logging.properties.
 */
public class ErrorFileHandler extends FileHandler {

    public ErrorFileHandler() throws IOException {
        // FileHandler's no-argument constructor reads LogManager properties prefixed with this
        // class name.
        super();
    }
}
