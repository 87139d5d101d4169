/*
 * Follows or unfollows a game on a background thread and returns the server's ResultCode. A follow
 * is refused locally with code 2001 once 10 or more entries are stored, without a request.
 * Otherwise it posts to user_follow_game with type "1" to follow or "2" to unfollow. On code 0 it
 * updates the local AttentionDao and the "my love" setting, then broadcasts the change. Code -103
 * with the server's limit message is mapped to the same 2001 as the local check.
 */
package com.netease.cain.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.netease.cain.api.ResultCode;
import com.netease.cain.common.AppSettings;
import com.netease.cain.constants.Requests;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.localdb.AttentionDao;

public class AttentionTask extends AsyncTask<Void, Void, ResultCode> {

    protected AttentionEntity entity;
    protected boolean follow;
    protected Context context;

    public AttentionTask(Context context, AttentionEntity entity, boolean follow) {
        this.context = context;
        this.entity = entity;
        this.follow = follow;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        com.lidroid.xutils.util.LogUtils.e("关注总数量：" + AttentionDao.countAll());

        // Example: with 10 stored entries, a follow returns 2001 at once; an unfollow is never
        // limited.
        if (follow) {
            int i = AttentionDao.countAll();
            com.lidroid.xutils.util.LogUtils.e("关注总数量：" + i);
            if (i >= 10) {
                return ResultCode.info(2001);
            }
        }
        String type;
        if (follow)
            type = "1";
        else type = "2";
        String gameId = entity.getId();
        // Only the id sent to the server is trimmed, e.g. "1234.0" becomes "1234"; the local DAO
        // calls still use entity.getId() untrimmed.
        if (gameId.contains(".")) {
            gameId = gameId.substring(0, gameId.indexOf("."));
        }
        ResultCode resultCode;
        // Mobile games send the id as mobile_game_id, other games as game_id.
        if (entity.getIs_mobile_game())
            resultCode = Requests.user_follow_game.executePost("mobile_game_id", gameId, "type", type);
        else
            resultCode = Requests.user_follow_game.executePost("game_id", gameId, "type", type);
        switch (resultCode.code) {
            case 0:
                boolean isMyLove;
                if (follow) {
                    // Saved only when no matching entry exists, so following twice does not
                    // duplicate the local record.
                    if (AttentionDao.containsEntry(entity.getId(), entity.getIs_mobile_game().booleanValue()) == false) {
                        AttentionDao.saveIfAbsent(entity);
                    }
                    // If this game is already the "my love" game, it is stored again from this
                    // entity.
                    isMyLove = AppSettings.isMyLove(entity);
                    if (isMyLove) {
                        AppSettings.setMyLove(entity);
                    }
                } else {
                    // Read before the removal, so the "my love" setting is cleared only if it was
                    // this game.
                    isMyLove = AppSettings.isMyLove(entity);
                    AttentionDao.removeEntity(entity);
                    if (isMyLove) {
                        AppSettings.setMyLove(null);
                    }
                }
                // Sent on every success, with the sender's simple class name in EVENT_FROM.
                context.sendBroadcast(new Intent("com.netease.iplay.EVENT_ATTENTIONCHANGES_CHANGE").putExtra("EVENT_FROM", context.getClass().getSimpleName()));
                if (isMyLove) {
                    context.sendBroadcast(new Intent("com.netease.iplay.EVENT_SET_MY_LOVE"));
                }
                break;
            // Only the exact limit message is turned into 2001; any other -103 is returned
            // unchanged.
            case -103:
                if("最多只能关注10个游戏".equals(resultCode.info)){
                    resultCode.code = 2001;
                }
            break;
        }
        return resultCode;
    }
}
