/*
 * Shows the progress of one welfare exchange as a three-step tracker. initViews reads the intent:
 * a passed ExchangeInfo is shown directly, while an exchange code alone triggers a network fetch.
 * showExchangeInfo then sets the step graphics and one of three detail panels for status 2, 3 or
 * 4. Confirming receipt in the dialog, or tapping retry after an error, fetches the info again, so
 * the screen refreshes in place. The close button's visibility depends on an intent flag and on
 * the status.
 */
package com.netease.cain.boon;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.netease.cain.R;
import com.netease.cain.api.EntityResponseHandler;
import com.netease.cain.api.NetApi;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.entity.ExchangeInfo;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.dialog.ShareDialog;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;
import com.netease.cain.widget.loadingview.LoadingView;

/**
 * Shows an exchange's progress for statuses 2, 3 and 4. Fields are filled by GiftStateActivity_
 * before initViews runs, so start that subclass.
 */
public class GiftStateActivity extends BaseActivity {
  protected RelativeLayout iknowLayout;
  protected BaseTextView titleText;
  protected BaseTextView statusText;
  protected BaseTextView boonName;
  protected LinearLayout detailMsg1;
  protected LinearLayout detailMsg2;
  protected LinearLayout detailMsg3;
  protected ImageView step1Line;
  protected ImageView step2Icon;
  protected ImageView step2Line;
  protected ImageView step3Icon;

  protected ImageButton closeBtn;
  protected BaseTextView step2Text;
  protected BaseTextView step3Text;
  protected BaseTextView expressCompanyView;
  protected BaseTextView expressOrderView;
  protected BaseTextView rcvName;
  protected BaseTextView rcvNum;
  protected BaseTextView rcvAddr;
  protected LoadingView loadingView;


  private ExchangeInfo exchangeInfo;
  private boolean isNotShowIknow = false;
  private String exchangeCode;

  protected void initViews() {
    titleText.setText(getString(R.string.giftinfo));
    closeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // The extra is read as a Serializable and cast to Boolean, so it must have been stored as a
    // boolean; a missing extra keeps the default false.
    if (getIntent().getSerializableExtra("is_not_show_iknow") != null) {
      isNotShowIknow = (Boolean) getIntent().getSerializableExtra("is_not_show_iknow");
    }
    exchangeCode = getIntent().getStringExtra("exchange_code");
    exchangeInfo = (ExchangeInfo) getIntent().getSerializableExtra("exchange_info");
    // A passed ExchangeInfo wins over a passed code, and its own code replaces the intent's, so
    // later reloads ask for the same exchange. With neither, nothing is loaded.
    if (!TextUtils.isEmpty(exchangeCode) && exchangeInfo == null) {
      loadExchangeInfo();
    } else if (exchangeInfo != null) {
      exchangeCode = exchangeInfo.getExchange_code();
      showExchangeInfo(exchangeInfo);
    }
    // In GiftStateActivity_, showExchangeInfo is posted to the main looper, so for statuses 3 and
    // 4 its VISIBLE setting runs after this branch and overrides an INVISIBLE here.
    if (isNotShowIknow) {
      closeBtn.setVisibility(View.VISIBLE);
    } else {
      closeBtn.setVisibility(View.INVISIBLE);
    }
    // Retry reuses exchangeCode, which was set in initViews above.
    loadingView.setOnRetryListener(new LoadingView.RetryListener() {
      @Override
      public void onRetry() {
        loadExchangeInfo();
      }
    });

  }

  /**
   * Fetches the exchange info over the network. The subclass runs it in the background,
   * and showExchangeInfo switches back to the main thread.
   */
  protected void loadExchangeInfo() {
    NetApi.getInstance().getExchangeInfo(exchangeCode, new EntityResponseHandler<ExchangeInfo>() {
      @Override
      public void onError(Exception e, String error) {
        loadingView.showLoadErrorNoText();
      }

      @Override
      public void onSuccess(ExchangeInfo newInfo) {
        showExchangeInfo(newInfo);
      }
    });
  }

  protected void closeActivity() {
    finish();
  }

  protected void showConfirmDialog() {
    // After the user confirms receipt, the info is fetched again so the screen can move to the
    // next status.
    ShareDialog.showConfirmReceiptDialog(this, exchangeCode, new ShareDialog.ConfirmListener() {
      @Override
      public void onConfirmed() {
        loadExchangeInfo();
      }
    });
  }

  protected void openForumThread() {
    ForumThreadEntity entity = new ForumThreadEntity();
    // The thread id depends on the build's devMode flag; the activity receives the entity under
    // "thread" with "src" set to true.
    if (GameConfig.devMode) {
      entity.setTid("173055742");
    } else {
      entity.setTid("173256083");
    }
    Intent intent = new Intent(this, ForumThreadDetailActivity.class);
    intent.putExtra("thread", entity);
    intent.putExtra("src", true);
    startActivity(intent);
  }

  /**
   * Hides the loader and sets the name for any status. Only statuses 2, 3 and 4 change the panels;
   * any other value leaves the layout as inflated.
   */
  protected void showExchangeInfo(ExchangeInfo newInfo) {
    loadingView.hide();
    boonName.setText(newInfo.getWelfare());
    // Status 2: only the receiver's name, phone number and address panel is shown, and the step
    // graphics are left as they are.
    if (newInfo.getStatus() == 2) {
      statusText.setText(getString(R.string.dhcg));
      detailMsg1.setVisibility(View.VISIBLE);
      rcvName.setText(newInfo.getReceive_user());
      rcvNum.setText(newInfo.getReceive_mobile());
      rcvAddr.setText(newInfo.getReceive_address());
      if (isNotShowIknow) {
        iknowLayout.setVisibility(View.GONE);
      } else {
        iknowLayout.setVisibility(View.VISIBLE);
      }
      detailMsg2.setVisibility(View.GONE);
      detailMsg3.setVisibility(View.GONE);
    } else if (newInfo.getStatus() == 3) {
      step1Line.setImageResource(R.drawable.img_whiteline_pgwelfare);
      step2Icon.setBackgroundResource(R.drawable.img_ok_pgwelfare);
      step2Text.setTextColor(getResources().getColor(R.color.white));
      statusText.setText(getString(R.string.awyfh));
      detailMsg1.setVisibility(View.GONE);
      detailMsg2.setVisibility(View.VISIBLE);
      expressCompanyView.setText("物流公司：" + newInfo.getExpress_company());
      expressOrderView.setText("物流单号：" + newInfo.getExpress_order());
      detailMsg3.setVisibility(View.GONE);
      closeBtn.setVisibility(View.VISIBLE);
    } else if (newInfo.getStatus() == 4) {
      step1Line.setImageResource(R.drawable.img_whiteline_pgwelfare);
      step2Icon.setBackgroundResource(R.drawable.img_ok_pgwelfare);
      step2Text.setTextColor(getResources().getColor(R.color.white));
      step2Line.setImageResource(R.drawable.img_whiteline_pgwelfare);
      step3Icon.setBackgroundResource(R.drawable.img_ok_pgwelfare);
      step3Text.setTextColor(getResources().getColor(R.color.white));
      statusText.setText(getString(R.string.rcv_ensure));
      detailMsg1.setVisibility(View.GONE);
      detailMsg2.setVisibility(View.GONE);
      detailMsg3.setVisibility(View.VISIBLE);
      closeBtn.setVisibility(View.VISIBLE);
    }
  }
}
