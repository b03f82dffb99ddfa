/*
 * Shows a shopping cart split into two sections, category "1" and category "2" goods, both filled
 * from one server response, and lets the user select, delete, change quantities and check out.
 * onActivityCreated sets up the layout and requests the cart only when a network connection
 * exists. Every response comes back through getDataSuccess, keyed by a message code, which builds
 * the lists, reloads after a delete, refreshes a count or handles an inventory check. Selection
 * lives in two checked-id lists that getTotalPrice pulls back from the adapters, and the total
 * text it writes is later parsed by checkOrderIsValid. curModifyBigCategory is shared state
 * telling the response handlers which category the last count change or inventory check was for.
 */
package com.soldalix.flowershop.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.soldalix.flowershop.activity.CommonConfirmActivity;
import com.soldalix.flowershop.activity.R;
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

/**
 * Relies on BaseFragment for getData, which sends the request, and for the getDataSuccess and
 * getDataFail callbacks, which this class overrides to route each result by its message code.
 */
public class ShoppingCartFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; initLayout finds every widget inside it, so it must
     * exist before initLayout runs.
     */
    private View view;

    private MyListview flowListView;
    private MyListview treeListView;
    private Button deleBtn, confirmBtn;
    private CheckBox flowerAllChecked, treeAllChecked;
    private ListViewAdapter flowlistAdapter, treelistAdapter;
    /**
     * Parsed cart rows for each section, each a map keyed by Constants.Key.goodskeys.
     * getTotalPrice and getOrderGoodsList read "id", "price" and "quantity" from them, and the
     * adapters' totalPrice callbacks replace them with the adapter's list.
     */
    private List<Map<String, Object>> flowListItems, treeListItems;
    /**
     * Ids of the selected rows per section. initData creates them empty, but getTotalPrice
     * reassigns both to whatever the adapters return, so after the first total they are the
     * adapters' lists.
     */
    private List<String> hasCheckedflowerList, hasCheckedtreeList;
    /**
     * Selected rows of one section as GoodsMap objects, rebuilt by getOrderGoodsList on each
     * successful inventory check.
     */
    private List<GoodsMap> goodsCheckedList;
    private TextView totalPriceView;
    private LinearLayout flowEmptyView;
    private LinearLayout treeEmptyView;
    private LinearLayout emptyCartTipsView, bottomBtnView;
    private ImageButton backBtnView;

    private ListView inventoryListView;
    /**
     * Holds whichever of the inventory, quantity or delete dialogs was created last; each dialog's
     * buttons dismiss through this field.
     */
    private AlertDialog dialog = null;
    private InventoryListAdapter inventoryListAdapter;
    private List<Map<String, Object>> inventoryItems;
    /**
     * Running sum for getTotalPrice, reset to 0.0 at the start of every call.
     */
    private Double totalPriceDigital = 0.0;
    /**
     * "1" or "2"; updateGoodsCount and checkOrderIsValid set it, and the update-count and
     * inventory responses read it to pick the section.
     */
    private String curModifyBigCategory;
    private int i = 60;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.d("cc", "onActivityCreated");
        // Without a connection only a toast is shown: no widgets are looked up, no listeners are
        // set and the checked lists stay null.
        boolean mNetworkConnected = NetWorkUtils.isNetworkConnected(getActivity());
        if (!mNetworkConnected) {
            ToastUtils.myToast(getActivity(), "网络开小差咯，请重试！");
        } else {
            // initLayout runs before initData so the widget fields are found before the cart
            // response reaches initGoodsList.
            saveType();
            initLayout();
            initData();
        }
    }

    private void initData() {
        // Requests the cart; the reply comes back to getDataSuccess under shoppingcartMsg. The
        // checked lists are then recreated empty, so a reload after a delete starts with nothing
        // selected.
        getData(Request.Method.GET, Constants.HandlerMsg.shoppingcartMsg, Constants.Url.shoppingCartApi + "1", null);
        hasCheckedflowerList = new ArrayList<String>();
        hasCheckedtreeList = new ArrayList<String>();
    }

    @Override
    protected void getDataSuccess(int code, JSONObject jsonObject) {
        switch (code) {
            case Constants.HandlerMsg.shoppingcartMsg:      //请求购物车商品列表
                initGoodsList(jsonObject);
                break;

            case Constants.HandlerMsg.shoppingcartDeleMsg:      //刷新页面
                initData();

                break;

            case Constants.HandlerMsg.updateGoodsCountMsg:      //更新数量并刷新页面
                // "1" sends the server's reply to the first section's adapter; any other value
                // goes to the second section's adapter.
                if (curModifyBigCategory.equals("1")) {
                    flowlistAdapter.refreshGoodsList(jsonObject, curModifyBigCategory);
                } else {
                    treelistAdapter.refreshGoodsList(jsonObject, curModifyBigCategory);
                }
                break;

            case Constants.HandlerMsg.shoppingCartCheckInventoryMsg:     //检测库存
                dealCheckInventory(jsonObject);
                break;

            default:
                break;
        }
        super.getDataSuccess(code, jsonObject);
    }

    /**
     * resetLayout first restores the default visibility, then each section that has no rows is
     * hidden. For example, 0 category "1" rows and 3 category "2" rows hide the first list and its
     * flowEmptyView, while the tip stays hidden and the bottom buttons stay visible. Any exception
     * while parsing or building is printed and swallowed, which leaves the layout in its reset
     * state.
     */
    private void initGoodsList(JSONObject goodsJsonObject) {
        LogUtils.d("cc", "goodsJsonObject = " + goodsJsonObject);
        try {
            resetLayout();
            // Reads the category "1" rows from the response, each map filled with the keys in
            // Constants.Key.goodskeys.
            flowListItems = JsonUtils.getJsonArrayToList(goodsJsonObject, "1", Constants.Key.goodskeys);
            if (flowListItems.size() < 1) {
                flowListView.setVisibility(View.GONE);
                flowEmptyView.setVisibility(View.GONE);
            }
            // A new adapter is built on every load. Its totalPrice callback takes the adapter's
            // current list and recomputes the total, and modifyCount opens the quantity dialog
            // tagged with category "1".
            flowlistAdapter = new ListViewAdapter(getActivity(), flowListItems, new ListViewAdapter.Callbacks() {
                @Override
                public void totalPrice(List<Map<String, Object>> listItems) {
                    LogUtils.d("cc", "flowlistAdapter totalPrice listItems = " + listItems);
                    flowListItems = listItems;
                    totalPriceView.setText(getTotalPrice());
                }

                @Override
                public void modifyCount(String curCount, String curId, int minQuantity) {
                    LogUtils.d("cc", "modifyCount curCount = " + curCount + ", curId = " + curId + ", minQuantity = " + minQuantity);
                    showDialogModifyCount(curCount, curId, "1", minQuantity);
                }
            });
            flowListView.setAdapter(flowlistAdapter);

            treeListItems = JsonUtils.getJsonArrayToList(goodsJsonObject, "2", Constants.Key.goodskeys);
            if (treeListItems.size() < 1) {
                treeListView.setVisibility(View.GONE);
                treeEmptyView.setVisibility(View.GONE);
            }
            // Only when both sections are empty is the empty-cart tip shown and the bottom button
            // bar hidden.
            if (flowListItems.size() < 1 && treeListItems.size() < 1) {
                emptyCartTipsView.setVisibility(View.VISIBLE);
                bottomBtnView.setVisibility(View.GONE);
            }

            // Same wiring as the first adapter, except that count changes are tagged with category
            // "2".
            treelistAdapter = new ListViewAdapter(getActivity(), treeListItems, new ListViewAdapter.Callbacks() {
                @Override
                public void totalPrice(List<Map<String, Object>> listItems) {
                    LogUtils.d("cc", "treelistAdapter totalPrice listItems = " + listItems);
                    treeListItems = listItems;
                    totalPriceView.setText(getTotalPrice());
                }

                @Override
                public void modifyCount(String curCount, String curId, int minQuantity) {
                    LogUtils.d("cc", "modifyCount curCount = " + curCount + ", curId = " + curId + ", minQuantity = " + minQuantity);
                    showDialogModifyCount(curCount, curId, "2", minQuantity);
                }
            });
            treeListView.setAdapter(treelistAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the defaults before each reload, so sections hidden by an earlier empty result
     * appear again. The null checks let it run even if a widget field has not been found.
     */
    private void resetLayout() {
        if (flowListView != null)
            flowListView.setVisibility(View.VISIBLE);
        if (totalPriceView != null)
            totalPriceView.setText("0");
        if (treeListView != null)
            treeListView.setVisibility(View.VISIBLE);
        if (flowEmptyView != null)
            flowEmptyView.setVisibility(View.VISIBLE);
        if (treeEmptyView != null)
            treeEmptyView.setVisibility(View.VISIBLE);
        if (emptyCartTipsView != null)
            emptyCartTipsView.setVisibility(View.GONE);
        if (bottomBtnView != null)
            bottomBtnView.setVisibility(View.VISIBLE);

    }

    private void initLayout() {

        flowListView = (MyListview) view.findViewById(R.id.flowerListView);
        flowEmptyView = (LinearLayout) view.findViewById(R.id.flower_empty);
        treeListView = (MyListview) view.findViewById(R.id.treeListView);
        treeEmptyView = (LinearLayout) view.findViewById(R.id.tree_empty);
        deleBtn = (Button) view.findViewById(R.id.dele_btn);
        confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
        flowerAllChecked = (CheckBox) view.findViewById(R.id.flower_checkall);
        treeAllChecked = (CheckBox) view.findViewById(R.id.tree_checkall);
        totalPriceView = (TextView) view.findViewById(R.id.totalPrice);
        emptyCartTipsView = (LinearLayout) view.findViewById(R.id.empty_cart_tips);
        bottomBtnView = (LinearLayout) view.findViewById(R.id.linear_bottom);
        backBtnView = (ImageButton) view.findViewById(R.id.back);
        backBtnView.setVisibility(View.GONE);

        deleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("cc", "deleBtn is click!!!");
                showDialogDeleTips();
            }
        });
        // Confirm starts enabled; its click handler disables it until the checkout path re-enables
        // it.
        confirmBtn.setEnabled(true);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.i("cc", "confirmBtn is click!!!");
                // The button stays disabled until checkOrderIsValid, the inventory response or its
                // failure re-enables it.
                confirmBtn.setEnabled(false); //防止重复多次点击
                checkOrderIsValid();
            }
        });

        // Checking the box clears the selection and refills it with every row id of the first
        // section. Unchecking leaves the list cleared, so all selections are dropped. Either way
        // the list is pushed to the adapter, the rows are redrawn and the total is recomputed.
        flowerAllChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.d("cc", "flowerAllChecked isChecked = " + isChecked);
                if (hasCheckedflowerList != null) {
                    hasCheckedflowerList.clear();
                }
                if (isChecked) {
                    flowerAllChecked.setTextColor(getResources().getColor(R.color.colorWhite));
                    // This loop's i shadows the field named i.
                    for (int i = 0; i < flowListItems.size(); i++) {
                        hasCheckedflowerList.add(flowListItems.get(i).get("id").toString());
                    }
                } else {
                    flowerAllChecked.setTextColor(getResources().getColor(R.color.orderChoose));
                }
                flowlistAdapter.setHasCheckedflowerList(hasCheckedflowerList);
                flowlistAdapter.notifyDataSetChanged();
                totalPriceView.setText(getTotalPrice());
            }
        });

        // Mirrors the first section's select-all, using the second section's rows, list and
        // adapter.
        treeAllChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils.d("cc", "treeAllChecked isChecked = " + isChecked);
                if (hasCheckedtreeList != null) {
                    hasCheckedtreeList.clear();
                }
                if (isChecked) {
                    treeAllChecked.setTextColor(getResources().getColor(R.color.colorWhite));
                    for (int i = 0; i < treeListItems.size(); i++) {
                        hasCheckedtreeList.add(treeListItems.get(i).get("id").toString());
                    }
                } else {
                    treeAllChecked.setTextColor(getResources().getColor(R.color.orderChoose));
                }
                treelistAdapter.setHasCheckedtreeList(hasCheckedtreeList);
                treelistAdapter.notifyDataSetChanged();
                totalPriceView.setText(getTotalPrice());
            }
        });
    }

    /**
     * Stores the category so the updateGoodsCountMsg response refreshes the right adapter. The URL
     * is the API prefix followed by id, "/" and count; id "15" with count "20" appends "15/20".
     */
    private void updateGoodsCount(String curId, String count, String bigCategory) {
        LogUtils.d("cc", "curId = " + curId + ", count = " + count);
        curModifyBigCategory = bigCategory;
        getData(Request.Method.GET, Constants.HandlerMsg.updateGoodsCountMsg, Constants.Url.shoppingCartUpdateCountApi + curId + "/" + count, null);
    }

    /**
     * Lists the goods described by the "data" text of an inventory reply, parsed with the same key
     * set as the cart rows.
     */
    private void showDialogInventoryTips(final String goodsList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_inventory_tips, null);
        // Only the latest dialog is kept in the shared field, so onDestroy can dismiss it if it
        // is still showing.
        dialog = builder.create();
        dialog.setView(view);

        inventoryListView = (ListView) view.findViewById(R.id.inventory_list);
        inventoryItems = JsonUtils.getJsonObjectToList(goodsList, Constants.Key.goodskeys);
        inventoryListAdapter = new InventoryListAdapter(getActivity(), inventoryItems);
        inventoryListView.setAdapter(inventoryListAdapter);

        Button closeBtn = (Button) view.findViewById(R.id.inventory_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // Dismissing the dialog before the host activity goes away keeps Android from reporting a
        // leaked window.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }

    private void showDialogModifyCount(String curCount, final String curId, final String bigCategory, final int minQuantity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        dialog = builder.create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_goods_modify_tips, null);
        dialog.setView(view);

        TextView tips = (TextView) view.findViewById(R.id.modify_tips);
        // The tip names the minimum order step only when it is not 1.
        if (minQuantity != 1) {
            tips.setText("起订量为" + minQuantity + "输入" + minQuantity + "的倍数！");
        } else {
            tips.setText("请输入您要修改的数量");
        }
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
                // The dialog closes first, so empty input simply does nothing.
                dialog.dismiss();
                if (TextUtils.isEmpty(goodsCount.getText())) {
                    return;
                }
                // 数量不是起订量的倍数时，向上取整到下一个倍数
                int remainder = Integer.valueOf(goodsCount.getText().toString()) % minQuantity;
                if (remainder != 0) {
                    int multiple = Integer.valueOf(goodsCount.getText().toString()) / minQuantity;
                    updateGoodsCount(curId, "" + (multiple + 1) * minQuantity, bigCategory);
                } else {
                    updateGoodsCount(curId, goodsCount.getText().toString(), bigCategory);
                }
            }
        });

        dialog.show();
    }

    private void showDialogDeleTips() {
        // Both checked lists must be non-null here; initData creates them.
        if (hasCheckedtreeList.size() <= 0 && hasCheckedflowerList.size() <= 0) {
            ToastUtils.myToast(getActivity(), "您还没有选中商品");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_goods_delete_tips, null);
            dialog = builder.create();
            dialog.setView(view);

            Button leftBtn = (Button) view.findViewById(R.id.alert_dialog_ok_cancel_left_btn);
            Button rightBtn = (Button) view.findViewById(R.id.alert_dialog_ok_cancel_right_btn);
            leftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            rightBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Deletion starts only after the user confirms with the right-hand button.
                    deleSelectedGoodsList();
                }
            });

            dialog.show();
        }
    }

    private void deleSelectedGoodsList() {
        // Ids from both sections are joined, each followed by ";": "3", "7" and "12" give
        // "3;7;12;". They are posted as {"ids": ...}, and the shoppingcartDeleMsg reply reloads
        // the cart through initData.
        String ids = "";
        for (int i = 0; i < hasCheckedflowerList.size(); i++) {
            ids += hasCheckedflowerList.get(i).toString().trim() + ";";
        }
        for (int i = 0; i < hasCheckedtreeList.size(); i++) {
            ids += hasCheckedtreeList.get(i).toString().trim() + ";";
        }
        LogUtils.d("cc", "deleSelectedGoodsList ids = " + ids);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ids", ids);
            getData(Request.Method.POST, Constants.HandlerMsg.shoppingcartDeleMsg, Constants.Url.shoppingCartDeleApi, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both adapters must already exist, since the checked lists are taken from them. Each row adds
     * price × quantity once for every checked id that matches its id, both trimmed. For example,
     * checked rows priced 2.5 × 4 and 1.2 × 3 sum to 13.6, which is formatted as "13.60".
     */
    private String getTotalPrice() {
        totalPriceDigital = 0.0;
        hasCheckedflowerList = flowlistAdapter.getHasCheckedflowerList();
        hasCheckedtreeList = treelistAdapter.getHasCheckedtreeList();

        for (int i = 0; i < flowListItems.size(); i++) {
            for (int j = 0; j < hasCheckedflowerList.size(); j++) {
                if (hasCheckedflowerList.get(j).toString().trim().equals(flowListItems.get(i).get("id").toString().trim())) {
                    totalPriceDigital += Double.parseDouble(flowListItems.get(i).get("price").toString().trim()) * Double.parseDouble(flowListItems.get(i).get("quantity").toString().trim());
                }
            }
        }

        for (int i = 0; i < treeListItems.size(); i++) {
            for (int j = 0; j < hasCheckedtreeList.size(); j++) {
                if (hasCheckedtreeList.get(j).toString().trim().equals(treeListItems.get(i).get("id").toString().trim())) {
                    totalPriceDigital += Double.parseDouble(treeListItems.get(i).get("price").toString().trim()) * Double.parseDouble(treeListItems.get(i).get("quantity").toString().trim());
                }
            }
        }
        // The "#0.00" pattern always gives at least one integer digit, so 0.5 is shown as "0.50".
        // The point is always ".", whatever the locale, because checkOrderIsValid parses the text.
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));
        return "" + df.format(totalPriceDigital);
    }

    /**
     * The rules run in order: both sections selected is refused, then category "2" alone is
     * checked against JsonUtils.getGreenlowest(), then category "1" alone against
     * JsonUtils.getFlwlowest(), and nothing selected is refused. If both lists are null, nothing
     * happens.
     */
    private void checkOrderIsValid() {
        if (hasCheckedflowerList != null && hasCheckedtreeList != null) {
            if (hasCheckedflowerList.size() > 0 && hasCheckedtreeList.size() > 0) {
                ToastUtils.myToast(getActivity(), "鲜花和绿植不允许一起下单");
                confirmBtn.setEnabled(true);
            } else if (hasCheckedtreeList.size() > 0) {    //请求绿植库存
                // Only one section is selected here, so the displayed total is that section's
                // total. A total of "150.00" against a minimum of "200" is refused.
                if ((totalPriceView != null) && (Double.parseDouble(totalPriceView.getText().toString().trim()) < Double.parseDouble(JsonUtils.getGreenlowest()))) {
                    ToastUtils.myToast(getActivity(), "绿植不满" + JsonUtils.getGreenlowest() + "不许下单");
                    confirmBtn.setEnabled(true);
                } else {
                    // Recorded so dealCheckInventory later builds the order from the second
                    // section's selection.
                    curModifyBigCategory = "2";
                    checkInventory(hasCheckedtreeList);
                }
            } else if (hasCheckedflowerList.size() > 0) { //请求鲜花库存
                if ((totalPriceView != null) && (Double.parseDouble(totalPriceView.getText().toString().trim()) < Double.parseDouble(JsonUtils.getFlwlowest()))) {
                    ToastUtils.myToast(getActivity(), "鲜花不满" + JsonUtils.getFlwlowest() + "不许下单");
                    confirmBtn.setEnabled(true);
                } else {
                    curModifyBigCategory = "1";
                    checkInventory(hasCheckedflowerList);
                }
            } else {
                ToastUtils.myToast(getActivity(), "请选择商品");
                confirmBtn.setEnabled(true);
            }
        }
    }

    @Override
    public void getDataFail(int code, VolleyError ex) {
        super.getDataFail(code, ex);
        // A failed inventory check gives the confirm button back, as the refusals above do.
        if (Constants.HandlerMsg.shoppingCartCheckInventoryMsg == code) {
            confirmBtn.setEnabled(true);
        }
    }

    /**
     * Sends the ids in the same "a;b;" form as a delete; the reply goes to dealCheckInventory.
     */
    private void checkInventory(List<String> goodsIdList) {
        String ids = "";
        for (int i = 0; i < goodsIdList.size(); i++) {
            ids += goodsIdList.get(i).toString().trim() + ";";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ids", ids);
            getData(Request.Method.POST, Constants.HandlerMsg.shoppingCartCheckInventoryMsg, Constants.Url.shoppingCartCheckInventoryApi, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A reply with code 101 and message "成功" opens the confirm screen, but only if at least one
     * selected row is found. Code 401 shows the server's message, and any other code lists the
     * reported goods in a dialog. optInt gives 0 when "code" is absent, which falls into the
     * dialog branch.
     */
    private void dealCheckInventory(JSONObject jsonObject) {
        LogUtils.d("cc", "dealCheckInventory jsonObject = " + jsonObject);
        try {
            int code = jsonObject.optInt("code");
            String message = jsonObject.get("message").toString();
            if (101 == code && message.equals("成功")) {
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
            } else if (401 == code) {  //检测失败的处理
                ToastUtils.myToast(getActivity(), message);
                confirmBtn.setEnabled(true);
            } else {
                showDialogInventoryTips(jsonObject.get("data").toString());
                confirmBtn.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns the shared field as well as returning it. Rows keep their list order, not the order
     * they were selected in. A row's trimmed id is compared with the checked id as stored, and any
     * category other than "1" or "2" yields an empty list.
     */
    private List<GoodsMap> getOrderGoodsList(List<String> goodsIdList, String bigCategory) {
        goodsCheckedList = new ArrayList<GoodsMap>();
        if (bigCategory.equals("1")) {
            for (int i = 0; i < flowListItems.size(); i++) {
                for (int j = 0; j < goodsIdList.size(); j++) {
                    if (flowListItems.get(i).get("id").toString().trim().equals(goodsIdList.get(j))) {
                        goodsCheckedList.add(getGoodsMap(flowListItems, i));
                    }
                }
            }
        } else if (bigCategory.equals("2")) {
            for (int i = 0; i < treeListItems.size(); i++) {
                for (int j = 0; j < goodsIdList.size(); j++) {
                    if (treeListItems.get(i).get("id").toString().trim().equals(goodsIdList.get(j))) {
                        goodsCheckedList.add(getGoodsMap(treeListItems, i));
                    }
                }
            }
        }
        return goodsCheckedList;
    }

    /**
     * Copies seven fields as trimmed strings. A missing key makes toString throw, which the catch
     * in dealCheckInventory absorbs.
     */
    private GoodsMap getGoodsMap(List<Map<String, Object>> goodslist, int pos) {
        GoodsMap goodsMap = new GoodsMap();
        goodsMap.setId(goodslist.get(pos).get("id").toString().trim());
        goodsMap.setFlwName(goodslist.get(pos).get("flwName").toString().trim());
        goodsMap.setFlwLevel(goodslist.get(pos).get("flwLevel").toString().trim());
        goodsMap.setPrice(goodslist.get(pos).get("price").toString().trim());
        goodsMap.setQuantity(goodslist.get(pos).get("quantity").toString().trim());
        goodsMap.setBigCategory(goodslist.get(pos).get("bigCategory").toString().trim());
        goodsMap.setImg(goodslist.get(pos).get("img").toString().trim());
        return goodsMap;
    }

    /**
     * The list from getOrderGoodsList is an ArrayList, which implements Serializable, so it can be
     * put into the Intent under "goodsCheckedList".
     */
    private void turnToConfirm(List<GoodsMap> goodsCheckedList) {
        Intent intent = new Intent(getActivity(), CommonConfirmActivity.class);
        intent.putExtra("goodsCheckedList", (Serializable) goodsCheckedList);
        startActivity(intent);
    }

    private void saveType() {
        // Writes "type" = "1" to the private "TypeText" preferences, and an empty plan id beside it,
        // so a festival-plan cart opened before does not steer this cart's reload. commit() writes
        // synchronously before the layout is built.
        SharedPreferences sp = getActivity().getSharedPreferences("TypeText", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("type", "1");
        editor.commit();
        getActivity().getSharedPreferences("BookingPlanText", Context.MODE_PRIVATE).edit().putString("bookingPlanId", "").commit();
    }
}
