package unnamed;

/**
 * Klasa do konwersji pozycji Position -> FEN i FEN -> Position.
 * Wspiera parsowanie wszystkich pól FEN oraz walidację pozycji.
 */
public final class FenCodec {

    /** prywatny konstruktor — klasa narzędziowa */
    private FenCodec() {
    }

    /* ============================================================
       FEN -> Position (parseFen)
       ============================================================ */

    /**
     * Parsuje FEN do obiektu Position.
     *
     * @param fen         pełny opis pozycji w formacie FEN
     * @param target      pozycja docelowa
     * @param commit      true: parsowanie do nowego obiektu, walidacja i skopiowanie do target;
     *                    false: parsowanie bezpośrednio do wyczyszczonego target
     * @return true jeśli poprawne, false przy błędach
     */
    public static boolean parseFen(String fen, Position target, boolean commit) {
        if (fen == null) return false;

        fen = fen.trim();

        // ---------------------------------------------------------
        //  Przygotowanie obiektu docelowego
        // ---------------------------------------------------------
        Position res;
        if (commit) {
            res = new Position();              // nowy obiekt
        } else {
            res = target;                  // reset istniejącego
            target.reset();
        }

        char[] b = res.squares;

        int p = 0;      // index w ciągu FEN
        int sq = 56;    // board[sq]; FEN zaczyna od najwyższego rzędu (rząd 8, pola 56..63)

        try {
            // -----------------------------------------------------
            //  FIELD 1: board
            // -----------------------------------------------------
            while (sq >= 0) {

                switch (fen.charAt(p)) {

                    // cyfra: tyle pustych pól (celowe przechodzenie do kolejnych przypadków)
                    case '8': b[sq++] = '\0';
                    case '7': b[sq++] = '\0';
                    case '6': b[sq++] = '\0';
                    case '5': b[sq++] = '\0';
                    case '4': b[sq++] = '\0';
                    case '3': b[sq++] = '\0';
                    case '2': b[sq++] = '\0';
                    case '1': b[sq++] = '\0';
                        break;

                    // --- białe figury ---
                    case 'K': b[sq++] = '\u0001'; break;
                    case 'Q': b[sq++] = '\u0002'; break;
                    case 'R': b[sq++] = '\u0003'; break;
                    case 'B': b[sq++] = '\u0004'; break;
                    case 'N': b[sq++] = '\u0005'; break;
                    case 'P': b[sq++] = '\u0006'; break;

                    // --- czarne figury ---
                    case 'k': b[sq++] = '\u0007'; break;
                    case 'q': b[sq++] = '\b'; break;
                    case 'r': b[sq++] = '\t'; break;
                    case 'b': b[sq++] = '\n'; break;
                    case 'n': b[sq++] = '\u000b'; break;
                    case 'p': b[sq++] = '\f'; break;

                    default:
                        return false; // błędna literka
                }

                p++;

                // Po zakończeniu wiersza w FEN dochodzi '/'
                if ((sq & 7) == 0) {
                    p++;      // przeskocz '/'
                    sq -= 16; // przejście do początku niższego rzędu
                }
            }


            // strona na ruchu
            if (fen.charAt(p) == 'w' || fen.charAt(p) == 'W')
                res.whiteToMove = true;
            else if (fen.charAt(p) == 'b' || fen.charAt(p) == 'B')
                res.whiteToMove = false;
            else
                throw new Exception("Side to move not recognized");

            p += 2;

            // prawa do roszady -----

            //biale (K, Q)
            res.setCastleFlag(true, true, false);
            res.setCastleFlag(true, false, false);
            //czarne (k, q)
            res.setCastleFlag(false, true, false);
            res.setCastleFlag(false, false, false);

            while (fen.charAt(p) == 'K' || fen.charAt(p) == 'Q' ||
                    fen.charAt(p) == 'k' || fen.charAt(p) == 'q' ||
                    fen.charAt(p) == '-') {

                switch (fen.charAt(p)) {
                    case 'K':
                        res.setCastleFlag(true, true, true);
                        break;
                    case 'Q':
                        res.setCastleFlag(true, false, true);
                        break;
                    case 'k':
                        res.setCastleFlag(false, true, true);
                        break;
                    case 'q':
                        res.setCastleFlag(false, false, true);
                        break;
                }
                p++;
            }
            p++;

            // --- en passant ---
            int epSq = -1;

            if (fen.charAt(p) != '-') {
                // Pole ep
                String epName = fen.charAt(p) + "" +
                        fen.charAt(p + 1);

                // Szukanie pola ep
                for (int i = 0; i < 64; i++)
                    if (SquareNames.names[i].equals(epName.toLowerCase())) {
                        epSq = i; break;
                    }

                // Nie znaleziono
                if (epSq < 0) throw new Exception("ep not recognized");

                // Zapisz
                res.enPassantSquare = epSq;
                p += 2;
            } else {
                // Nie ma/brak ep
                p++;
            }

            // zegar 50 ruchów
            p++;
            try {
                String digits = "";
                // Szukanie cyfr
                while (Character.isDigit(fen.charAt(p))) {
                    digits += fen.charAt(p); p++;
                }
                // dozwolony zakres [0, 800], inaczej 0
                int val;
                if ((val = Integer.parseInt(digits)) < 0 || val > 800) res.halfMoveClock = 0;
                else res.halfMoveClock = val;
            } catch (Exception e) {
                res.halfMoveClock = 0;
            }

            // przeskocz spację
            p++;

            // numer ruchu
            int moveNumber = 1;
            try {
                String digits = "";
                // Szukanie cyfr
                while (p < fen.length() && Character.isDigit(fen.charAt(p))) {
                    digits += fen.charAt(p); p++;
                }
                // dozwolony zakres [1, 800], inaczej 1
                if ((moveNumber = Integer.parseInt(digits)) <= 0 || moveNumber > 800) moveNumber = 1;
                // Obliczenie ply
                if (res.whiteToMove) res.plyCount = (moveNumber - 1) * 2;
                else res.plyCount = (moveNumber - 1) * 2 + 1;

            } catch (Exception e) {
                 if (res.whiteToMove) res.plyCount = (moveNumber - 1) * 2;
                 else res.plyCount = (moveNumber - 1) * 2 + 1;
            }

        } catch (Exception e) {
            return false;
        }

        // ---------------------------------------------------------
        //  Walidacja i zapisanie wyniku
        // ---------------------------------------------------------
        if (commit) {
            if (!res.isValidPosition(true)) return false;
            target.copyStateFrom(res);
        }

        return true;
    }


