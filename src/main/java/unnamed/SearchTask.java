/*
 * Runnable that builds a UciProtocol over the two queues, attaches a new Engine bound to it, and
 * runs its loop on this thread.
 */
package unnamed;

public final class SearchTask implements Runnable {
    private MessageQueue position;
    private MessageQueue settings;

    public SearchTask(MessageQueue position, MessageQueue settings) {
        this.position = position;
        this.settings = settings;
    }

    public final void run() {
        UciProtocol uci = new UciProtocol(this.position, this.settings);
        uci.engine = new Engine(uci);
        uci.loop();
    }
}
