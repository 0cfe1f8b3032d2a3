/*
 * A full-area placeholder that shows either a spinning loading image with a message, or an error
 * image with a message, a tips line and an optional explanation, and passes taps to a listener
 * only while an error is shown. Callers drive it through setState. LOADING is drawn at once and
 * HINDDEN hides the view. The three error states are drawn by a runnable posted 100 ms later,
 * which redraws only if state still holds that same value. The message, tips and state fields are
 * shared by setState, the delayed runnables and onClick, so the most recent setState call wins.
 */
package com.tencent.mobileqqx.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mobileqqx.R;

public class HintView extends LinearLayout implements View.OnClickListener {

    /**
     * setState switches on this value and onClick checks it; DATA_ERROR, NETWORK_ERROR and NO_DATA
     * are the only states in which taps reach errorClickListener.
     */
    public static enum HintState {
        LOADING, NETWORK_ERROR, HINDDEN, DATA_ERROR, NO_DATA
    }

    /**
     * Delay in milliseconds before an error state is drawn, so a following setState call can
     * replace it before it appears.
     */
    private final int delayMillis = 100;
    /**
     * startLoadingAnimation uses this resource. initView has already started the spinner with the
     * initial value, so a new image from setLoadingImage appears only at the next LOADING state.
     */
    int loadingImageRes = R.drawable.loading;
    int errorImageRes = R.drawable.error;
    private TextView errorMessageView = null;
    private TextView errorTipsView = null;
    private ImageView errorImageView = null;
    private String errorMessage = "";
    private String errorTips = "";
    private TextView explanationView = null;
    private HintState state = HintState.LOADING;
    /**
     * Set by setExplanation. Only showError reads it, to show again the explanation that setState
     * hides on every call.
     */
    private boolean hasExplanation = false;
    Context context;
    private OnClickListener errorClickListener;

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HintView(Context context) {
        super(context, null);
        this.context = context;
        initView();
    }

    private void showError() {

        clearLoadingAnimation();
        setVisibility(View.VISIBLE);
        postInvalidate();
        if (hasExplanation)
            explanationView.setVisibility(View.VISIBLE);
        getErrorTipsTextView().setVisibility(View.VISIBLE);
        getErrorImageView().setBackgroundResource(errorImageRes);
        errorMessageView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(errorMessage)) {
            setErrorMessag(errorMessage);
        } else {
            setErrorMessag(R.string.network_loading_error);
        }

