/*
 * Appends text to a file in the app's internal files directory, creating the file on the first
 * write. No newline is added between entries, and a failed write is only logged under InfoLog.
 */
package com.games.apps.main;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/*
 *  Name: AppLogger
 *  Objective: Keeps the app's log file
 **/
public class AppLogger {

	public static final String LOG_FILE = "app_log.txt";

	public static void appendLog(Context context, String text)
	{
		try
		{
			// true opens the file in append mode, so earlier entries are kept.
			FileWriter writer = new FileWriter(new File(context.getFilesDir(), LOG_FILE), true);
			writer.append(text);
			writer.close();
		}
		catch (IOException e)
		{
			Utility.logI("log not written " + e.getLocalizedMessage());
		}
	}
}
