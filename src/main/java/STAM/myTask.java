/*
 * Carries one server instruction with its arguments, hands each result row to its receiver and
 * signals completion through a one-shot latch. row converts the values to the shape the receiver
 * expects, and refresh calls the optional refresh callback. Waiters block in waitForDone until
 * setDone(true) is called.
 */
package STAM;

import java.awt.Container;
import java.util.concurrent.CountDownLatch;

/**
 * A task of the client's queue: a server instruction with arguments, the receiver of the result rows and a callback.
 */
public class myTask {

    private int instruction;
    private Object[] argv = new Object[0];
    private Object listener;
    private int method;
    private ListenerDefaultStam refreshListener;
    private int refreshMethod;
    private Container waitContainer;
    /**
     * Volatile so a value written by the thread that runs the task is seen by waiting threads.
     */
    private volatile String error;
    private volatile int rows;
    private final CountDownLatch done = new CountDownLatch(1);

    public int getInstruction() {
        return instruction;
    }

    public void setInstruction(int instruction) {
        this.instruction = instruction;
    }

    public Object[] getArgv() {
        return argv;
    }

    public void setArgv(Object... argv) {
        this.argv = argv;
    }

    /**
     * listener: ListenerStam (rows as DbRowResult) or ListenerDefaultStam (rows as String[]).
     */
    public void setMessageCreate(Object listener, int method) {
        this.listener = listener;
        this.method = method;
    }

    public void setMessageRefresh(ListenerDefaultStam listener, int method) {
        this.refreshListener = listener;
        this.refreshMethod = method;
    }

    public Container getWaitContainer() {
        return waitContainer;
    }

    public void setWaitContainer(Container waitContainer) {
        this.waitContainer = waitContainer;
    }

    void row(Object[] values) {
        rows++;
        // Rows go to ListenerStam as a DbRowResult or to ListenerDefaultStam as strings from
        // DbRowResult.getString; with any other listener they are only counted.
        if (listener instanceof ListenerStam) {
            ((ListenerStam) listener).message(method, new DbRowResult(values));
        } else if (listener instanceof ListenerDefaultStam) {
            String[] table = new String[values.length];
            DbRowResult r = new DbRowResult(values);
            for (int i = 0; i < values.length; i++) {
                table[i] = r.getString(i);
            }
            ((ListenerDefaultStam) listener).messageCreate(method, table);
        }
    }

    void refresh() {
        if (refreshListener != null) {
            refreshListener.messageRefresh(refreshMethod, true);
        }
    }

    int getRows() {
        return rows;
    }

    public String getError() {
        return error;
    }

    void setError(String error) {
        this.error = error;
    }

    public boolean isDone() {
        return done.getCount() == 0;
    }

    /**
     * Only true has an effect, and only the first call counts; false never resets the latch.
     */
    public void setDone(boolean value) {
        if (value) {
            done.countDown();
        }
    }

    /**
     * Returns false when the time runs out before setDone(true).
     */
    boolean waitForDone(long millis) throws InterruptedException {
        return done.await(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public void waitForDone() {
        try {
            done.await();
        } catch (InterruptedException ex) {
            // The interrupt flag is restored, and the method then returns without the task
            // necessarily being done.
            Thread.currentThread().interrupt();
        }
    }
}
