/*
 * Lets the user find apps offered by a host list, check some of them in a three-column grid, and
 * hand the checked ones back to that host. Each text change goes to scheduleSearch, which delays
 * it through SearchHandler. The handler calls doSearch, which starts a FilterTask. The task builds
 * the candidates in the background by matching the app manager's items against the host, sorts
 * them, filters them by name, and then pushes the matches into AppAdapter on the UI thread. Check
 * marks are stored on the models themselves, and the clone button returns the checked items among
 * the current results. A keyboard listener resizes the list container as the soft keyboard shows
 * and hides.
 */
package com.tencent.mobileqqx.ui.search;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.talrobex.framework.utils.ScreenUtil;
import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.base.BaseFragment;
import com.tencent.mobileqqx.dualspace.model.AppItemModel;
import com.tencent.mobileqqx.appcontrol.VirtualAppManager;
import com.tencent.mobileqqx.ui.widget.CornerNumView;
import com.tencent.mobileqqx.ui.widget.GridSpacingDecoration;
import com.tencent.mobileqqx.ui.widget.SearchView;
import com.tencent.mobileqqx.util.AppNameComparator;
import com.tencent.mobileqqx.util.KeyboardHeightWatcher;
import com.tencent.mobileqqx.util.KeyboardHeightWatcher.KeyboardHeightListener;
import com.tencent.mobileqqx.util.WeakHandler;
import com.tencent.mobileqqx.util.inject.InjectView;
import com.tencent.mobileqqx.util.inject.ViewInjector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class AppSearchFragment extends BaseFragment {
    public static final String TAG = "AppSearchFragment";

    @InjectView(R.id.btn_clone)
    private TextView btnClone;

    @InjectView(R.id.search_list)
    private RecyclerView searchList;

    @InjectView(R.id.search_bar)
    private SearchView searchBar;

    @InjectView(R.id.search_list_container)
    private LinearLayout searchListContainer;

    private AppAdapter adapter;
    /**
     * Supplies the models to show and receives the selection. The no-argument constructor leaves
     * it null, so searches then find nothing and the clone button does nothing.
     */
    private AppSelectionHost appSource;
    private SearchHandler handler = new SearchHandler(this);
    private OnAppCheckListener itemListener;

    public AppSearchFragment() {
    }

    public AppSearchFragment(AppSelectionHost appSource, OnAppCheckListener itemListener) {
        this.appSource = appSource;
        this.itemListener = itemListener;
    }

    public static AppSearchFragment newInstance(AppSelectionHost appSource, OnAppCheckListener itemClickListener) {
        return new AppSearchFragment(appSource, itemClickListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_app_frament;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    protected void initView(@NonNull View view) {
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).titleBar(view.findViewById(R.id.search_bar)).init();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Focus the search field and bring up the keyboard shortly after start.
        searchBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may have left its activity by the time this runs 250 ms later, so
                // it checks first.
                if (getActivity() == null) {
                    return;
                }
                searchBar.focusInput();
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(searchBar.getInputEditView(), 0);
            }
        }, 250L);
    }

    @Override
    protected void initWidgets(View view) {
        ViewInjector.injectWith(this, view);
        // The grid uses three columns, matching the 3 passed to the spacing decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 3);
        searchList.setLayoutManager(gridLayoutManager);
        searchList.addItemDecoration(new GridSpacingDecoration(3, ScreenUtil.dp2px(getContext(), 10f), ScreenUtil.dp2px(getContext(), 10f),
                ScreenUtil.dp2px(getContext(), 10f)));
        adapter = new AppAdapter();
        adapter.setOnAppCheckListener(itemListener);
        searchList.setAdapter(adapter);
        // The bar's delete control closes the search: it hides the keyboard first, then hands the
        // back press to the host activity.
        searchBar.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                hostActivity.onBackPressed();
            }
        });
        searchBar.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, goes through the delayed search path.
                scheduleSearch(s.toString());
            }
        });
        btnClone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clone list that opened the search takes the selection. Only items checked
                // among the current results are sent.
                AppSelectionHost callback = appSource;
                if (callback != null) {
                    callback.onSelectionChanged(adapter.getCheckedApps());
                }
            }
        });
        registerKeyboardListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued search so that a delayed message cannot reach the fragment after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reruns the search for the text already in the bar when the fragment returns, so results
        // are rebuilt from the host's current models; a blank bar just clears the grid.
        scheduleSearch(searchBar.getInputText());
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    private void showResults(List<AppItemModel> searchApps) {
        adapter.setItems(searchApps);
    }

    /**
     * Keeps only apps known both to the virtual app manager and to the host. For each manager
     * item, it adds the host's model for that package, in manager order. It returns an empty list
     * when the manager list is null or empty or no host is set. It is called from FilterTask's
     * background thread.
     */
    private List<AppItemModel> getAppsFromSource() {
        List<AppItemModel> installed = VirtualAppManager.getInstance().getItems();
        List<AppItemModel> all = new ArrayList<>();
        if (installed != null && !installed.isEmpty() && appSource != null) {
            for (AppItemModel item : installed) {
                AppItemModel otherModel = appSource.get(item.getPackageName());
                if (otherModel != null) {
                    all.add(otherModel);
                }
            }
        }
        return all;
    }

    /**
     * Holds the fragment weakly so a running task does not keep it alive, and checks it again at
     * both ends before use.
     */
    private static class FilterTask extends AsyncTask<String, Void, List<AppItemModel>> {
        private WeakReference<AppSearchFragment> activityRef;

        private FilterTask(AppSearchFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Works as a plain substring test written as a regex. The quoted query is wrapped in .*(
         * ).*, so regex characters in the query match literally. For example, source "wechat" and
         * query "chat" match, while query "c.t" only matches the literal text c.t. Because . does
         * not match line breaks, a source containing one never matches.
         */
        public static boolean matchesQuery(String source, String query) {
            String pattern = ".*(" + Pattern.quote(query) + ").*";
            return Pattern.matches(pattern, source);
        }

        @Override
        protected List<AppItemModel> doInBackground(String... strings) {
            // Stops before reading the manager or the host once the fragment or its view is gone.
            if (activityRef.get() == null || activityRef.get().isViewReleased()) {
                return null;
            }
            List<AppItemModel> apps = activityRef.get().getAppsFromSource();
            // Sorting happens before filtering, so matches come out in the comparator's name
            // order.
            Collections.sort(apps, new AppNameComparator());
            String keyword = strings[0];
            List<AppItemModel> searchApps = new ArrayList<>();
            for (AppItemModel app : apps) {
                // Apps without a name never match. An empty keyword would skip every app, although
                // scheduleSearch already keeps blank queries out.
                if (TextUtils.isEmpty(app.appName) || TextUtils.isEmpty(keyword)) {
                    continue;
                }
                // Both sides are lowercased, so case is ignored: query "QQ" finds "QQ Music"
                // through "qq" and "qq music".
                if (matchesQuery(app.appName.toLowerCase(), keyword.toLowerCase())) {
                    searchApps.add(app);
                }
            }
            return searchApps;
        }

        @Override
        protected void onPostExecute(List<AppItemModel> searchApps) {
            super.onPostExecute(searchApps);
            // The view may have been released while filtering ran, so the check is repeated on the
            // UI thread before the adapter is touched.
            if (activityRef.get() == null || activityRef.get().isViewReleased()) {
                return;
            }
            activityRef.get().showResults(searchApps);
        }
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAppIcon;
        TextView tvAppName;
        ImageView ivCheck;
        CornerNumView cornerNum;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAppName = itemView.findViewById(R.id.tv_app_name);
            ivAppIcon = itemView.findViewById(R.id.img_app_icon);
            ivCheck = itemView.findViewById(R.id.ck_select_app);
            cornerNum = itemView.findViewById(R.id.corner_num);
        }

        private void bind(AppItemModel data) {
            tvAppName.setText(data.getAppName());
            ivAppIcon.setImageDrawable(data.getLogoDrawable());
            ivCheck.setSelected(data.checked);
            // The corner badge shows the model's show-uid value as text.
            cornerNum.setNum(String.valueOf(data.getShowUid()));
        }
    }

    // Debounces typing: the search runs 250 ms after the last change.
    private void scheduleSearch(String keywords) {
        // Removing the pending message first keeps only the latest text. Typing "q" and then "qq"
        // within 250 ms drops the "q" search, and only "qq" runs.
        handler.removeMessages(SearchHandler.MSG_SEARCH);
        // Blank input such as "  " clears the grid at once with no search. Otherwise the trimmed
        // text travels in msg.obj.
        if (TextUtils.isEmpty(keywords.trim())) {
            adapter.setItems((List<AppItemModel>) null);
            return;
        }
        Message msg = handler.obtainMessage(SearchHandler.MSG_SEARCH);
        msg.obj = keywords.trim();
        handler.sendMessageDelayed(msg, 250);
    }

    private void doSearch(String keywords) {
        if (TextUtils.isEmpty(keywords)) {
            return;
        }
        // Each call starts a new task, and whichever results arrive replace the grid contents.
        new FilterTask(this).execute(keywords);
    }

    private static class SearchHandler extends WeakHandler<AppSearchFragment> {
        private static final int MSG_SEARCH = 1001;

        public SearchHandler(AppSearchFragment activity) {
            super(activity);
        }

        @Override
        protected void onHandle(AppSearchFragment activity, Message msg) {
            // Messages that arrive after the view is released are ignored.
            if (activity == null || activity.isViewReleased()) {
                return;
            }
            switch (msg.what) {
                case MSG_SEARCH:
                    activity.doSearch((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    private void hideKeyboard() {
        // The hide is posted to the bar's queue, and the activity check covers a detach that
        // happens before it runs.
        searchBar.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
            }
        });
    }

    // Resizes the result list so it stays above the soft keyboard.
    private KeyboardHeightListener keyboardListener = new KeyboardHeightListener() {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            if (searchListContainer == null) {
                return;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchListContainer.getLayoutParams();
            // The height is the screen height minus the keyboard height and the search bar height,
            // plus ScreenUtil's extra height for the container. For example, a screen of 2000, a
            // keyboard of 800, an extra of 60 and a bar of 150 give 1110 px.
            params.height = ScreenUtil.getScreenHeight(SuperBoostApplication.getAppContext()) - keyboardHeight + ScreenUtil.getExtraHeight(SuperBoostApplication.getAppContext(), searchListContainer) - searchBar.getHeight();
            searchListContainer.setLayoutParams(params);
        }

        @Override
        public void onKeyboardHidden(int keyboardHeight) {
            if (searchListContainer == null) {
                return;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchListContainer.getLayoutParams();
            // Same formula without subtracting the keyboard; with the numbers above this gives
            // 1910 px.
            params.height = ScreenUtil.getScreenHeight(SuperBoostApplication.getAppContext()) + ScreenUtil.getExtraHeight(SuperBoostApplication.getAppContext(), searchListContainer) - searchBar.getHeight();
            searchListContainer.setLayoutParams(params);
        }
    };

    /**
     * keyboardListener is a field, so it lives as long as the fragment. Registration is skipped
     * when there is no host activity.
     */
    private void registerKeyboardListener() {
        final WeakReference<KeyboardHeightListener> weakListener = new WeakReference<>(keyboardListener);
        final WeakReference<Activity> weakActivity = new WeakReference<>(hostActivity);
        if (weakActivity.get() == null || weakListener.get() == null) {
            return;
        }
        KeyboardHeightWatcher.observe(weakActivity.get(), weakListener.get());
    }

    public interface SearchCallback {
        void onQuery(String query);

        void onClear();
    }

    public interface AppSelectionHost {
        /**
         * Receives the checked items among the current results, which may be an empty list.
         */
        void onSelectionChanged(List<AppItemModel> install);

        /**
         * Queried with the package name of each manager item; a null result means the host does
         * not offer that app.
         */
        AppItemModel get(String packageName);
    }

    public interface OnAppCheckListener {
        /**
         * position is the adapter position captured when the row was bound.
         */
        void onItemChecked(AppItemModel model, int position);
    }

    private static class AppAdapter extends RecyclerView.Adapter {
        private List<AppItemModel> items = new ArrayList<>();
        private OnAppCheckListener listener;

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list do
         * not reach it. A null or empty argument leaves the grid empty.
         */
        private void setItems(List<AppItemModel> searchApps) {
            items.clear();
            if (searchApps != null && !searchApps.isEmpty()) {
                items.addAll(searchApps);
            }
            notifyDataSetChanged();
        }

        /**
         * Reads model.checked from the items shown right now, so checks on models that a later
         * search dropped are not returned.
         */
        private List<AppItemModel> getCheckedApps() {
            List<AppItemModel> result = new ArrayList<>();
            for (AppItemModel item : items) {
                if (item.checked) {
                    result.add(item);
                }
            }
            return result;
        }

        @Override
        public @NonNull
        AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View itemView = layoutInflater.inflate(R.layout.item_grid_select_app, parent, false);
            return new AppViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AppViewHolder) holder, position);
        }

        public void bindItem(final AppViewHolder holder, final int position) {
            final AppItemModel model = items.get(position);
            if (model == null) {
                return;
            }
            holder.bind(model);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the icon and stores the new state on the model, so the check
                    // survives view recycling and any later rebind of that model.
                    holder.ivCheck.setSelected(!holder.ivCheck.isSelected());
                    model.checked = holder.ivCheck.isSelected();
                    if (listener != null) {
                        listener.onItemChecked(model, position);
                    }
                }
            });
        }

        public void setOnAppCheckListener(OnAppCheckListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
