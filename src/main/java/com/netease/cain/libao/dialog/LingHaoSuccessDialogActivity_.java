/*
 * Generated subclass that wires the result dialog to its layout and intent. In onCreate, init_
 * reads the extras and fetches the clipboard, and then the layout is inflated. setContentView
 * notifies listeners, which runs onViewChanged to look up views, attach click handlers and call
 * initShareWidget. populate and showToast are re-posted to the main looper, so their UI work runs
 * later on the main thread even when they are called from elsewhere. The extras must therefore be
 * read before setContentView, and the views bound before initShareWidget.
 */
package com.netease.cain.libao.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.cain.R;
import com.netease.cain.base.BaseButton;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.entity.GameEntity;
import com.netease.cain.entity.GotGiftPackageEntity;
import com.netease.cain.widget.DClick2FullScreenLayout;
import com.netease.cain.widget.textview.autofittextview.AutofitTextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LingHaoSuccessDialogActivity_
    extends LingHaoSuccessDialogActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; this activity registers with it in init_, and every setContentView
     * variant triggers it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Handler on the main looper, used to defer populate and showToast.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier around init_ makes the static registration in init_
        // land on onViewChangedNotifier_; the previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the extras are read, so onViewChanged and initShareWidget
        // already see the data.
        setContentView(R.layout.dialog_linghao_success);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Provides the clipboard that copyText uses; it is set before any view exists, so it is
        // ready for the first tap.
        clipboardManager = ((ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE));
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // This notification is what calls onViewChanged; without it no views or handlers would be
        // bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDKs before ECLAIR, the first press of the back key calls onBackPressed explicitly;
        // the event is still passed on to the superclass in every case.
        if ((SdkVersionHelper.getSdkInt() <(android.os.Build.VERSION_CODES.ECLAIR)) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            this.onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids missing from the layout. Fields are assigned as found, and
        // the listeners below are attached only to views that exist.
        this.dfCardLayout = ((DClick2FullScreenLayout) hasViews.findViewById(R.id.dfCard));
        this.savedHintText = ((BaseTextView) hasViews.findViewById(R.id.successSaved));
        this.cardNumLabel = ((BaseTextView) hasViews.findViewById(R.id.giftNumLabel));
        this.delayText = ((BaseTextView) hasViews.findViewById(R.id.tvDelay));
        this.shareCodeText = ((BaseTextView) hasViews.findViewById(R.id.shareCode));
        this.giftNumText = ((AutofitTextView) hasViews.findViewById(R.id.giftNum));
        this.loadingView = hasViews.findViewById(R.id.autoAnimImg);
        this.dfPwdLayout = ((DClick2FullScreenLayout) hasViews.findViewById(R.id.dfPwd));
        this.copyNumButton = ((BaseButton) hasViews.findViewById(R.id.copyNumBtn));
        this.giftPwText = ((AutofitTextView) hasViews.findViewById(R.id.giftPw));
        this.pwContainer = ((LinearLayout) hasViews.findViewById(R.id.linearPw));
        {
            View view = hasViews.findViewById(R.id.copyPwBtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LingHaoSuccessDialogActivity_.this.copyPassword();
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
                        LingHaoSuccessDialogActivity_.this.shareSina();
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
                        LingHaoSuccessDialogActivity_.this.closeDialog();
                    }

                }
                );
            }
        }
        {
            // The view with id shareFriend is wired to shareWeixinTimeline.
            View view = hasViews.findViewById(R.id.shareFriend);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LingHaoSuccessDialogActivity_.this.shareWeixinTimeline();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.shareWeixin);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LingHaoSuccessDialogActivity_.this.shareWeixin();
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
                        LingHaoSuccessDialogActivity_.this.shareQq();
                    }

                }
                );
            }
        }
        if (copyNumButton!= null) {
            copyNumButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LingHaoSuccessDialogActivity_.this.exchangeOrCopy();
                }

            }
            );
        }
        // Runs last, so every field that initShareWidget and populate use is already bound.
        initShareWidget();
    }

    /**
     * Only keys that are present overwrite fields; absent keys keep their earlier values, so a
     * re-delivered intent that lacks an extra does not clear it.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("is_welfare")) {
                isWelfare = extras_.getBoolean("is_welfare");
            }
            if (extras_.containsKey("GOT_GIFTPACKAGE")) {
                giftPackage = ((GotGiftPackageEntity) extras_.getSerializable("GOT_GIFTPACKAGE"));
            }
            if (extras_.containsKey("CARD_NAME")) {
                cardName = extras_.getString("CARD_NAME");
            }
            if (extras_.containsKey("delay")) {
                delay = extras_.getString("delay");
            }
            if (extras_.containsKey("welfare_type")) {
                welfareType = extras_.getString("welfare_type");
            }
            if (extras_.containsKey("TERM_ID")) {
                termId = extras_.getString("TERM_ID");
            }
            if (extras_.containsKey("CARD_ID")) {
                cardId = extras_.getString("CARD_ID");
            }
            if (extras_.containsKey("GAME")) {
                game = ((GameEntity) extras_.getSerializable("GAME"));
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        readIntentExtras();
    }

    /**
     * Posting defers the real populate until the current main-loop message finishes, so within
     * initShareWidget the share widget and link are set up before the texts are filled.
     */
    @Override
    public void populate(final GotGiftPackageEntity giftPackage, final GameEntity game) {
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                LingHaoSuccessDialogActivity_.super.populate(giftPackage, game);
            }

        }
        );
    }

    /**
     * Posting lets showToast be called from any thread; the toast is shown on the main looper.
     */
    @Override
    public void showToast(final String msg) {
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                LingHaoSuccessDialogActivity_.super.showToast(msg);
            }

        }
        );
    }

    /**
     * Delegates unchanged; it satisfies HasViews so that onViewChanged can look up views through
     * this activity.
     */
    @Override public View findViewById(int id) { return super.findViewById(id); }
}
