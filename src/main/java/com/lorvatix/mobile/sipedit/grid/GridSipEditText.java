/*
 * Draws a fixed row of input cells on an EditText subclass, one character per cell, and keeps the
 * entered text no longer than the cell count. Each onDraw reads the measured size and lets maskAll
 * recompute the cell size and clear when nothing is entered. It then draws the rim and dividers,
 * which also fills cellRects, and finally the characters centred in those rectangles, so the frame
 * must be drawn before the content. Keyboard input arrives through onInsertCharacters and
 * onLastCharacterDeleted, which rebuild the text and report input, deletion and completion to the
 * delegator. Appearance setters store the value and invalidate.
 */
package com.lorvatix.mobile.sipedit.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;
import android.text.Editable;
import android.util.AttributeSet;

import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.util.DisplayUtils;

/**
 * 输入框FixedInput
 */
public class GridSipEditText extends SipEditText {

    /**
     * 监听器代理对象
     */
    private GridSipEditTextDelegator delegator;

    /**
     * Shared by drawFrame and drawContent; each drawing step sets the colour, style and text
     * settings it needs before using it.
     */
    private Paint paint;

    /**
     * 密码长度
     */
    private int gridNumber = 6;
    /**
     * 文字大小
     */
    private int textSize = 30;

    /**
     * 单个格子宽度
     */
    private int cellWidth;

    /**
     * 单个格子高度
     */
    private int cellHeight;

    /**
     * 格子颜色
     */
    private int gridColor = 0xFF000000;

    /**
     * 文字颜色
     */
    private int nodeColor = 0xFF000000;

    /**
     * 边框宽度
     */
    private int gridRimWidth = 3;

    /**
     * One text area per cell, filled by drawDividers on each frame and read by drawCharacters; its
     * length follows gridNumber whenever applyParams runs.
     */
    private Rect[] cellRects;

    /**
     * Corner radii for the rim; zero gives square corners.
     */
    private int roundCornerX = 0;
    private int roundCornerY = 0;
    /**
     * Reused on every frame so onDraw does not allocate a new rectangle.
     */
    private RectF rimRect;

    /**
     * 控件宽
     */
    private int viewWidth;

    /**
     * 控件高
     */
    private int viewHeight;
    //用户设置的默认要展示的字符
    private String encryptShowedCharacter = "•";

