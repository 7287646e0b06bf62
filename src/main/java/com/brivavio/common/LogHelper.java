/*
 * Sets up log4j to write INFO-level and higher messages to a file on external storage. A single
 * lazily created instance forwards info calls to its logger.
 */
package com.brivavio.common;

import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class LogHelper {	
	/**
	 * Resolves to acme/log/logger.log under the external storage root.
	 */
	private String LOG_FILE = Environment.getExternalStorageDirectory()+ File.separator + "acme" + File.separator + "log" + File.separator + "logger.log";
	private Logger mLogger = null;
	private static LogHelper mLogHelper = null;
	
	private LogHelper(){
		LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator.setFileName(LOG_FILE);
		logConfigurator.setRootLevel(Level.INFO);
		logConfigurator.setLevel("org.apache", Level.INFO);
		// Runs before getLogger so the logger inherits the file setup applied to the root.
		logConfigurator.configure();
		mLogger = Logger.getLogger(logConfigurator.getClass());
	}
	
	public static LogHelper getInstance(){
		if(mLogHelper == null){
			mLogHelper = new LogHelper();
		}
		
		return mLogHelper;
	}
	
	public void info(String log){
		mLogger.info(log);
	}

}
