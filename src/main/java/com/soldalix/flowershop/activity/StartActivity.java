/*
 * Acts as the launch screen and decides whether the app opens the update prompt, the home page or
 * the login page. It first requests permissions if the first one is missing. It closes at once if
 * it was only brought to the front of an existing task. Otherwise it checks the network, shows a
 * progress dialog, and starts one of two chains. The default chain requests update info: a newer
 * server version hands control to UpdateManager, and anything else falls through to isTwoLogin.
 * Passing "update" = 0 skips the update step. isTwoLogin reads a stored login flag and, when it is
 * 1, asks the server to renew the session. A reply code of 101 stores a token and opens
 * MainActivity. Any other reply, and any failed request, opens LoginActivity. The dialog field is
 * shared state that the turnTo methods and the update path dismiss.
 */
package com.soldalix.flowershop.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.soldalix.flowershop.common.UpdateManager;
import com.soldalix.flowershop.util.DeviceUtils;
import com.soldalix.flowershop.util.FileUtils;
import com.soldalix.flowershop.util.JsonUtils;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.MyProgressDialog;
import com.soldalix.flowershop.util.NetWorkUtils;
import com.soldalix.flowershop.util.NoticeUtils;
import com.soldalix.flowershop.util.PermissionUtil;
import com.soldalix.flowershop.config.Constants;

import org.json.JSONObject;

public class StartActivity extends BaseActivity {

