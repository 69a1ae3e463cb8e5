/*
 * Reminds the user ten minutes before each of five daily prayer times and keeps itself rescheduled
 * with exact alarms. Each start reads the times, stored as "H:M" strings in shared preferences,
 * and turns them into today's epoch instants, each ten minutes early. If the current time falls
 * within five minutes after one of those instants, it posts a notification and may play the tarhim
 * audio through the TarhimPlayer singleton. It then picks the first reminder instant still ahead,
 * or tomorrow's Subuh reminder, and sets an alarm for it. The fields notifMessage and
 * nextAlarmTime carry results between these steps within one onStartCommand call.
 */
package com.taldezo.hijriah;

import audio.TarhimPlayer;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import java.util.Calendar;

/**
 * A started service only: it builds everything in onStartCommand and keeps no binder or long-lived
 * resources.
 */
public class MyService3 extends Service implements MediaPlayer.OnPreparedListener  {
    
    /**
     * Title of the posted notification; written only when a window matches, and read only in that
     * same case.
     */
    String notifMessage;
    /**
     * Epoch millis of the next reminder, recomputed on every start before it is passed to
     * scheduleAlarm.
     */
    long nextAlarmTime;
    
    @Override
    public void onCreate(){
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        
    }

    /**
     * Stops the service when the user removes the app's task, so it runs again only on a later
     * start.
     */
    public void onTaskRemoved(Intent rootIntent) {
        System.out.println("onTaskRemoved called");
        super.onTaskRemoved(rootIntent);
        //stop service
        this.stopSelf();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        System.out.println("dihancurkan3");
        
        
    }

