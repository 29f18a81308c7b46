/*
 * Declares two calls: nextMove yields an int, and setScore receives one.
 */
package unnamed;

public interface IntSetting {
    int nextMove();
    void setScore(int value);
}
