/*
 * Turns a BBS response into row lists. The thread list is deserialized with Gson through JsonUtils
 * from the response's variables. The reply list reuses that thread list to label each reply with
 * its thread's subject. Both methods return null rather than an empty list when the response, its
 * variables or its data are absent, so callers must handle null.
 */
package com.netease.cain.author.community;

import com.google.gson.reflect.TypeToken;
import com.netease.cain.entity.bbs.BbsResponseEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.entity.bbs.VariablesEntity;
import com.netease.cain.helper.JsonUtils;
import com.netease.cain.mine.ReplyThreadsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommunityDataParser {
    public static List<ForumThreadEntity> parseThreadList(BbsResponseEntity responseEntity) {
        List<ForumThreadEntity> data = null;
        if (responseEntity != null) {
            VariablesEntity variablesEntity = responseEntity.getVariables();
            if (variablesEntity != null && variablesEntity.getList() != null) {
                data = JsonUtils.fromJsonElement(variablesEntity.getList(), new TypeToken<List<ForumThreadEntity>>() {
                });
            }
        }
        return data;
    }

    /**
     * Replies are returned only when the thread list is non-empty and reply posts exist. In every
     * other case the result is null, even if reply posts are present.
     */
    public static List<ReplyThreadsEntity> parseReplyList(BbsResponseEntity responseEntity) {
        List<ForumThreadEntity> threads = parseThreadList(responseEntity);
        List<ReplyThreadsEntity> replyThreadsEntitys = null;
        if (threads != null && !threads.isEmpty()) {
            // Maps tid to subject. If two threads share a tid, the later thread's subject wins. A
            // reply whose tid matches no thread gets a null subject.
            Map<String, String> titleMap = new HashMap<>();
            for (ForumThreadEntity t : threads) {
                titleMap.put(t.getTid(), t.getSubject());
            }
            LinkedHashMap<String, ReplyThreadsEntity> replyMap = responseEntity.getVariables().getReplyPosts();
            if (replyMap == null || replyMap.isEmpty()) {
                return replyThreadsEntitys;
            }
            replyThreadsEntitys = new ArrayList<>();
            // Iterating the LinkedHashMap keeps the replies in the response's order. Each reply
            // object is modified in place rather than copied.
            for (Map.Entry<String, ReplyThreadsEntity> entry : replyMap.entrySet()) {
                ReplyThreadsEntity comment = entry.getValue();
                comment.setSubject(titleMap.get(comment.getTid()));
                replyThreadsEntitys.add(comment);
            }
        }
        return replyThreadsEntitys;
    }
}
