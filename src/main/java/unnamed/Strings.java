/*
 * Holds user-visible texts as public static Strings and String arrays and fills them from one of
 * two hard-coded language tables. Class initialization runs selectLanguage, which reads a language
 * code from GameSettings and runs either the German or the English loader. Each loader assigns the
 * fields directly, so readers just access Strings.x once the class is loaded. Calling
 * selectLanguage again overwrites the fields in place. Code that reads a field after that call
 * sees the new language, while references taken earlier keep the old text.
 */
package unnamed;

public final class Strings {

	/**
	 * selectLanguage itself only tests for "de", so the order and contents here have no effect on
	 * which loader runs. The array is initialized before the static block runs because static
	 * initializers execute in textual order.
	 */
	public static String[] languages = { "en", "de", };

    /**
     * From here on the fields have no initializer, so each stays null until a loader assigns it.
     * It also means no initializer runs after the static block and overwrites the loaded values.
     * Adding "= something" to a field declared after that block would reset it.
     */
    public static String whiteInitial;
    /**
     * The black initial is the letter that differs between the languages: "B" in English and "S"
     * in German.
     */
    public static String blackInitial;
    public static String white;
    public static String black;
    public static String both;

    public static String none;
    public static String menu;
    public static String ok;
    public static String cancel;
    /**
     * quit and quitGame hold the same text in both languages, as do board and boardOption. They
     * are kept as separate fields, so either can be relabelled without touching the other.
     */
    public static String quit;
    public static String board;
    public static String delete;
    
    public static String mainMenu;
    public static String newGame;
    public static String quitGame;
    /**
     * In English this reads like licenseKeyTitle, but the German loader gives it a different word,
     * so the two fields are not interchangeable.
     */
    public static String registerLabel;
    public static String settings;
    public static String volume;
    public static String pieces;
    public static String boardOption;
    public static String language;
    public static String smartEntry;
    public static String coordinates;
    public static String legalMoves;
    public static String level;
    public static String blitz;
    public static String secsPerMove;
    public static String analysisInfinite;
    public static String championship;
    /**
     * In both languages the text starts with the unit letter and has no leading space. A number
     * placed right before it, for example 5, therefore reads "5s / move".
     */
    public static String perMoveSuffix;

    /**
     * Several labels come in pairs with identical text in both loaders, such as
     * onlineEngine/onlineEngineMenu, onlineBook/onlineBookAction and onlineEgtb/onlineEgtbAction.
     * Each member of a pair is still assigned on its own.
     */
    public static String onlineEngine;
    public static String online;
	public static String onlineBook;
	public static String onlineEgtb;
	public static String onlineEngineMenu;
	public static String emailGame;
	public static String setupPosition;
	public static String protocolAlternative;
	public static String protocolStandard;
	public static String myAccount;
	public static String requestBalance;
	public static String enterCoinsCode;
	
	public static String help;
	/**
	 * Each loader replaces this with a nine-page array. Every page begins with a heading line that
	 * ends in a colon and a newline, and the English and German pages cover the same topics in the
	 * same order.
	 */
	public static String[] helpTexts;

	public static String aboutTitle;
	
	public static String onlineBookAction;
	public static String onlineEgtbAction;
	public static String askOnlineEngine;
	public static String playMove;
	/**
	 * nps is the same lowercase abbreviation in both languages, unlike the other engine-output
	 * labels around it.
	 */
	public static String nodes;
	public static String nps;
	public static String depth;
	public static String score;
	public static String winIn;
	public static String lossIn;
	public static String draw;
	public static String elo;
	public static String perf;
	public static String year;
	/**
	 * One-letter result abbreviations: W, L and D in English, and G, V and R in German. The
	 * English winShort equals whiteInitial ("W") but is a separate field, so either can change
	 * alone.
	 */
	public static String winShort;
	public static String lossShort;
	public static String drawShort;
	
	public static String move;
	public static String value;
	public static String probability;
	public static String number;
	public static String notFound;

	public static String nextMenu;
	public static String next;
	
