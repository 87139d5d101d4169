/*
 * Shows a gift code with its title and, optionally, a password with its title. The values pass
 * through fragment arguments. onCreate copies the arguments into fields, and onCreateView writes
 * those fields into text views. Tapping anywhere on the root layout closes the dialog.
 */
package com.netease.cain.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.base.BaseDialogFragment;
import com.netease.cain.base.BaseTextView;

/**
 * @cls 礼包码弹框,点击即关闭弹窗
 */
public class GiftNumBigDialog extends BaseDialogFragment {
    public static final String TAG = GiftNumBigDialog.class.getSimpleName();

    private BaseTextView numTitleView, numView;
    private BaseTextView pwdTitleView, pwdView;
    private View rootLayout;
    private String numTitle, numValue;
    private String pwdTitle, pwdValue;

    /**
     * Only the code keys are stored. onCreate then reads null for both password keys, so the
     * password views stay as the layout defines them.
     */
    public static GiftNumBigDialog newInstance(String title, String num) {
        GiftNumBigDialog dialog = new GiftNumBigDialog();
        Bundle args = new Bundle();
        args.putString("num_title", title);
        args.putString("key_num", num);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * @para title 礼包码标题
     * @para num   礼包码内容
     * @para pwdTitle 密码标题
     * @para pwd   密码
     */
    public static GiftNumBigDialog newInstanceWithPwd(String title, String num, String pwdTitle, String pwd) {
        // The same argument keys are used as in newInstance, plus the two password keys that
        // enable the password row.
        GiftNumBigDialog dialog = new GiftNumBigDialog();
        Bundle args = new Bundle();
        args.putString("num_title", title);
        args.putString("key_num", num);
        args.putString("pwd_title", pwdTitle);
        args.putString("key_pwd", pwd);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the platform Holo Light theme with no title bar instead of the app's dialog style.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light);

        Bundle args = getArguments();
        // With no arguments all four fields remain null, and setText(null) shows empty text rather
        // than throwing.
        if (args != null) {
            numTitle = args.getString("num_title", null);
            numValue = args.getString("key_num", null);

            pwdTitle = args.getString("pwd_title", null);
            pwdValue = args.getString("key_pwd", null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gift_num, container, false);
        rootLayout = view.findViewById(R.id.rl_dialog);
        // The click listener sits on the whole root layout, so a tap on any part of it dismisses
        // the dialog.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //set title & num
        numTitleView = (BaseTextView) view.findViewById(R.id.tv_title_gift_num);
        numTitleView.setText(numTitle);
        numView = (BaseTextView) view.findViewById(R.id.tv_gift_num);
        numView.setText(numValue);

        //set pwd title & pwd
        pwdTitleView = (BaseTextView) view.findViewById(R.id.tv_title_gift_pwd);
        pwdView = (BaseTextView) view.findViewById(R.id.tv_gift_pwd);
        // The password row is shown only when both the title and the value are non-empty. If
        // either is missing, the views keep their layout visibility.
        if (!TextUtils.isEmpty(pwdTitle) && !TextUtils.isEmpty(pwdValue)) {
            pwdTitleView.setVisibility(View.VISIBLE);
            pwdTitleView.setText(pwdTitle);
            pwdView.setVisibility(View.VISIBLE);
            pwdView.setText(pwdValue);
        }

        return view;
    }
}
