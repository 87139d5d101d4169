/*
 * Builds and shows a confirm-style dialog from settings gathered on AlertBuilder. A caller chains
 * setters for text, icon, buttons, custom view and cancelability, then calls create. The first
 * create builds one CommonDialog with the builder's theme, fills it through buildView and
 * stretches its window to full width and content height, centered. buildView reads the builder
 * fields as they are at that moment, so setters called after create do not change the dialog
 * already built. Button clicks go to ButtonListener callbacks that receive the built dialog, or
 * dismiss it when no listener was given.
 */
package com.netease.cain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseButton;
import com.netease.cain.base.BaseTextView;

public class CommonDialog extends Dialog {

    /**
     * Receives the dialog itself, so the handler decides whether to dismiss it; when a listener is
     * set, the dialog is not dismissed by the builder's code.
     */
    public interface ButtonListener {
        void onClick(CommonDialog dialog);
    }

    /**
     * Chained setters each return this; the builder keeps the one dialog it creates and hands it
     * back on later create calls.
     */
    public static class AlertBuilder {

        private Context context;
        private CharSequence content = "";
        private CharSequence title = "";

        /**
         * -1 means no icon resource; buildView then leaves the icon's background as the layout
         * defines it.
         */
        private int iconRes = -1;
        private String subtitle = "";
        private String leftText = "";
        private String rightText = "";

        private boolean iconVisible = true;

        /**
         * Style resource passed to the Dialog constructor; no setter in the builder changes it.
         */
        private int themeRes = R.style.common_dialog_bottomInDefaultOut;

        private boolean cancelable = true;
        /**
         * Assigned by the first create call; the click handlers built in buildView read it only
         * when clicked, so a click before create would find it null.
         */
        private CommonDialog dialog;
        private ButtonListener leftListener;
        private ButtonListener rightListener;
        private boolean closeButtonVisible = true;
        /**
         * While false, the close button's visibility follows bottomButtons alone and
         * closeButtonVisible is not consulted.
         */
        private boolean showCloseButton = false;
        private boolean leftButtonVisible = false;

        private View customView;

        public AlertBuilder(Context context) {
            this.context = context;
        }

        public AlertBuilder setIcon(int resId) {
            iconRes = resId;
            return this;
        }

        /**
         * The string is resolved at once, so the context must be usable when this setter is
         * called.
         */
        public AlertBuilder setContent(int res) {
            content = context.getString(res);
            return this;
        }

        public AlertBuilder setContent(CharSequence text) {
            this.content = text;
            return this;
        }

        public AlertBuilder setTitle(int res) {
            title = context.getString(res);
            return this;
        }

        public AlertBuilder setTitle(CharSequence text) {
            this.title = text;
            return this;
        }

        /**
         * When set, buildView clears the layout's custom container and puts this view in its
         * place.
         */
        public AlertBuilder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        // 是否在底部显示两个按钮
        private boolean bottomButtons = true;

        public AlertBuilder setBottomButtons(boolean flag) {
            bottomButtons = flag;
            return this;
        }

        public AlertBuilder setLeftButton(int res, final ButtonListener listener) {
            return setLeftButton(context.getString(res), listener);
        }

        /**
         * Setting the left button makes it visible even with a null listener; a null listener
         * means a click just dismisses the dialog.
         */
        public AlertBuilder setLeftButton(String text, final ButtonListener listener) {
            leftButtonVisible = true;
            this.leftText = text;
            this.leftListener = listener;
            return this;
        }

        private boolean rightButtonVisible = false;

        public AlertBuilder setRightButton(int res, final ButtonListener listener) {
            return setRightButton(context.getString(res), listener);
        }

