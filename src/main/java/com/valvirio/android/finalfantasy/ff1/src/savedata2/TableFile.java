package com.valvirio.android.finalfantasy.ff1.src.savedata2;

import com.valvirio.android.finalfantasy.texture.AssetReader;

/**
 * Reads the game data tables of ActionTable and StatTables from the text asset tables.txt.
 * A line "@name d1 d2 [d3]" opens a table of those sizes, every cell 0; each following line up to
 * the next "@" fills one row: "i v0 v1 ..." for a two-level table, "i j v0 v1 ..." for a
 * three-level one. Lines starting with "#" are comments.
 */
final class TableFile
{
	private static String text;

	private TableFile()
	{
	}

	private static synchronized String text()
	{
		if (text == null)
		{
			AssetReader reader = new AssetReader();
			if (!reader.open("tables.txt"))
			{
				throw new IllegalStateException("tables.txt not found");
			}
			byte[] data = new byte[reader.getSize()];
			reader.read(data, 0, data.length);
			reader.close();
			text = new String(data, java.nio.charset.StandardCharsets.US_ASCII);
		}
		return text;
	}

	/** The rows of table name; each row holds the columns of the header. */
	static int[][] table(String name)
	{
		int[][][] t = load(name, 2);
		return t[0];
	}

	/** The rows of the three-level table name. */
	static int[][][] table3(String name)
	{
		return load(name, 3);
	}

	/** Row 0 of table name, as one list. */
	static int[] list(String name)
	{
		int[][][] t = load(name, 2);
		return t[0].length == 0 ? new int[0] : t[0][0];
	}

	private static int[][][] load(String name, int levels)
	{
		int[][][] result = null;
		for (String line : text().split("\n"))
		{
			String[] f = line.trim().split("\\s+");
			if (f[0].isEmpty() || f[0].startsWith("#"))
			{
				continue;
			}
			if (f[0].startsWith("@"))
			{
				if (result != null)
				{
					break;
				}
				if (f[0].equals("@" + name))
				{
					result = levels == 3
							? new int[Integer.parseInt(f[1])][Integer.parseInt(f[2])][Integer.parseInt(f[3])]
							: new int[][][] { new int[Integer.parseInt(f[1])][Integer.parseInt(f[2])] };
				}
				continue;
			}
			if (result == null)
			{
				continue;
			}
			int[] row = levels == 3 ? result[Integer.parseInt(f[0])][Integer.parseInt(f[1])]
					: result[0][Integer.parseInt(f[0])];
			for (int k = levels - 1; k < f.length && k - levels + 1 < row.length; k++)
			{
				row[k - levels + 1] = Integer.parseInt(f[k]);
			}
		}
		if (result == null)
		{
			throw new IllegalStateException("table " + name + " missing in tables.txt");
		}
		return result;
	}
}
