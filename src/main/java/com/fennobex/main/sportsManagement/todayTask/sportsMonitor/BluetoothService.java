/*
 * Runs the heart-monitor Bluetooth link and a step counter for as long as the service lives, and
 * keeps a status notification updated. onCreate takes a partial wake lock, gives a HuierEcgManager
 * to a new HeartBluetoothController, starts it, and begins step counting. Steps come from the
 * hardware step counter, else the step detector, else an accelerometer-based StepCount. Every
 * source adds into the shared static EcgDispInfo.mSteps. Clients bind, call getService on the
 * binder, then call startConnectDevice to connect and start a one-second notification refresh
 * loop. stopConnectDevice stops that loop and removes the notification.
 */
package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.fennobex.R;
import com.fennobex.comm.blutooth.HeartBluetoothController;
import com.fennobex.comm.ecgdata.EcgDataMamager;
import com.fennobex.comm.log.Logger;
import com.fennobex.comm.sportecg.HuierEcgManager;
import com.fennobex.comm.utils.App;
import com.fennobex.main.quietECG.EcgQuietActivity;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.accelerometer.StepCount;
import com.fennobex.main.sportsManagement.todayTask.sportsMonitor.accelerometer.StepValuePassListener;
import com.fennobex.model.comm.blutooth.HeartBluetoothInfo;
import com.fennobex.model.comm.ecgdata.EcgDispInfo;
import com.fennobex.utils.LogUtil;

public class BluetoothService extends Service implements SensorEventListener {
    private String TAG = BluetoothService.class.getName();
    private HeartBluetoothController mBluetoothController;//蓝牙控制器
    private BluetoothServiceBinder mServiceBinder;
    private Notification notification;
    NotificationManager notificationManager;//通知消息管理器
    /**
     * Used as the notification id for notify, cancel and startForeground; the refresh loop uses
     * the same value 100 as its message code.
     */
    private final int MSG_UPDATENOTIFICATION = 100;
    /**
     * Created with the field, so the same instance is handed to the controller in onCreate and
     * returned by getHuierEcgManager.
     */
    private HuierEcgManager mSportEcgManager = new HuierEcgManager();//运动心电接收上传管理器
    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;

    //加速度计
    private SensorManager sensorManager;// 定义传感器管理器

    private StepCount mStepCount;
    /**
     * Static, so it is shared by every instance; it stays -1 until addCountStepListener registers
     * a hardware step sensor, and onSensorChanged reads it to choose how to count.
     */
    private static int stepSensorType = -1;
    /**
     * hasRecord, hasStepCount and previousStepCount turn the step counter's running total since
     * boot into per-event increments; the first counter event only sets the baseline.
     */
    private boolean hasRecord = false; // 是否有记录开始步数
    private int hasStepCount = 0; // 开始的总步数
    private int previousStepCount = 0; // 前一次走的步数

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i("onBind: ");
        // Returns the binder built in onCreate, so binding before onCreate has run would return
        // null.
        return mServiceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //创建电源管理器
        pm = (PowerManager) BluetoothService.this.getSystemService(Context.POWER_SERVICE);
        // 创建一个锁，保持CPU运行
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CPUKeepRunning");
        // 锁打开
        wakeLock.acquire();
        LogUtil.i("onCreate: ");
        //运动心电控制器初始化
        mBluetoothController = new HeartBluetoothController();
        // The ECG data manager gets the sport ECG manager before start(), so it is in place before
        // the controller starts.
        mBluetoothController.getEcgDataManager().setSportEcgManager(mSportEcgManager);
        mBluetoothController.start();
        mServiceBinder = new BluetoothServiceBinder();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Step counting begins when the service is created, whether or not a device is connected.
        startStepDetector(); //开始计步
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    public HuierEcgManager getHuierEcgManager() {
        return mSportEcgManager;
    }
    /**
     * 蓝牙绑定类
     */
    public class BluetoothServiceBinder extends Binder {
        //当前仅返回service本身，也有将service返回,然后再实现相关的方法
        public BluetoothService getService() {
            // The service object is handed out directly, so only clients in the same process can
            // use it.
            return BluetoothService.this;
        }
    }
    /**
     * 停止连接蓝牙设备
     */
    public void stopConnectDevice() {
        LogUtil.i("stopConnectDevice: ");
        mBluetoothController.reqStopConnectDevice();
        // Stops the refresh loop before removing the notification, so a pending tick cannot post
        // it again.
        cancelNotice();//取消通知消息
    }

