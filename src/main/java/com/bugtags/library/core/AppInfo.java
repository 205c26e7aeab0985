/*
 * Gathers the host app's identity (package name, label, version name and code, debug or release
 * build) from PackageManager and writes it, with the invoke event, an elapsed time and the given
 * options, as the "app" object of a report. The Context constructor fills these fields from the
 * system. The no-argument constructor followed by readFrom rebuilds an instance from stored JSON
 * instead. writeTo and readFrom use the same keys, so a written object reads back into the same
 * fields, and the duration key sits flat in this object beside the others.
 */
package com.bugtags.library.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.SystemClock;

import java.io.IOException;

/**
 * The Class AppInfo, report app info
 * 
 */
public class AppInfo implements JsonWriter.JsonWritable
{      
	/**
	 * Set once when the class is initialized, so every duration passed through setTiming counts
	 * from that moment, not from when an instance was built.
	 */
	private static Long startTime = SystemClock.elapsedRealtime();
	private String packageId;
	private String appName;
	private String versionName;
	private int versionCode;
	private String releaseState;
	/**
	 * Both stay empty unless readFrom loads them; the Context constructor never assigns them.
	 */
	private String executableId = "";
	private String executableName = "";
	private int invokeEvent;
	private DurationInfo timing;
	private BugtagsOption options;
	
	/**
	 * Instantiates a new application message.
	 */
	public AppInfo()
	{
	}
	
	/**
	 * Instantiates a new application message.
	 * 
	 * @param context
	 *            the context
	 */
	public AppInfo(Context context)
	{
		// packageId must be assigned before the load calls below, because each of them looks the
		// package up by this field.
		packageId = context.getPackageName();
		appName = loadAppName(context);
		versionName = loadVersionName(context);
		versionCode = loadVersionCode(context);
		releaseState = loadReleaseState(context);
	}
	
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersion() {
		return versionName;
	}
	
	public void setInvokeEvent(int invokeEvent) {
		this.invokeEvent = invokeEvent;
	}
	
	public void setOptions(BugtagsOption options) {
		this.options = options;
	}
	
	/**
	 * @param mTiming the mTiming to set
	 */
	public void setTiming(DurationInfo mTiming) {
		// The argument must be non-null. Its duration becomes uptime now minus startTime: class
		// loaded at 10000 ms of uptime and setTiming called at 25000 ms gives 15000.
		this.timing = mTiming;
		this.timing.setDuration(SystemClock.elapsedRealtime()-startTime);
	}
	
	@Override
	public void writeTo(JsonWriter jsonWriter) throws IOException
	{
		jsonWriter.beginObject().name("id").value(packageId).name("name").value(appName).name("executable_id")
				.value(executableId).name("executable_name").value(executableName).name("version_name").value(versionName)
				.name("version_code").value(versionCode).name("release_state").value(releaseState)
				.name("invoke_event").value(invokeEvent);
		// DurationInfo writes its key straight into this app object rather than a nested one,
		// which is why readFrom hands the whole app object to timing.readFrom.
		if (timing!=null) {
			timing.writeTo(jsonWriter);
		}
		if (options!=null){
			// Options go out as a nested object, and the channel is repeated as a top-level key
			// only when it is non-null.
			jsonWriter.name("bugtags_options").value(options);
			if (options.getChannel()!=null){
				jsonWriter.name("channel").value(options.getChannel());
			}
		}
		jsonWriter.endObject();
	}
	
	public void readFrom(JsonObject jsonObject) {
		if (jsonObject != null) {
			packageId = jsonObject.getString("id");
			appName = jsonObject.getString("name");
			executableId = jsonObject.getString("executable_id");
			executableName = jsonObject.getString("executable_name");
			versionName = jsonObject.getString("version_name");
			versionCode = jsonObject.getInt("version_code");
			releaseState = jsonObject.getString("release_state");
			invokeEvent = jsonObject.getInt("invoke_event");
			// Timing and options are always created here, even when the stored object lacks their
			// keys.
			timing = new DurationInfo();
			timing.readFrom(jsonObject);
			options = new BugtagsOption();
			options.readFrom(jsonObject.getJsonObject("bugtags_options"));
		}
	}
	
	/**
	 * Gets the package id.
	 * 
	 * @return the package id
	 */
	public String getPackageId()
	{
		return packageId;
	}
	
	private String loadAppName(Context context)
	{
		String appName = null;
		PackageManager packageManager = context.getPackageManager();
		try
		{
			// On lookup failure appName stays null and only a log line records it.
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageId, 0);
			appName = (String) packageManager.getApplicationLabel(applicationInfo);
		}
		catch (NameNotFoundException e)
		{
			Logger.e("Can't get app name");
		}
		return appName;
	}
	
	private String loadVersionName(Context context)
	{
		String versionName = null;
		PackageManager packageManager = context.getPackageManager();
		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo(packageId, 0);
			versionName = packageInfo.versionName;
		}
		catch (NameNotFoundException e)
		{
			Logger.e("Can't get version name");
		}
		return versionName;
	}
	
	private int loadVersionCode(Context context)
	{
		int versionCode = 0;
		PackageManager packageManager = context.getPackageManager();
		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo(packageId, 0);
			// Stays 0 when the package lookup fails.
			versionCode = packageInfo.versionCode;
		}
		catch (NameNotFoundException e)
		{
			Logger.e("Can't get version code");
		}
		return versionCode;
	}
	
	private String loadReleaseState(Context context)
	{
		// Starts as release and becomes debug only when the FLAG_DEBUGGABLE bit is set, so a
		// failed lookup also reports release.
		String releaseState = BuildState.RELEASE.label;
		PackageManager packageManager = context.getPackageManager();
		try
		{
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageId, 0);
			if ((applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
				releaseState = BuildState.DEBUG.label;
		}
		catch (NameNotFoundException e)
		{
			Logger.e("Can't get release state");
		}
		return releaseState;
	}
	
	@Override
	public String toString()
	{
		return super.toString() + " id: " + packageId + " name: " + appName + " versionName: "
				+ versionName;
	}
	
	/**
	 * The Enum BuildState.
	 */
	public static enum BuildState
	{
		
		/** label debug. */
		DEBUG("debug"), 
		/** label release. */
		RELEASE("release");
		
		/** label, used in json. */
		private String label;
		
		/**
		 * label is the text written under release_state.
		 */
		private BuildState(String label)
		{
			this.label = label;
		}
	}
	
}
