package unnamed;

/** Told by Position's task worker when the position has changed. */
public interface PositionListener {
    void onPositionChanged();
}
