/*
 * Holds a device id and IMEI pair and converts it to and from a JSON object with the keys
 * deviceid, imei and ver. fromJson returns null unless the id is non-empty and all three keys are
 * present; JSON errors are passed to DeviceIdManager.handleException. buildKey joins the id and
 * the reversed IMEI with a vertical bar.
 */
package com.baidu.trace.log;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备身份标识
 * 
 */
class DeviceIdentity {

	public String deviceId; // 设备id

	public String imei; // 设备imei

	private int version = 2;

	private DeviceIdentity() {
	}

	/**
	 * 创建DeviceIdentity
	 * 
	 * @param json
	 *            json字符串
	 * @return 解析得到的DeviceIdentity，失败时返回null
	 */
	public static DeviceIdentity fromJson(String json) {
		DeviceIdentity identity = null;

		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);

				// getString and getInt throw when a key is missing, so a partial object yields
				// null rather than a half-filled identity.
				String deviceid = jsonObject.getString("deviceid");
				String imei = jsonObject.getString("imei");
				int version = jsonObject.getInt("ver");

				if (!TextUtils.isEmpty(deviceid) && null != imei) {
					identity = new DeviceIdentity();
					identity.deviceId = deviceid;
					identity.imei = imei;
					identity.version = version;
				}
			} catch (JSONException e) {
				DeviceIdManager.handleException(e);
			}
		}

		return identity;
	}

	/**
	 * 将设备id和设备imei转换为Json格式字符串
	 * 
	 * @return 设备id和设备imei信息的json格式字符串
	 */
	public final String toJson() {
		try {
			return new JSONObject().put("deviceid", deviceId).put("imei", imei).put("ver", version)
					.toString();
		} catch (JSONException e) {
			DeviceIdManager.handleException(e);
		}

		return null;
	}

	/**
	 * 构建键值
	 * 
	 * @return 键值
	 */
	public final String buildKey() {
		String encryptedImei = imei;

		// A null or empty IMEI is replaced by "0", so the key's second part is never empty; for
		// example, deviceId "d1" with IMEI "12345" gives "d1|54321".
		if (TextUtils.isEmpty(encryptedImei)) {
			encryptedImei = "0";
		}

		StringBuffer buffer = new StringBuffer();

		encryptedImei = buffer.append(encryptedImei).reverse().toString();

		String mark = "|";

		return deviceId + mark + encryptedImei;
	}
}
