/*
 * Talks to the server over one TCP socket with a framed binary protocol. run takes queued tasks
 * one at a time, sends each under a sequence id and waits until it is marked done. A separate
 * reader thread routes answer rows and end frames to the pending task with that id. Messages the
 * server pushes are held until initTask, then handed to a single dispatcher thread that passes
 * them to EventsStorage, FrameMain or the document. On connection failure, every pending and
 * queued task is released with an error, and the operator is logged out unless unbreakable is set.
 */
package STAM;

import SOLVANO.FrameMain;

import java.awt.Container;
import java.awt.Cursor;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The TCP connection to the station's server and the task queue: tasks go to the server one by one, the answer rows go
 * to the task's receiver, and the messages the server sends on its own initiative go to EventsStorage, FrameMain and
 * Dokument (after initTask).
 */
public class KlientThread extends Thread {

    private static final Logger logger = Logger.getLogger(KlientThread.class.getName());
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int ANSWER_TIMEOUT = 5000;
    /**
     * A value is a tag byte; for strings and bytes it is followed by an int length and the data,
     * with strings in UTF-8.
     */
    private static final byte VALUE_NULL = 0, VALUE_STRING = 1, VALUE_BYTES = 2;
    /**
     * Each incoming frame starts with an int task id and a kind byte. A row frame adds a value
     * count and values; an end frame adds a status byte and a message value; a push frame adds an
     * int method and a string table.
     */
    private static final byte FRAME_ROW = 1, FRAME_END = 2, FRAME_PUSH = 3;
    private Socket tcp;
    private DataInputStream in;
    private DataOutputStream out;
    /**
     * Tasks not yet sent; filled by addTask and drained by run.
     */
    private final LinkedBlockingQueue<myTask> queue = new LinkedBlockingQueue<myTask>();
    /**
     * Tasks sent and not yet ended, keyed by sequence id; the reader removes one at its end frame.
     */
    private final Map<Integer, myTask> pending = new ConcurrentHashMap<Integer, myTask>();
    /**
     * With one thread, push messages are handled one at a time in arrival order.
     */
    private final ExecutorService dispatcher = Executors.newSingleThreadExecutor();
    /**
     * Push messages read before initTask; this list's lock also guards initialized.
     */
    private final List<Object[]> heldMessages = new ArrayList<Object[]>();
    private boolean initialized;
    private int seq;
    private Dokument dokument;
    private volatile boolean closed;
    private volatile boolean finished;
    private volatile boolean unbreakable;

