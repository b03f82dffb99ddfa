/*
 * Binds order rows for an OrderChildFragment, one order kind per adapter, using a separate layout
 * and view holder for each kind. Rows are added with addPurchases or addReserves and removed with
 * clear. Each bind resets the buttons and status colour from the order's status and pay flag,
 * because views are reused. Pay taps open a PayDialogUtils with pay type 0 for purchases, and 1 or
 * 2 for the two reserve payments. Cancel taps are passed back to fragment.cancelOrder.
 */
package com.soldalix.flowershop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.bean.PurchaseOrderDataBean;
import com.soldalix.flowershop.bean.ReserveOrderDataBean;
import com.soldalix.flowershop.fragment.OrderChildFragment;
import com.soldalix.flowershop.util.OnMultiClickListener;
import com.soldalix.flowershop.util.PayDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one kind of order, chosen at construction: type 0 for purchase orders, type 1 for reserve
 * orders. Only the matching list is created and the other stays null. Calling addReserves on a
 * type 0 adapter throws NullPointerException, and the same holds the other way round.
 * Any other type shows an empty list.
 */
public class OrderChildAdapter extends BaseAdapter {
    /**
     * The fragment's activity, taken once at construction. It is used for inflating layouts,
     * reading colours and creating pay dialogs.
     */
    private Context context;
    private OrderChildFragment fragment;
    private LayoutInflater inflater;
    private List<PurchaseOrderDataBean> purchases;
    private List<ReserveOrderDataBean> reserves;
    private int type;

