package com.fennobex.comm.utils;

import android.app.Activity;
import android.content.Context;

import com.fennobex.comm.file.Filepath;
import com.fennobex.comm.sportecg.SportingTargetEcgManager;

/*
 * App class:  The class is singleton
 */

public class App {
    private String TAG = App.class.getName();
    public static boolean debugmodel = true;
    private static App instance = null;

    /*
     * Out :
     * Get a instance of App
     */
    public static App getInstance() {

        if (instance == null) {
            instance = new App();
            instance.iniApp();
        }

        return instance;
    }


    private static Context mContext;
    public Activity mCurrentActivity;

    /*
     * In :
     * context : Get context of application
     */
    public static void setContext(Context context) {
        mContext = context;
    }

    /*
     * Out :
     * Context : the context now
     */
    public Context getContext() {
        return mContext;
    }

    /*
     * Out :
     * Activity : the activity that is current top activity
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    //运动心率处理管理
    private SportingTargetEcgManager mTargetManger = new SportingTargetEcgManager();
    public SportingTargetEcgManager getTargetEcgManager(){
        return mTargetManger;
    }



    /**
     *  判断是否暂停
     */
    public boolean onPause=false;
    /**
     *  判断是否热身
     */
    public boolean onWarmUp=false;
    /**
     *  判断是否运动后
     */
    public boolean onAfterSport=false;
    /**
     *  判断是否运动中
     */
    public boolean onSport=false;
    /**
     * 测量时长
     */
    public long measureTime = 0;


    /**
     * 清除
     */
    public void ini()
    {
        onPause=false;
        onWarmUp=false;
        onAfterSport=false;
        onSport=false;
        measureTime = 0;
    }

    /**
     * 生成本地文件夹
     */
    public void iniApp()
    {
        Filepath.createAppFolder();
    }

    /*
     * In :
     * Activity : the activity that is current top activity
     */
    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }
}
