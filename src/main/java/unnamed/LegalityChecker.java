package unnamed;

/**
 * LegalityChecker wykrywa mata na podstawie listy ruchów wygenerowanych
 * dla pozycji.
 */
public final class LegalityChecker {

    /** generator używany do sprawdzania ruchów */
    private static final MoveGenerator generator = new MoveGenerator4();
    /** bufor wygenerowanych ruchów */
    private static final MoveList2 buffer = new MoveList2();

    /** zwraca true jeśli pozycja jest matem */
    public static boolean isCheckmate(Position2 p) {
        // mat = król atakowany i brak legalnego ruchu
        if (!p.isInCheck()) return false;
        return !hasLegalMove(p);
    }

    /** sprawdza czy istnieje co najmniej jeden legalny ruch */
    public static boolean hasLegalMove(Position2 p) {
        Bounds b = new Bounds();

        buffer.clear();
        generator.generateMoves(buffer, p);
        buffer.terminate();

        for (int i = 0;; i++) {
            int m = buffer.get(i);
            if (m == 0) break;

            p.makeMove(m, b);
            boolean safe = p.isLastMoveLegal(); // ocena pozycji po wykonaniu ruchu
            p.unmakeMove(m, b);

            if (safe) return true; // znaleziono legalny ruch
        }
        return false;
    }

    /** sprawdza czy target jest jednym z wygenerowanych ruchów */
    public static boolean isGeneratedMove(int move, Position2 p) {
        buffer.clear();
        generator.generateMoves(buffer, p);
        buffer.terminate();

        for (int i = 0; i < buffer.count; i++) {
            if (buffer.get(i) == move) return true;
        }
        return false;
    }
}
