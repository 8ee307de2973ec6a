package mirevel.util.editor;

/**
 * A pending input line: its absolute start in the text, and whether its trailing newline is left
 * out when read.
 */
final class HistoryEntry
{
	private int position;
	private boolean inserted;

	public HistoryEntry()
	{
	}

	/**
	 * Set the Inserted flag.
	 * 
	 * @param b the new Inserted flag
	 */
	public void setInserted(boolean b)
	{
		this.inserted = b;
	}

	int getPosition()
	{
		return this.position;
	}

	boolean isInserted()
	{
		return this.inserted;
	}

	void setPosition(int pos)
  {
		this.position = pos;
	}

}
