/*
 * Keeps the fake call's settings in the private "shared_call" preferences file and reads them back
 * with built-in defaults, so every getter returns a usable value before anything has been saved.
 * All getters and setters go through the one SharedPreferences instance opened in the constructor.
 * Each setter writes its key with apply(), which updates memory at once and disk in the
 * background, so a getter called right after a setter already sees the new value. The public
 * static key names let other code address the same entries. The two static booleans are
 * process-wide flags held only in memory and are not stored in the preferences.
 */
package com.SyraNex.FakeCalls.FakeCalls.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;

import com.SyraNex.FakeCalls.FakeCalls.R;

public class CallSettings {

    /**
     * Kept so getCallerImage can build its default resource URI on each call.
     */
    Context context;
    public static String callerNameKey = "caller_name";
    public static String callerNumberKey = "caller_number";
    public static String callerImageKey = "caller_image";
    public static String callTimeTypeKey = "calltime_type";
    public static String callTimeClockKey = "calltime_clock";
    public static String screenNumberKey = "screen_number";
    public static String isRecordingKey = "is_Recording";
    public static String recordingNameKey = "recording_name";
    public static String callTuneKey = "call_tune";
    public static String adCharactersKey = "adCharacters";
    public static String powerRestrictionKey = "powerRestrication";
    public static boolean openMainAfterAppOpenAd = true;
    public static boolean appOpenAdShown = false;

    /**
     * Unlike the other key names, this one is an instance field, so it can only be reached through
     * a CallSettings object.
     */
    public String vibratingSettingsKey = "vibrating_settings";

    private SharedPreferences prefs;

    public CallSettings(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("shared_call", Context.MODE_PRIVATE);
    }


    public static String getResourceUri(Context context, int resImgID) {
        Uri image = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + context.getResources().getResourcePackageName(resImgID)
                + '/' + context.getResources().getResourceTypeName(resImgID) + '/'
                + context.getResources().getResourceEntryName(resImgID));
        return image.toString();
    }

    /**
     * Returns 0 until setAdCharacters stores a count; the setup sheet raises it by one on each
     * character tap.
     */
    public int getAdCharacters() {
        return prefs.getInt(this.adCharactersKey, 0);
    }


    /**
     * The default is the bundled drawable's URI, recomputed on every call. A stored value may be a
     * content URI from the image picker or a URL from the character screen.
     */
    public String getCallerImage() {
        return prefs.getString(this.callerImageKey, getResourceUri(this.context, R.drawable.img));
    }

    /**
     * Before the first save, these defaults are what the setup sheet shows in its name and number
     * fields.
     */
    public String getCallerName() {
        return prefs.getString(this.callerNameKey, "Dad");
    }

    public String getCallerNumber() {
        return prefs.getString(this.callerNumberKey, "02258945898569");
    }

    public String getCallTimeClock() {
        return prefs.getString(this.callTimeClockKey, "1:55 PM");
    }

    public int getCallTimeType() {
        return prefs.getInt(this.callTimeTypeKey, 0);
    }

    public boolean isRecording() {
        return prefs.getBoolean(this.isRecordingKey, false);
    }

    public boolean isVibrating() {
        return prefs.getBoolean(this.vibratingSettingsKey, false);
    }

    public boolean isPowerRestricted() {
        return prefs.getBoolean(this.powerRestrictionKey, false);
    }

    public String getRecordingName() {
        return prefs.getString(this.recordingNameKey, "asd");
    }

    /**
     * Defaults to 3 when no screen number has been stored.
     */
    public int getScreenNumber() {
        return prefs.getInt(this.screenNumberKey, 3);
    }


    /**
     * The system default ringtone URI is looked up on every call, even when a tune is stored,
     * because the default argument is evaluated before getString runs.
     */
    public String getCallTune() {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        return prefs.getString(this.callTuneKey, uri.toString());
    }

    // setters
    public void setAdCharacters(int characterId) {
        // Each setter opens its own editor and applies a single key, so calling several setters in
        // a row issues one apply() per key rather than one batched write.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(this.adCharactersKey, characterId);
        editor.apply();
    }

    public void setCallerImage(String callerImage) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(this.callerImageKey, callerImage);
        editor.apply();
    }

    public void setCallerName(String callerName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(this.callerNameKey, callerName);
        editor.apply();
    }

    public void setCallerNumber(String callerNumber) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(this.callerNumberKey, callerNumber);
        editor.apply();
    }

    public void setCallTimeClock(String callTimeClock) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(this.callTimeClockKey, callTimeClock);
        editor.apply();
    }

    public void setCallTimeType(int callTimeType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(this.callTimeTypeKey, callTimeType);
        editor.apply();
    }

    public void setRecording(boolean record) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(this.isRecordingKey, record);
        editor.apply();
    }

    public void setVibrating(boolean vibrate) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(this.vibratingSettingsKey, vibrate);
        editor.apply();
    }

    public void setPowerRestricted(boolean state) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(this.powerRestrictionKey, state);
        editor.apply();
    }


    public void setRecordingName(String recordingName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(this.recordingNameKey, recordingName);
        editor.apply();
    }


    public void setScreenNumber(int screenNumber) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(this.screenNumberKey, screenNumber);
        editor.apply();
    }

    public void setCallTune(String callTune) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(this.callTuneKey, callTune);
        editor.apply();
    }
}
