/*
 * Connects OrderListSelectPopupWindow to its inflated view. The constructor fills the list field
 * and routes popupWindowLayout clicks to popupWindowLayout(), and unbind undoes both.
 */
package com.soldalix.flowershop.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldalix.flowershop.activity.R;

public class OrderListSelectPopupWindow_ViewBinding implements Unbinder {
  private OrderListSelectPopupWindow target;

  /**
   * Kept so that unbind can detach the listener it attached.
   */
  private View view2131493333;

  @UiThread
  public OrderListSelectPopupWindow_ViewBinding(OrderListSelectPopupWindow target, View source) {
    this.target = target;

    View view;
    // Both ids are required, and findRequiredView throws if either is absent, so a mismatched
    // layout fails at bind time.
    target.breedsListView = Utils.findRequiredViewAsType(source, R.id.goods_select_breeds_listview, "field 'breedsListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.popupWindowLayout, "method 'popupWindowLayout'");
    view2131493333 = view;
    // Debounced, so a rapid double tap calls popupWindowLayout only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.popupWindowLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderListSelectPopupWindow target = this.target;
    // Calling unbind a second time throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.breedsListView = null;

    view2131493333.setOnClickListener(null);
    view2131493333 = null;
  }
}
