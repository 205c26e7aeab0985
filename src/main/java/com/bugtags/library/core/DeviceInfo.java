/*
 * Describes the device for a report: brand, model and CPU ABI, OS version and API level, carrier
 * name and network type, locale, UTC offset, root state and screen density. It writes all of this
 * as the "device" JSON object. A DeviceStatus can be attached with setStatus, and its fields are
 * written into the same object, not nested. Latitude and longitude kept here are only copied into
 * that status at attach time, so they must be set before setStatus. readFrom reverses writeTo and
 * rebuilds the status from the same flat object.
 */
package com.bugtags.library.core;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device info written into the report envelope.
 * 
 */
public class DeviceInfo implements JsonWriter.JsonWritable
{

	/**
	 * Composed as "brand:model:abi" in the Context constructor.
	 */
	private String model; // brand:model:cpu abi
	private String cpuType = "";
	private String osName = "android"; // android
	private String osVersion; // os version
	private int sdkLevel; // os api level
	private String carrier; // carrier name
	private String carrierType; //运营商所属类型
	private String locale;
	private String timeZone;
	private boolean rooted;
	private int screenDpi; 
	private String screenDensity;

	private DeviceStatus status;
	
	/**
	 * Set only by the Context constructor; after the no-argument constructor and readFrom it is
	 * null, so carrierName and networkType must not run on such an instance.
	 */
	Context context;

	private double latitude = 0d;
	private double longitude = 0d;

	/**
	 * Instantiates a new device info.
	 */
	public DeviceInfo()
	{
	}

	/**
	 * Instantiates a new device info.
	 * 
	 * @param context
	 *            the context
	 */
	public DeviceInfo(Context context)
	{
		// The context is stored first, because carrierName and networkType read it during the
		// steps below.
		this.context = context;
		// "armeabi" is the fallback passed to SystemProps.get for the ABI part.
		model = String.format("%s:%s:%s", Build.BRAND, Build.MODEL,
				SystemProps.get("ro.product.cpu.abi", "armeabi"));
		osVersion = Build.VERSION.RELEASE;
		sdkLevel = Build.VERSION.SDK_INT;
		carrier = carrierName();
		carrierType = networkType();
		locale = Locale.getDefault().toString();
		timeZone = timeZoneOffset();
		rooted = RootUtil.isRooted();
		// densityDpi is kept as an int, while the scale factor is kept as its string form, for
		// example 2.0 becomes "2.0".
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		screenDpi = dm.densityDpi;
		screenDensity = String.valueOf(dm.density);
	}

	@Override
	public void writeTo(JsonWriter jsonWriter) throws IOException
	{
		jsonWriter.beginObject().name("model").value(model).name("cpu_type").value(cpuType).name("os_name").value(osName)
				.name("os_version").value(osVersion).name("sdk_level").value(sdkLevel).name("carrier").value(carrier)
				.name("carrier_type").value(carrierType).name("locale").value(locale).name("time_zone").value(timeZone)
				.name("rooted").value(rooted).name("screen_dpi").value(screenDpi).name("screen_density").value(screenDensity);
		// The status adds its keys inside this device object, before it is closed.
		if(status!=null){
			status.writeTo(jsonWriter);
		}
		jsonWriter.endObject();
	}
	
	/**
	 * Copies the coordinates held at this moment; setLatitude or setLongitude called afterwards
	 * never reaches the status. The status must be non-null.
	 */
	public void setStatus(DeviceStatus status) {
		this.status = status;
		status.setLatitude(latitude);
		status.setLongitude(longitude);
	}
	
