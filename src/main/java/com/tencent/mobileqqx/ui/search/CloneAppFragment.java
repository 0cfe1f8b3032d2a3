/*
 * Shows the apps that can be cloned in a four-column grid with a sort-key index, lets the user
 * check apps, and passes the checked ones to VirtualAppManager.installApps. Each onResume reloads
 * the groups on a background thread and applies them on the UI thread. appMap keeps each package's
 * checked flag across reloads and answers lookups from AppSearchFragment through get. The cloning
 * flag runs from the install request until onDataChanged arrives; while it is set, clone clicks
 * and back presses do nothing, and reloads leave the progress message showing.
 */
package com.tencent.mobileqqx.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.gyf.immersionbar.ImmersionBar;
import com.talrobex.framework.utils.ScreenUtil;
import com.talrobex.framework.utils.ThreadUtils;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.base.BaseFragment;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.dualspace.model.AppsCloneGroup;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.ui.activity.CloneAppActivity;
import com.tencent.mobileqqx.ui.clone.CloneAppAdapter;
import com.tencent.mobileqqx.ui.widget.GridSpaceItemDecoration;
import com.tencent.mobileqqx.ui.widget.placeholder.PlaceholderBuilder;
import com.tencent.mobileqqx.ui.widget.placeholder.LoadingCallback;
import com.tencent.mobileqqx.ui.widget.placeholder.Placeholder;
import com.tencent.mobileqqx.ui.widget.placeholder.PlaceholderManager;
import com.tencent.mobileqqx.ui.widget.sort.SortRecyclerView;
import com.tencent.mobileqqx.util.report.StatisticsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.e_2;

