/*
 * Shows a menu of gift-mall shortcuts as a grid in a window pinned to the bottom of the screen. It
 * closes itself without animation after any choice, or after any touch the grid does not consume.
 * MoreAdapter pairs each title from the boonmore string array with the icon at the same index. The
 * click handler maps grid positions to destinations and logs an analytics event for each; every
 * position except 5 first needs a successful login check.
 */
package com.netease.cain.boon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.constants.Analytics;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.helper.NewsNavigator;

public class MyBoonDialogActivity extends BaseActivity {
    private GridView gridView;
    private MoreAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myboon_dialog);
        // Stretches the window to full width, sizes it to its content and anchors it to the bottom
        // edge.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 5 opens the forum thread without a login check; positions 0–4 act only
                // when checkLogin returns true.
                if (position == 5) {
                    Analytics.onEvent("IntRule");
                    NewsNavigator.openForum(MyBoonDialogActivity.this,
                            "http://forum.example/forum.php?mod=viewthread&tid=173376960&extra=page%3D1");
                } else if (LoginHelper.checkLogin(MyBoonDialogActivity.this)) {
                    // Positions 0–2 open MyMallActivity on the tab with the same index, and the
                    // event name comes from cardTabs at that index, so cardTabs needs at least
                    // three entries.
                    if (position >= 0 && position < 3) {
                        LoginHelper.checkLogin(MyBoonDialogActivity.this);
                        Analytics.onEvent(Analytics.cardTabs[position]);
                        MyMallActivity.start(MyBoonDialogActivity.this, position);
                    } else if (position == 3) {
                        Analytics.onEvent("MyWelfareSended");
                        // MyBoonExchangeRecordActivity_ is the class AndroidAnnotations generates
                        // from the EActivity-annotated MyBoonExchangeRecordActivity, and it is the
                        // one that gets started.
                        startActivity(new Intent(MyBoonDialogActivity.this, MyBoonExchangeRecordActivity_.class));
                    } else if (position==4){
                        Analytics.onEvent("MyWelfareExchange");
                        startActivity(new Intent(MyBoonDialogActivity.this, ExchangeActivity.class));
                    }
                }
                // The dialog closes after every click, including when the login check fails.
                finish();
            }
        });
        adapter = new MoreAdapter(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reaching the activity, i.e. ones no child view consumed, dismiss the dialog.
        finish();
        return super.onTouchEvent(event);
    }

    public static void start(Context context) {
        Analytics.onEvent("MyGiftWelf");
        Intent intent = new Intent(context, MyBoonDialogActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Zero transition resources, so the dialog disappears without an exit animation.
        super.finish();
        overridePendingTransition(0,0);
    }

    class MoreAdapter extends BaseAdapter {

        private final String[] items;
        /**
         * Indexed by grid position alongside items. getCount follows the string array, so that
         * array must not have more than these six entries, or getView throws
         * ArrayIndexOutOfBoundsException.
         */
        private final int icons[] = {R.drawable.icon_pgmall2_my, R.drawable.icon_pgmall2_exchange, R.drawable.icon_pgmall2_att, R.drawable.icon_pgmall2_ship,R.drawable.icon_pgmall2_welfare, R.drawable.icon_pgmall2_des};
        private Context context;

        public MoreAdapter(Context context) {
            super();
            items = context.getResources().getStringArray(R.array.boonmore);
            this.context = context;

        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder reuse: a new row is inflated and tagged with its holder, and a recycled row
            // reads the holder back.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_boon_more, null);
                holder.iconView = (ImageView) convertView.findViewById(R.id.ivBoonPic);
                holder.titleView = (BaseTextView) convertView.findViewById(R.id.tvBoonTitle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.iconView.setImageResource(icons[position]);
            holder.titleView.setText(items[position]);
            return convertView;
        }

        class ViewHolder {
            ImageView iconView;
            BaseTextView titleView;
        }

    }
}
