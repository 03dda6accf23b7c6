package com.dalvirex.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utils {
	/**
	 * The activity in front; BaseActivity sets it on create and on resume.
	 */
	public static Context context;
	public static boolean isProduction = false;
	/**
	 * Set by BaseApplication from the server setting.
	 */
	public static String BaseUrl;
	public static String BaseImgUrl;
	public static String VersioinUrl;

	/**
	 * The device id StartUpActivity stored.
	 */
	public static String getDeviceId(Context context) {
		return SharePreferenceUtil.getSharedStringData(context, "device_id");
	}

	/**
	 * Not null, not empty and not the text "null".
	 */
	public static boolean isStrCanUse(String str) {
		return str != null && !"".equals(str) && !"null".equals(str);
	}

	public static boolean isListCanUse(List list) {
		return list != null && !list.isEmpty();
	}

	public static Date stringToDate(String str, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(str);
	}

	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Rounded half up to two decimals, e.g. 1.005 gives 1.01.
	 */
	public static double get2Dec(double d) {
		return new BigDecimal(String.valueOf(d)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * The rotation the photo's EXIF data asks for, in degrees; 0 when there is none.
	 */
	public static int readPictureDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				return 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				return 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static String getLat(Context context) {
		Location location = getLocation(context);
		return location == null ? "0" : String.valueOf(location.getLatitude());
	}

	public static String getLon(Context context) {
		Location location = getLocation(context);
		return location == null ? "0" : String.valueOf(location.getLongitude());
	}

	/**
	 * The device's last known location, also kept under the "latitude" and "lontitude"
	 * preferences; null (and nothing kept) when no provider knows one.
	 */
	private static Location getLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					SharePreferenceUtil.setSharedStringData(context, "latitude", String.valueOf(location.getLatitude()));
					SharePreferenceUtil.setSharedStringData(context, "lontitude", String.valueOf(location.getLongitude()));
					return location;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return null;
	}
}
