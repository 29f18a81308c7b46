package com.selnera.shreddermobile;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.ChessBoardCanvas;
import unnamed.Move;
import unnamed.FenCodec;
import unnamed.StatusBar;
import unnamed.CodeValidator;
import unnamed.MoveFormatter;
import unnamed.AnalysisView;
import unnamed.Position;
import unnamed.SplashScreen;
import unnamed.EngineSettings;
import unnamed.Game;
import unnamed.GameSettings;
import unnamed.MainMenuScreen;
import unnamed.GameDecoder;
import unnamed.ChessUtil;
import unnamed.Strings;

public class ShredderMobile extends MIDlet {
    private static String addCoinsUrl = "http://www.chess-server.example/mobapp/addcoins.php";
    private static String egtbUrl = "http://www.chess-server.example/mobapp/EGTBViewerprobe.php";
    private static String balanceUrl = "http://www.chess-server.example/mobapp/getbalance.php";
    private static String pricesUrl = "http://www.chess-server.example/mobapp/getprices.php";
    private static String tacticsUrl = "http://www.chess-server.example/mobapp/getTacticsMobile.php";
    private static String playUrl = "http://www.chess-server.example/mobapp/playshredder.php";
    private static String openingUrl = "http://www.chess-server.example/mobapp/OpeningViewerprobe.php";
    private static String sendMovesUrl = "http://www.chess-server.example/mobapp/sendmoves.php";
    private static String startUrl = "http://www.chess-server.example/mobapp/startshredder.php";
    public static ShredderMobile instance;
    public ChessBoardCanvas gameView;
    public AnalysisView messageBox;
    public static Object lock = new Object();
    private Game game;
    public Display display;
    public static volatile boolean destroyed = false;
    public MainMenuScreen menu;
    public CodeValidator infoScreen;
    public static Image logoImage;
    public StatusBar canvas;
    private volatile boolean started = false;
    private static boolean heavy;
    public static boolean onlineTactics = false;
    private volatile boolean downloadPrompted = false;
    public int returnScreen;
    private static ShredderMobileClosure activeRequest;
    private Vector pendingMessages = new Vector();
    private volatile boolean onlineGameAccepted = false;
    
    public static Game getGame() {
        return instance.game;
    }
    
    public ShredderMobile() {
        System.gc();
        instance = this;
    }
    
