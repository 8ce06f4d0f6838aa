package STAM;

import SyriNia.Frame;

/**
 * A window that gives tasks to the server in its own name and can be closed from outside.
 */
public interface myFrameInterface {

    void closeWindow();

    /** The subscriber the window is about (0: none). */
    int getSubId();

    Frame getFrame();

    void addTask(myTask task);
}
