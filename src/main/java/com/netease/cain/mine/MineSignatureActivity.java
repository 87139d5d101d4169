/*
 * Lets a logged-in user edit the profile signature and save it to the server. onCreate reads the
 * stored description into originalSignature, and two checks depend on it. The save button is
 * enabled only while the text differs from it. Back navigation asks for confirmation only when the
 * trimmed text is non-empty and differs from it. Saving sends the text; on success the cached user
 * info is updated, a local broadcast announces the change, and the screen closes.
 */
package com.netease.cain.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseEditText;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.dialog.CommonDialog;
import com.netease.cain.entity.UserInfoEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;

/**
 * 设置签名
 */
public class MineSignatureActivity extends BaseActivity {

    @BindView(R.id.editSignature)
    BaseEditText mEditSignature;
    @BindView(R.id.tvLimit)
    BaseTextView mTvLimit;
    @BindView(R.id.BtnSave)
    BaseTextView mBtnSave;
    @BindView(R.id.backBtn)
    ImageView mBackBtn;

    /**
     * Captured once in onCreate and stays null when the user is not logged in. In that case any
     * edit, even one back to empty, enables save, because equals(null) is false.
     */
    private String originalSignature;
    /**
     * Built on the first back press that reaches this method and reused on later presses.
     */
    private CommonDialog confirmDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minesignature);
        ButterKnife.bind(this);
        // Starts disabled because the field starts empty and nothing has been edited yet.
        mBtnSave.setEnabled(false);
        if (AppSettings.isLoggedIn()) {
            originalSignature = AppSettings.getUserInfo().getDescription();
        }
        if (!TextUtils.isEmpty(originalSignature)) {
            // The old signature is shown as a hint, not as text, so editing starts from a blank
            // field rather than from the old value.
            mEditSignature.setHint(originalSignature);
        }
        mEditSignature.requestFocus();
        mEditSignature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int l = s.length();
                // Compares the untrimmed text, unlike the back-press check. For example, the old
                // signature plus a trailing space enables save, yet back closes without asking.
                mBtnSave.setEnabled(!s.toString().equals(originalSignature));
                // The counter is the raw length l, including spaces, formatted into the
                // numberOfSignature string resource.
                mTvLimit.setText(MineSignatureActivity.this.getString(R.string.numberOfSignature, l));
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (confirmDialog == null) {
            confirmDialog = new CommonDialog.AlertBuilder(this)
                    .setIcon(R.drawable.dialog_editfail)
                    .setTitle(R.string.interruptEdit)
                    .setLeftButton(R.string.assure, new CommonDialog.ButtonListener() {
                        @Override
                        public void onClick(CommonDialog commonDialog) {
                            // Dismisses before finishing so the dialog is not left attached to a
                            // finishing window.
                            confirmDialog.dismiss();
                            MineSignatureActivity.this.finish();
                        }
                    })
                    .setRightButton(R.string.cancel, null)
                    .create();
        }
        // The screen closes at once when the trimmed text is empty or equals the stored signature.
        // Otherwise the user must confirm leaving.
        if (TextUtils.isEmpty(mEditSignature.getText().toString().trim()) || mEditSignature.getText().toString().trim().equals(originalSignature)) {
            // Nothing to lose here, so the normal back handling runs without the dialog.
            super.onBackPressed();
        } else
            confirmDialog.show();
    }

    @OnClick(R.id.backBtn)
    void ClickBack() {
        // The toolbar back icon goes through the same confirm logic as the system back key.
        onBackPressed();
    }

    @OnClick(R.id.BtnSave)
    public void onClick() {
        // Sent exactly as typed, without trimming, and reused by saveSignature as the value to
        // cache.
        final String signature = mEditSignature.getText().toString();
        // Asynchronous; the screen stays open until onSuccess finishes it or onFailed reports the
        // error.
        API.enqueueWrapped(ServiceManager.getKaService().setUserDescription(signature), new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                // The response data is cast to String, but saveSignature stores the locally sent
                // signature rather than this value.
                saveSignature((String) data);
            }

            public void saveSignature(String data) {
                ToastUtils.showSecondaryToast("设置成功");
                UserInfoEntity userInfo = AppSettings.getUserInfo();
                // The cached user info gets the new description so other screens read it without
                // refetching.
                userInfo.setDescription(signature);
                AppSettings.saveUserInfo(userInfo);
                // 通过本地广播通知用户信息更新了
                LocalBroadcastManager.getInstance(MineSignatureActivity.this).sendBroadcast(new Intent("com.netease.iplay.USER_INFO_CHANGED"));
                MineSignatureActivity.this.finish();
            }

            @Override
            public void onFailed(IplayException e) {
                // On failure the screen stays open with the text intact, so the user can press
                // save again.
                ToastUtils.showSecondaryToast(e.getExtraMsg());
            }
        });
    }
}
