/*
 * Reads a process stream on its own thread, logging every line at FINE as prefix + ">" + line. A
 * line of exactly two whitespace-separated tokens whose first is "essence", in any case, stores
 * its second token; later matches overwrite earlier ones. getEssence returns null until such a
 * line is read, so callers should read it after the thread finishes.
 */
package com.obtetec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StreamLineReader extends Thread
{
	InputStream is;
	String prefix;
	private String essence;
	private static final Logger LOG = Logger.getLogger("ObteTec");

	StreamLineReader(InputStream is, String prefix)
	{
		this.is = is;
		this.prefix = prefix;
	}

	public void run()
	{
		try
		{
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null)
			{
				LOG.log(Level.FINE, prefix + ">" + line);

				if (line == null || line.length() <= 0)
				{
					continue;
				}

				line = line.replace('\t', ' ').replace("^\\s+", "").trim();

				// Example: "Essence   abc" splits into ["Essence", "abc"] and stores "abc". A line
				// with three tokens is ignored.
				String[] tokens = line.split("\\s+");

				if (tokens.length == 2)
				{
					if (tokens[0].equalsIgnoreCase("essence"))
					{
						essence = tokens[1];
					}
				}
			}

		} catch (IOException e)
		{
			LOG.log(Level.SEVERE, "", e); //$NON-NLS-1$
		}
	}

	public String getEssence()
	{
		return essence;
	}
}
