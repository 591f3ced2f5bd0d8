package msf.memory;

import msf.core.ByteCursor;

/**
 * A reference to a 16-bit register of the register block (MemoryUtils.refAt0, the display
 * control): a register write (setValue) writes the whole halfword, where a ByteCursor writes one
 * byte.
 */
public class MemoryRef extends ByteCursor
{
	public MemoryRef(byte abyte0[], int i)
	{
		super(abyte0, i);
	}

	@Override
	public void setValue(int i, int j)
	{
		setShort(i, j);
	}
}
