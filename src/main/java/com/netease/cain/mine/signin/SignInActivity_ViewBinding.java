/*
 * Connects SignInActivity's annotated view fields to views in its layout. The constructor finds
 * each view by id under source and stores it in the matching field of target, and unbind sets
 * those fields and the target reference back to null. Because the fields are assigned directly,
 * they must stay non-private in SignInActivity.
 */
package com.netease.cain.mine.signin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.wt.calendarcard.CalendarCard;

public class SignInActivity_ViewBinding<T extends SignInActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SignInActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTodayScores = Utils.findRequiredViewAsType(source, R.id.todayScores, "field 'mTodayScores'", BaseTextView.class);
    target.mTodayExperience = Utils.findRequiredViewAsType(source, R.id.todayExperience, "field 'mTodayExperience'", BaseTextView.class);
    target.mTodayGotArea = Utils.findRequiredViewAsType(source, R.id.todayGotArea, "field 'mTodayGotArea'", LinearLayout.class);
    target.mTomorrowCredit = Utils.findRequiredViewAsType(source, R.id.tomorrowCredit, "field 'mTomorrowCredit'", BaseTextView.class);
    target.mTomorrowExperience = Utils.findRequiredViewAsType(source, R.id.tomorrowExperience, "field 'mTomorrowExperience'", BaseTextView.class);
    target.mSignCount1 = Utils.findRequiredViewAsType(source, R.id.signCount1, "field 'mSignCount1'", BaseTextView.class);
    target.mSignCount2 = Utils.findRequiredViewAsType(source, R.id.signCount2, "field 'mSignCount2'", BaseTextView.class);
    target.mTodayTv = Utils.findRequiredViewAsType(source, R.id.today, "field 'mTodayTv'", BaseTextView.class);
    target.mSignRule = Utils.findRequiredViewAsType(source, R.id.signRule, "field 'mSignRule'", BaseTextView.class);
    target.mCalendar = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'mCalendar'", CalendarCard.class);
    // Fields declared as plain View need no class check, so the untyped lookup is used.
    target.mSignInSuccess = Utils.findRequiredView(source, R.id.signInSuccess, "field 'mSignInSuccess'");
    target.mGotoNextDay = Utils.findRequiredView(source, R.id.gotoNextDay, "field 'mGotoNextDay'");
    target.mCloseBtn = Utils.findRequiredView(source, R.id.closeBtn, "field 'mCloseBtn'");
    target.mRootLayout = Utils.findRequiredView(source, R.id.rootLayout, "field 'mRootLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTodayScores = null;
    target.mTodayExperience = null;
    target.mTodayGotArea = null;
    target.mTomorrowCredit = null;
    target.mTomorrowExperience = null;
    target.mSignCount1 = null;
    target.mSignCount2 = null;
    target.mTodayTv = null;
    target.mSignRule = null;
    target.mCalendar = null;
    target.mSignInSuccess = null;
    target.mGotoNextDay = null;
    target.mCloseBtn = null;
    target.mRootLayout = null;

    // Dropping the target reference means this binding object no longer keeps the activity
    // reachable.
    this.target = null;
  }
}
