/*
 * A serializable holder that pairs a list of comment id strings with a map from strings to
 * PostEntityRefactor entries. The comments setter requires a HashMap, while the getter returns it
 * typed as a Map.
 */
package com.netease.cain.news.post;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostCommentEntity implements Serializable {

    private static final long serialVersionUID = -8992280001855754494L;

    private List<String> commentIds;

    private Map<String, PostEntityRefactor> comments;

    public List<String> getCommentIds() {
        return commentIds;
    }

    public void setCommentIds(List<String> commentIds) {
        this.commentIds = commentIds;
    }

    public Map<String, PostEntityRefactor> getComments() {
        return comments;
    }

    public void setComments(HashMap<String, PostEntityRefactor> comments) {
        this.comments = comments;
    }

}
