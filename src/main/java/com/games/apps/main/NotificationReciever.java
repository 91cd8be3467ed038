/*
 * Receives alarm broadcasts whose actions are built from the package name, a suffix and the stored
 * AppId, and turns their notifykey extras (fields joined by the =??= separator) into status-bar
 * notifications or a Unity message. Game alarms are shown at once and may re-arm themselves or
 * schedule a follow-up. Server alarms first fetch a timestamp on a worker thread and compare it
 * with a stored end time before showing or rescheduling. After a boot, saved id lists are read
 * back and every alarm whose saved deadline is still ahead is registered again. The context, value
 * and tokens fields are set in onReceive and read later by the helpers and the worker thread.
 */
package com.games.apps.main;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.games.unitygames.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NotificationReciever extends BroadcastReceiver {
    /**
     * Replaced on every onReceive; every helper reads it, so none of them can run before a
     * broadcast has arrived.
     */
    Context context;
    /**
     * Address the server time is read from; a timestamp.url system property overrides the built-in
     * default.
     */
    String timestampURL = System.getProperty("timestamp.url", "http://www.game-server.example/android/timestamp.aspx");
    /**
     * Payload of the last server broadcast, split at the separator; kept in fields because the
     * worker thread in checkServerTime reads them after onReceive has returned.
     */
    String[] tokens;
    String value;
    /**
     * Created with the receiver, so it posts to the looper of the thread that constructed the
     * receiver; server notifications are shown through it rather than on the worker thread.
     */
    Handler handle = new Handler();
    /**
     * Preference file read by getDataFromSharedPrefs and written by setAppDataToPrefs.
     */
    private String shared_PrefName = "AdsDataPrefs";

    @Override
    @SuppressLint("NewApi")
    public void onReceive(Context context, Intent intent) {
        String intent_action = intent.getAction();
        this.context = context;

        // Every action string ends in the AppId from getDataFromSharedPrefs, which falls back to
        // 0, so alarms must be registered with the same string or their broadcasts match no
        // branch.
        if (intent_action.equals(context.getPackageName() + "_NOTIFYME_GAME_" + getDataFromSharedPrefs(context, "AppId"))) { //Normal game notifications
            try {
                String value = intent.getExtras().getString("notifykey");
                // split takes a regex, so the question marks are escaped here while the payload
                // builders join with the literal separator.
                String[] tokens = value.split("=\\?\\?=");
                // Ten fields: id, title, description, sound, light, vibration, default-sound,
                // type, delay in seconds and repeat flag. Only a repeat flag of 1 re-arms this
                // same alarm.
                if (tokens.length == 10) {
                    Utility.logEC("length:" + tokens.length);
                    long delay = Long.parseLong(tokens[8]);
                    if (tokens[9].equals("1")) {
                        Utility.logEC("repeat");
                        // Request code id times 7 with the same action matches any earlier alarm
                        // for this id, so FLAG_UPDATE_CURRENT replaces its extras instead of
                        // adding a second alarm; the unchanged value is reused, so each repeat
                        // waits the same delay.
                        PendingIntent pi = PendingIntent.getBroadcast(context, Integer.parseInt(tokens[0]) * 7, new Intent(context.getPackageName() + "_NOTIFYME_GAME_" + getDataFromSharedPrefs(context, "AppId")).putExtra("notifykey", value), PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        long startTime = System.currentTimeMillis();
                        // Exact wake-up alarms above KitKat, plain set on older versions; both use
                        // wall-clock time.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                            am.setExact(AlarmManager.RTC_WAKEUP, (1000L * delay) + startTime, pi);
                        } else {
                            am.set(AlarmManager.RTC_WAKEUP, (1000L * delay) + startTime, pi);
                        }
                        // Example: a delay of 3600 received at 12:00 stores a deadline of 13:00,
                        // in epoch milliseconds, under the id; the boot branch reads it back to
                        // decide whether to re-arm.
                        long deadTime = startTime + (1000L * delay);
                        AppStatic.setAppNotificationDataToPrefs(context, tokens[0], String.valueOf(deadTime));
                    }
                } else if (tokens.length > 10) {

                    // Fourteen fields: the ten above plus a follow-up title, description, delay in
                    // seconds and id. Lengths of 11 to 13 neither re-arm nor schedule a follow-up,
                    // but are still shown below.
                    if (tokens.length == 14) {
                        // Tokens 10..13 describe a follow-up notification: title, description, delay, id
                        long delay = Long.parseLong(tokens[8]);
                        long startTime = System.currentTimeMillis();
                        String title2 = tokens[10];
                        String description2 = tokens[11];
                        int delay2 = Integer.parseInt(tokens[12]);
                        int id2 = Integer.parseInt(tokens[13]);
                        String value2 = "";
                        // The follow-up copies this payload's flags and type, takes tokens[8] as
                        // its delay field and ends in 0, so when it fires it is shown once and not
                        // re-armed. With default sound on, its type slot is left empty.
                        if (!Boolean.valueOf(tokens[6])) {
                            value2 = id2 + "=??=" + title2 + "=??=" + description2 + "=??=" + Boolean.valueOf(tokens[3]) + "=??=" + Boolean.valueOf(tokens[4]) + "=??=" + Boolean.valueOf(tokens[5]) + "=??=" + Boolean.valueOf(tokens[6]) + "=??=" + tokens[7] + "=??=" + delay + "=??=" + "0";
                        } else {
                            value2 = id2 + "=??=" + title2 + "=??=" + description2 + "=??=" + Boolean.valueOf(tokens[3]) + "=??=" + Boolean.valueOf(tokens[4]) + "=??=" + Boolean.valueOf(tokens[5]) + "=??=" + Boolean.valueOf(tokens[6]) + "=??=" + "=??=" + delay + "=??=" + "0";
                        }
                        // Keyed by the follow-up id times 7, so it stays apart from the original
                        // alarm unless both ids are equal.
                        PendingIntent pi = PendingIntent.getBroadcast(context, Integer.parseInt(tokens[13]) * 7, new Intent(context.getPackageName() + "_NOTIFYME_GAME_" + getDataFromSharedPrefs(context, "AppId")).putExtra("notifykey", value2), PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                            // The original alarm is re-armed only when its repeat flag is 1, after
                            // delay seconds; the follow-up fires after delay2 seconds either way.
                            // Example: delay 86400 and delay2 3600 give the follow-up in one hour
                            // and the repeat in one day.
                            if (tokens[9].equals("1")) {
                                PendingIntent pi2 = PendingIntent.getBroadcast(context, Integer.parseInt(tokens[0]) * 7, new Intent(context.getPackageName() + "_NOTIFYME_GAME_" + getDataFromSharedPrefs(context, "AppId")).putExtra("notifykey", value), PendingIntent.FLAG_UPDATE_CURRENT);
                                AlarmManager am2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                am2.setExact(AlarmManager.RTC_WAKEUP, (1000L * delay) + startTime, pi2);
                            }
                            am.setExact(AlarmManager.RTC_WAKEUP, (delay2 * 1000L) + startTime, pi);

                        } else {

                            if (tokens[9].equals("1")) {
                                PendingIntent pi2 = PendingIntent.getBroadcast(context, Integer.parseInt(tokens[0]) * 7, new Intent(context.getPackageName() + "_NOTIFYME_GAME_" + getDataFromSharedPrefs(context, "AppId")).putExtra("notifykey", value), PendingIntent.FLAG_UPDATE_CURRENT);
                                AlarmManager am2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                                am2.set(AlarmManager.RTC_WAKEUP, (1000L * delay) + startTime, pi2);
                            }

                            Utility.logEC("trigger kitkat and below :" + delay2);
                            am.set(AlarmManager.RTC_WAKEUP, (delay2 * 1000L) + startTime, pi);
                        }
                        // The saved deadline belongs to the original alarm, not the follow-up, and
                        // is written even when the repeat flag is 0.
                        long deadTime = startTime + (1000L * delay);
                        AppStatic.setAppNotificationDataToPrefs(context, tokens[0], String.valueOf(deadTime));
                    }
                }

                // Display runs for any token count; a payload too short for the indexes used
                // throws and is dropped by the inner catch.
                if (!AppStatic.appForeground) {
                    try {
                        Utility.logEC(" background  notification calling");
                        if (tokens.length > 0) {
                            // getBitmapFromAsset gives null when no asset named after the id
                            // exists, and the notification is then built without a large icon.
                            Bitmap bitmap = getBitmapFromAsset(tokens[0] + ".png");
                            // With default sound off, tokens[7] becomes the suffix of the custom
                            // sound file; with it on, the type is ignored.
                            if (!Boolean.valueOf(tokens[6])) {
                                BuildNotification(tokens[1], tokens[2], bitmap, Integer.parseInt(tokens[0]), Boolean.valueOf(tokens[3]), Boolean.valueOf(tokens[4]), Boolean.valueOf(tokens[5]), Boolean.valueOf(tokens[6]), tokens[7]);
                            } else {
                                BuildNotification(tokens[1], tokens[2], bitmap, Integer.parseInt(tokens[0]), Boolean.valueOf(tokens[3]), Boolean.valueOf(tokens[4]), Boolean.valueOf(tokens[5]), Boolean.valueOf(tokens[6]), "");
                            }
                            // Saves the raw payload under its id in AdsDataPrefs, after the
                            // notification has been posted.
                            setAppDataToPrefs(context, tokens[0], value);
                        }
                    } catch (Exception e) {
                        Utility.logI("ERR notify try " + e.getLocalizedMessage());
                    }
                } else {
                    Utility.logEC("foreground notification");
                    // In the foreground no notification is shown; the Unity object Engine receives
                    // onNotificationResume with the id instead.
                    UnityPlayer.UnitySendMessage("Engine", "onNotificationResume", tokens[0]);
                }
            } catch (Exception e) {
            }
        } else if (intent_action.equals(context.getPackageName() + "_NOTIFYME_ADS_" + getDataFromSharedPrefs(context, "AppId"))) { //Normal ads notifications
            int delay = 86400;
            String valueString = String.valueOf(delay);
            try {
                String value = intent.getExtras().getString("notifykey");
            } catch (Exception e) {
            }
        } else if (intent_action.equals(context.getPackageName() + "_NOTIFYME_GAME_destroy")) {


        } else if (intent_action.equals("android.intent.action.BOOT_COMPLETED")) {
            // Alarms do not survive a reboot, so both id lists are read back and re-armed: ids go
            // to TriggerOldAlarm with the game action, ids2 to resetServerNotification with the
            // server action.
            try {
                String ids = AppStatic.getAppNotificationDataFromPrefs(context, AppStatic.NOTIF_IDS);
                String ids2 = AppStatic.getAppNotificationDataFromPrefs(context, AppStatic.NOTIF_IDS_1);
                Utility.logRC("ids:" + ids);
                if (!TextUtils.isEmpty(ids)) {
                    AppLogger.appendLog(context, "\nin");
                    // Ids are joined with #; a single id has no separator and is used as is. Each
                    // entry needs a deadline stored under its id and a payload under the id plus
                    // _value.
                    if (ids.contains("#")) {
                        String[] idarray = ids.split("#");
                        for (String id_1 : idarray) {
                            String deadTime = AppStatic.getAppNotificationDataFromPrefs(context, String.valueOf(id_1));
                            String value = AppStatic.getAppNotificationDataFromPrefs(context, String.valueOf(id_1) + "_value");
                            TriggerOldAlarm(deadTime, value);
                        }
                    } else {
                        String id_1 = ids;
                        try {
                            String deadTime = AppStatic.getAppNotificationDataFromPrefs(context, String.valueOf(id_1));
                            String value = AppStatic.getAppNotificationDataFromPrefs(context, String.valueOf(id_1) + "_value");
                            TriggerOldAlarm(deadTime, value);
                        } catch (Exception e) {

                        }
                    }
                }
                if (!TextUtils.isEmpty(ids2)) {
                    //set server notification
                    resetServerNotification(ids2);
                }
            } catch (Exception e) {
            }
        } else if (intent_action.equals(context.getPackageName() + "_NOTIFYME_GAME_1" + getDataFromSharedPrefs(context, "AppId"))) {
            //server notification 
            value = intent.getExtras().getString("notifykey");
            tokens = value.split("=\\?\\?=");
            // goAsync keeps the broadcast active after onReceive returns; the worker thread must
            // call finish on the PendingResult when it is done.
            checkServerTime(goAsync());
        }
    }


    /**
     * Re-arms server alarms at their saved absolute deadline, skipping entries whose deadline is
     * empty or already past. In the # branch an entry that throws ends the loop, and the caller's
     * catch drops the remaining ids.
     */
    private void resetServerNotification(String ids2) {
        if (ids2.contains("#")) {
            String[] idarray = ids2.split("#");
            for (String id_1 : idarray) {
                String deadTime = AppStatic.getAppNotificationDataFromPrefs(context, String.valueOf(id_1));
                String value = AppStatic.getAppNotificationDataFromPrefs(context, String.valueOf(id_1) + "_value");
                long current = System.currentTimeMillis();
                if (!deadTime.isEmpty() && current < Long.parseLong(deadTime)) {
                    // With flags 0 an already registered matching PendingIntent is returned with
                    // its earlier extras, so the stored value takes effect only when no alarm for
                    // this id is pending.
                    PendingIntent pi = PendingIntent.getBroadcast(context, Integer.parseInt(id_1) * 7, new Intent(context.getPackageName() + "_NOTIFYME_GAME_1" + getDataFromSharedPrefs(context, "AppId")).putExtra("notifykey", value), 0);
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        am.setExact(AlarmManager.RTC_WAKEUP, Long.parseLong(deadTime), pi);
                    } else {
                        am.set(AlarmManager.RTC_WAKEUP, Long.parseLong(deadTime), pi);
                    }
                }
            }
        } else {
            String id_1 = ids2;
            try {
                String deadTime = AppStatic.getAppNotificationDataFromPrefs(context, String.valueOf(id_1));
                String value = AppStatic.getAppNotificationDataFromPrefs(context, String.valueOf(id_1) + "_value");

                long current = System.currentTimeMillis();
                if (!deadTime.isEmpty() && current < Long.parseLong(deadTime)) {
                    PendingIntent pi = PendingIntent.getBroadcast(context, Integer.parseInt(id_1) * 7, new Intent(context.getPackageName() + "_NOTIFYME_GAME_1" + getDataFromSharedPrefs(context, "AppId")).putExtra("notifykey", value), 0);
                    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        am.setExact(AlarmManager.RTC_WAKEUP, Long.parseLong(deadTime), pi);
                    } else {
                        am.set(AlarmManager.RTC_WAKEUP, Long.parseLong(deadTime), pi);

                    }
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * Re-arms one game alarm at its saved deadline. The id and request code come from the
     * payload's first field, not from the list entry; a missing or past deadline or an unparsable
     * payload is dropped without a trace.
     */
    private void TriggerOldAlarm(String deadTime, String value) {
        try {

            String[] tokens = value.split("=\\?\\?=");
            String id = tokens[0];
            PendingIntent pi = PendingIntent.getBroadcast(context, Integer.parseInt(id) * 7,
                    new Intent(context.getPackageName() + "_NOTIFYME_GAME_" + getDataFromSharedPrefs(context, "AppId")).putExtra("notifykey", value), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            long startTime = System.currentTimeMillis();
            if (startTime < Long.parseLong(deadTime)) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    am.setExact(AlarmManager.RTC_WAKEUP, Long.parseLong(deadTime), pi);
                } else {
                    am.set(AlarmManager.RTC_WAKEUP, Long.parseLong(deadTime), pi);
                }

                // The payload is written back under the id plus _value only when the alarm was
                // actually re-armed.
                AppStatic.setAppNotificationDataToPrefs(context, String.valueOf(id) + "_value", value);
            }
        } catch (Exception e) {
        }
    }


    // pending keeps the broadcast, and so the process, alive until the server has answered
    private void checkServerTime(final PendingResult pending) {
        // The network fetch and the comparison run on a new thread; showing the notification is
        // posted back through handle.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                String stamp = ConnectionHandler.getAppDataFrmUrl(timestampURL);
                String timestamp = null;

                if (stamp != null && !stamp.isEmpty()) {
                    // The reply must split on # into at least three parts, the first being the
                    // server time in epoch seconds; otherwise the device clock in seconds is used.
                    String strings[] = stamp.split("#");
                    if (strings.length > 2) {
                        timestamp = strings[0];
                    }
                }
                try {
                    long epoch;
                    if (timestamp != null) {
                        if (!timestamp.isEmpty())
                            epoch = Long.parseLong(timestamp);
                        else {
                            epoch = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
                        }
                    } else {
                        epoch = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
                    }
                    // getTimeZone returns GMT for an ID it does not recognise, so cal1 shares
                    // cal's offset and copying the fields gives back the server instant. cal1
                    // keeps the millisecond field it had when created: epoch 1000 gives rightnow
                    // of 1,000,000 ms plus those milliseconds.
                    TimeZone z = TimeZone.getTimeZone("LocalTimeZone");
                    Calendar cal = null;
                    Calendar cal1 = Calendar.getInstance(z);
                    cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    cal.clear();
                    cal.setTimeInMillis(epoch * 1000);
                    cal1.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
                    // Server payload has twelve fields, as written by setupNotification: id,
                    // title, description, four flags, type, start time, target time, lifetime and
                    // repeat flag. A shorter payload throws here and skips the whole check.
                    int id = Integer.parseInt(tokens[0]);
                    String title = tokens[1];
                    String description = tokens[2];
                    boolean sound = Boolean.parseBoolean(tokens[3]);
                    boolean light = Boolean.parseBoolean(tokens[4]);
                    boolean vibration = Boolean.parseBoolean(tokens[5]);
                    boolean defsound = Boolean.parseBoolean(tokens[6]);
                    String type = tokens[7];
                    String repeat = tokens[11];
                    long rightnow = cal1.getTimeInMillis();
                    long lifetime = Long.parseLong(tokens[10]);
                    long starttime;
                    starttime = Long.parseLong(tokens[8]);

                    // Check against the stored expiry time
                    long endTime = Long.parseLong(AppStatic.getAppNotificationDataFromPrefs(context, String.valueOf(tokens[0])));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                    Date dateto = new Date();
                    dateto.setTime(endTime);
                    String currentDateandTime2 = sdf.format(dateto);

                    String currentDateandTime = sdf.format(rightnow);
                    Utility.logRC("endtime: " + currentDateandTime2 + " now time:" + currentDateandTime);

                    // Milliseconds from server now to the end time saved under the id; a missing
                    // or non-numeric saved value throws, and nothing is shown or rescheduled.
                    long difference = endTime - rightnow;
                    Utility.logRC("difference  " + difference);
                    long current_time = System.currentTimeMillis();

                    // End reached by server time: the alert is shown only while the device clock
                    // is before lifetime, which is an absolute epoch-millisecond limit.
                    if (difference <= 0) {
                        if (current_time < lifetime) {
                            handle.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (!AppStatic.appForeground) {

                                            Bitmap bitmap = getBitmapFromAsset(tokens[0] + ".png");
                                            if (!Boolean.valueOf(tokens[6])) {
                                                BuildNotification(title, description, bitmap, id, sound, light, vibration, defsound, type);
                                            } else {
                                                BuildNotification(tokens[1], tokens[2], bitmap, id, sound, light, vibration, defsound, "");
                                            }
                                            setAppDataToPrefs(context, tokens[0], value);
                                        } else {
                                            UnityPlayer.UnitySendMessage("Engine", "onNotificationResume", tokens[0]);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            });

                        } else {
                            Log.d("Time difference: ", "current time > lifetime  ");
                        }
                    } else {
                        // End not yet reached: the remaining server-time gap is moved onto the
                        // device clock. Example: end 10:00:00, server 09:58:00 and device 09:59:30
                        // give a difference of 120000 ms and a new alarm at 10:01:30 device time.
                        // The saved end time is left unchanged, so the next firing measures
                        // against it again.
                        long newtime;
                        if (difference > 0) {
                            newtime = current_time + difference;
                        } else {
                            newtime = current_time + (-difference);
                        }
                        String currentDateandTime1 = sdf.format(dateto);
                        Utility.logRC("set new time: " + currentDateandTime1);
                        // The type is passed empty, so the rescheduled payload carries no
                        // sound-file suffix.
                        setupNotification(title, description, current_time, newtime, lifetime, id, repeat.equals("1"), sound, light, vibration, defsound, "");
                    }
                } catch (Exception e) {

                }
                // Reached after the inner catch too, so the broadcast is released whenever the
                // fetch itself returns.
                pending.finish();
            }
        });
        t.start();
    }

    /**
     * Builds a twelve-field server payload and registers it under the server action with request
     * code id times 7. A one-shot alarm fires at timestamp; a repeating one fires first at
     * timestamp and then every timestamp minus starttime milliseconds, so starttime 1,000 and
     * timestamp 61,000 repeat every 60 s. Flags 0 reuse any matching pending alarm along with its
     * old extras.
     */
    @SuppressLint("NewApi")
    public void setupNotification(String title, String description, long starttime, long timestamp, long lifetime, int id, boolean repeat, boolean sound, boolean light, boolean vibration, boolean defaultSound, String type) {
        String value = "";
        if (repeat) {
            value = id + "=??=" + title + "=??=" + description + "=??=" + sound + "=??=" + light + "=??=" + vibration + "=??=" + defaultSound + "=??=" + type + "=??=" + starttime + "=??=" + timestamp + "=??=" + lifetime + "=??=" + "1";
        } else {
            value = id + "=??=" + title + "=??=" + description + "=??=" + sound + "=??=" + light + "=??=" + vibration + "=??=" + defaultSound + "=??=" + type + "=??=" + starttime + "=??=" + timestamp + "=??=" + lifetime + "=??=" + "0";
        }
        PendingIntent pi = PendingIntent.getBroadcast(context, id * 7, new Intent(context.getPackageName() + "_NOTIFYME_GAME_1" + getDataFromSharedPrefs(context, "AppId")).putExtra("notifykey", value), 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long startTime = System.currentTimeMillis();
        final Date date = new Date();
        date.setTime(startTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        String currentDateandTime = sdf.format(date);

        Date dateto = new Date();
        dateto.setTime(timestamp);
        String currentDateandTime2 = sdf.format(dateto);
        Utility.logRC("set now  time: " + currentDateandTime2);

        if (!repeat) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, timestamp, pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, timestamp, pi);
            }
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, timestamp, timestamp - starttime, pi);
        }
    }

    /**
     * Posts under not_id, replacing any earlier notification with that id, and counts displays
     * under NOTIFICATION_REPEAT plus the id: an empty count reads as 0, so the first display
     * stores 1; a non-numeric count is left as it is.
     */
    private void BuildNotification(String title, String description, Bitmap logo, int not_id, boolean sound, boolean lights, boolean vibration, boolean defaultSound, String type) {
        Utility.logI("Build notify try ");
        int color = 0x8000;
        String repeatTime = AppStatic.getAppNotificationDataFromPrefs(context, AppStatic.NOTIFICATION_REPEAT + not_id);
        int repeating = 0;
        try {
            if (repeatTime.isEmpty()) {
                repeating = 0;
            } else {
                repeating = Integer.parseInt(repeatTime);
            }
            AppStatic.setAppNotificationDataToPrefs(context, AppStatic.NOTIFICATION_REPEAT + not_id, String.valueOf(repeating + 1));
        } catch (Exception e) {

        }

        // The small icon is looked up by the name small at run time; getIdentifier returns 0 when
        // no such drawable exists.
        int drawableResourceId = context.getResources().getIdentifier("small", "drawable", context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setLargeIcon(logo)
                .setContentTitle(title)
                .setContentText(description)
                .setColor(color)
                .setSmallIcon(drawableResourceId)
                .setAutoCancel(true);
        int NOTIFICATION_ID = not_id;
        // Default sound flag wins; otherwise a file named not_, id and type in internal storage is
        // used, e.g. id 5 and type .wav give not_5.wav; if that file is missing, the default
        // notification sound.
        if (sound) {
            if (defaultSound) {
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                builder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);
            }
            else if (new File(context.getFilesDir(), "/" + "not_" + not_id + type).exists()) {
                Uri uri = Uri.fromFile(new File(context.getFilesDir(), "not_" + not_id + type).getAbsoluteFile());
                builder.setSound(uri, AudioManager.STREAM_NOTIFICATION);
            } else {
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                builder.setSound(soundUri, AudioManager.STREAM_NOTIFICATION);
            }
        }
        if (lights)
            builder.setLights(Color.WHITE, 1000, 1000);
        // The pattern starts with a wait and then alternates: 1 s off, 1 s on, 1 s off, 1 s on, 1
        // s off.
        if (vibration)
            builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        Intent targetIntent = new Intent(context, MainPanelActivity.class);
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all notifications share one PendingIntent
        // to MainPanelActivity; SINGLE_TOP reuses that activity when it is already on top.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notif = builder.build();
        // Assigning defaults and flags after build replaces what the builder set, keeping lights
        // and auto-cancel but dropping any other builder defaults and flags.
        if (lights) {
            notif.defaults = Notification.DEFAULT_LIGHTS;
            notif.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
        }
        nManager
                .notify(NOTIFICATION_ID, notif);

    }

    /**
     * Plain variant with title, text and the compiled-in small icon only: no sound, lights,
     * vibration or large icon, and its content intent has no SINGLE_TOP flag.
     */
    private void BuildNotification(String title, String description, int not_id) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(title)
                .setSmallIcon(R.drawable.small)
                .setContentText(description)
                .setAutoCancel(true);

        int NOTIFICATION_ID = not_id;
        Intent targetIntent = new Intent(context, MainPanelActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nManager
                .notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Returns null when the asset cannot be opened; BitmapFactory also returns null for data it
     * cannot decode.
     */
    public Bitmap getBitmapFromAsset(String filePath) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
        }

        return bitmap;
    }

    /**
     * Returns the stored string, or 0 when the key was never written.
     */
    private String getDataFromSharedPrefs(Context context, String key_val) {
        SharedPreferences sp = context.getSharedPreferences(shared_PrefName,
                Context.MODE_PRIVATE);
        if (sp.contains(key_val))
            return sp.getString(key_val, "");

        else
            return "0";
    }

    /**
     * commit writes synchronously before returning, so the value is on disk before the receiver
     * finishes.
     */
    public void setAppDataToPrefs(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(shared_PrefName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, value);
        edit.commit();
    }
}
