package STAM;

import java.util.Vector;

/**
 * Receiver of the messages coming from the server (text records) and of the task queue's callbacks.
 */
public interface ListenerDefaultStam {

    boolean messageCreate(int method, String[] table);

    boolean messageCreate(int method, byte[] byteData, Object arg);

    boolean messageCreate(int method, Vector byteVector);

    boolean messageRefresh(int method, boolean refresh);

    boolean messageInternal(int method, Object[] params);
}
