/*
 * Empty abstract class with no fields or methods.
 */
package com.tencent.mobileqqx.ui.clone;

public abstract class CloneGroupBase {
}
