/*
 * Hosts the main screen, where a bottom RadioGroup of tabs switches among the home, cart, order,
 * me and store-order fragments inside R.id.main. Each fragment is created on first use and
 * afterwards hidden or shown rather than replaced. The int extra flag, read in onCreate and again
 * in onNewIntent, is handed to initFragment and picks the starting tab or an action such as
 * refreshing an order list. At creation the activity also requests MALL_NEWS (code 1001) and
 * USER_INFO (code 1002) through the inherited getData. getDataSuccess turns the first reply into a
 * count badge and saves the second reply's cod and id to preferences and as the push alias.
 */
package com.soldalix.flowershop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.soldalix.flowershop.MyApplication;
import com.soldalix.flowershop.fragment.HomeFragment;
import com.soldalix.flowershop.fragment.MeFragment;
import com.soldalix.flowershop.fragment.OrderFragment;
import com.soldalix.flowershop.fragment.ShoppingCartFragment;
import com.soldalix.flowershop.fragment.StoreOrderFragment;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.NetWorkUtils;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.view.BadgeView;
import com.soldalix.flowershop.config.Constants;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup mGroup;
    private RadioButton mCurrRadioBtn;
    private RadioButton mGrabSingle;
    private FragmentManager mManager;
    private HomeFragment mHomeFragment;
    private ShoppingCartFragment mShoppingCartFragment;
    private OrderFragment mOrderFragment;
    private MeFragment mMeFragment;
    private RadioButton mHome;
    private RadioButton mShoppingCart;
    private RadioButton mOrder;
    private RadioButton mMe;
    /**
     * The start-up mode, taken from the launching intent's flag extra; 1, the default, means the
     * home tab.
     */
    private int flag = 1;
    private TextView infoCountView;
    private int screenWidth;
    private int screenHeight;
    /**
     * The exact screen size in pixels that makes initView anchor the badge to the pad variant of
     * the red dot.
     */
    private int XM_PAD2_WIDTH=1536;
    private int XM_PAD2_HEIGHT =2048;
    private String type;
    private boolean isExitApp = false;
    /**
     * Created on the first positive 1001 count and reused afterwards.
     */
    private BadgeView mBadgeView;
    private StoreOrderFragment mStoreOrderFragment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        flag = getIntent().getIntExtra("flag", 1);
        // The screen size must be read before initView, which compares against it.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        LogUtils.d("cc", "screenWidth = " + screenWidth + " ,screenHeight = " + screenHeight);
        initView();
        initFragment(flag);
        // The tab listener is attached only after initFragment, so the setChecked calls made
        // during start-up do not run onCheckedChanged and its second transaction.
        setListener();
        getMallNews();
        getUserInfo();
        LogUtils.d("wuting","REgistID"+JPushInterface.getRegistrationID(this));
    }

