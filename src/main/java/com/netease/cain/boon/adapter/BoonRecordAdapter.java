/*
 * Fills a ListView of exchange records, one row per BoonRecordsEntity, and reuses inflated rows
 * through a holder kept in the view tag. Tapping a row opens the gift state screen for its
 * exchange code. The record's status decides the shipping text and whether the button can confirm
 * receipt. Confirming needs the adapter's context to be a MyBoonExchangeRecordActivity, whose
 * records are reloaded afterwards.
 */
package com.netease.cain.boon.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.GiftStateActivity_;
import com.netease.cain.boon.MyBoonExchangeRecordActivity;
import com.netease.cain.boon.entity.BoonRecordsEntity;
import com.netease.cain.dialog.ShareDialog;
import com.netease.cain.image.ImageLoader;
import com.netease.cain.widget.RoundCornerMaskImageView;

/**
 * 全部中物品列表的适配器
 */
public class BoonRecordAdapter extends ArrayAdapter<BoonRecordsEntity> {

    /**
     * Holder of the row bound most recently. getView reassigns it on every call, so it is only
     * valid during that call.
     */
    private RecordViewHolder holder = null;
    private android.content.ClipboardManager clipboard;
    Handler handler = new Handler();

    public BoonRecordAdapter(Context context) {
        // Resource id 0 is passed because getView inflates its own layout and never uses the
        // ArrayAdapter default.
        super(context, 0);
        clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);

    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            holder = new RecordViewHolder();
            // The row is inflated without a parent, so the layout params declared on its root are
            // not applied.
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_boon_package_list, null);

            holder.itemLayout = (LinearLayout) view.findViewById(R.id.item);
            holder.cover = (RoundCornerMaskImageView) view.findViewById(R.id.circularImag);
            holder.nameText = (BaseTextView) view.findViewById(R.id.boonName1);
            holder.subNameText = (BaseTextView) view.findViewById(R.id.boonName2);
            holder.companyText = (BaseTextView) view.findViewById(R.id.msg1);
            holder.orderText = (BaseTextView) view.findViewById(R.id.msg2);
            holder.confirmButton = (BaseTextView) view.findViewById(R.id.confirm);
            view.setTag(holder);
        } else {
            holder = (RecordViewHolder) view.getTag();
        }

        // A new listener is set on each bind. It reads getItem(position) when tapped, not when
        // bound.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GiftStateActivity_.class);
                intent.putExtra("exchange_code", getItem(position).getExchange_code());
                intent.putExtra("is_not_show_iknow", true);
                BoonRecordAdapter.this.getContext().startActivity(intent);
                BoonRecordAdapter.this.notifyDataSetChanged();
            }
        });

        holder.cover.setScaleType(ImageView.ScaleType.FIT_XY);

        final BoonRecordsEntity item = getItem(position);
        // A null item leaves the recycled row's views as they were.
        if (item != null) {
            ImageLoader.getInstance().display(item.getPicture(), holder.cover, R.drawable.game_defult_pgcard);

            holder.nameText.setText(item.getWelfare());

            // The button is cleared first so that only status 3 rows end up with a handler. The
            // setOnClickListener call there also makes the view clickable again.
            holder.confirmButton.setOnClickListener(null);
            holder.confirmButton.setClickable(false);
            //判断礼包状态
            if (item.getStatus() == 2) {

                // Status 2 means not shipped. The order number is hidden with INVISIBLE, which
                // keeps its space in the row.
                holder.confirmButton.setText(getContext().getResources().getString(R.string.zwfh));
                holder.companyText.setText(getContext().getResources().getString(R.string.wfh));
                holder.confirmButton.setTextColor(getContext().getResources().getColor(R.color.common_main_text_50));
                holder.orderText.setVisibility(View.INVISIBLE);

            } else if (item.getStatus() == 3) {

                // Status 3 means shipped: the company and the bracketed order number are shown,
                // and the button confirms receipt.
                holder.companyText.setText(item.getExpress_company());
                holder.orderText.setVisibility(View.VISIBLE);
                holder.orderText.setText("(" + item.getExpress_order() + ")");
                holder.confirmButton.setText(getContext().getResources().getString(R.string.qrsh));
                holder.confirmButton.setTextColor(getContext().getResources().getColor(R.color.common_main_text_50));
                holder.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both casts need the adapter to be built with a FragmentActivity that is
                        // a MyBoonExchangeRecordActivity; otherwise the click throws
                        // ClassCastException.
                        ShareDialog.showConfirmReceiptDialog((FragmentActivity) BoonRecordAdapter.this.getContext(), item.getExchange_code(), new ShareDialog.ConfirmListener() {

                            @Override
                            public void onConfirmed() {
                                ((MyBoonExchangeRecordActivity) BoonRecordAdapter.this.getContext()).loadRecords();
                            }
                        });
                    }
                });

            } else if (item.getStatus() == 4) {

                // Status 4 means received: the shipping text is the same, but the button has no
                // handler. Only statuses 2, 3 and 4 set the company, order and button views.
                holder.companyText.setText(item.getExpress_company());
                holder.orderText.setVisibility(View.VISIBLE);
                holder.confirmButton.setTextColor(getContext().getResources().getColor(R.color.common_main_text_50));
                holder.orderText.setText("(" + item.getExpress_order() + ")");
                holder.confirmButton.setText(getContext().getResources().getString(R.string.ysh));

            }
        }

        return view;
    }

    /**
     * Row view references, filled once when a row is inflated and stored as the view tag.
     */
    class RecordViewHolder {

        private RoundCornerMaskImageView cover;
        private BaseTextView nameText;
        private BaseTextView subNameText;
        private BaseTextView companyText;
        private BaseTextView orderText;
        private BaseTextView confirmButton;
        private LinearLayout itemLayout;
    }
}
