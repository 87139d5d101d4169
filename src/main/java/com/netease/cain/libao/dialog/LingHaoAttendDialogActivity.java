/*
 * Shows a confirmation dialog for claiming a gift code: it displays the user's remaining credit
 * and the cost of this claim, and on confirm sends a signed claim request. start() packs the term
 * details and the remaining credit into the intent, and onCreate unpacks them before
 * updateCreditViews renders them. clickReceive builds the signature, puts the button into a busy
 * state and enqueues the request. On success the result goes to showGiftResult, which opens the
 * success dialog, and then this dialog finishes; on failure handleError gives feedback and the
 * button is restored.
 */
package com.netease.cain.libao.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.DeviceInfo;
import com.netease.cain.common.Logger;
import com.netease.cain.common.SignUtils;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.entity.GameEntity;
import com.netease.cain.entity.GotGiftPackageEntity;
import com.netease.cain.entity.TermDetailEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.Md5Util;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;
import com.netease.cain.widget.AutoAnimImageView;
import com.netease.stats.EventTracker;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 领号确认对话框：显示消耗及剩余积分，并提交领号请求。
 */
public class LingHaoAttendDialogActivity extends LiBaoCommonDialogActivity {

	@BindView(R.id.tvConsumeCredit)
	BaseTextView mTvConsumeCredit;//消耗*积分
	@BindView(R.id.tvRemainCredit)
	BaseTextView mTvUserRemainCredit;//用户剩余*积分
    @BindView(R.id.btn_receive)
    RelativeLayout mBtnReceive;
    @BindView(R.id.btn_receive_text)
    BaseTextView mBtnReceiveText;
    @BindView(R.id.btn_receive_progressBar)
    AutoAnimImageView mBtnReceiveProgressBar;
    @BindView(R.id.closeBtn)
    ImageButton mBtnClose;

	/**
	 * Term being claimed, read once from the intent in onCreate; every later method reads it, so
	 * it must be set before any view callback runs.
	 */
	private TermDetailEntity termDetail;
	/**
	 * Credit balance passed in by the caller; it is only displayed, never recomputed here.
	 */
	private int remainCredit;
	
	/**
	 * The two extra keys written here must match the ones read back in onCreate.
	 */
	public static void start(Context context, TermDetailEntity termDetailEntity, int userRemainCredit){
		Intent intent = new Intent(context, LingHaoAttendDialogActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("termDetailEntity", termDetailEntity);
		bundle.putInt("userRemainCredit", userRemainCredit);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.dialog_libao_linghaoattend);
		// Binding has to follow setContentView, because the bound views only exist once the layout
		// is inflated.
		ButterKnife.bind(this);

		Bundle bundle = getIntent().getExtras();
		termDetail = (TermDetailEntity) bundle.getSerializable("termDetailEntity");
		remainCredit = bundle.getInt("userRemainCredit");

		// Runs after the extras are read because it dereferences termDetail.
		updateCreditViews();
	}

