package STAM;

import java.util.Vector;

/**
 * Odbiorca wiadomości przychodzących z serwera (rekordy tekstowe) i wywołań zwrotnych kolejki zadań.
 */
public interface ListenerDefaultStam {

    boolean messageCreate(int method, String[] table);

    boolean messageCreate(int method, byte[] byteData, Object arg);

    boolean messageCreate(int method, Vector byteVector);

    boolean messageRefresh(int method, boolean refresh);

    boolean messageInternal(int method, Object[] params);
}
