/*
 * Applies audio files as ringtone, alarm and notification sound. Each file's media library row is
 * found or inserted, and its uri is written to every system setting in the type's list. The lists
 * come from overridable getters, so a subclass can change them while the set, clear and check
 * logic stays here. The checks compare the current setting with the file's media uri, or with its
 * file uri when the library has no row.
 */
package com.iflytek.utility;

import java.io.File;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

/**
 * Standard ringtone settings: the file is entered in the media library and its uri is written
 * to the system setting of each type.
 */
public class RingtoneManagerStanderd implements RingtoneManagerInterface {

	private static final String[] RINGTONE_TYPE = new String[] { Settings.System.RINGTONE };
	private static final String[] NOTIFICATION_TYPE = new String[] { Settings.System.NOTIFICATION_SOUND };
	private static final String[] ALARM_TYPE = new String[] { Settings.System.ALARM_ALERT };

	protected String[] getRingtoneType() {
		return RINGTONE_TYPE;
	}

	protected String[] getNotificationType() {
		return NOTIFICATION_TYPE;
	}

	protected String[] getAlarmType() {
		return ALARM_TYPE;
	}

	@Override
	public boolean setAllRingAudio(Context context, String ringFilePath, String ringPathKey,
			String alarmFilePath, String alarmPathKey, String notifeFilePath, String notifePathKey) {
		boolean ret = true;
		if (ringFilePath != null) {
			// &= doesn't short-circuit, so each given type is tried even after another fails; e.g.
			// a missing alarm file makes the result false while the ringtone and notification are
			// still set.
			ret &= setRing(context, getRingtoneType(), ringFilePath, ringPathKey);
		}
		if (alarmFilePath != null) {
			ret &= setRing(context, getAlarmType(), alarmFilePath, alarmPathKey);
		}
		if (notifeFilePath != null) {
			ret &= setRing(context, getNotificationType(), notifeFilePath, notifePathKey);
		}
		return ret;
	}

	@Override
	public boolean removeAllAudioSettings(Context context) {
		try {
			// Writing null clears each setting; the first exception stops the rest and returns
			// false.
			setRingByType(context, getRingtoneType(), null);
			setRingByType(context, getAlarmType(), null);
			setRingByType(context, getNotificationType(), null);
			return true;
		} catch (Exception e) {
			IFlytekLog.e("RingtoneManager", "清除铃声失败：" + e);
			return false;
		}
	}

	@Override
	public boolean setRingtone(Context context, String ringFilePath, String ringPathKey) {
		return setRing(context, getRingtoneType(), ringFilePath, ringPathKey);
	}

	@Override
	public boolean isNotificationApplyed(Context context, String ringFilePath, String ringPathKey) {
		// Only the first setting in the type's list is checked.
		return isRingApplyed(context, getNotificationType()[0], ringFilePath, ringPathKey);
	}

	@Override
	public boolean isRingtoneApplyed(Context context, String ringFilePath, String ringPathKey) {
		return isRingApplyed(context, getRingtoneType()[0], ringFilePath, ringPathKey);
	}

	@Override
	public boolean isAlarmApplyed(Context context, String ringFilePath, String ringPathKey) {
		return isRingApplyed(context, getAlarmType()[0], ringFilePath, ringPathKey);
	}

	/**
	 * Writes the uri (null clears it) to each system setting of typelist.
	 */
	protected void setRingByType(Context context, String[] typelist, Uri url) {
		ContentResolver cr = context.getContentResolver();
		for (String type : typelist) {
			Settings.System.putString(cr, type, url == null ? null : url.toString());
		}
	}

	protected boolean isRingApplyed(Context context, String type, String path, String name) {
		Uri uri = getRingUri(context, path);
		String cur = Settings.System.getString(context.getContentResolver(), type);
		if (uri == null) {
			// A file missing from the library is matched by its file uri, the uri setRing falls
			// back to when the library refuses the insert; a null path never counts as applied.
			return path != null && Uri.fromFile(new File(path)).toString().equals(cur);
		}
		return uri.toString().equals(cur);
	}

	/**
	 * @return the media library uri of the file, or null if it is not there
	 */
	protected Uri getRingUri(Context context, String path) {
		if (path == null) {
			return null;
		}
		// The platform picks the internal or external audio table for the path; the row is found
		// by its exact DATA path, and its id is appended to that table's uri.
		Uri base = MediaStore.Audio.Media.getContentUriForPath(path);
		Cursor c = null;
		try {
			c = context.getContentResolver().query(base, new String[] { MediaStore.MediaColumns._ID },
					MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
			if (c != null && c.moveToFirst()) {
				return Uri.withAppendedPath(base, String.valueOf(c.getLong(0)));
			}
		} catch (Exception e) {
			IFlytekLog.e("RingtoneManager", "查询铃声失败：" + e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	private boolean setRing(Context context, String[] typelist, String path, String name) {
		// A null path or missing file fails before the library or settings are touched.
		if (path == null || !new File(path).exists()) {
			return false;
		}
		try {
			Uri uri = getRingUri(context, path);
			// Only a file the library lacks is inserted, with name as its title and an audio/mpeg
			// type; an existing row keeps its title and flags.
			if (uri == null) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.MediaColumns.DATA, path);
				values.put(MediaStore.MediaColumns.TITLE, name);
				values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
				// The flags come from identity comparison with the getters, so an overriding
				// getter must return the same array on every call, or every flag would be false.
				values.put(MediaStore.Audio.Media.IS_RINGTONE, typelist == getRingtoneType());
				values.put(MediaStore.Audio.Media.IS_ALARM, typelist == getAlarmType());
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION, typelist == getNotificationType());
				values.put(MediaStore.Audio.Media.IS_MUSIC, false);
				try {
					uri = context.getContentResolver().insert(
							MediaStore.Audio.Media.getContentUriForPath(path), values);
				} catch (IllegalArgumentException e) {
					// A media library that refuses file paths: the setting takes the file's own uri.
					uri = Uri.fromFile(new File(path));
				}
			}
			// insert may return null, and then no setting is written.
			if (uri == null) {
				return false;
			}
			setRingByType(context, typelist, uri);
			return true;
		} catch (Exception e) {
			IFlytekLog.e("RingtoneManager", "设置铃声失败：" + e);
			return false;
		}
	}
}
