package com.tencent.mobileqqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lody.virtual.client.core.VirtualCore;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.dualspace.model.AppsCloneGroup;
import com.tencent.mobileqqx.ui.activity.CloneAppActivity;
import com.tencent.mobileqqx.ui.clone.CloneAppAdapter;
import com.tencent.mobileqqx.ui.search.CloneAppFragment;
import com.tencent.mobileqqx.ui.widget.LauncherItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloneTest extends AppTest {

    /** The add tile opens the picker; two checked apps are cloned and show as tiles. */
    @Test
    public void pickTwoAppsAndCloneThem() throws Exception {
        installDeviceApp("com.example.chat", "Chat");
        installDeviceApp("com.example.notes", "Notes");
        MainActivity main = startMain();
        layout(main);
        ViewPager pager = main.findViewById(R.id.main_pager);
        GridView page = (GridView) pager.getChildAt(0);
        int add = page.getCount() - 1;
        page.performItemClick(page.getChildAt(add), add, 0);
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(CloneAppActivity.class.getName(), picker.getComponent().getClassName());

        CloneAppActivity activity = Robolectric.buildActivity(CloneAppActivity.class, picker).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment instanceof CloneAppFragment);
        CloneAppAdapter adapter = (CloneAppAdapter) ((androidx.recyclerview.widget.RecyclerView)
                ((android.view.ViewGroup) fragment.getView().findViewById(R.id.rv_apps)).getChildAt(0)).getAdapter();
        assertTrue(waitFor(() -> adapter.getItemCount() > 0));
        int checked = 0;
        for (AppsCloneGroup group : adapter.getGroups()) {
            for (AppItemModel item : group.getChilds()) {
                if (item.pkgName.startsWith("com.example.")) {
                    item.checked = true;
                    checked++;
                }
            }
        }
        assertTrue(checked >= 2);
        fragment.getView().findViewById(R.id.btn_clone).performClick();
        assertTrue(waitFor(activity::isFinishing));

        assertTrue(VirtualCore.T().g("com.example.chat"));
        assertTrue(VirtualCore.T().g("com.example.notes"));
        assertTrue(waitFor(() -> tiles(pager).contains("com.example.notes") && tiles(pager).contains("com.example.chat")));
        // kept after a restart
        assertTrue(waitFor(() -> savedApps().size() == 2));
    }

    private static String tiles(ViewPager pager) {
        StringBuilder sb = new StringBuilder();
        List<AppItemModel> items = VirtualAppManager.getInstance().getVisibleItems();
        for (AppItemModel item : items) {
            sb.append(item.pkgName).append(' ');
        }
        GridView page = (GridView) pager.getChildAt(0);
        for (int i = 0; page != null && i < page.getCount(); i++) {
            sb.append(((AppItemModel) page.getItemAtPosition(i)).pkgName).append(' ');
        }
        return sb.toString();
    }
}
