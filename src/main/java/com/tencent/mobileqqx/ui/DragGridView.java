package com.tencent.mobileqqx.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.talrobex.framework.utils.ScreenUtil;
import com.tencent.mobileqqx.application.SuperBoostApplication;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

/**
 * GridView with drag-to-reorder. ACTION_DOWN snapshots the touched cell, and scheduleLongPress
 * starts the drag. The enlarged snapshot then floats in a WindowManager overlay and follows the
 * finger.
 */
public class DragGridView extends GridView {

    public static final String TAG = DragGridView.class.getSimpleName();
    private static final int DRAG_THRESHOLD = 20; // 拖动检测阈值 20px
    private static final int SCROLL_STEP = 20;   // 拖动时每次自动滚动的步长 20px
    private boolean dragging = false;            // 是否正在拖动
    private boolean dragStarted = false;         // 是否执行了拖动提示操作

    private View dragView = null;
    private View dragItemContent = null;
    private ImageView dragImage; // 跟随手指拖动的图层
    private Bitmap dragBitmap;
    private WindowManager windowManager; // 用于显示手指拖动的图层
    private WindowManager.LayoutParams layoutParams;
    private FrameLayout windowContainer;
    /**
     * numColumns, columnWidth, horizontalSpacing and numColumnsSet have no initializers.
     * GridView's constructor sets them from XML attributes through the overrides below, and an
     * initializer would reset them after super() returns.
     */
    private int numColumns;
    private int horizontalSpacing;
    private int downRawX, downRawY;  // 按下时相对屏幕的位置
    private int downX, downY;
    private int moveX, moveY;
    private int dragPosition; // 当前所在位置
    private int downPosition; // 第一次点击的位置
    private int topEdge;
    private int bottomEdge;
    private int offsetX;
    private int offsetY;
    private int columnWidth;
    private Vibrator vibrator;
    private Handler handler = new Handler();
    private boolean numColumnsSet;
    private DragAdapter adapterListener;
    private DragListener dragListener;
    private boolean animationIdle = true;
    /**
     * The snapshot is 1.2 times the cell size. For a 100px-wide cell the bitmap is 120px and is
     * shifted 10px left, so it stays centred on the cell.
     */
    private float dragScale = 1.2f;
    /**
     * 开始拖动
     */
    private Runnable startDragRunnable = new Runnable() {
        @Override
        public void run() {
            // Keeps parents from intercepting, so later move events reach onTouchEvent.
            requestDisallowInterceptTouchEvent(true);
            dragging = true;
            // 震动提示
            vibrator.vibrate(30);
            // Hides the real cell so only the floating copy shows. onDragRelease makes it visible
            // again.
            dragView.setVisibility(INVISIBLE);

            if (dragListener != null) {
                dragListener.onDragLift(dragView, downRawX, downRawY, dragPosition);
            }

            showDragView(dragBitmap, downX, downY);


        }
    };
    /**
     * 自动滚动的Runnable
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {

            // 已滚动到顶部或底部
            if (getFirstVisiblePosition() == 0 || getLastVisiblePosition() == getCount() - 1) {
                handler.removeCallbacks(autoScrollRunnable);
            }

            int speed = 0;
            if (moveY > bottomEdge) {
                speed = SCROLL_STEP;
                handler.postDelayed(autoScrollRunnable, 25);
            } else if (moveY < topEdge) {
                speed = -SCROLL_STEP;
                handler.postDelayed(autoScrollRunnable, 25);
            } else {
                speed = 0;
                handler.removeCallbacks(autoScrollRunnable);
            }

            smoothScrollBy(speed, 10);

        }
    };

    public DragGridView(final Context context) {
        this(context, null);
    }

    public DragGridView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // The layout editor gets no system services, so vibrator and windowManager stay null
        // there.
        if (!isInEditMode()) {
            vibrator = (Vibrator) context
                    .getSystemService(Context.VIBRATOR_SERVICE);
            windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }

        // 未设置列数时自动适配
        if (!numColumnsSet) {
            numColumns = AUTO_FIT;
        }
    }

    /**
     * The context must be an Activity, or the cast throws. When the visible frame reports a top of
     * 0, the height is read from the framework's status_bar_height dimension, and it stays 0 if
     * that lookup fails.
     */
    private static int getStatusBarHeight(final Context context) {
        final Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            try {
                final Class<?> c = Class.forName("com.android.internal.R$dimen");
                final Object obj = c.newInstance();
                final Field field = c.getField("status_bar_height");
                final int x = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(x);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    private AnimatorSet createTranslateAnimator(final View dragView, final float from_X, final float to_X,
                                                final float from_Y, final float to_Y) {
        final ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(dragView, "translationX", from_X, to_X);
        final ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(dragView, "translationY", from_Y, to_Y);
        final AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(objectAnimatorX, objectAnimatorY);
        return animSet;
    }

    /**
     * The adapter has already swapped, so each cell between the two positions sits in its new
     * slot. Each cell starts at its old slot and animates to zero translation. Needs a resolved
     * positive numColumns, which onMeasure sets before any touch.
     */
    private void animateReorder(final int oldPosition, final int newPosition) {
        final boolean isForward = newPosition > oldPosition;
        final List<Animator> resultList = new LinkedList<Animator>();
        if (isForward) {
            for (int pos = oldPosition; pos < newPosition; pos++) {
                final View view = getChildAt(pos - getFirstVisiblePosition());
                if (view == null) {
                    return;
                }

                // Moving forward, each cell came from pos+1. A last-column cell came from the
                // first column of the row below, e.g. with 4 columns, pos 3 came from pos 4: left
                // by 3 widths, down 1 height.
                if ((pos + 1) % numColumns == 0) {
                    resultList.add(createTranslateAnimator(view, -view.getWidth() * (numColumns - 1), 0, view.getHeight(), 0));
                } else {
                    resultList.add(createTranslateAnimator(view, view.getWidth(), 0, 0, 0));
                }
            }
        } else {
            // If any affected cell is off screen, the method returns before starting anything, so
            // no cell animates.
            for (int pos = oldPosition; pos > newPosition; pos--) {
                final View view = getChildAt(pos - getFirstVisiblePosition());
                if (view == null) {
                    return;
                }

                // Moving back, each cell came from pos-1. A first-column cell came from the last
                // column of the row above.
                if ((pos + numColumns) % numColumns == 0) {
                    resultList.add(createTranslateAnimator(view, view.getWidth() * (numColumns - 1), 0, -view.getHeight(), 0));
                } else {
                    resultList.add(createTranslateAnimator(view, -view.getWidth(), 0, 0, 0));
                }
            }
        }
        final AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(resultList);
        resultSet.setDuration(300);
        resultSet.setInterpolator(new AccelerateDecelerateInterpolator());
        // animationIdle blocks further reorders for the 300ms of the animation.
        resultSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(final Animator animation) {
                animationIdle = true;
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                animationIdle = false;
            }
        });
        resultSet.start();
    }

