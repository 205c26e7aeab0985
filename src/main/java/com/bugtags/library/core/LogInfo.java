/*
 * Bundles an issue's text logs (console, library, user steps, user data, network) with optional
 * crash and thread logs into the "log" JSON object. readFrom restores the same fields. The
 * optional parts stay null when absent, and writeTo then skips them, so they survive a write and a
 * read.
 */
package com.bugtags.library.core;

import java.io.IOException;

public class LogInfo implements JsonWriter.JsonWritable
{
	
	/** The console log. */
	private String consoleLog;
	
	/** The log. */
	private String btgLog;
	
	private String userStep;
	private String userData;
	
	/**
	 * Null unless setThreadLog is called or the stored JSON has a thread_log key.
	 */
	private ThreadLog threadLog;
	
	private CrashLog crashLog;

	/** The network_log. */
	private String networkLog;
	
	public void setLogs(String consoleLog, String btgLog, String userStep, String userData, String networkLog)
	{
		this.consoleLog = consoleLog;
		this.btgLog = btgLog;
		this.userStep = userStep;
		this.userData = userData;
		this.networkLog = networkLog;
	}
	
	public void setCrashLog(CrashLog crashLog) {
		this.crashLog = crashLog;
	}
	
	public void setThreadLog(ThreadLog threadLog) {
		this.threadLog = threadLog;
	}
	
	@Override
	public void writeTo(JsonWriter jsonWriter) throws IOException
	{
		jsonWriter.beginObject().name("console_log").value(consoleLog).name("btg_log").value(btgLog).
			name("user_step").value(userStep).name("user_data").value(userData);
		// The crash log is written only when set, so a reader sees no crash_log key for an issue
		// without a crash.
		if (crashLog!=null) {
			jsonWriter.name("crash_log").value(crashLog);
		}
		jsonWriter.name("network_log").value(networkLog);
		if (threadLog!=null) {
			jsonWriter.name("thread_log").value(threadLog);
		}
		
		jsonWriter.endObject();
	}
	
	public void readFrom(JsonObject jsonObject) {
		consoleLog = jsonObject.getString("console_log");
		btgLog = jsonObject.getString("btg_log");
		userStep = jsonObject.getString("user_step");
		userData = jsonObject.getString("user_data");
		// has() guards the optional parts: a missing key leaves the field null instead of creating
		// an empty log.
		if (jsonObject.has("crash_log")) {
			crashLog = new CrashLog();
			crashLog.readFrom(jsonObject.getJsonObject("crash_log"));
		}
		if (jsonObject.has("thread_log")) {
			threadLog = new ThreadLog();
			threadLog.readFrom(jsonObject.getJsonObject("thread_log"));
		}
		networkLog = jsonObject.getString("network_log");
	}
}
