/*
 * Wires the dialog's close, photo and camera views to its methods through debounced click
 * listeners, and unbind removes them. The dialog binds itself through the single-argument
 * constructor, which searches the window's decor view, so setContentView must already have run.
 */
package com.soldalix.flowershop.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soldalix.flowershop.activity.R;

public class PersonHeadUploadDialog_ViewBinding implements Unbinder {
  private PersonHeadUploadDialog target;

  /**
   * Each of these fields keeps one view so that unbind can clear its listener.
   */
  private View view2131493150;

  private View view2131493149;

  private View view2131493148;

  @UiThread
  public PersonHeadUploadDialog_ViewBinding(PersonHeadUploadDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonHeadUploadDialog_ViewBinding(final PersonHeadUploadDialog target, View source) {
    this.target = target;

    View view;
    // Each id is required. A missing view throws during construction, before the later listeners
    // are attached.
    view = Utils.findRequiredView(source, R.id.mShareClose, "method 'close'");
    view2131493150 = view;
    // Debouncing means a quick double tap calls the target method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.photo, "method 'headPhoto'");
    view2131493149 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.headPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera, "method 'headCamera'");
    view2131493148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.headCamera();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Only the listeners are cleared here, since the dialog has no bound view fields. A second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131493150.setOnClickListener(null);
    view2131493150 = null;
    view2131493149.setOnClickListener(null);
    view2131493149 = null;
    view2131493148.setOnClickListener(null);
    view2131493148 = null;
  }
}
