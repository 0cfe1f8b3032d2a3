/*
 * Shows a rename dialog with an edit field, a confirm text and a close icon. Each click hides the
 * soft keyboard and hands off to RenameListener, which decides whether the dialog closes. The
 * constructor builds the whole view, so the setters work before show. onStart moves focus into the
 * field each time the dialog starts.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.mobileqqx.R;

/**
 * 编辑Dialog
 */

public class RenameDialog2 extends ScreenRatioDialog implements View.OnClickListener {
    /**
     * Upper length up to which setName moves the cursor to the end of the text.
     */
    private static final int MAX_NAME_LENGTH = 30;

    private TextView titleText;
    private TextView confirmText;
    private EditText nameEdit;
    private ImageView closeIcon;

    private RenameListener listener;

    private Context context;

    public RenameDialog2(@NonNull Context context) {
        super(context, R.style.InputConfirmDialogStyle);
        this.context = context;
        setContentView(R.layout.dialog_rename_app);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getContext().getString(R.string.rename_shortcut));
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        nameEdit = (EditText) findViewById(R.id.edit_rename);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        confirmText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void setListener(RenameListener listener) {
        this.listener = listener;
    }

    /**
     * name must not be null because its length is read. The cursor moves to the end only for names
     * of up to 30 characters; a 31-character name keeps the default selection.
     */
    public void setName(String name) {
        nameEdit.setText(name);
        if (name.length() <= MAX_NAME_LENGTH) {
            nameEdit.setSelection(name.length());
        }
    }

    @Override
    public void onClick(View view) {
        // With no listener set, a click does nothing at all, not even hiding the keyboard.
        if (view == null || listener == null) {
            return;
        }
        hideKeyboard();
        if (view.getId() == R.id.iv_close) {
            listener.onClose();
        } else if (view.getId() == R.id.tv_confirm) {
            listener.onConfirm(nameEdit.getText().toString());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        nameEdit.requestFocus();
    }

    public interface RenameListener {
        void onConfirm(String name);

        void onClose();
    }
}
