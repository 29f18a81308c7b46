/*
 * Draws six menus (main, tactics, options, level, online, account) on the owner canvas and turns
 * key presses into navigation, setting changes and application actions. Each menu is a String
 * array whose entry 0 is the header and whose later entries are the items. currentMenu picks the
 * array and selectedItem indexes into it, with 0 meaning the header is highlighted. Key handling
 * changes these two indices or a GameSettings value, rebuilds the affected array so its labels
 * match, and calls render, which draws only while this screen is the owner's active screen.
 * previousLevel, recorded on entering the level menu, decides whether leaving that menu first
 * asks, on a worker thread, to confirm a championship start.
 */
package unnamed;

import com.selnera.shreddermobile.ShredderMobile;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends ViewBase
{
    /**
     * Every menu array holds its header at index 0, so the selectable items run from 1 to length -
     * 1.
     */
    private String[] mainMenu;
    private String[] tacticsMenu;
    private String[] optionsMenu;
    private String[] levelMenu;
    private String[] onlineMenu;
    private String[] accountMenu;
    /**
     * Index from 0 to 5 of the menu shown, as mapped by getMenuItems; advanceMenu and retreatMenu
     * wrap it modulo 6.
     */
    private int currentMenu;
    /**
     * Highlighted entry of the current menu; 0 selects the header, where LEFT and RIGHT page
     * between menus instead of changing a setting.
     */
    private int selectedItem;
    /**
     * Soft key labels sent to the owner on every render; set by initMenus.
     */
    private String rightLabel;
    private String leftLabel;
    public int backgroundColor = 0xffffff;
    /**
     * Level in effect when the level menu was last entered, or the level accepted in the
     * championship dialog; a level starting with "c" that differs from it triggers the
     * confirmation. It stays null until first set, and null compares unequal to any level.
     */
    private String previousLevel;

    /**
     * Rebuilds every menu from the current Strings and GameSettings values. It runs at
     * construction and again after a language change, so all labels switch language, and it also
     * resets both soft key labels.
     */
    public final void initMenus()
    {
        buildMainMenu();

        // Item 3 of the tactics menu is a setting label that cycleItemForward and
        // cycleItemBackward overwrite in place.
        tacticsMenu      = new String[] { Strings.tactics, Strings.tacticsLocal, Strings.tacticsOnline, GameSettings.getTacticsLevelLabel() };
        // Items 1 to 7 are setting labels whose positions must match the cases in cycleItemForward
        // and cycleItemBackward, which overwrite optionsMenu[n] after each change.
        optionsMenu   = new String[] { Strings.settings, GameSettings.getSoundVolumeLabel(), GameSettings.getBoardLabel(), GameSettings.getPiecesLabel(), GameSettings.getFastKeyLabel(), GameSettings.getCoordsLabel(), GameSettings.getShowLegalsLabel(), GameSettings.getLanguageLabel() };

        buildLevelMenu();
        buildOnlineMenu();
        buildAccountMenu();

        rightLabel = Strings.nextMenu;
        leftLabel = Strings.board;
    } // END INIT MENUS

    /**
     * Rebuilt after any online setting changes, because items 4, 5 and 7 are read from
     * GameSettings; item 5 is formatted as the variants label, a colon and the count.
     */
    private void buildOnlineMenu()
    {
        onlineMenu = new String[] {Strings.online, Strings.onlineBook, Strings.onlineEgtb, Strings.onlineEngineMenu, GameSettings.getOnlineLevelLabel(), new StringBuffer().append(Strings.onlineVariants).append(": ").append(GameSettings.getOnlineMpv()).toString(), Strings.emailGame, GameSettings.getNetMethodLabel()};
    }

    /**
     * With a valid code the menu has five items; otherwise a sixth, the registration entry, is
     * appended at index 6, which runMenuAction handles as item 6.
     */
    private void buildMainMenu()
    {
        if ( GameSettings.getCodeValidFlag() )
            mainMenu = new String[] {Strings.mainMenu, Strings.newGame, Strings.setupPosition, Strings.aboutTitle, Strings.help, Strings.quitGame};
        else
            mainMenu = new String[] {Strings.mainMenu, Strings.newGame, Strings.setupPosition, Strings.aboutTitle, Strings.help, Strings.quitGame, Strings.registerLabel};
    }

    /**
     * Item 1 holds the coins label as read at build time, so the menu has to be rebuilt to show a
     * new value.
     */
    public final void buildAccountMenu()
    {
        accountMenu = new String[] { Strings.myAccount, GameSettings.getCoinsLabel(), Strings.requestBalance, Strings.enterCoinsCode, Strings.getPriceInfo };
    }

    /**
     * The level menu has two items when GameSettings.isGameLevel holds and one otherwise, so it is
     * rebuilt after each level change; item 2 and its cases in the cycle methods apply only when
     * it exists.
     */
    public final void buildLevelMenu()
    {
        if ( GameSettings.isGameLevel() )
        {
            levelMenu = new String[] { Strings.level, GameSettings.getLevelName(), GameSettings.getLevelLabel() };
        }
        else
        {
            levelMenu = new String[] { Strings.level, GameSettings.getLevelName() };
        }
    }

    /**
     * Starts on the main menu with its first item, not the header, highlighted.
     */
    public MainMenuScreen(final StatusBar canvas)
    {
        super(canvas);
        initMenus();
        currentMenu = 0;
        selectedItem = 1;
    } // END CONSTRUCTOR

    /**
     * Maps a menu index to its array; 0, and any value outside 1 to 5, gives the main menu.
     */
    private String[] getMenuItems(final int menu)
    {
        switch (menu)
        {
            case 1: // tactics menu
            {
                return tacticsMenu;
            }

            case 2: // options menu
            {
                return optionsMenu;
            }

            case 3: // level menu
            {
                return levelMenu;
            }

            case 4: // online menu
            {
                return onlineMenu;
            }

            case 5: // account menu
            {
                return accountMenu;
            }
        }

        // default (case 0)
        return mainMenu;
    } // END GET MENU ITEMS

    /**
     * The flag is ignored; activation simply redraws, and render itself checks whether this screen
     * is active.
     */
    public final void setActive(boolean b)
    {
        render();
    }

    /**
     * Draws the whole screen into graphics and flushes it while holding ShredderMobile.lock, so it
     * does not interleave with other drawing that takes the same lock. Nothing is drawn while
     * another screen is active.
     */
    public final void render()
    {
        synchronized(ShredderMobile.lock)
        {
            if ( !owner.isActiveScreen(this) )
            {
                return;
            }

            // draw background
            graphics.setColor(backgroundColor);
            // Clears the full canvas, then draws the logo at the top left; the menu starts
            // directly below the logo.
            ChessUtil.drawFilledBox(graphics, 0, 0, owner.getWidth(), owner.getHeight());
            ChessUtil.drawClipped(graphics, ShredderMobile.logoImage, 0, 0, ShredderMobile.logoImage.getWidth(), ShredderMobile.logoImage.getHeight(), 0, 0, Graphics.TOP | Graphics.LEFT);
            int top = ShredderMobile.logoImage.getHeight();

            // get menu items
            String[] items = getMenuItems(currentMenu);

            // header item
            TextLayout headerLayout = GameSettings.menuHeaderFont.createText(items[0]);
            headerLayout.layout(owner.getWidth(), owner.getWidth(), 0, 1);
            graphics.setColor(0x7d8ea6);
            // The header band spans the full width and the height of the header text.
            ChessUtil.drawFilledBox(graphics, 0, top, owner.getWidth(), headerLayout.totalHeight);

            // highlight header item if selected
            if ( selectedItem == 0 )
            {
                graphics.setColor(0xb5bdce);
                // Two circles of diameter markerSize / 2 mark the selection near each edge, offset
                // down by a quarter of markerSize. For a header 18 pixels high, markerSize is 16
                // and the circles are 8 pixels wide, drawn at top + 4.
                int markerSize = headerLayout.totalHeight - 2;
                graphics.fillRoundRect(2, top + markerSize / 4, markerSize / 2, markerSize / 2, markerSize / 2, markerSize / 2);
                graphics.fillRoundRect(owner.getWidth() - 2 - markerSize, top + markerSize / 4, markerSize / 2, markerSize / 2, markerSize / 2, markerSize / 2);
            }

            // draw header
            headerLayout.draw(owner.getWidth() / 2, top, graphics);

            // draw remaining menu items
            TextLayout itemLayout = null;
            // A one-letter sample gives the line height used for the gap, a quarter of it, and for
            // the first step below the header. For a height of 16 the gap is 4, and the first item
            // sits at top + 8 + 16 + 4 = top + 28.
            itemLayout = GameSettings.menuItemFont.createText("X");
            itemLayout.layout(owner.getWidth(), owner.getWidth(), 0, 4);
            int gap = itemLayout.totalHeight / 4;
            top += 2 * gap;

            for (int index = 1; index < items.length; index++)
            {
                // top is advanced before the new layout is made, so each item lands below the
                // previous one by that item's height plus the gap; on the first pass the sample
                // layout supplies the height.
                top += itemLayout.totalHeight + gap;
                itemLayout = GameSettings.menuItemFont.createText(items[index]);
                itemLayout.layout(owner.getWidth(), owner.getWidth(), 0, 1);

                // Highlight item if selected.
                if ( selectedItem == index )
                {
                    // Item markers use the header band colour, while the header's own marker uses
                    // the lighter colour so that it shows against the band.
                    graphics.setColor(0x7d8ea6);
                    int markerSize = itemLayout.totalHeight - 2;
                    graphics.fillRoundRect(2, top + (markerSize / 4), markerSize / 2, markerSize / 2, markerSize / 2, markerSize / 2);
                    graphics.fillRoundRect(owner.getWidth() - 2 - markerSize, top + (markerSize / 4), markerSize / 2, markerSize / 2, markerSize / 2, markerSize / 2);
                }

                // draw item
                itemLayout.draw(owner.getWidth() / 2, top, graphics);
            } // END DRAW REMAINING MENU ITEMS

            // Draw action item labels.
            owner.setSoftKeyLabels(leftLabel, rightLabel);

            // Flush.
            owner.flush();
            owner.flushFrame();
        }
    } // END RENDER

    /**
     * Flips between the two network methods and rebuilds the online menu, since item 7 shows the
     * current method.
     */
    private void toggleNetMethod()
    {
        boolean usePost = GameSettings.usePostMethod();
        GameSettings.setUsePostMethod(!usePost);
        buildOnlineMenu();
        render();
    }

    /**
     * On the level menu, a level whose name starts with "c" and differs from previousLevel asks
     * for confirmation first; otherwise, and from any other menu, the game view is shown.
     */
    private void onLeftSoftKey()
    {
        String level;
        if ( (currentMenu == 3) && ((level = GameSettings.getLevel()).startsWith("c")) && !(level.equals(previousLevel)) )
        {
            confirmChampionshipStart();
        }
        else
        {
            ShredderMobile.instance.showGameView();
        }
    } // END HANDLE SELECT

    /**
     * Runs the confirmation on its own thread so the calling key handler returns at once while the
     * dialog collects an answer.
     */
    private void confirmChampionshipStart()
    {
        Thread worker = new Thread()
        {
            // Holds the enclosing screen for use after the dialog closes; previousLevel is reached
            // through the static accessors at the end of the class.
            private final MainMenuScreen outer;

            {
                outer = MainMenuScreen.this;
            }

            public final void run()
            {
                AnalysisView dialog = ShredderMobile.instance.messageBox;
                dialog.setTitle(Strings.newGame, Strings.startChampionshipQuestion, 3);
                // The dialog clears awaitingAnswer once answered; it is set before the dialog is
                // activated so the poll below cannot end early.
                dialog.awaitingAnswer = true;
                ShredderMobile.instance.canvas.setActiveScreen(dialog);

                // Polls every 100 ms; an interrupted sleep is ignored and the loop simply checks
                // again.
                while ( dialog.awaitingAnswer )
                {
                    try
                    {
                        Thread.sleep(100L);
                    }
                    catch (Exception e)
                    {
                    }
                }

                // Result 1 accepts: the game restarts and the new level becomes previousLevel, so
                // leaving the level menu again does not ask a second time.
                if ( dialog.dialogResult == 1 )
                {
                    ShredderMobile.instance.resetGame();
                    MainMenuScreen.setPreviousLevel(outer, GameSettings.getLevel());
                }
                else
                {
                    // Any other result restores the level recorded on entering the level menu and
                    // rebuilds that menu; render skips drawing unless this screen is already
                    // active again.
                    GameSettings.setLevel(MainMenuScreen.getPreviousLevel(outer));
                    outer.buildLevelMenu();
                    outer.render();
                    ShredderMobile.instance.showMenu();
                }
            }
        };
        worker.start();
    } // END LOAD SAVED GAME

    /**
     * Same championship check as the left key; otherwise moves to the next menu with its first
     * item selected.
     */
    private void onRightSoftKey()
    {
        String level;
        if ( (currentMenu == 3) && ((level = GameSettings.getLevel()).startsWith("c")) && !(level.equals(previousLevel)) )
        {
            confirmChampionshipStart();
        }
        else
        {
            advanceMenu(true);
        }
    }

    /**
     * Performs the FIRE action for an item. Items with no action of their own fall through to
     * cycleItemForward, so FIRE then behaves like RIGHT: it changes the setting or, on the header,
     * pages to the next menu. This covers the header at 0 and every item of the options and level
     * menus.
     */
    private void runMenuAction(final int menu, final int item)
    {
        switch (menu)
        {
            case 0: // default
            {
                switch (item)
                {
                    case 1:
                    {
                        ShredderMobile.instance.resetGame();
                        return;
                    }

                    case 2:
                    {
                        ShredderMobile.instance.startPositionSetup();
                        return;
                    }

                    case 3:
                    {
                        ShredderMobile.instance.showAboutDialog();
                        return;
                    }

                    case 4:
                    {
                        ShredderMobile.instance.showHelp();
                        return;
                    }

                    case 5:
                    {
                        ShredderMobile.instance.exitApp();
                        return;
                    }

                    case 6:
                    {
                        // Index 6 exists only in the longer main menu, built when the code is not
                        // valid.
                        ShredderMobile.instance.showAbout();
                        return;
                    }
                }

                cycleItemForward();
                return;
            }

            case 1: // tactics menu
            {
                switch (item)
                {
                    case 1:
                    {
                        ShredderMobile.instance.newGame();
                        return;
                    }

                    case 2:
                    {
                        ShredderMobile.instance.startOnlineTactics();
                        return;
                    }
                }

                cycleItemForward();
                return;
            }

            case 4: // online menu
            {
                switch (item)
                {
                    case 1:
                    {
                        ShredderMobile.instance.requestOpening();
                        return;
                    }

                    case 2:
                    {
                        ShredderMobile.instance.requestEndgame();
                        return;
                    }

                    case 3:
                    {
                        ShredderMobile.instance.startEngine();
                        return;
                    }

                    case 6:
                    {
                        ShredderMobile.instance.promptEmail();
                        return;
                    }

                    case 7:
                    {
                        toggleNetMethod();
                        return;
                    }
                }

                cycleItemForward();
                return;
            }

            case 5: // account menu
            {
                switch (item)
                {
                    // Item 1 of the account menu, the coins label, has no action; it reaches
                    // cycleItemForward, which does nothing for menu 5.
                    case 2:
                    {
                        ShredderMobile.instance.requestBalance();
                        return;
                    }

                    case 3:
                    {
                        ShredderMobile.instance.checkRegistered();
                        return;
                    }

                    case 4:
                    {
                        ShredderMobile.instance.requestPrices();
                        return;
                    }
                }

                cycleItemForward();
                return;
            }
        }

        cycleItemForward();
    } // END RUN MENU ACTION

    /**
     * Moves to the next menu, wrapping 5 to 0, and entering the level menu records the current
     * level as previousLevel. selectFirst picks item 1; otherwise the header stays highlighted so
     * LEFT and RIGHT keep paging through menus.
     */
    private void advanceMenu(final boolean selectFirst)
    {
        currentMenu = ((currentMenu + 1) % 6);

        if ( currentMenu == 3 )
        {
            previousLevel = GameSettings.getLevel();
        }

        selectedItem = (selectFirst ? 1 : 0);
        render();
    }

    private void retreatMenu(final boolean selectFirst)
    {
        // Adding 6 before subtracting keeps the value non-negative, so menu 0 goes back to 5
        // rather than to -1.
        currentMenu = (((currentMenu + 6) - 1) % 6);

        if ( currentMenu == 3 )
        {
            previousLevel = GameSettings.getLevel();
        }

        selectedItem = (selectFirst ? 1 : 0);
        render();
    } // END RETREAT MENU

    /**
     * Steps the setting shown by the selected item forward and rewrites that item's label in
     * place, or pages to the next menu when the header is selected. Items of the main and account
     * menus, and items not listed, do nothing.
     */
    private void cycleItemForward()
    {
        if ( selectedItem == 0 )
        {
            advanceMenu(false);
            return;
        }

        switch (currentMenu)
        {
            case 1: // tactics menu
            {
                switch (selectedItem)
                {
                    case 3:
                    {
                        GameSettings.cycleTacticsLevel(true);
                        tacticsMenu[3] = GameSettings.getTacticsLevelLabel();
                        render();
                    }

                    break;
                } // END MAIN MENU

                break;
            }

            case 2: // options menu
            {
                switch (selectedItem)
                {
                    case 1:
                    {
                        // adjustSoundVolume returns the next volume, which takes effect once
                        // stored with setSoundVolume; the alert plays afterwards, so the new level
                        // is heard.
                        int volume = GameSettings.adjustSoundVolume(true);
                        GameSettings.setSoundVolume(volume);
                        optionsMenu[1] = GameSettings.getSoundVolumeLabel();
                        SoundPlayer.playAlert();
                        render();
                    }

                    break;

                    case 2:
                    {
                        GameSettings.cycleBoard(true);
                        optionsMenu[2] = GameSettings.getBoardLabel();
                        // Tells the game view to refresh its colours so that the newly chosen
                        // board is used there.
                        ShredderMobile.instance.gameView.refreshColors();
                        render();
                        break;
                    }

                    case 3:
                    {
                        GameSettings.togglePieces();
                        optionsMenu[3] = GameSettings.getPiecesLabel();
                        ShredderMobile.instance.gameView.loadPieceImages();
                        render();
                        break;
                    }

                    case 4:
                    {
                        GameSettings.setFastKey(!GameSettings.getFastKey());
                        optionsMenu[4] = GameSettings.getFastKeyLabel();
                        render();
                        break;
                    }

                    case 5:
                    {
                        GameSettings.toggleCoords();
                        optionsMenu[5] = GameSettings.getCoordsLabel();
                        // Marks the game view with redrawAll and repaintNeeded, as the change
                        // affects the whole board.
                        ShredderMobile.instance.gameView.redrawAll = true;
                        ShredderMobile.instance.gameView.repaintNeeded = true;
                        render();
                        break;
                    }

                    case 6:
                    {
                        GameSettings.toggleShowLegals();
                        optionsMenu[6] = GameSettings.getShowLegalsLabel();
                        ShredderMobile.instance.gameView.redrawAll = true;
                        ShredderMobile.instance.gameView.repaintNeeded = true;
                        render();
                        break;
                    }

                    case 7:
                    {
                        // Strings.selectLanguage must run before initMenus so the rebuilt menus
                        // read the new strings; initMenus also replaces the options array itself.
                        GameSettings.setLanguage(GameSettings.cycleLanguage(true));
                        Strings.selectLanguage();
                        initMenus();
                        render();

                        break;
                    }
                } // END OPTIONS MENU

                break;
            }

            case 3: // level menu
            {
                switch (selectedItem)
                {
                    case 1:
                    {
                        // Items 1 and 2 step through levels via adjacentLevel with different
                        // second arguments. After the level changes, the clock is reset for it and
                        // the level menu is rebuilt, since its item count depends on isGameLevel.
                        String level = GameSettings.adjacentLevel(true, true);
                        GameSettings.setLevel(level);
                        ShredderMobile.resetClockForLevel();
                        buildLevelMenu();
                        render();
                    }

                    break;

                    case 2:
                    {
                        String level = GameSettings.adjacentLevel(true, false);
                        GameSettings.setLevel(level);
                        ShredderMobile.resetClockForLevel();
                        buildLevelMenu();
                        render();
                        break;
                    }
                } // END AUDIO MENU

                break;
            }

            case 4: // online menu
            {
                switch (selectedItem)
                {
                    case 4:
                    {
                        GameSettings.cycleOnlineLevel(true);
                        buildOnlineMenu();
                        render();

                        break;
                    }

                    case 5:
                    {
                        GameSettings.cycleOnlineMpv(true);
                        buildOnlineMenu();
                        render();

                        break;
                    }

                    case 7:
                    {
                        toggleNetMethod();
                        break;
                    }
                } // END BOARD MENU

                break;
            }
        } // END CASEBLOCK
    } // END ACTIVATE ITEM

    /**
     * Mirror of cycleItemForward with each step reversed; on the header it pages to the previous
     * menu.
     */
    private void cycleItemBackward()
    {
        if ( selectedItem == 0 )
        {
            retreatMenu(false);
            return;
        }

        switch (currentMenu)
        {
            case 1: // tactics menu
            {
                switch (selectedItem)
                {
                    case 3:
                    {
                        GameSettings.cycleTacticsLevel(false);
                        tacticsMenu[3] = GameSettings.getTacticsLevelLabel();
                        render();
                    }

                    break;
                } // END MAIN MENU

                break;
            }

            case 2: // options menu
            {
                switch (selectedItem)
                {
                    case 1:
                    {
                        int volume = GameSettings.adjustSoundVolume(false);
                        GameSettings.setSoundVolume(volume);
                        optionsMenu[1] = GameSettings.getSoundVolumeLabel();
                        SoundPlayer.playAlert();
                        render();
                    }

                    break;

                    case 2:
                    {
                        GameSettings.cycleBoard(false);
                        optionsMenu[2] = GameSettings.getBoardLabel();
                        ShredderMobile.instance.gameView.refreshColors();
                        render();
                        break;
                    }

                    // Pieces, fast key, coordinates and legal-move display are two-state switches,
                    // so stepping back is the same as stepping forward.
                    case 3:
                    {
                        cycleItemForward();
                        break;
                    }

                    case 4:
                    {
                        cycleItemForward();
                        break;
                    }

                    case 5:
                    {
                        cycleItemForward();
                        break;
                    }

                    case 6:
                    {
                        cycleItemForward();
                        break;
                    }

                    case 7:
                    {
                        GameSettings.setLanguage(GameSettings.cycleLanguage(false));
                        Strings.selectLanguage();
                        initMenus();
                        render();

                        break;
                    }
                }

                break;
            }

            case 3:
            {
                switch (selectedItem)
                {
                    case 1:
                    {
                        String level = GameSettings.adjacentLevel(false, true);
                        GameSettings.setLevel(level);
                        ShredderMobile.resetClockForLevel();
                        buildLevelMenu();
                        render();
                    }

                    break;

                    case 2:
                    {
                        String level = GameSettings.adjacentLevel(false, false);
                        GameSettings.setLevel(level);
                        ShredderMobile.resetClockForLevel();
                        buildLevelMenu();
                        render();
                        break;
                    }
                } // END AUDIO MENU

                break;
            }

            case 4: // online menu
            {
                switch (selectedItem)
                {
                    case 4:
                    {
                        GameSettings.cycleOnlineLevel(false);
                        buildOnlineMenu();
                        render();

                        break;
                    }

                    case 5:
                    {
                        GameSettings.cycleOnlineMpv(false);
                        buildOnlineMenu();
                        render();

                        break;
                    }

                    case 7:
                    {
                        toggleNetMethod();
                        break;
                    }
                } // END BOARD MENU

                break;
            }
        }
    } // END SECONDARY ACTION

    /**
     * Codes 21 and 22 are handled as the left and right soft keys before any game-action mapping;
     * star and pound are ignored.
     */
    public final void handleKey(final int keyCode)
    {
        if ( keyCode == 21 )
        {
            onLeftSoftKey();
            return;
        }
        else if ( keyCode == 22 )
        {
            onRightSoftKey();
            return;
        }
        else if ( keyCode == Canvas.KEY_STAR )
        {
            return;
        }
        else if ( keyCode == Canvas.KEY_POUND )
        {
            return;
        }

        // check the game action
        int gameAction = owner.getGameAction(keyCode);

        switch (gameAction)
        {
            case Canvas.UP:
            {
                if ( selectedItem >= 1 )
                {
                    selectedItem -= 1;
                }
                else
                {
                    // UP from the header wraps to the last item; for the six-entry main menu it
                    // goes from 0 to 5.
                    selectedItem = (getMenuItems(currentMenu).length - 1);
                }

                render();
                break;
            }

            case Canvas.LEFT:
            {
                cycleItemBackward();
                break;
            }

            case Canvas.RIGHT:
            {
                cycleItemForward();
                break;
            }

            case Canvas.DOWN:
            {
                // DOWN wraps from the last item to the header through the modulo: in the six-entry
                // main menu, 5 + 1 = 6 and 6 % 6 = 0.
                selectedItem = (selectedItem + 1) % getMenuItems(currentMenu).length;
                render();

                break;
            }

            case Canvas.FIRE:
            {
                // FIRE acts on the highlighted item of the current menu.
                runMenuAction(currentMenu, selectedItem);
                break;
            }

            default:
            {
                break;
            }
        } // END CASEBLOCK
    } // END HANDLE KEY

    /**
     * Static accessors used by the worker thread in confirmChampionshipStart; the setter returns
     * the name it stored.
     */
    public static String setPreviousLevel(final MainMenuScreen screen, final String name)
    {
        screen.previousLevel = name;
        return name;
    }

    public static String getPreviousLevel(final MainMenuScreen screen)
    {
        return screen.previousLevel;
    }
}