    private int mAPNType;
    private boolean mNetworkConnected;
    private MyProgressDialog dialog;
    private JSONObject appUpdateJson;
    private String versionName;
    private UpdateManager mUpdateManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first entry of PERMISSION is checked, though the whole array is requested. This
        // class does not override the permission result callback, so startup carries on below
        // without waiting for the answer.
        if (PermissionUtil.isLacksOfPermission(PermissionUtil.PERMISSION[0])) {
            ActivityCompat.requestPermissions(this, PermissionUtil.PERMISSION, 18);
        }
        // When the launcher re-enters a running task, the existing activity stack is shown, and
        // this instance finishes so it does not restart the startup chain on top of it.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.activity_start);
            MobclickAgent.openActivityDurationTrack(false);
            MobclickAgent.setDebugMode(true);
            // A missing "update" extra defaults to 1, which runs the update check first. Only an
            // explicit 0 goes straight to the login check.
            initData(getIntent().getIntExtra("update",1));
        }
    }

    private void initData(int isCanceUpdate) {
        mAPNType = NetWorkUtils.getAPNType(this);
        mNetworkConnected = NetWorkUtils.isNetworkConnected(this);
        LogUtils.d("cc", "mAPNType ： " + mAPNType + ",  mNetworkConnected ： " + mNetworkConnected +"isCanceUpdate = " + isCanceUpdate);
        // With no connection only the message dialog is shown and no request is made, so neither
        // the home page nor the login page is opened from here.
        if (!mNetworkConnected) {
            NoticeUtils.showMessageDialog(this,"网络异常请检查", true);
        } else {
            // Created at most once per instance; it is dismissed by turnToLogin, turnToHomePage or
            // the update branch of appUpdateDeal.
            if (dialog == null) {
                dialog = new MyProgressDialog(this);
                dialog.showIDialog();
            }

            if (isCanceUpdate == 0) {
                isTwoLogin();
            } else {
                isAppUpdate();
            }
        }
    }

    /**
     * 跳转到登录页面
     */
    private void turnToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        if (dialog != null) {
            dialog.dismissIDialog();
        }
    }

    /**
     * 跳转到首页
     */
    private void turnToHomePage() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        if (dialog != null) {
            dialog.dismissIDialog();
        }
    }

    /**
     * 发起app是否更新请求，返回的结果在appUpdateDeal()方法中处理
     */
    private void isAppUpdate() {
        // The reply is routed back to getDataSuccess under appUpdateMsg.
        getData(Request.Method.GET, Constants.HandlerMsg.appUpdateMsg, Constants.Url.appUpdateApi + "2", null);
    }

    @Override
    protected void getDataSuccess(int action, JSONObject response) {
        LogUtils.d("cc", "getDataSuccess code = " + action + "result = " + response);
        // Dispatches by the action id the request was sent with; the parent handler runs after the
        // page-specific handling.
        switch (action) {
            case Constants.HandlerMsg.appUpdateMsg:
                appUpdateDeal(response);
                break;
            case Constants.HandlerMsg.twoLoginMsg:
                twoLoginDeal(response);
                break;
            default:
                break;

        }
        super.getDataSuccess(action, response);
    }

    @Override
    public void getDataFail(int action, VolleyError ex) {
        LogUtils.d("cc", "getDataFail ex = " + ex);
        // Every failed request ends on the login page, whether it was the update check or the
        // session renewal.
        turnToLogin();
        super.getDataFail(action, ex);
    }

    /**
     * 二次登录方法处理，判断相应的Json数据,判断是否已经过期
     */
    private void twoLoginDeal(final JSONObject twoLoginJsonObject) {
        try {
            Log.d("cc", "twoLoginJsonObject = " + twoLoginJsonObject);
            // A null reply or any code other than 101 means the session cannot be renewed, so the
            // user must log in again.
            if (null != twoLoginJsonObject && twoLoginJsonObject.optInt("code") == 101) {
                String twoLoginStr = JsonUtils.getStrData(twoLoginJsonObject);
                // The string taken from the reply by JsonUtils.getStrData is kept through the
                // inherited storageToken before the home page opens.
                storageToken(twoLoginStr);
                turnToHomePage();
            } else {
                turnToLogin();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断用户信息是否过期
     */
    private void isTwoLogin() {
        SharedPreferences pref2 = getSharedPreferences("LoginStatusText", Context.MODE_PRIVATE);
        // A missing key reads as 0, so a first run with nothing stored always goes to the login
        // page without a network call.
        int loginStatus = pref2.getInt("loginstatus", 0);//0登录过期，1登录未过期
        if (loginStatus == 1) {
            LogUtils.d("cc", "isTwoLogin url = " + Constants.Url.twoLoginApi + DeviceUtils.getDeviceId(this) + "/" + DeviceUtils.getVersionName(this));
            // Renewal URL is twoLoginApi + device id + "/" + installed version name; the reply
            // arrives under twoLoginMsg.
            getData(Request.Method.GET, Constants.HandlerMsg.twoLoginMsg, Constants.Url.twoLoginApi + DeviceUtils.getDeviceId(this) + "/" + DeviceUtils.getVersionName(this),null);
        } else {
            turnToLogin();
        }
    }

    /**
     * 检测是否需要app更新,以及是否有新版本app, 如果不需要app更新判断用户信息是否过期
     */
    private void appUpdateDeal(final JSONObject appUpdateJsonObject) {
        try {
            Log.d("cc", "appUpdateJsonObject = " + appUpdateJsonObject);
            if (appUpdateJsonObject != null){
                // Kept in a field; a null reply leaves it untouched, and in that case the null
                // check below sends the flow to the login check.
                appUpdateJson = JsonUtils.getJsonData(appUpdateJsonObject);
            }
            if (null != appUpdateJson) {
                versionName = DeviceUtils.getVersionName(this);
                LogUtils.d("cc", versionName);
                // JSONObject.get throws when "version" is absent, which lands in the catch below
                // and continues with the login check.
                if (DeviceUtils.isNeedUpdate(appUpdateJson.get("version").toString(), versionName)) {
                    LogUtils.d("cc", "软件升级更新...");
                    LogUtils.d("cc", "appUpdateJson = " + appUpdateJson);
                    FileUtils.verifyStoragePermissions(this);
                    mUpdateManager = new UpdateManager(this);
                    // A "specification" value of the text "null" becomes an empty string.
                    // "forceUpdate" is trimmed and parsed as an int, so " 1 " gives 1, while a
                    // non-numeric value throws and is caught below like any other incomplete
                    // update info.
                    mUpdateManager.checkUpdateInfo(appUpdateJson.get("path").toString(), appUpdateJson.get("specification") == null ||
                        appUpdateJson.get("specification").toString().equals("null") ? "" : appUpdateJson.get("specification").toString(),Integer.parseInt(appUpdateJson.get("forceUpdate").toString().trim()));//更新版本
                    // On this path nothing navigates onward: the dialog is dismissed and the flow
                    // stops after UpdateManager has been given the update info.
                    if (dialog != null) {
                        dialog.dismissIDialog();
                    }
                } else {
                    isTwoLogin();
                }
            } else {
                isTwoLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 更新信息不完整时不更新，继续登录
            isTwoLogin();
        }
    }
}
