/*
 * Declares an empty public class with no fields or methods.
 */
package com.tencent.mobileqqx.ui.placeholder;

public class UiPlaceholder{
}