    /**
     * 未在监测时重新连接终端
     */
    public void reqUploadRealEcgData() {
        // HeartBluetoothController.onMonit() is static; a new connection is requested only when it
        // reports no monitoring in progress.
        if(!HeartBluetoothController.onMonit()){
            mBluetoothController.reqConnectDevicet();//重新连接ECG终端
        }
    }
    /**
     * 开始连接终端设备
     */
    public void startConnectDevice() {
        Logger.t(10).d("startConnectDevice");
        if(!HeartBluetoothController.onMonit()){
            mBluetoothController.reqConnectDevicet();//连接设备
        }
        startBackGroundService();//启动后台服务
        // Starts the refresh loop; samplingHandler re-posts itself every second until cancelNotice
        // or onDestroy removes message 100.
        samplingHandler.sendEmptyMessage(100);
    }
    /**
     * 开启后台服务，更新最新的采样时间等信息，定时发送
     */
    private void startBackGroundService() {

        // The first call builds the notification; on the Notification.Builder branch it is only
        // posted with notify and the field stays null.
        if (notification == null) {
            updateSamplingTime();//更新采样时长
        }
        if (notification == null) {
            // The service stays in the background when no notification object exists, for example
            // when neither ECG activity is the current one.
            return;
        }
        startForeground(MSG_UPDATENOTIFICATION, notification);//在这里将Service设置为前台服务
    }
    /**
     * 取消通知信息
     */
    private void cancelNotice() {
        samplingHandler.removeMessages(100);
        notificationManager.cancel(MSG_UPDATENOTIFICATION);//清除该通知信息
        stopForeground(true);//在关闭的时候，进行移除
    }