    /**
     * The overlay follows the finger at the offset fixed in showDragView. Reordering and
     * auto-scroll wait until the finger passes the drag threshold.
     */
    private void updateDragPosition(final int x, final int y, final int rawY) {
        layoutParams.x = offsetX + x;
        layoutParams.y = offsetY + y;
        windowManager.updateViewLayout(windowContainer, layoutParams);

        if (!dragStarted) { // 手指移动一定距离才开始重排位置
            return;
        }

        reorderToPoint(x, y);

        // 自动滚动
        handler.removeCallbacks(autoScrollRunnable);
        handler.post(autoScrollRunnable);
    }

    private void showDragView(final Bitmap anchorBitmap, final int x, final int y) {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        int[] locations = new int[2];
        dragItemContent.getLocationOnScreen(locations);
        int offsetX = (int) (dragItemContent.getWidth() / 2 * (dragScale - 1));
        int offsetY = (int) (dragItemContent.getHeight() / 2 * (dragScale - 1));
        // Stores the overlay's screen position minus the touch point in grid coordinates, so
        // adding the current touch point later gives the overlay's new position.
        this.offsetX = locations[0] - offsetX - x;
        this.offsetY = locations[1] - offsetY - y;
        layoutParams.x = locations[0] - offsetX;
        layoutParams.y = locations[1] - offsetY;

        layoutParams.alpha = 1f; // 透明度
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // NOT_TOUCHABLE lets touches pass through the overlay to the grid underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        dragImage = new ImageView(getContext());
        dragImage.setImageBitmap(anchorBitmap);

        windowContainer = new FrameLayout(getContext());
        windowContainer.addView(dragImage);

        windowManager.addView(windowContainer, layoutParams);
    }

