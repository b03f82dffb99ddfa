/*
 * Connects the fragment's annotated view fields to the views in an inflated layout. The
 * constructor looks up each of the twenty ids in source, checks its type and assigns it to the
 * matching field, and unbind clears all of them and drops the fragment.
 */
package com.soldalix.flowershop.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldalix.flowershop.activity.R;

public class StoreOrderFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already released.
   */
  private StoreOrderFragment target;

  @UiThread
  public StoreOrderFragment_ViewBinding(StoreOrderFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or the view has a different type, naming
    // the field in its message. The ids of the five text views (grabSingle, sign, shipping,
    // clearing, allOrders) differ from their field names.
    target.qiangdanIcon = Utils.findRequiredViewAsType(source, R.id.qiangdanIcon, "field 'qiangdanIcon'", ImageView.class);
    target.shippingIcon = Utils.findRequiredViewAsType(source, R.id.shippingIcon, "field 'shippingIcon'", ImageView.class);
    target.signIcon = Utils.findRequiredViewAsType(source, R.id.signIcon, "field 'signIcon'", ImageView.class);
    target.clearingIcon = Utils.findRequiredViewAsType(source, R.id.clearingIcon, "field 'clearingIcon'", ImageView.class);
    target.allOrdersIcon = Utils.findRequiredViewAsType(source, R.id.allOrdersIcon, "field 'allOrdersIcon'", ImageView.class);
    target.grabSingleDot = Utils.findRequiredViewAsType(source, R.id.grabSingleDot, "field 'grabSingleDot'", TextView.class);
    target.shippingDot = Utils.findRequiredViewAsType(source, R.id.shippingDot, "field 'shippingDot'", TextView.class);
    target.signDot = Utils.findRequiredViewAsType(source, R.id.signDot, "field 'signDot'", TextView.class);
    target.clearingDot = Utils.findRequiredViewAsType(source, R.id.clearingDot, "field 'clearingDot'", TextView.class);
    target.grabSingleView = Utils.findRequiredViewAsType(source, R.id.grabSingle, "field 'grabSingleView'", TextView.class);
    target.signView = Utils.findRequiredViewAsType(source, R.id.sign, "field 'signView'", TextView.class);
    target.shippingView = Utils.findRequiredViewAsType(source, R.id.shipping, "field 'shippingView'", TextView.class);
    target.clearingView = Utils.findRequiredViewAsType(source, R.id.clearing, "field 'clearingView'", TextView.class);
    target.allOrdersView = Utils.findRequiredViewAsType(source, R.id.allOrders, "field 'allOrdersView'", TextView.class);
    target.grabSingleLayout = Utils.findRequiredViewAsType(source, R.id.grabSingleLayout, "field 'grabSingleLayout'", RelativeLayout.class);
    target.shippingLayout = Utils.findRequiredViewAsType(source, R.id.shippingLayout, "field 'shippingLayout'", RelativeLayout.class);
    target.signLayout = Utils.findRequiredViewAsType(source, R.id.signLayout, "field 'signLayout'", RelativeLayout.class);
    target.clearingLayout = Utils.findRequiredViewAsType(source, R.id.clearingLayout, "field 'clearingLayout'", RelativeLayout.class);
    target.allOrdersLayout = Utils.findRequiredViewAsType(source, R.id.allOrdersLayout, "field 'allOrdersLayout'", RelativeLayout.class);
    target.orderTips = Utils.findRequiredViewAsType(source, R.id.orderTips, "field 'orderTips'", RelativeLayout.class);
  }

  /**
   * Subclasses that override unbind must call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    StoreOrderFragment target = this.target;
    // A second call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the views of the layout that was
    // bound.
    target.qiangdanIcon = null;
    target.shippingIcon = null;
    target.signIcon = null;
    target.clearingIcon = null;
    target.allOrdersIcon = null;
    target.grabSingleDot = null;
    target.shippingDot = null;
    target.signDot = null;
    target.clearingDot = null;
    target.grabSingleView = null;
    target.signView = null;
    target.shippingView = null;
    target.clearingView = null;
    target.allOrdersView = null;
    target.grabSingleLayout = null;
    target.shippingLayout = null;
    target.signLayout = null;
    target.clearingLayout = null;
    target.allOrdersLayout = null;
    target.orderTips = null;
  }
}
