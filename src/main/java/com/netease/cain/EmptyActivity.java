/*
 * Bounces straight to the login screen, and also holds the handler for ticket-request results.
 * onCreate shows a layout, makes its content clickable and then calls startLogin, which starts
 * LoginActivity_ and finishes. callbackHandler tells its cases apart by message code. 109 carries
 * a JSON array of tickets, 409 a failed ticket request, and 501 and 502 network errors that count
 * only when arg2 equals requestId. Whatever the code, the handler then removes itself from
 * NELoginAPIFactory, resets requestId to -1 and finishes, so it acts on one message at most.
 */
package com.netease.cain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.netease.cain.base.BaseActivity;
import com.netease.cain.common.MyApplication;
import com.netease.cain.helper.LoginHelper;
import com.netease.cain.helper.ObjectHolder;
import com.netease.loginapi.NELoginAPIFactory;
import com.netease.loginapi.NEProductTicket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空页面：打开后直接跳入 LoginActivity 页面。
 *
 * callbackHandler 处理获取票据的回调：
 * 取得票据成功，跳入 ShareLoginActivity 页面处理登录问题，
 * 否则跳入 LoginActivity 页面
 */
public class EmptyActivity extends BaseActivity {

    /**
     * Filled in the static initializer from MyApplication's context, so
     * MyApplication.getInstance() must be ready when this class is first loaded.
     */
    private static final Map<String, String> permissionHints = new HashMap<String, String>();

    /**
     * request id
     */
    private int requestId = -1;

    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity.
     * Returning false also calls Handler.handleMessage, which does nothing in a plain Handler.
     */
    Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.v(toString(), "handle call back happen");
            switch (msg.what) {
                case 109: {
                    Log.v(toString(), "HANDLER_REQUEST_TICKETS_SUCCESS");
                    // msg.obj is read as a JSON array string. Text that cannot be parsed becomes
                    // an empty array and takes the no-ticket path below.
                    String result = msg.obj.toString();
                    List<NEProductTicket> tickets = new ArrayList<NEProductTicket>();
                    JSONArray jsonArray;
                    try {
                        jsonArray = new JSONArray(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        jsonArray = new JSONArray();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            // A non-object element or one lacking "logo" throws and skips just
                            // that element. The other fields use optString and never throw.
                            JSONObject obj = (JSONObject) jsonArray.get(i);
                            NEProductTicket ticket = new NEProductTicket(obj.getString("logo"), obj.optString("product"), obj.optString("productName"), obj.optString("scheme"), obj.optString("ticket"), obj.optString("uico"), obj.optString("username"));
                            tickets.add(ticket);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (tickets.size() > 0) {
                        Log.v("ticket", "get ticket success :" + tickets.size());

                        Intent intent = new Intent(EmptyActivity.this, ShareLoginActivity_.class);
                        // The ticket list is handed over through ObjectHolder instead of intent
                        // extras, before ShareLoginActivity_ starts.
                        ObjectHolder.setPending(tickets);
                        startActivity(intent);
                        // Skips the LoginActivity_ fallback below. The teardown after the switch
                        // still runs.
                        break;
                    }
                    Log.v(toString(), "msg.obj list size == 0");
                    EmptyActivity.this.startActivity(new Intent(EmptyActivity.this, LoginActivity_.class));
                    if (LoginHelper.getCallback() != null) {
                        LoginHelper.getCallback().onTicketsEmpty();
                    }
                    break;
                }
                case 409: {
                    EmptyActivity.this.startActivity(new Intent(EmptyActivity.this, LoginActivity_.class));
                    Log.v(toString(), "request tickets failed");
                    break;
                }
                case 501:
                case 502:
                    // A network error tagged with a different request id is ignored, but the
                    // handler is still removed and the activity still finishes.
                    if (msg.arg2 == requestId) {
                        if (LoginHelper.getCallback() != null) {
                            LoginHelper.getCallback().onFailure();
                        }
                        Toast.makeText(EmptyActivity.this, R.string.tip_network_err, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            // Reached after every message, including unknown codes, so the handler never processes
            // a second message.
            NELoginAPIFactory.getInstance().removeHandler(callbackHandler);
            requestId = -1;
            finish();
            return false;
        }
    });

    static {
        permissionHints.put("android.permission.READ_PHONE_STATE", MyApplication.getInstance().getApplicationContext().getString(R.string.shareLoginPermissionHint));
    }

    public static void startEmptyActivity(Context context) {
        Intent intent = new Intent(context, EmptyActivity.class);
        // NEW_TASK lets a non-activity context, such as the application, start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        // The empty listener makes the content view clickable, so it consumes taps without doing
        // anything.
        findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        startLogin();
    }

    private void startLogin() {
        // Finishing right after starting LoginActivity_ keeps this screen off the back stack.
        this.startActivity(new Intent(this, LoginActivity_.class));
        finish();
    }
}
