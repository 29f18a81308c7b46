/*
 * Holds 26 UiState slots, each filled with a fresh instance at construction so no slot starts
 * null.
 */
package unnamed;

public final class LetterSlots {
    public UiState[] slots = new UiState[26];

    public LetterSlots() {
        for (int i = 0; i < 26; ++i)
            slots[i] = new UiState();
            }
    }