	private void updateCreditViews() {
		mTvUserRemainCredit.setText(getString(R.string.availiableCredit, remainCredit));
		int consumeCredit;
		// Status 301 selects the first-claim price; any other status uses the repeat-claim price.
		if (termDetail.getStatus()==301) {
			consumeCredit = termDetail.getFirst_credit();
		} else {
			consumeCredit = termDetail.getNot_first_credit();
		}
		String fmtStr = getString(R.string.libaoAttend_consume, consumeCredit);
		String mashangyouStr = "的积分";
		int matangyouStrLen = mashangyouStr.length();
		SpannableString sp = new SpannableString(fmtStr);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_main_text_red));
		// The span colours just the number, counted back from the end of the text, so it requires
		// the formatted text to end with the digits followed directly by the three-character
		// suffix. Example: with consumeCredit 50 and a text of length 12, start is 12-3-2=7 and
		// end is 9, covering "50".
		sp.setSpan(colorSpan, fmtStr.length()  -matangyouStrLen - (consumeCredit+"").length(),
				fmtStr.length() -matangyouStrLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvConsumeCredit.setText(sp);
	}
	
	@OnClick(R.id.closeBtn)
    void clickClose() {
        onBackPressed();
    }
	
	@OnClick(R.id.btn_receive)
    void clickReceive() {
        long curMilliSecond = System.currentTimeMillis();
        String deviceId = DeviceInfo.getDeviceUuid();
        String urs = AppSettings.getUserInfo().getUsername();
        
        // Falls back to the account when the user has no username, so urs is non-empty whenever
        // either value is set.
        if (TextUtils.isEmpty(urs)) {
			urs = AppSettings.getUserInfo().getAccount();
		}
        if(termDetail.is_welfare()){
        	EventTracker.getInstance().trackEvent("GetCardNumOfWelfare");
        }
        
        String signature = null;
        String extraDeviceInfo = DeviceInfo.getExtraInfoJson();

        // The same five values are passed to the request below, including the single timestamp
        // taken above, so the values that are signed and the values that are sent are identical.
        List<SimpleEntry<String, String>> params = new ArrayList<>();
        params.add(new SimpleEntry<>("term_id", termDetail.getTerm_id()));
        params.add(new SimpleEntry<>("urs", urs));
        params.add(new SimpleEntry<>("device_id", deviceId));
        params.add(new SimpleEntry<>("timestamp", String.valueOf(curMilliSecond)));
        params.add(new SimpleEntry<>("extraDeviceInfo", extraDeviceInfo));

        // 参数按键名排序后拼接，用于签名
        Collections.sort(params, new Comparator<SimpleEntry<String, String>>() {
            @Override
            public int compare(SimpleEntry<String, String> lhs, SimpleEntry<String, String> rhs) {
            	return lhs.getKey().compareTo(rhs.getKey());
            }
        });

        // Keys compare case-sensitively, giving the order device_id, extraDeviceInfo, term_id,
        // timestamp, urs; each key is followed directly by its value with no separator, for
        // example "device_idXextraDeviceInfoY…".
        StringBuilder sb = new StringBuilder();
        for (SimpleEntry<String, String> p : params) {
        	sb.append(p.getKey()).append(p.getValue());
        }

        // The MD5 digest of the concatenation is then transformed by SignUtils, and that result is
        // the signature argument of the request.
        signature = Md5Util.md5(sb.toString());
        signature = SignUtils.signString(signature);
        Logger.log("sign = " + signature);

        // Disables the button before enqueueing, so another tap cannot send a second request until
        // a callback resets it.
        showReceivingState();
        API.enqueueJson(ServiceManager.getKaService().getLingHaoSecruity(termDetail.getTerm_id(), urs, deviceId,
                "" + curMilliSecond, extraDeviceInfo, signature), new TypeToken<GotGiftPackageEntity>() {
        }, new ApiCallback<GotGiftPackageEntity>() {

            @Override
            public void onSuccess(GotGiftPackageEntity entity) {
                handleSuccess(entity);
            }

            // With a null entity nothing happens: the button stays in the busy state and the
            // dialog stays open.
            public void handleSuccess(GotGiftPackageEntity entity) {
                if (entity != null) {
                    showGiftResult(entity);
                    // Broadcasts the credit-change action after the success dialog has been
                    // started and before this one finishes.
                    sendBroadcast(new Intent("com.netease.iplay.EVENT_CREDIT_TASK_CHANGE"));
                    resetReceiveState();
                    // Finishing only after the success activity has been started leaves that
                    // activity on screen in place of this one.
                    finish();
                }
            }

            @Override
            public void onFailed(IplayException exception) {
                handleError(exception);
                // Failure always restores the button, whatever handleError shows.
                resetReceiveState();
            }
        });
    }

	/**
	 * Codes 102 and 103 get specific feedback here; any other code is passed to
	 * IplayExceptionHandler.
	 */
	private void handleError(IplayException exception) {
        switch (exception.getExceptionCode()) {
            case 102:
                CreditDialogs.showCreditNotEnoughDialog(LingHaoAttendDialogActivity.this);
                break;
            case 103:
                // The exhausted message differs between welfare terms and ordinary gift terms.
                if (termDetail.is_welfare()) {
                    ToastUtils.showErrorToast(getString(R.string.boonExhausted));
                } else {
                    ToastUtils.showErrorToast(getString(R.string.giftExhausted));
                }
                break;
            default:
                IplayExceptionHandler.handleError(LingHaoAttendDialogActivity.this, exception);
                break;
        }
    }
	
	/**
	 * The extra keys must match the keys read by LingHaoSuccessDialogActivity_.readIntentExtras. A
	 * GameEntity is assembled from the term's game fields because the target reads the game as a
	 * single serialized extra.
	 */
	protected void showGiftResult(GotGiftPackageEntity entity) {
        if (entity != null) {
            Intent intent = new Intent();
            intent.setClass(this, LingHaoSuccessDialogActivity_.class);
            intent.putExtra("delay", termDetail.getTaohao_delay());
            
            GameEntity game = new GameEntity();
			game.setCover_pic_url(termDetail.getGame_pic_url());
			game.setId(termDetail.getGame_id());
			game.setName(termDetail.getGame_name());
			game.setIs_mobile_game(termDetail.getIs_mobile_game());
			intent.putExtra("GAME", game);

			intent.putExtra("GOT_GIFTPACKAGE", entity);
            intent.putExtra("CARD_NAME", termDetail.getCard_name());
            intent.putExtra("CARD_ID", termDetail.getCard_id());
            intent.putExtra("TERM_ID", termDetail.getTerm_id());
            intent.putExtra("is_welfare", termDetail.is_welfare());
            intent.putExtra("welfare_type", termDetail.getCard_type());
            startActivity(intent);
        }
    }

    /**
     * Busy state disables the receive button, shows the progress image and switches the label to
     * the queuing text; resetReceiveState reverses all three.
     */
    private void showReceivingState() {
        mBtnReceive.setClickable(false);
        mBtnReceiveProgressBar.setVisibility(View.VISIBLE);
        mBtnReceiveText.setText(getString(R.string.queuing));
    }

    private void resetReceiveState() {
        mBtnReceive.setClickable(true);
        mBtnReceiveProgressBar.setVisibility(View.GONE);
        mBtnReceiveText.setText(getString(R.string.decideToReceive));
    }
    
}
