/*
 * Limits play for the first HYUser account by tracking its online seconds in MidCache. The entry
 * is keyed by the user name plus "_Str" and stored as "seconds,timestampMillis". startService adds
 * tickSeconds to that total on each tick; once the total reaches maxOnlineSeconds, it sends
 * message 1 to the handler and stops. isPass reads the same entry and resets it on a new day. It
 * refuses when the total is used up or the hour is outside startHour to endHour.
 */
package com.hy.mid;

import android.os.Handler;
import android.text.TextUtils;

import com.hy.sdk.HYUser;

import java.util.Calendar;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyScheduleService {
    private static volatile MyScheduleService singleton;
    private ScheduledThreadPoolExecutor executor;
    public static final int checkAge = 18;
    /**
     * This is 5400 seconds; at 50 seconds per tick, the 108th tick reaches it.
     */
    private int maxOnlineSeconds = 1 * 90 * 60;
    private int endHour = 22;
    private int startHour = 8;
    private int tickSeconds = 50;
    private Handler handler;

    public MyScheduleService(Handler handler) {
        this.handler = handler;
        this.executor = new ScheduledThreadPoolExecutor(3);
    }

    /**
     * The handler only counts on the call that builds the singleton; later calls get the existing
     * instance.
     */
    public static MyScheduleService getSingleton(Handler handler) {
        if (singleton == null) {
            synchronized (MyScheduleService.class) {
                if (singleton == null) {
                    singleton = new MyScheduleService(handler);
                }
            }
        }

        return singleton;
    }

    public boolean isPass() {
        HYUser.UserItem firstUserItem = HYUser.getInstance().getFirstUserItem();
        try {
            String currentLoginTimeString = MidCache.getString(firstUserItem.getName() + "_Str");
            long currentLoginTimeLong = 0;
            if(!TextUtils.isEmpty(currentLoginTimeString)){
                String[] split = currentLoginTimeString.split(",");
                String onlineTime = split[0];
                long lastStamp = Long.valueOf(split[1]);
                Calendar ca = Calendar.getInstance();
                ca.setTimeInMillis(lastStamp);
                // Only the day of month from Calendar.DATE is compared.
                int lastDay = ca.get(Calendar.DATE);
                int currentDay = Calendar.getInstance().get(Calendar.DATE);
                MidLog.dumpD("lastDay=" + lastDay + "currentDay=" + currentDay);
                if(lastDay!=currentDay){
                    // The total checked below stays 0, so the time check passes.
                    MidCache.putString(firstUserItem.getName() + "_Str", "0," + Calendar.getInstance().getTimeInMillis());
                }else{
                    currentLoginTimeLong = Long.valueOf(onlineTime);
                }
            }
            if (currentLoginTimeLong >= maxOnlineSeconds) {
                MidLog.dumpD("在线时长超时");
                return false;
            }

            int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
           // Allows hours 8 through 21: 21:59 passes, while 22:00 and 07:59 fail.
           if(currentHour>=startHour&&currentHour<endHour){

            }else{
               MidLog.dumpD("22-8点不能登录");
               return false; 
           }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void startService() {
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                HYUser.UserItem firstUserItem = HYUser.getInstance().getFirstUserItem();
                try {
                    long currentLoginTimeLong = 0;
                    String currentLoginTimeString = MidCache.getString(firstUserItem.getName() + "_Str");
                    // No day check is made here; the total is reset only by isPass.
                    if(!TextUtils.isEmpty(currentLoginTimeString)){
                        String[] split = currentLoginTimeString.split(",");
                        String onlineTime = split[0];
                        String lastStamp = split[1];
                        currentLoginTimeLong = Long.valueOf(onlineTime);
                    }
                    MidLog.dumpD("user"+firstUserItem.getName()+"-----currentLoginTime="+currentLoginTimeLong);
                    long newTiem = currentLoginTimeLong + tickSeconds;
                    // Rewrites the timestamp on every tick; isPass compares its day with today.
                    MidCache.putString(firstUserItem.getName() + "_Str", newTiem+","+ Calendar.getInstance().getTimeInMillis());
                    if (newTiem >= maxOnlineSeconds) {
                    	handler.sendEmptyMessage(1);
                        stopService();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, tickSeconds, tickSeconds, TimeUnit.SECONDS);
    }

    public void stopService() {
        // shutdown lets a running tick finish but stops further ones. A shut-down executor rejects
        // new tasks, so clearing singleton makes the next getSingleton build a fresh instance for
        // startService.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            singleton = null;
        }
    }
}
