/*
 * Shows a titled single-choice list of AppLockItem rows, each a radio button checked from the
 * item's locked flag and labelled with its package name. ChoiceBuilder stores options in
 * ChoiceParams; create() builds the dialog, applies the cancel flag, and then ChoiceParams.applyTo
 * pushes only the options that were set. ChoiceAdapter keeps its own copy of the items. A row tap
 * passes the item to the OnChoiceClickListener and then dismisses the dialog.
 */
package com.tencent.mobileqqx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.applock.config.AppLockItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 单选列表弹窗
 */
public class ChoiceDialog extends Dialog{
    private TextView titleView;
    private ListView listView;
    /**
     * Stays null until the first setItems call creates it, and both item taps and updateItems
     * depend on it existing.
     */
    private ChoiceAdapter adapter;

    public ChoiceDialog(@NonNull Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.dialog_common_choice);
        titleView = (TextView)findViewById(R.id.tv_title);
        listView = (ListView)findViewById(R.id.listview);
    }

    public void setTitleText(String title){
        titleView.setText(title);
    }

    public void setTitleSize(int sp) {
        titleView.setTextSize(sp);
    }

    public void setTitleColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    /**
     * The first call creates the adapter and binds it to the ListView; later calls only replace
     * its contents, so the list is bound once. The list must be non-null because the adapter
     * copies it with addAll.
     */
    public void setItems(List<AppLockItem> items){
        if(adapter == null){
            adapter = new ChoiceAdapter(items, this.getContext());
            listView.setAdapter(adapter);
        }
        else{
            adapter.updateItems(items);
        }
    }

    /**
     * Unlike setItems, this silently drops the items when no adapter exists yet.
     */
    public void updateItems(List<AppLockItem> items) {
        if(adapter != null){
            adapter.updateItems(items);
        }
    }

    public void setOnItemClickListener(final OnChoiceClickListener listener){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the adapter, so setItems must have run before any tap;
                // the listener runs before the dialog is dismissed.
                listener.onChoiceSelected(view, adapter.getItem(position));
                dismiss();
            }
        });
    }

    public interface OnChoiceClickListener{
        void onChoiceSelected(View view, AppLockItem item);
    }



    //-------------------- builder ----------------

    public static class ChoiceBuilder{
        /**
         * Setters only record values into params, so they can be called in any order, and no view
         * is touched until create().
         */
        ChoiceParams params;

        public ChoiceBuilder(Context context){
            params = new ChoiceParams(context);
        }

        public ChoiceBuilder setTitleText(String title){
            params.title = title;
            return this;
        }

        public ChoiceBuilder setTitleSize(int sp){
            params.titleSize = sp;
            return this;
        }

        public ChoiceBuilder setTitleColor(@ColorInt int color){
            params.titleColor = color;
            return this;
        }

        public ChoiceBuilder setItems(List<AppLockItem> items){
            params.items = items;
            return this;
        }

        public ChoiceBuilder setOnItemClickListener(OnChoiceClickListener listener){
            params.itemListener = listener;
            return this;
        }

        public ChoiceBuilder setOnDismissListener(DialogInterface.OnDismissListener listener){
            params.dismissListener = listener;
            return this;
        }

        public ChoiceBuilder setOnCancelListener(DialogInterface.OnCancelListener listener){
            params.cancelListener = listener;
            return this;
        }

        public ChoiceBuilder setCancelable(boolean cancelable){
            params.cancelable = cancelable;
            return this;
        }

        public ChoiceDialog show(){
            ChoiceDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * One flag drives both back-key cancel and touch-outside cancel, so the dialog is either
         * fully cancelable or not at all; applyTo runs after both are set.
         */
        public ChoiceDialog create() {
            ChoiceDialog dialog = new ChoiceDialog(params.context);
            dialog.setCancelable(params.cancelable);
            dialog.setCanceledOnTouchOutside(params.cancelable);
            params.applyTo(dialog);
            return dialog;
        }
    }

    public static class ChoiceParams{
        public Context context;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public OnChoiceClickListener itemListener;
        public List<AppLockItem> items;
        public boolean cancelable = true;		// 是否可以返回和触摸屏幕外取消

        public String title;
        public int titleSize;
        @ColorInt
        public int titleColor;

        public ChoiceParams(Context context){
            this.context = context;
        }

        // zero check
        private boolean hasValue(int val){
            // A zero size or colour counts as not set, so colour 0 (fully transparent) can't be
            // applied through the builder.
            return val != 0;
        }

        /**
         * Null references and zero ints are skipped, so the layout's own values stay for anything
         * left unset.
         */
        public void applyTo(ChoiceDialog dialog){
            if(cancelListener != null){
                dialog.setOnCancelListener(cancelListener);
            }
            if(dismissListener != null){
                dialog.setOnDismissListener(dismissListener);
            }
            if(title != null){
                dialog.setTitleText(title);
            }
            if(hasValue(titleSize)){
                dialog.setTitleSize(titleSize);
            }
            if(hasValue(titleColor)){
                dialog.setTitleColor(titleColor);
            }
            if(items != null){
                dialog.setItems(items);
            }
            if(itemListener != null){
                dialog.setOnItemClickListener(itemListener);
            }
        }
    }


    //---------------------------- adapter -----------------

    public static class ChoiceAdapter extends BaseAdapter{
        /**
         * This is the adapter's own list: the constructor and updateItems copy into it, so edits
         * to the caller's list show only after updateItems.
         */
        private List<AppLockItem> items = new ArrayList<>();
        private Context context;

        public ChoiceAdapter(List<AppLockItem> items, Context ctx){
            this.items.addAll(items);
            this.context = ctx;
        }

        public void updateItems(List<AppLockItem> items){
            this.items.clear();
            this.items.addAll(items);
            // Makes the ListView redraw its rows from the refilled list.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public AppLockItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its RadioButton is cached in a ViewHolder stored as the
            // view's tag, and recycled rows reuse that holder. Both paths rebind, so a recycled
            // row never keeps the previous item's state.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_choice_item, parent, false);
                holder = new ViewHolder();
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.radio);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bind(getItem(position));
            return convertView;
        }

        public static class ViewHolder{
            public RadioButton radioButton;

            public void bind(AppLockItem item){
                radioButton.setChecked(item.locked);
                radioButton.setText(item.pkgName);
            }
        }
    }
}
