package com.netease.cain.boon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.cain.R;
import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.boon.entity.ExchangeInfo;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.forum.detail.ForumThreadDetailActivity;

/**
 * 礼包被兑换的提示页面
 */
public class CodeExchangedActivity extends BaseActivity {

    private View igotItView;
    private BaseTextView boonNameView;
    private BaseTextView exchangeCodeView;
    private BaseTextView exchangePersonView;
    private BaseTextView exchangeTimeView;
    private ExchangeInfo exchangeInfo;
    private View clickMeView;
    /**
     * One of two fixed thread ids, chosen once when the class loads from GameConfig.devMode.
     */
    private static final String forumThreadId = GameConfig.devMode ? "173055743" : "173256277";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_exchanged);
        boonNameView = (BaseTextView) findViewById(R.id.boonName);
        exchangeCodeView = (BaseTextView) findViewById(R.id.exchangeCode);
        exchangePersonView = (BaseTextView) findViewById(R.id.exchangePerson);
        exchangeTimeView = (BaseTextView) findViewById(R.id.exchangeTime);
        igotItView = findViewById(R.id.IgotIt);
        clickMeView = findViewById(R.id.clickMe);

        // ExchangeTask puts this extra after setting the user name and time from the server reply.
        // Without the extra, the views keep their layout text.
        exchangeInfo = (ExchangeInfo) getIntent().getSerializableExtra("exchange_info");

        if (exchangeInfo != null) {
            boonNameView.setText(exchangeInfo.getWelfare());
            exchangeCodeView.setText(exchangeInfo.getExchange_code());
            // The name and time are placed into format strings, so the resource strings must each
            // take one argument.
            exchangePersonView.setText(getString(R.string.exchangePerson, exchangeInfo.getExchange_user_name()));
            exchangeTimeView.setText(getString(R.string.exchangeTime, exchangeInfo.getExchange_time()));
        }

        igotItView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clickMeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the thread id is set on the entity passed to ForumThreadDetailActivity
                // under "thread"; the "src" extra is set to true.
                ForumThreadEntity threadEntity = new ForumThreadEntity();
                threadEntity.setTid(forumThreadId);
                Intent intent = new Intent(CodeExchangedActivity.this, ForumThreadDetailActivity.class);
                intent.putExtra("thread", threadEntity);
                intent.putExtra("src", true);
                startActivity(intent);
            }
        });
    }
}
