/*
 * Holds a vote's title and vote count, with no behavior.
 */
package com.netease.cain.forum.detail;

public class JsVoteData {

    String title;

    int voteNum;

    public JsVoteData() {
    }
}
