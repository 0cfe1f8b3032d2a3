package com.tencent.mobileqqx.applock.view.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3×3 grid of dots the user joins with one stroke. Each new dot is reported while drawing; the
 * whole pattern is reported when the finger lifts. Wrong mode draws the pattern in the error color.
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternProgress(List<Cell> cells);

        void onPatternDetected(List<Cell> cells);

        void onPatternCleared();
    }

    public static class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    CELLS[row][col] = new Cell(row, col);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be 0..2");
            }
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    private final List<Cell> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean supportSkin;
    private PatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedback;
    private boolean drawing;

    public LockPatternView(Context context, boolean supportSkin) {
        super(context);
        this.supportSkin = supportSkin;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        float size = cellSize();
        return (getWidth() - size * 3) / 2f + size * column + size / 2f;
    }

    private float centerY(int row) {
        float size = cellSize();
        return (getHeight() - size * 3) / 2f + size * row + size / 2f;
    }

    /** The dot under the point, within a third of a cell of its center, or null. */
    private Cell hit(float x, float y) {
        float radius = cellSize() / 3f;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                if (Math.hypot(x - centerX(col), y - centerY(row)) <= radius) {
                    return Cell.of(row, col);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (cell == null || pattern.contains(cell)) {
            return;
        }
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            listener.onPatternProgress(Collections.unmodifiableList(new ArrayList<>(pattern)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                displayMode = DisplayMode.Correct;
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCell(hit(event.getX(), event.getY()));
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addCell(hit(event.getX(), event.getY()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    addCell(hit(event.getX(), event.getY()));
                    invalidate();
                    if (listener != null && !pattern.isEmpty()) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = displayMode == DisplayMode.Wrong ? Color.RED : (supportSkin ? Color.WHITE : Color.DKGRAY);
        float size = cellSize();
        linePaint.setColor(color);
        linePaint.setStrokeWidth(size / 12f);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), linePaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                boolean selected = pattern.contains(Cell.of(row, col));
                dotPaint.setColor(selected ? color : Color.GRAY);
                canvas.drawCircle(centerX(col), centerY(row), selected ? size / 6f : size / 10f, dotPaint);
            }
        }
    }
}
