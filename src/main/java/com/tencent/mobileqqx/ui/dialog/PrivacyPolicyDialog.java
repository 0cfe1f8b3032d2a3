/*
 * Shows a full-screen privacy policy prompt that the user cannot leave with back or an outside
 * tap. Views are created in onCreate, which runs when the dialog is first shown. initViews then
 * underlines the three link texts, fills the scrollable info text from an HTML string resource,
 * and routes the start button and the three texts to one click handler. That handler forwards each
 * click to the matching PrivacyPolicyListener method when a listener is set. The listener can be
 * set before or after showing because it is read at click time.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.mobileqqx.R;

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener, DialogInterface.OnKeyListener {

    View rootContainer;
    Button startButton;
    TextView privacyPolicyText;
    TextView termServiceText;

    TextView collectInfoText;

    TextView quitText;

    PrivacyPolicyListener listener;

    public PrivacyPolicyDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * Runs after setContentView in onCreate because the lookups need the inflated layout. Its
     * setCanceledOnTouchOutside(false) comes after the true set in onCreate, so false is the
     * setting that holds.
     */
    void initViews() {
        rootContainer = findViewById(R.id.rl_container);
        privacyPolicyText = (TextView) findViewById(R.id.tv_privacy_policy);
        termServiceText = (TextView) findViewById(R.id.tv_term_server);
        startButton = (Button) findViewById(R.id.btn_start);
        collectInfoText = (TextView) findViewById(R.id.tv_collect_use_info_desc);
        quitText = (TextView) findViewById(R.id.tv_quit);
        // setFlags replaces all paint flags with the underline flag, which is why anti-aliasing is
        // switched back on right after.
        privacyPolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyText.getPaint().setAntiAlias(true);
        termServiceText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        termServiceText.getPaint().setAntiAlias(true);
        quitText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        quitText.getPaint().setAntiAlias(true);

        collectInfoText.setText(Html.fromHtml(getContext().getString(R.string.usage_user_info_desc)));
        // Scrolling movement lets long info text scroll inside its own view.
        collectInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());

        startButton.setOnClickListener(this);
        termServiceText.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        quitText.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        setOnKeyListener(this);
    }

    public void setListener(PrivacyPolicyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicked views are matched by identity against the cached fields.
        if (v == startButton) {
            if (listener != null) {
                listener.onStartClicked();
            }
        } else if (v == privacyPolicyText) {
            if (listener != null) {
                listener.onPolicyClicked();
            }
        } else if (v == termServiceText) {
            if (listener != null) {
                listener.onServiceTermClicked();
            }
        } else if (v == quitText) {
            if (listener != null) {
                listener.onQuitClicked();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_privacy_policy);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        window.setLayout(-1, -1);
        initViews();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consuming the back key keeps the dialog open; every other key gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    public interface PrivacyPolicyListener {
        void onStartClicked();

        void onServiceTermClicked();

        void onPolicyClicked();

        void onQuitClicked();
    }
}
