/*
 * Unwraps the server's standard JSON envelope, a ResultCode with a numeric code and an info
 * payload, and passes info to the subclass as its type argument T. Codes 0 and 1 count as success
 * and every other code goes to onError. Code -201 first clears the login state and restarts the
 * login check. A null info reaches onSuccess(null) directly.
 */
package com.netease.cain.api;

import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.netease.cain.common.LogCallback;
import com.netease.cain.common.MyApplication;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.helper.HttpHelper;
import com.netease.cain.helper.LoginHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class EntityResponseHandler<T> extends LogCallback {

    private Gson gson = new Gson();

    @Override
    public void onInfo(String info) {
        ResultCode result = null;
        try {
            result = gson.fromJson(info, ResultCode.class);
        } catch (Exception e) {
            // 解析json异常，证明返回了错误的数据
            onError(new HttpException(), ResultCode.errorCode2Msg(result));
            return;
        }
        if (result == null) {
            onError(new HttpException(), ResultCode.errorCode2Msg(result));
        } else if (!(result.code == 0 || result.code == 1)) {
            if (result.code == -201) {
                //-201 未登录 code失效
                if (GameConfig.devMode) {
                    Toast.makeText(MyApplication.getInstance(), "服务器返回需要登录 -201", Toast.LENGTH_LONG).show();
                }
                // Logging out before checkLogin means the login check sees the session as already
                // ended.
                HttpHelper.logout();
                LoginHelper.checkLogin(MyApplication.getInstance());
            }
            onError(new HttpException(), ResultCode.errorCode2Msg(result));
        } else {
            if (result.info == null) {
                onSuccess(null);
            } else {
                // T is read from the subclass's generic superclass, so handlers must be direct
                // parameterized subclasses such as new EntityResponseHandler<List<X>>() {};
                // otherwise this cast throws outside any catch.
                Type superclass = getClass().getGenericSuperclass();
                Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
                try {
                    com.lidroid.xutils.util.LogUtils.d(result.info.toString());
                    // info is written back to JSON and read again as T, because the envelope parse
                    // only produced Gson's generic form for it.
                    String json = gson.toJson(result.info);
                    result.info = gson.fromJson(json, type);
                } catch (Exception e) {
                    onError(new HttpException(), ResultCode.errorCode2Msg(null));
                    return;
                }
                // This call is outside the try, so exceptions from onSuccess propagate to the
                // caller.
                onSuccess((T) result.info);
            }
        }
    }

    public abstract void onSuccess(T result);
}
