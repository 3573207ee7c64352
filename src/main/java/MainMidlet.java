/*
 * On its first start, reads the descriptor properties, creates the canvas, the menu and game
 * screens and opens the saved data, then makes the canvas current; later starts only show the
 * canvas again. destroyApp reaches the sound player through the canvas.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

// The start: builds the canvas, the menus, the game screen and the saved progress, then shows the canvas
public final class MainMidlet extends MIDlet
{
	public PuzzleCanvas puzzleCanvas;
	public MenuScreen menuScreen;
	public GameScreen gameScreen;
	public SaveManager saveManager;
	public String gamename, version, developer, ownererweb, ownererwap;

	public final void startApp()
	{
		// startApp runs again after a pause, so this check makes sure the objects are built only
		// once.
		if (puzzleCanvas == null)
		{
			// getAppProperty gives null for any property the descriptor lacks.
			gamename = getAppProperty("MIDlet-Name");
			version = getAppProperty("MIDlet-Version");
			developer = getAppProperty("MIDlet-Vendor");
			ownererweb = getAppProperty("MIDlet-Info-URL");
			ownererwap = getAppProperty("MIDlet-Wap-URL");
			puzzleCanvas = new PuzzleCanvas(this);
			menuScreen = new MenuScreen(this);
			gameScreen = new GameScreen(this);
			try
			{
				saveManager = SaveManager.open(this);
			} catch (RecordStoreException ex)
			{
				ex.printStackTrace();
			} catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}
		Display.getDisplay(this).setCurrent(puzzleCanvas);
	}

	public final void pauseApp()
	{
	}

	public final void destroyApp(boolean unconditional)
	{
		// Closes any playing sound before the MIDlet ends.
		puzzleCanvas.soundManager.stop();
	}
}
