/*
 * Base for the app's screens. It registers each activity with MyApplication in onCreate and
 * removes it in onDestroy, binds ButterKnife in setContentView, and reports page start and end to
 * Umeng in onResume and onPause. Small values such as the token and a price live in private
 * SharedPreferences files. getData sends a JSON request on the application's shared Volley queue
 * with token and device headers. A reply with code 204 triggers secondLogin, which stores a fresh
 * token and repeats the request. Other replies reach getDataSuccess with the caller's tag, and
 * errors reach getDataFail once retries run out; subclasses override those two hooks.
 */
package com.soldalix.flowershop.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.soldalix.flowershop.MyApplication;
import com.soldalix.flowershop.util.DeviceUtils;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.config.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    /**
     * Counts network-error retries. It is shared by every request this activity makes and is reset
     * to 0 by any reply.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    public void storageToken(String token) {
        SharedPreferences sp = getSharedPreferences("TokenText", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token", token);
        // commit returns only after the write, so the token is stored before secondLogin resends
        // the request that reads it.
        editor.commit();
    }

    public void storagePayPrice(String price) {
        SharedPreferences sp = getSharedPreferences("PriceText", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("price", price);
        editor.commit();
    }

    public String getPrice() {
        return getSharedPreferences("PriceText", MODE_PRIVATE).getString("price", "");
    }

    public String getCod() {
        return getSharedPreferences("CodText", MODE_PRIVATE).getString("cod", "0");
    }

    public String getToken() {
        SharedPreferences sp = getSharedPreferences("TokenText", MODE_PRIVATE);
        LogUtils.d("dev", "activity获取的token");
        // Without a stored token the header still carries "1".
        return sp.getString("token", "1");
    }

    public String getType() {
        SharedPreferences sp = getSharedPreferences("TypeText", MODE_PRIVATE);
        return sp.getString("type", "");
    }

    public void getData(final int method, final int code, final String url, final JSONObject paramJsonObject) {
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(method, url, paramJsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtils.d("cc", "BaseActivity jsonObject = " + jsonObject);
                count = 0;
                // A missing code gives -100, which falls to the default case and goes to
                // getDataSuccess.
                final int code_state = jsonObject.optInt("code", -100);
                switch (code_state) {
                    case 204://未登录
                        // A 204 reply never reaches getDataSuccess. The same method, tag, url and
                        // body are resent once secondLogin gets a new token.
                        secondLogin(method, code, url, paramJsonObject);
                        break;
                    default:
                        getDataSuccess(code, jsonObject);
                        break;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Example with count at 0: the first error resends and sets count to 1, the second
                // resends and sets it to 2, and the third calls getDataFail. Each send also gets
                // Volley's own retry.
                if (count++ < 2) {
                    getData(method, code, url, paramJsonObject);
                } else {
                    getDataFail(code, volleyError);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // getHeaders runs when the request is sent, so a token stored by secondLogin is
                // picked up by the resent request.
                headers.put("token", getToken());
                headers.put("deviceId", DeviceUtils.getDeviceId(BaseActivity.this));
                headers.put("deviceName", DeviceUtils.getDeviceName());
                headers.put("os", "1");
                headers.put("appVersion", DeviceUtils.getVersionName(BaseActivity.this));
                return headers;
            }
        };
        // 5000 ms timeout, one retry and backoff multiplier 1 give at most two attempts, of 5 and
        // 10 seconds, before the error listener runs.
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                1, 1f));
        mJsonObjectRequest.setShouldCache(true);
        MyApplication.getHttpQueues().add(mJsonObjectRequest);
    }

    /**
     * 二次登录
     */
    protected void secondLogin(final int method, final int code, final String url, final JSONObject paramJsonObject) {
        // The login URL is twoLoginApi followed by the device id, "/" and the version name. This
        // request sends no token header.
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Constants.Url.twoLoginApi + DeviceUtils.getDeviceId(this) + "/" + DeviceUtils.getVersionName(this), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LogUtils.d("cc", "BaseActivity secondLogin response");
                int code_state = jsonObject.optInt("code", -100);
                // Only code 101 stores the token from "data" and repeats the request. Any other
                // code ends the chain, and no callback runs.
                if (101 == code_state) {
                    storageToken(jsonObject.optString("data"));
                    getData(method, code, url, paramJsonObject);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A login error goes to getDataFail with the original request's tag, and no retry
                // count is kept.
                getDataFail(code, volleyError);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("deviceId", DeviceUtils.getDeviceId(BaseActivity.this));
                headers.put("deviceName", DeviceUtils.getDeviceName());
                headers.put("os", "1");
                headers.put("appVersion", DeviceUtils.getVersionName(BaseActivity.this));
                return headers;
            }
        };
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000,
                1, 1f));
        mJsonObjectRequest.setShouldCache(true);
        MyApplication.getHttpQueues().add(mJsonObjectRequest);
    }

    /**
     * Empty hook for replies other than 204. Subclasses branch on code, the tag given to getData.
     */
    protected void getDataSuccess(int code, JSONObject jsonObject) {

    }

    /**
     * Empty hook that runs once a request's retries are used up or re-login fails.
     */
    public void getDataFail(int code, VolleyError ex) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Each call resets the resources' configuration to defaults, so values such as font scale
        // no longer follow the system settings.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * A link off the host of Constants.Url.whyApi goes to the system and gives true; the app's own
     * pages give false, for the web screens to load in place.
     */
    protected boolean openOffSite(String url) {
        // Only the hosts are compared, ignoring case. A URL with no host gives null, which
        // equalsIgnoreCase never matches, so such a link goes to the system.
        if (Uri.parse(Constants.Url.whyApi).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no app opens the link, so the page stays
        }
        return true;
    }
}
