/*
 * Takes a snapshot of changing device state when constructed: screen rotation and orientation,
 * battery fraction and charging state, connected Wi-Fi SSID, local time text and epoch
 * milliseconds, screen size, storage and memory in bytes. Each probe catches its own failures, so
 * one failed probe leaves its value at the default and the rest still run. writeTo emits the
 * fields into a JSON object the caller has already opened (DeviceInfo's), and readFrom reads them
 * back from that same flat object, so the keys in both methods must stay matched. Coordinates are
 * not probed here; DeviceInfo.setStatus copies them in.
 */
package com.bugtags.library.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * DeviceStatus. report device status in the report
 * 
 */
public class DeviceStatus {
	private String orientation;
	/**
	 * Fraction of full charge, 0 to 1 when the probe succeeds.
	 */
	private double batteryLevel = 0d;
	private String wifi;
	private int batteryState;
	private String timeFormat;
	private long timestamp = 0L;
	private String screenResolution = "";
	/**
	 * Disk and memory figures are bytes held as doubles.
	 */
	private double diskFree = 0d;
	private double diskTotal = 0d;
	private double memoryTotal = 0d;
	private double memoryFree = 0d;
	private double latitude = 0d;
	private double longitude = 0d;

	/**
	 * Set only by the Context constructor; a status rebuilt through readFrom has no context.
	 */
	private Context context;

	/**
	 * Instantiates a new device status.
	 */
	public DeviceStatus() {

	}

