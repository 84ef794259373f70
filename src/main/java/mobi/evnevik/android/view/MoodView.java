/*
 * Draws one mood bar: a colored rectangle that grows shorter as the mood type rises from 1 to 7.
 * On a canvas rotated 90 degrees it adds a date label, the mood icon and, when note text exists, a
 * marker. Type, text and date come from XML attributes or the setters, and type -1 draws only the
 * date. Measuring sizes the view to the text plus padding unless the parent fixes the size. Pixel
 * offsets depend on the static screen size, so setScreenSize must be called before drawing to get
 * the 240x320 or 320x480 layouts; any other size uses the third set.
 */
package mobi.evnevik.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import mobi.evnevik.android.moodnotes.R;

public class MoodView extends View {
    
    private Bitmap            mMoodBitmap;
    private Bitmap            inputTextBitmap;
    private Bitmap            mMoodTextBitmap;
    private Paint             mBgPaint;
    private Paint             mTextPaint;
    private String            mMoodText;
    /**
     * Text ascent, a negative value, cached by measureHeight.
     */
    private int               mAscent;
    private int               mMoodType;
    /**
     * Date label drawn in onDraw; it is read from the same text attribute as mMoodText and is not
     * changed by setText.
     */
    private String            mMoodDate;
    /**
     * Static, so one setScreenSize call applies to every MoodView.
     */
    private static int        screenWidth;
    private static int        screenHeight;

    public void setMoodType(int moodType) {
        mMoodType = moodType;
    }

    public int getmMoodType() {
        return mMoodType;
    }

    /**
     * Unlike setText, changes the text without requesting layout or a redraw.
     */
    public void setMoodText(String moodText) {
        mMoodText = moodText;
    }

    public String getmMoodText() {
        return mMoodText;
    }

    public static void setScreenSize(int width, int height) {
        MoodView.screenWidth = width;
        MoodView.screenHeight = height;
    }

    public MoodView(Context context) {
        this(context, null);
    }

