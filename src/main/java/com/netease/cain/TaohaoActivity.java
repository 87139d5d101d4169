/*
 * Shows a gift or benefit code for a term. The entity's data string is split on a space into a
 * card number and an optional password. The user can copy these to the clipboard or, for a
 * substantial benefit, exchange the number through ExchangeTask2. A ready entity is bound directly
 * by initListeners; otherwise loadTaohao fetches one, binds it on result code 0 and passes any
 * other result to handleError. The view fields and clipboard are assigned by TaohaoActivity_
 * before initListeners runs, and closeWithResult reports the code left by the last copy attempt.
 */
package com.netease.cain;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.cain.api.ResultCode;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseButton;
import com.netease.cain.boon.ExchangeTask2;
import com.netease.cain.boon.entity.ExchangeInfo;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.constants.Requests;
import com.netease.cain.entity.TaoHaoEntity;
import com.netease.cain.entity.TermDetailEntity;
import com.netease.cain.leaf.lib.util.JsonUtil;
import com.netease.cain.widget.DClick2FullScreenLayout;
import com.netease.cain.widget.textview.autofittextview.AutofitTextView;

public class TaohaoActivity extends BaseActivity {

	/**
	 * Entity supplied by the caller. When it is null, bindEntity leaves the views empty until
	 * loadTaohao delivers one.
	 */
	protected TaoHaoEntity taohaoEntity;
	protected String termId;
	protected String welfareType;
	/**
	 * Together with welfareType, picks the card label and whether the main button copies or
	 * exchanges.
	 */
	protected boolean isWelfare;

	LinearLayout numLayout;
	LinearLayout pwLayout;
	LinearLayout retryLayout;

	DClick2FullScreenLayout cardLayout;
	DClick2FullScreenLayout pwdLayout;

	AutofitTextView giftNumView;
	AutofitTextView giftPwView;
	TextView hasLook;
	View loadingView;
	TextView cardType;
	TextView username;
	BaseButton copyNumBtn;

	protected ClipboardManager clipboard;
	// 关闭时通过setResult返回的结果码
	private int resultCode = 0;

	protected void initListeners() {
		// Both double-click targets open the same dialog with the same number and password, so
		// either one enlarges both values.
		cardLayout.setDoubleClickListener(new DClick2FullScreenLayout.DoubleClickListener() {

			@Override
			public void onDoubleClick() {
				cardLayout.showGiftNumDialog(
						getResources().getString(R.string.cardNum),
						giftNumView.getText().toString(),
						getResources().getString(R.string.input_pass_hint),
						giftPwView.getText().toString());
			}
		}, TaohaoActivity.this);

		pwdLayout.setDoubleClickListener(new DClick2FullScreenLayout.DoubleClickListener() {

			@Override
			public void onDoubleClick() {
				pwdLayout.showGiftNumDialog(
						getResources().getString(R.string.cardNum),
						giftNumView.getText().toString(),
						getResources().getString(R.string.input_pass_hint),
						giftPwView.getText().toString());
			}
		}, TaohaoActivity.this);

		// Runs after the listeners are attached; a null entity leaves every view unchanged.
		bindEntity(taohaoEntity);
	}

	protected void bindEntity(TaoHaoEntity eti) {
		if (eti != null) {
			username.setText(eti.getUsername());
			if (isWelfare) {
				cardType.setText(R.string.onesBoon);
				if (TermDetailEntity.SUBSTANTIAL_BOON.equals(welfareType)) {
					copyNumBtn.setText(R.string.exchangeNow);
				} else {
					copyNumBtn.setText(R.string.copy);
				}
			} else {
				cardType.setText(R.string.onesGift);
				copyNumBtn.setText(R.string.copy);
			}

			// Example: "ABC123 9876" gives number ABC123 and password 9876 and shows the password
			// row, while "ABC123" alone hides that row. Tokens after the second are not shown.
			String data[] = eti.getData().split(" ");
			if (data.length == 1) {
				pwLayout.setVisibility(View.GONE);
				giftNumView.setText(data[0]);
			} else {
				pwLayout.setVisibility(View.VISIBLE);
				giftNumView.setText(data[0]);
				giftPwView.setText(data[1]);
			}
			// The view count is shown followed by a fixed text suffix.
			hasLook.setText(eti.getUse_count() + "人看过");
		}
	}

	protected void loadTaohao() {
		// Blocking GET keyed by term_id. Code 0 means success, and info then holds JSON for a
		// TaoHaoEntity.
		ResultCode code = Requests.taohao.executeGet("term_id", termId);
		switch (code.code) {
		case 0:
			bindEntity((TaoHaoEntity) JsonUtil.parseAny(code.info,
					TaoHaoEntity.class));
			break;
		default:
			handleError(code);
			break;
		}
	}

	protected void handleError(ResultCode code) {
		// A result without info is dropped without any toast.
		Object msg = code.info;
		if (msg != null) {
			ToastUtils.showSecondaryToast(msg.toString());
		}
	}

	protected void closeWithResult() {
		// Returns 0 after a successful copy or when no copy happened, and -1 if the last copy
		// found empty text.
		setResult(resultCode);
		finish();
	}

	protected void onCopyNumClick() {
		// Only a welfare item of the substantial type is exchanged; every other case copies the
		// card number.
		if (isWelfare && TermDetailEntity.SUBSTANTIAL_BOON.equals(welfareType)) {
			// The button is disabled and the loading view shown, so taps cannot start a second
			// exchange until the finished listener restores them.
			copyNumBtn.setClickable(false);
			copyNumBtn.setText(R.string.exchanging);
			loadingView.setVisibility(View.VISIBLE);
			ExchangeTask2 exchange = new ExchangeTask2(TaohaoActivity.this);
			exchange.setOnExchangeFinishedListener(new ExchangeTask2.OnExchangeFinishedListener() {

				@Override
				public void onExchangeFinished(ExchangeInfo result) {
					copyNumBtn.setClickable(true);
					copyNumBtn.setText(R.string.exchangeNow);
					loadingView.setVisibility(View.GONE);
				}
			});
			// The card number currently on screen is the exchange argument.
			exchange.execute(giftNumView.getText().toString());
		} else {
			copyText(giftNumView);
		}

	}

	protected void onCopyPwClick() {
		copyText(giftPwView);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyText(TextView tv) {
		String text = tv.getText().toString();
		if (!TextUtils.isEmpty(text)) {
			clipboard.setText(text);
			resultCode = 0;
			toast("复制成功");
		} else {
			resultCode = -1;
			toast("复制内容不能为空");
		}
	}

	protected void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
