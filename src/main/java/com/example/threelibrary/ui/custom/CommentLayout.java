/*
 * A comment bar built in code: a text input that grows to fill the row and a 发送 button.
 * initWebCommentLayout must run before the bar shows anything. A tap on the button passes the
 * current text to the listener set with setOnCommentListener, then clears the input.
 */
package com.example.threelibrary.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** A web page's comment bar: an input and 发送, which hands the text to the listener. */
public class CommentLayout extends LinearLayout {
    private OnCommentListener onCommentListener;

    public CommentLayout(Context context) {
        super(context);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the bar in the host screen. */
    public void initWebCommentLayout(final Activity activity) {
        // Removing the old views first means a second call rebuilds the bar instead of adding
        // another input and button.
        removeAllViews();
        final EditText input = new EditText(activity);
        input.setHint("写评论");
        // Width 0 with weight 1 gives the input all the width the button leaves.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(activity);
        send.setText("发送");
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes out as typed, so it can be empty; with no listener set, the tap
                // still clears the input.
                if (onCommentListener != null) onCommentListener.callback(input.getText().toString());
                input.setText("");
            }
        });
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    public interface OnCommentListener {
        void callback(String comment);
    }
}