//    获取用户信息
    private void getUserInfo(){
        // No body is sent; the reply comes back to getDataSuccess under code 1002.
        getData(Request.Method.GET, 1002, Constants.Url.USER_INFO, null);
    }

    //    获取未收货订单数量
    private void getMallNews() {
        RequestParams params = new RequestParams(Constants.Url.MALL_NEWS);
        params.addHeader("Token", getToken());
        getData(Request.Method.GET, 1001, Constants.Url.MALL_NEWS, null);
    }

    /**
     * Both branches use the reply only when it carries code 101. Other reply codes and other
     * request codes are ignored once BaseActivity's handler has run.
     */
    @Override protected void getDataSuccess(int code, JSONObject jsonObject) {
        super.getDataSuccess(code, jsonObject);
       switch (code){
           case 1001:
               LogUtils.d("wuting","result"+jsonObject);
               try {
                   int c = jsonObject.optInt("code");
                   int data = jsonObject.optInt("data");
                   // For example, {"code":101,"data":3} shows a badge reading 3 on infoCountView.
                   // A data value of 0, or a missing one, which optInt turns into 0, leaves any
                   // existing badge unchanged.
                   if (101 == c && data > 0) {
                       if (mBadgeView == null) {
                           mBadgeView = new BadgeView(this, infoCountView);
                       }
                       mBadgeView.setText(String.valueOf(data));
                       mBadgeView.invalidate();
                       mBadgeView.show();

                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }
               break;

           case 1002:
               LogUtils.d("wuting","jsonObject"+jsonObject);
               try {
                   int c = jsonObject.optInt("code");
                   if (101 == c) {
                       // If data is missing, dataObject is null and the resulting exception is
                       // caught below, so nothing is stored. If id is missing, optString gives ""
                       // and Integer.valueOf throws after cod has already been saved, so neither
                       // the user id nor the alias is set.
                       JSONObject dataObject = jsonObject.optJSONObject("data");
                       storageCod(dataObject.optString("cod"));
                       String personID=dataObject.optString("id");
                       storageUserId(Integer.valueOf(personID));
                       // Registers the id string as this device's JPush alias, with no callback.
                       JPushInterface.setAlias(this,personID,null);
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }
               break;
       }
    }

    /**
     * Both this method and storageUserId write synchronously with commit(), to the private
     * preferences CodText (key cod) and UserIdText (key userId).
     */
    private void storageCod(String cod) {
        SharedPreferences sp = getSharedPreferences("CodText", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("cod", cod);
        editor.commit();
    }

    private void storageUserId(int userId) {
        SharedPreferences sp = getSharedPreferences("UserIdText", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("userId", userId);
        editor.commit();
    }



    private void initView() {
        mGroup = (RadioGroup) findViewById(R.id.bottom_titlebar_group);
        mCurrRadioBtn = (RadioButton) findViewById(R.id.bottom_titlebar_home);
        mHome = (RadioButton) findViewById(R.id.bottom_titlebar_home);
        mShoppingCart = (RadioButton) findViewById(R.id.bottom_titlebar_shopping_cart);
        mOrder = (RadioButton) findViewById(R.id.bottom_titlebar_order);
        mMe = (RadioButton) findViewById(R.id.bottom_titlebar_me);
        mGrabSingle = (RadioButton) findViewById(R.id.bottom_titlebar_grab_single);
        infoCountView = (TextView) findViewById(R.id.info_red_dot);
        // Only an exact 1536x2048 display gets the pad red dot. Any other size, including the same
        // panel rotated to 2048x1536, keeps info_red_dot.
        if (screenWidth==XM_PAD2_WIDTH && screenHeight==XM_PAD2_HEIGHT){
            infoCountView = (TextView) findViewById(R.id.info_red_dot_pad);
        }
    }

    private void setListener() {
        mGroup.setOnCheckedChangeListener(this);
    }

    /**
     * All changes are queued on one transaction, which is committed at the end. Flags 1, 3, 4, 5
     * and 9 create their fragment once, add it, check its tab and show it. Flag 2 starts
     * ShoppingCartActivity instead of showing the cart tab. Flags 7 and 8 only refresh the order
     * or store-order fragment if it already exists. Any other value commits an empty transaction.
     * Nothing is hidden here.
     */
    private void initFragment(final int flag) {
        mManager = getSupportFragmentManager();
        FragmentTransaction mTransaction = mManager.beginTransaction();
        LogUtils.d("wuting", "initFragment  flag" + flag);
        if (flag == 1) {
            if (mHomeFragment == null) {
                mHomeFragment = new HomeFragment();
                mTransaction.add(R.id.main, mHomeFragment);
            }
            mHome.setChecked(true);
            mTransaction.show(mHomeFragment);
            LogUtils.d("wuting", "mHomeFragment");
        }
        if (flag == 2) {
            turnToShoppingCart();
        }
        if (flag == 3) {
            if (mOrderFragment == null) {
                mOrderFragment = new OrderFragment();
                mTransaction.add(R.id.main, mOrderFragment);
            }
            mOrder.setChecked(true);
            mTransaction.show(mOrderFragment);
            LogUtils.d("wuting", "wuting3OrderFragment");
        }
        if (flag == 4) {
            if (mMeFragment == null) {
                mMeFragment = new MeFragment();
                mTransaction.add(R.id.main, mMeFragment);
            }
            mMe.setChecked(true);
            mTransaction.show(mMeFragment);
        }
        if (flag == 5) {
            if (mShoppingCartFragment == null) {
                mShoppingCartFragment = new ShoppingCartFragment();
                mTransaction.add(R.id.main, mShoppingCartFragment);
            }
            mShoppingCart.setChecked(true);
            mTransaction.show(mShoppingCartFragment);
        }
        if (flag == 6) {
            //跳转到我的订单
            LogUtils.d("wuting", "跳转到flag6啦");
            // Order type 2 reaches a new fragment as its orderTypeFlag argument, and an existing
            // one through showOrderChildFragment.
            if (mOrderFragment == null) {
                mOrderFragment = new OrderFragment();
                mTransaction.add(R.id.main, mOrderFragment);
                Bundle bundle = new Bundle();
                bundle.putInt("orderTypeFlag", 2);
                mOrderFragment.setArguments(bundle);
            } else {
                mOrderFragment.showOrderChildFragment(2);
            }
            mOrder.setChecked(true);
            mTransaction.show(mOrderFragment);
        }
        if (flag == 7 && mOrderFragment != null) {
            //刷新订单列表
            mOrderFragment.refreshData();
        }
        if(flag == 8 && mStoreOrderFragment!=null){
            mStoreOrderFragment.refreshData();
        }
        if (flag==9){
            //抢单
            if (mStoreOrderFragment==null){
                mStoreOrderFragment = new StoreOrderFragment();
                mTransaction.add(R.id.main,mStoreOrderFragment);
            }
            mGrabSingle.setChecked(true);
            mTransaction.show(mStoreOrderFragment);
        }
        mTransaction.commit();
    }


    /**
     * Hides every fragment created so far, so the caller can show exactly one in the same
     * transaction; fragments never created are skipped.
     */
    private void hideFragment(FragmentTransaction transaction) {

        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mShoppingCartFragment != null) {
            transaction.hide(mShoppingCartFragment);
        }
        if (mOrderFragment != null) {
            transaction.hide(mOrderFragment);
        }
        if (mMeFragment != null) {
            transaction.hide(mMeFragment);
        }
        if (mStoreOrderFragment != null) {
            transaction.hide(mStoreOrderFragment);
        }
    }


    private void turnToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Each selection hides all fragments, creates the chosen one on first use, shows it and
     * commits. The order tab also calls refreshData on every selection, after the commit.
     */
    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction mTransaction = mManager.beginTransaction();
        hideFragment(mTransaction);
        LogUtils.d("wuting", "checkedId" + checkedId);
        switch (checkedId) {
            case R.id.bottom_titlebar_home:
                mCurrRadioBtn = (RadioButton) findViewById(R.id.bottom_titlebar_home);
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    mTransaction.add(R.id.main, mHomeFragment);
                }
                mTransaction.show(mHomeFragment);
                mTransaction.commit();
                break;
            case R.id.bottom_titlebar_shopping_cart:
                mCurrRadioBtn = (RadioButton) findViewById(R.id.bottom_titlebar_shopping_cart);
                boolean mNetworkConnected = NetWorkUtils.isNetworkConnected(this);
                LogUtils.d("cc", " mNetworkConnected ： " + mNetworkConnected);
                // When online, the cart fragment rebuilds its view on every selection, which
                // reloads its data. Offline, the existing one is shown as it is. One that
                // initFragment has just created is not added yet and is only shown.
                if (mShoppingCartFragment == null) {
                    mShoppingCartFragment = new ShoppingCartFragment();
                    mTransaction.add(R.id.main, mShoppingCartFragment);
                } else if (mNetworkConnected && mShoppingCartFragment.isAdded()) {
                    mTransaction.detach(mShoppingCartFragment).attach(mShoppingCartFragment);
                }
                mTransaction.show(mShoppingCartFragment);
                mTransaction.commit();
                break;
            case R.id.bottom_titlebar_grab_single:
                mCurrRadioBtn = (RadioButton) findViewById(R.id.bottom_titlebar_grab_single);
                boolean isNetwork = NetWorkUtils.isNetworkConnected(this);
                LogUtils.d("cc", " mNetworkConnected ： " + isNetwork);
                // Same rule as the cart tab: the list and counts reload when online.
                if (mStoreOrderFragment == null) {
                    mStoreOrderFragment = new StoreOrderFragment();
                    mTransaction.add(R.id.main, mStoreOrderFragment);
                } else if (isNetwork && mStoreOrderFragment.isAdded()) {
                    mStoreOrderFragment.refreshData();
                }
                mTransaction.show(mStoreOrderFragment);
                mTransaction.commit();
                break;

            case R.id.bottom_titlebar_order:
                mCurrRadioBtn = (RadioButton) findViewById(R.id.bottom_titlebar_order);
                if (mOrderFragment == null) {
                    mOrderFragment = new OrderFragment();
                    mTransaction.add(R.id.main, mOrderFragment);
                }
                mTransaction.show(mOrderFragment);
                mTransaction.commit();
                mOrderFragment.refreshData();
                LogUtils.d("wuting", "OrderFragmentcheck");
                break;
            case R.id.bottom_titlebar_me:
                // Opening the me tab clears the badge. It comes back only when a later 1001 reply
                // with a positive count arrives.
                if (mBadgeView != null && mBadgeView.isShown()) {
                    mBadgeView.hide();
                }
                mCurrRadioBtn = (RadioButton) findViewById(R.id.bottom_titlebar_me);
                if (mMeFragment == null) {
                    mMeFragment = new MeFragment();
                    mTransaction.add(R.id.main, mMeFragment);
                }
                mTransaction.show(mMeFragment);
                mTransaction.commit();
                break;
        }
    }

    /**
     * Used for flag 2, which opens the cart as a separate activity rather than the cart tab.
     */
    private void turnToShoppingCart() {
        Intent intent = new Intent(this, ShoppingCartActivity.class);
        startActivity(intent);
    }

    /**
     * Here the tab listener is already attached. A setChecked inside initFragment that changes the
     * checked tab therefore also runs onCheckedChanged, which hides the other fragments in its own
     * transaction.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        flag = intent.getIntExtra("flag", 1);
        initFragment(flag);
    }

    /**
     * The first Back sets isExitApp and shows a hint toast, and a background thread clears the
     * flag 2000 ms later. A second Back within that window calls MyApplication.exit. Every key,
     * Back included, returns false without calling super.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//判断是否按了返回键
            if (isExitApp) {
                MyApplication.getInstance().exit();
            } else {
                isExitApp = true;
                ToastUtils.myToast(MainActivity.this, "再按一次返回按键退出应用");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            isExitApp = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
        return false;
    }

}
