/*
 * Gives fragments a shared way to send JSON requests through the app-wide Volley queue, with the
 * stored token and device details as headers. The result goes to getDataSuccess or getDataFail,
 * tagged with the caller's own request code. A response whose code is 204 sends control to
 * secondLogin, which gets a new token by device id and version, stores it and replays the original
 * request. Network errors retry through the count field. onResume and onPause report page start
 * and end to analytics.
 */
package com.soldalix.flowershop.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.soldalix.flowershop.MyApplication;
import com.soldalix.flowershop.config.Constants;
import com.soldalix.flowershop.util.DeviceUtils;
import com.soldalix.flowershop.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseFragment extends Fragment {
    /**
     * Retry counter shared by every request this fragment makes, so requests running at the same
     * time use up the same budget. It goes back to 0 only when a response arrives.
     */
    private int count=0;
    /**
     *
     * @param method 访问方法如Get ,POST等
     * @param code 自定义的请求码
     * @param url  访问url
     * @param paramJsonObject 访问URL的参数jsonObject
     */
    public void getData(final int method,final int code, String url, final JSONObject paramJsonObject){
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(method, url, paramJsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        LogUtils.d("cc", "BaseActivity jsonObject = " + jsonObject);
                        count=0;
                        // A response with no integer code reads as -100, so it falls to the
                        // default branch.
                        int code1=jsonObject.optInt("code",-100);
                        switch (code1){
                            case 204:
                                // token失效,重新登录后再次请求
                                secondLogin( method, code, url,  paramJsonObject);
                                break;
                            default:
                                // Every code except 204 comes here, failure codes included, so a
                                // subclass must check the code inside jsonObject itself.
                                getDataSuccess(code,jsonObject);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Traced: count 0 retries and becomes 1, count 1 retries and becomes 2, and count
                // 2 reports failure. That is three calls in all, and each has its own Volley retry
                // as well.
                if(count++ < 2){
                    // Each retry builds a new request, so its headers read the stored token again.
                    getData( method, code, url,  paramJsonObject);
                }else{
                    getDataFail(code,volleyError);
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String, String>();
                // The token is read from preferences each time headers are built, so a request
                // replayed after secondLogin carries the new token.
                headers.put("token",getToken());
                headers.put("deviceId", DeviceUtils.getDeviceId(getActivity()));
                headers.put("deviceName", DeviceUtils.getDeviceName());
                headers.put("os","1");
                headers.put("appVersion", DeviceUtils.getVersionName(getActivity()));
                return headers;
            }
        };
        // The timeout starts at 5000 ms with one Volley retry. Volley adds the timeout times the
        // 1.0 multiplier, so the retry waits 10000 ms.
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        mJsonObjectRequest.setShouldCache(true);
        MyApplication.getHttpQueues().add(mJsonObjectRequest);
    }

    /**http成功后,本地数据的处理
     * 需要重写
     * @param code
     * @param jsonObject
     */
    protected void getDataSuccess(int code,JSONObject jsonObject){

    }

    /**失败后,子类自行处理
     * @param code
     * @param ex
     */
    public void getDataFail(int code,VolleyError ex){

    }

    //二次登录接口
    protected void secondLogin(final int method,final int code, String url, final JSONObject paramJsonObject){
        // The URL takes the form twoLoginApi + deviceId + "/" + versionName. No token header is
        // sent, because this call is what gets a new token.
        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET,Constants.Url.twoLoginApi+ DeviceUtils.getDeviceId(getActivity())+"/"+DeviceUtils.getVersionName(getActivity()), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        int code1=jsonObject.optInt("code",-100);
                        LogUtils.d("cc", "BaseActivity code = " + code1);
                        // Only "101" counts as success. Any other code ends the chain, and neither
                        // getDataSuccess nor getDataFail runs. The new token is stored even when the
                        // fragment has left its activity; the request is replayed only while it is added.
                        if(Constants.Key.code.equals(String.valueOf(code1))){
                            // The data field holds the new token. storageToken commits it
                            // synchronously, so the replayed getData reads it when it builds its
                            // headers.
                            storageToken(jsonObject.optString("data"));
                            if(isAdded()){
                                getData(method,code,url,paramJsonObject);
                            }
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error during re-login is reported under the original request's code,
                // so the subclass sees it as that request failing.
                getDataFail(code,volleyError);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String, String>();
                headers.put("deviceId", DeviceUtils.getDeviceId(getContext()));
                headers.put("deviceName", DeviceUtils.getDeviceName());
                headers.put("os","1");
                headers.put("appVersion", DeviceUtils.getVersionName(getContext()));
                return headers;
            }
        };
        mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        mJsonObjectRequest.setShouldCache(true);
        MyApplication.getHttpQueues().add(mJsonObjectRequest);


    }
    /**
     * 存储token
     * @param token
     */
    public void storageToken(String token){
        //指定操作的文件名称
        SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("TokenText", Context.MODE_PRIVATE);
        //实例化编辑器
        SharedPreferences.Editor editor = sp.edit();
        //存储内容
        editor.putString("token", token);
        //提交修改
        editor.commit();
    }

    //获取cod
    public String getCod() {
        SharedPreferences sp = getActivity().getSharedPreferences("CodText", Context.MODE_PRIVATE);
        // Returns "0" when nothing has been stored under "cod" in the CodText file.
        String cod = sp.getString("cod", "0");
        return cod;
    }


    /**
     * 获取Token
     */
    public String getToken() {
        SharedPreferences sp = getActivity().getSharedPreferences("TokenText", Context.MODE_PRIVATE);
        LogUtils.d("devlog","fragment获取token");
        // Returns an empty string when no token has been stored yet, and that empty value is still
        // sent as the token header.
        return sp.getString("token", "");
    }

    /**
     * 获取Type
     */
    public String getType() {
        SharedPreferences sp = getActivity().getSharedPreferences("TypeText", Context.MODE_PRIVATE);
        // Returns "1" when no type has been stored in the TypeText file.
        return sp.getString("type", "1");

    }
    @Override
    public void onResume() {
        super.onResume();
        // The runtime class name is used as the page name, so each subclass is reported on its
        // own. onPause ends the same name.
        MobclickAgent.onPageStart(getClass().getName());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }
}