	public void readFrom(JsonObject jsonObject) {
		if (jsonObject != null) {
			model = jsonObject.getString("model");
			cpuType = jsonObject.getString("cpu_type");
			osName = jsonObject.getString("os_name");
			osVersion = jsonObject.getString("os_version");
			sdkLevel = jsonObject.getInt("sdk_level");
			carrier = jsonObject.getString("carrier");
			carrierType = jsonObject.getString("carrier_type");
			locale = jsonObject.getString("locale");
			timeZone = jsonObject.getString("time_zone");
			rooted = jsonObject.getBoolean("rooted");
			screenDpi = jsonObject.getInt("screen_dpi");
			screenDensity = jsonObject.getString("screen_density");
			status = new DeviceStatus();
			// The status reads its keys from this same device object, matching how writeTo
			// flattens them.
			status.readFrom(jsonObject);
		}
	}
	
	/**
	 * Pattern "Z" yields a sign and four digits such as "+0800", which is split after three
	 * characters into "+08" + ":" + "00" = "+08:00". Any exception returns "".
	 */
	public static String timeZoneOffset()
	{
		String timeZoneOffset = "";
		try
		{
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("Z", Locale.getDefault());
			String tzAbbrev = mDateTimeFormat.format(cal.getTime());
			timeZoneOffset = tzAbbrev.substring(0, 3) + ":" + tzAbbrev.substring(3, 5);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return timeZoneOffset;
	}
	
	
	/**
	 * 获取运营商名字
	 */
	@SuppressWarnings("static-access")
	private String carrierName()
	{
		String carrierName = "";
		try
		{
			// Any exception, such as a missing telephony service, is caught and the empty name is
			// returned.
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(context.TELEPHONY_SERVICE);
			carrierName = telephonyManager.getNetworkOperatorName();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return carrierName;
	}
	
	private String networkType()
	{
		String carrierType = "";
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(context.TELEPHONY_SERVICE);
			int type = telephonyManager.getNetworkType();
			carrierType = networkTypeName(type);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return carrierType;
	}
	
	 private static String networkTypeName(int type) {
	        // Maps TelephonyManager network-type constants to readable labels; any other code,
	        // including NETWORK_TYPE_UNKNOWN, falls through to "UNKNOWN".
	        switch (type) {
	            case TelephonyManager.NETWORK_TYPE_GPRS:
	                return "GPRS";
	            case TelephonyManager.NETWORK_TYPE_EDGE:
	                return "EDGE";
	            case TelephonyManager.NETWORK_TYPE_UMTS:
	                return "UMTS";
	            case TelephonyManager.NETWORK_TYPE_CDMA:
	                return "CDMA";
	            case TelephonyManager.NETWORK_TYPE_EVDO_0:
	                return "CDMA - EvDo rev. 0";
	            case TelephonyManager.NETWORK_TYPE_EVDO_A:
	                return "CDMA - EvDo rev. A";
	            case TelephonyManager.NETWORK_TYPE_1xRTT:
	                return "CDMA - 1xRTT";
	            case TelephonyManager.NETWORK_TYPE_HSDPA:
	                return "HSDPA";
	            case TelephonyManager.NETWORK_TYPE_HSUPA:
	                return "HSUPA";
	            case TelephonyManager.NETWORK_TYPE_HSPA:
	                return "HSPA";
	            case TelephonyManager.NETWORK_TYPE_IDEN:
	                return "iDEN";
	            case TelephonyManager.NETWORK_TYPE_EVDO_B:
	                return "CDMA - EvDo rev. B";
	            case TelephonyManager.NETWORK_TYPE_LTE:
	                return "LTE";
	            case TelephonyManager.NETWORK_TYPE_EHRPD:
	                return "CDMA - eHRPD";
	            case TelephonyManager.NETWORK_TYPE_HSPAP:
	                return "HSPA+";
	        }
	 	
	        return "UNKNOWN";
	    }

	@Override
	public String toString()
	{
		return super.toString() + " model: " + model + " osName: " + osName + " osVersion: "
				+ osVersion;
	}

	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(double latitude) {
		// Reported only if called before setStatus, which copies the value into the status.
		this.latitude = latitude;
	}
	
	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
