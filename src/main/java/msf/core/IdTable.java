/*
 * Returns the fourth column of a fixed four-row table, matched either on the third column or on
 * the first two together. The first match wins, and -1 means no row matched.
 */
package msf.core;

/**
 * 每行四列：两个键、代码、对应值；查不到时返回 -1。
 */
public final class IdTable
{

	public static int lookupByCode(int i)
	{
		for(int j = 0; j < 4; j++)
			if(table[j][2] == i)
				return table[j][3];

		return -1;
	}

	public static int lookupByPair(int i, int j)
	{
		for(int k = 0; k < 4; k++)
			if(table[k][0] == i && table[k][1] == j)
				return table[k][3];

		return -1;
	}

	private static final int table[][] = {
		{
			127, 134, 34297, 100
		}, {
			88, 53, 13603, 180
		}, {
			91, 155, 39616, 0
		}, {
			197, 172, 44057, 499
		}
	};
}
