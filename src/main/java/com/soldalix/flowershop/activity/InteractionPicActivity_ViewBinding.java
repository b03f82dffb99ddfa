/*
 * Binds InteractionPicActivity's gridView and cancelBtn fields from its view tree, and routes
 * cancelBtn clicks to the activity's toPrePage() through a debouncing listener. unbind clears the
 * fields and detaches the listener.
 */
package com.soldalix.flowershop.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InteractionPicActivity_ViewBinding implements Unbinder {
  private InteractionPicActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View cancelBtnView;

  @UiThread
  public InteractionPicActivity_ViewBinding(InteractionPicActivity target) {
    // Uses the window's decor view as the root for finding the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InteractionPicActivity_ViewBinding(final InteractionPicActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the view is missing or is not a GridView.
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'toPrePage'");
    target.cancelBtn = Utils.castView(view, R.id.cancelBtn, "field 'cancelBtn'", TextView.class);
    cancelBtnView = view;
    // The debouncing listener ignores a click that arrives while a previous one is still being
    // handled, so toPrePage is not run twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toPrePage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InteractionPicActivity target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.cancelBtn = null;

    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}
