/*
 * Shows one shop order to the merchant and drives the order's next step. onCreate takes the order
 * number from the launching Intent and posts it under request code 1001; getDataSuccess turns a
 * 101 reply into a StoreOrderDetailsBean, and fillView writes it into the bound views and picks
 * the action bar label and the grid mode from getOprtMenu. The picture grid reads the static Bimp
 * lists: paths enter Bimp.drr from the order's own pictures and from the camera, and
 * GridAdapter.loading decodes them into Bimp.bmp on worker threads. The action bar then grabs the
 * order, uploads the grid's pictures as a multipart form, or posts a status. The back arrow, the
 * back key and each accepted action run turnInteractionPage, which empties Bimp before leaving.
 */
package com.soldalix.flowershop.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.BindView;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.soldalix.flowershop.MyApplication;
import com.soldalix.flowershop.R;
import com.soldalix.flowershop.adapter.StoreDetailsListAdapter;
import com.soldalix.flowershop.bean.CheckBean;
import com.soldalix.flowershop.bean.ComplainBean;
import com.soldalix.flowershop.bean.PicsBean;
import com.soldalix.flowershop.bean.StoreOrderDetailsBean;
import com.soldalix.flowershop.util.Bimp;
import com.soldalix.flowershop.util.BitmapUtil;
import com.soldalix.flowershop.util.FileUtils;
import com.soldalix.flowershop.util.ImageCompressUtil;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.MultipartRequest;
import com.soldalix.flowershop.util.PhotoBitmapUtils;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.view.MyListview;
import com.soldalix.flowershop.view.PersonHeadUploadDialog;
import com.soldalix.flowershop.config.Constants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class StoreDetailsActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.back)
    ImageView backView;
    @BindView(R.id.store_orders_number)
    TextView orderNoView;
    @BindView(R.id.store_orders_time)
    TextView orderPayTimeView;
    @BindView(R.id.store_orders_status)
    TextView orderStatusView;
    @BindView(R.id.buyOrderPerson)
    TextView buyOrderPerson;
    @BindView(R.id.buyOrderMobile)
    TextView buyOrderMobile;
    @BindView(R.id.theGoodsOrderPerson)
    TextView theGoodsOrderPerson;
    @BindView(R.id.theGoodsOrderMobile)
    TextView theGoodsOrderMobile;
    @BindView(R.id.theGoodsOrderTime)
    TextView theGoodsOrderTime;
    @BindView(R.id.theGoodsOrderAddress)
    TextView theGoodsOrderAddress;
    @BindView(R.id.sendOrderPerson)
    TextView sendOrderPerson;
    @BindView(R.id.sendOrderMobile)
    TextView sendOrderMobile;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.checkesInfo)
    TextView checkesInfo;
    @BindView(R.id.checkesInfoLine)
    View checkesInfoLine;
    @BindView(R.id.complains)
    TextView complainsView;
    @BindView(R.id.orderDetailsList)
    MyListview orderDetailsList;
    @BindView(R.id.totalPrice)
    TextView totalPrice;
    @BindView(R.id.deductionsAmount)
    TextView deductionsAmount;
    @BindView(R.id.deductionsAmountLine)
    View deductionsAmountLine;
    @BindView(R.id.optionsBtn)
    TextView optionsBtn;
    @BindView(R.id.noScrollgridview)
    GridView noScrollgridview;
    @BindView(R.id.noScrollgridviewTips)
    TextView noScrollgridviewTips;

    private Button receiveBtnView, rejectBtnView;

    private String currentId;
    private String orderNo;
    private StoreOrderDetailsBean storeOrderDetailsBean;
    private StoreDetailsListAdapter storeDetailsListAdapter;
    private int orderFlag = 1;

    /**
     * Set by uploadHeadForCamera and read back for request 1002. photoPicName is the file path the
     * camera writes to, which amendRotatePhoto later reads. cameraUri is the same file as it is
     * handed to the camera app.
     */
    private Uri cameraUri;
    private String photoPicName;
    /**
     * Written by the worker thread in fillView for each order picture it loads, so it only holds
     * the last one.
     */
    private Bitmap bitmap;

    /**
     * The Intent carries no extras, so onCreate reads orderFlag 1 and a null orderNo.
     * REORDER_TO_FRONT brings a running instance of this screen forward instead of stacking a new
     * one.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StoreDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileUtils.verifyStoragePermissions(StoreDetailsActivity.this);
        Intent intent = getIntent();
        orderFlag = intent.getIntExtra("orderFlag", 1);
        orderNo = intent.getStringExtra("orderNo");
        // The layout is set before setListener and fillView touch the bound views.
        setContentView(R.layout.store_orders_receive_details);
        setListener();
        // Only the request is sent here. The screen stays unfilled until getDataSuccess receives
        // request code 1001 with a 101 reply.
        initDetailsData(orderNo);
    }

    /**
     * Runs once per successful detail reply and needs storeOrderDetailsBean to be set. Each text
     * is a fixed label plus a bean value, and string concatenation prints a null value as "null".
     * It also builds a new GridAdapter, so a second call replaces the grid's adapter and starts
     * another loader.
     */
    private void fillView() {
        orderNoView.setText("订单号: " + storeOrderDetailsBean.getOrderNo());
        orderPayTimeView.setText(storeOrderDetailsBean.getPayTime());
        orderStatusView.setText("状态: " + storeOrderDetailsBean.getOrderStatusName());
        buyOrderPerson.setText("联系人: " + storeOrderDetailsBean.getOrderer());
        buyOrderMobile.setText("联系电话: " + storeOrderDetailsBean.getOrdererMobile());
        theGoodsOrderPerson.setText("联系人: " + storeOrderDetailsBean.getContact());
        theGoodsOrderMobile.setText("联系电话: " + storeOrderDetailsBean.getMobile());
        theGoodsOrderTime.setText("收货日期: " + storeOrderDetailsBean.getDeliveryTime());
        // City, district and street are joined with no separator.
        theGoodsOrderAddress.setText("收货地址: " + storeOrderDetailsBean.getCityName() + storeOrderDetailsBean.getDistrictName() + storeOrderDetailsBean
                .getAddress());
        totalPrice.setText("合计: " + storeOrderDetailsBean.getMerchantAmount() + "元");

        // Dispatch status 4 forces the action bar visible; the oprtMenu switch below can still
        // hide it with -1.
        if (4 == storeOrderDetailsBean.getDispatchStatus()) {
            optionsBtn.setVisibility(View.VISIBLE);
        }

        //商品信息显示
        if (storeOrderDetailsBean.getItems() != null) {
            orderDetailsList.setVisibility(View.VISIBLE);
            // Each item row can open a product page. Opening it hides the list and the grid until
            // request code 555 returns in onActivityResult.
            storeDetailsListAdapter = new StoreDetailsListAdapter(StoreDetailsActivity.this, storeOrderDetailsBean.getItems(), new
                    StoreDetailsListAdapter.Callbacks() {

                        @Override
                        public void openGoodsDetail(String url) {
                            Intent i = new Intent(StoreDetailsActivity.this, OthersH5Activity.class);
                            i.putExtra("url", url);
                            i.putExtra("title", "商品详情");
                            startActivityForResult(i, 555);
                            orderDetailsList.setVisibility(View.GONE);
                            noScrollgridview.setVisibility(View.GONE);
                        }
                    });
            orderDetailsList.setAdapter(storeDetailsListAdapter);
        }

        //备注信息
        description.setText("备注: " + storeOrderDetailsBean.getDescription());

        //审核信息
        StringBuffer checks = new StringBuffer();
        // Each check adds two breaks, its time, one break and its comment, so a check with time T
        // and comment C gives "<br/><br/>T<br/>C". Html.fromHtml turns the breaks into newlines,
        // and the Spanned is joined to the label as plain text. An empty checks list leaves the
        // buffer empty and the block hidden.
        if (storeOrderDetailsBean.getCheckes() != null) {
            for (int i = 0; i < storeOrderDetailsBean.getCheckes().size(); i++) {
                checks.append("<br/><br/>" + storeOrderDetailsBean.getCheckes().get(i).getCreateTime() + "<br/>" + storeOrderDetailsBean
                        .getCheckes().get(i).getComments());
            }
            if (!"".equals(checks.toString())) {
                checkesInfo.setVisibility(View.VISIBLE);
                checkesInfoLine.setVisibility(View.VISIBLE);
                checkesInfo.setText("审核信息: " + Html.fromHtml(checks.toString()));
            }
        }

        //投诉信息
        StringBuffer complains = new StringBuffer();
        // Built the same way as the checks, with each complaint's description in place of the
        // comment.
        if (storeOrderDetailsBean.getComplains() != null) {
            for (int i = 0; i < storeOrderDetailsBean.getComplains().size(); i++) {
                complains.append(
                        "<br/><br/>" + storeOrderDetailsBean.getComplains().get(i).getCreateTime() + "<br/>" + storeOrderDetailsBean.getComplains().get
                                (i).getDescription());
            }
            if (!"".equals(complains.toString())) {
                complainsView.setVisibility(View.VISIBLE);
                complainsView.setText("投诉信息: " + Html.fromHtml(complains.toString()));
            }
        }

        //投诉扣款
        if (storeOrderDetailsBean.getDeductionsAmount() != null && Double.parseDouble(storeOrderDetailsBean.getDeductionsAmount()) > 0) {
            deductionsAmount.setVisibility(View.VISIBLE);
            deductionsAmountLine.setVisibility(View.VISIBLE);
            deductionsAmount.setText("投诉扣款: -" + storeOrderDetailsBean.getDeductionsAmount() + "元");
        }

        //优质图的选择上传
        String optionsBtnDes = "抢单";
        // The default is a disabled, visible grid with a tip naming the current status, and each
        // menu case changes only what differs. An oprtMenu other than 1 to 4 or -1 keeps this
        // state and the label "抢单".
        noScrollgridview.setEnabled(false);
        noScrollgridview.setVisibility(View.VISIBLE);
        noScrollgridviewTips.setVisibility(View.VISIBLE);
        noScrollgridviewTips.setText("(" + storeOrderDetailsBean.getOrderStatusName() + "状态中..无法进行操作！)");
        // Menu 1 hides the grid and tip, menu 2 is the only one that enables the grid for picking
        // pictures, menus 3 and 4 keep the read-only grid, and -1 hides the action bar.
        switch (storeOrderDetailsBean.getOprtMenu()) {
            case 1:
                optionsBtnDes = "抢 单";
                noScrollgridviewTips.setVisibility(View.GONE);
                noScrollgridview.setVisibility(View.GONE);
                break;
            case 2:
                optionsBtnDes = "提交审核";
                noScrollgridview.setEnabled(true);
                noScrollgridviewTips.setText("(请上传需要审核的商品图片！)");
                break;
            case 3:
                optionsBtnDes = "发 货";
                break;
            case 4:
                optionsBtnDes = "确认送达";
                break;
            case -1:
                optionsBtnDes = "";
                optionsBtn.setVisibility(View.GONE);
                break;
        }

        optionsBtn.setText(optionsBtnDes);
        // The transparent selector removes the tap highlight from the tiles.
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter's Handler binds to the looper of the thread running fillView, where the
        // loader's refreshes then run. update at once starts a loader for any paths already
        // waiting in Bimp.drr.
        adapter = new GridAdapter(StoreDetailsActivity.this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                LogUtils.d("cc", "onItemClick arg2 = " + arg2 + ", bmp count = " + Bimp.bmp.size());
                // The last position equals Bimp.bmp.size() and is the add tile. With three
                // pictures, positions 0 to 2 open PhotoActivity and position 3 opens the source
                // dialog.
                if (arg2 == Bimp.bmp.size()) {//点击添加图片按钮
                    new PersonHeadUploadDialog(StoreDetailsActivity.this,
                            new PersonHeadUploadDialog.OnHeadClickListener() {
                                @Override
                                public void onPhotoClick() {
                                    // Started without a result, so the grid is shown and reloaded
                                    // in onRestart when this page comes back.
                                    Intent intent = new Intent(StoreDetailsActivity.this, InteractionPicActivity.class);
                                    startActivity(intent);
                                    noScrollgridview.setVisibility(View.GONE);
                                }

                                @Override
                                public void onCameraClick() {
                                    // The shot comes back as request code 1002. onRestart shows
                                    // the grid again on return.
                                    uploadHeadForCamera();
                                    noScrollgridview.setVisibility(View.GONE);
                                }
                            }).show();
                } else {//查看
                    Intent intent = new Intent(StoreDetailsActivity.this, PhotoActivity.class);
                    // PhotoActivity gets the tapped index under "ID". Request code 888 shows the
                    // grid again and reloads it.
                    intent.putExtra("ID", arg2);
                    startActivityForResult(intent, 888);
                    noScrollgridview.setVisibility(View.GONE);
                }
            }
        });

        // The order's pictures are loaded on a new thread. Any exception ends the whole loop, so
        // the pictures after it are not added.
        if (storeOrderDetailsBean.getPics() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (int i = 0; i < storeOrderDetailsBean.getPics().size(); i++) {
                            bitmap = BitmapUtil.getBitmap(storeOrderDetailsBean.getPics().get(i).getPicPath());
                            // A picture that cannot be loaded is skipped and adds no path.
                            if (bitmap == null) {
                                continue;
                            }

                            //压缩图片
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 500, 500, true);
                            // The name is the text between the last slash and the last dot. For
                            // ".../ab12.jpg" the copy is saved as "ab12", and
                            // "/sdcard/why_flowers/ab12.png" is queued in Bimp.drr. update then
                            // starts a loader that decodes the paths not yet in Bimp.bmp.
                            String picName = storeOrderDetailsBean.getPics().get(i).getPicPath().substring(storeOrderDetailsBean.getPics().get(i)
                                    .getPicPath().lastIndexOf("/") + 1, storeOrderDetailsBean.getPics().get(i).getPicPath().lastIndexOf("."));
                            //保存图片
                            FileUtils.saveBitmap(thumbBmp, picName);

                            Bimp.drr.add("/sdcard/why_flowers/" + picName + ".png");

                            LogUtils.d("cc", "Bimp.drr = " + Bimp.drr.get(Bimp.drr.size() - 1));
                            adapter.update();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Shows one tile per decoded bitmap in Bimp.bmp plus a trailing add tile, and keeps no list of
     * its own. The Handler below refreshes the activity's adapter field when loader threads post
     * to it. HandlerLeak is suppressed for that anonymous Handler.
     */
    @SuppressLint("HandlerLeak")
    public class GridAdapter extends BaseAdapter {

        private boolean shape;

        /**
         * 选中的位置
         */
        private int selectedPosition = -1;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        public int getCount() {
            // One more than the decoded bitmaps, for the add tile; with nothing decoded the grid
            // shows only the add tile.
            return (Bimp.bmp.size() + 1);
        }

        public Object getItem(int arg0) {
            // Items carry no object or id; the click listener works from the position alone.
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public class ViewHolder {
            public ImageView image;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.image.setVisibility(View.VISIBLE);
            if (position == Bimp.bmp.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_addpic_unfocused));
                // With nine pictures the add tile sits at position 9 and its icon is hidden.
                // onActivityResult keeps camera shots to the same nine.
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // A path that failed to decode holds null here, which leaves the tile without an
                // image.
                holder.image.setImageBitmap(Bimp.bmp.get(position));
            }

            return convertView;
        }

        private LayoutInflater inflater; //视图容器

        /**
         * Message 1 from a loader makes the activity's adapter field redraw. After fillView builds
         * a new adapter, that field points to the newest one.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Bimp.max counts how many paths in Bimp.drr are already decoded into Bimp.bmp. The worker
         * decodes drr[max], drr[max+1] and so on, one per pass, and posts a refresh after each. It
         * stops once max equals drr.size(). Each pass holds the Bimp lock, so the workers that
         * repeated update() calls start decode one path at a time and never the same one twice.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) synchronized (Bimp.class) {
                        LogUtils.d("cc", "Bimp.drr = " + Bimp.drr.size() + "Bimp.max = " + Bimp.max);
                        // With nothing left to decode, a loader sends one refresh and ends.
                        if (Bimp.max == Bimp.drr.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        } else {
                            try {
                                String path = Bimp.drr.get(Bimp.max);
                                // Each path is decoded at up to 500 by 500 and saved through
                                // FileUtils.saveBitmap under its base name, so "/x/IMG_7.jpg" is
                                // saved as "IMG_7". onClick menu 2 later reads it back as
                                // FileUtils.SDPATH + "IMG_7.png".
                                Bitmap bm = ImageCompressUtil.compressBySize(path, 500, 500);

                                Bimp.bmp.add(bm);

                                String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                                LogUtils.d("cc", "newStr = " + newStr);
                                FileUtils.saveBitmap(bm, "" + newStr);
                                // max advances only after the add and the save, so bmp index i
                                // matches drr index i. If the save throws after the add, the catch
                                // sees bmp already one ahead and adds no null.
                                Bimp.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A path that cannot be decoded or saved keeps its tile (empty
                                // without a bitmap), so bmp stays in step with drr, and the next
                                // pass takes the next path.
                                if (Bimp.bmp.size() == Bimp.max) {
                                    Bimp.bmp.add(null);
                                }
                                Bimp.max += 1;
                            }
                        }
                    }
                }
            }).start();
        }
    }

    private void setListener() {
        // Only the back arrow and the action bar are wired here; grid taps get their listener in
        // fillView.
        backView.setOnClickListener(this);
        optionsBtn.setOnClickListener(this);
    }

    /**
     * Sends a GET to storeReceiveOrderApi followed by flag, a slash and the id, so flag 1 and id
     * "88" end the URL with "1/88". The reply returns as request code 1002, which toasts and opens
     * StoreActivity. The camera also uses 1002, but its result arrives through onActivityResult,
     * so the two never meet.
     */
    private void dealOrder(String currentId, int flag) {
        RequestParams params = new RequestParams(
                Constants.Url.storeReceiveOrderApi + flag + "/" + currentId);
        params.setHeader("Token", getToken());
        params.setAsJsonContent(true);

        getData(Request.Method.GET, 1002, Constants.Url.storeReceiveOrderApi + flag + "/" + currentId, null);
    }

    @Override
    protected void getDataSuccess(int code, JSONObject jsonObject) {
        int code1 = jsonObject.optInt("code");
        switch (code) {
            case 1001:
                if (101 == code1) {
                    Gson gson = new Gson();
                    // Gson maps the JSON text of the "data" member onto the bean.
                    storeOrderDetailsBean = gson.fromJson(jsonObject.opt("data").toString(), StoreOrderDetailsBean.class);
                    if (storeOrderDetailsBean != null) {
                        LogUtils.d("cc", "storeOrderDetailsBean = " + storeOrderDetailsBean);
                        fillView();
                    }
                } else {
                    ToastUtils.myToast(this, jsonObject.optString("message"));
                }

                break;
            case 1002:

                try {
                    ToastUtils.myToast(this, jsonObject.optString("message"));

                    Intent intent = new Intent(StoreDetailsActivity.this, StoreActivity.class);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 1003:
                if (101 == code1) {
                    turnInteractionPage();
                } else {
                    optionsBtn.setEnabled(true);
                }
                // The server message is toasted whether or not the action was accepted.
                ToastUtils.myToast(this, jsonObject.optString("message"));
                break;
        }
        super.getDataSuccess(code, jsonObject);
    }

    @Override
    public void getDataFail(int code, VolleyError ex){
        LogUtils.d("cc", "getDataFail ex = " + ex);
        optionsBtn.setEnabled(true);
        super.getDataFail(code, ex);
    }

    /**
     * Posts {"orderNo": orderNo} under request code 1001. With a null orderNo, JSONObject.put
     * drops the key and the body is {}.
     */
    private void initDetailsData(String orderNo) {
        LogUtils.d("cc", "initDetailsData orderNo = " + orderNo);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderNo", orderNo);
            getData(Request.Method.POST, 1001, Constants.Url.storeOrderDetails, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Prepares the file the camera app writes into and opens the camera under request code 1002.
     */
    private void uploadHeadForCamera() {
        // 拍照图片路径
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoPicName = PhotoBitmapUtils.getPhotoFileName(StoreDetailsActivity.this);
        File file = new File(photoPicName);
        // The file is created first so the camera has an existing target; a failure here is only
        // logged.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(StoreDetailsActivity.this, "com.soldalix.flowershop.activity.fileProvider", file);
        } else {
            cameraUri = Uri.fromFile(file);
        }

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        cameraIntent.putExtra("return-data", true);
        startActivityForResult(cameraIntent, 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.d("cc", "requestCode = " + requestCode);

        switch (requestCode) {
            case 1002://商户选择的审核图片
                // The photo is only kept while fewer than 9 pictures are
                // held, and the path is added after the rotation-corrected file replaces the raw
                // capture.
                if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
                    //矫正到正确方向上
                    String filepath = PhotoBitmapUtils.amendRotatePhoto(photoPicName, StoreDetailsActivity.this);
                    Bimp.drr.add(filepath);
                    adapter.update();
                }
                break;
            // Back from the product page that an item row opened; the views are null-checked
            // before being shown again.
            case 555:
                LogUtils.d("cc", "555 orderDetailsList = " + orderDetailsList + ", noScrollgridview = " + noScrollgridview);
                if (orderDetailsList != null) {
                    orderDetailsList.setVisibility(View.VISIBLE);
                }
                if (noScrollgridview != null) {
                    noScrollgridview.setVisibility(View.VISIBLE);
                }
                break;
            // Back from PhotoActivity; update starts a loader for any paths not yet decoded.
            case 888:
                if (noScrollgridview != null) {
                    noScrollgridview.setVisibility(View.VISIBLE);
                }
                adapter.update();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the bitmap as a PNG named picName into /sdcard/why_flowers, truncating any file of
     * that name. With a null bitmap the stream is still opened and closed, which leaves an empty
     * file. Quality 100 has no effect because PNG is lossless, and an IOException is only logged.
     */
    public void saveBitmapFile(Bitmap bitmap, String picName) {
        File file = new File("/sdcard/why_flowers/", picName);//将要保存图片的路径
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            }
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in fillView and null until the first detail reply.
     */
    private GridAdapter adapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                turnInteractionPage();
                break;
            case R.id.optionsBtn:
                // The bar does nothing until the order's detail has arrived.
                if (storeOrderDetailsBean == null) {
                    break;
                }
                // Disabled to block a double submit. It is enabled again on an empty picture list,
                // a failed upload preparation, a non-101 reply or a network error.
                optionsBtn.setEnabled(false);
                // The action follows the same menu fillView used for the label. Menu 1 grabs the
                // order, 2 uploads the pictures, and 3 and 4 post a status. Every reply except the
                // upload comes back as request 1003; the upload has its own listeners.
                switch (storeOrderDetailsBean.getOprtMenu()) {
                    case 1:
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("orderNo", orderNo);
                            getData(Request.Method.POST, 1003, Constants.Url.storeGetOrder, jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            List<String> list = new ArrayList<>();
                            // Each queued path maps to the saved PNG of the same base name, so
                            // "/storage/DCIM/IMG_7.jpg" becomes FileUtils.SDPATH + "IMG_7.png".
                            for (int i = 0; i < Bimp.drr.size(); i++) {
                                String str = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1, Bimp.drr.get(i).lastIndexOf("."));
                                list.add(FileUtils.SDPATH + str + ".png");
                            }

                            if (list.size() == 0) {
                                optionsBtn.setEnabled(true);
                                ToastUtils.myToast(StoreDetailsActivity.this, "请上传需要审核的商品图片！");
                                break;
                            }

                            //优质图片上传,修改状态

                            List<Part> partList = new ArrayList<>();
                            // The form holds the order number first, then one file part per
                            // picture, named image0, image1 and so on in grid order.
                            partList.add(new StringPart("orderNo", orderNo, "utf-8"));
                            for (int i = 0; i < list.size(); i++) {
                                String picName = list.get(i).substring(list.get(i).lastIndexOf("/") + 1);
                                /**
                                 * 开始 压缩应展示图片并保存
                                 */
                                Bitmap bitmap = ImageCompressUtil.compressBySize(list.get(i), 500, 500);
                                //保存图片
                                saveBitmapFile(bitmap, picName);
                                /**
                                 * 结束 压缩应展示图片并保存
                                 */
                                File file = new File("/sdcard/why_flowers/" + picName);
                                if (!file.exists()) {
                                    file.createNewFile();
                                }
                                partList.add(new FilePart("image" + i, file));
                            }
                            LogUtils.d("cc", "partList = " + partList);


                            // The listeners below mirror request 1003: a 101 code leaves the page,
                            // while any other code or a network error re-enables the action bar.
                            String url = Constants.Url.storeOrderUploadImgs;
                            MultipartRequest profileUpdateRequest = new MultipartRequest(url, partList.toArray(new Part[partList.size()]), new Response
                                    .Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        LogUtils.d("cc", "jsonObject = " + jsonObject);
                                        int code = jsonObject.optInt("code");
                                        if (101 == code) {
                                            turnInteractionPage();
                                        } else {
                                            optionsBtn.setEnabled(true);
                                        }

                                        ToastUtils.myToast(StoreDetailsActivity.this, jsonObject.optString("message"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    LogUtils.d("cc", "error = " + error);
                                    optionsBtn.setEnabled(true);
                                }
                            }) {
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<>();
                                    if (!TextUtils.isEmpty(getToken())) {
                                        headers.put("token", getToken());
                                    }
                                    headers.put("os", "1");
                                    return headers;
                                }
                            };
                            MyApplication.getHttpQueues().add(profileUpdateRequest);
                        } catch (Exception e) {
                            e.printStackTrace();
                            optionsBtn.setEnabled(true);
                        }

                        break;
                    case 3:
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("orderNo", orderNo);
                            // Menu 3 (label 发 货) posts status 7 and menu 4 (label 确认送达) posts
                            // status 8, both under request code 1003.
                            jsonObject.put("status", 7);
                            LogUtils.d("cc", "jsonObject = " + jsonObject);
                            getData(Request.Method.POST, 1003, Constants.Url.storeOrderUpdateStatus, jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("orderNo", orderNo);
                            jsonObject.put("status", 8);
                            getData(Request.Method.POST, 1003, Constants.Url.storeOrderUpdateStatus, jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            turnInteractionPage();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onRestart() {
        LogUtils.d("cc", "onRestart");
        if (noScrollgridview != null) {
            noScrollgridview.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.update();
        }
        super.onRestart();
    }

    /**
     * Bimp is static and shared with other screens. It (under the loaders' lock) and the picture
     * folder are cleared on every exit so the next order starts with an empty grid, and
     * onBackPressed then finishes this page.
     */
    private void turnInteractionPage() {
        // MainActivity is opened with flag 8 before the cleanup and finish.
        Intent i = new Intent(StoreDetailsActivity.this, MainActivity.class);
        i.putExtra("flag", 8);
        startActivity(i);
        // A loader running at this moment either finishes its pass first or then finds max 0 equal
        // to an empty drr, sends one refresh and stops.
        synchronized (Bimp.class) {
            Bimp.bmp.clear();
            Bimp.drr.clear();
            Bimp.max = 0;
        }
        FileUtils.deleteDir(FileUtils.SDPATH);
        onBackPressed();
    }

    /**
     * Sizes a grid to its content, assuming 4 columns. It measures the first view of each row and
     * sums their heights, so 10 items measure positions 0, 4 and 8 and give three rows. The layout
     * params must be MarginLayoutParams or the cast throws, and all four margins are set to 10
     * pixels.
     */
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int col = 4;
        int totalHeight = 0;
        // 0代表第一项，每行第一个
        for (int i = 0; i < listAdapter.getCount(); i += col) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row's first view reports its natural
            // height.
            listItem.measure(0, 0);// 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);

    }
}
