/*
 * An activity with no members of its own, so it behaves exactly as BaseActivity.
 */
package com.netease.cain;

import com.netease.cain.base.BaseActivity;

public class CommentActivity extends BaseActivity {
}
