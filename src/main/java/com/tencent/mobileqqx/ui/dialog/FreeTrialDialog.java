/*
 * Free-trial prompt that is sized to 80% of the display width through ScreenRatioDialog and
 * switches its window animations to the dialog_noanimation style. It exposes listeners and texts
 * for its close icon and start button.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.mobileqqx.R;

public class FreeTrialDialog extends ScreenRatioDialog {
    ImageView closeView;
    Button startButton;
    TextView vipExplainView;

    public FreeTrialDialog(@NonNull Context context) {
        super(context);
        Window dialogWindow = getWindow();
        // The animation style is applied only when a window exists; the content view is set either
        // way.
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.dialog_noanimation);
        }
        setContentView(R.layout.dialog_free_trial);
        closeView = (ImageView)findViewById(R.id.iv_close);
        startButton = (Button)findViewById(R.id.btn_start);
        vipExplainView = (TextView)findViewById(R.id.vip_explan);
    }

    public void setCloseClickListener(View.OnClickListener listener){
        closeView.setOnClickListener(listener);
    }

    public void setStartClickListener(View.OnClickListener listener){
        startButton.setOnClickListener(listener);
    }

    public void setVipExplainText(String text){
        vipExplainView.setText(text);
    }

    public void setStartButtonText(String text){
        startButton.setText(text);
    }
}