    /**
     * A failed connect is only logged. tcp is set after both streams exist, so a non-null getTCP
     * means the connection was opened.
     */
    public KlientThread(String ip, int port) {
        super("KlientThread");
        setDaemon(true);
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            tcp = s;
        } catch (IOException | IllegalArgumentException ex) {
            logger.log(Level.WARNING, "{0}:{1} {2}", new Object[]{ip, String.valueOf(port), ex.getMessage()});
        }
    }

    public Socket getTCP() {
        return tcp;
    }

    public void UstawDokument(Dokument dokument) {
        this.dokument = dokument;
    }

    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    /**
     * From now on the server's messages go to the windows; those that came earlier are delivered now.
     */
    public void initTask() {
        // This takes the same lock as readLoop's push handling, so no message is held after the
        // flush, and held messages are dispatched ahead of newer ones.
        synchronized (heldMessages) {
            initialized = true;
            for (Object[] m : heldMessages) {
                dispatch((Integer) m[0], (String[]) m[1]);
            }
            heldMessages.clear();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void addTask(myTask task) {
        // After the connection ends, a task finishes at once with an error so that its waiter is
        // released.
        if (finished || closed) {
            // without a connection the queue is empty, so a client-side task runs at once
            if (task.getInstruction() == 100) {
                task.refresh();
            }
            task.setError("connection closed");
            task.setDone(true);
        } else {
            queue.add(task);
        }
    }

    /**
     * Queued tasks are marked done without refresh or error, which releases their waiters.
     */
    public void removeAllTask() {
        List<myTask> removed = new ArrayList<myTask>();
        queue.drainTo(removed);
        for (myTask t : removed) {
            t.setDone(true);
        }
    }

    @Override
    public void interrupt() {
        // closed is set before the socket is closed, so the reader's resulting IOException is not
        // counted as a lost connection and causes no logout.
        closed = true;
        try {
            if (tcp != null) {
                tcp.close();
            }
        } catch (IOException ex) {
            logger.log(Level.FINE, null, ex);
        }
        super.interrupt();
    }

    @Override
    public boolean isInterrupted() {
        return closed || super.isInterrupted();
    }

    @Override
    public void run() {
        // Reading runs on its own thread so that answers and pushes arrive while this thread waits
        // on a task.
        Thread reader = new Thread(this::readLoop, "KlientThread-reader");
        reader.setDaemon(true);
        reader.start();
        try {
            while (!closed && !finished) {
                // take blocks until a task comes; connectionLost adds an empty task to wake it.
                myTask task = queue.take();
                if (finished || closed) {
                    task.setDone(true);
                    break;
                }
                // Instruction 100 is refreshed here in queue order without contacting the server.
                if (task.getInstruction() == 100) {
                    task.refresh();
                    task.setDone(true);
                    continue;
                }
                setWait(task.getWaitContainer(), true);
                showProgress(task, true);
                try {
                    send(task);
                    // each period without the end of the answer counts as a timeout on the main bar
                    int timeouts = 0;
                    // Loops until the task is marked done by its end frame or by connectionLost.
                    // For example, two slow periods show 1 then 2, and 0 clears the status once
                    // the answer arrives.
                    while (!task.waitForDone(ANSWER_TIMEOUT)) {
                        showConnectStatus(++timeouts);
                    }
                    if (timeouts > 0) {
                        showConnectStatus(0);
                    }
                    // refresh runs on this thread after all rows have arrived, also when the task
                    // ended with an error.
                    task.refresh();
                } catch (IOException ex) {
                    // A failed send ends the task with its message and tears the connection down,
                    // which also stops the loop through finished.
                    task.setError(ex.getMessage());
                    task.setDone(true);
                    connectionLost(ex);
                } finally {
                    setWait(task.getWaitContainer(), false);
                    showProgress(task, false);
                }
            }
        } catch (InterruptedException ex) {
            logger.log(Level.FINE, "KlientThread stopped");
        }
        // Tasks still queued when the loop ends are released.
        removeAllTask();
    }

    private void send(myTask task) throws IOException {
        int id;
        synchronized (this) {
            // Ids start at 1 and are unique for this connection.
            id = ++seq;
        }
        // The task is registered before writing, so an answer that comes back quickly already
        // finds it.
        pending.put(id, task);
        Object[] argv = task.getArgv();
        out.writeInt(id);
        out.writeInt(task.getInstruction());
        out.writeInt(argv.length);
        for (Object a : argv) {
            if (a == null) {
                out.writeByte(VALUE_NULL);
            } else if (a instanceof byte[]) {
                out.writeByte(VALUE_BYTES);
                out.writeInt(((byte[]) a).length);
                out.write((byte[]) a);
            } else {
                // Any other argument goes as its toString in UTF-8; Integer 5 is sent as tag 1,
                // length 1 and the single byte of "5".
                byte[] b = a.toString().getBytes(StandardCharsets.UTF_8);
                out.writeByte(VALUE_STRING);
                out.writeInt(b.length);
                out.write(b);
            }
        }
        // The stream is buffered, so the request reaches the server only when flushed.
        out.flush();
    }

    private Object readValue() throws IOException {
        byte tag = in.readByte();
        if (tag == VALUE_NULL) {
            return null;
        }
        // Any tag other than 0 and 2 is read as a UTF-8 string.
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return tag == VALUE_BYTES ? b : new String(b, StandardCharsets.UTF_8);
    }

    private void readLoop() {
        try {
            while (true) {
                int id = in.readInt();
                byte kind = in.readByte();
                if (kind == FRAME_ROW) {
                    Object[] row = new Object[in.readInt()];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = readValue();
                    }
                    // Rows for an id with no pending task are read and dropped. A receiver's
                    // exception is logged so that reading continues.
                    myTask task = pending.get(id);
                    if (task != null) {
                        try {
                            task.row(row);
                        } catch (RuntimeException ex) {
                            logger.log(Level.SEVERE, ex.getMessage(), ex);
                        }
                    }
                } else if (kind == FRAME_END) {
                    byte status = in.readByte();
                    Object message = readValue();
                    // Removing the task here makes later frames with this id be ignored. A nonzero
                    // status sets the error, using "error" when no message came.
                    myTask task = pending.remove(id);
                    if (task != null) {
                        if (status != 0) {
                            task.setError(message == null ? "error" : message.toString());
                        }
                        task.setDone(true);
                    }
                } else if (kind == FRAME_PUSH) {
                    int method = in.readInt();
                    String[] table = new String[in.readInt()];
                    for (int i = 0; i < table.length; i++) {
                        Object v = readValue();
                        table[i] = v == null ? null : v.toString();
                    }
                    // Choosing between holding and dispatching under the lock keeps the order with
                    // initTask.
                    synchronized (heldMessages) {
                        if (initialized) {
                            dispatch(method, table);
                        } else {
                            heldMessages.add(new Object[]{method, table});
                        }
                    }
                } else {
                    // An unknown kind cannot be skipped because its length is unknown, so it ends
                    // the connection.
                    throw new IOException("unknown frame " + kind);
                }
            }
        } catch (IOException ex) {
            // Any read failure ends here, including the socket closed by interrupt, and the reader
            // thread stops.
            connectionLost(ex);
        }
    }

    private void connectionLost(IOException ex) {
        // A failure counts as lost only if nothing ended the connection before, so a second call
        // neither logs nor logs out again.
        boolean lost = !closed && !finished;
        if (lost) {
            logger.log(unbreakable ? Level.INFO : Level.SEVERE, "connection lost: {0}", ex.getMessage());
        }
        // finished also makes addTask fail new tasks at once.
        finished = true;
        for (myTask t : pending.values()) {
            t.setError("connection closed");
            t.setDone(true);
        }
        pending.clear();
        removeAllTask();
        // The empty task wakes run if it waits in take, so it sees finished and ends.
        queue.add(new myTask());
        // the server closed the connection (not during a backup): the operator is taken back to the login window
        if (lost && !unbreakable && dokument != null && Factory.getThreadClient() == this) {
            SwingUtilities.invokeLater(dokument::logOut);
        }
    }

    private void dispatch(final int method, final String[] table) {
        // These handlers run on the dispatcher thread, not the Swing thread. An exception is
        // logged and later messages are still handled.
        dispatcher.execute(() -> {
            try {
                switch (method) {
                    case EventsStorage.CreateEvent:
                    case EventsStorage.CreateEventDelay:
                    case EventsStorage.CreateEventDelayAll:
                        EventsStorage.getInstance().messageCreate(method, table);
                        break;
                    case FrameMain.UpdateStateCard:
                        FrameMain.getInstance().messageCreate(method, table);
                        break;
                    default:
                        // Other methods go to the document and are dropped while none is set.
                        if (dokument != null) {
                            dokument.messageCreate(method, table);
                        }
                }
            } catch (RuntimeException ex) {
                logger.log(Level.SEVERE, ex.getMessage(), ex);
            }
        });
    }

    /**
     * Task bar: the number of tasks in the queue; row bar: the rows received for the task; TCP bar: the task waits for
     * the server's answer.
     */
    private void showProgress(final myTask task, final boolean running) {
        // The queue size is read on this thread before the update is handed to Swing.
        final int queued = queue.size();
        SwingUtilities.invokeLater(() -> {
            FrameMain main = FrameMain.getInstance();
            setBar(main.getTaskProgressBar(), queued);
            // The row bar is reset to 0 when the task starts and shows the rows received when it
            // ends.
            setBar(main.getRowProgressBar(), running ? 0 : task.getRows());
            main.getTcpProgressBar().setIndeterminate(running);
        });
    }

    private static void setBar(JProgressBar bar, int value) {
        // The maximum only grows, so a queue of 8 and later 3 shows 3 of 8.
        bar.setMaximum(Math.max(bar.getMaximum(), value));
        bar.setValue(value);
    }

    private static void showConnectStatus(final int timeouts) {
        SwingUtilities.invokeLater(() -> FrameMain.getInstance().setConnectStatus(timeouts));
    }

    private static void setWait(final Container c, final boolean wait) {
        if (c != null) {
            // A null cursor makes the container show its parent's cursor again.
            SwingUtilities.invokeLater(() -> c.setCursor(wait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null));
        }
    }
}
