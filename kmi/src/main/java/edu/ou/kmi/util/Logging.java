package edu.ou.kmi.util;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Sets up the log file and hands out the loggers.
 */
public class Logging {

	private Logging() {
	}

	/**
	 * Sends every logger's records to the given file as well, creating its folder if needed.
	 *
	 * @param logFile path of the log file
	 */
	public static void init(String logFile) {
		File file = new File(logFile);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try {
			FileHandler handler = new FileHandler(file.getPath(), true);
			handler.setFormatter(new SimpleFormatter());
			Logger.getLogger("").addHandler(handler); //$NON-NLS-1$
		} catch (IOException e) {
			Logger.getLogger("").warning(e.getMessage()); //$NON-NLS-1$
		}
	}

	public static Logger getLogger(String name) {
		return Logger.getLogger(name);
	}
}