    /**
     * 更新最新的采样时间
     */
    private void updateSamplingTime() {
        // Above API 21 a Notification.Builder is used; otherwise a custom RemoteViews layout is
        // filled in.
        if(Build.VERSION.SDK_INT>21){
            Notification.Builder builder = new Notification.Builder(this);
            Activity currentActivity = App.getInstance().getCurrentActivity();
            Intent intent=null;
            // The tap target follows the current foreground activity; if it is neither the sport
            // nor the quiet ECG screen, the method returns without posting anything.
            if(currentActivity!=null&&currentActivity instanceof EcgSportActivity){
                intent = new Intent(getApplicationContext(), EcgSportActivity.class);
            }else if(currentActivity!=null&&currentActivity instanceof EcgQuietActivity){
                intent = new Intent(getApplicationContext(), EcgQuietActivity.class);
            }else {
                return;
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.icon_krl);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_krl));
            builder.setAutoCancel(true);
            // Any value other than 1 shows the "connecting to terminal" title; 1 shows the
            // "monitoring" title.
            if (HeartBluetoothInfo.device_connected != 1) {
                builder.setContentTitle("正在连接终端...");
            } else {
                builder.setContentTitle("正在监测");
            }

            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.notify(MSG_UPDATENOTIFICATION, builder.build());

        }else {
            RemoteViews remoteViews = new RemoteViews(getApplicationContext()
                    .getPackageName(), R.layout.notifiview_bluetooth);
            //点击的事件处理
            Activity currentActivity = App.getInstance().getCurrentActivity();
            Intent intent=null;
            if(currentActivity!=null&&currentActivity instanceof EcgSportActivity){
                intent = new Intent(getApplicationContext(), EcgSportActivity.class);
            }else if(currentActivity!=null&&currentActivity instanceof EcgQuietActivity){
                intent = new Intent(getApplicationContext(), EcgQuietActivity.class);
            }else {
                return;
            }

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
            //按钮
            remoteViews.setOnClickPendingIntent(R.id.notifiview_uploadecg, pendingIntent);
            if (HeartBluetoothInfo.device_connected != 1) {
                remoteViews.setTextViewText(R.id.txt_sampling_time, "正在连接终端...");
            } else {
                remoteViews.setTextViewText(R.id.txt_sampling_time, "正在监测");
            }
            // Built once and reused, so the flags, icon and first content intent stay fixed; each
            // tick only replaces contentView and re-posts.
            if (notification == null) {
                notification = new Notification();
                notification.flags = Notification.FLAG_NO_CLEAR;
                notification.icon = R.drawable.icon_krl;
                notification.contentIntent = pendingIntent;
            }
            notification.contentView = remoteViews;
            notificationManager.notify(MSG_UPDATENOTIFICATION, notification);
        }

    }

    @Override
    public void onDestroy() {
        LogUtil.e("on destory");
        // The service listens for hardware step sensors, while the accelerometer goes to
        // StepCount's detector, so both have to be unregistered.
        sensorManager.unregisterListener(this);
        if (mStepCount != null) {
            sensorManager.unregisterListener(mStepCount.getStepDetector());
        }
        samplingHandler.removeMessages(100);
        releaseWakeLock();
        super.onDestroy();
    }
    /**
     * 释放锁
     */
    private void releaseWakeLock() {
        // The isHeld check and clearing the field make a second call do nothing.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void onStart(Intent intent, int i) {
        super.onStart(intent, i);
        LogUtil.i("onStart: ");

    }


    /**
     * 获取相应的蓝牙控制器
     */
    public HeartBluetoothController getController() {
        return mBluetoothController;
    }
    /**
     * 采样时长handler
     */
    Handler samplingHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // dispatchMessage is overridden, so any message, whatever its code, triggers a
            // refresh.
            updateSamplingTime();//更新采样时长
            // Removing before re-sending keeps at most one pending tick, even if
            // startConnectDevice is called again while the loop is running.
            samplingHandler.removeMessages(100);//清除100的消息
            samplingHandler.sendEmptyMessageDelayed(100, 1000);//发送消息到下一秒
        }
    };

    /**
     * 获取当前记录的运动ECG
     */
    public EcgDataMamager getEcgDataManager() {
        return mBluetoothController.getEcgDataManager();
    }
    /**
     * 开启步数统计器
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void startStepDetector() {
        // Any earlier manager reference is dropped, and the manager is fetched again from the
        // system.
        if (sensorManager != null) {
            sensorManager = null;
        }
        // 获取传感器管理器的实例
        sensorManager = (SensorManager) this
                .getSystemService(SENSOR_SERVICE);

        // Hardware step sensors are tried from KitKat on; earlier releases go straight to the
        // accelerometer counter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //android4.4以后可以使用计步传感器
            addCountStepListener();
        } else {
            addBasePedometerListener();
        }
    }

    /**
     * 添加计步监听器
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void addCountStepListener() {
        Sensor detectorSensor =
                sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        Sensor countSensor =
                sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // The counter is preferred over the detector; if neither exists, the accelerometer-based
        // StepCount is used instead.
        if(countSensor != null) {
            stepSensorType = Sensor.TYPE_STEP_COUNTER;
            LogUtil.i("Sensor.TYPE_STEP_COUNTER");
            sensorManager.registerListener(this, countSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        } else if(detectorSensor != null) {
            stepSensorType = Sensor.TYPE_STEP_DETECTOR;
            LogUtil.i("Sensor.TYPE_STEP_DETECTOR");
            sensorManager.registerListener(this, detectorSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            LogUtil.i("Count sensor not available!");
            addBasePedometerListener();
        }
    }


    /**
     * 计步
     */
    private void addBasePedometerListener() {
        mStepCount = new StepCount();
        // Seeded with the current shared total, so accelerometer counting continues from the steps
        // already recorded.
        mStepCount.setSteps(EcgDispInfo.mSteps);

        Sensor sensor = sensorManager.getDefaultSensor(
                Sensor.TYPE_ACCELEROMETER);
        // 获得传感器的类型，这里获得的类型是加速度传感器
        // 此方法用来注册，只有注册过才会生效，参数：SensorEventListener的实例，Sensor的实例，更新速率
        boolean b = sensorManager.registerListener(
                mStepCount.getStepDetector(),
                sensor, SensorManager.SENSOR_DELAY_UI);
        // Each reported value overwrites the shared total, stamps the change time and clears App's
        // onPause flag.
        mStepCount.initListener(new StepValuePassListener() {
            @Override
            public void stepChanged(int steps) {
                EcgDispInfo.mSteps = steps;
                LogUtil.i("steps=   " + steps);
                EcgDispInfo.mStepsChangeTime = System.currentTimeMillis();
                App.getInstance().onPause = false;
            }
        });
        // The registration result is only logged; StepCount is kept either way.
        if (b) {
            LogUtil.e("加速度传感器可以使用");

        } else {
            LogUtil.e("加速度传感器无法使用");

        }

    }

    public int getCurrentSteps(){
        // Reads the shared static total that the sensor callbacks and StepCount write.
        return EcgDispInfo.mSteps;
    }

    public String getMeasureTime(){
        if(mBluetoothController!=null){
            // Returns null only when the controller has not been created yet, that is before
            // onCreate.
            return mBluetoothController.getSportEcgMeasureTime();
        }
        return null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Example: counter events of 5000, 5012 and 5015 set the baseline to 5000, then add 12 (12
        // - 0), then 3 (15 - 12) to mSteps.
        if(stepSensorType == Sensor.TYPE_STEP_COUNTER) {
            // 获取当前传感器返回的临时步数
            int tempStep = (int) sensorEvent.values[0];
            if (!hasRecord) {
                hasRecord = true;
                hasStepCount = tempStep;
            } else {
                // 自开始记录以来走的步数
                int thisStepCount = tempStep - hasStepCount;
                // 与上一次相比新增的步数
                int cc = thisStepCount - previousStepCount;
                EcgDispInfo.mSteps += cc;
                previousStepCount = thisStepCount;
            }
        }
        else if(stepSensorType == Sensor.TYPE_STEP_DETECTOR) {
            // The detector reports 1.0 for each step, and each such event adds one step.
            if(sensorEvent.values[0] == 1.0){
                EcgDispInfo.mSteps ++;
                LogUtil.i("TYPE_STEP_DETECTOR   steps=   " + EcgDispInfo.mSteps);
            }
        }
        // Runs for every event, including the counter's first baseline event that adds no steps.
        EcgDispInfo.mStepsChangeTime = System.currentTimeMillis();
        App.getInstance().onPause = false;
    }

}
