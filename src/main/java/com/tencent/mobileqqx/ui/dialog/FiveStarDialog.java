/*
 * Shows a five-star rating dialog in which each star ImageView carries its index 0 to 4 as a tag.
 * A tap redraws the stars up to that index and makes the operation area visible. Picking the fifth
 * star sends a statistics event, hides the cancel button and gives the submit button the submit
 * string; any lower rating shows cancel and uses the feedback string. Callers attach cancel,
 * submit and close listeners, and touching outside does not cancel it.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.util.ArrayList;

public class FiveStarDialog extends Dialog {
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private TextView cancelView;
    private TextView submitView;
    private TextView closeView;

    /**
     * Kept in order star1 to star5, so a star's list index equals its tag and updateStars can fill
     * by position.
     */
    private ArrayList<ImageView> stars = new ArrayList<>();
    private Context context;
    private View starContent;
    private View operationView;

    public FiveStarDialog(Context context) {
        super(context, R.style.dialog);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.dialog_five_star);
        this.context = context;
        closeView = (TextView)findViewById(R.id.tv_close);
        cancelView = (TextView)findViewById(R.id.tv_cancel);
        submitView = (TextView)findViewById(R.id.tv_submit);
        starContent = findViewById(R.id.ll_star_content);
        operationView = findViewById(R.id.rl_operation_content);
        star1 = (ImageView) findViewById(R.id.iv_star_1);
        star2 = (ImageView) findViewById(R.id.iv_star_2);
        star3 = (ImageView) findViewById(R.id.iv_star_3);
        star4 = (ImageView) findViewById(R.id.iv_star_4);
        star5 = (ImageView) findViewById(R.id.iv_star_5);
        stars.add(star1);
        stars.add(star2);
        stars.add(star3);
        stars.add(star4);
        stars.add(star5);
        int index = 0;
        for(ImageView imageView : stars) {
            imageView.setTag(index);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the boxed Integer set in the loop, read back through its string
                    // form; tapping the third star gives 2.
                    int position  = Integer.parseInt(view.getTag().toString());
                    updateStars(position);
                }
            });
            index++;
        }

        setCanceledOnTouchOutside(false);
    }

    /**
     * Ignores indexes past the last star, leaving the display unchanged.
     */
    private void updateStars(int index) {
        if(index >= stars.size())
            return;

        // All stars are reset to five_star_g first, so choosing a lower rating after a higher one
        // clears the extra stars. For example, index 2 then leaves stars 1 to 3 as five_star_y and
        // stars 4 and 5 as five_star_g.
        for(ImageView imageView : stars) {
            imageView.setBackgroundResource(R.drawable.five_star_g);
        }

        for (int i = 0;i<=index;i++){
            ImageView imageView = stars.get(i);
            imageView.setBackgroundResource(R.drawable.five_star_y);
        }
        operationView.setVisibility(View.VISIBLE);
        if(index == stars.size()-1) {
            // Sent on every tap of the fifth star, not once per dialog.
            StatisticsManager.getInstance().sendStatisticsSimple("five_star_praise", "five_star_click", false);
            cancelView.setVisibility(View.GONE);
            submitView.setText(R.string.submit);
        }else {
            cancelView.setVisibility(View.VISIBLE);
            submitView.setText(R.string.feedback);
        }
    }

    public void setCancelClickListener(View.OnClickListener onClickListener) {
        cancelView.setOnClickListener(onClickListener);
    }

    public void setSubmitClickListener(View.OnClickListener onClickListener) {
        submitView.setOnClickListener(onClickListener);
    }

    public void setCloseClickListener(View.OnClickListener onClickListener) {
        closeView.setOnClickListener(onClickListener);
    }
}
