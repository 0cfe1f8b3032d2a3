package com.tencent.mobileqqx.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.util.TextChecker;

/**
 * Wraps the EditText with id editor. That field is only set in onFinishInflate, so getComment
 * before inflation finishes throws NullPointerException.
 */
public class CommentEditorLayout extends LinearLayout {

    private static final int SHORT_LIMIT = 10;
    private EditText editor;
    private static int commentLimit = 200;

    private boolean limitEnabled = false;

    private Handler handler = null;

    /**
     * Pass null to stop the what=12 messages sent on each edit.
     */
    public void setHander(Handler handler){
        this.handler = handler;
    }

    public CommentEditorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableLimit() {
        this.limitEnabled = true;
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,  int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            final String text = s.toString().trim();
            final int charCount = text.length();

            // Checks the untrimmed text, so whitespace-only input still sends the message.
            // Clearing the field sends nothing.
            if(handler!=null && s.toString().length()>0){
                Message msg = new Message();
                msg.what = 12;
                handler.sendMessage(msg);
            }

            // Only runs after enableLimit(). Restricted text sets the limit to 15, otherwise 200.
            // The field is static, so the value is shared by every instance.
            if(limitEnabled) {
                if (TextChecker.isRestricted(s.toString()))
                    commentLimit = 15;
                else
                    commentLimit = 200;
            }
        }
    };

    public String getComment(){
        return editor.getText().toString();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.editor = (EditText)findViewById(R.id.editor);
        editor.addTextChangedListener(textWatcher);
    }
}
