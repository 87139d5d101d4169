/*
 * Fills a ListView with the user's gift cards, showing each card's code, password and end date, or
 * else an expired or exchanged label. Rows are reused through a holder stored in the view tag. For
 * active cards, each code and password row gets a double-tap dialog and a button. The button
 * either copies the value to the clipboard or, for physical gifts still at status 1, starts an
 * exchange. exchangingIndex is shared by getView and ExchangeClickListener: while it holds a
 * position, that row shows progress and further exchange taps are refused; the task's finish
 * callback resets it and redraws the list. Physical and virtual gifts are told apart by whether
 * the type text contains a given string resource.
 */
package com.netease.cain.boon.adapter;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.ExchangeTask2;
import com.netease.cain.boon.entity.ExchangeInfo;
import com.netease.cain.boon.entity.MyCardEntity;
import com.netease.cain.common.ToastUtils;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.AutoAnimImageView;
import com.netease.cain.widget.DClick2FullScreenLayout;
import com.netease.cain.widget.RoundCornerMaskImageView;
import com.netease.cain.widget.textview.autofittextview.AutofitTextView;

/**
 * 我的礼包中礼包列表的适配器
 */
public class GiftPackageAdapter extends ArrayAdapter<MyCardEntity> {
    /**
     * Position of the row whose exchange task is running. getView reads it to draw the progress
     * state, and only one exchange can run at a time.
     */
    private int exchangingIndex = -1;//-1表示非兑换中状态
    /**
     * Passed to the double-tap layouts when their listeners are set.
     */
    FragmentActivity activity;
    private ClipboardManager clipboard;
    /**
     * Created along with the adapter, so the delayed dialog closes run on the thread that built
     * the adapter.
     */
    Handler handler = new Handler();

