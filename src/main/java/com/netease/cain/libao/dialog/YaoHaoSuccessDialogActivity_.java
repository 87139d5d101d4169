/*
 * Wires YaoHaoSuccessDialogActivity to its layout. It reads the launch extras into the parent's
 * fields, finds the views and attaches click handlers once the content view is set, and runs
 * bindGiftPackage on the main thread. In onCreate the extras are loaded before the layout is set.
 * Setting the layout triggers onViewChanged, which ends with shareGame, so every field that
 * shareGame and bindGiftPackage use is ready by then.
 */
package com.netease.cain.libao.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.GameEntity;
import com.netease.cain.entity.GotGiftPackageEntity;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class YaoHaoSuccessDialogActivity_
    extends YaoHaoSuccessDialogActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This instance's own notifier. init_ registers the activity on it, and each setContentView
     * override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler used to post bindGiftPackage.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ and the parent's onCreate run, then
        // restores the previous one. This way registerOnViewChangedListener in init_ adds the
        // activity to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifer = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifer);
        // Called after the swap is undone; the override below fires onViewChangedNotifier_
        // directly, which calls onViewChanged.
        setContentView(R.layout.dialog_yaohao_success);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5, the first Back press, but not its key repeats, is routed to
        // onBackPressed. Every level still passes the key to the superclass.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are looked up on each call. A button missing from the layout gets no handler
        // rather than causing an error.
        shareCodeView = ((BaseTextView) hasViews.findViewById(R.id.shareCode));
        seqView = ((BaseTextView) hasViews.findViewById(R.id.seq));
        showTimeView = ((BaseTextView) hasViews.findViewById(R.id.showTime));
        {
            View view = hasViews.findViewById(R.id.shareWeixin);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        YaoHaoSuccessDialogActivity_.this.shareToWeixin();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.shareQQ);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        YaoHaoSuccessDialogActivity_.this.shareToQq();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.shareFriend);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        YaoHaoSuccessDialogActivity_.this.shareToFriendCircle();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.closeBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        YaoHaoSuccessDialogActivity_.this.closeDialog();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.shareSina);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        YaoHaoSuccessDialogActivity_.this.shareToSina();
                    }

                }
                );
            }
        }
        // Runs last, after the text views are assigned, because shareGame fills them through
        // bindGiftPackage.
        shareGame();
    }

    private void loadExtras() {
        Bundle args_ = getIntent().getExtras();
        // Only keys that are present overwrite a field; a missing key leaves the earlier value or
        // the default.
        if (args_ != null) {
            if (args_.containsKey("TERM_ID")) {
                termId = args_.getString("TERM_ID");
            }
            if (args_.containsKey("welfare_type")) {
                welfareType = args_.getString("welfare_type");
            }
            if (args_.containsKey("GAME")) {
                gameEntity = ((GameEntity) args_.getSerializable("GAME"));
            }
            if (args_.containsKey("GOT_GIFTPACKAGE")) {
                gotGiftPackage = ((GotGiftPackageEntity) args_.getSerializable("GOT_GIFTPACKAGE"));
            }
            if (args_.containsKey("is_welfare")) {
                isWelfare = args_.getBoolean("is_welfare");
            }
            if (args_.containsKey("CARD_ID")) {
                cardId = args_.getString("CARD_ID");
            }
            if (args_.containsKey("CARD_NAME")) {
                cardName = args_.getString("CARD_NAME");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reloads the fields from the new intent; the views are not refreshed here.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    public void bindGiftPackage(final GotGiftPackageEntity obj) {
        // Posts the parent's binding to the main thread, so it runs after the current call
        // returns. When called from shareGame, that is after the ShareWidget has been created.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                YaoHaoSuccessDialogActivity_.super.bindGiftPackage(obj);
            }

        }
        );
    }

    /**
     * Public lookup that satisfies HasViews by delegating to the activity.
     */
    @Override public View findViewById(int id) { return super.findViewById(id); }
}
