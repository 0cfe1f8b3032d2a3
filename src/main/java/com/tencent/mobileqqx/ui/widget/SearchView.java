/*
 * A search bar that wraps an inflated input field and a delete icon, and gives callers access to
 * their text, focus and listeners.
 */
package com.tencent.mobileqqx.ui.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.util.inject.InjectView;
import com.tencent.mobileqqx.util.inject.ViewInjector;

public class SearchView extends RelativeLayout {

    @InjectView(R.id.input_edit)
    private EditText inputEdit;
    @InjectView(R.id.delete)
    private ImageView deleteView;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.search_layout, this, true);
        // Fills the @InjectView fields from the ids in the inflated layout. Injection must come
        // after inflation, and every other method relies on it.
        ViewInjector.inject(this);
    }

    public void clearText() {
        inputEdit.setText("");
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        inputEdit.addTextChangedListener(textWatcher);
    }

    public void focusInput() {
        inputEdit.requestFocus();
    }

    public EditText getInputEditView() {
        return inputEdit;
    }

    public String getInputText() {
        // Returns the text with leading and trailing whitespace removed, so input of only spaces
        // gives an empty string.
        return inputEdit.getEditableText().toString().trim();
    }

    public void setDeleteListener(View.OnClickListener onClickListener) {
        // The delete icon does nothing by default. Clearing the text is left to the caller, for
        // example through clearText.
        deleteView.setOnClickListener(onClickListener);
    }
}
