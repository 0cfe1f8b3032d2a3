/*
 * Builds a general confirm/cancel dialog with a title, icon, message, optional large image and a
 * custom view container. Instances come only from PromptBuilder: create() makes the dialog,
 * applies the cancel flags, and then PromptParams.applyTo pushes every option that was set. Button
 * taps go through a shared click listener, which copies the stored positive or negative Message
 * and sends it to a DialogHandler. It then sends a dismiss message to the same handler, so the
 * caller's DialogInterface.OnClickListener runs before the dialog closes. A click handler is
 * attached to a button only when a listener is given for it.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tencent.mobileqqx.R;

import java.lang.ref.WeakReference;

public class PromptDialog extends Dialog{
    /**
     * These equal DialogInterface.BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE (-2), which lets
     * DialogHandler's switch, written with the DialogInterface constants, match messages built
     * with these.
     */
    public static final int BUTTON_POSITIVE = -1;
    public static final int BUTTON_NEGATIVE = -2;
    private LinearLayout layoutTitle;
    private ImageView iconView;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView messageView;
    private ImageView bigImageView;		// 大图片
    private LinearLayout container;			// 自定义视图容器
    private RelativeLayout rootLayout;
    /**
     * Template messages built once per button, with the listener as obj. They are copied on each
     * tap and never sent themselves, so they stay usable for repeated taps.
     */
    private Message positiveMessage;
    private Message negativeMessage;
    /**
     * Created with the no-argument Handler constructor, so it dispatches on the looper of the
     * thread that built the dialog.
     */
    Handler handler;

    /**
     * Private, so dialogs are made only through PromptBuilder.
     */
    private PromptDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_common_prompt);
        layoutTitle = (LinearLayout)findViewById(R.id.layout_title);
        iconView = (ImageView)findViewById(R.id.iv_icon);
        titleView = (TextView)findViewById(R.id.tv_title);
        cancelButton = (TextView)findViewById(R.id.btn_cancel);
        confirmButton = (TextView)findViewById(R.id.btn_confirm);
        messageView = (TextView)findViewById(R.id.tv_msg);
        bigImageView = (ImageView)findViewById(R.id.iv_big_img);
        container = (LinearLayout)findViewById(R.id.container);
        rootLayout = (RelativeLayout)findViewById(R.id.root_layout);

        // Must exist before setPositiveButton or setNegativeButton runs, because both obtain their
        // template messages from it.
        handler = new DialogHandler(this);
    }

    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message m = null;
            if (v.getId() == R.id.btn_confirm
                    && positiveMessage != null) {
                // Message.obtain(Message) returns a fresh message with the same target, what and
                // obj, leaving the template unsent.
                m = Message.obtain(positiveMessage);
            } else if (v.getId() == R.id.btn_cancel
                    && negativeMessage != null) {
                m = Message.obtain(negativeMessage);
            }
            if (m != null) {
                m.sendToTarget();
            }
            // dismiss dialog
            handler.obtainMessage(DialogHandler.WHAT_DISMISS, PromptDialog.this)
                    .sendToTarget();
        }
    };

    /**
     * Routes button and dismiss messages. It keeps the dialog only through a WeakReference, so a
     * button listener can receive null if the dialog has been collected.
     */
    private static final class DialogHandler extends Handler {

        /**
         * Positive, so it can't clash with the button codes -1 and -2.
         */
        private static final int WHAT_DISMISS = 1;

        private WeakReference<DialogInterface> dialogRef;

        public DialogHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // The listener gets the dialog and msg.what as its which argument: -1 for confirm
                // and -2 for cancel, as in the platform convention.
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                    break;

                // Dismisses the dialog carried in obj rather than the one in the weak reference.
                case WHAT_DISMISS: {
                    ((DialogInterface) msg.obj).dismiss();
                }
                break;
            }
        }
    }

    public void setTitleText(String title){
        titleView.setText(title);
    }

    public void setTitleTextSize(int sp){
        titleView.setTextSize(sp);
    }

    public void setTitleTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setTitleGravity(int gravity){
        layoutTitle.setGravity(gravity);
    }

    /**
     * Removes whatever the container held, so it has exactly one child after this call.
     */
    public void setCustomView(View view){
        // 如果容器有视图，移除
        if(container.getChildCount() > 0){
            container.removeAllViews();
        }
        container.addView(view);
    }

    /**
     * Has no builder counterpart, so it is called on a created dialog; the image view is made
     * visible on every call.
     */
    public void setBigImage(Drawable image){
        bigImageView.setVisibility(View.VISIBLE);
        bigImageView.setImageDrawable(image);
    }

    public void setCancelButtonText(String text){
        cancelButton.setText(text);
    }

    public void setCancelButtonTextSize(int sp){
        cancelButton.setTextSize(sp);
    }

    public void setCancelButtonTextColor(@ColorInt int color) {
        cancelButton.setTextColor(color);
    }

    public void setConfirmButtonText(String text){
        confirmButton.setText(text);
    }

    public void setConfirmButtonTextSize(int sp){
        confirmButton.setTextSize(sp);
    }

    public void setConfirmButtonTextColor(@ColorInt int color) {
        confirmButton.setTextColor(color);
    }

    /**
     * A null drawable hides the icon. Otherwise the drawable is shown as the view's background,
     * using setBackground on API 16 and later and the older setBackgroundDrawable below that.
     */
    public void setIcon(Drawable drawable){
        iconView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
        if (drawable != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                iconView.setBackground(drawable);
            } else {
                iconView.setBackgroundDrawable(drawable);
            }
        }
    }

    public void setMessageGravity(int gravity){
        messageView.setGravity(gravity);
    }

    public void setMessageText(String text){
        messageView.setText(text);
    }

    /**
     * Accepts styled Spanned text; the builder only passes plain strings.
     */
    public void setMessage(Spanned text){
        messageView.setText(text);
    }

    public void setMessageTextSize(int sp){
        messageView.setTextSize(sp);
    }

    public void setMessageTextColor(@ColorInt int color) {
        messageView.setTextColor(color);
    }

    /**
     * Only the first listener is kept: later calls leave positiveMessage as it is but reattach the
     * shared click handler.
     */
    public void setPositiveButton(DialogInterface.OnClickListener listener){
        if(positiveMessage == null)
            positiveMessage = handler.obtainMessage(BUTTON_POSITIVE, listener);
        confirmButton.setOnClickListener(buttonClickListener);
    }

    /**
     * Same rule as setPositiveButton, for the cancel button.
     */
    public void setNegativeButton(DialogInterface.OnClickListener listener){
        if(negativeMessage == null)
            negativeMessage = handler.obtainMessage(BUTTON_NEGATIVE, listener);
        cancelButton.setOnClickListener(buttonClickListener);
    }

    public void setRootBackground(Drawable drawable){
        ViewCompat.setBackground(rootLayout, drawable);
    }


    //---------------- builder --------------

    public static class PromptBuilder{
        /**
         * Holds all options until create(), and each setter returns the builder for chaining.
         */
        PromptParams params;

        public PromptBuilder(Context context){
            params = new PromptParams(context);
        }

        public PromptBuilder setTitleText(String title){
            params.title = title;
            return this;
        }

        public PromptBuilder setTitleTextSize(int sp){
            params.titleTextSize = sp;
            return this;
        }

        public PromptBuilder setTitleTextColor(@ColorInt int color){
            params.titleTextColor = color;
            return this;
        }

        public PromptBuilder setIcon(Drawable drawable){
            params.icon = drawable;
            return this;
        }

        public PromptBuilder setCustomView(View view){
            params.customView = view;
            return this;
        }

        public PromptBuilder setRootBackground(Drawable drawable){
            params.rootBackground = drawable;
            return this;
        }

        public PromptBuilder setTitleGravity(int gravity){
            params.titleGravity = gravity;
            return this;
        }

        public PromptBuilder setMessageText(String message){
            params.message = message;
            return this;
        }

        public PromptBuilder setMessageTextSize(int sp){
            params.messageTextSize = sp;
            return this;
        }

        public PromptBuilder setMessageTextColor(@ColorInt int color){
            params.messageTextColor = color;
            return this;
        }

        public PromptBuilder setConfirmButtonText(String text){
            params.confirmText = text;
            return this;
        }

        public PromptBuilder setPositiveButton(DialogInterface.OnClickListener listener){
            params.positiveListener = listener;
            return this;
        }

        /**
         * Sets the text and the listener in one call; a later setConfirmButtonText or
         * setPositiveButton overwrites either part.
         */
        public PromptBuilder setPositiveButtonWithText(String text, DialogInterface.OnClickListener listener){
            params.confirmText = text;
            params.positiveListener = listener;
            return this;
        }

        public PromptBuilder setConfirmButtonTextSize(int sp){
            params.confirmTextSize = sp;
            return this;
        }

        public PromptBuilder setConfirmButtonTextColor(@ColorInt int color) {
            params.confirmTextColor = color;
            return this;
        }

        public PromptBuilder setCancelButtonText(String text){
            params.cancelText = text;
            return this;
        }

        public PromptBuilder setNegativeButton(DialogInterface.OnClickListener listener){
            params.negativeListener = listener;
            return this;
        }

        public PromptBuilder setNegativeButtonWithText(String text, DialogInterface.OnClickListener listener){
            params.cancelText = text;
            params.negativeListener = listener;
            return this;
        }

        public PromptBuilder setCancelButtonTextSize(int sp){
            params.cancelTextSize = sp;
            return this;
        }

        public PromptBuilder setCancelButtonTextColor(@ColorInt int color) {
            params.cancelTextColor = color;
            return this;
        }

        public PromptBuilder setOnDismissListener(DialogInterface.OnDismissListener listener){
            params.dismissListener = listener;
            return this;
        }

        public PromptBuilder setOnCancelListener(DialogInterface.OnCancelListener listener){
            params.cancelListener = listener;
            return this;
        }

        public PromptBuilder setCanceledOnTouchOutside(boolean canceled){
            params.canceledOnTouchOutside = canceled;
            return this;
        }

        public PromptBuilder setCancelable(boolean cancelable){
            params.cancelable = cancelable;
            return this;
        }

        public PromptDialog show(){
            PromptDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * The order matters: the platform Dialog's setCanceledOnTouchOutside(true) also turns
         * cancelable on, so calling setCancelable last keeps a false cancelable flag in force.
         */
        public PromptDialog create() {
            PromptDialog dialog = new PromptDialog(params.context);
            dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
            dialog.setCancelable(params.cancelable);
            params.applyTo(dialog);
            return dialog;
        }
    }

    public static class PromptParams{
        public Context context;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public boolean canceledOnTouchOutside = true;		// 触摸屏幕外可取消对话框
        public boolean cancelable = true;		// 是否可以返回取消

        public String title;
        public int titleTextSize;
        @ColorInt
        public int titleTextColor;
        public Drawable icon;
        public Drawable rootBackground;
        public int titleGravity;

        public String message;
        public int messageTextSize;
        @ColorInt
        public int messageTextColor;

        public String confirmText;
        public int confirmTextSize;
        @ColorInt
        public int confirmTextColor;
        public String cancelText;
        public int cancelTextSize;
        @ColorInt
        public int cancelTextColor;

        public View customView;

        public PromptParams(Context context){
            this.context = context;
        }

        // zero check
        private boolean hasValue(int val){
            // Zero means not set for sizes and colours, so size 0 or colour 0 (fully transparent)
            // can't be passed through the builder.
            return val != 0;
        }

        /**
         * Applies the options in a fixed order: listeners, title parts, message, button texts and
         * listeners, background, custom view, then colours and sizes. Null references and zero
         * ints are skipped. A non-null customView suppresses the message text, colour and size, so
         * the message view keeps its layout values.
         */
        public void applyTo(PromptDialog dialog) {

            // --------------------------------- 事件监听器设置 -----------------------------

            if(cancelListener != null){
                dialog.setOnCancelListener(cancelListener);
            }
            if(dismissListener != null){
                dialog.setOnDismissListener(dismissListener);
            }


            if(title != null){
                dialog.setTitleText(title);
            }
            if(icon != null){
                dialog.setIcon(icon);
            }
            // Gravity 0 is treated as unset here, like the sizes and colours.
            if(titleGravity != 0){
                dialog.setTitleGravity(titleGravity);
            }
            // 使用自定义布局时，不设置消息内容
            if(message != null && customView == null){
                dialog.setMessageText(message);
            }
            if(cancelText != null){
                dialog.setCancelButtonText(cancelText);
            }
            // Text and listener are independent, so a button can get text without a listener, and
            // then this class attaches no click handler to it.
            if(negativeListener != null){
                dialog.setNegativeButton(negativeListener);
            }
            if(confirmText != null){
                dialog.setConfirmButtonText(confirmText);
            }
            if(positiveListener != null){
                dialog.setPositiveButton(positiveListener);
            }
            if(rootBackground != null){
                dialog.setRootBackground(rootBackground);
            }
            if(customView != null){
                dialog.setCustomView(customView);
            }

            // 字体颜色
            if (hasValue(cancelTextColor)) {
                dialog.setCancelButtonTextColor(cancelTextColor);
            }
            if (hasValue(confirmTextColor)) {
                dialog.setConfirmButtonTextColor(confirmTextColor);
            }
            if (hasValue(titleTextColor)) {
                dialog.setTitleTextColor(titleTextColor);
            }
            if (hasValue(messageTextColor) && customView == null) {
                dialog.setMessageTextColor(messageTextColor);
            }

            // 字体大小
            if (hasValue(titleTextSize)) {
                dialog.setTitleTextSize(titleTextSize);
            }
            if (hasValue(messageTextSize) && customView == null) {
                dialog.setMessageTextSize(messageTextSize);
            }
            if (hasValue(confirmTextSize)) {
                dialog.setConfirmButtonTextSize(confirmTextSize);
            }
            if (hasValue(cancelTextSize)) {
                dialog.setCancelButtonTextSize(cancelTextSize);
            }

        }
    }

}
