package com.netease.cain.entity;

import com.netease.cain.news.post.PostCommentEntity;
import com.netease.cain.news.post.PostEntity;

import java.util.ArrayList;
import java.util.Map;

/**
 * Groups the pieces of one article detail response (prize card, article, comment block, collect
 * flag and topic source) in public fields.
 */
public class NewsDetailEntity {
    public RewardCardEntity prize;
    public ArticleEntity article;
    /**
     * Typed as PostCommentEntity; the inner Tie class below is a separate type that this field
     * does not use.
     */
    public PostCommentEntity tie;
    public boolean isCollectArticle;
    public TopicOrderSource topicOrderSource;
    /**
     * A non-static inner class, so creating one in Java code requires an enclosing
     * NewsDetailEntity instance.
     */
    public class Tie{
        public ArrayList<Map<String,PostEntity>> hotPosts;
        public int code;
        public String docUrl;
    }



    /**
     * Also non-static. It pairs a collect flag with the JingXuanEntity topic it refers to.
     */
    public class TopicOrderSource{
        public boolean collect;
        public JingXuanEntity info;
    }
}
