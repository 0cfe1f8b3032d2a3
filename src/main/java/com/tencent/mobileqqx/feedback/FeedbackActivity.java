package com.tencent.mobileqqx.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.base.BaseActivity;
import com.tencent.mobileqqx.ui.CommentEditorLayout;
import com.tencent.mobileqqx.util.DeviceUtils;
import com.tencent.mobileqqx.util.ToastUtils;
import com.tencent.mobileqqx.util.keylog.LogUploader;
import com.tencent.mobileqqx.util.keylog.LogcatCollector;

import java.util.List;

/**
 * Feedback: the user writes a comment and picks a mail app; the mail carries the comment, the
 * device block and the logs. With a single mail app it opens at once.
 */
public class FeedbackActivity extends BaseActivity {

    private CommentEditorLayout editorLayout;
    private FeedbackDialog mailDialog;

    public static Intent createIntent() {
        Intent intent = new Intent(SuperBoostApplication.getAppContext(), FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.feedback);
        findViewById(R.id.toolbar_nav_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        editorLayout = (CommentEditorLayout) findViewById(R.id.comment_editor);
        editorLayout.enableLimit();
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String comment = editorLayout.getComment().trim();
        if (TextUtils.isEmpty(comment)) {
            ToastUtils.showToast(getString(R.string.feedback_empty));
            return;
        }
        // The mail attaches logcat.log, so it is filled now.
        LogcatCollector.dumpLogcat();
        // Behind its cloud switch, the logs also go to the server, under the id the mail shows.
        LogUploader.getInstance().uploadLogs(LogUploader.TYPE_FEEDBACK, DeviceUtils.getUid(), null);
        List<MailAppInfo> apps = FeedbackMailHelper.getInstance().queryMailApps();
        if (apps.isEmpty()) {
            ToastUtils.showToast(getString(R.string.feedback_no_mail_app));
        } else if (apps.size() == 1) {
            FeedbackMailHelper.getInstance().sendFeedback(apps.get(0), comment);
        } else {
            if (mailDialog == null) {
                mailDialog = new FeedbackDialog(this);
            }
            mailDialog.setListener(new FeedbackDialog.OnMailSelectedListener() {
                @Override
                public void onMailSelected(MailAppInfo appInfo) {
                    mailDialog.dismiss();
                    FeedbackMailHelper.getInstance().sendFeedback(appInfo, comment);
                }
            });
            mailDialog.show();
        }
    }
}