    /* ============================================================
       Position -> FEN (toFEN)
       ============================================================ */

    /**
     * Tworzy pełną reprezentację FEN pozycji.
     */
    public static String toFen(Position pos) {
        synchronized (pos) {

            char[] b = pos.squares;
            StringBuffer fen = new StringBuffer(64);

            // Ustawienia figur od pola a8 do pola h1
            for (int rank = 7; rank >= 0; rank--) {
                int emptyRun = 0; // liczba pustych pól

                // od kolumny a..h
                for (int file = 0; file <= 7; file++) {

                    int sq = rank * 8 + file;
                    char piece = b[sq];

                    switch (piece) {
                        case '\0':
                            emptyRun++;
                            break;

                        case '\u0001': if (emptyRun > 0) fen.append(emptyRun); fen.append('K'); emptyRun = 0; break;
                        case '\u0002': if (emptyRun > 0) fen.append(emptyRun); fen.append('Q'); emptyRun = 0; break;
                        case '\u0003': if (emptyRun > 0) fen.append(emptyRun); fen.append('R'); emptyRun = 0; break;
                        case '\u0004': if (emptyRun > 0) fen.append(emptyRun); fen.append('B'); emptyRun = 0; break;
                        case '\u0005': if (emptyRun > 0) fen.append(emptyRun); fen.append('N'); emptyRun = 0; break;
                        case '\u0006': if (emptyRun > 0) fen.append(emptyRun); fen.append('P'); emptyRun = 0; break;

                        case '\u0007': if (emptyRun > 0) fen.append(emptyRun); fen.append('k'); emptyRun = 0; break;
                        case '\b': if (emptyRun > 0) fen.append(emptyRun); fen.append('q'); emptyRun = 0; break;
                        case '\t': if (emptyRun > 0) fen.append(emptyRun); fen.append('r'); emptyRun = 0; break;
                        case '\n': if (emptyRun > 0) fen.append(emptyRun); fen.append('b'); emptyRun = 0; break;
                        case '\u000b': if (emptyRun > 0) fen.append(emptyRun); fen.append('n'); emptyRun = 0; break;
                        case '\f': if (emptyRun > 0) fen.append(emptyRun); fen.append('p'); emptyRun = 0; break;
                    }
                }
                if (emptyRun > 0) fen.append(emptyRun);
                if (rank != 0) fen.append('/');
            }

            // ruch do wykonania ----
            if (pos.whiteToMove) fen.append(" w ");
            else fen.append(" b ");

            // prawa do roszady -----
            if (pos.getCastleFlag(true, true  )) fen.append('K'); // K
            if (pos.getCastleFlag(true, false )) fen.append('Q'); // Q
            if (pos.getCastleFlag(false, true )) fen.append('k'); // k
            if (pos.getCastleFlag(false, false)) fen.append('q'); // q

            if (!pos.getCastleFlag(true, true  ) &&
                !pos.getCastleFlag(true, false ) &&
                !pos.getCastleFlag(false, true ) &&
                !pos.getCastleFlag(false, false)) fen.append('-');

            fen.append(' ');

            // en passant --------
            int ep;
            if ((ep = pos.enPassantSquare) > 0) fen.append(SquareNames.names[ep]);
            else fen.append('-');

            // zegar prawa 50 ruchów ---
            fen.append(' ');
            fen.append(pos.halfMoveClock);

            // numer ruchu --------
            fen.append(' ');
            fen.append(pos.plyCount / 2 + 1);

            return fen.toString();
        }
    }

    /** converts ' ' to ',' and '/' to ',' */
    public static String replaceSeparators(String text) {
        return text.replace(' ', ',').replace('/', ',');
    }
}
