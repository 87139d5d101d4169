/*
 * Package-private holder grouping a title and a subtitle text view.
 */
package com.netease.cain.adapter;

import com.netease.cain.base.BaseTextView;

class TextHolder
{
    BaseTextView titleText;
    BaseTextView subtitleText;
}
