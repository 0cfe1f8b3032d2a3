package com.tencent.mobileqqx.ui.widget.placeholder;

import android.view.View;

import androidx.annotation.NonNull;

/** A full-screen state laid over a screen's content (loading, empty, error), built from a layout. */
public abstract class Placeholder {

    /** Fills the placeholder's view before it shows. */
    public interface ViewInitializer {
        void init(@NonNull View view);
    }

    protected abstract int getLayoutId();
}
