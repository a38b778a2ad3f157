package net.dx.utils.lib;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class DeviceInfo {
	/** Reported when the device gives neither an IMEI nor an Android id. */
	private static final String UNKNOWN_IMEI = "000000000000000";

	/**
	 * The phone's IMEI; without it (no phone, no permission) the Android id. Never null.
	 */
	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
		} catch (SecurityException e) {
			// READ_PHONE_STATE is not granted, or the id is reserved for system apps.
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(imei)) {
			imei = UNKNOWN_IMEI;
		}
		return imei;
	}
}
