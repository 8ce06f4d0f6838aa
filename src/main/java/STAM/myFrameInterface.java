package STAM;

import SyriNia.Frame;

/**
 * Okno, które zleca zadania serwerowi w swoim imieniu i daje się zamknąć z zewnątrz.
 */
public interface myFrameInterface {

    void closeWindow();

    /** Abonent, którego dotyczy okno (0: żaden). */
    int getSubId();

    Frame getFrame();

    void addTask(myTask task);
}
