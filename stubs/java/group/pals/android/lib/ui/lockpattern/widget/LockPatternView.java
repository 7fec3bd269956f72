// Stand-in for the haibison lock-pattern library (not served): a 3x3 pattern view drawn by touch.
package group.pals.android.lib.ui.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LockPatternView extends View {
    public static final int SIZE = 3;

    /**
     * This stub has only Correct and Wrong, unlike the library's view, which also has an Animate
     * mode.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    public static final class Cell {
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int r = 0; r < SIZE; r++) {
                for (int c = 0; c < SIZE; c++) {
                    CELLS[r][c] = new Cell(r, c);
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

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] drawn = new boolean[SIZE][SIZE];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private int colorPath = 0xFF03B8CC;
    private int colorPathWrong = Color.RED;
    private boolean inProgress;
    private float touchX;
    private float touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(0xFFBDBDBD);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setAplColorPatternPathForWrong(int color) {
        colorPathWrong = color;
        invalidate();
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
    }

    private void resetPattern() {
        boolean hadCells = !pattern.isEmpty();
        pattern.clear();
        for (boolean[] row : drawn) {
            Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        inProgress = false;
        invalidate();
        if (hadCells && listener != null) {
            listener.onPatternCleared();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (side == 0) {
            side = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(side, side);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    /** The cell whose dot area (40% of the cell around its centre) holds the point, or null. */
    private Cell hitCell(float x, float y) {
        float radius = 0.4f * Math.min(cellWidth(), cellHeight());
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(r, c);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // A straight jump over an undrawn cell (e.g. corner to corner) takes that cell too.
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.getRow() - last.getRow();
            int dc = cell.getColumn() - last.getColumn();
            if (Math.abs(dr) != 1 && Math.abs(dc) != 1) {
                int mr = last.getRow() + dr / 2;
                int mc = last.getColumn() + dc / 2;
                if (!drawn[mr][mc]) {
                    appendCell(Cell.of(mr, mc));
                }
            }
        }
        appendCell(cell);
    }

    private void appendCell(Cell cell) {
        drawn[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (listener != null) {
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                trackTouch();
                return true;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    touchX = event.getHistoricalX(i);
                    touchY = event.getHistoricalY(i);
                    trackTouch();
                }
                touchX = event.getX();
                touchY = event.getY();
                trackTouch();
                return true;
            case MotionEvent.ACTION_UP:
                trackTouch();
                if (inProgress) {
                    inProgress = false;
                    if (listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetPattern();
                return true;
            default:
                return false;
        }
    }

    private void trackTouch() {
        Cell cell = hitCell(touchX, touchY);
        if (cell != null && !drawn[cell.getRow()][cell.getColumn()]) {
            if (!inProgress) {
                inProgress = true;
                displayMode = DisplayMode.Correct;
                if (listener != null) {
                    listener.onPatternStart();
                }
            }
            addCell(cell);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = cellWidth();
        float ch = cellHeight();
        float dotRadius = 0.12f * Math.min(cw, ch);
        pathPaint.setStrokeWidth(dotRadius * 0.6f);
        int color = displayMode == DisplayMode.Wrong ? colorPathWrong : colorPath;
        pathPaint.setColor(color);

        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), pathPaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, pathPaint);
        }
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                dotPaint.setColor(drawn[r][c] ? color : 0xFFBDBDBD);
                canvas.drawCircle(centerX(c), centerY(r), drawn[r][c] ? dotRadius * 1.4f : dotRadius, dotPaint);
            }
        }
    }
}
