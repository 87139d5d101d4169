/*
 * Watches the post body so that rich tokens behave as whole units. After an edit it colours URLs,
 * emoticon codes and [attach]…[/attach] tokens with span subclasses. Emoticons are drawn as
 * pictures unless showEmoji is set, uploaded images are drawn and made clickable, and attachments
 * are kept on lines of their own. beforeTextChanged records the spans a change touches,
 * onTextChanged records the inserted text and the cursor target, and afterTextChanged picks one of
 * three branches: highlight the new text, move text typed inside a span to after it, or delete
 * every partly deleted span whole. Each branch detaches the watcher while it edits so its own
 * changes don't re-enter. getTextWithUrls turns URL spans into [url] markup for sending.
 */
package com.netease.cain.forum.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.netease.cain.base.BaseEditText;
import com.netease.cain.common.Logger;
import com.netease.cain.forum.publish.emoji.EmoticonManager;
import com.netease.cain.picset.PicSetActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditPostTextWatcher implements TextWatcher {

    /**
     * Static, so it is shared by every instance. beforeTextChanged sets it to 1, onTextChanged
     * raises 1 to 2, and afterTextChanged raises 2 to 3.
     */
    private static int textState = 0;
    private BaseEditText editText;
    /**
     * Spans that a pure deletion (count > 0, after == 0) overlaps. afterTextChanged deletes each
     * one's whole range and then clears the list.
     */
    private CopyOnWriteArrayList<ForegroundColorSpan> foregroundSpans = new CopyOnWriteArrayList<ForegroundColorSpan>();
    /**
     * Bounds, taken before the change, of spans that an insertion or replacement overlaps.
     * onTextChanged reduces them to maxSpanEnd and clears the list.
     */
    private List<SpanRange> spanRanges = new CopyOnWriteArrayList<SpanRange>();
    /**
     * Text inserted by the current change; it is empty for a pure deletion.
     */
    private String pendingText;
    private boolean hasReplacedSpan;
    private boolean hasRemovedSpan;
    /**
     * Where the cursor goes afterwards: start + count, or maxSpanEnd plus the inserted length when
     * the text is moved past a span.
     */
    private int cursorOffset;
    private InputMethodManager inputMethodManager;
    private int changeStart;
    private int changeCount;
    /**
     * The largest end among the overlapped spans; 0 means no span was overlapped.
     */
    private int maxSpanEnd;
    private Context context;
    private List<UploadImageInfo> images = new ArrayList<UploadImageInfo>();
    private boolean showEmoji = false;

    private static Pattern emojiPattern = EmoticonManager.getPattern();
    /**
     * Group 1 spans the whole match, so lookups by group 1 use the full token text, such as
     * "[attach]12[/attach]", as the image id.
     */
    private static Pattern attachPattern = Pattern.compile("(\\[attach\\]\\d+\\[/attach\\])");
    /**
     * Requires an http, https or ftp scheme, then a host with a 2–6 letter suffix or a dotted
     * IPv4, optional ports and an optional path.
     */
    private static Pattern urlPattern = Pattern
            .compile("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?");

    private static class SpanRange {
        int start;
        int end;

        public SpanRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

    }

    /**
     * Marks an attachment token and keeps its image, which may be null, so that deleting the token
     * can report which image went away.
     */
    public static class ImgForegroundColorSpan extends ForegroundColorSpan {
        UploadImageInfo image;

        public ImgForegroundColorSpan(int color, UploadImageInfo image) {
            super(color);
            this.image = image;
        }
    }

    /**
     * A separate type so that getTextWithUrls collects only link spans and not emoticon or image
     * colouring.
     */
    public static class UrlForegroundColorSpan extends ForegroundColorSpan {

        public UrlForegroundColorSpan(int color) {
            super(color);
        }
    }

    public interface ImageRemovedListener {
        void onImageRemoved(UploadImageInfo image);
    }

    private ImageRemovedListener imageListener;

    public void setImageListener(ImageRemovedListener imageListener) {
        this.imageListener = imageListener;
    }

    /**
     * An out-of-range location appends; for example, with size 2 and location 5 the image goes to
     * index 2.
     */
    public void addImage(UploadImageInfo uploadImageInfo, int location) {
        if (location > images.size() || location < 0) {
            location = images.size();
        }
        images.add(location, uploadImageInfo);
    }

    /**
     * An out-of-range index is ignored. The removed image's bitmap is recycled, so it must not be
     * drawn afterwards.
     */
    public void removeImage(int location) {
        if (images.size() <= location || location < 0) {
            return;
        }
        UploadImageInfo image = images.remove(location);
        if (image != null) {
            image.bitmap.recycle();
        }
    }

    public void recycleImages() {
        for (UploadImageInfo image : images) {
            image.bitmap.recycle();
        }
        images.clear();
    }

    private UploadImageInfo findImageById(String id) {
        if (!TextUtils.isEmpty(id)) {
            for (UploadImageInfo info : images) {
                if (id.equals(info.id)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Returns 0 both when not found and for the first image, so the viewer then opens at the first
     * picture.
     */
    private int indexOfImageId(String id) {
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < images.size(); i++) {
                if (id.equals(images.get(i).id)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public String getTextWithUrls() {
        final Editable editable = editText.getText();
        List<UrlForegroundColorSpan> spans = Arrays.asList(editable.getSpans(0, editable.length(),
                UrlForegroundColorSpan.class));
        Collections.sort(spans, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareSpans((UrlForegroundColorSpan) o, (UrlForegroundColorSpan) o1);
            }

            public int compareSpans(UrlForegroundColorSpan lhs, UrlForegroundColorSpan rhs) {
                return editable.getSpanStart(lhs) - editable.getSpanStart(rhs);
            }
        });
        String text = editable.toString();
        CharSequence url;
        Set<String> urls = new HashSet<String>();
        StringBuilder builder = new StringBuilder(text);
        for (int i = spans.size() - 1; i >= 0; i--) {
            UrlForegroundColorSpan urlForegroundColorSpan = spans.get(i);
            int spanStart = editable.getSpanStart(urlForegroundColorSpan);
            int spanEnd = editable.getSpanEnd(urlForegroundColorSpan);
            url = editable.subSequence(spanStart, spanEnd);
            String u = url.toString();
            urls.add(u);
            builder.replace(spanStart, spanEnd, "[url=" + u + "]" + u + "[/url]");
        }
        return builder.toString();
    }

    // Marks URLs, emoticons and attachments in [start, end) and returns the number of line breaks inserted
    private int applyHighlights(Editable editable, int start, int end) {
        int lineBreak = 0;
        final CharSequence subSequence = editable.subSequence(start, end);
        // A range that already holds an ImageSpan is left as is and gives 0. Match offsets are
        // relative to subSequence, so start is added back.
        if (editable.getSpans(start, end, ImageSpan.class).length == 0) {
            Matcher matcher = urlPattern.matcher(subSequence);
            while (matcher.find()) {
                final String str = matcher.group(0);
                int nstart = matcher.start() + start;
                int nend = nstart + str.length();
                editable.setSpan(new UrlForegroundColorSpan(Color.RED), nstart, nend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            Matcher matcher1 = emojiPattern.matcher(subSequence);
            while (matcher1.find()) {
                final String k = matcher1.group(1);
                final String emoji = matcher1.group(0);
                int nstart = matcher1.start() + start;
                int nend = nstart + emoji.length();
                editable.setSpan(new ForegroundColorSpan(Color.BLUE), nstart, nend,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Every emoticon code is coloured, but a picture is laid over it only when
                // showEmoji is false and the manager has a bitmap for the name in group 1.
                if (!showEmoji) {
                    Bitmap bitmap = EmoticonManager.getInstance().getBitmapByName(k);
                    if (bitmap != null) {
                        editable.setSpan(new ImageSpan(context, bitmap), nstart, nend,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // True when an attachment span ends exactly at start, that is, the new text directly
            // follows an image.
            boolean flag = false;
            for (ImgForegroundColorSpan span : start > 0 ? editable.getSpans(0, start, ImgForegroundColorSpan.class)
                    : new ImgForegroundColorSpan[0]) {
                if (editable.getSpanEnd(span) == start) {
                    flag = true;
                    break;
                }
            }
            // True when the range itself contains an attachment token.
            boolean flag1 = false;
            Matcher matcher2 = attachPattern.matcher(subSequence);
            while (matcher2.find()) {
                flag1 = true;
                final String k = matcher2.group(1);
                final String emoji = matcher2.group(0);
                int nstart = matcher2.start() + start;
                int nend = nstart + emoji.length();
                final UploadImageInfo image = findImageById(k);
                editable.setSpan(new ImgForegroundColorSpan(Color.RED, image), nstart, nend,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // With no matching image the token stays coloured text, with no picture and no
                // click.
                if (image != null) {
                    editable.setSpan(new ImageSpan(context, image.bitmap), nstart, nend,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    editable.setSpan(new ClickableSpan() {
                        private String spanImageId = k;

                        @Override
                        public void onClick(View widget) {
                            // The keyboard is hidden on a later pass of the view's queue. The
                            // viewer gets every image's path and id and opens at the tapped
                            // token's image.
                            editText.post(new Runnable() {
                                @Override
                                public void run() {
                                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),
                                            InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            });
                            List<String> paths = new ArrayList<String>();
                            List<String> ids = new ArrayList<String>();
                            for (UploadImageInfo info : images) {
                                paths.add(info.filePath);
                                ids.add(info.id);
                            }
                            PicSetActivity.startWithLocalImages(context, paths, ids, indexOfImageId(spanImageId));
                        }
                    }, nstart, nend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // True when an attachment span starts exactly at end, that is, the new text sits right
            // before an image.
            boolean flag2 = false;
            for (ImgForegroundColorSpan span : end < editable.length() ? editable.getSpans(end, editable.length(),
                    ImgForegroundColorSpan.class) : new ImgForegroundColorSpan[0]) {
                if (editable.getSpanStart(span) == end) {
                    flag2 = true;
                    break;
                }
            }

            lineBreak = insertLineBreaks(flag, flag1, flag2, editable, start, end);
        }
        return lineBreak;
    }

    private boolean isLineStart(Editable editable, int position) {
        // Position 0 counts as a line start.
        if (position <= 0) {
            return true;
        }
        return editable.subSequence(position - 1, position).toString().equals("\n");
    }

    private boolean isLineEnd(Editable editable, int position) {
        // The end of the text is not a line end, so an attachment at the very end still gets a
        // newline after it.
        if (position < editable.length()) {
            return editable.subSequence(position, position + 1).toString().equals("\n");
        }
        return false;
    }

    // Keeps attachments on lines of their own
    private int insertLineBreaks(boolean atStart, boolean flag1, boolean atEnd, Editable editable, int start, int end) {
        int lineBreak = 0;

        // start and end shift by the inserted newline so that the end check uses the new
        // positions. Example: "ab" then a new "[attach]1[/attach]" at the end gets a newline on
        // both sides, returning 2.
        if (atStart || flag1) {
            if (!isLineStart(editable, start)) {
                editable.insert(start, "\n");
                start += "\n".length();
                end += "\n".length();
                lineBreak += "\n".length();
            }
        }
        if (atEnd || flag1) {
            if (!isLineEnd(editable, end)) {
                editable.insert(end, "\n");
                lineBreak += "\n".length();
            }
        }
        return lineBreak;
    }

    public EditPostTextWatcher(BaseEditText editText, boolean showEmoji) {
        this.editText = editText;
        this.context = editText.getContext();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When showEmoji is true, emoticon codes stay as coloured text with no picture.
        this.showEmoji = showEmoji;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger.log("onTextChanged");
        changeStart = start;
        changeCount = count;
        if (textState == 1) {
            textState++;
        }
        maxSpanEnd = 0;

        // With no span touched, the cursor sits after the inserted text. For example, with span
        // [5,10) and "x" typed at 7, maxSpanEnd is 10 and the cursor becomes 11, matching where
        // afterTextChanged moves "x".
        cursorOffset = start + count;

        for (SpanRange range : spanRanges) {
            maxSpanEnd = Math.max(range.end, maxSpanEnd);
        }
        spanRanges.clear();
        pendingText = s.subSequence(start, start + count).toString();
        if (maxSpanEnd != 0) {
            cursorOffset = maxSpanEnd + pendingText.length();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Logger.log("beforeTextChanged");
        // Resets the per-change state. A change that both deletes and inserts only takes the
        // span-range path below.
        textState = 1;
        pendingText = null;
        cursorOffset = -1;
        hasReplacedSpan = false;
        hasRemovedSpan = false;
        Editable editable = editText.getText();
        // [start, end)
        if (count > 0 && after == 0) {

            int end = start + count;
            ForegroundColorSpan[] foregroundColorSpanArray = editable.getSpans(start, end,
                    ForegroundColorSpan.class);
            for (ForegroundColorSpan span : foregroundColorSpanArray) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                // Only true overlap counts, so typing or deleting right at a span's edge leaves
                // the span alone.
                if (spanStart < end && spanEnd > start) {
                    foregroundSpans.add(span);
                    hasRemovedSpan = true;
                }
            }
        }
        if (after > 0) {
            int end = start + count;
            for (ForegroundColorSpan span : editable.getSpans(start, end, ForegroundColorSpan.class)) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                if (spanStart < end && spanEnd > start) {
                    spanRanges.add(new SpanRange(spanStart, spanEnd));
                    hasReplacedSpan = true;
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        Logger.log("afterTextChanged");
        if (textState == 2) {
            textState++;
        }
        // No span touched: only the new text is highlighted, and the cursor moves past any
        // newlines added around attachments.
        if (!hasReplacedSpan && !hasRemovedSpan) {
            editText.removeTextChangedListener(this);
            int offset = 0;

            if (!TextUtils.isEmpty(pendingText)) {
                offset = applyHighlights(s, changeStart, changeStart + changeCount);
            }
            editText.setSelection(offset + cursorOffset);
            editText.addTextChangedListener(this);
        } else if (!TextUtils.isEmpty(pendingText)) {
            editText.removeTextChangedListener(this);
            s.delete(changeStart, changeStart + changeCount);
            s.insert(maxSpanEnd, pendingText);
            int offset = applyHighlights(s, maxSpanEnd, maxSpanEnd + changeCount);
            editText.setSelection(offset + cursorOffset);
            editText.addTextChangedListener(this);
        } else {
            // A deletion cut into spans: each span's whole remaining range is deleted, its image
            // is removed from the list and reported, and the cursor goes to the lowest start
            // deleted.
            int selection = Integer.MAX_VALUE;
            editText.removeTextChangedListener(this);
            for (ForegroundColorSpan foregroundColorSpan : foregroundSpans) {
                if (foregroundColorSpan instanceof ImgForegroundColorSpan) {
                    UploadImageInfo image = ((ImgForegroundColorSpan) foregroundColorSpan).image;
                    if (image != null) {
                        images.remove(image);
                        if (imageListener != null) {
                            imageListener.onImageRemoved(image);
                        }
                    }
                }
                int spanStart = s.getSpanStart(foregroundColorSpan);
                int spanEnd = s.getSpanEnd(foregroundColorSpan);
                s.removeSpan(foregroundColorSpan);
                // Equal bounds mean the span's text is already gone, so only the span itself is
                // removed.
                if (spanStart != spanEnd) {
                    s.delete(spanStart, spanEnd);
                    selection = Math.min(spanStart, selection);
                }
            }
            foregroundSpans.clear();
            if (selection >= 0 && selection != Integer.MAX_VALUE) {
                editText.setSelection(selection);
            }
            editText.addTextChangedListener(this);
        }
    }
}
