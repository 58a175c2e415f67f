// Stand-in for the maker's logging library, which no registry serves: hands the work to java.util.logging.
package com.kony.log.adapter;

import java.io.Serializable;
import java.util.logging.Level;

public class Logger implements Serializable {

	private final transient java.util.logging.Logger log;

	Logger(java.util.logging.Logger log) {
		this.log = log;
	}

	public void debug(String message) {
		log.fine(message);
	}

	public void error(String message) {
		log.severe(message);
	}

	public void error(String message, Throwable e) {
		log.log(Level.SEVERE, message, e);
	}

	public void warn(String message) {
		log.warning(message);
	}

	public void warn(String message, Throwable e) {
		log.log(Level.WARNING, message, e);
	}

	public boolean isDebugEnabled() {
		return log.isLoggable(Level.FINE);
	}
}
