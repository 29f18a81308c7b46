package unnamed;

import java.util.Vector;

/**
 * A very simple concurrent message queue.
 * <p>
 * A thread requests a message via {@link #take()}.  If no message
 * is available, the thread blocks until a message is added to the queue via
 * {@link #put(String)}; interrupts are ignored while waiting.
 */
public final class MessageQueue
{
    /**
     * The messages contained in the queue.
     */
    private Vector messages = new Vector(16);


    /**
     * Returns a string from the queue, if available.
     * If no strings are waiting, a caller blocks until one can be retrieved.
     * @return the oldest message in the queue, or <code>null</code> for the sentinel.
     */
    public final synchronized String take()
    {
        while (!hasItems())
        {
            try
            {
                wait();
            }
            catch (InterruptedException ignore)
            {
            }
        }
        String msg = (String) messages.elementAt(0);
        messages.removeElementAt(0);
        return msg;
    }

    /**
     * Puts a message into the queue.
     *
     * @param message
     *                the message to put into the queue.
     */
    public final synchronized void put(String message)
    {
        boolean wasEmpty = !hasItems();
        messages.addElement(message);
        // wake up all waiting threads if the
        // queue was empty before.
        if (wasEmpty) notifyAll();
    }

    /**
     * Indicates whether there are messages in the queue.
     *
     * @return <code>true</code> if there is at least one message in the queue,
     *         otherwise <code>false</code>
     */
    public final synchronized boolean hasItems()
    {
        return messages.size() != 0;
    }

    /**
     * Inserts a sentinel to indicate that the queue should stop processing.
     * The sentinel is <code>null</code>.
     */
    public final synchronized void putSentinel()
    {
        put(null);
    }
}