    public OrderChildAdapter(OrderChildFragment fragment, int type) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        inflater = LayoutInflater.from(context);
        this.type = type;
        switch (type) {
            case 0:
                purchases = new ArrayList<>();
                break;
            case 1:
                reserves = new ArrayList<>();
                break;
        }
    }

    /**
     * New orders are added after the existing ones, and no duplicate check is made. A null
     * argument adds nothing, but the view is still refreshed.
     */
    public void addPurchases(List<PurchaseOrderDataBean> ps) {
        if (ps != null) purchases.addAll(ps);
        notifyDataSetChanged();
    }

    public void addReserves(List<ReserveOrderDataBean> rs) {
        if (rs != null) reserves.addAll(rs);
        notifyDataSetChanged();
    }

    /**
     * Clears only the list for this adapter's type. The null checks mean an unknown type clears
     * nothing and does not throw.
     */
    public void clear() {
        switch (type) {
            case 0:
                if (purchases != null) purchases.clear();
                break;
            case 1:
                if (reserves != null) reserves.clear();
                break;
        }
        notifyDataSetChanged();
    }

    /**
     * Any type other than 0 or 1 gives 0 rows, so getView is never reached for such an adapter.
     */
    @Override
    public int getCount() {
        int count = 0;
        switch (type) {
            case 0:
                if (purchases != null) count = purchases.size();
                break;
            case 1:
                if (reserves != null) count = reserves.size();
                break;
        }
        return count;
    }

    /**
     * There is no bounds check, so a position outside the list throws IndexOutOfBoundsException.
     */
    @Override
    public Object getItem(int position) {
        Object obj = null;
        switch (type) {
            case 0:
                obj = purchases.get(position);
                break;
            case 1:
                obj = reserves.get(position);
                break;
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        switch (type) {
            case 0:
                v = bindPurchaseView(convertView, parent, position);
                break;
            case 1:
                v = bindReserveView(convertView, parent, position);
                break;
        }
        return v;
    }

    /**
     * A reused convertView already carries its ReserveViewHolder as a tag, so findViewById runs
     * only once per inflated view.
     */
    private View bindReserveView(View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_reserve_order, parent, false);
        }
        final ReserveOrderDataBean bean = reserves.get(position);
        ReserveViewHolder h = (ReserveViewHolder) convertView.getTag();
        if (h == null) {
            h = new ReserveViewHolder(convertView);
        }
        h.number.setText(bean.getOrderNo());
        h.status.setText(bean.getOrderStatusName());
        // Amounts are shown with the suffix 元. A deposit of 200 reads "200元".
        h.subscription.setText(bean.getSubscription() + "元");
        h.estimate.setText(bean.getFinalPayment() + "元");
        h.createTime.setText(bean.getCreateTime());

        // Both buttons are hidden first, so a reused row that showed an unpaid order does not keep
        // its buttons for an order in another status.
        h.cancelBtn.setVisibility(View.GONE);
        h.subscriptionBtn.setVisibility(View.GONE);

        // Status 1 shows in red and shows the cancel and deposit buttons. Status 4 shows in green.
        // Every other status uses the main colour.
        switch (bean.getOrderStatus()) {
            case 1:
                h.status.setTextColor(context.getResources().getColor(R.color.orderRed));
                //待支付
                h.cancelBtn.setVisibility(View.VISIBLE);
                h.subscriptionBtn.setVisibility(View.VISIBLE);
                break;
            case 4:
                h.status.setTextColor(context.getResources().getColor(R.color.orderGreen));
                break;
            default:
                h.status.setTextColor(context.getResources().getColor(R.color.orderMain));
                break;
        }

        // The estimate block shows when payFlag is 1 or the status is 3, 4 or 5. With payFlag 0
        // and status 2 it is hidden.
        if (1 == bean.getPayFlag() || 3 == bean.getOrderStatus() || 4 == bean.getOrderStatus() || 5 == bean.getOrderStatus()) {
            //已支付
            h.estimateLinear.setVisibility(View.VISIBLE);
        } else {
            //未支付
            h.estimateLinear.setVisibility(View.GONE);
        }

        // The final-payment button needs both payFlag 1 and status 2. With payFlag 1 and status 4
        // the estimate block is shown but this button is not.
        if (1 == bean.getPayFlag() && 2 == bean.getOrderStatus()) {
            //待支付尾款
            h.estimateBtn.setVisibility(View.VISIBLE);
        } else {
            h.estimateBtn.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so the captured bean always belongs to the
        // current position even on a reused row.
        h.subscriptionBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void noMultiClick(View v) {
                PayDialogUtils dialog = new PayDialogUtils(context);
                dialog.show();
                dialog.choosePayType(bean.getOrderNo(), 1);
            }
        });
        h.estimateBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void noMultiClick(View v) {
                PayDialogUtils dialog = new PayDialogUtils(context);
                dialog.show();
                dialog.choosePayType(bean.getOrderNo(), 2);
            }
        });
        h.cancelBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void noMultiClick(View v) {
                fragment.cancelOrder(bean);
            }
        });
        return convertView;
    }

    /**
     * Reuses convertView and its tagged PurchaseViewHolder in the same way as the reserve rows.
     */
    private View bindPurchaseView(View convertView, ViewGroup parent, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_purchase_order, parent, false);
        }
        final PurchaseOrderDataBean bean = purchases.get(position);
        PurchaseViewHolder h = (PurchaseViewHolder) convertView.getTag();
        if (h == null) {
            h = new PurchaseViewHolder(convertView);
        }
        h.number.setText(bean.getOrderNumber());
        h.status.setText(bean.getOrderStatusName());
        h.price.setText((bean.getPrice() + bean.getYunfei() + bean.getEmergencyFee()) + "元");
        h.createTime.setText(bean.getCreateTime());
        // Hidden first so that reused rows start without buttons. Only status -1 shows them again,
        // and status 2 is coloured green.
        h.btnLinear.setVisibility(View.GONE);

        switch (bean.getStatus()) {
            case -1:
                h.status.setTextColor(context.getResources().getColor(R.color.orderRed));
                //待支付
                h.btnLinear.setVisibility(View.VISIBLE);
                break;
            case 2:
                h.status.setTextColor(context.getResources().getColor(R.color.orderGreen));
                break;
            default:
                h.status.setTextColor(context.getResources().getColor(R.color.orderMain));
                break;
        }
        h.payBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void noMultiClick(View v) {
                PayDialogUtils dialog = new PayDialogUtils(context);
                dialog.show();
                // Account balance use is turned on only when the order's account amount is above
                // zero.
                if (bean.getAccountAmount() > 0) dialog.setUseAccount(true);
                else dialog.setUseAccount(false);
                dialog.choosePayType(bean.getOrderNumber(), 0);
            }
        });
        h.cancelBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void noMultiClick(View v) {
                // The purchase bean is passed here and the reserve bean in reserve rows. The
                // fragment handles each through its own cancelOrder.
                fragment.cancelOrder(bean);
            }
        });
        return convertView;
    }

    /**
     * Looks its views up once, and stores itself as the view's tag so that later binds of the same
     * view can find it.
     */
    static class PurchaseViewHolder {
        TextView number, status, price, createTime;
        LinearLayout btnLinear;
        Button cancelBtn, payBtn;

        PurchaseViewHolder(View convertView) {
            number = (TextView) convertView.findViewById(R.id.purchase_order_number);
            status = (TextView) convertView.findViewById(R.id.purchase_order_status);
            price = (TextView) convertView.findViewById(R.id.purchase_order_price);
            createTime = (TextView) convertView.findViewById(R.id.purchase_order_date);
            btnLinear = (LinearLayout) convertView.findViewById(R.id.purchase_order_btn_linear);
            cancelBtn = (Button) convertView.findViewById(R.id.purchase_order_btn_cancel);
            payBtn = (Button) convertView.findViewById(R.id.purchase_order_btn_pay);
            convertView.setTag(this);
        }
    }

    /**
     * Works like PurchaseViewHolder for the reserve layout, including the estimate block and its
     * three buttons.
     */
    static class ReserveViewHolder {
        TextView number, status, subscription, estimate, createTime;
        LinearLayout estimateLinear;
        Button cancelBtn, subscriptionBtn, estimateBtn;

        ReserveViewHolder(View convertView) {
            number = (TextView) convertView.findViewById(R.id.reserve_order_number);
            status = (TextView) convertView.findViewById(R.id.reserve_order_status);
            subscription = (TextView) convertView.findViewById(R.id.reserve_order_subscription);
            estimate = (TextView) convertView.findViewById(R.id.reserve_order_estimate);
            createTime = (TextView) convertView.findViewById(R.id.reserve_order_date);
            cancelBtn = (Button) convertView.findViewById(R.id.reserve_order_btn_cancel);
            subscriptionBtn = (Button) convertView.findViewById(R.id.reserve_order_btn_pay_subscription);
            estimateBtn = (Button) convertView.findViewById(R.id.reserve_order_btn_pay_estimate);
            estimateLinear = (LinearLayout) convertView.findViewById(R.id.linear_estimate);
            convertView.setTag(this);
        }
    }
}
