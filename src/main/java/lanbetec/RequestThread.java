/*
 * Runs one background worker that sends queued request strings one at a time as HTTP GETs and
 * passes each reply text to the midlet. Callers add strings with enqueue, which wakes the worker.
 * run takes the strings out in arrival order and calls request outside the lock, so enqueuing is
 * not held up by network I/O. Each finished request ends in one setServerReply call, with "false"
 * in place of any failure.
 */
package lanbetec;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class RequestThread implements Runnable {

    private String baseUrl;
    /**
     * It is volatile so that a change made by another thread is seen by the worker. It is checked
     * only at the top of the loop and after a wait returns.
     */
    private volatile boolean stopped = false;
    /**
     * Pending request strings in FIFO order, guarded by this object's monitor in enqueue and run.
     */
    private Vector queue = new Vector();
    LanbetecMIDlet midlet;

    public RequestThread(String baseUrl, LanbetecMIDlet midlet) {
        this.baseUrl = baseUrl;
        this.midlet = midlet;
        // The worker starts as soon as the object is built, so baseUrl and midlet must be assigned
        // before this line.
        new Thread(this).start();
    }

    public synchronized void enqueue(String r) throws IOException {
        queue.addElement(r);
        // Wakes the worker if it is blocked in wait. The single worker is the only waiter, so
        // notify is enough.
        notify();
    }

    public void run() {
        while (!stopped) {
            String r;
            synchronized (this) {
                // This is a loop rather than a single if, so a spurious wakeup, or an interrupt
                // with an empty queue, goes back to waiting.
                while (queue.size() == 0) {
                    try {
                        wait();
                    } catch (InterruptedException ie) {
                    }
                    if (stopped) {
                        return;
                    }
                }
                r = (String) queue.elementAt(0);
                // Removing the head keeps arrival order: enqueue("a") followed by enqueue("b")
                // sends a first.
                queue.removeElementAt(0);
            }

            // This runs after the synchronized block is left, so producers can keep enqueuing
            // while the connection is open.
            request(r);
        }
    }

    private void request(String request) {
        HttpConnection connection = null;
        InputStream is = null;
        StringBuffer sb = null;
        String result = null;

        try {
            // The request string is appended as is, as the value of r; for example, "abc" yields
            // baseUrl + "?r=abc".
            connection = (HttpConnection) Connector.open(baseUrl + "?r=" + request);
            is = connection.openInputStream();

            // getLength returns -1 when the server sends no length, so only a positive length
            // presizes the buffer.
            long len = connection.getLength();
            if (len > 0) {
                sb = new StringBuffer((int) len);
            } else {
                sb = new StringBuffer();
            }

            int ch;
            // Reads one byte at a time and maps each byte to one char, so the reply is treated as
            // single-byte text.
            while ((ch = is.read()) != -1) {
                sb.append((char) ch);
            }

            result = sb.toString();
        } catch (Exception e) {
            // Any failure while opening or reading replaces the reply with "false".
            result = "false";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    // A failure while closing also turns the reply into "false", even if the whole
                    // body was already read.
                    result = "false";
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                    result = "false";
                }
            }
        }

        midlet.setServerReply(result);
    }

}
