/*
 * Shows a bottom-anchored dialog offering Alipay, WeChat and delivery payment for an order, then
 * fetches payment parameters from the server and acts on the chosen method. choosePayType binds
 * the three buttons, and each click calls getOrderInfo with a pay type. The reply's code then
 * picks the branch: the Alipay SDK, the WeChat SDK, or a jump to MainActivity. The Alipay call
 * runs on a worker thread and returns its result through mHandler, which opens PaySuccessActivity
 * and finishes the host. Shared preferences hold the request token, the delivery flag and the last
 * amount; a 204 reply runs secondLogin, which saves a new token and repeats getOrderInfo.
 */
package com.soldalix.flowershop.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.soldalix.flowershop.MyApplication;
import com.soldalix.flowershop.activity.MainActivity;
import com.soldalix.flowershop.activity.PaySuccessActivity;
import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.common.PayResult;
import com.soldalix.flowershop.config.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayDialogUtils extends Dialog {
	private View view;
	private Context context;
	/**
	 * When true, choosePayType hides the delivery option, so set it before that call.
	 */
	private boolean useAccount = false;
	/**
	 * Tags Alipay result messages so mHandler can tell them apart from any other message.
	 */
	private static final int SDK_PAY_FLAG = 113;

	private ImageView alipay, wechat, delivery;
	/**
	 * Built with no Looper argument, so it handles messages on the thread that constructed the
	 * dialog, normally the UI thread. This keeps the work done on the Alipay result off the worker
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Intent intent = new Intent(context, PaySuccessActivity.class);
					context.startActivity(intent);
					// Finishing the host, which this cast requires to be an Activity, removes the
					// payment screen from behind PaySuccessActivity.
					clearFromTask();
				} else {
					// Any other status keeps the host open and only shows a failure toast.
					ToastUtils.myToast(context, "支付失败");
				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * The context is used for preferences, toasts and requests. It is cast to Activity on the
	 * Alipay, re-login and success paths, so pass an Activity.
	 */
	public PayDialogUtils(Context context) {
		super(context);
		this.context = context;

		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 获取屏幕
		int screenWidth = d.getWidth();
		// The window spans the full screen width and 40% of its height; for example, a 1920 px
		// tall screen gives 768 px.
		int screenHeight = (int) (d.getHeight() * 0.4);

		// Must come before setContentView, because Android rejects feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		view = LayoutInflater.from(context).inflate(
				R.layout.dialog_pay_type, null);
		setContentView(view);

		Window window = getWindow();
		window.setLayout(screenWidth, screenHeight);
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setAttributes(wl);

		// Anchors the dialog to the bottom edge; pay_style supplies its window animations.
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.pay_style);
	}

	public void setUseAccount(boolean useAccount) {
		this.useAccount = useAccount;
	}

	/**
	 * Call after construction and before show. It rebinds the listeners and re-enables all three
	 * buttons, so a dialog reused after a click starts fresh. paymentPurpose 0 selects the
	 * ordinary order endpoint, and any other value selects the booking endpoint.
	 */
	public void choosePayType(final String orderNumber, final int paymentPurpose) {
		alipay = (ImageView) view.findViewById(R.id.dialog_alipay);
		wechat = (ImageView) view.findViewById(R.id.dialog_wechat);
		delivery = (ImageView) view.findViewById(R.id.dialog_delivery);
		
		//使用账户余额支付或者是预约下单时不显示货到付款
		if (getCod().equals("1") && paymentPurpose == 0 && !useAccount) {
			// For example, cod "1", purpose 0 and no account shows it, while purpose 2 hides it.
			// getCod defaults to "0", so a missing stored flag also hides it.
			delivery.setVisibility(View.VISIBLE);
		}else{
			delivery.setVisibility(View.GONE);
		}

		alipay.setEnabled(true);
		wechat.setEnabled(true);
		delivery.setEnabled(true);

		alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling first stops a double tap from sending two order requests; pay type 2
				// routes to aliPay in getOrderInfo.
				alipay.setEnabled(false);
				getOrderInfo(orderNumber, 2, paymentPurpose);
			}
		});

		wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wechat.setEnabled(false);
				// Pay type 1 falls into getOrderInfo's final branch, which calls wxPay.
				getOrderInfo(orderNumber, 1, paymentPurpose);
			}
		});

		delivery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pay type 3 completes the order without any payment SDK.
				delivery.setEnabled(false);
				getOrderInfo(orderNumber, 3, paymentPurpose);
			}
		});
	}

	/**
	 * Builds the URL from the order number, pay type and purpose. For example, "A1", 2, 0 gives
	 * payMerchantApi + "A1/2", while purpose 1 gives payMerchantBookingApi + "A1/2/1". It then
	 * sends the request with token headers and dispatches on the reply code.
	 */
	private void getOrderInfo(final String orderNumber,final int payType, final int paymentPurpose) {
		LogUtils.d("cc", "PayDialogUtils getOrderInfo orderNumber = " + orderNumber + "paymentPurpose = " + paymentPurpose);
		// The dialog closes before the request, so toasts and results appear over the host screen.
		dismiss();
		String url;
		if (paymentPurpose == 0) {
			url = Constants.Url.payMerchantApi + orderNumber + "/" + payType;
		} else {
			url = Constants.Url.payMerchantBookingApi + orderNumber + "/" + payType + "/" + paymentPurpose;
		}
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject jsonObject) {
						LogUtils.d("cc", "BaseActivity jsonObject = " + jsonObject);
						try {
							int beforeCode = jsonObject.optInt("code",-100);
							//默认的beforeCode为-100
							int code = jsonObject.optInt("code");
							if (101 == code) {
								// The amount is saved to PriceText before the SDK starts, whatever
								// the payment result; wxPay does the same for WeChat.
								if (payType == 2) {
									storagePayPrice(jsonObject.optJSONObject("data").get("amount").toString());
									aliPay(jsonObject.optJSONObject("data").get("payInfo").toString());
								} else if (payType == 3) {
									ToastUtils.myToast(context, "下单成功");
									Intent i = new Intent(context, MainActivity.class);
									i.putExtra("flag", 7);
									context.startActivity(i);
									
								}else{
									wxPay(jsonObject.optJSONObject("data"));
								}
							}else if (204 == code) {
								// Gets a fresh token, then repeats this request with the same
								// three arguments.
								secondLogin(orderNumber,payType, paymentPurpose);
							}else if (303 == code) {
								ToastUtils.myToast(context, jsonObject.optString("message"));
								Intent i = new Intent(context, MainActivity.class);
								i.putExtra("flag", 3);
								context.startActivity(i);
							}else {
								ToastUtils.myToast(context, jsonObject.optString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError volleyError) {
						// Reached when the request still fails after the retry below, for example
						// on a timeout or with no network.
						ToastUtils.myToast(context, "网络开小差咯，请重试！");
					}
				}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				// getToken gives an empty string when nothing is stored.
				headers.put("token", getToken());
				headers.put("deviceId", DeviceUtils.getDeviceId(context));
				headers.put("deviceName", DeviceUtils.getDeviceName());
				headers.put("os", "1");
				headers.put("appVersion", DeviceUtils.getVersionName(context));
				return headers;
			}
		};
		// Uses a 5000 ms timeout with one retry; the backoff multiplier of 1.0 doubles the timeout
		// to 10000 ms for the retry.
		mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
		mJsonObjectRequest.setShouldCache(true);
		MyApplication.getHttpQueues().add(mJsonObjectRequest);
	}
	
    private String getToken(){
		SharedPreferences sp = context.getSharedPreferences("TokenText", Context.MODE_PRIVATE);
		String token = sp.getString("token", "");
		return token;
    }
	
	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and the raw result
	 * comes back through mHandler.
	 */
	private void aliPay(final String orderInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
			    LogUtils.d("cc", "PayDialogUtils pay orderInfo = " + orderInfo);
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) context);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo, true);
				
				LogUtils.d("cc", "PayDialogUtils pay result = " + result);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Needs appid, partnerid, prepayid, noncestr, timestamp, package, sign and amount in the data
	 * object. A missing key throws inside the try, and because amount is read just before sendReq,
	 * no request is sent in that case. This method only sends the request, and mHandler receives
	 * nothing from it.
	 */
	private void wxPay(JSONObject wxParamsJsonObject) {
		try {
			final IWXAPI wxApi = WXAPIFactory.createWXAPI(
					context,
					wxParamsJsonObject.getString("appid").toString(),
					true);
			// The app id must be registered with the WeChat API before sendReq.
			wxApi.registerApp(wxParamsJsonObject.getString("appid")
					.toString());
			// A missing or unsupported WeChat app stops here with a toast, and nothing is sent.
			if (!wxApi.isWXAppInstalled()) {
				Toast.makeText(context, "没有安装微信",
						Toast.LENGTH_SHORT).show();
			} else if (wxApi.isWXAppSupportAPI()) {
				final PayReq req = new PayReq();
				StringBuffer sbSign = new StringBuffer();
				req.appId = wxParamsJsonObject.getString("appid")
						.toString();
				req.partnerId = wxParamsJsonObject
						.getString("partnerid");
				req.prepayId = wxParamsJsonObject.getString("prepayid");
				req.nonceStr = wxParamsJsonObject.getString("noncestr");
				req.timeStamp = wxParamsJsonObject
						.getString("timestamp");
				req.packageValue = wxParamsJsonObject
						.getString("package");
				req.sign = wxParamsJsonObject.getString("sign");
				sbSign.append("sign\n" + req.sign + "\n\n");
				req.extData = "app data";
				LogUtils.d("cc", "PayDialogUtils amount = " + wxParamsJsonObject.getString("amount"));
				storagePayPrice(wxParamsJsonObject.getString("amount").toString());
				wxApi.sendReq(req);
			} else {
				Toast.makeText(context, "当前版本不支持支付功能",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			LogUtils.d("cc", "PayDialogUtils e = " + e);
			e.printStackTrace();
		}
	}

	/**
	 * 保存支付金额
	 */
	public void storagePayPrice(String price) {
		SharedPreferences sp = context.getSharedPreferences("PriceText", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("price", price);
		editor.commit();
	}
	
	/**
	 * 关闭当前页面
	 */
	private void clearFromTask() {
		((Activity) context).finish();
	}
	
	/**
	 * 二次登陆接口，返回参数为token
	 */
	protected void secondLogin(final String orderNumber, final int payType, final int paymentPurpose){
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, Constants.Url.twoLoginApi
						+ DeviceUtils.getDeviceId((Activity) context) + "/"
						+ DeviceUtils.getVersionName((Activity) context), null,
						new Response.Listener<JSONObject>() {
							public void onResponse(JSONObject jsonObject) {
								try {
									int code = jsonObject.optInt("code");
									String token = jsonObject.opt("data")
											.toString();
									if (code == 101) {
										storageToken(token);
										getOrderInfo(orderNumber, payType, paymentPurpose);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							public void onErrorResponse(VolleyError volleyError) {
								ToastUtils.myToast(context, "网络开小差咯，请重试！");
							}
						}) {
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();

				headers.put("deviceId", DeviceUtils.getDeviceId(context));
				headers.put("deviceName", DeviceUtils.getDeviceName());
				headers.put("os", "1");
				headers.put("appVersion", DeviceUtils.getVersionName(context));
				return headers;
			}
		};
		mJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
		mJsonObjectRequest.setShouldCache(true);
		MyApplication.getHttpQueues().add(mJsonObjectRequest);
	}
	/**
	 * 保存token
	 */
	public void storageToken(String token) {
		SharedPreferences sp = context.getSharedPreferences("TokenText", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("token", token);
		editor.commit();
	}
	
    /**
     * Defaults to "0", so delivery stays hidden until "1" is stored under CodText.
     */
    private String getCod(){
		SharedPreferences sp = context.getSharedPreferences("CodText", Context.MODE_PRIVATE);
		String cod = sp.getString("cod", "0");
		return cod;
    }
}
