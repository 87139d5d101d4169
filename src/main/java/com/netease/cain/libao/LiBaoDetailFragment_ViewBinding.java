/*
 * Looks up LiBaoDetailFragment's view fields in an inflated layout and wires the footer button to
 * the fragment's onClick; unbind later clears those fields and the listener.
 */
package com.netease.cain.libao;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.libao.widget.LiBaoFooterLayout;
import com.netease.cain.widget.loadingview.LoadingView;

public class LiBaoDetailFragment_ViewBinding<T extends LiBaoDetailFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the footer button so unbind can remove its click listener.
   */
  private View view2131756440;

  @UiThread
  public LiBaoDetailFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has the wrong type, so the layout must
    // contain all five views.
    target.footerLayout = Utils.findRequiredViewAsType(source, R.id.footer_libaodetail, "field 'footerLayout'", LiBaoFooterLayout.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.footer_button, "field 'footerButton' and method 'onClick'");
    target.footerButton = Utils.castView(view, R.id.footer_button, "field 'footerButton'", RelativeLayout.class);
    view2131756440 = view;
    // The debouncing listener drops clicks that arrive in quick succession before forwarding to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", RelativeLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'loadingView'", LoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.footerLayout = null;
    target.webView = null;
    target.footerButton = null;
    target.mainLayout = null;
    target.loadingView = null;

    view2131756440.setOnClickListener(null);
    view2131756440 = null;

    this.target = null;
  }
}