        // A null tips value hides the tips line, while an empty one falls back to
        // R.string.re_load. The one-argument setState passes empty strings, so it always gets both
        // default texts.
        if (errorTips == null) {
            getErrorTipsTextView().setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(errorTips)) {
                setErrorTipsMsg(errorTips);
            } else {
                setErrorTipsMsg(R.string.re_load);
            }
        }
    }

    private void startLoadingAnimation(int res) {
        getErrorImageView().setBackgroundResource(res);

        // One full clockwise turn around the image centre every 2000 ms, repeated without end
        // (count -1) at constant speed until clearLoadingAnimation stops it.
        RotateAnimation localRotateAnimation = new RotateAnimation(0.0F, 360.0F,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5F);
        localRotateAnimation.setDuration(2000L);
        localRotateAnimation.setRepeatMode(Animation.RESTART);
        localRotateAnimation.setRepeatCount(-1);
        localRotateAnimation.setInterpolator(new LinearInterpolator());
        getErrorImageView().startAnimation(localRotateAnimation);
    }

    private void initView() {
        // With attachToRoot true the inflater returns this view itself, so the loading_bg
        // background below is set on the HintView; setErrorBgColor later replaces it.
        View mHintView = LayoutInflater.from(context).inflate(
                R.layout.err_page, this, true);
        errorMessageView = (TextView) findViewById(R.id.errorMessage);
        errorTipsView = (TextView) findViewById(R.id.errorTips);
        errorImageView = (ImageView) findViewById(R.id.iv_hint_icon);
        explanationView = (TextView) findViewById(R.id.detailed_explanation);
        mHintView.setBackgroundResource(R.color.loading_bg);
        setOnClickListener(this);

        // State starts as LOADING, so the spinner runs from construction, before any setState
        // call.
        startLoadingAnimation(loadingImageRes);
    }

    private void showErrorWithTips() {

        clearLoadingAnimation();
        setVisibility(View.VISIBLE);
        postInvalidate();
        getErrorTipsTextView().setVisibility(View.VISIBLE);
        getErrorImageView().setBackgroundResource(errorImageRes);
        errorMessageView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(errorMessage)) {
            setErrorMessag(errorMessage);
        } else {
            setErrorMessag(R.string.network_loading_error);
        }

        // Unlike showError, this does not hide a null tips value: TextUtils.isEmpty treats null as
        // empty, so R.string.re_load is shown.
        if (!TextUtils.isEmpty(errorTips)) {
            setErrorTipsMsg(errorTips);
        } else {
            setErrorTipsMsg(R.string.re_load);
        }

    }

    // The message goes into the tips view and the tips into the message view.
    private void showSwappedError() {
        clearLoadingAnimation();
        setVisibility(View.VISIBLE);
        postInvalidate();
        getErrorTipsTextView().setVisibility(View.VISIBLE);
        getErrorImageView().setBackgroundResource(errorImageRes);
        // An empty value leaves whatever text the view already holds rather than falling back to a
        // default string.
        if (!TextUtils.isEmpty(errorMessage)) {
            setErrorTipsMsg(errorMessage);
        }
        errorMessageView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(errorTips)) {
            setErrorMessag(errorTips);
        }
    }

    private void showErrorDelayed() {
        // new Handler() binds to the calling thread's Looper, so setState must be called from a
        // thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Checking state again drops an outdated request: if setState(DATA_ERROR) is
                // followed 50 ms later by setState(LOADING), this finds LOADING and draws nothing.
                if (state == HintState.DATA_ERROR)
                    showError();
            }
        }, delayMillis);

    }

    private void showErrorWithTipsDelayed() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (state == HintState.NETWORK_ERROR)
                    showErrorWithTips();
            }
        }, delayMillis);

    }

    private void showSwappedErrorDelayed() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (state == HintState.NO_DATA)
                    showSwappedError();
            }
        }, delayMillis);
    }

    private ImageView getErrorImageView() {
        return errorImageView;
    }

    private TextView getErrorTipsTextView() {
        return errorTipsView;
    }

    private void clearLoadingAnimation() {
        getErrorImageView().clearAnimation();
    }

    public void setState(HintState state) {
        setState(state, "", "");
    }

    public void setState(HintState state, String errorMessage,
            String errorTipsMessage) {
        this.state = state;
        this.errorMessage = errorMessage;
        this.errorTips = errorTipsMessage;
        // Every state change hides the explanation first. Only DATA_ERROR, through showError, can
        // show it again.
        explanationView.setVisibility(View.GONE);
        switch (state) {
            case LOADING:
                setVisibility(View.VISIBLE);
                postInvalidate();
                startLoadingAnimation(loadingImageRes);
                getErrorTipsTextView().setVisibility(View.GONE);
                if (!TextUtils.isEmpty(errorMessage)) {
                    setErrorMessag(errorMessage);
                } else {
                    setErrorMessag(R.string.loadding);
                }
                errorMessageView.setVisibility(View.VISIBLE);
                break;
            // Error states are not drawn here; the delayed methods redraw only if the state is
            // still the same when they run.
            case DATA_ERROR:
                showErrorDelayed();
                break;
            case NETWORK_ERROR:
                showErrorWithTipsDelayed();
                break;
            case NO_DATA:
                showSwappedErrorDelayed();
                break;
            case HINDDEN:
                setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public TextView getErrorTextView() {
        return errorMessageView;
    }

    @Override
    public void onClick(View v) {
        // Taps while loading or hidden are ignored. The listener receives the tapped view, which
        // is this HintView.
        switch (state) {
            case DATA_ERROR:
            case NETWORK_ERROR:
            case NO_DATA:
                if (errorClickListener != null)
                    errorClickListener.onClick(v);
            default:
                break;
        }
    }

    public void setErrorBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setErrorImageResourceId(int errorImageResourceId) {
        errorImageRes = errorImageResourceId;
    }

    public void setErrorListener(OnClickListener listener) {
        errorClickListener = listener;
    }

    public void setErrorMessag(int textRes) {
        errorMessageView.setText(textRes);
    }

    public void setErrorMessag(String msg) {
        errorMessageView.setText(msg);
    }

    public void setErrorMsgColor(int color) {
        errorMessageView.setTextColor(color);
    }

    public void setErrorTipsMsg(int textRes) {
        errorTipsView.setText(textRes);
    }

    public void setErrorTipsMsg(String msg) {
        errorTipsView.setText(msg);
    }

    public void setExplanation(String text) {
        // Null or empty text clears hasExplanation and hides the explanation line.
        this.hasExplanation = !TextUtils.isEmpty(text);
        explanationView.setVisibility(hasExplanation ? View.VISIBLE
                : View.GONE);
        explanationView.setText(text);
    }

    public void setExplanationListener(OnClickListener listener) {
        explanationView.setOnClickListener(listener);
    }

    public void setLoadingImage(int res) {
        loadingImageRes = res;
    }

}
