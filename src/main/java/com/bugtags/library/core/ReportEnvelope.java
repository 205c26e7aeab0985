package com.bugtags.library.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Envelope to store device info and app info
 * 
 */
public class ReportEnvelope implements JsonWriter.JsonWritable
{
	
	/**
	 * the listener invoked while the envelope is written
	 * 
	 */
	private EventListener extender;
	
	/** bean for app info. */
	private AppInfo app;
	
	/** bean for device info. */
	private DeviceInfo device;
	
	/**
	 * Instantiates a new report envelope.
	 * 
	 * @param context
	 *            the application context
	 * @param event
	 *            the event
	 */
	public ReportEnvelope(Context context, int event, BugtagsOption mOptions)
	{
		// mOptions must be non-null. The package values are loaded first so that the options below
		// can override them.
		app = new AppInfo(context);
		device = new DeviceInfo(context);
		getApp().setInvokeEvent(event);
		// The version name is overridden only by a non-empty option, and the version code only by
		// a non-null build.
		if(!TextUtils.isEmpty(mOptions.getVersion())){
			getApp().setVersionName(mOptions.getVersion());
		}
		if(mOptions.getBuild()!=null){
			getApp().setVersionCode(mOptions.getBuild());
		}
		getApp().setOptions(mOptions);
	}
	
	public ReportEnvelope()
	{

	}
	
	/**
	 * Collect envelope info.
	 * 
	 * @param context
	 *            the application context
	 */
	public void collect(Context context)
	{
		// Only valid after the context constructor, since the no-arg one leaves app and device
		// null. The duration is measured at this call.
		app.setTiming(new DurationInfo());
		device.setStatus(new DeviceStatus(context));
	}
	
	/**
	 * Sets the listener.
	 * 
	 * @param listener
	 *            the new listener
	 */
	public void setExtender(EventListener listener)
	{
		this.extender = listener;
	}
	
	@Override
	public void writeTo(JsonWriter jsonWriter) throws IOException
	{
		jsonWriter.beginObject();
		jsonWriter.name("app").value(app);
		jsonWriter.name("device").value(device);
		// The extender can append further fields to the envelope before it is closed.
		if (extender != null)
		{
			extender.onEvent(this, jsonWriter);
		}
		jsonWriter.endObject();
	}
	
	public void readFrom(JsonObject jsonObject) {
		if (jsonObject != null) {
			
			app = new AppInfo();
			app.readFrom(jsonObject.getJsonObject("app"));
			device = new DeviceInfo();
			device.readFrom(jsonObject.getJsonObject("device"));
		}
	}
	
	/**
	 * Gets the device.
	 * 
	 * @return the device info
	 */
	public DeviceInfo getDevice()
	{
		return device;
	}
	
	/**
	 * Gets the application info.
	 * 
	 * @return the application info
	 */
	public AppInfo getApp()
	{
		return app;
	}
	
}
