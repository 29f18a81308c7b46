/*
 * Runs a SearchTask on its own thread over two new queues, which are exposed as inbox and outbox
 * for the other side.
 */
package unnamed;

public final class EngineWorker extends Thread {
    public final MessageQueue outbox;
    public final MessageQueue inbox;

    private Runnable task;
    
    public EngineWorker() {
        MessageQueue in = new MessageQueue();
        MessageQueue out = new MessageQueue();
        this.task = new SearchTask(in, out);
        this.outbox = out;
        this.inbox = in;
    }
    public final void run() {
        this.task.run();
    }
}
