/*
 * Rebuilds a saved game from a bit-packed record made of a length byte, a run-length-coded board,
 * position flags, the result and then the moves. decode fills a Position, loads it into a fresh
 * Game and replays each move through the move generator. decodeAt finds the n-th record in a
 * stream of length-prefixed records.
 */
package unnamed;

import java.io.InputStream;

/** Decodes a compact binary-packed game record. */
public final class GameDecoder {

    /** 4-bit binary strings for the values 0-15 (unused). */
    private static final String[] BINARY_STRINGS = {"0000","0001","0010","0011","0100","0101","0110","0111","1000","1001","1010","1011","1100","1101","1110","1111"};

    /**
     * Bits are numbered MSB-first through the buffer: bit 10 is byte 1, shifted right by 7 - 2 =
     * 5.
     */
    private static boolean readBit(byte[] buf, int bit) {
        return (((int)buf[bit / 8] >> (7 - bit % 8)) & 1) != 0;
    }

    /**
     * Earlier bits land higher in the result, so the bits 1,0,1 give 5.
     */
    private static int readBits(byte[] buf, int start, int length) {
        int value = 0;
        for (int i = start; i < start + length; i++) {
            value = value << 1;
            if (readBit(buf, i))
                value = value | 1;
        }
        return value;
    }

    public static Game decode(byte[] buf) {
        Position pos = new Position();
        pos.reset();
        int pos_bit = 0;

        // The first byte counts the bytes that follow it, so endBit marks where move data stops: a
        // value of 20 gives endBit 168.
        int recordLength = readBits(buf, 0, 8);
        int endBit = 8 + 8 * recordLength;
        pos_bit = pos_bit + 8;

        int sq = 0;
        while (sq < 64) {
            int value = readBits(buf, pos_bit, 4);
            pos_bit = pos_bit + 4;
            // 0 and 13-15 encode runs of 1 and 2-4 empty squares
            switch (value) {
            // These cases fall through on purpose: 15 clears four squares, 14 three, 13 two and 0
            // one. Codes 1-12 are stored as piece codes.
            case 15:
                pos.setSquare(sq++, (char)0);
            case 14:
                pos.setSquare(sq++, (char)0);
            case 13:
                pos.setSquare(sq++, (char)0);
            case 0:
                pos.setSquare(sq++, (char)0);
                continue;
            default:
                pos.setSquare(sq++, (char)value);
                continue;
            }
        }

        pos.setCastleFlag(true, true, readBits(buf, pos_bit++, 1) == 1);
        pos.setCastleFlag(true, false, readBits(buf, pos_bit++, 1) == 1);
        pos.setCastleFlag(false, true, readBits(buf, pos_bit++, 1) == 1);
        pos.setCastleFlag(false, false, readBits(buf, pos_bit++, 1) == 1);

        // Optional fields start with a presence bit; when it is clear, no more bits are read and
        // the field is 0.
        if (readBits(buf, pos_bit++, 1) == 1) {
            pos.enPassantSquare = readBits(buf, pos_bit, 6);
            pos_bit = pos_bit + 6;
        } else {
            pos.enPassantSquare = 0;
        }

        pos.whiteToMove = readBits(buf, pos_bit++, 1) == 1;
        if (readBits(buf, pos_bit++, 1) == 1) {
            pos.halfMoveClock = readBits(buf, pos_bit, 8);
            pos_bit = pos_bit + 8;
        } else {
            pos.halfMoveClock = 0;
        }

        // The 9-bit full-move number becomes a ply count: move 1 with black to move gives 0*2+1 =
        // 1.
        pos.plyCount = (readBits(buf, pos_bit, 9) - 1) * 2 + (pos.whiteToMove ? 0 : 1);
        pos_bit = pos_bit + 9;

        Game game = new Game();
        game.reset();
        game.loadPosition(pos);

        int resultCode = readBits(buf, pos_bit, 2);
        pos_bit = pos_bit + 2;
        switch (resultCode) {
        case 3:
            game.result = "1/2-1/2";
            break;
        case 2:
            game.result = "1-0";
            break;
        case 1:
            game.result = "0-1";
            break;
        case 0:
            game.result = "*";
            break;
        }

        // Each move takes at least 12 bits, so trailing padding shorter than that is ignored.
        while (pos_bit + 12 <= endBit) {
            int fromSq = readBits(buf, pos_bit, 6);
            pos_bit = pos_bit + 6;
            int toSq = readBits(buf, pos_bit, 6);
            pos_bit = pos_bit + 6;
            char promo = (char)0;

            // A 4-bit promotion code follows only when piece code 6 reaches square 56 or above, or
            // piece code 12 reaches square 7 or below; otherwise promo stays 0.
            if (game.squareAt(fromSq) == (char)6 && toSq >= 56
                    || game.squareAt(fromSq) == (char)12 && toSq <= 7) {
                promo = (char)readBits(buf, pos_bit, 4);
                pos_bit = pos_bit + 4;
            }

            // Matching against generated moves turns the raw squares into a full Move; a pair with
            // no match aborts decoding.
            MoveList ml = MoveGenerator2.generateMoves(game);
            Move move = ml.findPromotion(fromSq, toSq, promo);
            if (move == null) {
                throw new RuntimeException("Error decoding move");
            }
            game.makeMove(move);
        }
        return game;
    }

    public static Game decodeAt(InputStream is, int index) {
        try {
            byte[] buf = new byte[1024];
            // Skips earlier records: read the one-byte length, then skip that many bytes.
            for (int i = 0; i < index; i++) {
                is.read(buf, 0, 1);
                is.skip(buf[0] & 0xFF);
            }
            // Any exception, including a decode failure, closes the stream and returns null.
            is.read(buf);
            Game game = decode(buf);
            game.notifyListeners();
            is.close();
            return game;
        } catch (Exception e) {
            try {
                is.close();
            } catch (Exception closeFailed) {
            }
            return null;
        }
    }
}
