/*
 * A 3×3 gesture pad read and drawn by one View: each touch event adds the dot under the finger to
 * pattern, notifies an OnPatternListener and redraws. ACTION_DOWN starts a new gesture, MOVE
 * extends it while inProgress, UP hands the listener a copy, and CANCEL clears it. All geometry is
 * worked out on each call from the current size, so the grid stays a centred square. Patterns
 * convert to and from digit strings for storage.
 */
package com.Mideto.CypaLife.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3×3 手势密码点阵：手指按下、划过各点、抬起即为一次输入
 */
public class LockPatternView extends View {

    /** 点阵中的一个点；同一位置总是同一个对象，所以 List.equals 可比较两个手势 */
    public static class Cell {
        /**
         * Indexed [row][column]; of() with a row or column outside 0-2 throws
         * ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[3][3];
        static {
            for (int row = 0; row < 3; row++)
                for (int column = 0; column < 3; column++)
                    CELLS[row][column] = new Cell(row, column);
        }
        final int row;
        final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * Cells in touch order with no duplicates, because addCellAt skips a cell already present, so
     * there are at most nine.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    /**
     * True from ACTION_DOWN until UP or CANCEL; MOVE adds cells, and onDraw draws the trailing
     * line only while it is set.
     */
    private boolean inProgress = false;
    /**
     * Latest touch position, used by onDraw for the line from the last dot to the finger.
     */
    private float touchX, touchY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * Does not notify the listener; the CANCEL branch of onTouchEvent calls onPatternCleared
     * itself.
     */
    public void clearPattern() {
        pattern.clear();
        inProgress = false;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    // 每个点写作一位数字 0-8（行*3+列）
    public static String patternToString(List<Cell> pattern) {
        // For example, cells (0,0), (0,1) and (1,2) give digits 0, 1 and 5, so the string is 015.
        StringBuilder sb = new StringBuilder();
        for (Cell cell : pattern)
            sb.append((char) ('0' + cell.row * 3 + cell.column));
        return sb.toString();
    }

    public static List<Cell> stringToPattern(String string) {
        List<Cell> result = new ArrayList<Cell>();
        // Inverse of patternToString: digit 5 gives row 5 / 3 = 1 and column 5 % 3 = 2. A
        // character outside 0-8 yields an index out of range and Cell.of throws; an empty string
        // gives an empty list.
        for (char c : string.toCharArray())
            result.add(Cell.of((c - '0') / 3, (c - '0') % 3));
        return result;
    }

    private float side() {
        // Each cell is a square one third of the shorter side long: width 900 and height 1200 give
        // side 300.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        // The margin centres the grid, and half a cell more reaches the dot's centre: with width
        // 900 and side 300, column 2 gives 0 + 300 × 2.5 = 750.
        return (getWidth() - 3 * side()) / 2 + side() * (column + 0.5f);
    }

    private float centerY(int row) {
        // With height 1200 and side 300 the top margin is 150, so row 0 centres at 150 + 150 =
        // 300.
        return (getHeight() - 3 * side()) / 2 + side() * (row + 0.5f);
    }

    // 触点落在某点的圆内时返回该点
    private Cell cellAt(float x, float y) {
        // The hit radius is 35% of a cell: with side 300, a touch within 105 pixels of a centre
        // selects that dot, and a touch between dots returns null.
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 3; column++)
                if (Math.hypot(x - centerX(column), y - centerY(row)) < side() * 0.35f)
                    return Cell.of(row, column);
        return null;
    }

    private void addCellAt(float x, float y) {
        Cell cell = cellAt(x, y);
        // A touch off every dot, or on a dot already used, adds nothing, so each dot appears at
        // most once.
        if (cell == null || pattern.contains(cell))
            return;
        // onPatternStart fires on the first accepted dot and not on ACTION_DOWN, so a press off
        // all dots starts nothing until the finger reaches one.
        if (pattern.isEmpty() && listener != null)
            listener.onPatternStart();
        pattern.add(cell);
        if (listener != null)
            listener.onPatternCellAdded(pattern);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means Android sends this view no further events of that
        // gesture.
        if (!inputEnabled || !isEnabled())
            return false;
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new press drops the previous gesture and any Wrong colouring.
                pattern.clear();
                displayMode = DisplayMode.Correct;
                inProgress = true;
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress)
                    addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that never reached a dot reports nothing. Otherwise the listener gets
                // a copy, so clearing pattern later does not change what it received.
                if (inProgress) {
                    inProgress = false;
                    if (!pattern.isEmpty() && listener != null)
                        listener.onPatternDetected(new ArrayList<Cell>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // CANCEL, for example when a parent takes over the gesture, clears the dots and
                // tells the listener.
                clearPattern();
                if (listener != null)
                    listener.onPatternCleared();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Lines and selected dots share one colour: red after setDisplayMode(Wrong), otherwise
        // green. ACTION_DOWN resets it to green.
        int lineColor = displayMode == DisplayMode.Wrong ? Color.RED : Color.GREEN;
        paint.setStrokeWidth(side() * 0.05f);
        paint.setColor(lineColor);
        // Segments join consecutive dots in touch order, so a single dot draws no segment.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1), to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row),
                    centerX(to.column), centerY(to.row), paint);
        }
        // While the finger is still down, one more line runs from the last dot to the touch point.
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
        for (int row = 0; row < 3; row++)
            for (int column = 0; column < 3; column++) {
                // Unselected dots are grey. Each dot is a circle with radius 12% of a cell, 36
                // pixels when side is 300, drawn with the stroke width set above.
                paint.setColor(pattern.contains(Cell.of(row, column)) ? lineColor : Color.GRAY);
                canvas.drawCircle(centerX(column), centerY(row), side() * 0.12f, paint);
            }
    }
}
