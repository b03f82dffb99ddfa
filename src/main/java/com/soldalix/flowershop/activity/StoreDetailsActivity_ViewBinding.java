/*
 * Looks up the views of the StoreDetailsActivity layout by resource id, stores each one in a field
 * of that activity, and clears those fields again in unbind. The one-argument constructor uses the
 * activity window's decor view as the search root and hands off to the two-argument constructor,
 * which does all the lookups. unbind nulls every bound field along with the held target, so a
 * binding can be cleared only once.
 */
package com.soldalix.flowershop.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldalix.flowershop.R;
import com.soldalix.flowershop.view.MyListview;

/**
 * Holds the activity between binding and unbinding; unbind uses this reference to reach the fields
 * it must clear.
 */
public class StoreDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, and unbind treats a null here as bindings already cleared.
     */
    private StoreDetailsActivity target;

    @UiThread
    public StoreDetailsActivity_ViewBinding(StoreDetailsActivity target) {
        // The decor view is the root of the whole window, so views set by setContentView can be
        // found beneath it; the layout has to be in place before this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StoreDetailsActivity_ViewBinding(StoreDetailsActivity target, View source) {
        // The target is stored before the lookups so that unbind later has the activity whose
        // fields it must null.
        this.target = target;

        // Each lookup needs the view to exist under the id and to be of the given class; the
        // quoted text names the field in the error ButterKnife raises when either check fails.
        target.noScrollgridview = Utils.findRequiredViewAsType(source, R.id.noScrollgridview, "field 'noScrollgridview'", GridView.class);
        target.sendOrderPerson = Utils.findRequiredViewAsType(source, R.id.sendOrderPerson, "field 'sendOrderPerson'", TextView.class);
        target.sendOrderMobile = Utils.findRequiredViewAsType(source, R.id.sendOrderMobile, "field 'sendOrderMobile'", TextView.class);
        target.buyOrderPerson = Utils.findRequiredViewAsType(source, R.id.buyOrderPerson, "field 'buyOrderPerson'", TextView.class);
        target.buyOrderMobile = Utils.findRequiredViewAsType(source, R.id.buyOrderMobile, "field 'buyOrderMobile'", TextView.class);
        target.theGoodsOrderPerson = Utils.findRequiredViewAsType(source, R.id.theGoodsOrderPerson, "field 'theGoodsOrderPerson'", TextView.class);
        target.theGoodsOrderMobile = Utils.findRequiredViewAsType(source, R.id.theGoodsOrderMobile, "field 'theGoodsOrderMobile'", TextView.class);
        target.theGoodsOrderAddress = Utils.findRequiredViewAsType(source, R.id.theGoodsOrderAddress, "field 'theGoodsOrderAddress'", TextView.class);
        // The field name differs from its id: backView is bound from R.id.back.
        target.backView = Utils.findRequiredViewAsType(source, R.id.back, "field 'backView'", ImageView.class);
        target.totalPrice = Utils.findRequiredViewAsType(source, R.id.totalPrice, "field 'totalPrice'", TextView.class);
        target.orderDetailsList = Utils.findRequiredViewAsType(source, R.id.orderDetailsList, "field 'orderDetailsList'", MyListview.class);
        // The order number, status and time fields come from the store_orders_* ids, not from ids
        // that match their names.
        target.orderNoView = Utils.findRequiredViewAsType(source, R.id.store_orders_number, "field 'orderNoView'", TextView.class);
        target.orderStatusView = Utils.findRequiredViewAsType(source, R.id.store_orders_status, "field 'orderStatusView'", TextView.class);
        target.orderPayTimeView = Utils.findRequiredViewAsType(source, R.id.store_orders_time, "field 'orderPayTimeView'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.checkesInfo = Utils.findRequiredViewAsType(source, R.id.checkesInfo, "field 'checkesInfo'", TextView.class);
        target.optionsBtn = Utils.findRequiredViewAsType(source, R.id.optionsBtn, "field 'optionsBtn'", TextView.class);
        target.noScrollgridviewTips = Utils.findRequiredViewAsType(source, R.id.noScrollgridviewTips, "field 'noScrollgridviewTips'", TextView.class);
        target.theGoodsOrderTime = Utils.findRequiredViewAsType(source, R.id.theGoodsOrderTime, "field 'theGoodsOrderTime'", TextView.class);
        target.deductionsAmount = Utils.findRequiredViewAsType(source, R.id.deductionsAmount, "field 'deductionsAmount'", TextView.class);
        // Bound as a plain View with no type cast, because only the View itself is needed here;
        // checkesInfoLine is bound the same way.
        target.deductionsAmountLine = Utils.findRequiredView(source, R.id.deductionsAmountLine, "field 'deductionsAmountLine'");
        target.complainsView = Utils.findRequiredViewAsType(source, R.id.complains, "field 'complainsView'", TextView.class);
        target.checkesInfoLine = Utils.findRequiredView(source, R.id.checkesInfoLine, "field 'checkesInfoLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        StoreDetailsActivity target = this.target;
        // A second unbind finds the target already null and throws instead of clearing anything
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so any later call hits the check
        // above.
        this.target = null;

        // Nulling each field releases the activity's references to its views once the binding is
        // no longer used.
        target.noScrollgridview = null;
        target.sendOrderPerson = null;
        target.sendOrderMobile = null;
        target.buyOrderPerson = null;
        target.buyOrderMobile = null;
        target.theGoodsOrderPerson = null;
        target.theGoodsOrderMobile = null;
        target.theGoodsOrderAddress = null;
        target.backView = null;
        target.totalPrice = null;
        target.orderDetailsList = null;
        target.orderNoView = null;
        target.orderStatusView = null;
        target.orderPayTimeView = null;
        target.description = null;
        target.checkesInfo = null;
        target.optionsBtn = null;
        target.noScrollgridviewTips = null;
        target.theGoodsOrderTime = null;
        target.deductionsAmount = null;
        target.deductionsAmountLine = null;
        target.complainsView = null;
        target.checkesInfoLine = null;
    }
}