    public final void startApp() throws MIDletStateChangeException {
        Display.getDisplay(this);
        if(this.started && this.canvas != null) {
        	this.canvas.refreshActive();
        } else {
        	this.started = true;
        	long startTime = System.currentTimeMillis();
        	this.display = Display.getDisplay(this);
        	this.canvas = new StatusBar(this);
        	this.canvas.init();
        	this.canvas.setSoftKeyLabels(" ", " ");
        	this.display.setCurrent(this.canvas);
        	System.gc();
        	GameSettings.loadSettings();
        
        	try {
        		logoImage = Image.createImage("/mobilelogo.png");
        	} catch (IOException e) {
        		;
        	}
        
        	GameSettings.getCode();
        	SplashScreen splash = new SplashScreen(this.canvas);
        
        	Thread initThread = new Thread() {
        		private final ShredderMobile owner;
        	
        		{
        			this.owner = ShredderMobile.this;
        		}
        	
        		public final void run() {
        			this.owner.canvas.init();
        		}
        	};
        
        // the thread is never started, so join() returns at once
        try {
        	initThread.join();
        } catch (Exception e) {
        	;
        }
        
        this.canvas.setActiveScreen(splash);
        splash.animationThread.start();
        this.menu = new MainMenuScreen(this.canvas);
        this.infoScreen = new CodeValidator(this.canvas);
        this.game = new Game();
        EngineSettings settings;
        (settings = new EngineSettings()).setSecondsPerMove(3);
        this.game.setClock(settings);
        resetClockForLevel();
        this.messageBox = new AnalysisView(this.canvas);
        this.gameView = new ChessBoardCanvas(this.canvas);
        this.gameView.startThread();
        
        this.gameView.resetGame();
        
        // restore the position saved on the last exit
        try {
        	String posFen = GameSettings.getPosFen();
        	String posMoves = GameSettings.getPosMoves();
        	if(posFen != null) {
        		Position startPosition = new Position();
        		if(FenCodec.parseFen(posFen, startPosition, true)) {
        			this.game.loadPosition(startPosition);
        			this.gameView.game.copyStateFrom(this.game);
        			if(posMoves != null) {
        				String[] moveTexts = ChessUtil.split(posMoves.trim(), " ");
        				int i = 0;
        			
        				while(true) {	
        			 		if(i >= moveTexts.length) {
        			 			break;
        		 	 		}
        						
        					Move move;
        					if((move = ChessUtil.parseMove(moveTexts[i], this.game)) == null) {
        						break;
        					}
        				
        					this.game.makeMove(move);
        					this.gameView.game.makeMove(move);
        							++i;
        				}
        			}
        		}
        	}
        } catch(Exception e) {
        	this.gameView.resetGame();
        }
        
        splash.animating = false;
        this.canvas.setActiveScreen(this.menu);
        if(!GameSettings.getCodeValidFlag() && GameSettings.getPerOverRemaining() < 0) {
        	this.infoScreen.open(Strings.licenseKeyTitle, Strings.demoExpired, 4);
        	this.canvas.setActiveScreen(this.infoScreen);
        }
        
        System.gc();
        GameSettings.setStartDuration(System.currentTimeMillis() - startTime);
        // builds with an odd version number stop working after a fixed date
        if("1.1.2".endsWith("1") || "1.1.2".endsWith("3") || "1.1.2".endsWith("5") || "1.1.2".endsWith("7") || "1.1.2".endsWith("9")) {
        	Calendar now = Calendar.getInstance();
        	String expiryDate = "2007.05.10";
        	String[] parts;
        	if((parts = ChessUtil.split("2007.05.10", ".")).length != 3) {
        		this.exitApp();
        		return;
        	}
        	
        	try {
        		int year = Integer.parseInt(parts[0]);
        		int month = Integer.parseInt(parts[1]) - 1;
        		int day = Integer.parseInt(parts[2]);
        		Calendar expiry;
        		(expiry = Calendar.getInstance()).set(1, year);
        		expiry.set(2, month);
        		expiry.set(5, day);
        		if(now.after(expiry)) {
        			GameSettings.setPerOver();
        			this.exitApp();
        			return;
        		}
        	} catch(Exception e) {
        		this.exitApp();
        		return;
        	}
        }
        
        this.gameView.autoComment = true;
        (new Thread() {
        	public final void run() {
        		while(!destroyed) {
        			try {
        				Thread.sleep(4000L);
        			} catch (Exception e) {
        				;
        			}
        		
        			System.gc();
        		}
        	}
        }).start();
        }        
    }
    
    public final void pauseApp() {
        
    }
    
