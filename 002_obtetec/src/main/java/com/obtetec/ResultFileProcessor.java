package com.obtetec;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs one external command line (words split at whitespace) in a working directory and waits for
 * it to end. Failures are logged, not thrown.
 */
public class ResultFileProcessor {
	private static final Logger logger = Logger.getLogger("ObteTec");
	private final String commandLine;
	private final File workDir;

	/** A null workDir runs the command in the program's current directory. */
	public ResultFileProcessor(String commandLine, File workDir) {
		this.commandLine = commandLine;
		this.workDir = workDir;
	}

	/** Runs the command; when output is not null, the lines it prints are added to it. */
	public void process(ArrayList output) {
		ArrayList<String> words = new ArrayList<String>();
		StringTokenizer tokenizer = new StringTokenizer(commandLine);
		while (tokenizer.hasMoreTokens()) words.add(tokenizer.nextToken());
		try {
			Process process = new ProcessBuilder(words).directory(workDir).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				logger.log(Level.FINE, line);
				if (output != null) output.add(line);
			}
			reader.close();
			int exit = process.waitFor();
			if (exit != 0) logger.log(Level.WARNING, commandLine + " ended with " + exit);
		} catch (Exception e) {
			logger.log(Level.SEVERE, commandLine, e);
		}
	}
}
