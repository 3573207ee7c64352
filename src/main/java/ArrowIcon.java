/*
 * Loads UTF-8 text resources and splits them into trimmed lines or '#'-separated tables, greedily
 * wraps text to a pixel width with '|' as a forced break, and draws the result either as a
 * scrolling panel or as a vertically centred page, plus a small triangle arrow. The panel needs
 * layoutText before drawText and scroll, since those read panelWidth, lineCount and visibleLines.
 * The page needs layout before drawLines, which rewraps currentText on every call. Colours come
 * from styleColors by index, and found word entries take the colour of the room selected on the
 * menu screen.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// The text panel: fonts, the game's text files, wrapped and scrolling text in the style colours, and the arrow icon
public final class ArrowIcon
{
	public MainMidlet midlet;
	public Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	public Font bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public Font promptFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	// dark, light, flame word, the five rooms' found words, locked item
	public int[] styleColors = {0x000000, 0xFFFFFF, 0xFF6600, 0xFF3333, 0x3399FF, 0x66CC00, 0xAAAAAA, 0xFFCC00, 0x808080};

	// the scrolling panel: text laid out by layoutText, "<B>" marking a word entry flagged by lineFlags
	public String text, answerText;
	/**
	 * One flag per "<B>" entry of text, counted in order; a set flag draws all of that entry's
	 * lines in the room colour.
	 */
	public boolean[] lineFlags;
	public int scrollPos, lineCount, visibleLines;
	public String[] panelLines;
	public Font panelFont;
	public int panelWidth, panelLineHeight;

	// the page: currentText laid out by layout, centred on the screen
	public String currentText;
	public int pageWidth, pageHeight, pageLineHeight;

	public ArrowIcon(MainMidlet midlet)
	{
		this.midlet = midlet;
	}

	/**
	 * Reads the resource byte by byte into memory and then decodes it all at once as UTF-8; an
	 * IOException is printed and gives an empty string.
	 */
	public final String readText(String name)
	{
		InputStream is = getClass().getResourceAsStream("/" + name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			int c;
			while ((c = is.read()) != -1)
			{
				out.write(c);
			}
			is.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException ex)
		{
			ex.printStackTrace();
			return "";
		}
	}

	/**
	 * Splits on '\n' and drops the first lines; trim also removes a '\r' left by CRLF line ends. A
	 * trailing newline adds no empty last line, because split drops one trailing separator.
	 */
	public final String[] readLines(String name, int first)
	{
		String[] all = split(readText(name), '\n');
		String[] lines = new String[all.length - first];
		for (int i = 0; i < lines.length; i++)
		{
			lines[i] = all[first + i].trim();
		}
		return lines;
	}

	// a table file: a row a line, its items split by '#'
	public final String[][] readTable(String name)
	{
		String[] rows = readLines(name, 0);
		String[][] table = new String[rows.length][];
		for (int i = 0; i < rows.length; i++)
		{
			// A trailing '#' on a row adds no empty item, so "a#b#" gives two items.
			table[i] = split(rows[i], '#');
		}
		return table;
	}

	/**
	 * Drops one trailing separator, counts the separators to size the array, then cuts between
	 * them, keeping empty parts. Example with '#': "a##b#" becomes "a##b" and gives {"a", "",
	 * "b"}; an empty string gives one empty part.
	 */
	private static String[] split(String s, char separator)
	{
		if (s.length() > 0 && s.charAt(s.length() - 1) == separator)
		{
			s = s.substring(0, s.length() - 1);
		}
		int count = 1;
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) == separator)
			{
				count++;
			}
		}
		String[] parts = new String[count];
		int start = 0;
		for (int i = 0; i < count; i++)
		{
			int end = s.indexOf(separator, start);
			if (end < 0)
			{
				end = s.length();
			}
			parts[i] = s.substring(start, end);
			start = end + 1;
		}
		return parts;
	}

	public final void drawString(Graphics g, short style, String s, int x, int y, int anchor, Font f)
	{
		g.setColor(styleColors[style]);
		g.setFont(f);
		g.drawString(s, x, y, anchor);
	}

	/**
	 * Measures with the bold font when the given height can hold it, else with the small system
	 * font.
	 */
	public final int measureWidth(String s, int height)
	{
		if (height >= font.getHeight())
		{
			return font.stringWidth(s);
		}
		return smallFont.stringWidth(s);
	}

	public final int stringWidth(String s)
	{
		return font.stringWidth(s);
	}

	// wraps a text to the width: '|' breaks a line, a word that does not fit goes to the next one
	private static String[] wrap(String s, Font f, int width)
	{
		// Line ends count as spaces, so only '|' forces a break. Words are added while the joined
		// line fits; a single word wider than the width still gets a line of its own, since a
		// break needs a non-empty line. Example: if "ab cd" fits but "ab cd ef" does not, "ab cd
		// ef" builds "ab cd|ef|" and the final split drops the trailing '|' to give {"ab cd",
		// "ef"}.
		String[] paragraphs = split(s.replace('\r', ' ').replace('\n', ' '), '|');
		StringBuffer out = new StringBuffer();
		for (int p = 0; p < paragraphs.length; p++)
		{
			String line = "";
			String rest = paragraphs[p].trim();
			while (rest.length() > 0)
			{
				int space = rest.indexOf(' ');
				String word = space < 0 ? rest : rest.substring(0, space);
				rest = space < 0 ? "" : rest.substring(space + 1).trim();
				String joined = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && f.stringWidth(joined) > width)
				{
					out.append(line).append('|');
					joined = word;
				}
				line = joined;
			}
			out.append(line).append('|');
		}
		return split(out.toString(), '|');
	}

	public final void layoutText(int width, int height, Font f, int lineHeight)
	{
		panelWidth = width;
		panelLineHeight = lineHeight;
		panelFont = f != null ? f : font;
		panelLines = wrap(text, panelFont, width);
		lineCount = panelLines.length;
		// Rows that fit: height 100 with lineHeight 12 and a 14-pixel font gives 100 / 14 = 7.
		visibleLines = height / Math.max(lineHeight, panelFont.getHeight());
	}

	public final void drawText(Graphics g, int x, int y, Font f, int anchor)
	{
		// A different font rewraps the text at the width layoutText stored, so lineCount and the
		// scroll range follow the new font.
		if (f != panelFont)
		{
			panelFont = f;
			panelLines = wrap(text, f, panelWidth);
			lineCount = panelLines.length;
		}
		g.setFont(f);
		int step = Math.max(panelLineHeight, f.getHeight());
		int entry = -1;
		// Lines above scrollPos are still walked so the "<B>" count is right for the first visible
		// line; drawing stops once the visible rows are filled.
		for (int i = 0; i < lineCount && i < scrollPos + visibleLines; i++)
		{
			String line = panelLines[i];
			if (line.startsWith("<B>"))
			{
				entry++;
				line = line.substring(3);
			}
			if (i < scrollPos)
			{
				continue;
			}
			if (lineFlags != null && entry >= 0 && entry < lineFlags.length && lineFlags[entry])
			{
				// Rooms 0 to 4 map to styleColors 3 to 7.
				g.setColor(styleColors[midlet.menuScreen.selectedPuzzle + 3]);
			} else
			{
				g.setColor(styleColors[1]);
			}
			g.drawString(line, x, y + (i - scrollPos) * step, anchor);
		}
	}

	public final void scroll(int direction)
	{
		// -1 moves up one line and -2 down; down stops at lineCount - visibleLines, so text that
		// fits the panel does not scroll.
		if (direction == -1 && scrollPos > 0)
		{
			scrollPos--;
		} else if (direction == -2 && scrollPos < lineCount - visibleLines)
		{
			scrollPos++;
		}
	}

	public final void layout(int width, int height, Font f, int lineHeight)
	{
		pageWidth = width;
		pageHeight = height;
		pageLineHeight = lineHeight;
	}

	public final void drawLines(Graphics g, short style, int anchor, Font f)
	{
		String[] lines = wrap(currentText, f, pageWidth);
		int step = Math.max(pageLineHeight, f.getHeight());
		// Centres the block: pageHeight 160 with three 14-pixel lines starts at (160 - 42) / 2 =
		// 59; more lines than fit give a negative start.
		int y = (pageHeight - lines.length * step) / 2;
		for (int i = 0; i < lines.length; i++)
		{
			drawString(g, style, lines[i], PuzzleCanvas.centerX, y + i * step, anchor, f);
		}
	}

	// the arrow icon: 0 points up, 1 down
	public static void draw(Graphics g, int direction, int x, int y)
	{
		// Up: apex at (x, y) and a base 8 pixels wide at y + 4; down: base at y and apex at y + 4.
		if (direction == 0)
		{
			g.fillTriangle(x, y, x - 4, y + 4, x + 4, y + 4);
		} else
		{
			g.fillTriangle(x - 4, y, x + 4, y, x, y + 4);
		}
	}
}
