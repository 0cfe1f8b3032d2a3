package com.tencent.mobileqqx.ui.widget.placeholder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Names the placeholders a screen may show. */
public class PlaceholderBuilder {

    private final List<Class<? extends Placeholder>> placeholders = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public PlaceholderBuilder addPlaceholders(Class[] classes) {
        placeholders.addAll((List) Arrays.asList(classes));
        return this;
    }

    public PlaceholderManager build() {
        return new PlaceholderManager(placeholders);
    }
}
