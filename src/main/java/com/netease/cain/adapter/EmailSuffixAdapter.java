/*
 * Feeds a drop-down of mail-domain completions for a typed address. The caller sets the keyword.
 * Every getCount call reruns filterSuffixes on that keyword, which refills matchedSuffixes.
 * getView then shows the keyword next to the matched entry for each position, so the count must be
 * taken for the current keyword before rows bind.
 */
package com.netease.cain.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

import java.util.ArrayList;
import java.util.List;

public class EmailSuffixAdapter extends BaseAdapter {
    private String keyword;

    private Context context;

    /**
     * Fixed candidate list in display order, filled by the constructor; filterSuffixes only reads
     * it.
     */
    private List<String> domainSuffixes = new ArrayList<>();

    /**
     * Entries shown by getView and refilled by filterSuffixes; it holds either the tails of
     * suffixes or whole suffixes, depending on whether the keyword has an "@".
     */
    private List<String> matchedSuffixes = new ArrayList<>();

    public EmailSuffixAdapter(Context context) {
        this.context = context;

        domainSuffixes.add("@163.com");
        domainSuffixes.add("@126.com");
        domainSuffixes.add("@yeah.net");
        domainSuffixes.add("@vip.163.com");
        domainSuffixes.add("@vip.126.com");
        domainSuffixes.add("@popo.163.com");
        domainSuffixes.add("@188.com");
        domainSuffixes.add("@vip.188.com");
    }

    @Override
    public int getCount() {
        // A null or empty keyword shows no rows and leaves matchedSuffixes as it was.
        if (TextUtils.isEmpty(keyword)) {
            return 0;
        } else {
            filterSuffixes(keyword);
            return matchedSuffixes.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextHolder holder;
        if (convertView == null) {
            holder = new TextHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mail_address, null);
            holder.titleText = (BaseTextView) convertView.findViewById(R.id.textViewHead);
            holder.subtitleText = (BaseTextView) convertView.findViewById(R.id.textViewPostfix);
            convertView.setTag(holder);
        } else {
            holder = (TextHolder) convertView.getTag();
        }
        // The head shows the whole typed keyword, so head plus tail reads as the completed
        // address, e.g. "abc@vip" followed by ".163.com".
        holder.titleText.setText(keyword);
        holder.subtitleText.setText(matchedSuffixes.get(position));
        return convertView;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Returns the live list; the no-"@" branch of filterSuffixes swaps in a new list, so a
     * reference kept from before then no longer tracks what is shown.
     */
    public List<String> getMatchedSuffixes() {
        return matchedSuffixes;
    }

    /**
     * 将本地的所有邮箱后缀与用户输入的邮箱后缀做对比，如果相同则记录
     */
    private Boolean filterSuffixes(String pattern) {
        // Takes everything from the first "@" on. With "abc@vip" the pattern is "@vip", which
        // prefixes "@vip.163.com", "@vip.126.com" and "@vip.188.com", so the tails ".163.com",
        // ".126.com" and ".188.com" are stored. With no "@", every whole suffix is offered
        // instead.
        int p = pattern.indexOf("@");
        if (p != -1) {
            pattern = pattern.substring(p, pattern.length());
            if (matchedSuffixes.size() > 0) {
                matchedSuffixes.clear();
            }
            for (int i = 0; i < domainSuffixes.size(); i++) {
                String suffix = domainSuffixes.get(i);
                // The length check keeps substring in range when the typed part is longer than a
                // suffix, e.g. "@163.com.cn".
                if (suffix.length() >= pattern.length() && pattern.contentEquals(suffix.substring(0, pattern.length()))) {
                    matchedSuffixes.add(suffix.substring(pattern.length(), suffix.length()));
                }
            }
            return true;
        } else {
            matchedSuffixes = (List<String>) ((ArrayList) domainSuffixes).clone();
            return false;
        }
    }

}
