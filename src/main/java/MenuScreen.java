/*
 * Runs the game's menu screens: the main, help, puzzle, level and in-game lists, plus the about,
 * how-to-play, controls, help, goodies and stats pages. screenState picks which page paint draws
 * and how keys act, and currentMenu picks the row of menuTexts being listed and navigated.
 * keyPressed sends keys to scrollUp, scrollDown, moveLeft, moveRight or onFire, and selectItem and
 * onBack then change those two fields, write into midlet.puzzleCanvas and midlet.gameScreen, or
 * hand the display to the game by setting PuzzleCanvas.screenState to 5. The constructor needs
 * midlet.puzzleCanvas.textPanel to exist already, and loadImages must run again after
 * releaseImages before paint, because drawBackground draws logoImage.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen
{
	/**
	 * Table read from menu.txt, one row per menu number; rows 8, 9 and 10 hold the exit prompt,
	 * the quit prompt and the three-line puzzle notice that paint overlays.
	 */
	public String[]menuTexts[];
	/**
	 * Selected row for each menu number, one slot per row of menuTexts, so each menu keeps its own
	 * selection while another is open.
	 */
	public int[]selectedIndex;
	/**
	 * Number of rows paint draws for each menu, counted from scrollOffset; resetMainMenu sets
	 * entry 0 to 7 or 8.
	 */
	public int []visibleRows = {7, 2, 5, 5, 5, 0, 0, 0, 0};
	/**
	 * First row paint draws for each menu; the main menu starts at 1, so row 0 (CONTINUE) stays
	 * hidden until fullGame is set.
	 */
	public int[]scrollOffset = {1, 0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * The list being painted and navigated, normally menuTexts[currentMenu]; onBack from the help
	 * page builds a list of puzzleCount labels for menu 3 instead.
	 */
	public String[]currentItems;
	/**
	 * currentMenu values used here are 0 main, 1 help, 2 puzzles, 3 levels, 4 in-game, 5 help
	 * page, 6 goodies, 7 stats; screenState is 0 for a list, 1 about, 2 how to play, 3 stats, 5
	 * help page, 6 goodies, 7 controls.
	 */
	public int currentMenu, screenState;
	/**
	 * How many labels onBack generates when it returns from the help page to menu 3.
	 */
	public int puzzleCount = 15; 
	
	/**
	 * Puzzle slot most recently started; it picks the unlock flags, the goodie counter and the
	 * slot passed to fillLetterRow and applyClueEvents.
	 */
	public int selectedPuzzle=0;
	/**
	 * Shown as the fifth value on the stats page.
	 */
	public int score;
	/**
	 * The constructor sets this to 1, but paint declares a local with the same name that hides it.
	 */
	public int startIndex;
	/**
	 * Host through which this screen reaches puzzleCanvas, gameScreen and saveManager.
	 */
	public MainMidlet midlet;

	/**
	 * The first three are loaded by loadImages and nulled by releaseImages; smallFootballImage is
	 * loaded once and kept.
	 */
	public Image footballImage, logoImage,lockImage,smallFootballImage;

	public short logoX = 3, logoY = 96;

	/**
	 * Height of footballImage, read in initLayout to size the rows.
	 */
	public int ballHeight;

	/**
	 * Recomputed by initRows as minus one row height, so the first row begins one row above the
	 * top edge.
	 */
	public short rowBaseY = 2;

	/**
	 * Top y of each row, filled by initRows.
	 */
	public short[] rowY;

	public short rowGap = 2;

	public byte animTick = 1;

	/**
	 * ballHeight plus rowGap; with a 14 px ball that is 16.
	 */
	public int rowHeight;

	/**
	 * Row count from initLayout, two or three more than fit in listHeight.
	 */
	public int rowCount;

	public int listHeight = 96;

	/**
	 * menuX is the right edge for the menu labels, which are drawn RIGHT-anchored; every key move
	 * that changes the selection sets selectedX back to menuX.
	 */
	public short menuX, selectedX;
	/**
	 * Per-menu y of the first visible row.
	 */
	public int[]itemStartY=  {5,10,10,10,10,0,0,0,0};
	/**
	 * Reassigned on every drawHighlight call from currentMenu.
	 */
	public int highlightColor = 0xFFCC00;

	/**
	 * selectionWidth is recomputed per highlight; selectionHeight is one font line, set in
	 * initLayout.
	 */
	public short selectionWidth, selectionHeight;

	public short targetX = 45;

	/**
	 * When true the main menu lists CONTINUE and puzzles start without the notice; choosing quit
	 * from the in-game menu sets it.
	 */
	public boolean fullGame = false;

	/**
	 * Lowest main menu row that scrolling can reach: 1 while CONTINUE is hidden, 0 once it is
	 * shown.
	 */
	public int minIndex = 0;

	/**
	 * Lines of facts.txt, one per goodie page, indexed by goodiePage - 1.
	 */
	public String[]facts;

	/**
	 * statIndex picks which of the five record slots the stats page shows; labelOffsetX is how far
	 * the current row's label sits left of its anchor, 24 for SOUND to leave room for ON/OFF.
	 */
	public int statIndex, labelOffsetX = 2;
	/**
	 * Stats layout: row i is drawn at labelY + rowWidth + i * rowSpacing, so 50, 62, 74, 86 and
	 * 98.
	 */
	private int labelY = 40;
	private int rowSpacing = 12;
	/**
	 * Puzzle notice flag: while set, fire starts the puzzle and back only hides the notice.
	 */
	public boolean showMessage=false;
	/**
	 * Goodie page number, 1 to 15, wrapping at both ends.
	 */
	public int goodiePage=1;
	/**
	 * One flag per goodie page, three per puzzle slot at selectedPuzzle * 3 + 0..2; a set flag
	 * shows the fact and colours its dot red.
	 */
	public boolean []puzzleUnlocked=new boolean[15];
	/**
	 * Per-slot goodie counter, cleared when that puzzle is started.
	 */
	public byte []goodiesFound=new byte[5];
	/**
	 * Goodie pages grouped by three (pages 1-3 give 0, 13-15 give 4), used to index roomNames on a
	 * locked page.
	 */
	public int pageGroup=0;
	/**
	 * The initial 8s are shown only until STATS is chosen; then the first three names point at
	 * saveManager's arrays and averageScore is filled in place.
	 */
	public int[] solved = new int[]{8,8,8,8, 8}, bestTimes = new int[]{8,8,8,8, 8}, totalTimes = new int[]{8,8,8,8, 8}, averageScore = new int[]{8,8,8,8, 8};
	/**
	 * Despite the name, added to labelY as a vertical offset for every stats row.
	 */
	public int rowWidth = 10;
	/**
	 * exitConfirm is the main menu exit prompt, subMenuOpen the in-game quit prompt; fromSubMenu
	 * marks help or goodies opened from the in-game menu so back returns there.
	 */
	public boolean exitConfirm = false, subMenuOpen = false, fromSubMenu;
	/**
	 * Highest row scrollDown can reach per menu (main 7, help 1, puzzles 0, levels 0, in-game 4);
	 * for puzzles it is also the last row drawn without a lock, and below 1 it blocks scrolling in
	 * that menu.
	 */
	public int []scrollingMenuValue =  {7, 1, 0, 0, 4};

	/**
	 * Starts on the main menu list (screenState 0); images are loaded before initLayout because
	 * initLayout reads footballImage's height.
	 */
	public MenuScreen(MainMidlet midlet)
	{
		this.midlet = midlet;
		screenState = 0;
		startIndex = 1;
		// load menu texts
		this.menuTexts = midlet.puzzleCanvas.textPanel.readTable("menu.txt");
		facts=midlet.puzzleCanvas.textPanel.readLines("facts.txt",0);
		// One selection slot for each row of the table, so every menu number read from menu.txt
		// has one.
		this.selectedIndex = new int[this.menuTexts.length];
		currentMenu = 0; // main menu
		currentItems = this.menuTexts[currentMenu];
		loadImages();
		initLayout();
	}

	// the clock ran out with the word list open: the in-game menu opens on CONTINUE again
	public final void endTimedRound()
	{
		// Clearing subMenuOpen also drops a quit prompt that was on screen, so the in-game list
		// takes keys again.
		subMenuOpen = false;
		selectedIndex[4] = 0;
	}

	/**
	 * Without fullGame the main menu shows rows 1 to 7 with row 1 selected and row 0 out of reach;
	 * with fullGame all eight rows from 0 are shown and selectable.
	 */
	public final void resetMainMenu()
	{
		if (!fullGame)
		{
			selectedIndex[0] = 1;
			visibleRows[0]=7;
			scrollOffset[0] = 1;
			minIndex = 1;
		} else
		{
			selectedIndex[0] = 0;
			visibleRows[0]=8;
			scrollOffset[0] = 0;
			minIndex = 0;
		}
	}

	/**
	 * Sizes the row table from the ball image: rowCount = listHeight / rowHeight + 2, plus one if
	 * a partial row remains, e.g. 96 / 16 = 6 gives 8 rows, while rowHeight 20 gives 4 + 2 + 1 =
	 * 7.
	 */
	private void initLayout()
	{
		footballImage.getWidth();
		ballHeight = footballImage.getHeight();

		rowHeight = ballHeight + rowGap;
		rowCount = listHeight / rowHeight + 2;
		if (listHeight % rowHeight != 0)
		{
			rowCount++;
		}
		rowY = new short[rowCount];
		initRows();

		// Labels end 10 px in from the right edge of the canvas.
		menuX = (short) (PuzzleCanvas.canvasWidth - 10);

		itemWidth(0, this.midlet.puzzleCanvas.textPanel.font.getHeight());
		selectedX = menuX;

		selectionHeight = (short) this.midlet.puzzleCanvas.textPanel.font.getHeight();
		Math.abs(targetX - menuX);
	}

	/**
	 * Drops the large menu images before the display goes to the game; smallFootballImage is kept,
	 * and System.gc asks the VM to reclaim the freed memory.
	 */
	public final void releaseImages()
	{

		footballImage = null;
		logoImage = null;
		lockImage = null;
		System.gc();
	}

	/**
	 * Loads only images that are null, so a later call reloads just what releaseImages dropped; an
	 * IOException skips every image after the failing one and is only printed.
	 */
	public final void loadImages()
	{
		try
		{
			if (footballImage == null)
			{
				footballImage = Image.createImage("/football.png");
			}
			if (logoImage == null)
			{
				logoImage = Image.createImage("/manu_logo.png");
			}
			if (lockImage == null)
			{
				lockImage = Image.createImage("/lock.png");
			}
			if(smallFootballImage == null){
				smallFootballImage = Image.createImage("/football_small.png");
			}
		} catch (IOException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * rowY[i] = -rowHeight + i * rowHeight; with rowHeight 16 that is -16, 0, 16, 32 and so on.
	 */
	private void initRows()
	{
		rowBaseY = (short) -rowHeight;
		for (int i = 0; i < rowCount; i++)
		{
			rowY[i] = (short) (rowBaseY + (i * rowHeight));
		}
	}

	/**
	 * Dark red fill, a darker 52 px band from x 69, and the logo at (logoX, logoY).
	 */
	private void drawBackground(Graphics g)
	{
		g.setColor(0x730000);
		g.fillRect(0, 0, PuzzleCanvas.canvasWidth, PuzzleCanvas.canvasHeight);
		g.setColor(0x3A0000);
		g.fillRect(69, 0, 52, PuzzleCanvas.canvasHeight);
		g.drawImage(logoImage, logoX, logoY, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Bar from selectedX to the field menuX, 2 px wider; the parameter hides the field, which
	 * equals menuX after any key move, so a label of width w gets a bar w + 4 + labelOffsetX wide.
	 */
	private void drawHighlight(Graphics g, int selectedX, int selectedY)
	{
		// Resets the clip to the full canvas before the bar is filled.
		g.setClip(0, 0, PuzzleCanvas.canvasWidth, PuzzleCanvas.canvasHeight);
		selectionWidth = (short) Math.abs(selectedX - menuX);
		
		int previousColor = g.getColor();
		
		// The bar is red in the puzzle menu, grey in the level menu and gold elsewhere.
		if (currentMenu != 0) {
			if(currentMenu == 2){
				highlightColor = 0xFE1717;
			}else if (currentMenu == 3){
				highlightColor  =0x939393;
			}else {
				highlightColor = 0xFFCC00;
			}
		} else
		{
			highlightColor = 0xFFCC00;
		}
		g.setColor(highlightColor);
		g.fillRect(selectedX, selectedY , selectionWidth +2, selectionHeight );
		// Restores the caller's colour so later drawing is unaffected.
		g.setColor(previousColor);
	}

	/**
	 * Width of currentItems[itemIndex] from textPanel.measureWidth, cut to a short; the index must
	 * be inside currentItems.
	 */
	private short itemWidth(int itemIndex, int textHeight)
	{
		return (short) this.midlet.puzzleCanvas.textPanel.measureWidth(currentItems[itemIndex], textHeight);
	}

	/**
	 * Acts on the chosen row of the given menu number; it is called both for lists (screenState 0)
	 * and for the help page (screenState 5).
	 */
	private void selectItem(int menuNumber, int menuItemNumber)
	{
		switch (menuNumber)
		{
			case 0: // main menu
				// While the exit prompt is up, fire saves and ends the MIDlet whatever row is
				// selected; a failed save is only printed and the exit still happens.
				if (exitConfirm)
				{
					try
					{
						midlet.saveManager.save();
					} catch (Exception ex)
					{
						ex.printStackTrace();
					}
					midlet.destroyApp(true);
					midlet.notifyDestroyed();
				} else
				{
					switch (menuItemNumber)
					{
						// Hands the display to the game; a new section is started unless
						// GameScreen.state is 3, and state 6 resumes as 1.
						case 0: // CONTINUE
							releaseImages();
							PuzzleCanvas.screenState = 5;
							if (GameScreen.state != 3)
							{
								midlet.puzzleCanvas.startSection(fullGame);
							}
							midlet.puzzleCanvas.pendingAction = -1;
							midlet.puzzleCanvas.textPanel.lineFlags = midlet.puzzleCanvas.clueSolved;
							if (GameScreen.state == 6)
							{
								GameScreen.state = 1;
							}
							midlet.puzzleCanvas.soundManager.stop();
							break;
						// Opens the puzzle list with slot 0 as the last started puzzle and
						// refreshes progress before it is drawn.
						case 1: // PUZZLES
							currentMenu = 2;
							currentItems = this.menuTexts[currentMenu];
							selectedPuzzle = 0;
							midlet.gameScreen.refreshProgress();
							midlet.puzzleCanvas.soundManager.stop();
							break;

						case 2: // HELP
							currentMenu = 1;
							currentItems = this.menuTexts[currentMenu];
							selectedIndex[currentMenu] = 0;
							break;

						// Goodies page from the main menu, starting at page 1; fromSubMenu stays
						// false, so back returns here.
						case 3: // GOODIES
							screenState = 6;
							currentMenu = 6;
							goodiePage = 1;
							break;
						// Toggles sound; turning it on starts track 0 at once. moveLeft and
						// moveRight run the same toggle on this row.
						case 4: // SOUND
							if (midlet.puzzleCanvas.soundEnabled == false)
							{
								midlet.puzzleCanvas.soundEnabled = true;
								midlet.puzzleCanvas.soundManager.play((byte) 0);
							} else
							{
								midlet.puzzleCanvas.soundEnabled = false;
								midlet.puzzleCanvas.soundManager.stop();
							}

							break;
						// Average points per solve with integer division, 0 when nothing is
						// solved: 5000 points over 3 solves gives 1666; drawStats shows 0 as a
						// dash.
						case 5: // STATS
							statIndex = 0;
							screenState = 3;
							solved = midlet.saveManager.solved;
							bestTimes = midlet.saveManager.bestTimes;
							totalTimes = midlet.saveManager.totalTimes;
							for (int i = 0; i < 5; i++)
							{
								if (solved[i] != 0)
								{
									averageScore[i] = midlet.saveManager.points[i] / solved[i];
								} else
								{
									averageScore[i] = 0;
								}
							}
							currentMenu = 7;
							currentItems = this.menuTexts[currentMenu];
							break;

						// The about lines are joined with | and laid out into textPanel before the
						// about page draws them.
						case 6: // ABOUT
							screenState = 1;
							midlet.puzzleCanvas.textPanel.text = 
								(midlet.gamename + "|" 
								+ "Version " + midlet.version + "|" 
								+ "Developed by:|" 
								+ "Game Software |" 
								+ "© Northbay Studio") 
								+"|" + "Published by:|" + midlet.developer
								+"|" + "www.studio.example" + "|" +"For Support Contact:" 
							+ "help@studio.example" 
							+"   |" +"© 2008 Riverside |" +
							"Football Club|Web: "+midlet.ownererweb+"|"+
							"Mobile: " +midlet.ownererwap;
							midlet.puzzleCanvas.textPanel.scrollPos = 0;
							midlet.puzzleCanvas.textPanel.layoutText(85, 50, null, 8);
							break;
						// Only raises the prompt; the next fire on the main menu exits and back
						// clears it.
						case 7: // EXIT
							exitConfirm = true;
							break;
					}
				}
				break;

			// Both pages load a text file, reset scrolling and lay the text out before screenState
			// switches the page in paint.
			case 1:
				switch (menuItemNumber)
				{
					case 0: // CONTROLS
						screenState = 7;
						midlet.puzzleCanvas.textPanel.text = midlet.puzzleCanvas.textPanel.readText("control.txt");
						midlet.puzzleCanvas.textPanel.scrollPos = 0;
						midlet.puzzleCanvas.textPanel.layoutText(85, 50, null, 8);
						break;

					case 1: // HOW TO PLAY
						screenState = 2;
						midlet.puzzleCanvas.textPanel.text = midlet.puzzleCanvas.textPanel.readText("help.txt");
						midlet.puzzleCanvas.textPanel.scrollPos = 0;
						midlet.puzzleCanvas.textPanel.layoutText(85, 50, null, 8);
						break;

				}
				break;

			case 2: // puzzle menu
				// the puzzle starts at once, or on a second press once the notice is shown
				if (midlet.saveManager.bestTimes[selectedIndex[menuNumber]] <= 0 && !fullGame || showMessage)
				{
					showMessage = false;
					// selectedPuzzle still holds the previously started slot here; it is
					// reassigned just below.
					if (selectedPuzzle == 0)
					{
						midlet.puzzleCanvas.cluePopupShown = false;
					}
					midlet.puzzleCanvas.sectionNumber = selectedIndex[menuNumber];
					selectedPuzzle = selectedIndex[menuNumber];
					// Clears the slot's goodie count and its three unlock flags; slot 2 clears
					// flags 6, 7 and 8.
					goodiesFound[selectedPuzzle]=0;
					for (int i = 0; i < 3; i++)
					{
						this.midlet.menuScreen.puzzleUnlocked[this.midlet.menuScreen.selectedPuzzle * 3 + i] = false;
					}
					midlet.puzzleCanvas.maxScore = 2500;
					midlet.puzzleCanvas.replayMode = false;
					midlet.puzzleCanvas.currentClueNumber = 0;

					// Same start sequence as the help page case below; rowIndex is set before
					// pickPage because pickPage is given that row.
					releaseImages();
					PuzzleCanvas.screenState = 5;
					midlet.gameScreen.resetPuzzleState();
					midlet.gameScreen.applyClueEvents(selectedPuzzle);
					midlet.puzzleCanvas.startSection(false);
					midlet.puzzleCanvas.fillLetterRow(selectedPuzzle);
					midlet.puzzleCanvas.resetPanel();
					GameScreen.state = 0;
					midlet.gameScreen.rowIndex = 0;
					midlet.gameScreen.pageIndex = midlet.gameScreen.pickPage(midlet.gameScreen.rowIndex);
				} else
				{
					showMessage = true;
				}
				break;

			// Level menu: the chosen row becomes the clue number and the help page opens with
			// help.txt; fire there starts the puzzle through case 5.
			case 3:

				midlet.puzzleCanvas.currentClueNumber = selectedIndex[currentMenu];
				currentMenu = 5;
				screenState = 5;

				midlet.puzzleCanvas.textPanel.text = midlet.puzzleCanvas.textPanel.readText("help.txt");
				midlet.puzzleCanvas.textPanel.scrollPos = 0;
				midlet.puzzleCanvas.textPanel.layoutText(90, 50, null, 9);
				break;

			case 4: // in-game menu

				// With the quit prompt up, fire quits to a full main menu showing CONTINUE and
				// calls quitGame.
				if (subMenuOpen)
				{
					currentMenu = 0;
					currentItems = this.menuTexts[currentMenu];
					fullGame = true;
					resetMainMenu();
					subMenuOpen = false;
					midlet.gameScreen.quitGame();
				} else
				{
					switch (selectedIndex[currentMenu])
					{
						case 0: // CONTINUE
							releaseImages();
							midlet.puzzleCanvas.soundManager.stop();
							PuzzleCanvas.screenState = 5;
							break;
						case 1: // SOUND
							if (midlet.puzzleCanvas.soundEnabled == false)
							{
								midlet.puzzleCanvas.soundEnabled = true;
								midlet.puzzleCanvas.soundManager.play((byte) 0);
							} else
							{
								midlet.puzzleCanvas.soundEnabled = false;
								midlet.puzzleCanvas.soundManager.stop();
							}
							break;
						// fromSubMenu makes back on the help menu return to this menu with HELP
						// selected.
						case 2: // HELP
							fromSubMenu = true;
							currentMenu = 1;
							currentItems = this.menuTexts[currentMenu];
							selectedIndex[currentMenu] = 0;
							break;
						case 3: // GOODIES
							fromSubMenu = true;
							// Clearing goodieCollected lets left/right page through goodies and
							// makes back return to this menu instead of advancing the game.
							midlet.gameScreen.goodieCollected = false;
							screenState = 6;
							currentMenu = 6;
							goodiePage = 1;
							break;

						// Only raises the quit prompt, which paint overlays.
						case 4: // EXIT
							subMenuOpen = true;
							break;
					}
				}

				break;

			// Fire on the help page starts selectedPuzzle, not the clue number set when the page
			// was opened.
			case 5: // help page

				releaseImages();
				PuzzleCanvas.screenState = 5;
				midlet.gameScreen.resetPuzzleState();
				midlet.gameScreen.applyClueEvents(selectedPuzzle);
				midlet.puzzleCanvas.startSection(false);
				midlet.puzzleCanvas.fillLetterRow(selectedPuzzle);
				midlet.puzzleCanvas.resetPanel();
				GameScreen.state = 0;
				midlet.gameScreen.rowIndex = 0;
				midlet.gameScreen.pageIndex = midlet.gameScreen.pickPage(midlet.gameScreen.rowIndex);

				break;

		}
	}

	private void drawLock(Graphics g, int x, int y)
	{
		g.drawImage(lockImage, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The white fill is covered by drawBackground at once; each page then draws on top of the red
	 * background.
	 */
	public final void paint(Graphics g)
	{
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, PuzzleCanvas.canvasWidth, PuzzleCanvas.canvasHeight);
		drawBackground(g);
		int lineSpacing;
		int itemY, textY;
		switch (screenState)
		{
			case 0: // menu list
				// Rows sit one font height plus 3 px apart from itemStartY: with a 12 px font,
				// itemStartY 5 and offset 1, row 1 is at y 5 and row 2 at 20.
				int baseY = itemStartY[currentMenu];
				
				lineSpacing = 3 + midlet.puzzleCanvas.textPanel.font.getHeight();
				int startIndex = scrollOffset[currentMenu];
				// Draws visibleRows rows from the offset, or up to the end of the list if fewer
				// remain.
				int endIndex = (startIndex + visibleRows[currentMenu] < currentItems.length) ? (startIndex + visibleRows[currentMenu]) : (currentItems.length);
				for (int i = startIndex; i < endIndex; i++)
				{
					if(currentItems[i].equals("SOUND"))
					{
						labelOffsetX = 24;
					}else{
						labelOffsetX = 0;
					}
					itemY = baseY + (i - scrollOffset[currentMenu]) * lineSpacing;
					textY = itemY +1;
					// The highlight is placed left of the label: selectedX minus the label width,
					// 2 px and labelOffsetX.
					if (i == selectedIndex[currentMenu])
					{
						drawHighlight(g, selectedX - itemWidth(i, midlet.puzzleCanvas.textPanel.font.getHeight()) -2 -labelOffsetX, itemY);

						// The ON/OFF state is right-aligned at selectedX; ON sits 5 px further
						// left than OFF.
						if(currentItems[i].equals("SOUND")) // sound on / off label
						{
							if(midlet.puzzleCanvas.soundEnabled == false)
							{
								midlet.puzzleCanvas.textPanel.drawString(g, (short)0," OFF", selectedX , textY, Graphics.TOP | Graphics.RIGHT,midlet.puzzleCanvas.textPanel.font);
							}
							else 
							{
								 midlet.puzzleCanvas.textPanel.drawString(g, (short)0,"ON", selectedX - 5, textY, Graphics.TOP | Graphics.RIGHT,midlet.puzzleCanvas.textPanel.font);
							}
						}
						if (currentMenu == 0 || currentMenu == 4 || currentMenu == 1)
						{
							midlet.puzzleCanvas.textPanel.drawString(g, (short)0, currentItems[i], selectedX-labelOffsetX, textY, Graphics.TOP | Graphics.RIGHT,midlet.puzzleCanvas.textPanel.font);
						} else
						{
							midlet.puzzleCanvas.textPanel.drawString(g, (short)1, currentItems[i], selectedX-labelOffsetX, textY, Graphics.TOP | Graphics.RIGHT,midlet.puzzleCanvas.textPanel.font);
						}
					} else
					{
						// In the level menu only the selected row is drawn; in the puzzle menu
						// rows past the last reachable one get a lock.
						if (currentMenu == 3 || currentMenu == 2)
						{
							if (currentMenu == 2)
							{
								if (i > scrollingMenuValue[currentMenu])
								{
									// The lock x uses the width of item 0, so every lock lines up:
									// item 0 at 50 px with menuX 166 puts locks at x 96.
									drawLock(g, menuX - this.midlet.puzzleCanvas.textPanel.stringWidth(currentItems[0])-labelOffsetX
											- 20, textY);
									midlet.puzzleCanvas.textPanel.drawString(g, (short)8, currentItems[i], menuX-labelOffsetX, textY, Graphics.TOP | Graphics.RIGHT,midlet.puzzleCanvas.textPanel.font);
								} else
								{
									midlet.puzzleCanvas.textPanel.drawString(g, (short)1, currentItems[i],menuX-labelOffsetX, textY, Graphics.TOP | Graphics.RIGHT,midlet.puzzleCanvas.textPanel.font);
								}
							}
						} else
						{
							midlet.puzzleCanvas.textPanel.drawString(g, (short)1, currentItems[i], menuX-labelOffsetX, textY, Graphics.TOP | Graphics.RIGHT,midlet.puzzleCanvas.textPanel.font);
						}
						
						if(currentItems[i].equals("SOUND")) // sound on / off label
						{
							if(midlet.puzzleCanvas.soundEnabled == false)
							{
								midlet.puzzleCanvas.textPanel.drawString(g, (short)1," OFF", menuX , textY, Graphics.TOP | Graphics.RIGHT,midlet.puzzleCanvas.textPanel.font);
							}
							else 
							{
								midlet.puzzleCanvas.textPanel.drawString(g, (short)1," ON",menuX , textY, Graphics.TOP | Graphics.RIGHT,midlet.puzzleCanvas.textPanel.font);
							}
						}
					}

				}
				// Quit prompt over the in-game list, one font line above the centre.
				if (currentMenu == 4 && subMenuOpen)
				{
					midlet.gameScreen.drawMessageBackground(g);
					midlet.puzzleCanvas.textPanel.drawString(g, (short) 1, this.menuTexts[9][0], PuzzleCanvas.centerX, PuzzleCanvas.centerY - midlet.puzzleCanvas.textPanel.font.getHeight(), Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.font);
				}

				if (exitConfirm)
				{
					midlet.gameScreen.drawMessageBackground(g);
					midlet.puzzleCanvas.textPanel.drawString(g, (short) 1, this.menuTexts[8][0], PuzzleCanvas.centerX, PuzzleCanvas.centerY - midlet.puzzleCanvas.textPanel.font.getHeight(), Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.font);
				}
				// Notice band from y 44 to 94 with its three lines at centre minus one font
				// height, centre and centre plus one.
				if (showMessage)
				{
					g.setColor(0x000000);
					g.fillRect(0, 44, PuzzleCanvas.canvasWidth, 50);
					midlet.puzzleCanvas.textPanel.drawString(g, (short) 1, this.menuTexts[10][0], PuzzleCanvas.centerX, PuzzleCanvas.centerY - midlet.puzzleCanvas.textPanel.font.getHeight(), Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.font);
					midlet.puzzleCanvas.textPanel.drawString(g, (short) 1, this.menuTexts[10][1], PuzzleCanvas.centerX, PuzzleCanvas.centerY, Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.font);
					midlet.puzzleCanvas.textPanel.drawString(g, (short) 1, this.menuTexts[10][2], PuzzleCanvas.centerX, PuzzleCanvas.centerY + midlet.puzzleCanvas.textPanel.font.getHeight(), Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.font);
				}

				break;

			// Text pages share one layout: black box at (29, 9), a highlight bar from x 24 to
			// menuX as title strip, title at (26, 16) and the laid-out text from (31, 35).
			case 1: // about page

				g.setColor(0x000000);
				g.fillRect(29, 9, 98, 83);
				drawHighlight(g, 24, 15);
				midlet.puzzleCanvas.textPanel.drawString(g, (short) 0, "ABOUT", 26, 16, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.font);
				midlet.puzzleCanvas.textPanel.drawText(g, 31, 35, midlet.puzzleCanvas.textPanel.font, Graphics.TOP | Graphics.LEFT);

				break;

			case 6: // goodie page
				drawGoodiePage(g);
				break;

			case 2: // how to play page

				g.setColor(0x000000);
				g.fillRect(29, 9, 98, 83);

				drawHighlight(g, 24, 15);
				midlet.puzzleCanvas.textPanel.drawString(g, (short) 0, "HOW TO PLAY", 26, 16, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.font);
				midlet.puzzleCanvas.textPanel.drawText(g, 31, 35, midlet.puzzleCanvas.textPanel.font, Graphics.TOP | Graphics.LEFT);

				return;

			// The controls box is 7 px taller than the other text pages.
			case 7: // controls page

				g.setColor(0x000000);
				g.fillRect(29, 9, 98, 90);

				drawHighlight(g, 24, 15);
				midlet.puzzleCanvas.textPanel.drawString(g, (short) 0, "CONTROLS", 26, 16, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.font);
				midlet.puzzleCanvas.textPanel.drawText(g, 31, 35, midlet.puzzleCanvas.textPanel.font, Graphics.TOP | Graphics.LEFT);

				break;

			case 5: // help page

				g.setColor(0x000000);
				g.fillRect(29, 9, 98, 83);

				drawHighlight(g, 24, 15);
				midlet.puzzleCanvas.textPanel.drawString(g, (short) 0, "HOW TO PLAY", 26, 16, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.font);
				midlet.puzzleCanvas.textPanel.drawText(g, 31, 35, midlet.puzzleCanvas.textPanel.font, Graphics.TOP | Graphics.LEFT);

				break;

			case 3: // STATS

				drawStats(g);

				break;
		}

	}
	/**
	 * Set by moveLeft and moveRight and consumed by the next drawGoodiePage, so a page turn takes
	 * effect on the next paint.
	 */
	public boolean scrollUpPending, scrollDownPending;

	/**
	 * Turns any pending page, then shows the fact for an unlocked page or the room where a locked
	 * one unlocks, with arrows and one dot per page.
	 */
	private void drawGoodiePage(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, PuzzleCanvas.canvasWidth, PuzzleCanvas.canvasHeight);
		
		// Page 1 turned back wraps to 15, and 15 turned forward wraps to 1.
		if(scrollUpPending){
			if(goodiePage>1)
				goodiePage--;
			else
				goodiePage=15;
			scrollUpPending = false;
		}
		if(scrollDownPending){
			if(goodiePage<15)
				goodiePage++;
			else
				goodiePage=1;
			scrollDownPending = false;
		}
		
		if (puzzleUnlocked[goodiePage-1])
		{
			midlet.puzzleCanvas.textPanel.currentText=facts[goodiePage-1];
			midlet.puzzleCanvas.textPanel.layout(PuzzleCanvas.canvasWidth - 40, PuzzleCanvas.canvasHeight, null, 9);
			midlet.puzzleCanvas.textPanel.drawLines(g, (short)0, Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.font);
		}
		else
		{
			// Groups pages by three for the room name: page 8 falls under goodiePage < 10, giving
			// roomNames[2].
			if(goodiePage<4)
			{
				pageGroup=0;
			}
			else if(goodiePage<7)
			{
				pageGroup=1;
			}
			else if(goodiePage<10)
			{
				pageGroup=2;
			}
			else if(goodiePage<13)
			{
				pageGroup=3;
			}
			else if(goodiePage<16)
			{
				pageGroup=4;
			}
			midlet.puzzleCanvas.textPanel.drawString(g, (short) 0, "LOCKED", PuzzleCanvas.centerX, PuzzleCanvas.centerY, Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.labelFont);
			midlet.puzzleCanvas.textPanel.drawString(g, (short) 0, "Unlock in ", PuzzleCanvas.centerX, 10, Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.labelFont);
			midlet.puzzleCanvas.textPanel.drawString(g, (short) 0, midlet.puzzleCanvas.roomNames[pageGroup], PuzzleCanvas.centerX,25 , Graphics.TOP | Graphics.HCENTER, midlet.puzzleCanvas.textPanel.labelFont);
		}
		
		drawArrow(g, 0, 8, 70);
		drawArrow(g, 1, 125, 60);

		// page indicator dots
		for (byte i = 0; i <15; i++)
		{
			int dotOffset, dotSize;
			if(i == goodiePage - 1){
				dotOffset = 14;
				dotSize = 5;
				g.setColor(0xEBEBEB);
			}else{
				dotOffset = 15;
				dotSize = 4;
				g.setColor(0x434343);
			}
			
			if(puzzleUnlocked[i]){
				if(i != goodiePage - 1){
					g.setColor(0xff0000);
				}
			}
			
			g.fillArc(6*i + dotOffset, 110, dotSize, dotSize, 0, 360);
		}
	}
	/**
	 * Draws a small triangular arrow.
	 * 
	 * @param g graphics object
	 * @param pos left arrow: 0, right arrow: 1
	 * @param x x-coordinate of the arrow's right edge
	 * @param y vertical reference position of the arrow
	 */
	private static void drawArrow(Graphics g, int pos, int x, int y)
	{
		g.setColor(0xff0000);
		// Columns narrow from 15 px at x - 1 to 1 px at x - 8, each centred on y - 2, so the tip
		// is at x - 8; the call at (8, 70) spans x 0 to 7 around y 68.
		if(pos == 0){ // points left
			g.fillRect(x-1, y-8-1, 1, 15);
			g.fillRect(x-2, y-7-1, 1, 13);
			g.fillRect(x-3, y-6-1, 1, 11);
			g.fillRect(x-4, y-5-1, 1, 9);
			g.fillRect(x-5, y-4-1, 1, 7);
			g.fillRect(x-6, y-3-1, 1, 5);
			g.fillRect(x-7, y-2-1, 1, 3);
			g.fillRect(x-8, y-1-1, 1, 1);
		}else if(pos ==1){ // points right
			g.fillRect(x-1, y+1+8, 1, 1);
			g.fillRect(x-2, y+1+7, 1, 3);
			g.fillRect(x-3, y+1+6, 1, 5);
			g.fillRect(x-4, y+1+5, 1, 7);
			g.fillRect(x-5, y+1+4, 1, 9);
			g.fillRect(x-6, y+1+3, 1, 11);
			g.fillRect(x-7, y+1+2, 1, 13);
			g.fillRect(x-8, y+1+1, 1, 15);
		}
	}

	/**
	 * Labels come from currentItems, menu 7's row, at x 4 and the values at x 82 for the record
	 * slot statIndex; the room name above names the slot.
	 */
	private void drawStats(Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0, 0, PuzzleCanvas.canvasWidth, PuzzleCanvas.canvasHeight);
		midlet.gameScreen.drawColorBand(g, 0);

		// draw heading
		midlet.puzzleCanvas.textPanel.drawString(g, (short) 1, "GAME STATS", PuzzleCanvas.centerX, 20, Graphics.HCENTER | Graphics.TOP, midlet.puzzleCanvas.textPanel.font);
		g.setColor(0xFF0000);
		midlet.puzzleCanvas.textPanel.drawString(g, (short) 1, midlet.puzzleCanvas.roomNames[statIndex], PuzzleCanvas.centerX, 37, Graphics.HCENTER | Graphics.TOP, midlet.puzzleCanvas.textPanel.font);
	
		// Both arrow triangles are centred vertically on puzzleCanvas.xOffset.
		int yPos = midlet.puzzleCanvas.xOffset;
		int rightSide = midlet.puzzleCanvas.xOffset;
		// draw stats
		for (int i = 0; i < currentItems.length; i++)
		{
			midlet.puzzleCanvas.textPanel.drawString(g, (short) 1, currentItems[i], 4, labelY + rowWidth + i * rowSpacing, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.font);
		}
		// draw score table
		midlet.puzzleCanvas.textPanel.drawString(g, (short) 1, ": " + solved[statIndex], 82, labelY + rowWidth + rowSpacing * 0, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.font);
		midlet.puzzleCanvas.textPanel.drawString(g, (short) 1, ": " + bestTimes[statIndex], 82, labelY + rowWidth + rowSpacing * 1, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.font);
		midlet.puzzleCanvas.textPanel.drawString(g, (short) 1, ": " + totalTimes[statIndex], 82, labelY + rowWidth + rowSpacing * 2, Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.font);
		if(averageScore[statIndex] == 0){
			midlet.puzzleCanvas.textPanel.drawString(g, (short) 1, ": " + " - ", 82, labelY + rowWidth + rowSpacing * 3,
					Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.font);
		}else{
			midlet.puzzleCanvas.textPanel.drawString(g, (short) 1, ": " + averageScore[statIndex], 82, labelY + rowWidth + rowSpacing * 3,
					Graphics.TOP | Graphics.LEFT, midlet.puzzleCanvas.textPanel.font);
		}
		
		midlet.puzzleCanvas.textPanel.drawString(g, (short) 1, ": " + score, 82, labelY + rowWidth + rowSpacing * 4, Graphics.TOP | Graphics.LEFT,
				midlet.puzzleCanvas.textPanel.font);
			
		// White triangles with tips at x 9 (left) and x 120 (right) mark that left/right changes
		// the slot.
		g.setColor(0xffffff);
		g.fillRect(14, yPos - 5, 1, 11);
		g.fillRect(13, yPos - 4, 1, 9);
		g.fillRect(12, yPos - 3, 1, 7);
		g.fillRect(11, yPos - 2, 1, 5);
		g.fillRect(10, yPos - 1, 1, 3);
		g.fillRect(9, yPos, 1, 1);
		
		g.setColor(0xffffff);
		g.fillRect(120,rightSide,1,1);
		g.fillRect(119,rightSide-1,1,3);
		g.fillRect(118,rightSide-2,1,5);
		g.fillRect(117,rightSide-3,1,7);
		g.fillRect(116,rightSide-4,1,9);
		g.fillRect(115,rightSide-5,1,11);
		
	}

	/**
	 * List and help page fires go to selectItem; on the goodies page fire only acts after a goodie
	 * was just collected and the page was not opened from the in-game menu.
	 */
	public final void onFire()
	{

		switch (screenState)
		{
			case 0:
				selectItem(currentMenu, selectedIndex[currentMenu]);
				break;

			case 6:
				if (midlet.gameScreen.goodieCollected && !fromSubMenu)
				{
					// Returns to the game and moves to the next clue, up to 15, except in section
					// 5.
					PuzzleCanvas.screenState = 5;
					if (midlet.puzzleCanvas.sectionNumber != 5)
					{
						if (midlet.puzzleCanvas.currentClueNumber < 15)
						{
							midlet.puzzleCanvas.currentClueNumber = midlet.puzzleCanvas.currentClueNumber + 1;
						}
					}
					midlet.gameScreen.resetPuzzleState();

					// In replay mode fire resets the animation, queues action 7, shows row 9's
					// page and leaves replay mode.
					if (midlet.puzzleCanvas.replayMode)
					{
						midlet.puzzleCanvas.resetAnimation();
						midlet.puzzleCanvas.pendingAction = 7;
						midlet.gameScreen.rowIndex = 9;
						midlet.gameScreen.pageIndex = midlet.gameScreen.pickPage(midlet.gameScreen.rowIndex);
						midlet.puzzleCanvas.replayMode = false;
						return;
					}

					// From clue 15 onward it enters replay mode in section 6 at row 16; clue 14
					// plus one reaches this branch.
					if (midlet.puzzleCanvas.currentClueNumber >= 15)
					{
						midlet.puzzleCanvas.replayMode = true;
						midlet.puzzleCanvas.frozen = true;
						midlet.puzzleCanvas.swipeStarted = false;
						midlet.puzzleCanvas.swipeEnded = false;
						midlet.puzzleCanvas.sectionNumber = 6;
						midlet.puzzleCanvas.startSection(false);
						midlet.gameScreen.resetPuzzleState();
						midlet.puzzleCanvas.messageShown = false;
						midlet.puzzleCanvas.matchFound = false;
						midlet.puzzleCanvas.swipeStarted = false;
						midlet.puzzleCanvas.fillLetterRow(midlet.menuScreen.selectedPuzzle);
						midlet.puzzleCanvas.resetPanel();
						GameScreen.state = 0;
						midlet.gameScreen.rowIndex = 16;
						midlet.gameScreen.pageIndex = midlet.gameScreen.pickPage(midlet.gameScreen.rowIndex);

					} else
					{
						midlet.puzzleCanvas.swipeStarted = false;
						midlet.puzzleCanvas.swipeEnded = false;
						midlet.gameScreen.applyClueEvents(midlet.menuScreen.selectedPuzzle);
						midlet.puzzleCanvas.startSection(false);
						midlet.puzzleCanvas.messageShown = false;
						midlet.puzzleCanvas.matchFound = false;
						midlet.puzzleCanvas.swipeStarted = false;
						midlet.puzzleCanvas.fillLetterRow(midlet.menuScreen.selectedPuzzle);
						midlet.puzzleCanvas.resetPanel();
						GameScreen.state = 0;
						// Other clues restart the section at row 14 in section 5, or row 0
						// otherwise.
						midlet.gameScreen.rowIndex = midlet.puzzleCanvas.sectionNumber == 5 ? 14 : 0;
						midlet.gameScreen.pageIndex = midlet.gameScreen.pickPage(midlet.gameScreen.rowIndex);
					}

				}
				break;

			case 5:
				selectItem(currentMenu, selectedIndex[currentMenu]);
				break;

		}

	}

	/**
	 * Back depends on screenState first and then on currentMenu for lists.
	 */
	public final void onBack()
	{

		switch (screenState)
		{
			case 0:
				switch (currentMenu)
				{
					// On the main menu back only clears the exit prompt.
					case 0: // main menu
						exitConfirm = false;
						return;
					// Opened from the in-game menu, back returns there with HELP (row 2) selected.
					case 1: // help menu
						if (fromSubMenu)
						{
							PuzzleCanvas.screenState = 4;
							screenState = 0;
							currentMenu = 4;
							selectedIndex[currentMenu] = 2;
							currentItems = this.menuTexts[currentMenu];
							fromSubMenu = false;
							return;

						}
						if (!fromSubMenu)
						{
							currentMenu = 0;
							currentItems = this.menuTexts[currentMenu];
							break;
						}
						break;
					// The first back hides the notice; the next one returns to a reset main menu.
					case 2: // puzzle menu
						if(showMessage)
						{
							showMessage = false;
						}
						else
						{
							currentMenu = 0;
							currentItems = this.menuTexts[currentMenu];
							resetMainMenu();
							return;
						}
						return;

					// Resets the level menu's scroll and selection before returning to the puzzle
					// list.
					case 3: // level menu
						scrollOffset[currentMenu] = 0;
						selectedIndex[currentMenu] = 0;
						currentMenu = 2;
						currentItems = this.menuTexts[currentMenu];
						break;

					// Back only closes the quit prompt; the in-game list itself stays.
					case 4: // in-game menu
						if (subMenuOpen)
						{
							subMenuOpen = false;
						}
						break;
				}
				break;

			// Text pages return to the list that opened them, since currentMenu was not changed.
			case 1:
			case 2:
			case 7:
				screenState = 0;
				break;

			case 3:

				currentMenu = 0;
				currentItems = this.menuTexts[currentMenu];
				screenState = 0;

				break;

			// Back from the help page rebuilds the level list as labels "PUZZLE  1" to "PUZZLE
			// 15"; selectedIndex[3] keeps its value.
			case 5:

				screenState = 0;
				currentMenu = 3;
				currentItems = new String[puzzleCount];
				for (int i = 0; i < puzzleCount; i++)
				{
					currentItems[i] = "PUZZLE  " + (i + 1);
				}
				break;

			// Opened from the in-game menu, back returns there; without a new goodie it returns to
			// the main menu; after one it continues the game exactly like fire.
			case 6:
				if (fromSubMenu)
				{
					PuzzleCanvas.screenState = 4;
					midlet.menuScreen.screenState = 0;
					midlet.menuScreen.currentMenu = 4;
					fromSubMenu = false;
					return;
				}
				if(!midlet.gameScreen.goodieCollected){
					currentMenu = 0;
					currentItems = this.menuTexts[currentMenu];
					screenState = 0;
					return;
				}
				PuzzleCanvas.screenState = 5;
				if (midlet.puzzleCanvas.sectionNumber != 5)
				{
					if (midlet.puzzleCanvas.currentClueNumber < 15)
					{
						midlet.puzzleCanvas.currentClueNumber = midlet.puzzleCanvas.currentClueNumber + 1;
					}
				}
				midlet.gameScreen.resetPuzzleState();

				if (midlet.puzzleCanvas.replayMode)
				{
					midlet.puzzleCanvas.resetAnimation();
					midlet.puzzleCanvas.pendingAction = 7;
					midlet.gameScreen.rowIndex = 9;
					midlet.gameScreen.pageIndex = midlet.gameScreen.pickPage(midlet.gameScreen.rowIndex);
					midlet.puzzleCanvas.replayMode = false;
					return;
				}

				if (midlet.puzzleCanvas.currentClueNumber >= 15)
				{
					midlet.puzzleCanvas.replayMode = true;
					midlet.puzzleCanvas.frozen = true;
					midlet.puzzleCanvas.swipeStarted = false;
					midlet.puzzleCanvas.swipeEnded = false;
					midlet.puzzleCanvas.sectionNumber = 6;
					midlet.puzzleCanvas.startSection(false);
					midlet.gameScreen.resetPuzzleState();
					midlet.puzzleCanvas.messageShown = false;
					midlet.puzzleCanvas.matchFound = false;
					midlet.puzzleCanvas.swipeStarted = false;
					midlet.puzzleCanvas.fillLetterRow(midlet.menuScreen.selectedPuzzle);
					midlet.puzzleCanvas.resetPanel();
					GameScreen.state = 0;
					midlet.gameScreen.rowIndex = 16;
					midlet.gameScreen.pageIndex = midlet.gameScreen.pickPage(midlet.gameScreen.rowIndex);

				} else
				{
					midlet.puzzleCanvas.swipeStarted = false;
					midlet.puzzleCanvas.swipeEnded = false;
					midlet.gameScreen.applyClueEvents(midlet.menuScreen.selectedPuzzle);
					midlet.puzzleCanvas.startSection(false);
					midlet.puzzleCanvas.messageShown = false;
					midlet.puzzleCanvas.matchFound = false;
					midlet.puzzleCanvas.swipeStarted = false;
					midlet.puzzleCanvas.fillLetterRow(midlet.menuScreen.selectedPuzzle);
					midlet.puzzleCanvas.resetPanel();
					GameScreen.state = 0;
					midlet.gameScreen.rowIndex = midlet.puzzleCanvas.sectionNumber == 5 ? 14 : 0;
					midlet.gameScreen.pageIndex = midlet.gameScreen.pickPage(midlet.gameScreen.rowIndex);
				}

				break;
		}
	}

	private void fire()
	{
		onFire();
	}

	/**
	 * Moves the selection up for lists, wrapping from the top to the bottom; text pages scroll
	 * their text instead.
	 */
	private void scrollUp()
	{

		switch (screenState)
		{
			case 0:
				switch (currentMenu)
				{
					case 0: // main menu
						if (exitConfirm)
						{
							return;
						}
						// Stops at minIndex and wraps to the last row, scrolling so it is the
						// bottom visible row: 8 rows with 7 visible give offset 7 - 7 + 1 = 1.
						if (selectedIndex[currentMenu] > minIndex)
						{
							selectedIndex[currentMenu]--;
						} else
						{
							selectedIndex[currentMenu] = currentItems.length - 1;
							scrollOffset[currentMenu] = selectedIndex[currentMenu] - visibleRows[currentMenu] + 1;
							if (scrollOffset[currentMenu] < minIndex)
							{
								scrollOffset[currentMenu] = minIndex;
							}
						}

						selectedX = menuX;
						itemWidth(selectedIndex[currentMenu], this.midlet.puzzleCanvas.textPanel.font.getHeight());
						animTick++;
						break;
					case 1: // help menu
						if (subMenuOpen)
						{
							return;
						}
						if (selectedIndex[currentMenu] > 0)
						{
							selectedIndex[currentMenu]--;
							
							// Scrolls back by one when the new row is at or past visibleRows - 1;
							// with visibleRows 2, moving from row 2 to 1 lowers the offset.
							if (selectedIndex[currentMenu] >= visibleRows[currentMenu] - 1)
							{
								scrollOffset[currentMenu]--;
							}
						} else
						{
							selectedIndex[currentMenu] = currentItems.length - 1;
							scrollOffset[currentMenu] = selectedIndex[currentMenu] - visibleRows[currentMenu] + 1;
							if (scrollOffset[currentMenu] < 0)
							{
								scrollOffset[currentMenu] = 0;
							}
						}
						selectedX = menuX;
						itemWidth(selectedIndex[currentMenu], this.midlet.puzzleCanvas.textPanel.font.getHeight());
						animTick++;
						break;

					case 2: // puzzle menu
					case 3: // level menu
						
						// With only the first puzzle reachable the up key does nothing in the
						// puzzle menu.
						if (scrollingMenuValue[currentMenu] < 1 && currentMenu == 2)
						{
							return;
						}
						
						if (selectedIndex[currentMenu] > 0)
						{
							selectedIndex[currentMenu]--;														
							if (selectedIndex[currentMenu] >= visibleRows[currentMenu] - 1)
							{
								scrollOffset[currentMenu]--;
							}

						} else
						{
							// At the top the puzzle menu wraps to the last reachable puzzle; the
							// level menu keeps row 0, and its offset clamps to 0.
							if (currentMenu == 2)
							{
								selectedIndex[currentMenu] = scrollingMenuValue[currentMenu];
							}
							scrollOffset[currentMenu] = selectedIndex[currentMenu] - visibleRows[currentMenu] + 1;
							
							if (scrollOffset[currentMenu] < 0)
							{
								scrollOffset[currentMenu] = 0;
							}
						}

						selectedX = menuX;
						itemWidth(selectedIndex[currentMenu], this.midlet.puzzleCanvas.textPanel.font.getHeight());
						animTick++;
						break;
						
					case 4: // in-game menu
						if (subMenuOpen)
						{
							return;
						}
						if (selectedIndex[currentMenu] > 0)
						{
							selectedIndex[currentMenu]--;														
							if (selectedIndex[currentMenu] >= visibleRows[currentMenu] - 1)
							{
								scrollOffset[currentMenu]--;
							}
						} else
						{
							selectedIndex[currentMenu] = currentItems.length - 1;
							scrollOffset[currentMenu] = selectedIndex[currentMenu] - visibleRows[currentMenu] + 1;
							if (scrollOffset[currentMenu] < 0)
							{
								scrollOffset[currentMenu] = 0;
							}
						}
						selectedX = menuX;
						itemWidth(selectedIndex[currentMenu], this.midlet.puzzleCanvas.textPanel.font.getHeight());
						animTick++;
						break;
				}
				break;

			// On the text pages the key scrolls textPanel; scrollDown passes -2 where this passes
			// -1.
			case 1:
			case 2:
			case 4:
			case 5:
			case 7:
				midlet.puzzleCanvas.textPanel.scroll(-1);
				break;
		}
	}

	/**
	 * Moves the selection down up to scrollingMenuValue and wraps to the top; the level menu is
	 * not handled, so the down key does nothing there.
	 */
	private void scrollDown()
	{

		switch (screenState)
		{
			case 0:
				switch (currentMenu)
				{
					case 0: // main menu
						if (exitConfirm)
						{
							return;
						}
						// Wraps from row 7 back to minIndex, resetting the offset to it as well.
						if (selectedIndex[currentMenu] < scrollingMenuValue[currentMenu])
						{
							selectedIndex[currentMenu]++;
						} else
						{
							selectedIndex[currentMenu] = minIndex;
							scrollOffset[currentMenu] = minIndex;
						}
						System.out.println("currentMenuNumber " + currentMenu);
						System.out.println("currentMenuItemSelected[currentMenuNumber] " + selectedIndex[currentMenu]);
						selectedX = menuX;
						itemWidth(selectedIndex[currentMenu], this.midlet.puzzleCanvas.textPanel.font.getHeight());
						animTick++;
						break;
					case 1: // help menu
					case 2: // puzzle menu
						if (subMenuOpen)
						{
							return;
						}
						if (scrollingMenuValue[currentMenu] < 1 && currentMenu == 2)
						{
							return;
						}
						System.out.println("scrollingMenuValue[currentMenuNumber] " + scrollingMenuValue[currentMenu] + "  "
								+ currentMenu);
						if (selectedIndex[currentMenu] < scrollingMenuValue[currentMenu])
						{
							selectedIndex[currentMenu]++;
							// Scrolls on once the new row is at or past visibleRows; with 2
							// visible rows, reaching row 2 raises the offset to 1.
							if (selectedIndex[currentMenu] >= visibleRows[currentMenu])
							{
								scrollOffset[currentMenu]++;
							}
						} else
						{
							selectedIndex[currentMenu] = 0;
							scrollOffset[currentMenu] = 0;
						}
						selectedX = menuX;
						itemWidth(selectedIndex[currentMenu], this.midlet.puzzleCanvas.textPanel.font.getHeight());
						animTick++;
						break;
					case 4: // in-game menu
						if (subMenuOpen)
						{
							return;
						}
						if (scrollingMenuValue[currentMenu] < 1 && currentMenu == 2)
						{
							return;
						}
						System.out.println("scrollingMenuValue[currentMenuNumber] " + scrollingMenuValue[currentMenu] + "  "
								+ currentMenu);
						if (selectedIndex[currentMenu] < scrollingMenuValue[currentMenu])
						{
							selectedIndex[currentMenu]++;
							if (selectedIndex[currentMenu] >= visibleRows[currentMenu])
							{
								scrollOffset[currentMenu]++;
							}
						} else
						{
							selectedIndex[currentMenu] = 0;
							scrollOffset[currentMenu] = 0;
						}
						selectedX = menuX;
						itemWidth(selectedIndex[currentMenu], this.midlet.puzzleCanvas.textPanel.font.getHeight());
						animTick++;
						break;
				}
				break;

			case 1:
			case 2:
			case 4:
			case 5:
			case 7:
				midlet.puzzleCanvas.textPanel.scroll(-2);
				break;
		}
	}

	/**
	 * Chosen by currentMenu, not screenState: toggles sound on a SOUND row, pages the goodies back
	 * while browsing, and cycles the stats slot 4, 3 ... 0, 4.
	 */
	private void moveLeft()
	{
		switch (currentMenu)
		{
			case 0:// main menu
				switch (selectedIndex[currentMenu])
				{
					case 4: // SOUND
						if (midlet.puzzleCanvas.soundEnabled == false)
						{
							midlet.puzzleCanvas.soundEnabled = true;
							midlet.puzzleCanvas.soundManager.play((byte) 0);
						} else
						{
							midlet.puzzleCanvas.soundEnabled = false;
							midlet.puzzleCanvas.soundManager.stop();
						}
						break;
					default:
						break;
				}
				break;
			case 4:// in-game menu
				switch (selectedIndex[currentMenu])
				{
					case 1: // SOUND
						if (midlet.puzzleCanvas.soundEnabled == false)
						{
							midlet.puzzleCanvas.soundEnabled = true;
							midlet.puzzleCanvas.soundManager.play((byte) 0);
						} else
						{
							midlet.puzzleCanvas.soundEnabled = false;
							midlet.puzzleCanvas.soundManager.stop();
						}
						break;
					default:
						break;
				}
				break;
			case 6:// goodies page
				if(!midlet.gameScreen.goodieCollected){
					scrollUpPending = true;
				}
				break;
			case 7: // stats screen
				if(statIndex > 0){
					statIndex--;
				}else{
					statIndex = 4;
				}
				break;
		}
	}

	/**
	 * Mirror of moveLeft: same sound toggles, goodies page forward and stats slot 0 to 4 then back
	 * to 0.
	 */
	private void moveRight()
	{
		switch (currentMenu)
		{
			case 0:// main menu
				switch (selectedIndex[currentMenu])
				{
					case 4: // SOUND
						if (midlet.puzzleCanvas.soundEnabled == false)
						{
							midlet.puzzleCanvas.soundEnabled = true;
							midlet.puzzleCanvas.soundManager.play((byte) 0);
						} else
						{
							midlet.puzzleCanvas.soundEnabled = false;
							midlet.puzzleCanvas.soundManager.stop();
						}
						break;
					default:
						break;
				}
				break;
				
			case 4: // in-game menu
				switch (selectedIndex[currentMenu])
				{
					case 1: // SOUND
						if (midlet.puzzleCanvas.soundEnabled == false)
						{
							midlet.puzzleCanvas.soundEnabled = true;
							midlet.puzzleCanvas.soundManager.play((byte) 0);
						} else
						{
							midlet.puzzleCanvas.soundEnabled = false;
							midlet.puzzleCanvas.soundManager.stop();
						}
						break;
					default:
						break;
				}
				break;
				
			case 6:// goodies page
				if (!midlet.gameScreen.goodieCollected)
				{
					scrollDownPending = true;
				}
				break;
			case 7: // stats screen
				if(statIndex < 4){
					statIndex++;
				}else{
					statIndex = 0;
				}
				break;
		}
	}

	/**
	 * Picks the two numbers passed to drawButtons; (1, 3) is used whenever exitConfirm,
	 * subMenuOpen or showMessage is on screen, (1, 6) for the main and in-game lists otherwise.
	 */
	public final void paintSoftKeys(Graphics g)
	{
		switch (screenState)
		{
			case 0:
			case 5:
				if (currentMenu == 0)
				{
					if (exitConfirm)
					{
						midlet.puzzleCanvas.drawButtons(g, 1, 3);
					} else
					{
						midlet.puzzleCanvas.drawButtons(g, 1, 6);
					}
					return;
				} else if (currentMenu == 4)
				{
					if (!subMenuOpen)
					{
						midlet.puzzleCanvas.drawButtons(g, 1, 6);
					} else
					{
						midlet.puzzleCanvas.drawButtons(g, 1, 3);
					}
					return;
				} else
				{
					if(currentMenu == 2)
					{
						if(showMessage)
						{
							midlet.puzzleCanvas.drawButtons(g, 1, 3);
						}
						else
						{
							midlet.puzzleCanvas.drawButtons(g, 1, 0);
						}
					}
					else
					{	
						midlet.puzzleCanvas.drawButtons(g, 1, 0);
					}
					return;
				}

			case 2:
			case 1:
			case 7:
			case 3:
				midlet.puzzleCanvas.drawButtons(g, 6, 0);
				return;
			case 4:
				if (subMenuOpen)
				{
					midlet.puzzleCanvas.drawButtons(g, 1, 3);
				} else
				{
					midlet.puzzleCanvas.drawButtons(g, 1, 6);
				}
				return;
			// The goodies page uses (6, 5) only after a goodie was collected outside the in-game
			// menu, when fire continues the game.
			case 6:
				if (fromSubMenu)
				{
					midlet.puzzleCanvas.drawButtons(g, 6, 0);

				}
				else if (!midlet.gameScreen.goodieCollected)
				{
					midlet.puzzleCanvas.drawButtons(g, 6, 0);

				}else{
					midlet.puzzleCanvas.drawButtons(g, 6, 5);
					return;
				}
		}
	}

	/**
	 * Each action accepts a negative key code or a number key (2 up, 8 down, 4 left, 6 right, 5
	 * fire); other codes are ignored.
	 */
	public final void keyPressed(int gameType)
	{
		switch (gameType)
		{
			case -1:
			case Canvas.KEY_NUM2: // scroll up
				scrollUp();
				return;
			case -2:
			case Canvas.KEY_NUM8: // scroll down
				scrollDown();
				return;

			case -4:
			case Canvas.KEY_NUM6:
				moveRight();
				return;
			case -3:
			case Canvas.KEY_NUM4:
				moveLeft();
				return;
			case -5:
			case Canvas.KEY_NUM5:
				fire();
				return;

		}
	}
}
