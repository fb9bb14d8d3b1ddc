/*
 * Every 60 s, starting 2 s after creation, checks for a saved logged-in user and restarts the
 * location upload and MQTT services when the app state reports them as stopped. A daemon Timer
 * runs the task on its own thread, where it only posts message 0, and the handler then does the
 * checks on the main thread.
 */
package com.normera.openness.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.normera.openness.android.Constants;
import com.normera.openness.android.NormeraAppState;
import com.normera.openness.android.bean.UserInfo;
import com.normera.openness.android.utils.SPUtils;

import java.util.Timer;
import java.util.TimerTask;

public class KeepLifeService extends Service {

    private Timer timer = new Timer(true);

    /**
     * Application context, assigned in onCreate right after scheduling; the first tick comes 2 s
     * later, once it is set.
     */
    private Context context;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Log.i("applog", "keeplife");
                UserInfo loginUser = SPUtils.getObject(context, "login_user", UserInfo.class);
                if (loginUser != null) {
                    // The location service also needs Constants.canStartService; the MQTT service
                    // below does not.
                    if (Constants.canStartService) {
                        if (!NormeraAppState.getInstance().isServiceRun()) {
                            Intent i = new Intent(context, UploadLocationService.class);
                            startService(i);
                        }
                    }
                    if (!NormeraAppState.getInstance().isMqttServiceRun()) {
                        Intent i = new Intent(context, MqttService.class);
                        startService(i);
                    }
                }
            }
        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MyThread myThread = new MyThread();
        timer.scheduleAtFixedRate(myThread, 2000, 60000);
        context = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        // Stops future ticks and drops any message already posted, so queued checks do not start
        // services after destruction.
        timer.cancel();
        handler.removeMessages(0);
        super.onDestroy();
    }


    private class MyThread extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }
}
