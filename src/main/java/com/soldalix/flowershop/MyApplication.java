/*
 * Creates a single Volley request queue for the whole process and starts xUtils, JPush and Umeng
 * analytics in onCreate. It also keeps a list of open activities so that exit can finish all of
 * them. The static fields instance and queues are only set in onCreate, so getInstance and
 * getHttpQueues return null if they are read before it runs.
 */
package com.soldalix.flowershop;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

import java.util.LinkedList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：保存打开的界面、Volley 请求队列，并初始化 xUtils、推送与统计
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    /**
     * A single queue shared by every caller of getHttpQueues. It is built from the application
     * context, so it does not hold any one activity.
     */
    private static RequestQueue queues;
    /**
     * Holds only what callers register through addActivity and have not yet passed to
     * removeActivity.
     */
    private List<Activity> activityList = new LinkedList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        queues = Volley.newRequestQueue(getApplicationContext());
        x.Ext.init(this);
        JPushInterface.init(this);
        // Turns off Umeng's debug logging for this build.
        MobclickAgent.setDebugMode(false);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static RequestQueue getHttpQueues() {
        return queues;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有界面并退出应用
     */
    public void exit() {
        // Loops over a copy, so a removeActivity call made while an activity finishes cannot
        // change the list being walked.
        for (Activity activity : new LinkedList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}
