/*
 * Drains one simulator process output stream on its own thread, logging each line at FINE with a
 * "Results reader <index>" prefix. This happens only for the simulator names Spark-PSIM,
 * SPARK-Eclipse100 and Boast, compared case-insensitively. For Boast, when an index was given,
 * each line also sends the model a two-element Vector [index, lineCount] through progressRun.
 */
package com.obtetec;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SimulatorOutputReader extends Thread
{
	InputStream is;
	/**
	 * -1 marks a reader built without a run index or model, which sends no progress updates.
	 */
	private int index = -1;
	private RunsModel model;
	private String simulatorName;
	String name;

	private static final Logger LOG = Logger.getLogger("ObteTec");

	public SimulatorOutputReader(InputStream is, String name, String simulatorName)
	{
		this.is = is;
		this.simulatorName = simulatorName;
		this.name = name;
	}

	public SimulatorOutputReader(InputStream is, String name, int index, RunsModel model, String simulatorName)
	{
		this.is = is;
		this.index = index;
		this.model = model;
		this.simulatorName = simulatorName;
		this.name = name;

	}

	@Override
	public void run()
	{
		int count = 0;

		String message = "Results reader " + index + " ";

		LOG.log(Level.FINE, message);

		try
		{
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null)
			{
				if(simulatorName.equalsIgnoreCase("Spark-PSIM"))
				{
					LOG.log(Level.FINE, message + line);
				}
				else if(simulatorName.equalsIgnoreCase("SPARK-Eclipse100"))
				{
					LOG.log(Level.FINE, message + line);
				}
				// This is a separate if, not part of the chain above; only Boast lines drive
				// progress.
				if(simulatorName.equalsIgnoreCase("Boast"))
				{
					LOG.log(Level.FINE, message + line);

					if (index >= 0)
					{
						Vector update = new Vector();
						update.add(index);
						// Post-increment means the first line reports count 0, the second 1, and
						// so on.
						update.add(count++);
						model.progressRun(update);
					}
				}

			}
		} catch (IOException e)
		{
			LOG.log(Level.SEVERE, "IO exception reading from buffered reader", e);
		}
	}
}
