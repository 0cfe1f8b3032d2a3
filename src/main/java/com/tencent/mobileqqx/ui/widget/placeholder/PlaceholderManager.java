package com.tencent.mobileqqx.ui.widget.placeholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows and hides the registered placeholders over an activity's content. Each placeholder's view
 * is built on its first show and kept.
 */
public class PlaceholderManager {

    private final List<Class<? extends Placeholder>> placeholders;
    private final Map<Class<?>, View> views = new HashMap<>();
    private FrameLayout root;

    PlaceholderManager(List<Class<? extends Placeholder>> placeholders) {
        this.placeholders = placeholders;
    }

    public PlaceholderManager register(Activity activity) {
        root = (FrameLayout) activity.findViewById(android.R.id.content);
        return this;
    }

    public void show(Class<? extends Placeholder> type, Placeholder.ViewInitializer initializer) {
        if (root == null || !placeholders.contains(type)) {
            return;
        }
        View view = views.get(type);
        if (view == null) {
            try {
                int layout = type.newInstance().getLayoutId();
                view = LayoutInflater.from(root.getContext()).inflate(layout, root, false);
            } catch (ReflectiveOperationException e) {
                return;
            }
            // Takes the touches, so the screen under it can't be used meanwhile.
            view.setClickable(true);
            root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            views.put(type, view);
        }
        if (initializer != null) {
            initializer.init(view);
        }
        view.setVisibility(View.VISIBLE);
        view.bringToFront();
    }

    public void hide(Class<? extends Placeholder> type) {
        View view = views.get(type);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
