// Stand-in for the maker's logging library, which no registry serves: hands the work to java.util.logging.
package com.kony.log.adapter;

public class LogFactory {

	public static Logger getLogger(Class clazz) {
		return new Logger(java.util.logging.Logger.getLogger(clazz.getName()));
	}
}