    private boolean isPointInView(final View view, final int x, final int y) {
        if (view == null) {
            return false;
        }

        // Left and top are in the grid's coordinates, the same space as the event's x and y.
        // Points on the edges count as inside.
        final int viewX = view.getLeft();
        final int viewY = view.getTop();
        if (x < viewX || x > viewX + view.getWidth() || y < viewY
                || y > viewY + view.getHeight()) {
            return false;
        }

        return true;
    }

    /**
     * 重排拖动视图
     */
    private void reorderToPoint(final int x, final int y) {
        final int position = pointToPosition(x, y);
        if (position == dragPosition || position == INVALID_POSITION || dragListener.isMoveBlocked(position)) {
            return;
        }

        if (!animationIdle) {
            return;
        }

        dragListener.onItemMoved(dragPosition, position);
        adapterListener.swapItems(dragPosition, position);
        adapterListener.setHiddenPosition(position);

        // dragPosition changes only in onPreDraw, after the adapter has re-laid out.
        // animateReorder therefore sees the new children and still gets the old position.
        final ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                observer.removeOnPreDrawListener(this);
                animateReorder(dragPosition, position);
                dragPosition = position;
                return true;
            }
        });

    }

    private void onDragRelease(final int x, final int y, final int rawY) {
        final View dragItemView = getChildAt(dragPosition - getFirstVisiblePosition());
        if (dragItemView != null) {
            dragItemView.setVisibility(VISIBLE);
        }
        // Clears the hidden position so the adapter shows every cell again.
        adapterListener.setHiddenPosition(INVALID_POSITION);
        removeDragView();

        if (dragListener != null) {
            dragListener.onDragEnded(dragView);
        }
    }

    /**
     * 检查是否开始拖动
     */
    private void checkStartDrag() {
        if (dragView == null) {
            return;
        }
        if (dragStarted) { // 说明当前已经处于拖动状态
            return;
        }

        // A move of 20px on either axis from the down point starts the drag. onDragStarted fires
        // once, and ACTION_UP in onTouchEvent resets dragStarted.
        final int offsetX = Math.abs(moveX - downX);
        final int offsetY = Math.abs(moveY - downY);
        if (offsetX >= DRAG_THRESHOLD || offsetY >= DRAG_THRESHOLD) {
            dragStarted = true;
            if (dragListener != null) {
                dragListener.onDragStarted(dragView);
            }
        }
    }

    /**
     * Does nothing when no overlay is shown, so the detach path can call it at any time.
     */
    private void removeDragView() {
        if (dragImage != null) {
            windowManager.removeView(windowContainer);

            windowContainer = null;
            dragImage = null;
        }
    }

    private int getDeleteViewBottom() {
        return ScreenUtil.dp2px(SuperBoostApplication.getInstance(), 55.0F) + 30;
    }

    /**
     * Starts the drag 10ms later unless ACTION_UP, or a move outside the touched cell, cancels it
     * first.
     */
    public void scheduleLongPress() {
        handler.postDelayed(startDragRunnable, 10);
    }

    public void vibrateFeedback() {
        if (vibrator != null) {
            vibrator.vibrate(30);
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();

                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();

                dragPosition = pointToPosition(downX, downY);
                downPosition = dragPosition;
                if (dragPosition == INVALID_POSITION) {
                    break;
                }


                // Each grid child must be a ViewGroup whose first child is the content to drag.
                dragView = getChildAt(dragPosition - getFirstVisiblePosition());
                ViewGroup group = (ViewGroup) dragView;
                dragItemContent = group.getChildAt(0);
                int[] location = new int[2];
                dragItemContent.getLocationOnScreen(location);
                // Auto-scroll zones are the top and bottom fifths, e.g. at 1000px height they are
                // y<200 and y>800.
                topEdge = (getHeight() / 5);
                bottomEdge = (getHeight() * 4 / 5);
                dragItemContent.setDrawingCacheEnabled(true);
                final Bitmap src = dragItemContent.getDrawingCache();
                dragBitmap = Bitmap.createScaledBitmap(src, (int) (src.getWidth() * dragScale), (int) (src.getHeight() * dragScale), true);
                // The scaled bitmap is a new copy, so the drawing cache can be dropped right away.
                dragItemContent.destroyDrawingCache();
                break;

            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (!isPointInView(dragView, x, y)) { // 移动到点击项以外位置，直接取消长按拖动操作
                    handler.removeCallbacks(startDragRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(startDragRunnable);
                handler.removeCallbacks(autoScrollRunnable);
                break;

        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // make sure drag image is removed
        removeDragView();

        if (dragListener != null) {
            dragListener.onDetached();
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Picks the most columns that fit with spacing. Width 1000, column 300, spacing 60:
        // 1000/300 = 3, but 3*300 + 2*60 = 1020 > 1000, so 2 columns. Without a column width it
        // uses 2.
        if (numColumns == AUTO_FIT) {
            int numFittedColumns = 2;
            if (columnWidth > 0) {
                final int gridWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), 0);
                numFittedColumns = gridWidth / columnWidth;
                if (numFittedColumns > 0) {
                    while (numFittedColumns != 1) {
                        if (numFittedColumns * columnWidth + (numFittedColumns - 1) * horizontalSpacing <= gridWidth) {
                            break;
                        }
                        numFittedColumns--;
                    }
                } else {
                    numFittedColumns = 1;
                }
            }
            numColumns = numFittedColumns;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (dragging && dragImage != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) event.getX();
                    moveY = (int) event.getY();
                    checkStartDrag();
                    updateDragPosition(moveX, moveY, (int) event.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                    onDragRelease((int) event.getX(), (int) event.getY(), (int) event.getRawY());
                    dragging = false;
                    dragStarted = false;

                    this.removeCallbacks(autoScrollRunnable);

                    break;
                default:
            }

            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter);
        if (!isInEditMode()) {
            if (adapter instanceof DragAdapter) {
                adapterListener = (DragAdapter) adapter;
            } else {
                throw new IllegalStateException("the adapter must be implements DragGridAdapter");
            }

        }
    }

    @Override
    public void setColumnWidth(final int columnWidth) {
        super.setColumnWidth(columnWidth);
        this.columnWidth = columnWidth;
    }

    public void setDragMoveListener(final DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public void setHorizontalSpacing(final int horizontalSpacing) {
        super.setHorizontalSpacing(horizontalSpacing);
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void setNumColumns(final int numColumns) {
        super.setNumColumns(numColumns);
        numColumnsSet = true;
        this.numColumns = numColumns;
    }

    public interface DragListener {

        void onDragStarted(View dragView);

        boolean isMoveBlocked(int position);

        /**
         * Called before the adapter swaps the items.
         */
        void onItemMoved(int position, int dropPosition);

        void onDragEnded(View dragView);

        void onDragLift(View dragView, int rawX, int rawY, int position);

        void onDetached();
    }

    public interface DragAdapter {

        void setHiddenPosition(int hiddenPosition);

        void swapItems(int position, int dropPosition);

        void removeItem(int deletePosition);
    }


}