    /**
     * 构造方法
     * 
     * @param context
     *            上下文对象
     * @param attrs
     *            布局中添加除了FixedEditText独自拥有的之外，其他所有的属性均继承自EditText
     */
    public GridSipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyParams();
    }

    /**
     * 构造方法
     * 
     * @param context
     *            上下文对象
     */
    public GridSipEditText(Context context) {
        super(context);
        applyParams();
    }

    /**
     * 初始化
     */
    private void applyParams() {
        // Removes the EditText background so only the drawn grid is visible.
        setBackgroundDrawable(null);
        paint = new Paint();
        rimRect = new RectF();
        // Reallocated here so setGridNumber gets an array matching the new count; entries stay
        // null until drawDividers runs.
        cellRects = new Rect[gridNumber];
        // Caps input at one character per cell.
        super.setPasswordMaxLength(gridNumber);
        // Grid类型的自定义输入框绘制时有自己的一套绘制方式，所以不兼容 LastCharacterShown 属性
        super.setLastCharacterShown(false);
    }

    /**
     * 绘制边框
     * 
     * @param canvas
     *            画布
     */
    private void drawFrame(Canvas canvas) {
        // Both are zero until showKeyboard has computed a cell size; returning here also leaves
        // cellRects unfilled for this frame.
        if(cellWidth==0||cellHeight==0){
            return;
        }
        paint.setColor(gridColor);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(gridRimWidth);
        paint.setAntiAlias(true);
        paint.setColor(gridColor);
        /* 绘制外层矩形边框 */
        drawRim(canvas);
        /* 绘制表格线 */
        drawDividers(canvas);
    }

    /**
     * Resets an out-of-range gridNumber to 6, then derives the cell size from the current view
     * size.
     */
    private void showKeyboard(){
        // 格子数目超出范围时恢复为默认值6
        if(gridNumber<getMinGridNumber()||gridNumber>GridSipEditText.getMaxGridNumber()){
            gridNumber = 6;
        }
        // The rim width is subtracted once before dividing: a 603 px wide view with a 3 px rim and
        // 6 cells gives (603 - 3) / 6 = 100 px per cell, and any remainder is dropped.
        cellWidth = (viewWidth - gridRimWidth) / gridNumber;
        // Cells span the full measured height; the rim inset is applied later in drawDividers.
        cellHeight = viewHeight;
    }

    /**
     * 绘制内容
     * 
     * @param canvas
     *            画布
     */
    private void drawContent(Canvas canvas) {
        // textSize is treated as dp and converted to pixels on every draw.
        paint.setTextSize(DisplayUtils.dpToPxFromInt(getContext(),textSize));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(nodeColor);
        paint.setStyle(Paint.Style.FILL);
        // Nothing is drawn when more characters are entered than there are cells, since cellRects
        // has only gridNumber entries.
        if(getInputLength()>gridNumber){
            return;
        }
        if (getText().length()>0){
            drawCharacters(canvas);
        }
    }

    /**
     * 绘制外矩形框
     * 
     * @param canvas
     *            画布
     */
    private void drawRim(Canvas canvas) {
        // Only the outline is stroked.
        paint.setStyle(Paint.Style.STROKE); // 设置镂空
        /* 绘制外层矩形框 */
        rimRect.left = gridRimWidth;
        // The rim is inset by gridRimWidth on every side, and the stroke is centred on this path.
        rimRect.top = gridRimWidth;
        rimRect.right = viewWidth - gridRimWidth;
        rimRect.bottom = viewHeight - gridRimWidth;
        canvas.drawRoundRect(rimRect, roundCornerX, roundCornerY, paint);
    }

    /**
     * 控件尺寸未知时返回false；没有内容时重新计算格子尺寸并清空
     */
    private boolean maskAll() {
        // Before the first layout the measured size is zero and nothing can be drawn.
        if(viewWidth == 0 || viewHeight == 0){
            return false;
        }
        if (getText().length()>0)
            return true;

        // With no text the cell size is recomputed from the current view size; when text exists
        // the earlier cell size is kept.
        showKeyboard();
        clear();
        return true;
    }

    private void drawCharacters(Canvas canvas){
        String currentText = getText().toString();
        // 文字基线：使文字在格子内垂直居中
        for(int i=0;i<currentText.length();i++){
            // Character i goes into cell i, drawn as stored, which in encrypt state is already the
            // mask character.
            Rect rect = cellRects[i];
            String s = String.valueOf(currentText.charAt(i));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the mean of the font's top and bottom centres the glyph box on the cell:
            // with top -30 and bottom 8 the baseline is centerY + 15 - 4 = centerY + 11.
            float textBaseLine = rect.centerY() - fm.top / 2 - fm.bottom / 2;
            canvas.drawText(s, rect.centerX(), (int)textBaseLine, paint);
        }
    }

    /**
     * 绘制表格
     * 
     * @param canvas
     *            画布
     */
    private void drawDividers(Canvas canvas){
        // 绘制分割线
        for (int i = 0; i < gridNumber; i++) {
            // Divider i sits i cell widths past the rim; with 100 px cells and a 3 px rim, i = 1
            // gives x = 103, and cell 1 spans 104 to 201 after half a rim width is trimmed from
            // each side and the floats are truncated.
            int left = gridRimWidth+cellWidth*i;
            // 第一列不绘制，位置基本与RoundRect的位置重合了
            if(i!=0){
                canvas.drawLine(left, gridRimWidth, left, viewHeight
                        - gridRimWidth, paint);
            }
            // 单元格区域，左右各留出半个边框宽度
            cellRects[i] = new Rect((int) (left + gridRimWidth * 0.5F), gridRimWidth,
                    (int) (cellWidth + left - gridRimWidth * 0.5F), viewHeight - gridRimWidth);
        }
    }


    /**
     * Upper bound for the cell count; setGridNumber and showKeyboard replace larger values with 6.
     */
    public static int getMaxGridNumber(){
        return 10;
    }

    /**
     * Lower bound; smaller counts are likewise replaced with 6.
     */
    public static int getMinGridNumber(){
        return 5;
    }

    /* ************************************************************************ */
    // 键盘事件
    /* ************************************************************************ */

    @Override
    public void afterClickDown() {
        // The delegator is optional; with none set, key events are not forwarded.
        if (delegator != null) {
            delegator.afterClickDown(this);
        }
    }

    @Override
    public void clear() {
        // With nothing entered there is nothing to clear and no invalidate, so the clear call
        // onDraw reaches through maskAll on an empty field does not request another draw.
        if (getInputLength() == 0)
            return;
        super.clear();
        invalidate();
    }

    public boolean isShow() {
        return isKeyBoardShowing();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /** 控件宽度 */
        viewWidth = getMeasuredWidth();
        /** 控件高度 */
        viewHeight = getMeasuredHeight();
        // maskAll returns false only while the view has no measured size.
        if(!maskAll()){
            return;
        }
        // drawFrame must run first because drawDividers fills the cellRects that drawContent
        // reads.
        drawFrame(canvas);
        drawContent(canvas);
    }

    @Override
    public void onInsertCharacters(String newText) {
        Editable text = getText();
        int length = text.length();
        // Input beyond the cell count is ignored, so the text never grows past gridNumber.
        if (length < gridNumber) {
            if(isEncryptState()){
                // In encrypt state the stored text holds the mask character instead of the typed
                // one.
                newText = encryptShowedCharacter;
            }
            setText(String.format("%s%s",text.toString(),newText));
            // Completion fires on the insert that fills the last cell: with 6 cells and 5 stored
            // characters, 5 + 1 == 6; it is reported before the size-change callback.
            if(length+1==gridNumber){
                if(delegator!=null){
                    delegator.onInputComplete(this);
                }
            }
            if (delegator != null) {
                delegator.onTextSizeChange(GridSipEditStateType.INPUT);
            }
        }
    }

    @Override
    public void onKeyboardDismiss() {
        if (delegator != null) {
            delegator.afterKeyboardHidden(this, this.getKeyboardHeight());
        }
    }

    @Override
    public void onKeyboardShown() {
        if (delegator != null) {
            delegator.beforeKeyboardShow(this,this.getKeyboardHeight());
        }
    }

    @Override
    public void onLastCharacterDeleted() {
        Editable editable = getText();
        // Deleting from an empty field does nothing and reports no change.
        if (editable.length() > 0) {
            // Drops only the final character and rebuilds the text with setText, as insertion
            // does.
            String text = editable.toString().substring(0,editable.length() - 1);
            setText(text);
            if(delegator!=null){
                delegator.onTextSizeChange(GridSipEditStateType.DELETE);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // After the superclass restores its state, the cell size is recomputed and clear is called
        // on whatever input was restored.
        showKeyboard();
        clear();
    }

    @Deprecated
    public void setCirdNumber(int cirdNumber) {
        setGridNumber(cirdNumber);
    }

    public void setEncryptShowedCharacter(String encryptShowedCharacter) {
        this.encryptShowedCharacter = encryptShowedCharacter;
        // Affects only characters inserted later, because existing text already stores the
        // previous mask character.
        invalidate();
    }

    public void setGridColor(int color){
        gridColor = color;
        invalidate();
    }

    /**
     * 设置最大可输入数字数目
     * <p>
     * 该方法会初始化控件中一些属性，还原一些状态。影响性能，请谨慎使用。
     * </p>
     * 
     * @param gridNumber
     */
    public void setGridNumber(int gridNumber) {
        // Out-of-range counts become 6: setGridNumber(12) gives 6, while setGridNumber(5) keeps 5.
        this.gridNumber = (gridNumber < getMinGridNumber() || gridNumber > getMaxGridNumber()) ? 6 : gridNumber;
        // Re-running applyParams resizes cellRects and the maximum length to the new count; the
        // cell size follows on the next draw of an empty field.
        applyParams();
    }

    /**
     * 设置边框宽度
     * @param width
     */
    public void setGridRimWidth(int width){
        gridRimWidth = width;
        invalidate();
    }

    /**
     * 设置代理
     * 
     * @param fixedInputDelegator
     */
    public void setGridSipEditTextDelegator(
            GridSipEditTextDelegator fixedInputDelegator) {
        // May be null; every callback checks it before use.
        this.delegator = fixedInputDelegator;
    }

    public void setNodeColor(int color){
        nodeColor = color;
        invalidate();
    }

    /**
     * 设定圆角的大小。传递的是圆角椭圆的横轴与纵轴的半径值。默认边框为直角矩形。
     * @param x
     * @param y
     */
    public void setRoundCornerXY(int x, int y){
        roundCornerX = x;
        roundCornerY = y;
        invalidate();
    }

    @Deprecated
    public void setStorkeWidth(int width) {
        setGridRimWidth(width);
    }

    /**
     * 设置字体大小。
     * 
     * @param size
     *            大小
     */
    public void setTextSize(int size){
        // Stored in dp and converted to pixels in drawContent.
        textSize = size;
        invalidate();
    }

}
