/*
 * Transparent full-window popup that lists order status strings under an anchor view and reports
 * taps through SelectTypeCallBack. The constructor inflates and binds the layout before reading
 * the screen size, which setData later uses to size the list and attach the adapter. Item taps and
 * popupWindowLayout taps both go to the callback, so it must be set before the popup is shown.
 */
package com.soldalix.flowershop.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldalix.flowershop.activity.R;
import com.soldalix.flowershop.adapter.SelectTypeAdapter;
import com.soldalix.flowershop.util.LogUtils;

import java.util.List;

public class OrderListSelectPopupWindow extends PopupWindow {

    private Context context;
    private SelectTypeCallBack selectTypeCallBack;
    private int screenHeight;
    private int screenWidth;
    private SelectTypeAdapter breedsAdapter;
    @BindView(R.id.goods_select_breeds_listview)
    ListView breedsListView;

    public OrderListSelectPopupWindow(Context context) {
        this.context = context;
        setContentView();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    private void setContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_goods_list_select, null, false);
        ButterKnife.bind(this, view);
        setContentView(view);
        // Covers the whole window with a fully transparent background, so whatever lies under the
        // list stays visible.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Non-focusable, so key events such as back go to the window underneath.
        setFocusable(false);
        setOutsideTouchable(true);
    }

    public void showDownForView(View upView) {
        // From API 24 the popup is placed in screen coordinates at y = the anchor's screen top
        // plus its height, e.g. 300 + 120 = 420, with x at 0.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            upView.getLocationOnScreen(location);
            this.showAtLocation(upView, Gravity.NO_GRAVITY, 0, location[1] + upView.getHeight());
        } else {
            this.showAsDropDown(upView);
        }
    }

    /**
     * Each call replaces the adapter and the click listener; setSelectCategory has no effect until
     * this has run once.
     */
    public void setData(final List<String> orderStatus) {
        ViewGroup.LayoutParams para = breedsListView.getLayoutParams();
        // With integer division, a 1080x1920 screen gives a list 768 px high and 270 px wide.
        para.height = screenHeight * 2 / 5;
        para.width = screenWidth / 4;
        breedsListView.setLayoutParams(para);
        breedsAdapter = new SelectTypeAdapter(context, orderStatus);
        breedsListView.setAdapter(breedsAdapter);
        breedsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d("cc", "breedsListView click position = " + orderStatus.get(position));
                breedsAdapter.setSeclection(orderStatus.get(position));
                selectTypeCallBack.dismissListener();
                selectTypeCallBack.getBreedId(position);
            }
        });

    }

    /**
     * Does not dismiss itself; the callback decides.
     */
    @OnClick(R.id.popupWindowLayout)
    void popupWindowLayout() {
        selectTypeCallBack.dismissListener();
    }

    public interface SelectTypeCallBack {
        void getBreedId(int breedId);

        void dismissListener();
    }

    public void setSelectTypeCallBack(SelectTypeCallBack selectTypeCallBack) {
        this.selectTypeCallBack = selectTypeCallBack;
    }

    /**
     * Ignored until setData has created the adapter.
     */
    public void setSelectCategory(String id) {
        if (breedsAdapter != null) {
            breedsAdapter.setSeclection(id);
        }
    }
}
