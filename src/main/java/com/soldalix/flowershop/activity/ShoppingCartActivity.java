/*
 * Shows the cart as two checkable lists, with category "1" items in the flower list and category
 * "2" items in the tree list, totals the checked rows and turns a checked set into an order. Each
 * resume binds the views and requests the cart again. Responses come back through getDataSuccess,
 * keyed by the message code given to getData, and are routed to list building, reload after
 * delete, count refresh or inventory handling. The checked-id lists are shared with the two
 * adapters and read back from them before every total. Ordering runs checkOrderIsValid, then an
 * inventory request, then dealCheckInventory, which opens a confirm screen chosen by getType().
 */
package com.soldalix.flowershop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.soldalix.flowershop.R;
import com.soldalix.flowershop.adapter.InventoryListAdapter;
import com.soldalix.flowershop.adapter.ListViewAdapter;
import com.soldalix.flowershop.common.GoodsMap;
import com.soldalix.flowershop.config.Constants;
import com.soldalix.flowershop.util.JsonUtils;
import com.soldalix.flowershop.util.LogUtils;
import com.soldalix.flowershop.util.NetWorkUtils;
import com.soldalix.flowershop.util.ToastUtils;
import com.soldalix.flowershop.view.MyListview;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ShoppingCartActivity extends BaseActivity {
    private MyListview flowListView, treeListView;
    private LinearLayout flowEmptyView, treeEmptyView, bottomBtnView, emptyCartTipsView;
    private CheckBox flowerAllChecked, treeAllChecked;
    private Button deleBtn, confirmBtn;
    private TextView totalPriceView;
    /**
     * Cart rows for category "1", each a map read here for "id", "price" and "quantity" (plus the
     * order fields in getGoodsMap). It is replaced by the adapter's list whenever that adapter's
     * totalPrice callback fires.
     */
    private List<Map<String, Object>> flowListItems;
    private List<Map<String, Object>> treeListItems;
    private List<Map<String, Object>> inventoryItems;
    private List<GoodsMap> goodsCheckedList;
    private ListViewAdapter flowlistAdapter, treelistAdapter;
    private InventoryListAdapter inventoryListAdapter;
    /**
     * Ids of checked rows, one list per category. They start as fresh lists in initData, are
     * filled by the check-all boxes and are replaced by the adapters' lists in getTotalPrice, so
     * after any total they are the adapters' own lists.
     */
    private List<String> hasCheckedflowerList, hasCheckedtreeList;
    /**
     * Holds only the most recently built dialog, since every dialog method overwrites it;
     * onDestroy dismisses whatever it holds.
     */
    private AlertDialog dialog = null;
    private ListView inventoryListView;
    /**
     * Scratch sum, reset to zero at the start of every getTotalPrice call.
     */
    private Double totalPriceDigital = 0.0;
    private int i = 60;
    /**
     * Cart kind taken from the launching intent; the code compares getType() with "1", "2" and "3"
     * to pick the title, the minimum-amount rule and the confirm screen.
     */
    private String type = "1";
    /**
     * When non-empty it is appended to the cart URL, and for type "3" it is passed on to the
     * confirm screen.
     */
    private String bookingPlanId = "";
    /**
     * Category ("1" or "2") of the last count update or inventory check. It is read when that
     * request's response arrives, to pick which adapter to refresh or which list to order from.
     */
    private String curModifyBigCategory;
    private ImageButton backBtnView;
    private TextView shoppingCartTipsView;
    private String bookingPlanTitle;

    /**
     * Reads the three extras and writes type and bookingPlanId to preferences before any view is
     * bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shopping_cart);
        Intent flagIntent = getIntent();
        type = flagIntent.getStringExtra("type");
        bookingPlanId = flagIntent.getStringExtra("bookingPlanId");
        bookingPlanTitle  = flagIntent.getStringExtra("bookingPlanTitle");
        saveType();
        saveBookingPlanId();
    }

    /**
     * Runs on every return to the screen, so the cart is rebound and fetched afresh each time.
     * With no network nothing is rebound or fetched and only the toast appears.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean mNetworkConnected = NetWorkUtils.isNetworkConnected(this);
        if(!mNetworkConnected) {
            ToastUtils.myToast(this, "网络开小差咯，请重试！");
        } else {
            initLayout();
            initData();
        }
    }

    /**
     * Requests the cart for getType(), adding "/" and the plan id when one is set; for example,
     * type "3" and id "8" give shoppingCartApi + "3/8". Selections are set to new empty lists
     * right after the request is issued, so earlier checks are dropped on every reload.
     */
    private void initData() {
        LogUtils.d("cartdebug", "catType" + getType());
        if(!TextUtils.isEmpty(bookingPlanId)) {
            getData(Request.Method.GET, Constants.HandlerMsg.shoppingcartMsg, Constants.Url.shoppingCartApi + getType() + "/" + bookingPlanId, null);
        } else {
            getData(Request.Method.GET, Constants.HandlerMsg.shoppingcartMsg, Constants.Url.shoppingCartApi + getType(), null);
        }
        hasCheckedflowerList = new ArrayList<String>();
        hasCheckedtreeList = new ArrayList<String>();
    }

    /**
     * Dispatches each successful response by the code that was given to getData. A delete success
     * reloads the whole cart instead of editing the lists locally, and the base class still runs
     * after the local handling.
     */
    @Override
    protected void getDataSuccess(int code, JSONObject jsonObject) {
        switch (code){
            case Constants.HandlerMsg.shoppingcartMsg:
                initGoodsList(jsonObject);
                break;
            case Constants.HandlerMsg.shoppingcartDeleMsg:
                initData();
                break;
            case Constants.HandlerMsg.updateGoodsCountMsg:
                // updateGoodsCount set curModifyBigCategory just before sending, so the refreshed
                // data goes to the adapter of the category that was edited.
                if(curModifyBigCategory.equals("1")){
                    flowlistAdapter.refreshGoodsList(jsonObject, curModifyBigCategory);
                }else {
                    treelistAdapter.refreshGoodsList(jsonObject, curModifyBigCategory);
                }
                break;
            case Constants.HandlerMsg.shoppingCartCheckInventoryMsg:
                dealCheckInventory(jsonObject);
                break;
            default:
                break;
        }
        super.getDataSuccess(code, jsonObject);
    }

    /**
     * Rebuilds both adapters from a fresh cart response, starting with resetLayout so that views
     * hidden by an earlier empty response become visible again. Any exception is printed, which
     * leaves the lists only partly built.
     */
    private void initGoodsList(JSONObject goodsJsonObject){
        try{
            resetLayout();
            // Items for category "1" are taken from the response using the shared goods keys; an
            // empty result hides the list and its section view.
            flowListItems = JsonUtils.getJsonArrayToList(goodsJsonObject, "1", Constants.Key.goodskeys);
            if(flowListItems.size()<1){
                flowListView.setVisibility(View.GONE);
                flowEmptyView.setVisibility(View.GONE);
            }
            flowlistAdapter = new ListViewAdapter(ShoppingCartActivity.this, flowListItems, new ListViewAdapter.Callbacks(){
                @Override
                public void totalPrice(List<Map<String, Object>> listItems) {
                    LogUtils.d("cc", "flowlistAdapter totalPrice listItems = " + listItems);
                    // The adapter reports its current list, which replaces the activity's copy
                    // before the total is recomputed from it.
                    flowListItems = listItems;
                    totalPriceView.setText(getTotalPrice());
                }

                @Override
                public void modifyCount(String curCount, String curId, int minQuantity) {
                    LogUtils.d("cc", "modifyCount curCount = " + curCount + ", curId = " + curId);
                    // The "1" tag travels through the dialog to updateGoodsCount, so the response
                    // refreshes this adapter.
                    showDialogModifyCount(curCount, curId, "1", minQuantity);
                }
            });
            flowListView.setAdapter(flowlistAdapter);
            treeListItems = JsonUtils.getJsonArrayToList(goodsJsonObject, "2", Constants.Key.goodskeys);
            if(treeListItems.size()<1){
                treeListView.setVisibility(View.GONE);
                treeEmptyView.setVisibility(View.GONE);
            }
            // The empty-cart tip is shown and the bottom button bar hidden only when both
            // categories are empty.
            if(flowListItems.size()<1 && treeListItems.size()<1) {
                emptyCartTipsView.setVisibility(View.VISIBLE);
                bottomBtnView.setVisibility(View.GONE);
            }
            treelistAdapter = new ListViewAdapter(ShoppingCartActivity.this, treeListItems, new ListViewAdapter.Callbacks(){
                @Override
                public void totalPrice(List<Map<String, Object>> listItems) {
                    LogUtils.d("cc", "treelistAdapter totalPrice listItems = " + listItems);
                    treeListItems = listItems;
                    totalPriceView.setText(getTotalPrice());
                }

                @Override
                public void modifyCount(String curCount, String curId, int minQuantity) {
                    LogUtils.d("cc", "modifyCount curCount = " + curCount + ", curId = " + curId);
                    // The "2" tag routes the count response to the tree adapter.
                    showDialogModifyCount(curCount, curId, "2", minQuantity);
                }

            });
            treeListView.setAdapter(treelistAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts every view back to the non-empty-cart state and sets the total text to "0"; the null
     * checks let it run even if a view is not bound.
     */
    private void resetLayout() {
        if(null != flowListView) {
            flowListView.setVisibility(View.VISIBLE);
        }
        if(null != totalPriceView) {
            totalPriceView.setText("0");
        }
        if(null != treeListView) {
            treeListView.setVisibility(View.VISIBLE);
        }
        if (null != flowEmptyView) {
            flowEmptyView.setVisibility(View.VISIBLE);
        }
        if (null != treeEmptyView) {
            treeEmptyView.setVisibility(View.VISIBLE);
        }
        if(null != emptyCartTipsView) {
            emptyCartTipsView.setVisibility(View.GONE);
        }
        if(null != bottomBtnView) {
            bottomBtnView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds views and listeners. Because onResume calls this on every resume, the listeners are
     * set again each time and the check-all boxes start unchecked.
     */
    private void initLayout() {
        flowListView = (MyListview)findViewById(R.id.flowerListView);
        flowEmptyView = (LinearLayout)findViewById(R.id.flower_empty);
        treeListView = (MyListview)findViewById(R.id.treeListView);
        treeEmptyView = (LinearLayout)findViewById(R.id.tree_empty);
        deleBtn = (Button)findViewById(R.id.dele_btn);
        confirmBtn = (Button)findViewById(R.id.confirm_btn);
        flowerAllChecked = (CheckBox)findViewById(R.id.flower_checkall);
        treeAllChecked = (CheckBox)findViewById(R.id.tree_checkall);
        totalPriceView = (TextView)findViewById(R.id.totalPrice);
        emptyCartTipsView = (LinearLayout)findViewById(R.id.empty_cart_tips);
        bottomBtnView = (LinearLayout)findViewById(R.id.linear_bottom);
        shoppingCartTipsView = (TextView)findViewById(R.id.shopping_cart_tips);
        if(getType().equals("2")) {
            shoppingCartTipsView.setText("预定购物车");
        } else if(getType().equals("3")) {
            shoppingCartTipsView.setText(bookingPlanTitle);
        }else {
            shoppingCartTipsView.setText("购物车");
        }
        backBtnView = (ImageButton)findViewById(R.id.back);
        backBtnView.setVisibility(View.VISIBLE);
        backBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("cc","deleBtn is click!!!");
                showDialogDeleTips();
            }
        });

        // The button is enabled here and disabled on click. The branches of checkOrderIsValid and
        // dealCheckInventory that end an attempt turn it back on, as does getDataFail for the
        // inventory code, which blocks a second order while one is in flight.
        confirmBtn.setEnabled(true);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("cc","confirmBtn is click!!!");
                confirmBtn.setEnabled(false);
                checkOrderIsValid();
            }
        });
        // The boxes are unchecked before the listeners are attached, so this reset does not fire
        // them.
        flowerAllChecked.setChecked(false);
        treeAllChecked.setChecked(false);
        flowerAllChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.d("cc", "flowerAllChecked isChecked = " + isChecked);
                // Nothing can be selected until the cart has loaded.
                if (null == flowlistAdapter || null == treelistAdapter) {
                    // Unchecking here calls this listener again with false, which returns at the
                    // same guard.
                    buttonView.setChecked(false);
                    return;
                }
                // Checking adds every flower id and unchecking leaves the list empty, so the box
                // selects all or none; for example, three rows give three ids, or none after
                // unchecking.
                if(null != hasCheckedflowerList) {
                    hasCheckedflowerList.clear();
                }
                if(isChecked){
                    flowerAllChecked.setTextColor(getResources().getColor(R.color.colorWhite));
                    for(int i = 0; i < flowListItems.size(); i++){
                        hasCheckedflowerList.add(flowListItems.get(i).get("id").toString());
                    }
                }else {
                    flowerAllChecked.setTextColor(getResources().getColor(R.color.orderChoose));
                }
                // Hands the list to the adapter so the rows redraw as checked, then totals;
                // getTotalPrice reads the list back from the adapter.
                flowlistAdapter.setHasCheckedflowerList(hasCheckedflowerList);
                flowlistAdapter.notifyDataSetChanged();
                totalPriceView.setText(getTotalPrice());
            }
        });
        treeAllChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.d("cc", "treeAllChecked isChecked = " + isChecked);
                // Both adapters must exist, because getTotalPrice reads the checked lists from
                // both.
                if (null == flowlistAdapter || null == treelistAdapter) {
                    buttonView.setChecked(false);
                    return;
                }
                if(null != hasCheckedtreeList) {
                    hasCheckedtreeList.clear();
                }
                if(isChecked){
                    treeAllChecked.setTextColor(getResources().getColor(R.color.colorWhite));
                    for(int i = 0; i < treeListItems.size(); i++){
                        hasCheckedtreeList.add(treeListItems.get(i).get("id").toString());
                    }
                }else {
                    treeAllChecked.setTextColor(getResources().getColor(R.color.orderChoose));
                }
                treelistAdapter.setHasCheckedtreeList(hasCheckedtreeList);
                treelistAdapter.notifyDataSetChanged();
                totalPriceView.setText(getTotalPrice());
            }
        });
    }

    /**
     * Remembers the category for the response, then sends the new count as GET path segments; for
     * example, id "15" and count "10" give shoppingCartUpdateCountApi + "15/10".
     */
    private void updateGoodsCount(String curId, String count, String bigCategory){
        LogUtils.d("cc", "curId = " + curId + ", count = " + count);
        curModifyBigCategory = bigCategory;
        getData(Request.Method.GET, Constants.HandlerMsg.updateGoodsCountMsg, Constants.Url.shoppingCartUpdateCountApi + curId +"/" + count, null);
    }

    /**
     * Lists the goods returned by a failed inventory check. goodsList is the response's "data"
     * text, turned into rows with the same goods keys as the cart.
     */
    private void showDialogInventoryTips(String goodsList){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_inventory_tips, null);
        dialog = builder.create();
        dialog.setView(view);
        inventoryListView = (ListView)view.findViewById(R.id.inventory_list);
        inventoryItems = JsonUtils.getJsonObjectToList(goodsList, Constants.Key.goodskeys);
        inventoryListAdapter = new InventoryListAdapter(ShoppingCartActivity.this, inventoryItems);
        inventoryListView.setAdapter(inventoryListAdapter);
        Button closeBtn = (Button)view.findViewById(R.id.inventory_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Dismisses the last dialog before the window goes away, since a dialog still showing when its
     * activity is destroyed leaks its window.
     */
    @Override
    protected void onDestroy() {
        if(null != dialog) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Edits one row's count. The entered value is raised to a multiple of minQuantity before
     * updateGoodsCount sends it, and empty input closes the dialog with no request.
     */
    private void showDialogModifyCount(final String curCount, final String curId, final String bigCategory, final int minQuantity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this);
        dialog = builder.create();
        View view = LayoutInflater.from(ShoppingCartActivity.this).inflate(R.layout.dialog_goods_modify_tips, null);
        dialog.setView(view);
        final EditText goodsCount = (EditText) view.findViewById(R.id.alert_dialog_goods_count);
        goodsCount.setText(curCount);
        Button canceBtn = (Button) view.findViewById(R.id.modify_btn_cance);
        Button confirmBtn = (Button) view.findViewById(R.id.modify_btn_confirm);
        canceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (TextUtils.isEmpty(goodsCount.getText())) {
                    return;
                }
                // round the entered count up to a multiple of the minimum quantity
                int remainder = (Integer.valueOf(goodsCount.getText().toString()))%minQuantity;
                // With minQuantity 5, entering 7 leaves remainder 2 and multiple 1, so "10" is
                // sent. Entering 10 leaves remainder 0 and the text is sent as typed.
                if (remainder != 0) {
                    int multiple = (Integer.valueOf(goodsCount.getText().toString())) / minQuantity;
                    updateGoodsCount(curId, "" + (multiple + 1) * minQuantity, bigCategory);
                }else {
                    updateGoodsCount(curId, goodsCount.getText().toString(), bigCategory);
                }
            }
        });
        dialog.show();
    }

    /**
     * The confirm dialog opens only when either category has at least one checked id. Its right
     * button deletes the checked goods and its left button just closes it.
     */
    private void showDialogDeleTips() {
        if (null != hasCheckedtreeList && hasCheckedtreeList.size()>0 || null != hasCheckedflowerList && hasCheckedflowerList.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_goods_delete_tips, null);
            dialog = builder.create();
            dialog.setView(view);
            Button leftBtn = (Button) view.findViewById(R.id.alert_dialog_ok_cancel_left_btn);
            Button rightBtn = (Button) view.findViewById(R.id.alert_dialog_ok_cancel_right_btn);
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    deleSelectedGoodsList();
                }
            });
            dialog.show();
        }else{
            ToastUtils.myToast(this, "您还没有选中商品");
        }
    }

    /**
     * Joins the flower ids and then the tree ids, each trimmed and followed by ";", into one
     * string posted as "ids"; for example, flower "3", "7" and tree "12" give "3;7;12;". Success
     * triggers a full reload through getDataSuccess.
     */
    private void deleSelectedGoodsList(){
        String ids = "";
        JSONObject jsonObject ;
        for(int i = 0; i < hasCheckedflowerList.size(); i++){
            ids += hasCheckedflowerList.get(i).toString().trim() + ";";
        }
        for(int i = 0; i < hasCheckedtreeList.size(); i++){
            ids += hasCheckedtreeList.get(i).toString().trim() + ";";
        }
        LogUtils.d("cc", "deleSelectedGoodsList ids = " + ids);
        try {
            jsonObject = new JSONObject();
            jsonObject.put("ids", ids);
            getData(Request.Method.POST, Constants.HandlerMsg.shoppingcartDeleMsg, Constants.Url.shoppingCartDeleApi, jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * First reads both checked lists back from the adapters, then adds price times quantity for
     * each row whose trimmed id matches a checked id. For example, a checked row with price "12.5"
     * and quantity "4" adds 50, giving "50.00". A checked id listed twice adds its row twice.
     */
    private String getTotalPrice(){
        totalPriceDigital = 0.0;
        hasCheckedflowerList = flowlistAdapter.getHasCheckedflowerList();
        hasCheckedtreeList = treelistAdapter.getHasCheckedtreeList();
        for(int i = 0; i < flowListItems.size(); i++){
            for(int j = 0; j < hasCheckedflowerList.size(); j++){
                if(hasCheckedflowerList.get(j).toString().trim().equals(flowListItems.get(i).get("id").toString().trim())){
                    totalPriceDigital = totalPriceDigital + Double.parseDouble(flowListItems.get(i).get("price").toString().trim()) * Double.parseDouble(flowListItems.get(i).get("quantity").toString().trim());
                }
            }
        }
        for(int i = 0; i < treeListItems.size(); i++){
            for(int j = 0; j < hasCheckedtreeList.size(); j++){
                if(hasCheckedtreeList.get(j).toString().trim().equals(treeListItems.get(i).get("id").toString().trim())){
                    totalPriceDigital = totalPriceDigital + Double.parseDouble(treeListItems.get(i).get("price").toString().trim()) * Double.parseDouble(treeListItems.get(i).get("quantity").toString().trim());
                }
            }
        }
        // Locale.US fixes "." as the decimal mark with no grouping, so 1234.5 becomes "1234.50"
        // and checkOrderIsValid can parse the shown text back with Double.parseDouble.
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        return  ""+df.format(totalPriceDigital);
    }

    /**
     * Checks the selection against the shown total text before asking the server about stock.
     * Mixed categories are refused first. Types "2" and "3" are then compared with getFlwlowest,
     * and a tree order must still reach getGreenlowest after that. Only a selection that passes
     * records its category and starts the inventory check.
     */
    private void checkOrderIsValid(){
        if(null == hasCheckedflowerList || null == hasCheckedtreeList){
        } else if(hasCheckedflowerList.size() > 0 && hasCheckedtreeList.size() > 0){
            ToastUtils.myToast(this, "鲜花和绿植不允许一起下单");
            confirmBtn.setEnabled(true);
        } else if(hasCheckedtreeList.size() > 0) {
            // For example, with type "2", getFlwlowest "100" and total "80.00", 80 < 100 shows the
            // toast and turns the button back on. At "120.00" with getGreenlowest "150", the third
            // branch still refuses.
            if (null != totalPriceView && Double.parseDouble(totalPriceView.getText().toString().trim()) < Double.parseDouble(JsonUtils.getFlwlowest()) && TextUtils.equals(getType(), "2")) {
                ToastUtils.myToast(this, "预定不满" + JsonUtils.getFlwlowest() + "不许下单");
                confirmBtn.setEnabled(true);
            }else
            if (null != totalPriceView && Double.parseDouble(totalPriceView.getText().toString().trim()) < Double.parseDouble(JsonUtils.getFlwlowest()) && TextUtils.equals(getType(), "3")) {
                ToastUtils.myToast(this, bookingPlanTitle + "不满" + JsonUtils.getFlwlowest() + "不许下单");
                confirmBtn.setEnabled(true);
            } else if (null != totalPriceView && Double.parseDouble(totalPriceView.getText().toString().trim()) < Double.parseDouble(JsonUtils.getGreenlowest())) {
                ToastUtils.myToast(this, "绿植不满" + JsonUtils.getGreenlowest() + "不许下单");
                confirmBtn.setEnabled(true);
            } else {
                curModifyBigCategory = "2";
                checkInventory(hasCheckedtreeList);
            }
        }else if(hasCheckedflowerList.size() > 0 ){
            // For flowers every branch compares with getFlwlowest, so type "1" meets only the
            // third check, and types "2" and "3" cannot fail the third check after passing their
            // own.
            if (null != totalPriceView && Double.parseDouble(totalPriceView.getText().toString().trim()) < Double.parseDouble(JsonUtils.getFlwlowest()) && TextUtils.equals(getType(), "2")) {
                ToastUtils.myToast(this, "预定不满" + JsonUtils.getFlwlowest() + "不许下单");
                confirmBtn.setEnabled(true);
            } else
            if (null != totalPriceView && Double.parseDouble(totalPriceView.getText().toString().trim()) < Double.parseDouble(JsonUtils.getFlwlowest()) && TextUtils.equals(getType(), "3")) {
                ToastUtils.myToast(this, bookingPlanTitle + "不满" + JsonUtils.getFlwlowest() + "不许下单");
                confirmBtn.setEnabled(true);
            }else if(null != totalPriceView && Double.parseDouble(totalPriceView.getText().toString().trim())<Double.parseDouble(JsonUtils.getFlwlowest())){
                ToastUtils.myToast(this,"鲜花不满"+JsonUtils.getFlwlowest()+"不许下单");
                confirmBtn.setEnabled(true);
            }else {
                curModifyBigCategory = "1";
                checkInventory(hasCheckedflowerList);
            }
        }else{
            ToastUtils.myToast(this, "请选择商品");
            confirmBtn.setEnabled(true);
        }
    }

    /**
     * Other codes leave the button as it is and go straight to the base handler.
     */
    @Override
    public void getDataFail(int code, VolleyError ex) {
        // A failed inventory check enables the confirm button again.
        if (Constants.HandlerMsg.shoppingCartCheckInventoryMsg == code) {
            confirmBtn.setEnabled(true);
        }
        super.getDataFail(code, ex);
    }

    /**
     * Posts the checked ids of one category in the same "a;b;" form used for delete; the answer is
     * handled by dealCheckInventory.
     */
    private void checkInventory(List<String> goodsIdList) {
        String ids = "";
        JSONObject jsonObject ;
        for(int i = 0; i < goodsIdList.size(); i++){
            ids += goodsIdList.get(i).toString().trim() + ";";
        }
        try {
            jsonObject = new JSONObject();
            jsonObject.put("ids", ids);
            getData(Request.Method.POST, Constants.HandlerMsg.shoppingCartCheckInventoryMsg, Constants.Url.shoppingCartCheckInventoryApi, jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Acts on the inventory answer by its code and message, and turns the confirm button back on
     * in each of the three branches.
     */
    private void dealCheckInventory(JSONObject jsonObject){
        LogUtils.d("cc", "dealCheckInventory jsonObject = " + jsonObject);
        try {
            int code = jsonObject.optInt("code");
            String message = jsonObject.get("message").toString();
            // With 101 and the success message, the order list is built from the checked ids of
            // curModifyBigCategory and the confirm screen opens only if that list is non-empty. A
            // 401 shows the server's message, and any other code lists the "data" goods in a
            // dialog.
            if(101 == code && message.equals("成功")) {
                if (curModifyBigCategory.equals("1")) {
                    goodsCheckedList = getOrderGoodsList(hasCheckedflowerList, curModifyBigCategory);
                    if (goodsCheckedList.size() > 0) {
                        turnToConfirm(goodsCheckedList);
                    }
                } else {
                    goodsCheckedList = getOrderGoodsList(hasCheckedtreeList, curModifyBigCategory);
                    if (goodsCheckedList.size() > 0) {
                        turnToConfirm(goodsCheckedList);
                    }
                }
                confirmBtn.setEnabled(true);
            } else {
                if (401 == code) {
                    ToastUtils.myToast(this, message);
                    confirmBtn.setEnabled(true);
                } else {
                    showDialogInventoryTips(jsonObject.get("data").toString());
                    confirmBtn.setEnabled(true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Walks the cart rows in display order and adds a GoodsMap for each row whose trimmed id
     * equals a checked id, so the result follows cart order, not checking order. It also assigns
     * the field; a category other than "1" or "2" yields an empty list.
     */
    private List<GoodsMap> getOrderGoodsList(List<String> goodsIdList, String bigCategory){
        goodsCheckedList = new ArrayList<GoodsMap>();
        if(bigCategory.equals("1")){
            for(int i = 0; i < flowListItems.size(); i++){
                for(int j = 0; j < goodsIdList.size(); j++){
                    if(flowListItems.get(i).get("id").toString().trim().equals(goodsIdList.get(j))){
                        goodsCheckedList.add(getGoodsMap(flowListItems, i));
                    }
                }
            }
        }else if(bigCategory.equals("2")){
            for(int i = 0; i < treeListItems.size(); i++){
                for(int j = 0; j < goodsIdList.size(); j++){
                    if(treeListItems.get(i).get("id").toString().trim().equals(goodsIdList.get(j))){
                        goodsCheckedList.add(getGoodsMap(treeListItems, i));
                    }
                }
            }
        }
        return  goodsCheckedList;
    }

    /**
     * Stores the intent's type under "type" in the "TypeText" preferences.
     */
    private void saveType() {
        // commit writes synchronously before onCreate continues.
        SharedPreferences sp = getSharedPreferences("TypeText", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("type", type);
        editor.commit();
    }

    /**
     * Stores the intent's plan id under "bookingPlanId" in the "BookingPlanText" preferences.
     */
    private void saveBookingPlanId() {
        SharedPreferences sp = getSharedPreferences("BookingPlanText", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("bookingPlanId", bookingPlanId);
        editor.commit();
    }

    /**
     * Copies seven fields of one row as trimmed strings; every key must be present, since toString
     * on a missing value throws.
     */
    private GoodsMap getGoodsMap(List<Map<String, Object>> goodslist, int pos){
        GoodsMap goodsMap = new GoodsMap();
        goodsMap.setId(goodslist.get(pos).get("id").toString().trim());
        goodsMap.setFlwName(goodslist.get(pos).get("flwName").toString().trim());
        goodsMap.setFlwLevel(goodslist.get(pos).get("flwLevel").toString().trim());
        goodsMap.setPrice(goodslist.get(pos).get("price").toString().trim());
        goodsMap.setQuantity(goodslist.get(pos).get("quantity").toString().trim());
        goodsMap.setBigCategory(goodslist.get(pos).get("bigCategory").toString().trim());
        goodsMap.setImg(goodslist.get(pos).get("img").toString().trim());
        return  goodsMap;
    }

    /**
     * Type "1" opens CommonConfirmActivity. Types "2" and "3" open ReserveConfirmActivity, and "3"
     * also passes the plan id.
     */
    private void turnToConfirm(List<GoodsMap> goodsCheckedList){
        Intent intent = null;
        if(getType().equals("1")) {
            intent = new Intent(ShoppingCartActivity.this, CommonConfirmActivity.class);
        } else if(getType().equals("2")) {
            intent = new Intent(ShoppingCartActivity.this, ReserveConfirmActivity.class);
        } else if(getType().equals("3")) {
            intent = new Intent(ShoppingCartActivity.this, ReserveConfirmActivity.class);
            intent.putExtra("bookingPlanId", bookingPlanId);
        }
        // The cast holds because getOrderGoodsList always builds an ArrayList.
        intent.putExtra("goodsCheckedList", (Serializable) goodsCheckedList);
        startActivity(intent);
    }

}
