/*
 * Holds a parsed poll and prepares it for display. preResovle fills des, isSingle, finished and tm
 * from maxchoices, allowvote, the login state and expirations. It then turns the polloptions map
 * into polloptionsList, ordered by numeric key with a 1-based index written into each option.
 * PollOptionComparator supplies that numeric order, because the TreeMap keeps its String keys in
 * text order.
 */
package com.netease.cain.entity.bbs;

import android.text.TextUtils;

import com.netease.cain.common.AppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class SpecialPollEntity {
    public String voterscount;
    private String allowvote;
    private String visiblepoll;
    private Object remaintime;
    private String maxchoices;
    private long expirations;
    private String multiple;

    //排序准备
    public TreeMap<String, PolloptionsEntity> polloptions;

    public String des;
    public boolean isSingle = false;
    public boolean finished = false;
    public String tm;

    public List<PolloptionsEntity> polloptionsList;

    /**
     * Starting at "0" means getVoterscount returns "0" rather than null until another value is
     * set.
     */
    public SpecialPollEntity() {
        //初始化
        voterscount = "0";
    }

    public void setVoterscount(String voterscount) {
        this.voterscount = voterscount;
    }

    public void setAllowvote(String allowvote) {
        this.allowvote = allowvote;
    }

    public void setVisiblepoll(String visiblepoll) {
        this.visiblepoll = visiblepoll;
    }

    public void setRemaintime(Object remaintime) {
        this.remaintime = remaintime;
    }

    public void setMaxchoices(String maxchoices) {
        this.maxchoices = maxchoices;
    }

    public void setExpirations(long expirations) {
        this.expirations = expirations;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public String getVoterscount() {
        return voterscount;
    }

    public String getAllowvote() {
        return allowvote;
    }

    public String getVisiblepoll() {
        return visiblepoll;
    }

    public Object getRemaintime() {
        return remaintime;
    }

    public String getMaxchoices() {
        return maxchoices;
    }

    public long getExpirations() {
        return expirations;
    }

    public String getMultiple() {
        return multiple;
    }

    public TreeMap<String, PolloptionsEntity> getPolloptions() {
        return polloptions;
    }

    public void setPolloptions(TreeMap<String, PolloptionsEntity> polloptions) {
        this.polloptions = polloptions;
    }

    /**
     * Keys are compared as integers, so "2" sorts before "10" even though the TreeMap's text order
     * puts "10" first. A key missing from the map compares equal to anything. A key that is not a
     * number makes Integer.parseInt throw NumberFormatException.
     */
    static class PollOptionComparator implements Comparator {
        TreeMap<String, PolloptionsEntity> polloptions;

        public PollOptionComparator(TreeMap<String, PolloptionsEntity> polloptions) {
            this.polloptions = polloptions;
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareKeys((String) obj1, (String) obj2);
        }


        public int compareKeys(String o1, String o2) {
            // 两个键都在选项中时，按键的数值大小比较
            if (this.polloptions.containsKey(o1) && this.polloptions.containsKey(o2)) {
                int key_1 = Integer.parseInt(o1);
                int key_2 = Integer.parseInt(o2);

                if (key_1 > key_2) {
                    return 1;
                } else if (key_1 != key_2) {
                    if (key_1 < key_2) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            } else {
                return 0;
            }

        }
    }

    /**
     * Changes the given poll in place and returns it, and null in gives null out. maxchoices and
     * polloptions must be non-null. Calling it again rebuilds polloptionsList and reassigns every
     * index.
     */
    public static SpecialPollEntity preResovle(SpecialPollEntity poll) {
        if (poll == null) {
            return null;
        }

        // 1. 单项/多项选择
        if (poll.getMaxchoices().equals("1")) {
            poll.des = "单项选择";
            poll.isSingle = true;
        } else {
            poll.des = "多项选择";
            poll.isSingle = false;
        }

        // 2. 状态： 1.投稿进行中 2. 投稿结束
        poll.finished = false;
        poll.tm = "投票进行中";
        if (AppSettings.isLoggedIn() == true) {
            if (TextUtils.isEmpty(poll.allowvote)) {
                poll.finished = true;
                poll.tm = "您已经投过票";
            }
        }

        // expirations is compared in seconds. This check runs last, so it overrides the
        // already-voted text: with expirations 1000 and now 2000, the poll is marked ended. An
        // unset expirations of 0 always counts as ended.
        long now = System.currentTimeMillis() / 1000;
        if (poll.getExpirations() < now) {
            poll.finished = true;
            poll.tm = "投票已结束";
        }

        //3. 排序选项
        poll.polloptionsList = new ArrayList<>();
        TreeMap<String, PolloptionsEntity> options = poll.getPolloptions();
        // Keys are copied into a new list because Collections.sort needs a mutable List, and
        // copying leaves the TreeMap untouched.
        Object[] keys = options.keySet().toArray();
        List<Object> keylist = new ArrayList<>(Arrays.asList(keys));
        Collections.sort(keylist, new PollOptionComparator(options));

        // The index starts at 1 and follows the numeric order: keys "3", "10", "7" sort to 3, 7,
        // 10 and get indexes 1, 2, 3. The option objects are changed in place, so the map's
        // entries carry the same indexes.
        int ind = 1;
        for (Object k : keylist) {
            PolloptionsEntity entity = options.get((String) k);
            entity.index = ind;
            poll.polloptionsList.add(entity);
            ind += 1;
        }

        return poll;
    }
}