    public GiftPackageAdapter(FragmentActivity activity) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(activity, 0);
        this.activity = activity;
        clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        GiftPackageHolder holder;

        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_gift_package_list, null);
            holder = new GiftPackageHolder(view);
            view.setTag(holder);
        } else {
            holder = (GiftPackageHolder) view.getTag();
        }
        holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);
        final MyCardEntity item = getItem(position);

        if (item != null) {

            // Both branches set the name; only the cover source differs, and the default drawable
            // is used when no game is attached.
            if (item.getGame() != null) {
                ImageLoader.getInstance().display(item.getGame().getCover_pic_url(), holder.cover, R.drawable.game_defult_pgcard);
                holder.gameName.setText(item.getCard_name() + "");
            } else {
                holder.cover.setImageResource(R.drawable.game_defult_pgcard);
                holder.gameName.setText(item.getCard_name() + "");
            }

            // Branch order matters. Status 5 counts as expired whatever the type, and the type
            // test runs only otherwise, so getType must be non-null unless the status is 5. A
            // virtual gift counts as expired only when isExpired also holds.
            if (item.getStatus() == 5 || (item.getType().contains(getContext().getResources().getString(R.string.virtualBoon)) && item.isExpired())) {    //已过期
                holder.expiredText.setVisibility(View.VISIBLE);
                holder.gameName.setTextColor(getContext().getResources().getColor(R.color.common_main_text_50));
                holder.expiredText.setText(getContext().getResources().getString(R.string.expired));
                holder.cardRow.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                holder.passwordRow.setVisibility(View.GONE);

            } else if (item.getType().contains(getContext().getResources().getString(R.string.substantialBoon)) && item.getStatus() != 1) {//实体礼包兑换后的状态
                // A physical gift with any status other than 1 is shown as exchanged, with no
                // code, password or time.
                holder.expiredText.setVisibility(View.VISIBLE);
                holder.gameName.setTextColor(getContext().getResources().getColor(R.color.common_main_text_50));
                holder.expiredText.setText(getContext().getResources().getString(R.string.exchanged));
                holder.cardRow.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                holder.passwordRow.setVisibility(View.GONE);

            } else {

                // For an active card, every view the other two branches hide is shown again,
                // because the row may be recycled from an expired or exchanged card.
                holder.expiredText.setVisibility(View.GONE);
                holder.gameName.setTextColor(getContext().getResources().getColor(R.color.common_main_text));
                holder.cardRow.setVisibility(View.VISIBLE);

                holder.timeText.setVisibility(View.VISIBLE);
                holder.passwordRow.setVisibility(View.VISIBLE);
                holder.keyNumText.setText(getContext().getResources().getString(R.string.ecode));
                final String keyNo = item.getKey_no();
                final String keyPassword = item.getKey_password();

                // An empty code hides the whole code row. The password row below is handled on its
                // own, so a card may show either row, both or neither.
                if (!TextUtils.isEmpty(keyNo)) {
                    // The button text is picked in this order: exchanging while this position's
                    // task runs; exchange or exchanged for physical gifts, by status; copy for all
                    // other cards.
                    if (exchangingIndex == position) {
                        holder.progress1.setVisibility(View.VISIBLE);
                        holder.copyButton1.setText(getContext().getResources().getString(R.string.exchanging));
                    } else if (item.getType().contains(getContext().getResources().getString(R.string.substantialBoon))) {
                        holder.progress1.setVisibility(View.GONE);
                        //实体礼包兑换成功是另一种状态
                        if (item.getStatus() == 1) {
                            holder.copyButton1.setText(getContext().getResources().getString(R.string.exchange));
                        } else {
                            holder.copyButton1.setText(getContext().getResources().getString(R.string.exchanged));
                        }
                    } else {
                        holder.progress1.setVisibility(View.GONE);
                        holder.copyButton1.setText(getContext().getResources().getString(R.string.copy));
                    }
                    holder.cardRow.setVisibility(View.VISIBLE);
                    holder.cardNum.setText(keyNo);

                    final GiftPackageHolder cardHolder = holder;
                    //双击放大编号
                    holder.cardLayout.setDoubleClickListener(new DClick2FullScreenLayout.DoubleClickListener() {
                        @Override
                        public void onDoubleClick() {
                            // Without a password the dialog shows the code alone; with one it
                            // shows the code and the password together.
                            if (TextUtils.isEmpty(keyPassword)) {
                                cardHolder.cardLayout.showGiftNumDialog(getContext().getResources().getString(R.string.ecode), keyNo);
                                return;
                            }
                            cardHolder.cardLayout.showGiftNumDialog(getContext().getResources().getString(R.string.ecode), keyNo, getContext().getResources().getString(R.string.input_pass_hint), keyPassword);

                        }
                    }, activity);

                    // Only physical gifts at status 1 get the exchange listener; every other card
                    // copies its code instead. The condition matches the one used for the button
                    // text above.
                    if (item.getType().contains(getContext().getResources().getString(R.string.substantialBoon)) && item.getStatus() == 1) {
                        holder.copyButton1.setOnClickListener(new ExchangeClickListener(position, item, holder));
                    } else {
                        holder.copyButton1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clipboard.setText(item.getKey_no());
                                // The success dialog appears only if the clipboard reads back
                                // non-empty text after the copy.
                                if (!TextUtils.isEmpty(clipboard.getText().toString())) {
                                    showSuccessDialog();
                                }
                            }
                        });
                    }
                } else {
                    holder.cardRow.setVisibility(View.GONE);
                }

                // Mirrors the code row for the password, with its own progress view and button.
                if (!TextUtils.isEmpty(keyPassword)) {

                    if (exchangingIndex == position) {
                        holder.progress2.setVisibility(View.VISIBLE);
                        holder.copyButton2.setText(getContext().getResources().getString(R.string.exchanging));
                    } else if (item.getType().contains(getContext().getResources().getString(R.string.substantialBoon))) {
                        holder.progress2.setVisibility(View.GONE);
                        //实体礼包兑换成功是另一种状态
                        if (item.getStatus() == 1) {
                            holder.copyButton2.setText(getContext().getResources().getString(R.string.exchange));
                        } else {
                            holder.copyButton2.setText(getContext().getResources().getString(R.string.exchanged));
                        }
                    } else {
                        holder.progress2.setVisibility(View.GONE);
                        holder.copyButton2.setText(getContext().getResources().getString(R.string.copy));
                    }

                    holder.passwordRow.setVisibility(View.VISIBLE);
                    holder.cardPassword.setText(keyPassword);
                    final GiftPackageHolder passwordHolder = holder;
                    //双击放大密码
                    holder.passwordLayout.setDoubleClickListener(new DClick2FullScreenLayout.DoubleClickListener() {
                        @Override
                        public void onDoubleClick() {
                            // With no code, the password dialog shows the password alone.
                            // Otherwise the combined dialog is shown through the code row's
                            // layout, the same way the code double-tap does.
                            if (TextUtils.isEmpty(keyNo)) {
                                passwordHolder.passwordLayout.showGiftNumDialog(getContext().getResources().getString(R.string.input_pass_hint), keyPassword);
                                return;
                            }
                            passwordHolder.cardLayout.showGiftNumDialog(getContext().getResources().getString(R.string.ecode), keyNo, getContext().getResources().getString(R.string.input_pass_hint), keyPassword);
                        }
                    }, activity);

                    if (item.getType().contains(getContext().getResources().getString(R.string.substantialBoon)) && item.getStatus() == 1) {
                        // Both buttons get an exchange listener for the same card, and either one
                        // sends the code to the task, not the password.
                        holder.copyButton2.setOnClickListener(new ExchangeClickListener(position, item, holder));
                    } else {
                        holder.copyButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                clipboard.setText(item.getKey_password());
                                if (!TextUtils.isEmpty(clipboard.getText().toString())) {
                                    showSuccessDialog();
                                }
                            }
                        });
                    }

                } else {
                    holder.passwordRow.setVisibility(View.GONE);
                }

                // end_time must start with a year-month-day part; anything after the first space
                // is ignored. That part is split on hyphens into year, month and day at indexes 0,
                // 1 and 2. A date part with fewer than two hyphens makes times[1] or times[2]
                // throw ArrayIndexOutOfBoundsException.
                String time = item.getEnd_time();
                if (!TextUtils.isEmpty(time)) {
                    String[] times = time.split(" ")[0].split("-");
                    holder.timeText.setText(getContext().getResources().getString(R.string.endtime) + times[0] + getContext().getResources().getString(R.string.year) + times[1] + getContext().getResources().getString(R.string.month) + times[2] + getContext().getResources().getString(R.string.day));
                } else {
                    // A null or empty end time shows the no-end-time text.
                    holder.timeText.setText(getContext().getResources().getString(R.string.noendtime));
                }

            }

        }

        return view;
    }


    /**
     * Row view references, looked up once per inflated row and kept as the view tag.
     */
    class GiftPackageHolder {

        private RoundCornerMaskImageView cover;
        private AutofitTextView cardNum;
        private DClick2FullScreenLayout cardLayout;
        private DClick2FullScreenLayout passwordLayout;
        private AutofitTextView cardPassword;
        private BaseTextView copyButton1;
        private BaseTextView copyButton2;
        private BaseTextView gameName;
        private BaseTextView expiredText;
        private BaseTextView timeText;
        private BaseTextView keyNumText;
        private LinearLayout cardRow;
        private LinearLayout passwordRow;
        private AutoAnimImageView progress1;
        private AutoAnimImageView progress2;

        public GiftPackageHolder(View view) {
            cover = (RoundCornerMaskImageView) view.findViewById(R.id.circularImag);
            cardNum = (AutofitTextView) view.findViewById(R.id.cardNum);
            cardLayout = (DClick2FullScreenLayout) view.findViewById(R.id.df_card);
            passwordLayout = (DClick2FullScreenLayout) view.findViewById(R.id.df_pwd);
            cardPassword = (AutofitTextView) view.findViewById(R.id.cardPassword);
            copyButton1 = (BaseTextView) view.findViewById(R.id.copyBtn1);
            copyButton2 = (BaseTextView) view.findViewById(R.id.copyBtn2);
            gameName = (BaseTextView) view.findViewById(R.id.gameName);
            expiredText = (BaseTextView) view.findViewById(R.id.expired);
            timeText = (BaseTextView) view.findViewById(R.id.time);
            keyNumText = (BaseTextView) view.findViewById(R.id.keyNum);
            cardRow = (LinearLayout) view.findViewById(R.id.linearcard);
            passwordRow = (LinearLayout) view.findViewById(R.id.linearpassword);
            progress1 = (AutoAnimImageView) view.findViewById(R.id.progressBar1);
            progress2 = (AutoAnimImageView) view.findViewById(R.id.progressBar2);
        }
    }

    /**
     * 加在实物礼包上的兑换按钮的监听器
     */
    private class ExchangeClickListener implements View.OnClickListener {

        /**
         * Row position that becomes exchangingIndex while the task runs.
         */
        private int position;
        /**
         * Card whose key number is sent to the exchange task.
         */
        private MyCardEntity card;
        /**
         * Row views whose two buttons are disabled for the duration of the run.
         */
        private GiftPackageHolder holder;

        ExchangeClickListener(int position, MyCardEntity card, GiftPackageHolder holder) {
            this.position = position;
            this.card = card;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {

            // A run is already in progress, so the tap only shows a toast and starts nothing.
            if (GiftPackageAdapter.this.exchangingIndex != -1) {
                ToastUtils.showErrorToast(getContext().getString(R.string.nowarry));

            } else {

                //防止兑换过程中状态改变。
                holder.copyButton1.setClickable(false);
                holder.copyButton2.setClickable(false);

                //点了之后就显示兑换中
                GiftPackageAdapter.this.exchangingIndex = position;

                // The finish listener is attached before execute, so the callback is in place when
                // the task completes.
                ExchangeTask2 exchangeTask = new ExchangeTask2(GiftPackageAdapter.this.getContext());
                exchangeTask.setOnExchangeFinishedListener(new ExchangeTask2.OnExchangeFinishedListener() {

                    @Override
                    public void onExchangeFinished(ExchangeInfo result) {
                        //兑换结束后取消禁止点击
                        ExchangeClickListener.this.holder.copyButton1.setClickable(true);
                        ExchangeClickListener.this.holder.copyButton2.setClickable(true);

                        // Resetting to -1 frees the adapter for the next exchange, and the redraw
                        // then replaces the progress state with the card's current status.
                        GiftPackageAdapter.this.exchangingIndex = -1;

                        GiftPackageAdapter.this.notifyDataSetChanged();
                    }
                });
                // Redraws at once so the tapped row shows the exchanging text and progress while
                // the task runs.
                GiftPackageAdapter.this.notifyDataSetChanged();
                exchangeTask.execute(card.getKey_no());

            }
        }
    }

    /**
     * Shows a short success dialog and cancels it after 1000 ms through the adapter's Handler.
     * Each successful copy opens a new dialog.
     */
    protected void showSuccessDialog() {
        final Dialog dialog = new Dialog(this.getContext(), R.style.common_dialog);
        dialog.setContentView(R.layout.toast_success_dialog_black);
        dialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
            }
        }, 1000);
    }
}
