package com.tencent.mobileqqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import androidx.viewpager.widget.ViewPager;

import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.dualspace.model.MenuItemModel;
import com.tencent.mobileqqx.feedback.FeedbackActivity;
import com.tencent.mobileqqx.share.ShareChannelDialog;
import com.tencent.mobileqqx.ui.activity.SettingActivity;
import com.tencent.mobileqqx.ui.activity.SpeedModeActivity;
import com.tencent.mobileqqx.ui.activity.WebActivity;
import com.tencent.mobileqqx.ui.activity.lock.SelectLockTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The main screen's other jobs: reorder, the top-bar menu, share, settings, speed mode. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends AppTest {

    /** Opens the top-bar menu with its button and taps the row with the title. */
    private static void pick(MainActivity main, int title) {
        main.findViewById(R.id.btn_menu).performClick();
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView rows = menu.getContentView().findViewById(R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((MenuItemModel) rows.getAdapter().getItem(i)).titleId == title) {
                rows.performItemClick(null, i, i);
            }
        }
        assertFalse(menu.isShowing());
    }

    @Test
    public void dragReordersTheTilesAndTheOrderIsSaved() throws Exception {
        installDeviceApp("com.example.chat", "Chat");
        installDeviceApp("com.example.notes", "Notes");
        MainActivity main = startMain();
        cloneApp("com.example.chat");
        cloneApp("com.example.notes");
        String first = VirtualAppManager.getInstance().getVisibleItems().get(0).pkgName;
        layout(main);
        GridView page = (GridView) ((ViewPager) main.findViewById(R.id.main_pager)).getChildAt(0);
        View from = page.getChildAt(0);
        View onto = page.getChildAt(1);
        hold(from);
        touch(onto, MotionEvent.ACTION_MOVE);
        shadowOf(Looper.getMainLooper()).idle();
        touch(onto, MotionEvent.ACTION_UP);
        assertEquals(first, VirtualAppManager.getInstance().getVisibleItems().get(1).pkgName);
        // The order is saved in the background.
        assertTrue(waitFor(() -> {
            List<AppItemModel> saved = savedApps();
            return saved.size() == 2 && first.equals(saved.get(1).pkgName);
        }));
    }

    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        MainActivity main = startMain();
        started("");
        pick(main, R.string.password_lock);
        assertTrue(started(SelectLockTypeActivity.class.getName()));
        pick(main, R.string.speed_mode);
        assertTrue(started(SpeedModeActivity.class.getName()));
        pick(main, R.string.setting);
        assertTrue(started(SettingActivity.class.getName()));
        pick(main, R.string.five_star_praise);
        assertTrue(started("com.tencent.mobileqqx.ui.activity.FiveStarActivity"));
    }

    @Test
    public void shareSendsTheTextAndLinkToTheChosenApp() throws Exception {
        ComponentName target = new ComponentName("com.whatsapp", "com.whatsapp.ShareActivity");
        installDeviceApp("com.whatsapp", "WhatsApp");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(target, filter);
        MainActivity main = startMain();
        started("");
        pick(main, R.string.share);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_share).performClick();
        Dialog channels = ShadowDialog.getLatestDialog();
        assertTrue(channels instanceof ShareChannelDialog);
        ViewPager pager = channels.findViewById(R.id.view_pager);
        GridView page = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        page.performItemClick(null, 0, 0);
        assertTrue(waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null));
        Intent send = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(target, send.getComponent());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.tencent.mobileqqx"));
    }

    @Test
    public void settingsEntriesOpenTheirPages() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.privacy_ll).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        settings.findViewById(R.id.feedback_ll).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Speed mode turned on stays on: the next start's config fetch does not undo it. */
    @Test
    public void speedModeTurnedOnIsKeptAfterTheNextConfigFetch() throws Exception {
        startMain();
        assertTrue(waitFor(() -> AppPrefs.getLastHttpReqTime() > 0));
        SpeedModeActivity page = Robolectric.buildActivity(SpeedModeActivity.class).setup().get();
        assertFalse(((ToggleButton) page.findViewById(R.id.speed_mode_switch)).isChecked());
        page.findViewById(R.id.ll_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enable).performClick();
        page.finish();

        fetchConfigAgain();
        page = Robolectric.buildActivity(SpeedModeActivity.class).setup().get();
        assertTrue(((ToggleButton) page.findViewById(R.id.speed_mode_switch)).isChecked());
    }
}
