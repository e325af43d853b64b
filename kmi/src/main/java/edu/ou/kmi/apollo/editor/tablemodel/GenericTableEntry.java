/*
 * Holds one KFrame as a table row entry, with equality and text form taken only from that frame.
 */
package edu.ou.kmi.apollo.editor.tablemodel;

import edu.ou.kmi.apollo.model.KFrame;

public class GenericTableEntry
{
	private final KFrame m_frame;

	public GenericTableEntry(final KFrame frame)
	{
		m_frame = frame;
	}

	public KFrame getKFrame()
	{
		return m_frame;
	}

	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof GenericTableEntry))
			return false;

		final GenericTableEntry tableEntry = (GenericTableEntry) o;
		// Two distinct entry objects that wrap equal frames compare equal, because only the frame
		// is checked.
		if (!m_frame.equals(tableEntry.m_frame))
			return false;
		return true;
	}

	public String toString()
	{
		final StringBuffer buf = new StringBuffer();
		buf.append("GenericTableEntry");
		buf.append("{m_frame=").append(m_frame);
		buf.append('}');
		return buf.toString();
	}
}
