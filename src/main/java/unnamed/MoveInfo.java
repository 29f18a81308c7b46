package unnamed;

public final class MoveInfo {

    public final String text;
    public final int fromSquare;
    public final int toSquare;
    public final char promotion;
    public final String label;
    public final int gameCount;
    public final int probability;
    public final int elo;
    public final int performance;
    public final int year;
    public final int wins;
    public final int draws;
    public final int losses;

    // the value passed as skipped is read but not stored
    private MoveInfo(String text, int fromSquare, int toSquare, int promotion, String label, int skipped, int gameCount, int probability, int elo, int performance, int year, int wins, int draws, int losses) {
        this.text = text;
        this.fromSquare = fromSquare;
        this.toSquare = toSquare;
        this.promotion = (char) promotion;
        this.label = label;
        this.gameCount = gameCount;
        this.probability = probability;
        this.elo = elo;
        this.performance = performance;
        this.year = year;
        this.wins = wins;
        this.draws = draws;
        this.losses = losses;
    }

    public static MoveInfo parseInfo(String data) {
        try {
            if (data == null || data.length() < 2) {
                return null;
            }

            String[] parts;
            String moveText = (parts = ChessUtil.split(data, "#"))[0];
            int from = Integer.parseInt(parts[1]);
            int to = Integer.parseInt(parts[2]);
            int promo = Integer.parseInt(parts[3]);
            String label = parts[4];
            int skipped = Integer.parseInt(parts[5]);
            int gameCount = Integer.parseInt(parts[6]);
            int probability = Integer.parseInt(parts[7]);
            int elo = Integer.parseInt(parts[8]);
            int performance = Integer.parseInt(parts[9]);
            int year = Integer.parseInt(parts[10]);
            int wins = Integer.parseInt(parts[11]);
            int draws = Integer.parseInt(parts[12]);
            int losses = Integer.parseInt(parts[13]);
            
            String text = toPieceLetters(moveText);
            return new MoveInfo(text, from, to, promo, label, skipped, gameCount, probability, elo, performance, year, wins, draws, losses);
               
        } catch (Exception e) {
            return null;
        }
    }

    public static MoveInfo fromCoordinates(String coords, Position position) {
        if (coords != null && coords.length() >= 2 && coords.indexOf("-") >= 0) {
            int fromSq = SquareNames.fromChars(coords.charAt(0), coords.charAt(1));
            int toSq = SquareNames.fromChars(coords.charAt(3), coords.charAt(4));
            char piece = position.squareAt(fromSq);

            String prefix = Strings.pieceLetters[piece] + coords.substring(0, 2);
            // a pawn changing file captures even on an empty square (en passant)
            boolean isCapture = position.squareAt(toSq) != '\0' ? true : (piece == '\u0006' || piece == '\f') && (fromSq & 7) != (toSq & 7);

            String moveStr = prefix + (isCapture ? "x" : "-") + coords.substring(3, 5);
            int promo = 0;
            int parenIdx = coords.indexOf("(");

            if (parenIdx > 0) {
                if (coords.charAt(6) == 'Q') {
                    promo = 2;
                } else if (coords.charAt(6) == 'R') {
                    promo = 3;
                } else if (coords.charAt(6) == 'B') {
                    promo = 4;
                } else if (coords.charAt(6) == 'N') {
                    promo = 5;
                }
                if (piece == '\f') {
                    promo += 6;
                }

                moveStr = moveStr + "(" + Strings.pieceLetters[promo] + ")";
            }

            String label;
            
            if (coords.indexOf("Draw") >= 0) {
                label = Strings.draw;
            } else if (coords.indexOf("Win") >= 0) {
                label = Strings.winIn + coords.substring(coords.lastIndexOf(32));
            } else if (coords.indexOf("Los") >= 0) {
                label = Strings.lossIn + coords.substring(coords.lastIndexOf(32));
            } else {
                label = Strings.notFound;
            }
            return new MoveInfo(moveStr, fromSq, toSq, promo, label, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        } else {
            return null;
        }
    }

    // maps English piece letters to the localized ones; pawns become a blank
    private static String toPieceLetters(String text) {
        return text.replace('K', 'z')
                .replace('Q', 'y')
                .replace('R', 't')
                .replace('B', 'w')
                .replace('N', 'v')
                .replace('P', 'u')
                .replace('z', Strings.pieceLetters[1].charAt(0))
                .replace('y', Strings.pieceLetters[2].charAt(0))
                .replace('t', Strings.pieceLetters[3].charAt(0))
                .replace('w', Strings.pieceLetters[4].charAt(0))
                .replace('v', Strings.pieceLetters[5].charAt(0))
                .replace('u', ' ');
    }
}