	/**
	 * Both values are lowercase in both languages.
	 */
	public static String on;
	public static String off;
	
	/**
	 * The help pages spell this key out as literal text inside their strings, so changing goStop
	 * does not update the help.
	 */
	public static String goStop;

	/**
	 * Each loader gives this 13 entries: entries 0, 6 and 12 are empty, and entries 1 to 5 repeat
	 * as 7 to 11. A lookup in either half of the range therefore yields the same letter. Both
	 * loaders must keep this length and order so an index means the same entry in either language.
	 */
	public static String pieceLetters[];
	/**
	 * colorNames and boardStyles are parallel across the two loaders: index 0 holds the same
	 * colour or style in both, so the order must match. colorNames has five entries and
	 * boardStyles two.
	 */
	public static String colorNames[];
	public static String boardStyles[];
	
	/**
	 * Built from literal pieces joined with newlines. Blank lines come from doubled \n.
	 */
	public static String aboutText;
	
	/**
	 * coinsCodePrompt is a dialog title, and coinsInfo is multi-line body text that uses embedded
	 * \n.
	 */
	public static String coins;
	public static String coinsCodePrompt;
	public static String coinsInfo;

	public static String licenseKeyTitle;
	/**
	 * licenseInfo and demoExpired both end with the same request to enter the key. demoExpired
	 * adds a first line and keeps the \n\n paragraph break.
	 */
	public static String licenseInfo;
	public static String demoExpired;

	public static String sendGameAsEmail;
	public static String emailPrompt;

	public static String fullVersion;
	public static String limitedDemoVersion;
	/**
	 * daysLeft has no number of its own. A count has to be supplied alongside it wherever it is
	 * shown.
	 */
	public static String daysLeft;
	public static String testPeriodExpired;
	
	public static String tactics;
	public static String tacticsOnline;
	public static String tacticsLocal;
	
	/**
	 * easy, medium and hard are plain difficulty labels, with a separate tacticsLevel heading.
	 */
	public static String tacticsLevel;
	public static String easy;
	public static String medium;
	public static String hard;
	
	/**
	 * These two messages use \n\n to split a statement from a suggestion, so a dialog shows them
	 * as two paragraphs.
	 */
	public static String noExercisesMessage;
	public static String allSolvedMessage;
	
	public static String pleaseWait;
	public static String message;
	
	public static String notEnoughCoinsMessage;
	public static String notEnoughCoinsFullMessage;
	
	/**
	 * These labels carry their numbers as text: 30, 10 and 3 with a language-specific unit. No
	 * numeric value is stored alongside them.
	 */
	public static String thirtySecs;
	public static String tenSecs;
	public static String threeSecs;

	public static String onlineLevel;
	public static String onlineVariants;
	
	/**
	 * Each of these ends with a separate paragraph after \n\n, in the same layout as the coin
	 * messages.
	 */
	public static String fullVersionOnlyMessage;
	public static String onlineAnalysisFullMessage;
	public static String setupOnlineFullMessage;

	public static String hint;
	
	public static String version;

	public static String registrationComplete;
	public static String thankYouMessage;
	public static String getPriceInfo;

	/**
	 * Refusal texts for championship mode. setupNotAllowedMessage is one of them, along with the
	 * take-back and engine messages further down.
	 */
	public static String setupNotAllowedMessage;

	public static String nextLevelMessage;
	public static String allChampionshipMessage;

	public static String now;
	public static String later;
	public static String noMainlineDemo;
	
	public static String noMovesMessage;
	
	public static String startClearHint;

	/**
	 * Game-state labels. The three draw texts each start with the same prefix word followed by a
	 * colon.
	 */
	public static String check;
	public static String checkmate;
	public static String stalemate;
	public static String drawThreefold;
	public static String drawFiftyMove;
	public static String drawInsufficient;

	public static String solved;
	public static String failedTryAgain;

	/**
	 * Several of these contain a \n at a fixed point, so the line break is decided here, not by
	 * the caller.
	 */
	public static String noTakebacksMessage;
	public static String noEngineInfoMessage;
	public static String noEngineHelpMessage;

