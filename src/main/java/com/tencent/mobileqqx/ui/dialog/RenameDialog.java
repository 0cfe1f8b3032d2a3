/*
 * Rename dialog with a preset title, a text field, a confirm button and a close area, sized by
 * ScreenRatioDialog. Taps on confirm or on the close container hide the soft keyboard and are
 * forwarded to the OnRenameListener, as onConfirm with the trimmed text or as onClose. onClick
 * does not dismiss the dialog, and touching outside does not cancel it.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.mobileqqx.R;

public class RenameDialog extends ScreenRatioDialog implements View.OnClickListener {
    private static final int MAX_LENGTH = 30;
    private TextView titleView;
    private TextView confirmView;
    private EditText editText;
    private FrameLayout closeContainer;
    private ImageView closeView;
    private Context context;
    private OnRenameListener listener;

    public RenameDialog(@NonNull Context context) {
        super(context, R.style.InputConfirmDialogStyle);
        this.context = context;
        setContentView(R.layout.dialog_rename_app);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText(getContext().getString(R.string.top_create_short_cut));
        confirmView = (TextView)findViewById(R.id.tv_confirm);
        editText = (EditText)findViewById(R.id.edit_rename);
        closeContainer = (FrameLayout)findViewById(R.id.close_container);
        closeView = (ImageView)findViewById(R.id.iv_close);

        confirmView.setOnClickListener(this);
        closeContainer.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
    }

    public void setListener(OnRenameListener listener) {
        this.listener = listener;
    }

    /**
     * The text must not be null. The cursor moves to the end only for text of at most MAX_LENGTH
     * (30) characters; a 31-character text gets no explicit selection here.
     */
    public void setText(String text){
        editText.setText(text);
        if(text.length() <= MAX_LENGTH)
            editText.setSelection(text.length());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Focus is requested each time the dialog starts, so the field is ready for input.
        editText.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap is ignored entirely, including hiding the keyboard.
        if(v == null || listener == null)
            return;

        // 隐藏键盘
        hideKeyboard();

        if(v.getId() == R.id.close_container){
            listener.onClose();
        }
        else if(v.getId() == R.id.tv_confirm){
            listener.onConfirm(editText.getText().toString().trim());
        }

    }

    private void hideKeyboard(){
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public interface OnRenameListener{
        void onConfirm(String name);
        void onClose();
    }
}
