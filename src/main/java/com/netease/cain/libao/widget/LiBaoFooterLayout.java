/*
 * A bottom bar for a gift-pack card that turns a page index and a server state code into a
 * caption, a button label, an enabled look and view visibility. updateState sends page 0, 1 or 2
 * to one of three state switches, and each returns whether it recognised the code. It then copies
 * the button label into savedButtonText. setButtonBusy swaps the label for a queuing text with a
 * spinner, and busy(false) writes back the label most recently copied by updateState or
 * busy(true). setCredit fills the separate credit text view.
 */
package com.netease.cain.libao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.AutoAnimImageView;

import java.util.List;

public class LiBaoFooterLayout extends RelativeLayout {

    public static enum TYPE {
        JINGPAI_MODIFY_CREDIT,
        JINGPAI_ATTEND, // 参与竞拍
        JINGPAI_WIN, // 竞拍成功
        JINGPAI_END, // 竞拍结束
        JINGPAI_WILLBEGIN,

        LINGHAOYAOHAO_WILLBEGIN, // 领号摇号未开始

        YAOHAO_ATTEND, // 参与摇号
        YAOHAO_ING,
        NOYAOHAO_NOTAOHAO, // 没有摇号不能套号
        NOATTEND_CANTAOHAO, // 没有参与摇号但是可以套号
        NOWIN_CANTAOHAO, // 没有中号但可以套号

        LINGHAO_ATTEND, // 参与领号
        LINGHAOFINISHED_CANTAOHAO,
        LINGHAOFINISHED_NOTAOHAO,
        LINGHAOYAOHAO_EXPIRED,

        YAOHAO_WIN               // 摇号成功
    }

    private TYPE type;

    private View footerView;
    private BaseTextView footerText;
    private RelativeLayout button;
    private BaseTextView buttonText;
    private AutoAnimImageView progressBar;
    private BaseTextView creditText;

    /**
     * Filled after each updateState and on busy(true), and written back by busy(false). It is null
     * until one of those runs.
     */
    private String savedButtonText;

    public LiBaoFooterLayout(Context context) {
        super(context);
        initViews(context);
    }

