/*
 * Keeps at most one MIDI player: each play call first closes the current one and then, only while
 * the canvas has sound on, opens the chosen resource.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Plays the game's sounds: 0 the music of the menus (looped), 1 the time warning
public final class SoundManager
{
	public String[] soundFiles = {"/music.mid", "/warning.mid"};
	public Player player;
	public PuzzleCanvas canvas;

	public SoundManager(PuzzleCanvas canvas)
	{
		this.canvas = canvas;
	}

	// plays only while the sound is on
	public final void play(byte sound)
	{
		// Stopping first keeps the sounds from overlapping and silences the old one even when
		// sound is off.
		stop();
		if (!canvas.soundEnabled)
		{
			return;
		}
		try
		{
			// An index outside the array throws, which the catch below prints.
			InputStream is = getClass().getResourceAsStream(soundFiles[sound]);
			player = Manager.createPlayer(is, "audio/midi");
			if (sound == 0)
			{
				// A count of -1 loops the music until it is stopped.
				player.setLoopCount(-1);
			}
			player.start();
		} catch (Exception ex)
		{
			System.out.println(new StringBuffer().append("failed playing ").append(ex).toString());
		}
	}

	public final void stop()
	{
		if (player == null)
		{
			return;
		}
		try
		{
			player.close();
		} catch (Exception ex)
		{
			System.out.println(new StringBuffer().append("failed stopping ").append(ex).toString());
		}
		// Clearing the player makes repeated stop calls do nothing.
		player = null;
	}
}
