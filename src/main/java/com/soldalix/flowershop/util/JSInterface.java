/*
 * A bridge that JavaScript in a WebView calls through its @JavascriptInterface methods to open H5
 * pages, the shopping cart or the system browser. Before an H5 page opens, a login request can be
 * made first; its returned token is saved in the "TokenText" shared preferences, and getToken
 * reads it back from there. The token and code fields hold the values from the last such response.
 */
package com.soldalix.flowershop.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.soldalix.flowershop.activity.OthersH5Activity;
import com.soldalix.flowershop.activity.ShoppingCartActivity;
import com.soldalix.flowershop.config.Constants;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class JSInterface {
    private Context mContext;
    private String token;
    private int code;

    public JSInterface(Context context) {
        this.mContext = context;
    }

    /**
     * 携带参数跳转到别的H5页面
     */
    @JavascriptInterface
    public void chooseH5Page(String type, final String url, boolean isOutTime, String title, String backUrl) {
        LogUtils.d("zhangsan", "555555555url" + url);
        LogUtils.d("zhangsan", "isOutTime" + isOutTime);
        LogUtils.d("cc", "backUrl" + backUrl);


        // A type of "home" does nothing, because switching on the home page needs no new screen.
        if (!"home".equals(type)) { //首页点击切换无需跳转
            if (isOutTime) {
                LogUtils.d("zhangsan", "22222222222222222");
                // When isOutTime is true, the page opens only after a GET that has the device id
                // and version name appended to the login URL succeeds.
                RequestParams params = new RequestParams(Constants.Url.twoLoginApi + DeviceUtils.getDeviceId(mContext) + "/" + DeviceUtils.getVersionName(mContext));
                x.http().request(HttpMethod.GET, params, new Callback.CommonCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        LogUtils.d("zhangsan", "code" + result.optInt("code"));
                        // optString gives an empty string when the response has no "data", and
                        // that empty string is then stored as the token.
                        token = result.optString("data");
                        code = result.optInt("code");
                        // Only code 101 opens the page; with any other code no page opens, but the
                        // token is still saved below.
                        if (code == 101) {
                            Intent intent = new Intent(mContext, OthersH5Activity.class);
                            // url and backUrl are appended to Constants.Url.whyApi, so JavaScript
                            // passes paths relative to that base.
                            intent.putExtra("url", Constants.Url.whyApi + url);
                            intent.putExtra("backUrl", Constants.Url.whyApi + backUrl);
                            intent.putExtra("title", title);
                            mContext.startActivity(intent);
                        }
                        //把获取到的token储存到本地
                        SharedPreferences sp = mContext.getSharedPreferences("TokenText", mContext.MODE_PRIVATE);
                        // commit writes synchronously, so getToken sees the new token as soon as
                        // this callback ends.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("token", token);
                        editor.commit();


                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // On a network error no page opens and the token is left unchanged.
                        LogUtils.d("zhangsan", "ex" + ex);
                        ToastUtils.myToast(mContext, "网络开小差咯，请重试！");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            } else {
                LogUtils.d("zhangsan", "1111111111111111url" + url);

                // When isOutTime is false, the page opens at once with the same three extras as
                // the 101 path.
                Intent intent = new Intent(mContext, OthersH5Activity.class);
                intent.putExtra("url", Constants.Url.whyApi + url);
                intent.putExtra("backUrl", Constants.Url.whyApi + backUrl);
                intent.putExtra("title", title);
                mContext.startActivity(intent);
            }
        }


    }

    /**
     * 跳转到购物车页
     *
     * @param type
     */
    @JavascriptInterface
    public void toShoppingCart(String type) {
        LogUtils.d("zhangsan", "toShoppingCart" + type);
        // The type string is passed on unchanged as the cart screen's "type" extra.
        Intent intent = new Intent(mContext, ShoppingCartActivity.class);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    /**
     * 节日预定中调用
     *
     * @param type
     * @param bookingPlanId
     * @param bookingPlanTitle
     */
    @JavascriptInterface
    public void toBookingPlanShoppingCart(String type, String bookingPlanId, String bookingPlanTitle) {
        LogUtils.d("zhangsan", "toShoppingCart" + type);
        LogUtils.d("zhangsan", "toShoppingCart节日预定的ID" + bookingPlanId);
        LogUtils.d("zhangsan", "toShoppingCart节日预定的标题" + bookingPlanTitle);
        // Same as toShoppingCart, with the booking plan id and title added as extras.
        Intent intent = new Intent(mContext, ShoppingCartActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("bookingPlanId", bookingPlanId);
        intent.putExtra("bookingPlanTitle", bookingPlanTitle);
        mContext.startActivity(intent);
    }

    /**
     * 获取token
     */
    public String getToken() {
        SharedPreferences sp = mContext.getSharedPreferences("TokenText", mContext.MODE_PRIVATE);
        // Returns "1" when no token has been saved yet.
        String token = sp.getString("token", "1");
        return token;
    }

    /**
     * 点击广告进入本地浏览器  跳转
     */
    @JavascriptInterface
    public void toADInterface(String adUrl) {
        Uri adUri = Uri.parse(adUrl);
        String scheme = adUri.getScheme();
        // Only http and https links are opened; a string with no scheme gives a null scheme and
        // also returns here.
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return;
        }
        Intent it = new Intent(Intent.ACTION_VIEW, adUri);
        // BROWSABLE limits the view intent to activities that accept links from a browser.
        it.addCategory(Intent.CATEGORY_BROWSABLE);
        mContext.startActivity(it);
    }
}
