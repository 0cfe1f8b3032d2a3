/*
 * Fallback used when no vendor matcher accepts the device; it has type 1 and an empty version
 * string.
 */
package com.talrobex.framework.utils.rom;

import androidx.annotation.Nullable;

/**
 * 未知Rom
 */

public class DefaultRom extends RomInfo {
    @Override public int getType() {
        return 1;
    }

    @Override public @Nullable String getVersion() {
        return "";
    }
}