        public AlertBuilder setRightButton(String text, final ButtonListener listener) {
            rightButtonVisible = true;
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public AlertBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Returns the same instance on repeated calls; only the first call inflates the view and
         * applies window attributes. A cancelable builder leaves the Dialog's default cancel
         * behaviour untouched.
         */
        public CommonDialog create() {
            if (dialog == null) {
                dialog = new CommonDialog(context, themeRes);
                dialog.setContentView(buildView());
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(params);
                if (!cancelable) {
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                }
            }
            return dialog;
        }

        /**
         * Inflates a fresh layout on each call and maps the builder state onto it. Empty title or
         * content hides its view, bottomButtons chooses between the close image button and the
         * bottom button row, and the divider shows only when both buttons are visible. Its click
         * handlers dismiss the builder's dialog field, which is filled only by create.
         */
        public View buildView() {
            View contentView = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_common_confirm, null, false);

            BaseTextView mTitleTV = (BaseTextView) contentView.findViewById(R.id.dialog_title);
            BaseTextView mContentTV = (BaseTextView) contentView.findViewById(R.id.dialog_content);
            // Lets long content scroll inside its own text view instead of growing the dialog.
            mContentTV.setMovementMethod(new ScrollingMovementMethod());
            ImageView mIconIV = (ImageView) contentView.findViewById(R.id.ivFace);
            ImageButton mCloseIB = (ImageButton) contentView.findViewById(R.id.closeBtn);
            LinearLayout bottomBtnsLL = (LinearLayout) contentView.findViewById(R.id.dialog_linear_bottom);

            LinearLayout mCustomLL = (LinearLayout) contentView.findViewById(R.id.llCustom);
            if (customView != null) {
                mCustomLL.removeAllViews();
                mCustomLL.addView(customView);
            }

            mIconIV.setScaleType(ImageView.ScaleType.FIT_XY);

            if (iconRes != -1) {
                mIconIV.setBackgroundResource(iconRes);
            }

            if (iconVisible) {
                mIconIV.setVisibility(View.VISIBLE);
            } else {
                mIconIV.setVisibility(View.GONE);
            }

            // With bottom buttons on, which is the default, the close button is hidden; turning
            // them off shows the close button and hides the row.
            if (bottomButtons) {
                mCloseIB.setVisibility(View.GONE);
                bottomBtnsLL.setVisibility(View.VISIBLE);
            } else {
                mCloseIB.setVisibility(View.VISIBLE);
                bottomBtnsLL.setVisibility(View.GONE);
            }

            if (showCloseButton) {
                if (closeButtonVisible) {
                    mCloseIB.setVisibility(View.VISIBLE);
                } else {
                    mCloseIB.setVisibility(View.GONE);
                }
            }

            mCloseIB.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // TextUtils.isEmpty treats null and "" alike, so a null title also hides the title
            // view.
            if (!TextUtils.isEmpty(title)) {
                mTitleTV.setText(title);
            } else {
                mTitleTV.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(content)) {
                mContentTV.setText(content);
            } else {
                mContentTV.setVisibility(View.GONE);
            }

            final BaseButton confirmBtn = (BaseButton) contentView.findViewById(R.id.dialogbtn_right);
            final BaseButton cancelBtn = (BaseButton) contentView.findViewById(R.id.dialogbtn_left);
            View mLine = contentView.findViewById(R.id.line);

            if (leftButtonVisible) {
                cancelBtn.setVisibility(View.VISIBLE);
            } else {
                cancelBtn.setVisibility(View.GONE);
            }

            if (rightButtonVisible) {
                confirmBtn.setVisibility(View.VISIBLE);
            } else {
                confirmBtn.setVisibility(View.GONE);
            }

            // On two booleans, & gives the same result as &&; both sides are plain fields.
            if (leftButtonVisible & rightButtonVisible) {
                mLine.setVisibility(View.VISIBLE);
            } else {
                mLine.setVisibility(View.GONE);
            }

            // A non-cancelable dialog never shows the left button, even if setLeftButton was
            // called, so it can be left only through the right or close button.
            if (!cancelable) {
                cancelBtn.setVisibility(View.GONE);
                mLine.setVisibility(View.GONE);
            }

            View.OnClickListener clickLeft = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (leftListener != null) {
                        leftListener.onClick(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            };

            View.OnClickListener clickRight = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (rightListener != null) {
                        rightListener.onClick(dialog);
                    } else {
                        dialog.dismiss();
                    }
                }
            };

            // On API 10 and below, the two views swap roles: the view with the right id takes the
            // left text, background and handler, and the view with the left id takes the right
            // ones. Above API 10 each view keeps its own side and the layout's backgrounds.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                confirmBtn.setText(leftText);
                confirmBtn.setBackgroundResource(R.drawable.selector_confirm_dialog_btn_left);
                confirmBtn.setOnClickListener(clickLeft);

                cancelBtn.setText(rightText);
                cancelBtn.setBackgroundResource(R.drawable.selector_confirm_dialog_btn_right);
                cancelBtn.setOnClickListener(clickRight);
            } else {
                confirmBtn.setText(rightText);
                confirmBtn.setOnClickListener(clickRight);

                cancelBtn.setText(leftText);
                cancelBtn.setOnClickListener(clickLeft);
            }

            return contentView;
        }
    }

    /**
     * theme is a style resource id handed unchanged to Dialog.
     */
    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

}