	/**
	 * Kept separate from the addresses written inside longer messages, so changing this value does
	 * not update them.
	 */
	public static String websiteUrl;
	public static String startChampionshipQuestion;
	public static String tooManyPiecesMessage;
	public static String demoRestrictedMessage;

	/**
	 * Side-to-move labels. German sets them with escaped umlauts, like the rest of its text.
	 */
	public static String whiteToMove;
	public static String blackToMove;
	
	static {
		// Runs during class initialization, so the first access to any Strings member triggers
		// GameSettings.getLanguage() and fills the fields before the value is returned.
		selectLanguage();
	}

	/**
	 * The method can be called again at any time. It picks a loader and lets that loader reassign
	 * the fields, and a field the chosen loader does not set keeps its earlier value.
	 */
	public static void selectLanguage() {
		String language = GameSettings.getLanguage();
		// equals is called on the returned value, so getLanguage must not return null here. The
		// test is case-sensitive: "de" selects German, while "DE", "en" or any other code falls
		// through to English.
		if (language.equals("de")) {
			loadGerman();

		} else {
			loadEnglish();
		}
	}

	/**
	 * Arrays are created as new instances on each call. A caller that kept a reference to an
	 * earlier array still holds the previous language.
	 */
	private static void loadEnglish() {
		whiteInitial = "W";
		blackInitial = "B";
		white = "White";
		black = "Black";
		both = "Both";
		none = "None";
		menu = "Menu";
		ok = "OK";
		cancel = "Cancel";
		quit = "Quit";
		board = "Board";
		delete = "Delete";
		mainMenu = "Main Menu";
		newGame = "New Game";
		quitGame = "Quit";
		registerLabel = "Enter License Key";
		settings = "Settings";
		volume = "Volume";
		pieces = "Pieces";
		boardOption = "Board";
		language = "Language";
		smartEntry = "Smart Entry";
		coordinates = "Coordinates";
		legalMoves = "Legal Moves";
		level = "Level";
		blitz = "Blitz";
		secsPerMove = "Secs per move";
		analysisInfinite = "Analysis (infinite)";
		championship = "Championship";
		perMoveSuffix = "s / move";

		onlineEngine = "Online Engine";
		myAccount = "My Account";
		requestBalance = "Request Balance";
		enterCoinsCode = "Enter Coins Code";

		online = "Online";
		onlineBook = "Online Book";
		onlineEgtb = "Online EGTB";
		onlineEngineMenu = "Online Engine";
		emailGame = "Email Game";
		// Both protocol labels share the same prefix word and colon, which keeps them aligned when
		// shown as one choice.
		protocolStandard = "Protocol: Standard";
		protocolAlternative = "Protocol: Alternative";
		setupPosition = "Setup Position";

		onlineBookAction = "Online Book";
		onlineEgtbAction = "Online EGTB";
		askOnlineEngine = "Ask Online Engine";
		playMove = "Play Move";
		nodes = "Nodes";
		nps = "nps";
		depth = "Depth";
		score = "Score";
		winIn = "Win in";
		lossIn = "Loss in";
		draw = "Draw";
		elo = "Elo";
		perf = "Perf";
		year = "Year";
		winShort = "W";
		lossShort = "L";
		drawShort = "D";
		
		move = "Move";
		value = "Value";
		probability = "Prob.";
		number = "Number";
		notFound = "Not found";

		nextMenu = "Next Menu";
		next = "Next";
		
		on = "on";
		off = "off";
		
		goStop = "Go/Stop";
		
		// The empty entries at 0, 6 and 12 show no letter for those indices.
		pieceLetters = new String[] { "",
				"K", "Q", "R", "B", "N", "",
				"K", "Q", "R", "B", "N", "" };

		colorNames = new String[] { "blue", "brown", "gray", "green", "red" };
		boardStyles = new String[] { "Alpha", "Wood" };

		// The English and German about texts differ only in their final line.
		aboutText = "Shredder Mobile\n\n" +
					"Sam Porter\n" +
					"Lee Hartmann\n\n" +
					"(c) 2007\n\nwww.boardgame-app.example";
		
		help = "Help";
		// Nine pages. The key numbers named here (1, 3, 0, 7, 9) are plain text, so nothing in
		// this class ties them to actual key handling.
		helpTexts = new String[] { 
				"Playing games:\n" +
					"To play a game against Shredder Mobile simply select <New Game> from the menu. To play with the black pieces or to switch sides press <Go/Stop>. " +
					"Use the navigation key to enter a move and <7> to flip the board. Press <9> to get a hint.",
				 	"Playing levels:\n" +
						"The longer Shredder Mobile thinks the better he plays. Set the average time per move or the total time per game. <Online Engine> lets you play " +
						"against Shredder 10 on our servers. There are 20 levels to master in championship mode. Win a game to advance to the next level.",
				 	"Analysis Mode:\n" +
						"Shredder won\u2019t execute a move in this level. He will start/stop analysing a given position when you press the <Go/Stop> key. Switch to " +
						"the small board by pressing <0> to see Shredder\u2019s output.",
				 	"Tactics:\n" +
				 		"Solve one of the 120 built in chess puzzles or download new positions from our server. You will get 10 new positions " +
						"with the selected difficulty per download.",
					"Coins:\n" +
						"Use your Coins to access our servers with huge opening and endgame databases. Use the Shredder 10 engine running on a fast server " +
						"for analysing or playing games. You can get new Coins at www.boardgame-app.example and activate them with <Enter Coins Code>.",
					"Email Game:\n" +
						"Send your games played with Shredder Mobile in PGN format to any email address.",
					"Online Access:\n" +
						"If you have problems with online access in Shredder Mobile please try to use " +
						"the alternative protocol setting in the Online menu.",
					"Enter License Key:\n" +
						"You can test a free slightly limited demo version of Shredder Mobile. A license code to unlock the full version is available at " +
						"www.boardgame-app.example and can be entered at <Enter License Key>.",
					"Short Cuts:\n" +
						"<1> Takeback\n" +
						"<3> Forward\n" +
						"<0> Board Size\n" +
						"<7> Turn Board\n" +
						"<9> Hint"
				};
		// Names the * and # keys literally. The German version changes only the second word.
		startClearHint = "<*> Start, <#> Clear";
		
		coins = "Coins";
		coinsCodePrompt = "Enter Coins Code";
		coinsInfo = "You can get more Coins at www.boardgame-app.example.\nPlease enter the code.";
		
		licenseKeyTitle = "Enter License Key";
		licenseInfo = "You can get your license for Shredder Mobile at www.boardgame-app.example.\n\n" +
					  "Please enter the license key.";
		// A first line, then two \n\n paragraph breaks, giving three visible blocks.
		demoExpired = "Demo period has expired.\n" +
			   		  "You can get your license at www.boardgame-app.example.\n\n" +
			   		  "Please enter the license key.";
		
		sendGameAsEmail = "Send Game as Email";
		// Refers to the 0 key by number, as literal text.
		emailPrompt = "Please enter the email address below. Special characters can be entered using the 0 key.";
		
		aboutTitle = "About";
		
		fullVersion = "Full Version";
		
		limitedDemoVersion = "LIMITED DEMO VERSION";
		daysLeft = "days left";
		
		testPeriodExpired = "Test period expired";
		
		tactics = "Tactics";
		tacticsOnline = "Tactics Online";
		tacticsLocal = "Tactics Local";
		
		tacticsLevel = "Tactics Level";
		easy = "Easy";
		medium = "Medium";
		hard = "Hard";
		
		// The two messages are meant to be shown alone. Each separates its statement from its
		// advice with \n\n.
		noExercisesMessage = "There are no excercises for this level available.\n\nPlease download new positions.";
		allSolvedMessage = "You already solved all downloaded excercises.\n\nYou can downloading new positions.";
		
		pleaseWait = "Please Wait";
		message = "Message";
		
		notEnoughCoinsMessage = "Sorry, you do not have enough coins left.\n\nVisit www.boardgame-app.example to get new coins.";
		notEnoughCoinsFullMessage = "Sorry, you do not have enough coins left.\n\nVisit www.boardgame-app.example to get the full version of Shredder Mobile.";
		
		// These numbers appear only in display text and are not parsed from here.
		thirtySecs = "30 secs";
		tenSecs = "10 secs";
		threeSecs = "3 secs";

		onlineLevel = "Online Level";
		onlineVariants = "Online Variants";
		
		fullVersionOnlyMessage = "Sorry, this feature is only available in the full version.\n\n" +
								 "Visit www.boardgame-app.example to buy Shredder Mobile.";
		// Names the 10 and 30 second choices as literal text, matching tenSecs and thirtySecs only
		// by wording.
		onlineAnalysisFullMessage = "Sorry, 10 and 30 secs online analysis is only available in the full version.\n\n" +
									"Visit www.boardgame-app.example to buy Shredder Mobile.";
		setupOnlineFullMessage = "Sorry, the Online Engine for setup positions is only available in the full version.\n\n" +
				 				 "Visit www.boardgame-app.example to buy Shredder Mobile.";
		hint = "Hint";
		version = "Version";
		
		registrationComplete = "Registration complete";
		thankYouMessage = "Thank you for purchasing Shredder Mobile. You are now using the full version.";
		
		getPriceInfo = "Get Price Info";

		setupNotAllowedMessage = "Setup is not allowed in Championship levels.";

		nextLevelMessage = "Well done.\nThe next level is now available.";
		allChampionshipMessage = "Congratulations.\nYou mastered all Championship levels!";

		now = "Now";
		later = "Later";
		
		noMainlineDemo = "No Mainline - DEMO VERSION";
		noMovesMessage = "No moves available.";
	
		check = "Check";
		checkmate = "Checkmate";
		stalemate = "Stalemate";
		// All three draw texts start with "Draw:" so they line up with each other. The German
		// loader follows the same pattern with its own prefix.
		drawThreefold = "Draw: Threefold repitition";
		drawFiftyMove = "Draw: 50 moves rule";
		drawInsufficient = "Draw: Insuff. material";
		
		solved = "Solved!";
		failedTryAgain = "Failed. Try again.";
		
		noTakebacksMessage = "No take backs in\nChampionship game.";
		noEngineInfoMessage = "No engine info in Championship game.";
		noEngineHelpMessage = "No engine help in\nChampionship game.";
		
		websiteUrl = "www.boardgame-app.example";
		startChampionshipQuestion = "Start new Championship game?";
		// The six-piece limit appears here only as text. This class applies no such limit.
		tooManyPiecesMessage = "Too many pieces. Endgame databases can only be used with 6 or less pieces.";
		demoRestrictedMessage = "The demo version of Shredder Mobile is restricted to a small number of training positions.\n\n" +
								"Visit www.boardgame-app.example to buy the full version of Shredder Mobile.";
			
		whiteToMove = "White to move";
		blackToMove = "Black to move";
	}

