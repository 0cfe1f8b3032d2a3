/*
 * Combines a full-size list with a vertical strip of index keys pinned to its right edge. The list
 * adapter comes from a SortDataSource, and whenever that adapter reports a full data-set change,
 * the data source's keys are pushed into the strip. Touches on the strip are mapped to the key
 * item under the finger, the listener is told when that key changes, and dispatchDraw paints the
 * current key in a bubble beside the strip until the finger lifts. A layout manager must be set
 * through setLayoutManager for the list to show anything.
 */
package com.tencent.mobileqqx.ui.widget.sort;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrobex.framework.utils.ScreenUtil;
import com.tencent.mobileqqx.R;

import java.util.ArrayList;
import java.util.List;

public class SortRecyclerView extends RelativeLayout {

    private RecyclerView listView;
    private RecyclerView indexView;
    /**
     * Set by setSortAdapter; refreshKeys does nothing while it is null.
     */
    private SortDataSource<? extends SortableItem> dataSource;
    /**
     * Key under the finger: empty when the finger is over no key item, null after release;
     * dispatchDraw draws only a non-empty value.
     */
    private String selectedKey;

    private float bubbleRadius;
    private float textSize;
    private Paint paint;
    private int color = Color.BLACK;
    private Rect bounds = new Rect();
    /**
     * Touch point in indexView's own coordinates, stored by the touch listener before any hit test
     * reads it.
     */
    private float touchY;
    private float touchX;
    /**
     * Index item found by the last hit test; dispatchDraw uses its position to place the bubble.
     */
    private View selectedView;
    private OnSortKeySelectedListener listener;

    public SortRecyclerView(Context context) {
        this(context, null);
    }

