/*
 * Runnable that builds a UciProtocol over the two queues, attaches a new Engine bound to it, and
 * runs its loop on this thread.
 */
package unnamed;

public final class SearchTask implements Runnable {
    private MessageQueue input;
    private MessageQueue output;

    public SearchTask(MessageQueue input, MessageQueue output) {
        this.input = input;
        this.output = output;
    }

    public final void run() {
        UciProtocol uci = new UciProtocol(this.input, this.output);
        uci.engine = new Engine(uci);
        uci.loop();
    }
}