	/**
	 * Instantiates a new device status.
	 * 
	 * @param context
	 *            the context
	 */
	public DeviceStatus(Context context) {
		// The context is stored first, because every probe below reads it.
		this.context = context;

		orientation = orientationText();
		batteryLevel = batteryLevelValue();
		wifi = wifiSsid();
		batteryState = batteryStatus();
		timeFormat = currentTimeText();
		timestamp = System.currentTimeMillis();
		// Width by height, for example "1080x1920".
		screenResolution = String.format(Locale.getDefault(), "%dx%d",
				ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
		try {
			// Total storage is the sum over external storage and the data directory of block count
			// times block size. The double cast comes before the multiply so large volumes don't
			// overflow int: 1,000,000 blocks of 4096 bytes is 4,096,000,000, above
			// Integer.MAX_VALUE.
			StatFs sdStat = new StatFs(Environment
					.getExternalStorageDirectory().getPath());
			StatFs rootStat = new StatFs(Environment.getDataDirectory()
					.getPath());
			diskTotal = (double) sdStat.getBlockCount() * sdStat.getBlockSize()
					+ (double) rootStat.getBlockCount() * rootStat.getBlockSize();
			// Free space uses available blocks, the ones usable by apps, with the same per-volume
			// sum.
			diskFree = (double) sdStat.getAvailableBlocks() * sdStat.getBlockSize()
					+ (double) rootStat.getAvailableBlocks() * rootStat.getBlockSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadMemory();
	}

	/**
	 * Writes the status fields into the current object.
	 * 
	 * @param jsonWriter
	 *            the json writer
	 * @throws IOException
	 * 
	 */
	public void writeTo(JsonWriter jsonWriter) throws IOException {
		// No beginObject or endObject here; the caller must have an object open and close it
		// afterwards.
		jsonWriter.name("orientation").value(getOrientation()).name("wifi")
				.value(getWifi());
		jsonWriter.name("battery_level").value(getBatteryLevel());
		jsonWriter.name("battery_state").value(getBatteryState());
		jsonWriter.name("time_fmt").value(getTimeFormat());
		jsonWriter.name("time").value(getTimestamp());
		jsonWriter.name("screen_resolution").value(screenResolution);
		jsonWriter.name("disk_free").value(getDiskFree());
		jsonWriter.name("disk_total").value(getDiskTotal());
		jsonWriter.name("memory_free").value(getMemoryFree());
		jsonWriter.name("memory_total").value(getMemoryTotal());
		jsonWriter.name("latitude").value(getLatitude());
		jsonWriter.name("longitude").value(getLongitude());
	}

	public void readFrom(JsonObject jsonObject) {
		// jsonObject must be non-null, since unlike DeviceInfo.readFrom this method does not
		// check.
		orientation = jsonObject.getString("orientation");
		wifi = jsonObject.getString("wifi");
		batteryLevel = jsonObject.getDouble("battery_level");
		batteryState = jsonObject.getInt("battery_state");
		timeFormat = jsonObject.getString("time_fmt");
		timestamp = jsonObject.getLong("time");
		screenResolution = jsonObject.getString("screen_resolution");
		diskFree = jsonObject.getDouble("disk_free");
		diskTotal = jsonObject.getDouble("disk_total");
		memoryFree = jsonObject.getDouble("memory_free");
		memoryTotal = jsonObject.getDouble("memory_total");
		latitude = jsonObject.getDouble("latitude");
		longitude = jsonObject.getDouble("longitude");
	}
	
	private String orientationText() {
		// Combined as "rotation:orientation", for example Surface.ROTATION_90 (1) with
		// Configuration.ORIENTATION_LANDSCAPE (2) gives "1:2".
		int orientation = context.getResources().getConfiguration().orientation;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int rotation = wm.getDefaultDisplay().getRotation();
		return String.format("%d:%d", rotation, orientation);
	}

	/**
	 * Gets the orientation.
	 * 
	 * @return the orientation
	 */
	public String getOrientation() {
		return orientation;
	}
    /**
     * 电量比率
     */
	private double batteryLevelValue() {
		double batteryLevel = 0d;
		try {
			IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// A null receiver with a sticky action returns the last battery broadcast without
			// subscribing to later ones.
			Intent batteryStatus = context.registerReceiver(null, iFilter);
			int batteryLevelTmp = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int batteryScale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			// Level over scale, for example 45 / 100 = 0.45. If the intent is null, the exception
			// is caught and 0 is returned.
			batteryLevel = ((double) batteryLevelTmp) / (double) batteryScale;
		} catch (Exception e) {
			Logger.d("Can't not get battery level");
		}
		return batteryLevel;
	}

	/**
	 * Gets the battery level.
	 * 
	 * @return the battery level
	 */
	public double getBatteryLevel() {
		return batteryLevel;
	}
    
	private String wifiSsid() {
		String wifiSsid = "";
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// When no Wi-Fi network info exists, the call throws, the exception is caught, and the
			// SSID stays "".
			boolean wifiConnected = connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
			if (wifiConnected) {
				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo connectionInfo = wifiManager.getConnectionInfo();
				if (connectionInfo != null
						&& !TextUtils.isEmpty(connectionInfo.getSSID())) {
					wifiSsid = connectionInfo.getSSID();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wifiSsid;
	}

	/**
	 * Gets the WiFi ssid.
	 * 
	 * @return the WiFi ssid
	 */
	public String getWifi() {
		return wifi;
	}
    
	private int batteryStatus() {
		// Stays BATTERY_STATUS_UNKNOWN when the intent can't be read or lacks the status extra.
		int batteryStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;
		try {
			IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			Intent battery = context.registerReceiver(null, iFilter);
			batteryStatus = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
		} catch (Exception e) {
			Logger.d("Can't not get charging status");
		}
		return batteryStatus;
	}


	/**
	 * Gets the battery state.
	 * 
	 * @return the battery state
	 */
	public int getBatteryState() {
		return batteryState;
	}
    

	/**
	 * One formatter per thread, since SimpleDateFormat keeps mutable state and must not be shared
	 * across threads.
	 */
	private static final ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>(){
        @Override protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat(){
        	return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        }
	};

	private String currentTimeText() {
		return dateFormat.get().format(new Date());
	}

	/**
	 * Gets the time format.
	 * 
	 * @return the time format
	 */
	public String getTimeFormat() {
		return timeFormat;
	}

	/**
	 * Gets the timestamp.
	 * 
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	
	@SuppressWarnings("deprecation")
	private void loadMemory() {
		// Above API 16 both values come in bytes from ActivityManager.MemoryInfo; older versions
		// parse /proc/meminfo.
		if (Build.VERSION.SDK_INT > 16) {
			try {
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
				am.getMemoryInfo(memInfo);
				memoryTotal = memInfo.totalMem;
				memoryFree = memInfo.availMem;
			} catch (Exception e) {
				Logger.d("Can't not memory info");
			}
		} else {
			try {
				// /proc/meminfo: line 1 MemTotal, line 2 MemFree, line 4 Cached (values in kB)
				FileReader fr = new FileReader("/proc/meminfo");
				BufferedReader br = new BufferedReader(fr, 8192);
				// Splitting on whitespace gives label, number and "kB", so index 1 holds the
				// number.
				String[] totalArray = br.readLine().split("\\s+");
				String[] freeArray = br.readLine().split("\\s+");
				// The third line is read only to skip it.
				br.readLine();
				String[] cachedArray = br.readLine().split("\\s+");
				// Kilobytes to bytes, for example 2048 kB becomes 2,097,152 bytes.
				memoryTotal = Double.parseDouble(totalArray[1]) * 1024;
				double MemFree = Double.parseDouble(freeArray[1]);
				double Cached = Double.parseDouble(cachedArray[1]);
				// Free memory counts MemFree plus Cached: 100000 kB + 50000 kB = 150000 kB, which
				// becomes 153,600,000 bytes.
				memoryFree = (MemFree + Cached);
				memoryFree *= 1024;
			} catch (Exception e) {
				// Any read or parse failure leaves both memory values at 0.
				Logger.d("Can't not memory info");
			}
		}
	}

	/**
	 * Gets the disk free.
	 * 
	 * @return the disk free
	 */
	public double getDiskFree() {
		return diskFree;
	}

	/**
	 * Gets the disk total.
	 * 
	 * @return the disk total
	 */
	public double getDiskTotal() {
		return diskTotal;
	}

	/**
	 * Gets the memory free.
	 * 
	 * @return the memory free
	 */
	public double getMemoryFree() {
		return memoryFree;
	}

	/**
	 * Gets the memory total.
	 * 
	 * @return the memory total
	 */
	public double getMemoryTotal() {
		return memoryTotal;
	}

	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude
	 *            the latitude to set
	 */
	public void setLatitude(double latitude) {
		// DeviceInfo.setStatus calls this and setLongitude to pass its coordinates in.
		this.latitude = latitude;
	}

	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude
	 *            the longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

}
