package STAM;

import java.io.IOException;
import java.util.logging.FileHandler;

/**
 * Plik dziennika błędów. Konfigurację (pattern, limit, count, append, level, formatter) FileHandler
 * czyta z kluczy "STAM.ErrorFileHandler.*", które Dokument zapisuje w logging.properties.
 */
public class ErrorFileHandler extends FileHandler {

    public ErrorFileHandler() throws IOException {
        super();
    }
}