    /**
     * Returning null means clients cannot bind; the service is used only through startService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

	public void onPrepared(MediaPlayer player) {
        System.out.println("persiapan");
        
        
    }


    /**
     * Runs the whole check-notify-reschedule cycle once per start and returns right away, with no
     * background thread.
     */
    public int onStartCommand(Intent intent, int flags, int startId){
        // Check onCreate() and onDestroy() in the lifecycle of Service

        System.out.println("start myservice3");
        
        // Prayer notifications default to on, while tarhim playback defaults to off until the user
        // enables it.
        SharedPreferences sharedPreferencesNotifShalat = getSharedPreferences("NOTIFSHALAT" ,Context.MODE_PRIVATE);
        boolean valueNotifShalat = sharedPreferencesNotifShalat.getBoolean("ISINOTIFSHALAT", true);

        SharedPreferences sharedPreferencesTarhim = getSharedPreferences("NOTIFTARHIM" ,Context.MODE_PRIVATE);
        boolean valueTarhim = sharedPreferencesTarhim.getBoolean("ISINOTIFTARHIM", false);

        // When notifications are off, no alarm is scheduled, so no further reminders follow.
        if(valueNotifShalat){

            // All five values must be "H:M" strings for split and parseInt to succeed.
            SharedPreferences sharedPreferences = getSharedPreferences("WAKTU" , Context.MODE_PRIVATE);
            String subuh = sharedPreferences.getString("SUBUH", "");
            String zuhur = sharedPreferences.getString("ZUHUR", "");
            String ashar = sharedPreferences.getString("ASHAR", "");
            String maghrib = sharedPreferences.getString("MAGRIB", "");
            String isya = sharedPreferences.getString("ISYA", "");

            boolean berbunyi = false;

            // Only the Subuh value is checked for emptiness; if it is empty, nothing is notified
            // or scheduled on this start.
            if(!subuh.equals("")){
                //harus dihitung tgl sekarang + timenya
                Calendar calendar = Calendar.getInstance();

                long milliWaktuSekarang = calendar.getTimeInMillis();
                System.out.println(milliWaktuSekarang);

                int thn = calendar.get(Calendar.YEAR);
                int bln = calendar.get(Calendar.MONTH);
                int tgl = calendar.get(Calendar.DAY_OF_MONTH);
                int hari = calendar.get(Calendar.DAY_OF_WEEK);

                // Clearing zeroes seconds and milliseconds, so every instant built below falls
                // exactly on its minute.
                calendar.clear();
                System.out.println("harike");
                System.out.println(hari);

                String [] arsplit = subuh.split(":");
                int jam = Integer.parseInt(arsplit[0]);
                int mnt = Integer.parseInt(arsplit[1]);
                calendar.set(thn, bln,tgl, jam, mnt);

                long milliSubuh = calendar.getTimeInMillis();
                System.out.println(milliSubuh);
                // waktu subuh asli, dipakai untuk alarm subuh esok
                long milliSubuhAsli = milliSubuh;

                String [] arZuhur = zuhur.split(":");
                int jamZuhur = Integer.parseInt(arZuhur[0]);
                int mntZuhur = Integer.parseInt(arZuhur[1]);
                // Subtracts 600,000 ms, which is ten minutes, after the raw value was saved: Subuh
                // at 04:30 gives a reminder at 04:20.
                milliSubuh = (milliSubuh- (1 * 60 * 10000 ));
                calendar.set(thn, bln,tgl,jamZuhur,mntZuhur);
                long milliZuhur = calendar.getTimeInMillis();
                System.out.println(milliZuhur);

                String [] arAshar = ashar.split(":");
                int jamAshar = Integer.parseInt(arAshar[0]);
                int mntAshar = Integer.parseInt(arAshar[1]);
                milliZuhur = (milliZuhur- (1 * 60 *10000 ));
                calendar.set(thn, bln,tgl,jamAshar,mntAshar);
                long milliAshar = calendar.getTimeInMillis();
                System.out.println(milliAshar);

                String[] arMaghrib = maghrib.split(":");
                int jamMaghrib = Integer.parseInt(arMaghrib[0]);
                int mntMaghrib = Integer.parseInt(arMaghrib[1]);
                milliAshar = (milliAshar- (1 * 60 * 10000 ));
                calendar.set(thn, bln,tgl,jamMaghrib,mntMaghrib);
                long milliMaghrib = calendar.getTimeInMillis();
                System.out.println(milliMaghrib);

                String[] arIsya = isya.split(":");
                int jamIsya = Integer.parseInt(arIsya[0]);
                int mntIsya = Integer.parseInt(arIsya[1]);
                milliMaghrib = (milliMaghrib- (1 * 60 * 10000 ));
                calendar.set(thn, bln,tgl,jamIsya,mntIsya);
                long milliIsya = calendar.getTimeInMillis();
                System.out.println(milliIsya);
                // From here on, all five milli values are reminder instants, each ten minutes
                // before its prayer time.
                milliIsya = (milliIsya- (1 * 60 *10000 ));

                // cek apakah sekarang dalam 5 menit setelah waktu notifikasi
                long plus2s = (milliWaktuSekarang - milliSubuh);
                // The window is 300,000 ms, or five minutes: with a 04:20 reminder, a start at
                // 04:22 gives a difference of 120,000 and notifies, while 04:26 does not.
                if((plus2s>=0 && plus2s < (5* 60 * 1000 )) ){ //bunyi
                    berbunyi = true;
                    notifMessage = "Sekitar 10 menit lagi Shalat Subuh";
                    if(valueTarhim){
                        // Tarhim plays only for the Subuh and Maghrib reminders, and only when the
                        // user has enabled it.
                        TarhimPlayer.getInstance(this).play();
                    }
                }else{
                    long plus2z = (milliWaktuSekarang - milliZuhur);
                    if((plus2z>=0 && plus2z < (5* 60 * 1000 )) ){
                        berbunyi = true;
                        // On a Friday the midday reminder names Friday prayer instead.
                        if(hari == Calendar.FRIDAY){
                            notifMessage = "Sekitar 10 menit lagi Shalat Jumat";
                        }else{
                            notifMessage = "Sekitar 10 menit lagi Shalat Zuhur" ;
                        }

                    }else {
                        long plus5s = (milliWaktuSekarang - milliAshar);
                        if( plus5s>=0  && plus5s< (5* 60 * 1000)){
                            berbunyi = true;
                            notifMessage = "Sekitar 10 menit lagi Shalat Ashar";

                        }else {
                            long plus5t = (milliWaktuSekarang - milliMaghrib);
                            if(plus5t>=0 && plus5t < (5* 60 * 1000 )){
                                berbunyi = true;
                                notifMessage = "Sekitar 10 menit lagi Shalat Magrib";
                                if(valueTarhim){
                                    TarhimPlayer.getInstance(this).play();
                                }

                            }else {
                                
                                long plus2y = (milliWaktuSekarang - milliIsya);
                                if( (plus2y>=0 && plus2y <(5* 60 * 1000)) ){
                                    berbunyi = true;
                                    notifMessage = "Sekitar 10 menit lagi Shalat Isya";
                                }
                            }
                        }
                    }
                }

                // Strict comparisons skip a reminder that is already due, so an alarm firing at
                // exactly 04:20 schedules Zuhur next instead of Subuh again.
                String jenisWaktu;
                // untuk mencari waktu alarm selanjutnya
                //berdasarkan waktu masih sebelum subuh
                if(milliWaktuSekarang < milliSubuh){
                    nextAlarmTime = milliSubuh;
                    jenisWaktu = "subuh";
                }else{
                   //berdasarkan waktu masih sebelum zuhur
                   if(milliWaktuSekarang < milliZuhur){
                       nextAlarmTime = milliZuhur;
                       jenisWaktu = "zuhur";
                   }else{
                       //berdasarkan waktu masih sebelum ashar
                       if(milliWaktuSekarang < milliAshar){
                           nextAlarmTime = milliAshar;
                           jenisWaktu = "ashar";
                       }else{
                           //berdasarkan waktu masih sebelum magrib
                           if(milliWaktuSekarang < milliMaghrib){
                               nextAlarmTime = milliMaghrib;
                               jenisWaktu = "magrib";
                           }else{
                               //berdasarkan waktu masih sebelum isya
                               if(milliWaktuSekarang < milliIsya){
                                   nextAlarmTime = milliIsya;
                                   jenisWaktu = "isya";
                               }else{
                                   //berdasarkan waktu sudah setelah isya sampai sebelum tengah mlm
                                   nextAlarmTime = (milliSubuhAsli - (-85800000L)); // 23 jam 50 menit
                                   jenisWaktu = "subuh esok";

                               }
                           }
                       }
                   } 
                }

                System.out.println(jenisWaktu);

                // tombol STOP
                Intent dismissIntent = new Intent(this, DismissBroadcast.class);

                // The same broadcast serves as both the STOP button and the delete intent, so
                // tapping STOP and swiping the notification away send the same broadcast.
                PendingIntent pendDismiss;

                // FLAG_IMMUTABLE is added only on API 23 and above.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    pendDismiss = PendingIntent.getBroadcast(this, 5 ,dismissIntent,PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_IMMUTABLE);
                }else{
                    pendDismiss = PendingIntent.getBroadcast(this, 5 ,dismissIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                }

                Notification.Action actionStop = new Notification.Action.Builder(0,  "STOP", pendDismiss).build();

                // The notification depends on a matched window, but the alarm below is set either
                // way.
                if(berbunyi){
                    Notification notification;
                    Intent notificationIntent = new Intent(this, MainActivity.class);

                    // Building a task stack with MainActivity's parent stack gives Back a proper
                    // history when the notification is tapped.
                    TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
                    taskStackBuilder.addParentStack(MainActivity.class);
                    taskStackBuilder.addNextIntent(notificationIntent);

                    PendingIntent pendingIntent;
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                         pendingIntent = taskStackBuilder.getPendingIntent(5, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_IMMUTABLE);
                    }else{
                        pendingIntent = taskStackBuilder.getPendingIntent(5, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    String NOTIFICATION_CHANNEL_ID = "com.taldezo.hijriah";
                    Notification.Builder notificationBuilder = new Notification.Builder(this );
                    // Auto-cancel is off, so tapping the content leaves the notification shown; it
                    // goes away through STOP or a swipe.
                    notification = notificationBuilder.setContentTitle(notifMessage)
                            .setContentText("Yuk siap-siap sekarang")
                            .setSmallIcon(R.drawable.notifk)
                            .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),R.drawable.wudhu))
                            .setAutoCancel(false)
                            .setShowWhen(true)
                            .setDeleteIntent(pendDismiss)
                            .setSubText("Geser Kanan untuk STOP")
                            .addAction(actionStop)
                            .setContentIntent(pendingIntent)
                            .build();

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // From API 26 on, notifications need a channel, created here with high
                    // importance.
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
                        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID , "shalatnotification" , NotificationManager.IMPORTANCE_HIGH);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                    // A fixed id of 5 means each new reminder replaces the previous one instead of
                    // stacking up.
                    notificationManager.notify(5, notification);
                }

                // Each run that reaches this point sets the next alarm, which keeps the daily
                // chain going.
                scheduleAlarm(this, nextAlarmTime);

            }
        }
        // START_STICKY asks the system to recreate the service after killing it; the value is
        // returned whatever branch ran.
        return START_STICKY;
    }

    /**
     * Sets an exact RTC_WAKEUP alarm that broadcasts to AlarmReceiver3 at next, given in epoch
     * millis.
     */
    public void scheduleAlarm(Context context,Long next){
        System.out.println("panggil alarm3 -10 dari MyService3");
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver3.class);

        PendingIntent pendingIntent;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Fixed request code 3 with the same intent yields an equal PendingIntent, so a new
            // alarm replaces any alarm still pending.
            pendingIntent = PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT| PendingIntent.FLAG_IMMUTABLE);
        }else{
            pendingIntent = PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // On API 23 and above, setExactAndAllowWhileIdle lets the alarm fire during Doze; older
        // versions use plain setExact.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,next, pendingIntent);
        }else{
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,next, pendingIntent);
        }

    }
}
