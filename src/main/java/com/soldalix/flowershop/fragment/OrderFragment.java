/*
 * Hosts the purchase and reserve order lists as two child fragments and switches between them with
 * a radio group. initView reads orderTypeFlag from the arguments, takes up any children that were
 * already restored under the tags "purchase" and "reserve", and checks the matching button.
 * onCheckedChanged then creates the chosen child on first use, hides the other one and shows the
 * chosen one in a single transaction. refreshData reloads page 1 of each child that exists.
 */
package com.soldalix.flowershop.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.util.LogUtils;

/**
 * Each child is created at most once and after that only hidden or shown, so its rows and page
 * survive tab switches.
 */
public class OrderFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private View view;

    private RadioGroup mGroup;

    private OrderChildFragment purchaseFragment;
    private OrderChildFragment reserveFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    private void initView() {

        // The default 1 selects purchase when there are no arguments. A bundle without the key
        // gives 0, which also selects purchase.
        int orderTypeFlag = 1;

        Bundle data = getArguments();
        if (data != null) {
            LogUtils.d("wuting", "从前面传过来的data" + data);
            orderTypeFlag = data.getInt("orderTypeFlag");
        }

        // After a recreation the child manager has restored the children, so they are taken up
        // again instead of being added a second time.
        purchaseFragment = (OrderChildFragment) getChildFragmentManager().findFragmentByTag("purchase");
        reserveFragment = (OrderChildFragment) getChildFragmentManager().findFragmentByTag("reserve");

        mGroup = (RadioGroup) view.findViewById(R.id.order_list_group);
        // The listener is attached before any button is checked, so that a change made by
        // showOrderChildFragment reaches onCheckedChanged and adds the first child.
        mGroup.setOnCheckedChangeListener(this);

        // 设置按钮选中
        showOrderChildFragment(orderTypeFlag);
    }

    /**
     * Public so that callers can switch tabs. It only checks a button; the fragment transaction
     * happens in onCheckedChanged.
     */
    public void showOrderChildFragment (int orderTypeFlag) {
        // 2 为预定订单, 其余为采购订单
        if (2 == orderTypeFlag) {
            RadioButton button = (RadioButton) mGroup.findViewById(R.id.order_list_reserve);
            button.setChecked(true);
        } else {
            RadioButton button = (RadioButton) mGroup.findViewById(R.id.order_list_purchase);
            button.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One transaction per change, so the add, hide and show take effect together.
        FragmentTransaction tr = getChildFragmentManager().beginTransaction();

        switch (checkedId) {
            case R.id.order_list_purchase:              // 采购列表
                if (purchaseFragment == null) {
                    purchaseFragment = OrderChildFragment.newInstance(OrderChildFragment.TYPE_PURCHASE);
                    // The tag must match the one that initView looks up after a recreation.
                    tr.add(R.id.order_list_frame, purchaseFragment, "purchase");
                }
                // 隐藏另外一个
                hideFragment(tr, reserveFragment);
                // 显示当前
                tr.show(purchaseFragment);
                break;
            case R.id.order_list_reserve:               // 预定列表
                if (reserveFragment == null) {
                    reserveFragment = OrderChildFragment.newInstance(OrderChildFragment.TYPE_RESERVE);
                    tr.add(R.id.order_list_frame, reserveFragment, "reserve");
                }
                // 隐藏另外一个
                hideFragment(tr, purchaseFragment);
                // 显示当前
                tr.show(reserveFragment);
                break;
        }

        tr.commit();
    }

    /**
     * The other child may not exist yet, so a null child is skipped.
     */
    private void hideFragment(FragmentTransaction tr, OrderChildFragment fr) {
        if (fr != null) {
            tr.hide(fr);
        }
    }

    /**
     * Calls onRefresh directly, so each existing child resets to page 1 and reloads; onRefresh
     * does not use the layout argument.
     */
    public void refreshData() {
        LogUtils.d("wuting", "refreshData");
        if (purchaseFragment != null) {
            purchaseFragment.onRefresh(purchaseFragment.pullToRefreshLayout);
            LogUtils.d("wuting", "refreshData111111111111");
        }
        if (reserveFragment != null) {
            reserveFragment.onRefresh(reserveFragment.pullToRefreshLayout);
        }
    }
}
