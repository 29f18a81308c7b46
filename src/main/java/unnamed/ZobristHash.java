package unnamed;

import java.util.Random;

/**
 * Zobrist hashing generuje 64-bitowy klucz hash pozycji szachowej.
 *
 * Klucze zobrist zawsze generowane z ustalonego seed, aby uzyskać deterministyczność.
 */
public final class ZobristHash {

    /** rozmiar tablicy kluczy (12 figur x 64 pola, indeks 768 to klucz tury ruchu) */
    private static final int MAX_ZOBRIST = 1000;

    /** tablica kluczy zobrist */
    private static final long[] zobristKeys = generateKeys();


    /* ===================== API GENEROWANIA HASHA ===================== */

    /**
     * Oblicza hash Zobrist dla pozycji.
     */
    public static long hash(Position2 p) {

        long hash = 0;

        // iteracja obu stron szachowych
        for (int side = 0; side < 2; side++) {

            // przejście po liście figur danej strony
            for (int i = 0; ; i++) {

                int sq88 = p.pieceList[side][i];
                if (sq88 == 0) break; // koniec listy figur

                int piece = p.board[sq88];

                hash ^= pieceKey(piece, sq88);
            }
        }

        // XOR bitu tury ruchu
        if (p.sideToMove != 0) {
            hash ^= sideKey();
        }

        return hash;
    }


    /* ===================== DOSTĘP DO KLUCZY ===================== */

    /**
     * Zwraca klucz zobrist dla figury na danym polu (pole przeliczane na indeks 0..63).
     */
    public static long pieceKey(int piece, int sq88) {

        int index = piece * 64 + Square88.toIndex64(sq88);
        return zobristKeys[index];
    }


    /**
     * Zwraca klucz zobrist dla tury ruchu.
     */
    public static long sideKey() {
        return zobristKeys[768];
    }


    /* ===================== NARZĘDZIA KLUCZA ===================== */

    /** dolne 10 bitów klucza */
    public static int lowBits(long hash) {
        return (int) (hash & 0x3FF);
    }

    /** górne 32 bity klucza */
    public static int highBits(long hash) {
        return (int) (hash >> 32);
    }


    /* ===================== GENEROWANIE KLUCZY ===================== */

    /**
     * Generuje klucze zobrist z prostego deterministycznego rng.
     * Wartości zawsze te same dla każdego uruchomienia.
     */
    private static long[] generateKeys() {

        long[] keys = new long[MAX_ZOBRIST];

        Random r = new Random(0); // stały seed

        for (int i = 0; i < MAX_ZOBRIST; i++) {
            keys[i] = r.nextLong();
        }

        return keys;
    }
}
