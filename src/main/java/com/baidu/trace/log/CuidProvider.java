/*
 * Produces the device key from a device identity kept in the private preferences file "trace"
 * under the key "identity". The first call builds the identity from the Android ID and a second
 * device id and stores its JSON; later calls read that stored JSON back.
 */
package com.baidu.trace.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.json.JSONObject;

/**
 * 手机唯一标识cuid
 * 
 */
final class CuidProvider {

	/**
	 * 获取cuid：首次由设备id和imei生成设备身份并保存，以后读回保存的身份
	 * 
	 * @param context
	 *            上下文
	 * @return cuid
	 */
	static String getCuid(Context context) throws Exception {
		SharedPreferences preferences = context.getSharedPreferences("trace", Context.MODE_PRIVATE);

		DeviceIdentity identity = DeviceIdentity.fromJson(preferences.getString("identity", null));

		// When fromJson gives null for the stored string, a new identity is built and saved before
		// the key is made.
		if (identity == null) {
			String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			String imei = DeviceInfo.getDeviceId2(context);

			// A null second id is stored as an empty string, and the version field is fixed at 2.
			identity = DeviceIdentity.fromJson(new JSONObject().put("deviceid", deviceId)
					.put("imei", imei == null ? "" : imei).put("ver", 2).toString());

			preferences.edit().putString("identity", identity.toJson()).apply();
		}

		return identity.buildKey();
	}
}