    public MoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLabelView();
        // Must be recycled once read; that happens at the end of this constructor.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
        // The text attribute is read twice: as the label text here and as the date below.
        CharSequence s = a.getString(R.styleable.LabelView_text);
        if (s != null) {
            setText(s.toString());
        }
        // A text size of 0 or below keeps the 28 px default from initLabelView.
        int textSize = a.getDimensionPixelOffset(R.styleable.LabelView_textSize, 0);
        if (textSize > 0) {
            setTextSize(textSize);
        }
        inputTextBitmap =((BitmapDrawable) getResources().getDrawable(R.drawable.content_pic)).getBitmap();
        mMoodTextBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.moodtextbg_mid_right)).getBitmap();
        mBgPaint = new Paint();
        // Default bar color; onDraw overwrites it for types 1 to 7.
        mBgPaint.setColor(a.getColor(R.styleable.LabelView_moodColor, Color.BLACK));
        // -1 when the attribute is absent, which draws only the date.
        mMoodType = a.getInt(R.styleable.LabelView_moodType, -1);
        mMoodDate = a.getString(R.styleable.LabelView_text);
        a.recycle();
    }

    private final void initLabelView() {

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(28);
        mTextPaint.setColor(getResources().getColor(R.color.black));
        // Padding feeds the measured size: 3 px on each side adds 6 to both width and height.
        setPadding(3, 3, 3, 3);
    }

    public void setText(String text) {
        this.mMoodText = text;
        // Width follows the text, so a new layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setTextSize(int size) {
        this.mTextPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        this.mTextPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are measured independently from the same text paint.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * EXACTLY takes the parent's size; otherwise the result is text width plus padding, capped
     * under AT_MOST. Text 100 px wide gives 106, which is cut to 80 under an 80 px limit.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) mTextPaint.measureText(mMoodText) + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        mAscent = (int) mTextPaint.ascent();
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Line height is -ascent + descent plus padding: an ascent of -26 and a descent of 7
            // give 33 + 6 = 39.
            result = (int) (-mAscent + mTextPaint.descent()) + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // bar length depends on the mood type; unknown types keep the full width
        int moodTop = width;

       // moodTop is the bar's right edge: with width 300, type 1 gives 240, type 4 gives 150 and
       // type 7 gives 300 * 3 / 10 - 10 = 80. Each case also loads that type's icon.
       switch(mMoodType){
        case 1:
            mMoodBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.mood_s_1)).getBitmap();
            moodTop = width * 8 / 10;
            mBgPaint.setColor(getResources().getColor(R.color.yellow));
            break;
        case 2:
            mMoodBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.mood_s_2)).getBitmap();
            moodTop = width * 7 / 10;
            mBgPaint.setColor(getResources().getColor(R.color.orange));
            break;
        case 3:
            mMoodBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.mood_s_3)).getBitmap();
            moodTop = width * 6 / 10;
            mBgPaint.setColor(getResources().getColor(R.color.green));
            break;
        case 4:
            mMoodBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.mood_s_4)).getBitmap();
            moodTop = width * 5 / 10;
            mBgPaint.setColor(getResources().getColor(R.color.blue));
            break;
        case 5:
            mMoodBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.mood_s_5)).getBitmap();
            moodTop = width * 4 / 10;
            mBgPaint.setColor(getResources().getColor(R.color.rose));
            break;
        case 6:
            mMoodBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.mood_s_6)).getBitmap();
            moodTop = width * 3 / 10;
            mBgPaint.setColor(getResources().getColor(R.color.purple));
            break;
        case 7:
            mMoodBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.mood_s_7)).getBitmap();
            moodTop = width * 3 / 10 - 10;
            mBgPaint.setColor(getResources().getColor(R.color.gray));
            break;
       }        

        Rect r ;
        // The left edge is 30, 40 or 50 px by screen size, so the bar spans from there to moodTop;
        // nothing is filled for type -1.
        if(screenWidth == 240 && screenHeight == 320){
            r = new Rect(30, 0, moodTop, getHeight());
            if (mMoodType != -1) {
                canvas.drawRect(r, mBgPaint);
            }
        }else if(screenWidth == 320 && screenHeight == 480){
            r = new Rect(40, 0, moodTop, getHeight());
            if (mMoodType != -1) {
                canvas.drawRect(r, mBgPaint);
            }
        }else{
            r = new Rect(50, 0, moodTop, getHeight());
            if (mMoodType != -1) {
                canvas.drawRect(r, mBgPaint);
            }
        }

        canvas.save();
        // After rotating 90 degrees, a point (a, -b) lands at screen (b, a), so the negated y
        // values below are distances from the left edge and the text runs downward.
        canvas.rotate(90);
        if(screenWidth == 240 && screenHeight == 320){
            canvas.drawText(mMoodDate, 7, -10, mTextPaint);
            if (mMoodType != -1) {
                // The icon sits by the bar's end, offset from moodTop by its own width.
                canvas.drawBitmap(mMoodBitmap, 8, -(moodTop - mMoodBitmap.getWidth() + 8),null);
                // The marker appears only for non-empty note text.
                if (mMoodText != null && mMoodText.length() > 0) {
                    canvas.drawBitmap(inputTextBitmap, 9, -(moodTop - inputTextBitmap.getWidth() - 12),null);
                }
            }
        }else if(screenWidth == 320 && screenHeight == 480){
            canvas.drawText(mMoodDate, 15, -15, mTextPaint);
            if (mMoodType != -1) {
                canvas.drawBitmap(mMoodBitmap, 10, -(moodTop - mMoodBitmap.getWidth() + 8),null);
                if (mMoodText != null && mMoodText.length() > 0) {
                    canvas.drawBitmap(inputTextBitmap, 12, -(moodTop - inputTextBitmap.getWidth() - 20),null);
                }
            }
        }else{
            canvas.drawText(mMoodDate, 20, -15, mTextPaint);
            if (mMoodType != -1) {
                canvas.drawBitmap(mMoodBitmap, 15, -(moodTop - mMoodBitmap.getWidth()),null);
                if (mMoodText != null && mMoodText.length() > 0) {
                    canvas.drawBitmap(inputTextBitmap, 17,-(moodTop - inputTextBitmap.getWidth()-45),null);
                }
            }
        }        
        // Undoes the rotation so later drawing uses normal coordinates.
        canvas.restore();
    }
}
