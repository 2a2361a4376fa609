/*
 * Static helpers that gather device and environment data: telephony identifiers, OS, model and
 * package names, a cached position fix, and a Wi-Fi scan comparison. setLocation stores the latest
 * fix in static fields that getTraceLocation later reads, so setLocation must run first, because
 * the latitude and longitude Doubles are null before that. scanWifi keeps the previous scan in a
 * static list and compares each new scan with it through isSameWifi. The telephony, package and
 * cuid lookups catch any exception and return an empty string.
 */
package com.baidu.trace.log;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.trace.TraceJniInterface;
import com.baidu.trace.TraceLocation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 设备信息
 * 
 */
public final class DeviceInfo {

	private static WifiManager wifiManager;

	/**
	 * Holds the result of the most recent scanWifi call.
	 */
	private static List<ScanResult> scanResults;

	/**
	 * Holds the scan kept from an earlier scanWifi call for comparison; a null or empty list means
	 * there is nothing to compare against.
	 */
	private static List<ScanResult> lastScanResults;

	public static boolean enabled;

	public static int state;

	/**
	 * 纬度
	 */
	private static Double latitude;
	/**
	 * 经度
	 */
	private static Double longitude;
	/**
	 * 海拔
	 */
	private static double altitude;
	/**
	 * 速度
	 */
	private static float speed;
	/**
	 * 方向
	 */
	private static float bearing;
	/**
	 * 卫星数
	 */
	private static int satelliteCount;
	/**
	 * 时间
	 */
	private static String timestamp = "";

