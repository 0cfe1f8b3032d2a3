package com.tencent.mobileqqx.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An e-mail field that suggests the common mail domains for what is typed before the "@".
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    private static final String[] DOMAINS = {"gmail.com", "yahoo.com", "outlook.com", "hotmail.com", "icloud.com"};

    public EmailAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSuggestions(s.toString());
            }
        });
    }

    private void updateSuggestions(String text) {
        int at = text.indexOf('@');
        String name = at >= 0 ? text.substring(0, at) : text;
        String typedDomain = at >= 0 ? text.substring(at + 1) : "";
        List<String> suggestions = new ArrayList<>();
        if (!name.isEmpty()) {
            for (String domain : DOMAINS) {
                if (domain.startsWith(typedDomain)) {
                    suggestions.add(name + "@" + domain);
                }
            }
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, suggestions));
    }
}