    public final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        destroyed = true;
    }
    
    public final void resetGame() {
        this.game.newGame();
        this.gameView.resetGame();
        this.gameView.flipIfBlack();
        GameSettings.generateGameId();
        this.gameView.clearCommentFlags();
        resetClockForLevel();
        this.showGameView();
    }
    
    public final void showGameView() {
        this.canvas.setActiveScreen(this.gameView);
    }
    
    public static void resetClockForLevel() {
        EngineSettings settings;
        GameSettings.applyTimeControl(settings = instance.game.timeControl);
        instance.game.clock.clockMode = 0;
        instance.game.clock.setRemaining(settings.allocatedTime(false) * 10, settings.allocatedTime(false) * 10);
        instance.game.clock.setElapsed(0, 0);
    }
    
    // each byte is stored as two letters from 'a', low nibble first; a trailing '-' marks the flag
    private static byte[] lettersToBytes(String encoded) {
        heavy = encoded.endsWith("-");
        if(heavy) {
        	encoded = encoded.substring(0, encoded.length() - 1);
        }
        
        byte[] bytes = new byte[encoded.length() / 2];
        
        for(int i = 0; i < encoded.length() / 2; ++i) {
        	int low = encoded.charAt(i << 1) - 97;
        	bytes[i] = (byte)(encoded.charAt((i << 1) + 1) - 97 << 4 | low);
        }
        
        return bytes;
    }
    
    public final void nextTactic(boolean solved) {
        GameSettings.updateTactics(solved, onlineTactics);
        this.loadTactic();
    }
    
    public final void startOnlineTactics() {
        onlineTactics = true;
        this.gameView.flipIfBlack();
        
        boolean[] solved = GameSettings.getOnlineSolved();
        
        boolean complete = true;
        for (int i = 0; i < solved.length; i++) {
        	complete &= solved[i];
        }
        
        if (complete) {
        	messageBox.setTitle(Strings.message, Strings.allSolvedMessage, 12);
        	downloadPrompted = true;
        	returnScreen = 1;
        	canvas.setActiveScreen(messageBox);
        } else {
        	this.loadTactic();
        }
    }
    
    private void loadTactic() {
        boolean showView = true;
        Game tactic = null;
        game.clock.clockMode = 0;
        if(onlineTactics) {
        	int index;
        	String encoded;
        	if((encoded = GameSettings.getOnlineTactic(index = GameSettings.getCurrentOnline())) == null) {
        		if(this.downloadPrompted) {
        			this.showMenu();
        			this.downloadPrompted = false;
        			return;
        		}
        		
        		this.messageBox.setTitle(Strings.message, Strings.noExercisesMessage, 12);
        		this.canvas.setActiveScreen(this.messageBox);
        	}
        	
        	if (encoded != null) {
        		boolean[] solved = GameSettings.getOnlineSolved();
        		boolean complete = true;
        		for (int i = 0; i < solved.length; i++) {
        			complete &= solved[i];
        		}	
        		if (complete) {
        			if (!downloadPrompted) {
        				this.messageBox.setTitle(Strings.message, Strings.allSolvedMessage, 12);
        				this.downloadPrompted = true;
        				this.canvas.setActiveScreen(this.messageBox);
        				showView = false;
        			}
        			this.returnScreen = 1;
        		}
        		tactic = GameDecoder.decode(lettersToBytes(encoded));
        	}
        } else {
        	int level = GameSettings.getTacticsLevel();
        	int firstIndex = GameSettings.getFirstTactic();
        	String resource = new StringBuffer().append("/tactics").append(level).append(".data").toString();
        	InputStream stream;
        	tactic = GameDecoder.decodeAt((stream = (new GameDecoder()).getClass().getResourceAsStream(resource)), firstIndex);
        }
        
        if(tactic != null) {
        	if(GameSettings.isChampionshipLevel()) {
        		GameSettings.reapplyTimeLevel();
        		this.menu.buildLevelMenu();
        	}
        
        	this.gameView.loadTactic(tactic);
        	this.gameView.clearCommentFlags();
        	GameSettings.generateGameId();
        	if(showView && !this.canvas.isActiveScreen(this.gameView)) {
        		this.canvas.setActiveScreen(this.gameView);
        	}
        }
    }
    
    public final void showMessage(String title, String text) {
        this.returnScreen = 1;
        this.messageBox.setTitle(title, text, 1);
        this.canvas.setActiveScreen(this.messageBox);
    }
    
    public static void cancelRequest() {
        if(activeRequest != null) {
        	activeRequest.cancelled = true;
        	activeRequest = null;
        }
    }
    
    public final void handleCommand(int command) {
        if (command == 2) {
        	cancelRequest();
        }
            
        if (command == 4) 
        {
        	downloadPrompted = true;
        	returnScreen = 2;
        	requestTactics();
        	return;
        }
       
        if (command == 8) {
           downloadPrompted = true;
           this.loadTactic();
           return;
        }

        if(returnScreen == 1) {
        	if(!canvas.isActiveScreen(gameView)) { canvas.setActiveScreen(gameView); }
        } else if(returnScreen == 2) {
        	this.showMenu();        	
        } else {
        	this.showMenu(); 
        }
        returnScreen = 2;
    }
    
    public final void newGame() {
        onlineTactics = false;
        this.gameView.flipIfBlack();
      
        if(!GameSettings.getCodeValidFlag()) {
        	(new Thread() {
        		private final ShredderMobile owner;
        	
        		{
        			this.owner = ShredderMobile.this;
        		}
        	
        		public final void run() {
        			this.owner.messageBox.setTitle(Strings.message, Strings.demoRestrictedMessage, 1);
        			this.owner.messageBox.awaitingAnswer = true;
        			this.owner.canvas.setActiveScreen(this.owner.messageBox);
        			
        			while(this.owner.messageBox.awaitingAnswer) {
        				try {
        					Thread.sleep(100L);
        				} catch (Exception e) {
        					;
        				}
        			}
        		
        		ShredderMobile.loadTacticOf(this.owner);
        		}
        	}).start();
        } else {
        	this.loadTactic();
        }
    }
    
    public final void promptEmail() {
    	infoScreen.open(Strings.sendGameAsEmail, Strings.emailPrompt, 1);
    	canvas.setActiveScreen(infoScreen);
    }
    
    public final void sendGame() {
    	String startFen = FenCodec.replaceSeparators(FenCodec.toFen(this.game.copyPosition()));
    	Position position = this.game.copyPosition();
    	
    	StringBuffer moves = new StringBuffer();
    	new MoveFormatter();
    	Move move = this.game.firstMove();

    	while(move != null) {
    		moves.append(MoveFormatter.formatMove(position, move).replace('#', ','));
    		position.makeMove(move);
    		if((move = this.game.nextMove(move)) != null) {
    			moves.append(".");
    		}
    	}
    	
    	String white = this.gameView.sideAtStart?"Shredder+Mobile":"Player";
    	String black = this.gameView.sideAtStart?"Player":"Shredder+Mobile";
    	String result = this.game.result;
    	Calendar now;
    	int month = (now = Calendar.getInstance()).get(2) - 0 + 1;
    	int day = now.get(5);
    	String date = (new StringBuffer().append(now.get(1)).append(".").append(month < 10?new StringBuffer().append("0").append(month).toString():new StringBuffer().append(month).append("").toString()).append(".").append(day > 9?new StringBuffer().append(day).append("").toString():new StringBuffer().append("0").append(day).toString())).toString();
    	(new ShredderMobileClosure(this, sendMovesUrl, new StringBuffer().append("thedate=").append(date).append("&white=").append(white).append("&black=").append(black).append("&result=").append(result).append("&startpos=").append(startFen).append("&moves=").append(moves.toString()).append("&email=").append(GameSettings.getEmail()).toString(), 6)).start();
    }
    
    public final void requestTactics() {
    	String params = (new StringBuffer()).append("level=").append(GameSettings.getTacticsLevel()).toString();
        this.downloadPrompted = false;
        this.messageBox.setTitle(Strings.message, Strings.pleaseWait, 2);
        this.canvas.setActiveScreen(this.messageBox);
        (new ShredderMobileClosure(this, tacticsUrl, params, 7)).start();
    }
    
    public final void exitApp() {
        destroyed = true;
        this.game.redoAll();
        Move move = this.game.currentMove;

        String moves;
        for(moves = ""; move != null; move = this.game.previousMove(move)) {
        	moves = (new StringBuffer()).append(ChessUtil.moveToString(move)).append(" ").append(moves).toString();
        }
        
        GameSettings.setPosition(this.game.startFenOrDefault(), moves);
        GameSettings.saveSettings();
        this.notifyDestroyed();
    }
    
    public final void startEngine() {
    	if(!GameSettings.getCodeValidFlag() && this.game.hasCustomStart()) {
    		this.messageBox.setTitle(Strings.message, Strings.setupOnlineFullMessage, 1);
    		this.returnScreen = 2;
    		this.canvas.setActiveScreen(this.messageBox);
    	} else if(GameSettings.getOnlineLevel() != 0 && !GameSettings.getCodeValidFlag()) {
    		this.messageBox.setTitle(Strings.message, Strings.onlineAnalysisFullMessage, 1);
    		this.returnScreen = 2;
    		this.canvas.setActiveScreen(this.messageBox);
    	} else {
    		String params = new StringBuffer()
    		.append("pos=")
    		.append(FenCodec.replaceSeparators(ChessBoardCanvas.formatGame(this.game)))
    		.append("&mode=")
    		.append(GameSettings.getOnlineLevelName())
    		.append("&multipv=")
    		.append(GameSettings.getOnlineMpv())
    		.toString();
    		messageBox.setTitle(Strings.askOnlineEngine, Strings.pleaseWait, 2);
    		canvas.setActiveScreen(messageBox);
    		(new ShredderMobileClosure(this, startUrl, params, 3)).start();
    	}
    }

    public final void requestPlay(boolean accepted) {
    	String params = new StringBuffer()
    	.append(accepted ? "acc=yes&" : "")
    	.append("gid=")
    	.append(GameSettings.gameId)
    	.append("&pos=")
    	.append(FenCodec.replaceSeparators(ChessBoardCanvas.formatGame(this.game)))
    	.toString();
    	(new ShredderMobileClosure(this, playUrl, params, 9)).start();
    }
    
    public final void requestBalance() {
        this.messageBox.setTitle(Strings.requestBalance, Strings.pleaseWait, 2);
        this.canvas.setActiveScreen(this.messageBox);
        
        (new ShredderMobileClosure(this, balanceUrl, null, 4)).start();
    }
    
    public final void requestPrices() {
        this.messageBox.setTitle(Strings.getPriceInfo, Strings.pleaseWait, 2);
        this.canvas.setActiveScreen(this.messageBox);
        
        (new ShredderMobileClosure(this, pricesUrl, null, 8)).start();
    }
    
    public final void checkRegistered() {
        if(GameSettings.getCodeValidFlag()) {
    	    infoScreen.open(Strings.coinsCodePrompt, Strings.coinsInfo, 2);
    		canvas.setActiveScreen(infoScreen);
        } else {
    		this.messageBox.setTitle(Strings.message, Strings.fullVersionOnlyMessage, 1);
    		this.canvas.setActiveScreen(this.messageBox);
        }
    }
    
    public final void showAbout() {
        infoScreen.open(Strings.licenseKeyTitle, Strings.licenseInfo, 4);
        canvas.setActiveScreen(this.infoScreen);
    }
    
    public static String getStatusText() {
        String text = "";
        if(GameSettings.getCodeValidFlag()) {
        	text = Strings.fullVersion;
        } else {
        	int remaining;
        	if((remaining = GameSettings.getPerOverRemaining()) >= 0) {
        		// remaining is in hours, shown as whole days rounded up
        		text = (new StringBuffer()).append(Strings.limitedDemoVersion).append("\n").append((remaining + 24 - 1) / 24).append(" ").append(Strings.daysLeft).toString();
        	} else {
        		text = Strings.testPeriodExpired;
        	}
        }

        return text;
    }
    
    public final void requestOpening() {
        String params = new StringBuffer()
        .append("fen=")
        .append(FenCodec.replaceSeparators(new StringBuffer()
        .append(FenCodec.toFen(this.game)).append("_s9_en")
        .toString()))
        .toString();
        
        this.messageBox.setTitle(Strings.onlineBookAction, Strings.pleaseWait, 2);
        this.canvas.setActiveScreen(this.messageBox);
        (new ShredderMobileClosure(this, openingUrl, params, 2)).start();
    }
    
    public final void showHelp() {
        this.returnScreen = 2;
        this.messageBox.showHelpTitle(Strings.help);
        this.canvas.setActiveScreen(this.messageBox);
    }
    
    public final void showAboutDialog() {
        this.returnScreen = 2;
        this.messageBox.setTitle(Strings.aboutTitle, (new StringBuffer()).append(Strings.aboutText).append("\n\n").append(Strings.version).append(": ").append("1.1.2").append(" (").append(this.canvas.getWidth()).append("x").append(this.canvas.getHeight()).append(")\n").append("Sharp/GX20").toString(), 1);
        this.canvas.setActiveScreen(this.messageBox);
    }
    
    public final void redeemCoins(String code) {
        if (code != null) {
            (new ShredderMobileClosure(this, addCoinsUrl, new StringBuffer()
            .append("coinscode=")
            .append(code)
            .toString(), 5)).start();
        } else {
            this.showMenu();
            this.menu.render();
        }
    }
    
    public final void onCoinsReceived(String code) {
        if(code != null) {
        	GameSettings.setCode(code);
        	this.menu.initMenus();
        	this.returnScreen = 2;
        	this.messageBox.setTitle(Strings.registrationComplete, Strings.thankYouMessage, 1);
        	this.canvas.setActiveScreen(this.messageBox);
        	int[] tactics;
        	GameSettings.saveTacticsSet(tactics = GameSettings.newTacticsSet());
        } else {
        	this.menu.initMenus();
        	this.showMenu();
        	this.menu.render();
        }
    }
    
    public final void sendImportedGame(String email) {
        this.showMenu();
        if(email != null) {
        	GameSettings.setEmail(email);
        	GameSettings.saveSettings();
        	this.sendGame();
        }
    }
    
    public final void requestEndgame() {
        int pieces = 0;

        for (int square = 0; square < 64; square++) {
            pieces += (this.game.squareAt(square) != '\u0000'? 1:0);
        }
        
        if (pieces <= 6) {
        	this.messageBox.setTitle(Strings.onlineEgtbAction, Strings.pleaseWait, 2);
        	this.canvas.setActiveScreen(this.messageBox);
        	(new ShredderMobileClosure(this, egtbUrl, new StringBuffer()
        	.append("fen=")
        	.append(FenCodec.replaceSeparators(FenCodec.toFen(this.game)))
        	.toString(), 1)).start();
        } else {
        	(new Thread() {
        		private final ShredderMobile owner;
        		{
        			this.owner = ShredderMobile.this;
        		} 
        		public final void run() {
        			ShredderMobile.getPendingMessages(this.owner).addElement(Strings.tooManyPiecesMessage);
        			this.owner.showPendingMessages();
        		}
        	}).start();
        }
    }
    
    public final void startPositionSetup() {
    	if(GameSettings.isChampionshipLevel()) {
    		this.messageBox.setTitle(Strings.message, Strings.setupNotAllowedMessage, 1);
    		this.returnScreen = 2;
    		this.canvas.setActiveScreen(this.messageBox);
    	} else {
    		this.gameView.startEditing();
    		this.canvas.setActiveScreen(this.gameView);
    	}
    }
    
    public final void showMenu() {
        this.canvas.setActiveScreen(this.menu);
    }
    
    // handles "SYS:" replies from the server; returns false for any other reply
    private boolean handleServerMessage(String message) {
        boolean handled = false;
        if(message.startsWith("SYS")) {
        	handled = true;
        	message = message.substring(4);
        	if(message.startsWith("SERIALNOTOK")) {
        		GameSettings.newCode();
        	} else if(message.startsWith("COINS=")) {
        		GameSettings.setCoins(Integer.parseInt(message.substring(6)));
        		this.menu.buildAccountMenu();
        		this.menu.render();
        	} else if(message.startsWith("MESSAGE=")) {
        		String text;
        		text = (message = message.substring(8)).replace('|', '\n');
        		this.pendingMessages.addElement(text);
        	} else if(message.startsWith("NOTENOUGHCOINS")) {
        		message = GameSettings.getCodeValidFlag() ? Strings.notEnoughCoinsMessage : Strings.notEnoughCoinsFullMessage;
        		this.pendingMessages.addElement(message);
        	} else if(message.startsWith("NEWONLINEGAME=")) {
        		message = message.substring(14);
        		this.messageBox.setTitle(Strings.message, message, 3);
        		this.messageBox.awaitingAnswer = true;
        		this.canvas.setActiveScreen(this.messageBox);
        		
        		while(this.messageBox.awaitingAnswer) {
        			try {
        				Thread.sleep(100L);
        			} catch (Exception e) {
        				;
        			}
        		}
        		
        		if(this.messageBox.dialogResult == 1) {
        			this.onlineGameAccepted = true;
        			this.returnScreen = 1;
        		} else {
        			this.showMenu();
        		}
        	}
        }
        
        return handled;
    }

    public final void showPendingMessages() {
    	String text;
    	while(this.pendingMessages.size() > 0) {
    		text = (String)this.pendingMessages.elementAt(0);
    		this.pendingMessages.removeElementAt(0);
    		this.messageBox.setTitle(Strings.message, text, 1);
    		this.messageBox.awaitingAnswer = true;
    		this.canvas.setActiveScreen(this.messageBox);
    		while(this.messageBox.awaitingAnswer) {
    			try {
    				Thread.sleep(100L);
    			} catch (Exception e) {
    				;
    			}
    		}
    		
    		this.showMenu();
    	}
    }
    
    // static accessors used by the request and worker threads
    public static void loadTacticOf(ShredderMobile mobile) {
        mobile.loadTactic();
    }

    public static boolean setOnlineGameAccepted(ShredderMobile mobile, boolean value) {
        return mobile.onlineGameAccepted = value;
    }

    public static ShredderMobileClosure setActiveRequest(ShredderMobileClosure request) {
        return activeRequest = request;
    }

    public static boolean isOnlineGameAccepted(ShredderMobile mobile) {
        return mobile.onlineGameAccepted;
    }

    public static Game getGameOf(ShredderMobile mobile) {
        return mobile.game;
    }

    public static boolean handleMessage(ShredderMobile mobile, String message) {
        return mobile.handleServerMessage(message);
    }

    public static Vector getPendingMessages(ShredderMobile mobile) {
        return mobile.pendingMessages;
    }
    
}
