/*
 * Checked exception shared through one static instance with a fixed message.
 */
package unnamed;

public final class SearchAbort extends Exception {
    public static SearchAbort INSTANCE = new SearchAbort();

    private SearchAbort() {
        super("Abort search");
    }
}