    public LiBaoFooterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * The layout is inflated with this view as its root and attached, so inflate returns this
     * layout and findViewById searches its children. All five child fields are set here, in both
     * constructors, before any other method uses them.
     */
    private void initViews(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.libao_footer, this);
        footerText = (BaseTextView) footerView.findViewById(R.id.footer_textView);
        button = (RelativeLayout) footerView.findViewById(R.id.footer_button);
        buttonText = (BaseTextView) footerView.findViewById(R.id.footer_button_text);
        progressBar = (AutoAnimImageView) footerView.findViewById(R.id.footer_button_progressBar);
        creditText = (BaseTextView) footerView.findViewById(R.id.footer_tv_startingCredit);
    }

    /**
     * Returns whatever the page's handler returns: true when the code was recognised and laid out,
     * and false for unknown codes, for unknown pages or for jingpai state 305. isModifyCredit is
     * read only for page 2 and creditList only for page 1. Example: page 1 with state 402 gives a
     * disabled button with the in-progress text and returns true.
     */
    public boolean updateState(int page, int state, int isModifyCredit, List<int[]> creditList) {
        boolean canReset = false;
        if (page == 2) {
            canReset = updateJingPaiState(state, isModifyCredit);
        } else if (page == 0) {
            canReset = updateLingHaoState(state);
        } else if (page == 1) {
            canReset = updateYaoHaoState(state, creditList);
        }

        // The copy is taken even when the state was not recognised, so busy(false) later brings
        // back whatever label is currently shown.
        savedButtonText = buttonText.getText().toString();
        return canReset;
    }

    /**
     * Page 2 handler. Every recognised code except 305 sets the same least-credit caption; the
     * codes differ only in the label and in whether the button is enabled.
     */
    private boolean updateJingPaiState(int mainState, int isModifyCredit) {
        switch (mainState) {
            case 900:
                footerText.setText(getContext().getString(R.string.leastAttendCredit));
                setButtonEnable(false);
                buttonText.setText(getContext().getString(R.string.jingPaiWillBegin));
                break;

            case 901:

                // Both branches set the same caption and enable the button. Only the label
                // changes: modify-credit when isModifyCredit is non-zero, attend otherwise.
                if (isModifyCredit != 0) {
                    footerText.setText(getContext().getString(R.string.leastAttendCredit));
                    setButtonEnable(true);
                    buttonText.setText(getContext().getString(R.string.modifyCredit));
                } else {
                    footerText.setText(getContext().getString(R.string.leastAttendCredit));
                    setButtonEnable(true);
                    buttonText.setText(getContext().getString(R.string.attendJingPai));
                }

                break;

            case 902:
                footerText.setText(getContext().getString(R.string.leastAttendCredit));
                setButtonEnable(false);
                buttonText.setText(getContext().getString(R.string.jingPaiing) + "...");
                break;

            case 903:

                footerText.setText(getContext().getString(R.string.leastAttendCredit));
                // This is the only case in any handler that sets a button background. The other
                // cases leave the background as it is.
                button.setBackgroundResource(R.drawable.btn_cardfooter_lightgray);
                setButtonEnable(false);
                buttonText.setText(getContext().getString(R.string.jingPaiEnd));
                break;

            // Hides the credit text, the caption and the button, then returns false, so the caller
            // handles it like an unrecognised state. In updateLingHaoState the same code 305
            // returns true.
            case 305:
                creditText.setVisibility(View.INVISIBLE);
                footerText.setVisibility(View.INVISIBLE);
                setButtonEnable(false);
                button.setVisibility(View.INVISIBLE);
                return false;

            case 905:
                footerText.setText(getContext().getString(R.string.leastAttendCredit));
                setButtonEnable(true);
                buttonText.setText(getContext().getString(R.string.seeMyCard));
                break;

            default: {
                return false;
            }

        }
        return true;
    }

    /**
     * Page 0 handler. It pairs codes that share an outcome: 301/302 enable the get-gift label, and
     * 303/306 disable it with the exhausted text.
     */
    private boolean updateLingHaoState(int mainState) {

        switch (mainState) {
            case 301:
            case 302:
                footerText.setText(getContext().getString(R.string.remainCredit));
                setButtonEnable(true);
                buttonText.setText(getContext().getString(R.string.getGift));
                break;

            case 303:
            case 306:
                footerText.setText(getContext().getString(R.string.remainCredit));
                setButtonEnable(false);
                buttonText.setText(getContext().getString(R.string.giftExhaustedAndNoTaoHao));
                break;

            case 304:
                footerText.setText(getContext().getString(R.string.remainCredit));
                setButtonEnable(true);
                buttonText.setText(getContext().getString(R.string.giftExhaustedAndCanTaoHao));
                break;

            case 300:
                footerText.setText(getContext().getString(R.string.remainCredit));
                setButtonEnable(false);
                buttonText.setText(getContext().getString(R.string.willBegin));
                break;

            // Hides the same views as jingpai state 305 but falls through to return true.
            case 305:
                footerText.setVisibility(View.INVISIBLE);
                setButtonEnable(false);
                button.setVisibility(View.INVISIBLE);
                creditText.setVisibility(View.INVISIBLE);
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Page 1 handler. creditList is only tested for null and its contents are never read. A null
     * list selects the not-attended wording in state 404 and the no-lottery wording in states 403
     * and 406.
     */
    private boolean updateYaoHaoState(int mainState, List<int[]> creditList) {

        switch (mainState) {

            case 401: // 摇号
                footerText.setText(getContext().getString(R.string.remainCredit));
                setButtonEnable(true);
                buttonText.setText(getContext().getString(R.string.joinyaohao));
                break;

            case 402: // 摇号进行中
                footerText.setText(getContext().getString(R.string.remainCredit));
                setButtonEnable(false);
                buttonText.setText(getContext().getString(R.string.yaohaoing) + "...");
                break;

            // Enabled in both branches; only the label depends on whether a credit list was
            // passed.
            case 404:
                if (creditList == null) {
                    footerText.setText(getContext().getString(R.string.remainCredit));
                    setButtonEnable(true);
                    buttonText.setText(getContext().getString(R.string.noAttendAndCanTaohao));
                } else {
                    footerText.setText(getContext().getString(R.string.remainCredit));
                    setButtonEnable(true);
                    buttonText.setText(getContext().getString(R.string.noWinAndCanTaohao));
                }
                break;

            case 405:
                footerText.setText(getContext().getString(R.string.remainCredit));
                setButtonEnable(true);
                buttonText.setText(getContext().getString(R.string.yaohao_seeMyWinNumber));
                break;

            case 403:
            case 406:
                footerText.setText(getContext().getString(R.string.remainCredit));
                setButtonEnable(false);
                if (creditList == null) {
                    buttonText.setText(getContext().getString(R.string.noYaohaoAndnoTaohao));
                } else {
                    buttonText.setText(getContext().getString(R.string.yaoHaoAndNoTaohao));
                }
                break;

            case 400:
                footerText.setText(getContext().getString(R.string.remainCredit));
                setButtonEnable(false);
                buttonText.setText(getContext().getString(R.string.willBegin));
                break;

            default:
                return false;
        }
        return true;
    }

    public TYPE getType() {
        return type;
    }

    /**
     * Appending an empty string turns the int into text. An int passed straight to setText would
     * be taken as a string resource id.
     */
    public void setCredit(int credit) {
        creditText.setText(credit + "");
    }

    /**
     * Busy mode keeps the current label, shows the spinner and the queuing text, and stops clicks.
     * Non-busy mode hides the spinner, restores the kept label and makes the button clickable
     * again.
     */
    public void setButtonBusy(boolean busy) {
        if (busy) {
            savedButtonText = buttonText.getText().toString();
            progressBar.setVisibility(View.VISIBLE);
            buttonText.setText(getContext().getString(R.string.queuing));
            // Uses setClickable rather than setButtonEnable, so the enabled state and text color
            // stay as the last updateState left them.
            button.setClickable(false);
        } else {
            progressBar.setVisibility(View.GONE);
            buttonText.setText(savedButtonText);
            button.setClickable(true);
        }
    }

    /**
     * Ties the enabled state to the label color: the white text color when enabled and the 50
     * color when disabled. The handlers change enablement only through this method.
     */
    private void setButtonEnable(boolean enable) {
        if (enable) {
            button.setEnabled(true);
            buttonText.setTextColor(getResources().getColor(R.color.common_main_text_white));
        } else {
            button.setEnabled(false);
            buttonText.setTextColor(getResources().getColor(R.color.common_main_text_50));
        }
    }
}