	public static int currentTimeSeconds() {
		// Gives seconds since the epoch, truncated to an int.
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * 获取设备ID2
	 * 
	 * @param context
	 *            上下文
	 * @return 设备ID2
	 */
	public static String getDeviceId2(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			return tm.getDeviceId();
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * 设置定位信息
	 * 
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @param alt
	 *            海拔
	 * @param satellites
	 *            卫星数
	 * @param speed
	 *            速度
	 * @param bearing
	 *            方向
	 */
	public static void setLocation(double lat, double lon, double alt, int satellites, float speed,
			float bearing) {
		DeviceInfo.latitude = lat;
		DeviceInfo.longitude = lon;
		DeviceInfo.altitude = alt;
		DeviceInfo.satelliteCount = satellites;
		DeviceInfo.speed = speed;
		DeviceInfo.bearing = bearing;

		Calendar oCal = Calendar.getInstance();
		SimpleDateFormat oDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Stamps the fix with the local clock time of this call, not with a time taken from the
		// fix itself.
		DeviceInfo.timestamp = oDateFormatter.format(oCal.getTime());
	}

	/**
	 * 判断是否为零
	 * 
	 * @param d
	 *            数值
	 * @return true-为零，false-不为零
	 */
	public static boolean isZero(double d) {
		final double epsilon = 0.000001;

		// Returns true only for magnitudes strictly below 1e-6, so 0.000001 itself counts as
		// non-zero.
		return d < epsilon && d > -epsilon;
	}

	/**
	 * 判断数字是否在指定范围内
	 * 
	 * @param num
	 *            指定数
	 * @param start
	 *            开始值
	 * @param end
	 *            结束值
	 * @return true-在范围内，false-在范围外
	 */
	public static boolean inRange(int num, int start, int end) {
		// Both bounds are inclusive.
		return num >= start && num <= end;
	}

	/**
	 * 判断是否为同一Wi-Fi
	 * 
	 * @param source
	 *            源Wi-Fi
	 * @param target
	 *            目标Wi-Fi
	 * @return true-同一Wi-Fi，false-不同Wi-Fi
	 */
	public static boolean isSameWifi(List<ScanResult> source, List<ScanResult> target) {
		if (source == null || target == null) {
			return false;
		}

		int srcSize = source.size();

		int destSize = target.size();

		// The total number of entries in both scans is the basis for the match threshold below.
		int topSize = srcSize + destSize;

		if (srcSize == 0) {
			return false;
		}

		if (destSize == 0) {
			return false;
		}

		int count = 0;

		for (int i = 0; i < srcSize; i++) {
			String sourceBSSID = source.get(i).BSSID;

			if (sourceBSSID != null) {
				for (int j = 0; j < destSize; j++) {
					String destBSSID = target.get(j).BSSID;

					// The break means each source BSSID is counted at most once, so duplicates in
					// target add nothing, while duplicates in source each count.
					if (sourceBSSID.equals(destBSSID)) {
						count++;
						break;
					}
				}
			}
		}

		// Doubling the count puts it on the same scale as topSize, because a shared BSSID takes up
		// one entry in each list.
		int equalTopSize = count << 1;

		float weightTopRate = 0.5F;

		int weightSize = (int) (topSize * weightTopRate);

		boolean result = false;

		// With more than five entries in each list, more than half of all entries must match; for
		// example, lists of 6 and 8 give topSize 14 and weightSize 7, so at least 4 shared BSSIDs
		// (8 > 7) are needed.
		if (srcSize > 5 && destSize > 5) {
			result = equalTopSize > weightSize;
		} else {
			// For smaller scans every entry must pair up: lists of 3 and 3 need 3 shared BSSIDs (6
			// == 6), while lists of 3 and 4 can never match, because twice the count is even and 7
			// is odd.
			result = (equalTopSize == topSize);
		}

		return result;
	}

	/**
	 * 拆分字符串
	 * 
	 * @param string
	 *            被拆分字符串
	 * @param regex
	 *            正则表达式
	 * @return 拆分后字符串数组
	 */
	public static String[] safeSplit(String string, String regex) {
		// Returns null, not an empty array, for an empty input or an invalid regex.
		if (!TextUtils.isEmpty(string)) {
			try {
				return string.split(regex);
			} catch (Exception e) {
			}
		}

		return null;
	}

	/**
	 * 获取系统版本
	 * 
	 * @return android+系统版本
	 */
	public static String getOsVersion() {
		String FILE_PREFIX = "android";

		// Adds no separator, so release 10 gives "android10".
		return FILE_PREFIX + Build.VERSION.RELEASE;
	}

	/**
	 * 获取SIM卡物理序列号
	 * 
	 * @param context
	 *            上下文
	 * @return SIM卡物理序列号
	 */
	public static String getSimSerialNumber(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String sn = "";
			if (null != telephonyManager) {
				// A null serial, or a missing TelephonyManager, gives an empty string instead of
				// null.
				if (null == telephonyManager.getSimSerialNumber()) {
					sn = "";
				} else {
					sn = telephonyManager.getSimSerialNumber();
				}
			}
			return sn;
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * 获取SDK版本
	 * 
	 * @return SDK版本号
	 */
	public static String getSdkVersion() {
		String APP_VERSION = "2.1.14";

		return APP_VERSION;
	}

	/**
	 * 获取手机唯一标识cuid
	 * 
	 * @param context
	 *            上下文
	 * @return cuid
	 */
	public static String getCuid(Context context) {
		try {
			return CuidProvider.getCuid(context);
		} catch (Exception e) {
		}
		
		return "";
	}

	/**
	 * 获取设备型号
	 * 
	 * @return 设备型号
	 */
	public static String getDeviceModel() {
		String brand = Build.BRAND;
		String model = Build.MODEL;

		return brand + "-" + model;
	}

	/**
	 * 获取设备CPU的ABI
	 * 
	 * @return CPU的ABI
	 */
	public static String getCpuAbi() {
		return Build.CPU_ABI;
	}

	/**
	 * 获取应用包名
	 * 
	 * @return 应用包名
	 */
	public static String getPackageName(Context context) {
		try {
			return context.getPackageName();
		} catch (Exception e) {
		}

		return "";
	}

	/**
	 * 扫描Wi-Fi
	 * 
	 * @param context
	 *            上下文
	 * @return true-与上次扫描结果为同一Wi-Fi，false-Wi-Fi已改变或无上次扫描结果
	 */
	public static boolean scanWifi(Context context) {
		// The WifiManager is looked up once and cached, so the context is only used on the first
		// call.
		if (wifiManager == null) {
			wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		}

		// startScan only requests a scan; getScanResults returns whatever results the system holds
		// now, which may come from an earlier scan.
		wifiManager.startScan();

		scanResults = wifiManager.getScanResults();

		// On the first call, or after a change, there is nothing to compare against, so the
		// current results are stored and false is returned.
		if (lastScanResults != null && lastScanResults.size() != 0) {
			if (isSameWifi(scanResults, lastScanResults)) {
				return true;
			}

			lastScanResults = null;
		}

		// On a mismatch the new scan replaces the old one, so the next call compares against this
		// scan.
		lastScanResults = scanResults;

		return false;
	}

	/**
	 * 获取轨迹定位Top层数据结构
	 * @return 定位信息
	 */
	public static TraceLocation getTraceLocation() {
		TraceLocation traceLocation = null;
		// A two-element result from the native conversion is used with type 2; otherwise the
		// stored raw coordinates are used with type 1.
		double location[] = TraceJniInterface.transCoordinate(latitude, longitude);

		if (null != location && 2 == location.length) {
			traceLocation = new TraceLocation("", "", "", location[0], location[1], 2, altitude, speed, bearing, satelliteCount, timestamp);
		} else {
			traceLocation = new TraceLocation("", "", "", latitude.doubleValue(), longitude.doubleValue(), 1, altitude, speed, bearing, satelliteCount, timestamp);
		}

		return traceLocation;
	}
}