	private static void loadGerman() {
		whiteInitial = "W";
		// Differs from the English "B", so code that prints this initial gets a language-dependent
		// letter.
		blackInitial = "S";
		white = "Wei\u00df";
		black = "Schwarz";
		both = "Beide";
		none = "Keiner";
		menu = "Men\u00fc";
		ok = "OK";
		cancel = "Abbrechen";
		quit = "Beenden";
		// Shorter than the English label of the same field, while licenseKeyTitle keeps the longer
		// wording.
		registerLabel = "Registrieren";
		board = "Brett";
		delete = "L\u00f6schen";
		mainMenu = "Hauptmen\u00fc";
		newGame = "Neues Spiel";
		quitGame = "Beenden";
		settings = "Einstellungen";
		volume = "Lautst\u00e4rke";
		boardOption = "Brett";
		pieces = "Figuren";
		language = "Sprache";
		smartEntry = "Schnelleingabe";
		coordinates = "Koordinaten";
		legalMoves = "Legale Z\u00fcge";
		level = "Spielstufe";
		blitz = "Blitz";
		secsPerMove = "Sek. pro Zug";
		analysisInfinite = "Analyse (unendlich)";
		championship = "Meisterschaft";
		// Starts with the unit letter and no leading space, the same as the English suffix, so
		// both behave alike when a number is placed in front.
		perMoveSuffix = "s / Zug";

		onlineEngine = "Online Engine";
		
		online = "Online";
		onlineBook = "Online Buch";
		onlineEgtb = "Online EGTB";
		onlineEngineMenu = "Online Engine";
		emailGame = "Email Notation";
		protocolStandard = "Protokoll: Standard";
		protocolAlternative = "Protokoll: Alternativ";
		setupPosition = "Stellung eingeben";
		
		myAccount = "Mein Konto";
		requestBalance = "Kontostand abrufen";
		enterCoinsCode = "Coins Konto aufladen";

		onlineBookAction = "Online Buch";
		onlineEgtbAction = "Online EGTB";
		askOnlineEngine = "Frage Online Engine";
		playMove = "Zug spielen";
		nodes = "Knoten";
		nps = "nps";
		depth = "Tiefe";
		score = "Bewertung";
		winIn = "Gewinn in";
		lossIn = "Verlust in";
		draw = "Remis";
		elo = "Elo";
		perf = "Perf";
		year = "Jahr";
		winShort = "G";
		lossShort = "V";
		drawShort = "R";
		
		move = "Zug";
		value = "Wert";
		probability = "Wahr.";
		number = "Anzahl";
		notFound = "Unbekannt";

		nextMenu = "N\u00e4chstes";
		next = "Weiter";
		
		on = "ein";
		off = "aus";
		
		goStop = "Start/Stopp";
		
		// Uses different letters from English but keeps the same 13 positions and empty slots, so
		// an index means the same entry in either language.
		pieceLetters = new String[] { "",
				"K", "D", "T", "L", "S", "",
				"K", "D", "T", "L", "S", "" };

		// Order matches the English colour list entry for entry. The escaped ü keeps the source
		// ASCII.
		colorNames = new String[] { "blau", "braun", "grau", "gr\u00fcn", "rot" };
		boardStyles = new String[] { "Alpha", "Holz" };	

		aboutText = "Shredder Mobile\n\n" +
					"Sam Porter\n" +
					"Lee Hartmann\n\n" +
					"(c) 2007\n\nwww.boardgame-app-de.example";

		help = "Hilfe";
		// Nine pages in the same order as the English help. The key names inside the text are
		// written out literally in German.
		helpTexts = new String[] { 
				"Partien spielen:\n" +
						"Mit <Neues Spiel> k\u00f6nnen Sie eine Partie gegen Shredder Mobile starten. Um mit Schwarz zu spielen oder die Seite zu wechseln dr\u00fccken Sie <Go/Stopp>. " +
						"Z\u00fcge k\u00f6nnen mit dem Cursor eingegeben werden, mit <7> wird das Brett gedreht. Mit <9> gibt es einen Zugvorschlag.",
					"Spielstufen:\n" +
						"Shredder Mobile spielt besser je l\u00e4nger er \u00fcberlegt. Sie k\u00f6nnen die durchschnittliche Zeit pro Zug oder die Gesamtzeit pro Partie einstellen. " +
						"Mit <Online Engine> spielen Sie gegen Shredder 10 auf unseren Servern. Im Meisterschaftsmodus gilt es 20 Stufen zu schlagen.",
				 	"Analysestufe:\n" +
				 		"In der Analysestufe f\u00fchrt Shredder keinen Zug aus. Er analysiert die aktuelle Stellung, wenn Sie <Go/Stopp> dr\u00fccken. <0> verkleinert das Brett um " +
						"Shredders Ausgaben zu sehen.",
				 	"Taktikaufgaben:\n" +
				 		"L\u00f6sen Sie eine der 120 mitgelieferten Schachprobleme oder laden Sie neue Aufgaben von unserem Server. Pro Download gibt es 10 neue Stellungen mit der eingestellten Schwierigkeit.",
				 	"Coins:\n" +
						"Mit Ihren Coins k\u00f6nnen Sie auf unsere gro\u00dfen Er\u00f6ffnungs- und Endspieldatenbanken zugreifen und Shredder 10 auf einem schnellen Server zum Analysieren und Spielen nutzen. " +
						"Mehr Coins gibt es auf www.boardgame-app-de.example, die Sie dann mit <Coins Konto aufladen> aktivieren.",
					
					"Email Notation:\n" +
						"Schicken Sie Ihre mit Shredder Mobile gespielten Partien im PGN-Format an jede beliebige Emailadresse.",
					"Onlinezugang:\n" +
						"Falls Sie Probleme mit dem Onlinezugang in Shredder Mobile haben, probieren Sie bitte " +
						"die alternative Protokolleinstellung im Online-Men\u00fc.",
					"Registrieren:\n" +
						"Sie k\u00f6nnen eine leicht eingeschr\u00e4nkte Demoversion von Shredder Mobile testen. Einen Lizenzschl\u00fcssel, um die Vollversion freizuschalten, " +
						"gibt es auf www.boardgame-app-de.example. Bei <Registrieren> kann dieser Schl\u00fcssel eingegeben werden.",
					"Tastaturbefehle:\n" +
						"<1> Zug zur\u00fccknehmen\n" +
						"<3> Zug vorspielen\n" +
						"<0> Brettgr\u00f6\u00dfe\n" +
						"<7> Brett drehen \n" +
						"<9> Zugvorschlag" };
		startClearHint = "<*> Start, <#> Leer";
		
		coins = "Coins";
		coinsCodePrompt = "Coins Code eingeben";
		coinsInfo = "Sie k\u00f6nnen neue Coins auf www.boardgame-app.example bekommen.\nSie Bitte geben Sie den Code ein.";
		
		licenseKeyTitle = "Lizenzschl\u00fcssel eingeben";
		licenseInfo = "Eine Lizenz k\u00f6nnen Sie auf www.boardgame-app-de.example kaufen.\n\n" +
					  "Bitte geben Sie den Lizenzschl\u00fcssel ein.";
		demoExpired = "Die Testzeit ist abgelaufen.\n" +
					  "Eine Lizenz k\u00f6nnen Sie auf www.boardgame-app-de.example kaufen.\n\n" +
				      "Bitte geben Sie den Lizenzschl\u00fcssel ein.";
								
		sendGameAsEmail = "Partie mailen";
		emailPrompt = "Bitte die Emailadresse eingeben. Sonderzeichen sind auf der Taste 0.";
		
		aboutTitle = "Programminfo";
		
		fullVersion = "Vollversion";
		
		// Written in capitals with an escaped Ä, the same as the uppercase English version.
		limitedDemoVersion = "EINGESCHR\u00c4NKTE DEMO";
		daysLeft = "Tage \u00fcbrig";
		
		testPeriodExpired = "Testperiode abgelaufen";
		
		tactics = "Taktikaufgaben";
		tacticsOnline = "Taktik Online";
		tacticsLocal = "Taktik Local";
		
		tacticsLevel = "Taktik Level";
		easy = "Leicht";
		medium = "Mittel";
		hard = "Schwer";
		
		noExercisesMessage = "Es sind keine heruntergeladenen Aufgaben f\u00fcr " +
							 "diese Spielst\u00e4rke verf\u00fcgbar.\n\nBitte laden Sie neue Stellungen herunter.";
		allSolvedMessage = "Sie haben bereits alle heruntergeladenen Aufgaben gel\u00f6st.\n\n" +
						   "Sie k\u00f6nnen weitere Stellungen herunterladen.";
		
		pleaseWait = "Bitte warten";
		message = "Nachricht";
		
		notEnoughCoinsMessage = "Sie haben leider nicht mehr genug Coins.\n\nNeue Coins bekommen Sie auf www.boardgame-app-de.example";
		notEnoughCoinsFullMessage = "Sie haben leider nicht mehr genug Coins.\n\nDie Vollversion von Shredder Mobile ist auf www.boardgame-app-de.example erh\u00e4ltlich.";
		
		thirtySecs = "30 Sek.";
		tenSecs = "10 Sek.";
		threeSecs = "3 Sek.";

		onlineLevel = "Online Level";
		onlineVariants = "Online Varianten";
		
		
		fullVersionOnlyMessage = "Diese Funktion steht nur in der Vollversion zur Verf\u00fcgung.\n\n" +
								 "Bitte besuchen Sie www.boardgame-app-de.example um Shredder Mobile zu kaufen.";
		onlineAnalysisFullMessage = "10 und 30 Sek. Online Analysen sind nur in der Vollversion m\u00f6glich.\n\n" +
									"Bitte besuchen Sie www.boardgame-app-de.example um Shredder Mobile zu kaufen.";
		setupOnlineFullMessage = "Online Analysen f\u00fcr aufgebaute Stellungen sind nur in der Vollversion m\u00f6glich.\n\n" +
				 				 "Bitte besuchen Sie www.boardgame-app-de.example um Shredder Mobile zu kaufen.";
		hint = "Tipp";
		version = "Version";
		
		registrationComplete = "Registrierung ok";
		thankYouMessage = "Danke f\u00fcr den Kauf von Shredder Mobile. Sie arbeiten nun mit der Vollversion.";
		
		getPriceInfo = "Preisinfo abrufen";

		setupNotAllowedMessage = "Stellung aufbauen ist in der Meisterschaft nicht erlaubt.";

		nextLevelMessage = "Gl\u00fcckwunsch.\nDie n\u00e4chste Stufe ist nun verf\u00fcgbar.";
		allChampionshipMessage = "Super!\nSie haben alle Meisterschaftslevel geschafft!";

		now = "Jetzt";
		later = "Sp\u00e4ter";
		
		noMainlineDemo = "Keine Variante - DEMO VERSION";
		noMovesMessage = "Keine Z\u00fcge verf\u00fcgbar.";
		
		check = "Schach";
		checkmate = "Schachmatt";
		stalemate = "Patt";
		// Some German labels are abbreviated (Stellungswdh., Sek., Wahr.), which keeps them short
		// where the English text is short.
		drawThreefold = "Remis: Dreifache Stellungswdh.";
		drawFiftyMove = "Remis: 50 Z\u00fcge-Regel";
		drawInsufficient = "Remis: Unzureichendes Material";

		solved = "Gel\u00f6st!";
		failedTryAgain = "Falsch. Erneut versuchen.";

		noTakebacksMessage = "Keine Zugzur\u00fccknahme\nim Meisterschaftsspiel.";
		noEngineInfoMessage = "Keine Variantenausgabe im Meisterschaftsspiel.";
		noEngineHelpMessage = "Keine Enginehilfe\nim Meisterschaftsspiel.";
		
		websiteUrl = "www.boardgame-app-de.example";
		startChampionshipQuestion = "Neues Meisterschafts-Spiel beginnen?";
		tooManyPiecesMessage = "Zu viele Steine. Endspieldatenbanken k\u00f6nnen nur mit bis zu 6 Steinen abgefragt werden.";
		demoRestrictedMessage = "Die Demoversion von Shredder Mobile hat nur eine eingeschr\u00e4nkte Anzahl von Taktikstellungen.\n\n" +
								"Die Vollversion von Shredder Mobile gibt es auf www.boardgame-app-de.example";

		whiteToMove = "Wei\u00df am Zug";
		// Last assignment in the German table. Fields added to the class need an assignment in
		// both loaders, or they keep the earlier language or null.
		blackToMove = "Schwarz am Zug";
	}
}
