package com.soldalix.flowershop.activity.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.soldalix.flowershop.activity.BaseActivity;
import com.soldalix.flowershop.util.LogUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen. It receives the sign-in reply that MeFragment.getWXOpenId asked for, stores the openId
 * in "OpenIdText" for MeFragment.onResume to send the withdrawal with, and finishes.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    // The app's WeChat open-platform id (a placeholder: the real id is issued to the app by WeChat).
    public static final String WX_APP_ID = "wx0000000000000000";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        // Opened without a WeChat reply, there is nothing to show.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.d("cc", "WXEntryActivity errCode = " + resp.errCode);
        // Only a granted sign-in gives the openId; a cancel or a denial stores nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SharedPreferences.Editor editor = getSharedPreferences("OpenIdText", MODE_PRIVATE).edit();
            editor.putString("openId", resp.openId);
            editor.commit();
        }
        finish();
    }
}
