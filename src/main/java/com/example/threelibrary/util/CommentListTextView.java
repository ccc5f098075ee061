/*
 * Shows a comment's replies as one spannable text, one reply per line. Each nickname, each
 * to-nickname and each "：text" gets its own ClickableSpan, which calls the listener with the
 * reply's index and CommentInfo. LinkMovementMethod delivers taps on spans. The view's own click
 * listener reports any other tap as onOtherClick. The shared spanClicked flag keeps a span tap
 * from also being reported as onOtherClick: the span sets the flag, and the view's click clears
 * it.
 */
package com.example.threelibrary.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * A comment's replies, one a line: "nickname：text" or "nickname 回复 toNickname：text"; a tap on a
 * nickname, a to-nickname or the text reaches the listener with the reply's index and data.
 */
public class CommentListTextView extends AppCompatTextView {
    /**
     * Used for nicknames and to-nicknames; the comment part keeps the view's own text color.
     */
    private static final int NICK_COLOR = Color.parseColor("#3F6FB5");
    private onCommentListener listener;
    /**
     * Set by a span's onClick and read and reset by the view's click listener in the same tap.
     */
    private boolean spanClicked;

    public CommentListTextView(Context context) {
        this(context, null);
    }

    public CommentListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spans are not clickable without LinkMovementMethod.
        setMovementMethod(LinkMovementMethod.getInstance());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset after every tap, so the next tap outside a span reaches onOtherClick
                // again.
                if (!spanClicked && listener != null) listener.onOtherClick();
                spanClicked = false;
            }
        });
    }

    /**
     * Replaces the whole text. For example, nickname "A", tonickname "B" and comment "hi" give "A
     * 回复 B：hi", with spans on "A", "B" and "：hi".
     */
    public void setData(List<CommentInfo> data) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < data.size(); i++) {
            final int index = i;
            final CommentInfo info = data.get(i);
            // The separator goes before every reply but the first, so the text has no trailing
            // newline.
            if (i > 0) text.append('\n');
            append(text, info.nickname, NICK_COLOR, () -> listener.onNickNameClick(index, info));
            if (!StringUtils.isEmpty(info.tonickname)) {
                // " 回复 " gets no span, so a tap on it counts as a tap outside the spans.
                text.append(" 回复 ");
                append(text, info.tonickname, NICK_COLOR, () -> listener.onToNickNameClick(index, info));
            }
            // The "：" belongs to the comment's span. The current text color makes the tappable
            // comment look like plain text.
            append(text, "：" + info.comment, getCurrentTextColor(), () -> listener.onCommentItemClick(index, info));
        }
        setText(text);
    }

    private void append(SpannableStringBuilder text, String part, final int color, final Runnable onClick) {
        // The start is taken before appending, so the span covers only this part. A null part
        // becomes an empty span that cannot be tapped.
        int start = text.length();
        text.append(part == null ? "" : part);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Set even with no listener, so the view's click listener still skips onOtherClick
                // for this tap.
                spanClicked = true;
                // The listener is checked here, so the lambdas in setData can call it directly.
                if (listener != null) onClick.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Without a call to super, ClickableSpan's link color and underline are not
                // applied; only this color is.
                ds.setColor(color);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setonCommentListener(onCommentListener listener) {
        this.listener = listener;
    }

    public interface onCommentListener {
        void onNickNameClick(int position, CommentInfo info);

        void onToNickNameClick(int position, CommentInfo info);

        void onCommentItemClick(int position, CommentInfo info);

        void onOtherClick();
    }

    /** One reply: its id, author, text and, when it answers another reply, that reply's author. */
    public static class CommentInfo {
        private int id;
        /**
         * Only nickname, tonickname and comment are read by setData; the setters return this so
         * they can be chained.
         */
        private String uuid, comment, nickname, tonickname, toUuid;

        public CommentInfo setID(int id) {
            this.id = id;
            return this;
        }

        public int getID() {
            return id;
        }

        public CommentInfo setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public String getUuid() {
            return uuid;
        }

        public CommentInfo setComment(String comment) {
            this.comment = comment;
            return this;
        }

        public CommentInfo setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public String getNickname() {
            return nickname;
        }

        public CommentInfo setTonickname(String tonickname) {
            this.tonickname = tonickname;
            return this;
        }

        public CommentInfo setToUuid(String toUuid) {
            this.toUuid = toUuid;
            return this;
        }
    }
}