public class CloneAppFragment
    extends BaseFragment
    implements VirtualAppManager.AppListener, AppSearchFragment.SearchCallback, AppSearchFragment.OnAppCheckListener,
               AppSearchFragment.AppSelectionHost, View.OnClickListener, CloneAppAdapter.OnItemCheckListener
{
    private TextView           titleView;
    private SortRecyclerView   sortRecyclerView;
    private TextView           cloneButton;
    private ImageView          searchButton;
    private ImageView          emptyView;
    private CloneAppAdapter    adapter;
    private PlaceholderManager placeholderView;
    /**
     * Keyed by package name and rebuilt on every load; it is the only place a checked flag
     * survives between reloads.
     */
    private Map<String, AppItemModel> appMap = new HashMap<>();

    /**
     * Set just before installApps and cleared only in onDataChanged.
     */
    private boolean cloning = false;

    public static CloneAppFragment newInstance()
    {
        Bundle           args     = new Bundle();
        CloneAppFragment fragment = new CloneAppFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_clone_app;
    }

    @Override
    protected void initView(@NonNull View view)
    {
        ImmersionBar.with(this)
           .statusBarColor(R.color.white)
           .statusBarDarkFont(true)
           .titleBar(view.findViewById(R.id.nav_bar))
           .init();
    }

    @Override
    protected void initWidgets(View view)
    {
        titleView = view.findViewById(R.id.toolbar_title);
        sortRecyclerView = view.findViewById(R.id.rv_apps);
        searchButton = view.findViewById(R.id.search);
        cloneButton = view.findViewById(R.id.btn_clone);
        emptyView = view.findViewById(R.id.empty);

        // The title reads 0 of 0 until the first load calls updateSelectCount.
        titleView.setText(getString(R.string.app_select_count, String.valueOf(0), String.valueOf(0)));

        StatisticsManager.getInstance().sendStatisticsSimple("ADD_PAGE", "show", false);

        GridLayoutManager manager = new GridLayoutManager(requireContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i)
            {
                // 类型 1 的条目占满一整行
                return adapter.getItemViewType(i) == 1 ? 4 : 1;
            }
        });
        // An empty key is ignored; otherwise the grid scrolls to the position the adapter reports
        // for that package.
        sortRecyclerView.setOnSortKeySelectedListener(new SortRecyclerView.OnSortKeySelectedListener() {
            @Override
            public void onKeySelected(String key)
            {
                if (TextUtils.isEmpty(key))
                {
                    return;
                }
                int index = adapter.indexOfPackage(key);
                sortRecyclerView.scrollToPosition(index);
            }
        });
        sortRecyclerView.setLayoutManager(manager);
        sortRecyclerView.addItemDecoration(
            new GridSpaceItemDecoration(ScreenUtil.dp2px(requireContext(), 60.0F), ScreenUtil.dp2px(requireContext(), 16.0F), 3));
        // Created without data; the groups arrive later through setGroups in loadApps.
        adapter = new CloneAppAdapter(null);
        adapter.setOnItemCheckListener(this);
        sortRecyclerView.setSortAdapter(adapter);

        cloneButton.setOnClickListener(this);
        view.findViewById(R.id.toolbar_nav_button).setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // A single loading placeholder on the host activity; onQuery shows it with a message and
        // onClear hides it.
        placeholderView = new PlaceholderBuilder()
                .addPlaceholders(new Class[]{LoadingCallback.class})
                .build()
                .register(hostActivity);

        // Paired with removeListener in onDestroy so the manager does not keep calling a destroyed
        // fragment.
        VirtualAppManager.getInstance().addListener(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        VirtualAppManager.getInstance().removeListener(this);
        appMap.clear();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Reloading on every resume picks up changes made elsewhere, such as selections made in
        // the search screen, without losing checked flags.
        loadApps();
    }

    /**
     * Shows the loading message, builds the item map on a background thread, then updates the
     * views on the UI thread.
     */
    protected void loadApps()
    {
        onQuery(getString(R.string.loading));
        Runnable runnable = new Runnable() {
            @Override
            public void run()
            {
                // The installed-app cache is filled only on first use; later loads reuse it.
                if (!VirtualAppManager.getInstance().isCacheLoaded())
                {
                    VirtualAppManager.getInstance().getAllInstalledApps();
                }
                final List<AppsCloneGroup> groups = VirtualAppManager.getInstance().getCloneGroups();
                Map<String, AppItemModel>  map    = new HashMap<>();
                for (AppsCloneGroup group : groups)
                {
                    for (int i = 0; i < group.size(); i++)
                    {
                        AppItemModel item = group.getItem(i);
                        if (item == null)
                        {
                            continue;
                        }
                        // Copies the old checked flag onto the fresh item. For example, an app
                        // checked before the user left the screen is still checked after onResume
                        // rebuilds the list.
                        AppItemModel cache = appMap.get(item.getPackageName());
                        if (cache != null)
                        {
                            item.checked = cache.checked;
                        }
                        // If two groups hold the same package name, the item seen later replaces
                        // the earlier one in the map.
                        map.put(item.getPackageName(), item);
                    }
                }
                // Replaces the whole map rather than merging, so packages missing from the new
                // groups drop out.
                appMap.clear();
                if (!map.isEmpty())
                {
                    appMap.putAll(map);
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Skip all view updates once the fragment has left or its host is finishing.
                        if (!isAdded() || requireActivity().isFinishing())
                        {
                            return;
                        }
                        // During a clone the loading view shows the cloning message, so it is not
                        // hidden here.
                        if (!cloning)
                        {
                            onClear();
                        }
                        if (groups.isEmpty())
                        {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            emptyView.setVisibility(View.GONE);
                        }
                        adapter.setGroups(groups);
                        // The button and the title count are derived from the adapter after the
                        // new groups are set.
                        List<AppItemModel> checked = adapter.getCheckedItems();
                        updateSelectCount(checked.size());
                        cloneButton.setEnabled(!checked.isEmpty());
                    }
                });
            }
        };
        ThreadUtils.runOnBackground(runnable);
    }

    /**
     * The total is the child count of the last group. For example, 3 checked and 20 children in
     * the last group fill the title format with 3 and 20. With no groups the title stays
     * unchanged.
     */
    private void updateSelectCount(int size)
    {
        List<AppsCloneGroup> groups = VirtualAppManager.getInstance().getCloneGroups();
        if (!groups.isEmpty())
        {
            int count = groups.get(groups.size() - 1).getChilds().size();
            titleView.setText(getString(R.string.app_select_count, String.valueOf(size), String.valueOf(count)));
        }
    }

    /**
     * Acts only after this fragment requested an install; the message is hidden and the activity
     * finished only when the host is a CloneAppActivity, though the flag is cleared either way.
     */
    @Override
    public void onDataChanged()
    {
        if (cloning)
        {
            cloning = false;
            if (hostActivity instanceof CloneAppActivity)
            {
                onClear();
                requireActivity().finish();
            }
        }
    }

    /**
     * Returns null for a package that the last load did not see.
     */
    @Override
    public AppItemModel get(String pkg)
    {
        return appMap.get(pkg);
    }

    @Override
    public void onSelectionChanged(List<AppItemModel> items)
    {
        // A null or empty selection does nothing. As in startClone, the flag is set before the
        // install, so onDataChanged hides the message and finishes the host.
        if (items != null && !items.isEmpty())
        {
            onQuery(getString(R.string.cloning_application));
            cloning = true;
            VirtualAppManager.getInstance().installApps(items);
        }
    }

    @Override
    public void onClear()
    {
        placeholderView.hide(LoadingCallback.class);
    }

    /**
     * The message is applied to the loading view each time it is shown, so one placeholder serves
     * both loading and cloning.
     */
    @Override
    public void onQuery(final String text)
    {
        placeholderView.show(LoadingCallback.class, new Placeholder.ViewInitializer() {
            @Override
            public void init(@NonNull View view)
            {
                ((TextView)view.findViewById(R.id.tv_loading)).setText(text);
            }
        });
    }

    @Override
    public void onAppsChanged(List<AppItemModel> items)
    {
        // ignore
    }

    /**
     * The search case opens AppSearchFragment with this fragment passed as both of its arguments.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.toolbar_nav_button:
                hostActivity.onBackPressed();
                break;
            case R.id.search:
                StatisticsManager.getInstance().
                    sendStatisticsSimple("ADD_PAGE", "search_click", false);
                a((e_2)AppSearchFragment.newInstance(this, this), 1);
                break;
            case R.id.btn_clone:
                // A second tap while an install is running is ignored.
                if (!cloning)
                {
                    StatisticsManager.getInstance().
                        sendStatisticsSimple("ADD_PAGE", "clone_click", false);
                    startClone();
                }
            default:
                break;
        }
    }

    /**
     * With nothing checked, the button just closes the host without installing.
     */
    private void startClone()
    {
        List<AppItemModel> checkedItems = adapter.getCheckedItems();
        if (checkedItems.isEmpty())
        {
            hostActivity.finish();
        }
        else
        {
            onQuery(getString(R.string.cloning_application));
            cloning = true;
            VirtualAppManager.getInstance().installApps(checkedItems);
        }
    }

    /**
     * While cloning, this returns true and keeps the activity open; otherwise it finishes the
     * activity first. Both paths return true.
     */
    @Override
    public boolean c()
    {
        if (cloning)
        {
            return true;
        }
        requireActivity().finish();
        return true;
    }

    /**
     * Both overloads do the same work, redrawing the whole list after updating the button and the
     * count.
     */
    @Override
    public void onItemChecked(AppItemModel item, int position, int count)
    {
        List<AppItemModel> checked = adapter.getCheckedItems();
        cloneButton.setEnabled(!checked.isEmpty());
        updateSelectCount(checked.size());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChecked(AppItemModel item, int position)
    {
        List<AppItemModel> checked = adapter.getCheckedItems();
        cloneButton.setEnabled(!checked.isEmpty());
        updateSelectCount(checked.size());
        adapter.notifyDataSetChanged();
    }
}
