/*
 * Shows the delivery addresses loaded from the server, with the shop address passed in by the
 * caller added at the head of the list, and hands the chosen one back to the caller with result
 * code 10. Request code 1001 loads the list and 1002 deletes an entry. Both replies arrive in
 * getDataSuccess, and a successful delete reloads the list. The selected row index is kept in the
 * "clickPostionText" preferences so it survives reloads. The "AddressTypeText" preference records
 * whether adding or editing was started, and the area pickers read it later. Coming back from any
 * started screen triggers a fresh load.
 */
package com.soldalix.flowershop.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.soldalix.flowershop.adapter.ChooseAddressAdapter;
import com.soldalix.flowershop.bean.ChooseAddressBean;
import com.soldalix.flowershop.bean.ChooseAddressLiatBean;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.MyProgressDialog;
import com.soldalix.flowershop.util.NetWorkUtils;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.config.Constants;

import org.json.JSONObject;

/*选择收货地址*/

public class ChooseAddressActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mBack;
    private ListView mListview;
    private ChooseAddressAdapter mAdapter=null;
    private Button addBtn;
    private MyProgressDialog progressDialog;
    /**
     * Set only when the user confirms a delete, and compared with the adapter's selected row once
     * the 1002 reply arrives.
     */
    private int deletePosition;//记录要删除地址的position
    /**
     * Counts the shop address at index 0 as well. For example, 5 server addresses plus the shop
     * entry give 6, and adding is refused.
     */
    private int addressSize; //记录收货地址个数

    /**
     * Read from the "shopAddress" extra and inserted at index 0 of every freshly loaded list.
     */
    private ChooseAddressLiatBean shopAddress;//门店的地址信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_address);
        progressDialog=new MyProgressDialog(this);
        shopAddress= (ChooseAddressLiatBean) getIntent().getSerializableExtra("shopAddress");
        initView();
        setListener();
        // Runs after initView because the success handler sets the adapter on mListview.
        getBaseAddress();
    }


    /*
    * 获取可配送收货地址列表
    * */
    private void getBaseAddress() {
        // The dialog is dismissed in both the success callback and the failure callback.
        progressDialog.showIDialog();
        getData(Request.Method.GET, 1001, Constants.Url.GET_COMMON_ADDRESS, null);
    }

    private void initView() {
        mBack= (ImageView) findViewById(R.id.back);
        mListview= (ListView) findViewById(R.id.choose_address_listview);
        addBtn= (Button) findViewById(R.id.add_address_btn);
    }


    private void setListener() {
        mBack.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // The adapter marks the row and setClickPostion saves it, so the next adapter
                 // built on reload starts with this row selected.
                 mAdapter.setSeclection(position);
                 setClickPostion(position);
                //传要配送的地址到确认订单页面
                 if (mAdapter!=null){
                     ChooseAddressLiatBean selectedShopAddress = mAdapter.getCurrentSelectItem();
                     if (selectedShopAddress!=null){
                         Intent intent=new Intent();
                         Bundle bundle=new Bundle();
                         bundle.putSerializable("selectedShopAddress",selectedShopAddress);
                         intent.putExtras(bundle);
                         // The address goes back under "selectedShopAddress" with code 10. With no
                         // current item no result is set, but the screen still closes.
                         setResult(10,intent);
                     }
                 }
                finish();
            }
        });

    }

    //获取失败
    @Override
    public void getDataFail(int requestCode, VolleyError ex) {
        super.getDataFail(requestCode, ex);
        LogUtils.d("wuting","没网的时候报错"+ex);
        // The toast appears only when the device is offline. Other failures are only logged.
        if (!NetWorkUtils.isNetworkConnected(this)){
            ToastUtils.myToast(this,"亲，网络开小差咯！");
        }
        progressDialog.dismissIDialog();
    }

    @Override
    protected void getDataSuccess(int requestCode, JSONObject result) {
        super.getDataSuccess(requestCode, result);
        // Dismissed before the switch, so this covers both request codes.
        progressDialog.dismissIDialog();
        switch (requestCode){
            case 1001:  //可配送地址列表
                LogUtils.d("wuting","result1001"+result);
                if (!TextUtils.isEmpty(result.toString())){
                    Gson gson=new Gson();
                    ChooseAddressBean chooseAddressBean = gson.fromJson(result.toString(), ChooseAddressBean.class);
                    // 101 is treated as success here and in the delete branch.
                    if (101==chooseAddressBean.getCode()){
                        if (chooseAddressBean.getData().getMerchantAddressList()!=null){
                            //第一个是门店地址
                            chooseAddressBean.getData().getMerchantAddressList().add(0,shopAddress);
                            // Taken after the shop entry has been prepended, so the limit check in
                            // onClick counts it.
                            addressSize = chooseAddressBean.getData().getMerchantAddressList().size();
                            // A new adapter is built on each load. Its initial selection comes
                            // from the saved preference, which defaults to 0, the shop row.
                            mAdapter=new ChooseAddressAdapter(this, chooseAddressBean.getData().getMerchantAddressList(),getClickPostion(),
                                    new ChooseAddressAdapter.MyCallBack() {
                                        @Override
                                        public void editAddress(ChooseAddressLiatBean shopAddress) {
                                            Intent intent=new Intent(ChooseAddressActivity.this, UpdateAddressActivity.class);
                                            Bundle bundle=new Bundle();
                                            bundle.putSerializable("selectedShopAddress",shopAddress);
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent,2);
                                            // The pickers opened later from the edit screen read
                                            // this to decide where to return.
                                            saveAddressType("updateAddress");
                                        }

                                        @Override
                                        public void deleteAddress(String addressId, int position) {
                                            // Only shows a confirmation dialog. The request is
                                            // sent from its positive button.
                                            dealDeleteAddress(addressId,position);//删除地址处理
                                        }
                                    });
                            mListview.setAdapter(mAdapter);
                        }

                    }
                }
                break;
            case 1002:
                LogUtils.d("wuting","result1001"+result);
                try {
                    // optInt yields 0 when "code" is missing, so such a reply falls through
                    // without a toast or reload.
                    int c = result.optInt("code");
                    if (101==c){
                        ToastUtils.myToast(this,"删除成功！");
                        //如果删除的是当前选中的地址,改为选中第一个
                        if (mAdapter.getClicTemp()==deletePosition){
                            mAdapter.setSeclection(0);
                            setClickPostion(0);
                        }
                        // Reloads so the adapter is rebuilt from the server's updated list.
                        getBaseAddress();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    /*保存当前点击的位置到SharedPreferences*/
    private void setClickPostion(int position) {
        SharedPreferences sp = this.getSharedPreferences("clickPostionText", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("clickPostion",position);
        // commit writes synchronously, so the next getClickPostion call already sees the new
        // value.
        edit.commit();
        LogUtils.d("wuting","setPosition"+position);

    }

    /*获取保存的点击位置*/
    private int  getClickPostion() {
        SharedPreferences sp = this.getSharedPreferences("clickPostionText", MODE_PRIVATE);
        LogUtils.d("wuting","getPosition"+sp.getInt("clickPostion",0));
        // Defaults to 0 when nothing has been saved yet.
        return sp.getInt("clickPostion",0);
    }


    //删除地址处理
    private void dealDeleteAddress(final String addressId, final int position) {
        Dialog dialog=new android.app.AlertDialog.Builder(this)
                .setTitle("删除提醒")
                .setIcon(R.mipmap.delete_address)
                .setMessage("确定删除该条地址么？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Volley delivers the reply on the main thread after this handler returns,
                        // so deletePosition is already set when the 1002 branch runs.
                        getData(Request.Method.GET, 1002, Constants.Url.DELETE_ADDRESS+addressId, null);
                        deletePosition=position;
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }


    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.back:
               // The toolbar back button returns the current selection the same way a row click
               // does, without changing it.
               if (mAdapter!=null){
                   ChooseAddressLiatBean selectedShopAddress = mAdapter.getCurrentSelectItem();
                   if (selectedShopAddress!=null){
                       Intent intent=new Intent();
                       Bundle bundle=new Bundle();
                       bundle.putSerializable("selectedShopAddress",selectedShopAddress);
                       intent.putExtras(bundle);
                       setResult(10,intent);
                   }
               }
               finish();
               break;
           case R.id.add_address_btn:
               LogUtils.d("wuting","addressSize"+addressSize);
              // The cap of 6 includes the shop address entry.
              if (addressSize<6){
                  Intent intent=new Intent(this,AddAddressActivity.class);
                  startActivityForResult(intent,1);
                  // Records that the address pickers reached from here belong to an add flow.
                  saveAddressType("addAddress");
              }else {
                  ToastUtils.myToast(this,"最多只能拥有6个收货地址哦！");
              }

               break;
           default:
               break;
       }
    }


    /*保存地址状态到SharedPreferences
    * addAddress为新增地址
    * updateAddress为编辑原有地址
    * */
    private void saveAddressType(String type) {
        SharedPreferences sp = this.getSharedPreferences("AddressTypeText", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("addressType",type);
        edit.commit();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从增加收货地址也可以回到选择页面
        LogUtils.d("wuting","回到Choose");
        // Reloads whatever the request or result code, so returning from either the add or the
        // edit screen refreshes the list.
        getBaseAddress();
}


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the toolbar back button. Returning true consumes the key, so the default back
        // handling does not run as well.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            //手机实体返回键被按下时的处理
            if (mAdapter!=null){
                ChooseAddressLiatBean selectedShopAddress = mAdapter.getCurrentSelectItem();
                if (selectedShopAddress!=null){
                    Intent intent=new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("selectedShopAddress",selectedShopAddress);
                    intent.putExtras(bundle);
                    setResult(10,intent);
                }
            }
            finish();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
