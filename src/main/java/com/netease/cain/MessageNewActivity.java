/*
 * Builds a message hub with six rows: three for forum notices (reply, comment, system) and three
 * for user, boon and system messages. Each row has a preview text, a time and an unread marker.
 * onCreate binds every row's views and makes a tap open BbsMessageActivity or OtherMessageActivity
 * with an int "MSG_TYPE" extra. Each onStart calls loadMessages, which sends two independent
 * requests; their success callbacks fill the rows, and failures leave the rows as they were. Every
 * time shown ends up in TimeFormatter.formatTime, either from a "yyyy-MM-dd HH:mm:ss" string via
 * parseTimeToText or from a seconds count via formatTimestamp.
 */
package com.netease.cain;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.common.AppSettings;
import com.netease.cain.entity.MsgItemEntity;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.entity.bbs.MsgPromptEntity;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.TimeFormatter;
import com.netease.cain.retrofit.API;
import com.netease.cain.retrofit.ApiCallback;
import com.netease.cain.retrofit.ServiceManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MessageNewActivity extends BaseActivity {
    private View closeButton;
    private LinearLayout bbsReplyLayout, bbsCommentLayout, bbsSystemLayout, boonLayout, systemLayout, userLayout;
    /**
     * The *Drop images are unread markers: loadMessages shows each one when its row's unread count
     * is above zero and hides it otherwise.
     */
    private ImageView bbsReplyDrop, bbsCommentDrop, bbsSystemDrop, boonDrop, systemDrop, userDrop;
    private BaseTextView titleText, bbsReplyContent, bbsCommentContent, bbsSystemContent, boonContent, systemContent, userContent;
    private BaseTextView bbsReplyTime, bbsCommentTime, bbsSystemTime, boonTime, systemTime, userTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_new);
        titleText = (BaseTextView) findViewById(R.id.titleText);
        titleText.setText(R.string.msg);
        closeButton = findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bbsReplyLayout = (LinearLayout) findViewById(R.id.bbs_reply);
        bbsReplyDrop = (ImageView) findViewById(R.id.bbs_reply_drop);
        bbsReplyContent = (BaseTextView) findViewById(R.id.bbs_reply_content);
        bbsReplyTime = (BaseTextView) findViewById(R.id.bbs_reply_time);
        bbsReplyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageNewActivity.this, BbsMessageActivity.class);
                // The forum rows send MSG_TYPE 0 for reply, 1 for comment and 2 for system to
                // BbsMessageActivity. The other three rows use OtherMessageActivity, where 0 is
                // system, 1 is user and 2 is boon, so the same number means different rows
                // depending on the target.
                intent.putExtra("MSG_TYPE", 0);
                startActivity(intent);
            }
        });

        bbsCommentLayout = (LinearLayout) findViewById(R.id.bbs_comment);
        bbsCommentDrop = (ImageView) findViewById(R.id.bbs_comment_drop);
        bbsCommentContent = (BaseTextView) findViewById(R.id.bbs_comment_content);
        bbsCommentTime = (BaseTextView) findViewById(R.id.bbs_comment_time);
        bbsCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageNewActivity.this, BbsMessageActivity.class);
                intent.putExtra("MSG_TYPE", 1);
                startActivity(intent);
            }
        });

        bbsSystemLayout = (LinearLayout) findViewById(R.id.bbs_system);
        bbsSystemDrop = (ImageView) findViewById(R.id.bbs_system_drop);
        bbsSystemContent = (BaseTextView) findViewById(R.id.bbs_system_content);
        bbsSystemTime = (BaseTextView) findViewById(R.id.bbs_system_time);
        bbsSystemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageNewActivity.this, BbsMessageActivity.class);
                intent.putExtra("MSG_TYPE", 2);
                startActivity(intent);
            }
        });

        boonLayout = (LinearLayout) findViewById(R.id.boon);
        boonDrop = (ImageView) findViewById(R.id.boon_drop);
        boonContent = (BaseTextView) findViewById(R.id.boon_content);
        boonTime = (BaseTextView) findViewById(R.id.boon_time);
        boonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageNewActivity.this, OtherMessageActivity.class);
                intent.putExtra("MSG_TYPE", 2);
                startActivity(intent);
            }
        });

        systemLayout = (LinearLayout) findViewById(R.id.system);
        systemDrop = (ImageView) findViewById(R.id.system_drop);
        systemContent = (BaseTextView) findViewById(R.id.system_content);
        systemTime = (BaseTextView) findViewById(R.id.system_time);
        systemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageNewActivity.this, OtherMessageActivity.class);
                intent.putExtra("MSG_TYPE", 0);
                startActivity(intent);
            }
        });

        userLayout = (LinearLayout) findViewById(R.id.user);
        userDrop = (ImageView) findViewById(R.id.user_drop);
        userContent = (BaseTextView) findViewById(R.id.user_content);
        userTime = (BaseTextView) findViewById(R.id.user_time);
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageNewActivity.this, OtherMessageActivity.class);
                intent.putExtra("MSG_TYPE", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes previews and markers each time the screen
        // becomes visible again, for instance after returning from one of the detail screens
        // opened above.
        loadMessages();
    }

    // Parses a "yyyy-MM-dd HH:mm:ss" string and formats it for display.
    public String parseTimeToText(String time) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        // If parsing fails, the exception is only printed and date stays null, so the getTime()
        // call below then throws NullPointerException; input must match the pattern exactly.
        try {
            date = formatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Converts to whole seconds as text so formatTimestamp can be reused; dividing by 1000
        // drops only milliseconds, which the pattern has no field for anyway.
        return formatTimestamp("" + date.getTime() / 1000);
    }

    public String formatTimestamp(String timestapString) {
        // The input is seconds since the epoch as decimal text, so "1" becomes 1000 ms.
        // Long.parseLong throws NumberFormatException on null or non-numeric text such as an empty
        // dateline. Both SimpleDateFormat instances use the device's default time zone, so text
        // from parseTimeToText comes back as the same wall-clock text before TimeFormatter sees
        // it.
        long timestamp = Long.parseLong(timestapString) * 1000;
        Date date = new Date(timestamp);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = formatter.format(date);
        return TimeFormatter.formatTime(time);
    }

    // Turns the HTML note into plain text without the "查看" link text, line breaks and spaces.
    public String stripHtml(String msg) {
        return Html.fromHtml(msg).toString().replace("查看", "")
                .replaceAll("\r", "")
                .replaceAll("\n", "")
                .replaceAll("\r\n", "")
                .replaceAll("\n\r", "")
                .replaceAll("\u3000", "")
                .replaceAll(" ", "");
    }

    public void loadMessages() {
        // Asks for message counts since AppSettings.getLastSysMessage(); the reply map is keyed
        // "1" for user, "2" for boon and "3" for system messages. Each key must be present, since
        // a missing one makes get return null and the next call on it throw.
        API.enqueueWrapped(ServiceManager.getKaService().getMessageNum(AppSettings.getLastSysMessage()), new ApiCallback<Map<String, MsgItemEntity>>() {
            @Override
            public void onSuccess(Map<String, MsgItemEntity> msgCollection) {
                // The callback can arrive after the activity is destroyed; returning early keeps
                // it from touching views of a finished screen.
                if (isDestroyedFlag()) {
                    return;
                }
                MsgItemEntity user_msg = msgCollection.get("1");
                // With no top message, the row shows the placeholder text and hides the time with
                // INVISIBLE, which keeps the time's space so the row layout does not shift.
                if (user_msg.getTopMsg() == null) {
                    userTime.setVisibility(View.INVISIBLE);
                    userContent.setText(getString(R.string.no_new_msg));
                } else {
                    userTime.setVisibility(View.VISIBLE);
                    userTime.setText(parseTimeToText(user_msg.getTopMsg().getCreateTime()));
                    userContent.setText(user_msg.getTopMsg().getTitle());
                }
                // The marker depends on the unread count alone, so a row can show the placeholder
                // text and still show the marker.
                if (user_msg.getNotReadNum() > 0) {
                    userDrop.setVisibility(View.VISIBLE);
                } else {
                    userDrop.setVisibility(View.INVISIBLE);
                }

                // Same handling as the user row, for key "2".
                MsgItemEntity boon_msg = msgCollection.get("2");
                if (boon_msg.getTopMsg() == null) {
                    boonTime.setVisibility(View.INVISIBLE);
                    boonContent.setText(getString(R.string.no_new_msg));
                } else {
                    boonTime.setVisibility(View.VISIBLE);
                    boonTime.setText(parseTimeToText(boon_msg.getTopMsg().getCreateTime()));
                    boonContent.setText(boon_msg.getTopMsg().getTitle());
                }
                if (boon_msg.getNotReadNum() > 0) {
                    boonDrop.setVisibility(View.VISIBLE);
                } else {
                    boonDrop.setVisibility(View.INVISIBLE);
                }

                // Same handling again, for key "3".
                MsgItemEntity system_msg = msgCollection.get("3");
                if (system_msg.getTopMsg() == null) {
                    systemTime.setVisibility(View.INVISIBLE);
                    systemContent.setText(getString(R.string.no_new_msg));
                } else {
                    systemTime.setVisibility(View.VISIBLE);
                    systemTime.setText(parseTimeToText(system_msg.getTopMsg().getCreateTime()));
                    systemContent.setText(system_msg.getTopMsg().getTitle());
                }
                if (system_msg.getNotReadNum() > 0) {
                    systemDrop.setVisibility(View.VISIBLE);
                } else {
                    systemDrop.setVisibility(View.INVISIBLE);
                }
            }

            // Failures are ignored, so these three rows keep whatever they showed before.
            @Override
            public void onFailed(IplayException reason) {

            }
        });

        // The forum reply carries one MsgPromptEntity each for post, pcomment and system, shown in
        // the reply, comment and system rows; each of the three is dereferenced, so all must be
        // non-null.
        API.enqueueBbs(ServiceManager.getBbsService().getBbsPromptCount(), new ApiCallback<BbsResponseEntity>() {
            @Override
            public void onSuccess(BbsResponseEntity bbsResponseEntity) {
                if (isDestroyedFlag()) {
                    return;
                }
                MsgPromptEntity bbs_reply = bbsResponseEntity.getVariables().getPost();
                MsgPromptEntity bbs_comment = bbsResponseEntity.getVariables().getPcomment();
                MsgPromptEntity bbs_system = bbsResponseEntity.getVariables().getSystem();

                // A newest dateline of "0" makes the row fall back to the latest note and its
                // dateline, or to the placeholder when that note is empty. Example: newest "0"
                // with latest note "" gives the placeholder with the time hidden. Any other newest
                // value shows the newest note with that dateline, read as seconds by
                // formatTimestamp.
                if (TextUtils.equals(bbs_reply.getNewestdateline(), "0")) {
                    if (TextUtils.isEmpty(bbs_reply.getLastestnote())) {
                        bbsReplyContent.setText(getString(R.string.no_new_msg));
                        bbsReplyTime.setVisibility(View.INVISIBLE);
                    } else {
                        bbsReplyContent.setText(stripHtml(bbs_reply.getLastestnote()));
                        bbsReplyTime.setVisibility(View.VISIBLE);
                        bbsReplyTime.setText(formatTimestamp(bbs_reply.getLastestdateline()));
                    }
                } else {
                      bbsReplyContent.setText(stripHtml(bbs_reply.getNewestnote()));
                      bbsReplyTime.setVisibility(View.VISIBLE);
                      bbsReplyTime.setText(formatTimestamp(bbs_reply.getNewestdateline()));
                }
                // A count above zero shows the unread marker, whichever note was chosen above.
                if (bbs_reply.getCount() > 0) {
                    bbsReplyDrop.setVisibility(View.VISIBLE);
                } else {
                    bbsReplyDrop.setVisibility(View.INVISIBLE);
                }

                // Same newest-then-latest choice as the reply row, for the pcomment prompt.
                if (TextUtils.equals(bbs_comment.getNewestdateline(), "0")) {
                    if (TextUtils.isEmpty(bbs_comment.getLastestnote())) {
                        bbsCommentContent.setText(getString(R.string.no_new_msg));
                        bbsCommentTime.setVisibility(View.INVISIBLE);
                    } else {
                        bbsCommentContent.setText(stripHtml(bbs_comment.getLastestnote()));
                        bbsCommentTime.setVisibility(View.VISIBLE);
                        bbsCommentTime.setText(formatTimestamp(bbs_comment.getLastestdateline()));
                    }
                } else {
                      bbsCommentContent.setText(stripHtml(bbs_comment.getNewestnote()));
                      bbsCommentTime.setVisibility(View.VISIBLE);
                      bbsCommentTime.setText(formatTimestamp(bbs_comment.getNewestdateline()));
                }
                if (bbs_comment.getCount() > 0) {
                    bbsCommentDrop.setVisibility(View.VISIBLE);
                } else {
                    bbsCommentDrop.setVisibility(View.INVISIBLE);
                }

                // Same choice again, for the forum system prompt.
                if (TextUtils.equals(bbs_system.getNewestdateline(), "0")) {
                    if (TextUtils.isEmpty(bbs_system.getLastestnote())) {
                        bbsSystemContent.setText(getString(R.string.no_new_msg));
                        bbsSystemTime.setVisibility(View.INVISIBLE);
                    } else {
                        bbsSystemContent.setText(stripHtml(bbs_system.getLastestnote()));
                        bbsSystemTime.setVisibility(View.VISIBLE);
                        bbsSystemTime.setText(formatTimestamp(bbs_system.getLastestdateline()));
                    }
                } else {
                      bbsSystemContent.setText(stripHtml(bbs_system.getNewestnote()));
                      bbsSystemTime.setVisibility(View.VISIBLE);
                      bbsSystemTime.setText(formatTimestamp(bbs_system.getNewestdateline()));
                }
                if (bbs_system.getCount() > 0) {
                    bbsSystemDrop.setVisibility(View.VISIBLE);
                } else {
                    bbsSystemDrop.setVisibility(View.INVISIBLE);
                }
            }

            // Failures are ignored here too, so the forum rows keep their earlier text and
            // markers.
            @Override
            public void onFailed(IplayException reason) {
            }
        });
    }
}
