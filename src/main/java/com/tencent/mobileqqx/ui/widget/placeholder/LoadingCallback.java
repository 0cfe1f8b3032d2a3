package com.tencent.mobileqqx.ui.widget.placeholder;

import com.tencent.mobileqqx.R;

/** The loading state: a spinner and a line of text (tv_loading). */
public class LoadingCallback extends Placeholder {
    @Override
    protected int getLayoutId() {
        return R.layout.layout_placeholder_loading;
    }
}
