/* Stand-in for ExoPlayer 2.9 (not served): only the members the app calls; playback goes through the host's MediaPlayer. */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.C;

/**
 * Static helpers that give a stream type from a file extension, a user-agent string, and audio
 * usage and content type for legacy stream types.
 */
public final class Util {

    /**
     * The type from the path's extension (or the given override).
     */
    public static int inferContentType(Uri uri, String overrideExtension) {
        String name = overrideExtension != null ? "." + overrideExtension : uri.getPath();
        // Lowercases with the default locale, unlike the library, which lowercases the same way in
        // every locale.
        name = name == null ? "" : name.toLowerCase();
        if (name.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (name.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (name.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }

    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        // The library token here is a fixed string, unlike the library, which builds it from its
        // own version constant.
        return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib/2.9";
    }

    /**
     * The usage that plays a stream of the given type.
     */
    public static int getAudioUsageForStreamType(int streamType) {
        switch (streamType) {
            case AudioManager.STREAM_ALARM:
                return AudioAttributes.USAGE_ALARM;
            case AudioManager.STREAM_DTMF:
                return AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING;
            case AudioManager.STREAM_NOTIFICATION:
                return AudioAttributes.USAGE_NOTIFICATION;
            case AudioManager.STREAM_RING:
                return AudioAttributes.USAGE_NOTIFICATION_RINGTONE;
            case AudioManager.STREAM_SYSTEM:
                return AudioAttributes.USAGE_ASSISTANCE_SONIFICATION;
            case AudioManager.STREAM_VOICE_CALL:
                return AudioAttributes.USAGE_VOICE_COMMUNICATION;
            default:
                return AudioAttributes.USAGE_MEDIA;
        }
    }

    /**
     * The content type of a stream of the given type.
     */
    public static int getAudioContentTypeForStreamType(int streamType) {
        switch (streamType) {
            case AudioManager.STREAM_ALARM:
            case AudioManager.STREAM_DTMF:
            case AudioManager.STREAM_NOTIFICATION:
            case AudioManager.STREAM_RING:
            case AudioManager.STREAM_SYSTEM:
                return AudioAttributes.CONTENT_TYPE_SONIFICATION;
            case AudioManager.STREAM_VOICE_CALL:
                return AudioAttributes.CONTENT_TYPE_SPEECH;
            default:
                return AudioAttributes.CONTENT_TYPE_MUSIC;
        }
    }
}
