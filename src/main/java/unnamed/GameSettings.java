/*
 * Keeps the app's preferences as string key/value pairs in one static Hashtable, read from and
 * written back to a single MIDP record store in which each record is "key|value". loadSettings
 * fills the table and derives the public flag, id, volume and remembered-level fields from it.
 * After that, getters read the table, setters write to it, and only some setters call
 * saveSettings, so the rest depend on a later save to persist. Level strings are grouped by their
 * first letter (t, b, c, a, s), and these drive labels, engine go commands, clock setup and level
 * cycling. The class also holds board colour tables, fonts, tactics queues, online tactics
 * buffers, a generated code and a 72-hour period counter.
 */
package unnamed;

import com.selnera.shreddermobile.ShredderMobile;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class GameSettings {
    /**
     * Name of the one record store; saveSettings deletes and recreates this whole store on every
     * save.
     */
    private static String storeName = "SMPrefs";
    /**
     * Every value is a String. Because putSetting turns null into "", a lookup returns null only
     * for a key that was never loaded or set.
     */
    private static Hashtable prefs = new Hashtable(50);

    private static String getSetting(String key) {
        // Returns null for an absent key; callers treat null as "use the default".
        return (String)prefs.get(key);
    }

    private static void putSetting(String key, String value) {
        // Hashtable rejects null values with a NullPointerException, so null is stored as "". This
        // is why several getters also treat empty or very short strings as unset.
        if (value == null) value = "";
        prefs.put(key, value);
    }

    /**
     * Mirrored from the "ccolorhuman" preference by loadSettings; setColorHuman updates both the
     * field and the preference.
     */
    public static boolean colorHuman;

    public static boolean fastKey;

    public static boolean showLegals;

    public static boolean showCoords;

    /**
     * The three colour tables are indexed by the board number from getBoard. Each has five
     * entries, so the modulus over darkSquareColors.length in cycleBoard keeps every index valid
     * for all three tables.
     */
    public static int[] lightSquareColors = new int[] {
        0x9ec2ef,
        0xfbdbc4,
        0xdfdfdf,
        0xe6e0c6,
        0xe6e0c6
    };

    public static int[] darkSquareColors = new int[] {
        0x397aae,
        0x9d5e42,
        0x808080,
        0x49a049,
        0xce4942
    };

    public static int[] highlightColors = new int[] {
        0xff0000,
        0xff0000,
        0xff0000,
        0xff0000,
        0xffcc00
    };

    /**
     * Sixteen characters of decimal digits, either loaded from "gameid" or built by
     * generateGameId.
     */
    public static String gameId;

    /**
     * Kept between 0 and 100 by adjustSoundVolume. loadSettings defaults it to 60.
     */
    public static int soundVolume;

    /**
     * Set from CodeValidator in loadSettings and in setCode; newTacticsSet uses it to choose the
     * size of the tactics set.
     */
    public static boolean codeValid;
    
    /**
     * Static initializers run in textual order, so the fonts are loaded before the line-height
     * fields below use notationFont and propFont.
     */
    public static BitmapFont menuHeaderFont = BitmapFont.getFont("/menuheader.bmf");
    public static BitmapFont menuItemFont = BitmapFont.getFont("/menuitem.bmf");
    public static BitmapFont notationFont = BitmapFont.getFont("/notation.bmf");
    public static BitmapFont propFont = BitmapFont.getFont("/prop.bmf");

    /**
     * The line height is measured by laying out the sample text "AX" and reading its total height.
     */
    public static int notationLineHeight = notationFont.createText("AX").totalHeight;
    public static int propLineHeight = propFont.createText("AX").totalHeight;

    public static synchronized void loadSettings() {
        RecordStore rs = null;
        RecordEnumeration re = null;
        try {
            // Passing true creates an empty store on first run, so the loop below simply reads
            // nothing.
            rs = RecordStore.openRecordStore(storeName, true);
            // No filter, no comparator and no tracking, so the record order is unspecified; if a
            // key appears twice, the later record overwrites the earlier one.
            re = rs.enumerateRecords(null, null, false);

            // each record holds one "key|value" pair
            while (re.hasNextElement()) {
                byte[] raw = re.nextRecord();
                // Decoded with the platform default encoding, the same one getBytes uses in
                // saveSettings, so the round trip matches on one device.
                String pref = new String(raw);
                // Splits on the first '|', so a value may contain '|' but a key may not. A record
                // without '|' gives -1 here, and substring then throws; the catch below ends the
                // loop, so the remaining records are not read.
                int delim = pref.indexOf('|');
                String key = pref.substring(0, delim);
                String value = pref.substring(delim + 1);
                putSetting(key, value);
            }
        } catch (Exception e) {
        } finally {
            // Cleanup runs whether or not reading failed, and any error while closing is ignored.
            try {
                if (re != null) {
                    re.destroy();
                }
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }

        // On the first run, the current time is stored as "firsttime". recordFirstTime also saves,
        // which writes out the whole table loaded so far.
        if (getSetting("firsttime") == null) {
            recordFirstTime();
        }

        String fastKeyStr = getSetting("fastkey");
        // Missing key gives the default; any stored value other than "true" means false. fastKey,
        // showLegals and colorHuman default to true, and showCoords defaults to false.
        fastKey = (fastKeyStr == null ? true : fastKeyStr.equals("true"));

        String showLegalsStr = getSetting("showlegals");
        showLegals = (showLegalsStr == null ? true : showLegalsStr.equals("true"));

        String colorHumanStr = getSetting("ccolorhuman");
        colorHuman = (colorHumanStr == null ? true : colorHumanStr.equals("true"));

        String showCoordsStr = getSetting("coords");
        showCoords = (showCoordsStr == null ? false : showCoordsStr.equals("true"));

        String gameIdStr = getSetting("gameid");
        // A missing id, or one shorter than two characters (including "" from a null put), is
        // regenerated. generateGameId only puts the value and does not save it.
        if (gameIdStr == null || gameIdStr.length() < 2) {
            generateGameId();
        } else {
            gameId = gameIdStr;
        }

        String soundVolumeStr = getSetting("soundvolume");
        // A non-numeric stored value makes parseInt throw out of loadSettings, and the fields
        // after this one are then left unset.
        soundVolume = (soundVolumeStr != null ?
            Integer.parseInt(soundVolumeStr) : 60);

        String levelShownStr = getSetting("levelshown");
        if (levelShownStr != null) {
            // "levelshown" holds three tokens as written by setLevel, for example "t10 b5 c3".
            // Each token is matched to its family by its first letter, which restores the
            // remembered level for that family.
            String[] levels = ChessUtil.split(levelShownStr, " ");
            for (int i = 0; i < levels.length; ++i) {
                if (levels[i].startsWith("c")) {
                    championshipLevel = levels[i];
                } else if (levels[i].startsWith("b")) {
                    blitzLevel = levels[i];
                } else if (levels[i].startsWith("t")) {
                    timeLevel = levels[i];
                }
            }
        }

        // If no code is stored, getCode generates one and saves it, so the first load also writes
        // a code.
        String code = getCode();
        codeValid = CodeValidator.isValidKey(code);
    }

    public static synchronized void saveSettings() {
        RecordStore rs = null;
        RecordEnumeration re = null;
        try {
            // The existing store is deleted so no stale records survive; the enumeration below
            // removes any records still present in the reopened store.
            String[] rsNames = RecordStore.listRecordStores();
            for (int i = 0; i < rsNames.length; ++i) {
                if (rsNames[i].equals(storeName)) {
                    RecordStore.deleteRecordStore(storeName);
                    break;
                }
            }
            rs = RecordStore.openRecordStore(storeName, true);
            re = rs.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                rs.deleteRecord(re.nextRecordId());
            }

            // Writes one record per key. Hashtable order is unspecified, but loadSettings does not
            // depend on order because keys are unique.
            for (Enumeration keys = prefs.keys(); keys.hasMoreElements();) {
                String key = (String)keys.nextElement();
                String value = getSetting(key);
                // The value is never null here, because putSetting stored null as "".
                String pref = key + "|" + value;
                byte[] raw = pref.getBytes();
                rs.addRecord(raw, 0, raw.length);
            }
        } catch (Exception e) {
        } finally {
            try {
                if (re != null) {
                    re.destroy();
                }
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Cached current level. It stays null until getLevel first reads the "level" preference, and
     * setLevel overwrites it.
     */
    private static String level;
    /**
     * The last level chosen in each family. adjacentLevel uses these for large jumps and
     * reapplyTimeLevel uses timeLevel; loadSettings restores them from "levelshown".
     */
    private static String timeLevel = "t1";
    private static String blitzLevel = "b3";
    private static String championshipLevel = "c1";

    /**
     * False for the analysis level "a" and the online level "s".
     */
    public static boolean isGameLevel() {
        String level = getLevel();
        return level.startsWith("t") ||
            level.startsWith("b") ||
            level.startsWith("c");
    }

    /**
     * Returns a display label for each known level and "ERROR" for any other string; setLevel
     * relies on "ERROR" as its validity test. "a" yields an empty label, while "s" is not listed
     * and yields "ERROR".
     */
    public static String getLevelLabel() {
        String level = getLevel();
        if (level.equals("t1")) return "1 " + Strings.perMoveSuffix;
        if (level.equals("t3")) return "3 " + Strings.perMoveSuffix;
        if (level.equals("t5")) return "5 " + Strings.perMoveSuffix;
        if (level.equals("t10")) return "10 " + Strings.perMoveSuffix;
        if (level.equals("t20")) return "20 " + Strings.perMoveSuffix;
        if (level.equals("t30")) return "30 " + Strings.perMoveSuffix;
        if (level.equals("t45")) return "45 " + Strings.perMoveSuffix;
        if (level.equals("t60")) return "60 " + Strings.perMoveSuffix;

        if (level.equals("b3")) return "3 min";
        if (level.equals("b5")) return "5 min";
        if (level.equals("b10")) return "10 min";
        if (level.equals("b15")) return "15 min";
        if (level.equals("b20")) return "20 min";
        if (level.equals("b30")) return "30 min";
        if (level.equals("b60")) return "60 min";

        if (level.equals("c1")) return "C 1";
        if (level.equals("c2")) return "C 2";
        if (level.equals("c3")) return "C 3";
        if (level.equals("c4")) return "C 4";
        if (level.equals("c5")) return "C 5";
        if (level.equals("c6")) return "C 6";
        if (level.equals("c7")) return "C 7";
        if (level.equals("c8")) return "C 8";
        if (level.equals("c9")) return "C 9";
        if (level.equals("c10")) return "C 10";
        if (level.equals("c11")) return "C 11";
        if (level.equals("c12")) return "C 12";
        if (level.equals("c13")) return "C 13";
        if (level.equals("c14")) return "C 14";
        if (level.equals("c15")) return "C 15";
        if (level.equals("c16")) return "C 16";
        if (level.equals("c17")) return "C 17";
        if (level.equals("c18")) return "C 18";
        if (level.equals("c19")) return "C 19";
        if (level.equals("c20")) return "C 20";

        if (level.equals("a")) return "";

        return "ERROR";
    }

    /**
     * Chooses the name from the first letter only, so an unlisted string such as "t7" still gets
     * the per-move name.
     */
    public static String getLevelName() {
        String level = getLevel();
        if (level.startsWith("b")) return Strings.blitz;
        if (level.startsWith("a")) return Strings.analysisInfinite;
        if (level.startsWith("c")) return Strings.championship;
        if (level.startsWith("t")) return Strings.secsPerMove;
        if (level.startsWith("s")) return Strings.onlineEngine;

        return "ERROR";
    }

    /**
     * Levels starting with t set seconds per move. Levels starting with b set a clock in seconds,
     * for example b5 gives 5 × 60 = 300. Every championship level uses one second per move, "a"
     * and "s" are infinite, and an unknown level leaves e unchanged.
     */
    public static void applyTimeControl(EngineSettings e) {
        String level = getLevel();
        if (level.equals("t1")) e.setSecondsPerMove(1);
        else if (level.equals("t3")) e.setSecondsPerMove(3);
        else if (level.equals("t5")) e.setSecondsPerMove(5);
        else if (level.equals("t10")) e.setSecondsPerMove(10);
        else if (level.equals("t20")) e.setSecondsPerMove(20);
        else if (level.equals("t30")) e.setSecondsPerMove(30);
        else if (level.equals("t45")) e.setSecondsPerMove(45);
        else if (level.equals("t60")) e.setSecondsPerMove(60);

        else if (level.equals("b3")) e.setClock(180, 0, 0, 0);
        else if (level.equals("b5")) e.setClock(300, 0, 0, 0);
        else if (level.equals("b10")) e.setClock(600, 0, 0, 0);
        else if (level.equals("b15")) e.setClock(900, 0, 0, 0);
        else if (level.equals("b20")) e.setClock(1200, 0, 0, 0);
        else if (level.equals("b30")) e.setClock(1800, 0, 0, 0);
        else if (level.equals("b60")) e.setClock(3600, 0, 0, 0);

        else if (level.startsWith("c")) e.setSecondsPerMove(1);

        else if (level.equals("a")) e.setInfinite();

        else if (level.equals("s")) e.setInfinite();
    }

    public static boolean isInfiniteLevel() {
        String level = getLevel();
        return level.equals("a");
    }

    /**
     * Reads the level lazily and defaults to "t3" when none is stored.
     */
    public static String getLevel() {
        if (level != null) return level;

        String levelStr = getSetting("level");
        level = (levelStr != null ? levelStr : "t3");
        return level;
    }

    /**
     * Updates the cache and the "level" preference but does not save. getLevelLabel reads the new
     * level, so an unlisted string such as "t7" becomes the current level while the remembered
     * time level falls back to "t1".
     */
    public static void setLevel(String lev) {
        level = lev;

        if (lev.startsWith("t")) {
            timeLevel = (getLevelLabel().equals("ERROR") ? "t1" : lev);
        } else if (lev.startsWith("b")) {
            blitzLevel = (getLevelLabel().equals("ERROR") ? "b3" : lev);
        } else if (lev.startsWith("c")) {
            championshipLevel = (getLevelLabel().equals("ERROR") ? "c1" : lev);
        }

        putSetting("level", lev);
        // Stores the three remembered levels, space-separated, in the format loadSettings parses.
        putSetting("levelshown", timeLevel + " " + blitzLevel + " " + championshipLevel);
    }

    /**
     * With large set, jumps between families in the cycle t → b → a → c → s → t, going backward
     * when next is false. The b, c and t targets use the remembered levels; an unknown level gives
     * "b3".
     */
    public static String adjacentLevel(boolean next, boolean large) {
        String level = getLevel();
        if (large) {
            if (level.startsWith("t")) {
                return (next ? blitzLevel : "s");
            }
            if (level.startsWith("t")) {
                return (next ? blitzLevel : championshipLevel);
            }
            if (level.startsWith("b")) {
                return (next ? "a" : timeLevel);
            }
            if (level.startsWith("a")) {
                return (next ? championshipLevel : blitzLevel);
            }
            if (level.startsWith("c")) {
                return (next ? "s" : "a");
            }
            if (level.startsWith("s")) {
                return (next ? timeLevel : championshipLevel);
            }
            return "b3";
        }

        // Small steps within the t and b families wrap around, for example t60 next gives t1 and
        // t1 previous gives t60.
        if (level.equals("t1")) {
            return (next ? "t3" : "t60");
        }
        if (level.equals("t3")) {
            return (next ? "t5" : "t1");
        }
        if (level.equals("t5")) {
            return (next ? "t10" : "t3");
        }
        if (level.equals("t10")) {
            return (next ? "t20" : "t5");
        }
        if (level.equals("t20")) {
            return (next ? "t30" : "t10");
        }
        if (level.equals("t30")) {
            return (next ? "t45" : "t20");
        }
        if (level.equals("t45")) {
            return (next ? "t60" : "t30");
        }
        if (level.equals("t60")) {
            return (next ? "t1" : "t45");
        }

        if (level.equals("b3")) {
            return (next ? "b5" : "b60");
        }
        if (level.equals("b5")) {
            return (next ? "b10" : "b3");
        }
        if (level.equals("b10")) {
            return (next ? "b15" : "b5");
        }
        if (level.equals("b15")) {
            return (next ? "b20" : "b10");
        }
        if (level.equals("b20")) {
            return (next ? "b30" : "b15");
        }
        if (level.equals("b30")) {
            return (next ? "b60" : "b20");
        }
        if (level.equals("b60")) {
            return (next ? "b3" : "b30");
        }

        // A championship step up is allowed only to one past the mastered count: cN goes to c(N+1)
        // when mastered ≥ N, otherwise it stays at cN. For example, with mastered = 2, c2 next
        // gives c3 and c3 next gives c3. Stepping down stops at c1 and never wraps.
        int mastered = getMasteredChampionshipLevels();

        if (level.equals("c1")) {
            return (next && mastered >= 1 ? "c2" : "c1");
        }
        if (level.equals("c2")) {
            return (next && mastered >= 2 ? "c3" : next ? "c2" : "c1");
        }
        if (level.equals("c3")) {
            return (next && mastered >= 3 ? "c4" : next ? "c3" : "c2");
        }
        if (level.equals("c4")) {
            return (next && mastered >= 4 ? "c5" : next ? "c4" : "c3");
        }
        if (level.equals("c5")) {
            return (next && mastered >= 5 ? "c6" : next ? "c5" : "c4");
        }
        if (level.equals("c6")) {
            return (next && mastered >= 6 ? "c7" : next ? "c6" : "c5");
        }
        if (level.equals("c7")) {
            return (next && mastered >= 7 ? "c8" : next ? "c7" : "c6");
        }
        if (level.equals("c8")) {
            return (next && mastered >= 8 ? "c9" : next ? "c8" : "c7");
        }
        if (level.equals("c9")) {
            return (next && mastered >= 9 ? "c10" : next ? "c9" : "c8");
        }
        if (level.equals("c10")) {
            return (next && mastered >= 10 ? "c11" : next ? "c10" : "c9");
        }
        if (level.equals("c11")) {
            return (next && mastered >= 11 ? "c12" : next ? "c11" : "c10");
        }
        if (level.equals("c12")) {
            return (next && mastered >= 12 ? "c13" : next ? "c12" : "c11");
        }
        if (level.equals("c13")) {
            return (next && mastered >= 13 ? "c14" : next ? "c13" : "c12");
        }
        if (level.equals("c14")) {
            return (next && mastered >= 14 ? "c15" : next ? "c14" : "c13");
        }
        if (level.equals("c15")) {
            return (next && mastered >= 15 ? "c16" : next ? "c15" : "c14");
        }
        if (level.equals("c16")) {
            return (next && mastered >= 16 ? "c17" : next ? "c16" : "c15");
        }
        if (level.equals("c17")) {
            return (next && mastered >= 17 ? "c18" : next ? "c17" : "c16");
        }
        if (level.equals("c18")) {
            return (next && mastered >= 18 ? "c19" : next ? "c18" : "c17");
        }
        if (level.equals("c19")) {
            return (next && mastered >= 19 ? "c20" : next ? "c19" : "c18");
        }
        if (level.equals("c20")) {
            return (next ? "c20" : "c19");
        }

        // Reached for "a", "s" or an unknown level on a small step.
        return "b3";
    }

    /**
     * Defaults to 0 when the key is absent; a non-numeric value makes parseInt throw.
     */
    private static int getMasteredChampionshipLevels() {
        String chlevels = getSetting("chlevelsmastered");
        if (chlevels != null) {
            return Integer.parseInt(chlevels);
        } else {
            return 0;
        }
    }

    /**
     * Saves at once, which also persists every other pending change in the table.
     */
    private static void setMasteredChampionshipLevels(int mastered) {
        putSetting("chlevelsmastered", mastered + "");
        saveSettings();
    }

    public static void reapplyTimeLevel() {
        setLevel(timeLevel);
    }

    public static boolean isChampionshipLevel() {
        String level = getLevel();
        return level.startsWith("c");
    }

    public static boolean isMaxChampionshipLevel() {
        String level = getLevel();
        return level.equals("c20");
    }

    public static boolean isOnlineEngineLevel() {
        return getLevel().equals("s");
    }

    /**
     * Moves the current championship level up one and returns true only when the mastered count
     * grows. The number is the digits after 'c'; at c20 or above nothing changes. For example, at
     * c3 with mastered 2: the level becomes c4, best = max(2, 3) = 3 > 2, so 3 is stored and saved
     * and the method returns true. With mastered already 5, it returns false and nothing is saved
     * here.
     */
    public static boolean advanceChessLevel() {
        String level = getLevel();
        if (!level.startsWith("c")) {
            return false;
        }

        int num = Integer.parseInt(level.substring(1));
        if (num >= 20) {
            return false;
        }

        setLevel("c" + (num + 1));

        int mastered = getMasteredChampionshipLevels();
        int best = Math.max(mastered, num);

        if (best > mastered) {
            setMasteredChampionshipLevels(best);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds an engine "go" command for the current level. Each t level gives both sides five
     * moves of n seconds each, so the time is 5 × n × 1000 ms, for example t3 gives 15000.
     */
    public static String getGoCommand() {
        String level = getLevel();

        if (level.equals("t1")) return "go wtime 5000 btime 5000 movestogo 5";
        if (level.equals("t3")) return "go wtime 15000 btime 15000 movestogo 5";
        if (level.equals("t5")) return "go wtime 25000 btime 25000 movestogo 5";
        if (level.equals("t10")) return "go wtime 50000 btime 50000 movestogo 5";
        if (level.equals("t20")) return "go wtime 100000 btime 100000 movestogo 5";
        if (level.equals("t30")) return "go wtime 150000 btime 150000 movestogo 5";
        if (level.equals("t45")) return "go wtime 225000 btime 225000 movestogo 5";
        if (level.equals("t60")) return "go wtime 300000 btime 300000 movestogo 5";

        if (level.startsWith("b")) {
            // The clock values are multiplied by 100 to give milliseconds, so the clock counts in
            // 100 ms units; for example 3000 remaining becomes 300000.
            int wmsecs = ShredderMobile.getGame().clock.whiteRemaining * 100;
            int bmsecs = ShredderMobile.getGame().clock.blackRemaining * 100;
            return "go wtime " + wmsecs + " btime " + bmsecs;
        }

        if (level.equals("c1")) return "go wtime 1000 btime 1000 movestogo 20";
        if (level.equals("c2")) return "go wtime 2500 btime 2500 movestogo 20";
        if (level.equals("c3")) return "go wtime 4000 btime 4000 movestogo 16";
        if (level.equals("c4")) return "go wtime 7000 btime 7000 movestogo 15";
        if (level.equals("c5")) return "go wtime 12000 btime 12000 movestogo 15";
        if (level.equals("c6")) return "go wtime 20000 btime 20000 movestogo 15";
        if (level.equals("c7")) return "go wtime 28000 btime 28000 movestogo 12";
        if (level.equals("c8")) return "go wtime 40000 btime 40000 movestogo 10";
        if (level.equals("c9")) return "go wtime 45000 btime 45000 movestogo 8";
        if (level.equals("c10")) return "go wtime 50000 btime 50000 movestogo 7";
        if (level.equals("c11")) return "go wtime 60000 btime 60000 movestogo 5";
        if (level.equals("c12")) return "go wtime 70000 btime 70000 movestogo 5";
        if (level.equals("c13")) return "go wtime 80000 btime 80000 movestogo 5";
        if (level.equals("c14")) return "go wtime 90000 btime 90000 movestogo 5";
        if (level.equals("c15")) return "go wtime 100000 btime 100000 movestogo 5";
        if (level.equals("c16")) return "go wtime 110000 btime 110000 movestogo 5";
        if (level.equals("c17")) return "go wtime 120000 btime 120000 movestogo 5";
        if (level.equals("c18")) return "go wtime 130000 btime 130000 movestogo 5";
        if (level.equals("c19")) return "go wtime 140000 btime 140000 movestogo 5";
        if (level.equals("c20")) return "go wtime 150000 btime 150000 movestogo 5";

        if (level.equals("a")) return "go infinite";

        // The online level sends no command and returns an empty string; any level not listed
        // above throws.
        if (level.equals("s")) return "";

        throw new RuntimeException("ILLEGAL LEVEL");
    }

    public static boolean getColorHuman() {
        return colorHuman;
    }

    /**
     * Like the other plain setters, this only changes the table; saveSettings must run later for
     * the change to persist.
     */
    public static void setColorHuman(boolean humanColor) {
        colorHuman = humanColor;
        putSetting("ccolorhuman", colorHuman ? "true" : "false");
    }

    /**
     * Every level except "a" counts as timed, including "s".
     */
    public static boolean isTimedLevel() {
        String level = getLevel();
        return !level.equals("a");
    }

    public static boolean getFastKey() {
        return fastKey;
    }

    public static void setFastKey(boolean fast) {
        fastKey = fast;
        putSetting("fastkey", fastKey ? "true" : "false");
    }

    public static String getFastKeyLabel() {
        return Strings.smartEntry + ": " + (getFastKey() ? Strings.on : Strings.off);
    }

    public static boolean getShowLegals() {
        return showLegals;
    }

    public static void toggleShowLegals() {
        showLegals = !showLegals;
        putSetting("showlegals", showLegals ? "true" : "false");
    }

    public static String getShowLegalsLabel() {
        return Strings.legalMoves + ": " + (getShowLegals() ? Strings.on : Strings.off);
    }

    /**
     * The first call generates a code and passes it to setCode, which also resets the coins and
     * saves the table.
     */
    public static String getCode() {
        String code = getSetting("code");
        if (code == null) {
            code = generateCode();
            setCode(code);
        }

        return code;
    }

    /**
     * Resets the coin count to -1, shown as "?", recomputes the validity flag for the new code,
     * then saves the whole table.
     */
    public static void setCode(String newCode) {
        putSetting("code", newCode);
        setCoins(-1);

        codeValid = CodeValidator.isValidKey(newCode);

        saveSettings();
    }

    public static void newCode() {
        String newCode = generateCode();
        setCode(newCode);

        setCoins(-1);

        saveSettings();
    }

    /**
     * -1 means the count is unknown, whether the key was never set or was reset by setCode.
     */
    private static int getCoins() {
        String coins = getSetting("coins");
        if (coins == null) {
            return -1;
        }

        return Integer.parseInt(coins);
    }

    public static void setCoins(int newCoins) {
        putSetting("coins", newCoins + "");
    }

    public static String getCoinsLabel() {
        int coins = getCoins();
        // A negative count is shown as "?".
        return Strings.coins + ": " + (coins >= 0 ? getCoins() + "" : "?");
    }

    public static int getPieces() {
        String piecesPref = getSetting("pieces");
        if (piecesPref == null) return 0;
        return Integer.parseInt(piecesPref);
    }

    /**
     * Flips between 0 and 1: (0 + 1) % 2 = 1 and (1 + 1) % 2 = 0. getPiecesLabel uses this value
     * as an index into Strings.boardStyles.
     */
    public static void togglePieces() {
        int cur = getPieces();
        String newCur = ((cur + 1) % 2) + "";
        putSetting("pieces", newCur);
    }

    public static String getPiecesLabel() {
        return Strings.pieces + ": " + Strings.boardStyles[getPieces()];
    }

    public static boolean getShowCoords() {
        return showCoords;
    }

    public static void toggleCoords() {
        showCoords = !showCoords;
        putSetting("coords", showCoords ? "true" : "false");
    }

    public static String getCoordsLabel() {
        return Strings.coordinates + ": " + (getShowCoords() ? Strings.on : Strings.off);
    }

    private static int getBoard() {
        String boardPref = getSetting("board");
        if (boardPref == null) return 0;
        int num = Integer.parseInt(boardPref);
        return num;
    }

    private static void setBoard(int board) {
        putSetting("board", board + "");
    }

    public static void cycleBoard(boolean up) {
        int cur = getBoard();
        // The table length is added before the ±1 so that stepping down from 0 stays non-negative:
        // 0 + 5 - 1 = 4, then 4 % 5 = 4. Stepping up from 4 gives 4 + 5 + 1 = 10, then 10 % 5 = 0.
        cur += darkSquareColors.length + (up ? 1 : -1);
        setBoard(cur % darkSquareColors.length);
    }

    public static String getBoardLabel() {
        int cur = getBoard();
        // Strings.colorNames is indexed by the same board number as the colour tables.
        return Strings.boardOption + ": " + Strings.colorNames[cur];
    }

    public static int getDarkSquareColor() {
        int cur = getBoard();
        return darkSquareColors[cur];
    }

    public static int getLightSquareColor() {
        int cur = getBoard();
        return lightSquareColors[cur];
    }

    public static int getHighlightColor() {
        int cur = getBoard();
        return highlightColors[cur];
    }

    public static boolean isBigBoard() {
        // Defaults to true when unset.
        String bigBoardPref = getSetting("bigboard");
        return bigBoardPref == null || bigBoardPref.equals("true");
    }

    public static void setBigBoard(boolean val) {
        putSetting("bigboard", val ? "true" : "false");
    }

    public static boolean isWhiteOnBottom() {
        String whiteOnBottomPref = getSetting("whiteonbottom");
        // Defaults to true when unset.
        return whiteOnBottomPref == null || whiteOnBottomPref.equals("true");
    }

    public static void setWhiteOnBottom(boolean val) {
        putSetting("whiteonbottom", val ? "true" : "false");
    }

    /**
     * The set is stored as space-separated indices and reparsed on every call. When the key is
     * missing or empty, including after updateTactics has removed the last index, a new shuffled
     * set is created and saved.
     */
    private static int[] getTacticsSet() {
        String tacticsSetStr = getSetting("tacticsset");

        if (tacticsSetStr == null || tacticsSetStr.length() == 0) {
            int[] tacticsSet = newTacticsSet();
            saveTacticsSet(tacticsSet);
            saveSettings();
            return tacticsSet;
        }

        String[] indices = ChessUtil.split(tacticsSetStr, " ");
        if (indices.length == 0) {
            int[] tacticsSet = newTacticsSet();
            saveTacticsSet(tacticsSet);
            saveSettings();
            return tacticsSet;
        }

        int[] tacticsSet = new int[indices.length];
        for (int i = 0; i < indices.length; ++i) {
            tacticsSet[i] = Integer.parseInt(indices[i]);
        }

        return tacticsSet;
    }

    /**
     * Returns a shuffled set of size 40 when the code is valid, and 8 otherwise.
     */
    public static int[] newTacticsSet() {
        return getCodeValidFlag() ?
            ChessUtil.shuffledIndices(40) :
            ChessUtil.shuffledIndices(8);
    }

    public static void saveTacticsSet(int[] tacticsSet) {
        // The capacity is an estimate of four characters per index. trim removes the trailing
        // space, so an empty array is stored as "".
        StringBuffer tacticsSetStr = new StringBuffer(tacticsSet.length * 4);
        for (int i = 0; i < tacticsSet.length; ++i) {
            tacticsSetStr.append(tacticsSet[i]);
            tacticsSetStr.append(" ");
        }

        putSetting("tacticsset", tacticsSetStr.toString().trim());
        saveSettings();
    }

    public static int getFirstTactic() {
        return getTacticsSet()[0];
    }

    /**
     * In online mode, the slot counter moves cyclically through 0 to 9 ((9 + 1) % 10 = 0), and the
     * solved flag is set for cur, the slot just played, not the new one. In local mode, the first
     * index is removed from the queue.
     */
    public static void updateTactics(boolean solved, boolean advanceOnline) {
        if (advanceOnline) {
            int cur = getCurrentOnline();
            int newCur = (cur + 1) % 10;
            setCurrentOnline(newCur);
            if (solved) setOnlineSolved(cur, true);
            saveSettings();
        } else {
            int[] tacticsSet = getTacticsSet();
            // A one-entry set leaves an empty array, stored as "", which makes the next
            // getTacticsSet build a fresh set.
            int[] rest = new int[tacticsSet.length - 1];
            System.arraycopy(tacticsSet, 1, rest, 0, tacticsSet.length - 1);
            saveTacticsSet(rest);
        }
    }

    /**
     * Does nothing with fewer than ten entries. Otherwise it stores the first ten, each followed
     * by a comma, under a key suffixed with the tactics level, resets that level's solved flags to
     * ten zeros and saves. The current online slot is left unchanged.
     */
    public static void saveOnlineTactics(Vector posFenMovesMoves) {
        if (posFenMovesMoves.size() < 10) {
            return;
        }

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < Math.min(10, posFenMovesMoves.size()); ++i) {
            buf.append((String)posFenMovesMoves.elementAt(i));
            buf.append(",");
        }

        int level = getTacticsLevel();
        putSetting("onlinetacticsbuffer" + level, buf.toString());
        putSetting("onlinetacticssolved" + level, "0000000000");

        saveSettings();
    }

    /**
     * Returns null when the buffer is missing or shorter than two characters, or when splitting or
     * indexing throws, for example for an index out of range.
     */
    public static String getOnlineTactic(int index) {
        try {
            String buf = getSetting("onlinetacticsbuffer" + getTacticsLevel());
            if (buf == null || buf.length() < 2) {
                return null;
            }

            String[] tactics = ChessUtil.split(buf, ",");
            return tactics[index];
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * The flags are stored as ten '0' or '1' characters per tactics level; an absent key means
     * none solved.
     */
    public static boolean[] getOnlineSolved() {
        String buf = getSetting("onlinetacticssolved" + getTacticsLevel());
        if (buf == null) {
            buf = "0000000000";
        }

        boolean[] b = new boolean[10];
        for (int i = 0; i < 10; ++i) {
            b[i] = buf.charAt(i) == '1';
        }
        return b;
    }

    /**
     * Reads all ten flags, changes one, and writes the string back; the caller saves.
     */
    private static void setOnlineSolved(int index, boolean solved) {
        boolean[] b = getOnlineSolved();
        b[index] = solved;

        StringBuffer buf = new StringBuffer(10);
        for (int i = 0; i < b.length; ++i) {
            buf.append(b[i] ? "1" : "0");
        }

        putSetting("onlinetacticssolved" + getTacticsLevel(), buf.toString());
    }

    /**
     * The online slot is stored separately for each tactics level and defaults to 0.
     */
    public static int getCurrentOnline() {
        String cur = getSetting("curronline" + getTacticsLevel());

        if (cur != null) {
            int c = Integer.parseInt(cur);

            return c;
        } else {
            return 0;
        }
    }

    private static void setCurrentOnline(int curr) {
        putSetting("curronline" + getTacticsLevel(), "" + curr);
    }

    /**
     * 0 is easy and 1 is medium; getTacticsLevelLabel treats any other value as hard.
     */
    public static int getTacticsLevel() {
        String level = getSetting("tacticslevel");
        if (level != null) {
            return Integer.parseInt(level);
        } else {
            return 0;
        }
    }

    /**
     * Cycles through 0 to 2. Stepping down adds 2 instead of subtracting 1 so the modulus stays
     * non-negative: 0 gives 2 and 1 gives 0. A new tactics set for the new level is then saved.
     */
    public static void cycleTacticsLevel(boolean up) {
        int cur = getTacticsLevel();
        int newCur = up ? cur + 1 : cur + 2;
        newCur = newCur % 3;
        putSetting("tacticslevel", newCur + "");

        int[] tacticsSet = newTacticsSet();
        saveTacticsSet(tacticsSet);
    }

    public static String getTacticsLevelLabel() {
        String label = Strings.tacticsLevel + ": ";
        int level = getTacticsLevel();
        if (level == 0) {
            return label + Strings.easy;
        } else if (level == 1) {
            return label + Strings.medium;
        } else {
            return label + Strings.hard;
        }
    }

    /**
     * Appends random numbers below 99 (one or two digits each) until the length exceeds 16, then
     * cuts the string to exactly 16 characters. The id is put in the table but not saved.
     */
    public static void generateGameId() {
        gameId = "";
        while (gameId.length() <= 16) {
            gameId = gameId + ChessUtil.randomBelow(99);
        }

        gameId = gameId.substring(0, 16);
        putSetting("gameid", gameId);
    }

    public static void setSoundVolume(int vol) {
        soundVolume = vol;
        putSetting("soundvolume", vol + "");
    }

    /**
     * Returns the stepped value without storing it; the caller is expected to pass it to
     * setSoundVolume. It is clamped to the range 0 to 100, so 90 up gives 100 and 10 down gives 0.
     */
    public static int adjustSoundVolume(boolean up) {
        int cur = soundVolume;
        if (up) {
            return cur + 20 <= 100 ?
                cur + 20 : 100;
        } else {
            return cur - 20 >= 0 ?
                cur - 20 : 0;
        }
    }

    public static String getSoundVolumeLabel() {
        return Strings.volume + ": " + soundVolume;
    }

    public static int getOnlineLevel() {
        String level = getSetting("onlinelevel");
        if (level != null) {
            return Integer.parseInt(level);
        } else {
            return 0;
        }
    }

    /**
     * Adding 3 before the modulus keeps stepping down in range: 0 down gives -1 + 3 = 2, then 2 %
     * 3 = 2.
     */
    public static void cycleOnlineLevel(boolean up) {
        int cur = getOnlineLevel();
        int newGamesPerState = cur + (up ? 1 : -1);
        newGamesPerState = (newGamesPerState + 3) % 3;
        putSetting("onlinelevel", newGamesPerState + "");
    }

    public static String getOnlineLevelName() {
        int onlineLevel = getOnlineLevel();

        if (onlineLevel == 1) {
            return "medium";
        } else if (onlineLevel == 2) {
            return "long";
        } else {
            return "short";
        }
    }

    /**
     * Labels map 0 to three seconds, 1 to ten seconds and 2 to thirty seconds; any other value
     * gets the three-second label.
     */
    public static String getOnlineLevelLabel() {
        int onlineLevel = getOnlineLevel();

        String label = Strings.onlineLevel + ": ";
        if (onlineLevel == 2) {
            label += Strings.thirtySecs;
        } else if (onlineLevel == 1) {
            label += Strings.tenSecs;
        } else {
            label += Strings.threeSecs;
        }

        return label;
    }

    public static int getOnlineMpv() {
        String mpv = getSetting("onlinempv");
        if (mpv != null) {
            return Integer.parseInt(mpv);
        }
        return 2;
    }

    /**
     * Cycles through 1 to 3 and defaults to 2: 3 up gives 4, which becomes 1, and 1 down gives 0,
     * which becomes 3.
     */
    public static void cycleOnlineMpv(boolean up) {
        int cur = getOnlineMpv();
        int mpv = cur + (up ? 1 : -1);
        if (mpv == 0) mpv = 3;
        if (mpv == 4) mpv = 1;
        putSetting("onlinempv", mpv + "");
    }

    public static String getEmail() {
        String email = getSetting("email");
        return email != null ? email : "";
    }

    public static void setEmail(String email) {
        putSetting("email", email);
        saveSettings();
    }

    public static boolean usePostMethod() {
        String method = getSetting("netmethod");
        // Defaults to post when unset; the stored values are "post" and "get".
        return method != null ? method.equals("post") : true;
    }

    public static void setUsePostMethod(boolean flag) {
        putSetting("netmethod", flag ? "post" : "get");
        saveSettings();
    }

    public static String getNetMethodLabel() {
        return usePostMethod() ? Strings.protocolStandard : Strings.protocolAlternative;
    }

    public static String getLanguage() {
        String language = getSetting("language");
        return language != null ? language : "en";
    }

    public static void setLanguage(String language) {
        putSetting("language", language);
        saveSettings();
    }

    /**
     * The current language must appear in Strings.languages, or this search runs past the end and
     * throws. The neighbour is returned with wrap-around and is not stored; setLanguage does that.
     */
    public static String cycleLanguage(boolean up) {
        String cur = getLanguage();
        int i;
        for (i = 0; !Strings.languages[i].equals(cur); ++i);

        if (up) {
            return Strings.languages[(i + 1) % Strings.languages.length];
        } else {
            return Strings.languages[(i + Strings.languages.length - 1) % Strings.languages.length];
        }
    }

    public static String getLanguageLabel() {
        return Strings.language + ": " + getLanguage();
    }

    /**
     * The stored value is milliseconds since the epoch; it is converted to whole hours and
     * defaults to 0 when absent.
     */
    private static long getFirstTimeHours() {
        String firstTime = getSetting("firsttime");
        if (firstTime != null) {
            return Long.parseLong(firstTime) / (1000 * 3600);
        } else {
            return 0;
        }
    }

    /**
     * Clamped to 0 if the device clock reads earlier than the recorded first run.
     */
    private static int getHoursSinceFirstTime() {
        long hours = System.currentTimeMillis() / (1000 * 3600);
        int hoursSinceFirstTime = (int)(hours - getFirstTimeHours());
        return Math.max(hoursSinceFirstTime, 0);
    }

    private static void recordFirstTime() {
        long firstTime = System.currentTimeMillis();
        putSetting("firsttime", firstTime + "");
        saveSettings();
    }

    /**
     * Counts down a 72-hour period from the first run. Once "perover" is set, it returns -1. For
     * example, 80 hours after the first run, remaining is -8: this marks the period over, saves,
     * and still returns -8 on this call, while later calls return -1.
     */
    public static int getPerOverRemaining() {
        if (isPerOver()) return -1;

        final int PERIOD_HOURS = 72;
        int remaining = PERIOD_HOURS - getHoursSinceFirstTime();

        if (remaining < 0 || remaining > PERIOD_HOURS) {
            setPerOver();
        }

        return remaining;
    }

    public static boolean getCodeValidFlag() {
        return codeValid;
    }

    private static boolean isPerOver() {
        String perOver = getSetting("perover");
        if (perOver == null) {
            return false;
        } else {
            return perOver.equals("true");
        }
    }

    public static void setPerOver() {
        putSetting("perover", "true");
        saveSettings();
    }

    /**
     * Nulls are stored as "". The getters below treat a value of length one or less as absent and
     * return null.
     */
    public static void setPosition(String posFen, String moves) {
        putSetting("posfen", posFen != null ? posFen : "");
        putSetting("posmoves", moves != null ? moves : "");
    }

    public static String getPosFen() {
        String fen = getSetting("posfen");
        if (fen == null || fen.length() <= 1) {
            fen = null;
        }
        return fen;
    }

    public static String getPosMoves() {
        String moves = getSetting("posmoves");
        if (moves == null || moves.length() <= 1) {
            moves = null;
        }
        return moves;
    }

    public static void setStartDuration(long startDuration) {
        putSetting("startduration", startDuration + "");
    }

    /**
     * Defaults to 12 * 1000 = 12000 when no value is stored.
     */
    public static long getStartDuration() {
        String duration = getSetting("startduration");
        if (duration == null) {
            return 12 * 1000;
        } else {
            return Long.parseLong(duration);
        }
    }

    // a letter, eight random numbers, a checksum over them and one more random number
    private static String generateCode() {
        // The result has the form "X-n1-n2-n3-n4-n5-n6-n7-n8-c-r", with each n and r taken from
        // randomBelow(100).
        StringBuffer codeBuffer = new StringBuffer();
        codeBuffer.append(SquareNames.names[3].charAt(0));
        codeBuffer.append("-");

        int checksum = 38;
        for (int i = 0; i < 8; ++i) {
            int num = ChessUtil.randomBelow(100);
            codeBuffer.append(num + "-");
            // The checksum XORs each number into the seed 38. Each value is below 128, so the
            // result stays below 128.
            checksum ^= num;
        }

        // For example, a checksum of 45 gives (45 × 3 + 2) % 100 = 37, so this field is always
        // between 0 and 99.
        codeBuffer.append((checksum * 3 + 2) % 100);

        codeBuffer.append("-" + ChessUtil.randomBelow(100));

        return codeBuffer.toString();
    }

    static {
        // Static initializers run in textual order, so this block runs after every field
        // initializer above, including the font loads, and lays out "AX" once with menuItemFont.
        menuItemFont.createText("AX");
    }
}