    public SortRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Also records the hit item in selectedView as a side effect, which dispatchDraw relies on;
     * returns an empty string when the touch is over no item.
     */
    private String findSelectedKey() {
        selectedView = findChildAtTouch();
        if (selectedView != null) {
            KeyViewHolder holder = (KeyViewHolder) indexView.getChildViewHolder(selectedView);
            if (holder != null) {
                return holder.getKey();
            }
        }
        return "";
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(Context context, AttributeSet attrs) {
        // Attributes are read by index within the SortRecyclerView styleable: index 2 sets the
        // text size (default 25dp), 1 the bubble radius (default 22dp), and 0 the strip's bottom
        // margin (default 0).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SortRecyclerView);
        textSize = typedArray.getDimension(2, ScreenUtil.dp2px(getContext(), 25));
        bubbleRadius = typedArray.getDimension(1, ScreenUtil.dp2px(getContext(), 22));
        float keyViewMarginBottom = typedArray.getDimension(0, 0);
        typedArray.recycle();

        listView = new RecyclerView(getContext());
        addView(listView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indexView = new RecyclerView(getContext());
        LayoutParams keyViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        keyViewLp.addRule(ALIGN_PARENT_RIGHT);
        keyViewLp.addRule(CENTER_VERTICAL);
        keyViewLp.bottomMargin = (int) keyViewMarginBottom;
        addView(indexView, keyViewLp);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        indexView.setLayoutManager(layoutManager);
        indexView.setAdapter(new KeyAdapter());
        // Adds 2dp above every key item; these offsets are part of the decorated bounds that the
        // hit test uses.
        indexView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int margin = ScreenUtil.dp2px(view.getContext(), 2);
                outRect.set(0, margin, 0, 0);
            }
        });
        // The touch point is saved first because the hit test reads these fields, not the event.
        // Up and cancel bypass the detector and clear the selection; other events go through the
        // gesture detector, which selects on down and on scroll.
        indexView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();
                if (isReleaseEvent(event)) {
                    return updateSelectedKey(event);
                } else {
                    return gestureDetector.onTouchEvent(event);
                }
            }
        });
        // Assigned after the touch listener is installed, which works because the listener reads
        // it only when a touch arrives. Scrolls start only once the finger passes the system touch
        // slop, so small moves after the down keep the first key.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                updateSelectedKey(e);
                return super.onDown(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                updateSelectedKey(e2);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    private GestureDetector gestureDetector;

    /**
     * Down and move pick the key under the stored touch point; the listener fires and a redraw is
     * requested only when the key differs from the last one, so dragging within one item reports
     * it once. Moving off all items yields an empty key, which is reported too and hides the
     * bubble. Release sets the key to null, so the next touch on the same item reports it again.
     * Always returns false.
     */
    private boolean updateSelectedKey(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Created lazily on the first selection and reused by dispatchDraw, which draws
                // nothing while it is null.
                if (paint == null) {
                    paint = new Paint();
                    paint.setAntiAlias(true);
                }
                String key = findSelectedKey();
                if (!TextUtils.equals(key, selectedKey)) {
                    this.selectedKey = key;
                    if (listener != null) {
                        listener.onKeySelected(selectedKey);
                    }
                    invalidate();
                }
                break;
            default:
                if (isReleaseEvent(event)) {
                    this.selectedKey = null;
                    invalidate();
                }
                break;
        }
        return false;
    }

    // Returns the index item under the last touch point, or null.
    private View findChildAtTouch() {
        for (int i = 0; i < indexView.getChildCount(); i++) {
            View child = indexView.getChildAt(i);
            Rect rect = new Rect();
            // Decorated bounds include the 2dp top offset, so a touch in the gap above an item
            // selects that item; both the bounds and the touch point are in indexView coordinates.
            indexView.getDecoratedBoundsWithMargins(child, rect);
            if (rect.contains((int) touchX, (int) touchY)) {
                return child;
            }
        }
        return null;
    }

    private boolean isReleaseEvent(MotionEvent event) {
        int action = event.getActionMasked();
        return action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP;
    }

    /**
     * Called from the adapter observer; copies the data source's current keys into the strip's
     * adapter.
     */
    private void refreshKeys() {
        if (dataSource == null) {
            return;
        }
        List<String> keys = dataSource.getKeys();
        ((KeyAdapter) indexView.getAdapter()).setKeys(keys);
    }


    /**
     * Negative positions are ignored. scrollToPositionWithOffset with offset 0 puts the item at
     * the top of the list rather than just bringing it into view. The cast needs the list's layout
     * manager to be a LinearLayoutManager or a subclass.
     */
    public void scrollToPosition(int position) {
        if (position < 0) {
            return;
        }
        listView.scrollToPosition(position);
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) listView.getLayoutManager();
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        listView.addItemDecoration(decoration);
    }


    // Draws the selected key in a bubble to the left of the index.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the bubble lands on top of both lists.
        super.dispatchDraw(canvas);
        if (!TextUtils.isEmpty(selectedKey)) {
            if (paint != null && selectedView != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.parseColor("#1FC44B"));
                // The centre sits one radius left of the strip, so the circle's right edge touches
                // it, and cy adds indexView's top to turn the item's centre from strip coordinates
                // into layout coordinates. For example, strip left 1000, radius 66, item top 120,
                // item height 60 and strip top 400 give a centre of (934, 550).
                float delta = bubbleRadius + 0;
                float cx = indexView.getLeft() - delta;
                float cy = selectedView.getTop() + selectedView.getHeight() / 2f + indexView.getTop();
                float radius = bubbleRadius;
                canvas.drawCircle(cx, cy, radius, paint);
                paint.setTextSize(textSize);
                paint.setColor(Color.WHITE);
                paint.setTextAlign(Paint.Align.CENTER);
                // The baseline is moved down by a third of the text size to sit the glyphs roughly
                // centred on cy: text size 75 with cy 550 gives a baseline of 575.
                canvas.drawText(selectedKey, cx, cy + textSize / 3f, paint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int left = indexView.getLeft();
        int top = indexView.getTop();
        bounds.set(left, top, left + indexView.getWidth(), top + indexView.getHeight());
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        listView.setLayoutManager(layoutManager);
    }

    public void setOnSortKeySelectedListener(OnSortKeySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The observer reacts only to onChanged, that is notifyDataSetChanged on the adapter. Range
     * notifications and this call itself do not refresh the index, and each call registers another
     * observer on the given adapter.
     */
    public void setSortAdapter(@NonNull SortDataSource<?> sortAdapter) {
        this.dataSource = sortAdapter;
        RecyclerView.Adapter<?> adapter = sortAdapter.getAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshKeys();
            }
        });
        listView.setAdapter(adapter);
    }


    /**
     * Backs the index strip with its own list, filled by copying, so later changes to the caller's
     * list reach the strip only through another setKeys call.
     */
    private static class KeyAdapter extends RecyclerView.Adapter<KeyViewHolder> {

        private List<String> keys;

        private KeyAdapter() {
            this.keys = new ArrayList<>();
        }

        /**
         * A null or empty list clears the strip.
         */
        private void setKeys(List<String> keys) {
            this.keys.clear();
            if (keys != null && !keys.isEmpty()) {
                this.keys.addAll(keys);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(KeyViewHolder holder, int position) {
            String key = keys.get(position);
            holder.keyView.setText(key);
            holder.setKey(key);
        }

        @Override
        public int getItemCount() {
            return keys.size();
        }

        @NonNull
        @Override
        public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new KeyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sort_key_item_layout, parent, false));
        }
    }

    /**
     * Keeps the bound key so that a hit-tested item view can be mapped back to its key.
     */
    private static class KeyViewHolder extends RecyclerView.ViewHolder {

        private TextView keyView;
        private String key;

        private KeyViewHolder(@NonNull View itemView) {
            super(itemView);
            keyView = itemView.findViewById(R.id.key);
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Receives each change of the key under the finger, including an empty string when the finger
     * leaves all items; it is not called on release.
     */
    public interface OnSortKeySelectedListener {
        void onKeySelected(String key);
    }
}
