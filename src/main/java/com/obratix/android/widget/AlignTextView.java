/*
 * Draws text justified across the view width character by character instead of relying on
 * TextView's own layout. onLayout wraps the text into lines itself, measures a plain TextView
 * holding the same text to learn the natural line height and count, and grows the bottom padding
 * so the extra wrapped lines fit. onDraw paints each stored line, spreading characters evenly
 * except on the last line of a paragraph, where left, center or right alignment applies. setText
 * re-arms the layout pass, and a one-shot flag lets setPadding tell its internal call from a
 * caller's.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obratix.android.utils.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class AlignTextView extends TextView {

    public float lineSpacingExtra = 0f;
    /**
     * Set by the constructors and setText; onLayout recomputes lines only while it is true.
     */
    public boolean needsLayout;
    public float lineSpacingMultiplier;
    /**
     * Pixel value of android:lineSpacingExtra, added to every line gap.
     */
    public float extraSpacing;
    public int measuredTextHeight;
    public int measuredLineCount;
    /**
     * Content width; onLayout and onDraw both overwrite it and wrapText reads it.
     */
    public int measuredWidth;
    /**
     * Wrapped lines in drawing order; an empty paragraph is stored as "\n".
     */
    public List<String> lines = new ArrayList<String>();
    /**
     * Indexes into lines of each paragraph's last line; those lines are aligned rather than
     * justified.
     */
    public List<Integer> lineBreakIndexes = new ArrayList<Integer>();
    public float lineSpacingCalc;
    public Align align = Align.ALIGN_LEFT;
    /**
     * The caller's bottom padding, kept apart so the added text height is not stacked onto earlier
     * additions.
     */
    public int bottomPadding = 0;
    public boolean paddingOverride = false;


    public AlignTextView(Context context) {
        super(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setTextIsSelectable(false);
        }
        needsLayout = true;
        lineSpacingMultiplier = 1f;
        extraSpacing = 0;
    }

    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setTextIsSelectable(false);
        }

        needsLayout = true;
        int[] arr = {android.R.attr.lineSpacingExtra,
                android.R.attr.lineSpacingMultiplier};
        TypedArray ta = context.obtainStyledAttributes(attrs, arr);
        this.extraSpacing = ta.getDimensionPixelSize(0, 0);
        this.lineSpacingMultiplier = ta.getFloat(1, 1.0f);
        // Captures the XML bottom padding before onLayout starts adding to it.
        this.bottomPadding = this.getPaddingBottom();
        ta.recycle();

        TypedArray alignments = context.obtainStyledAttributes(attrs, new int[]{ResourceIds.attr.textAlign});
        // Values other than 1 and 2 fall back to left alignment.
        int index = alignments.getInt(0, 0);
        switch (index) {
            case 0:
                align = Align.ALIGN_LEFT;
                break;
            case 1:
                align = Align.ALIGN_CENTER;
                break;
            case 2:
                align = Align.ALIGN_RIGHT;
                break;
            default:
                align = Align.ALIGN_LEFT;
        }
        alignments.recycle();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                         int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (needsLayout) {
            measuredWidth = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
            String tmpStr = getText().toString();

            TextPaint textPaint = getPaint();
            lines.clear();
            lineBreakIndexes.clear();

            // Java's split drops trailing empty strings, so "a\n\n" yields only ["a"] while
            // "a\n\nb" keeps the empty middle paragraph.
            String[] textArr = tmpStr.split("\\n");
            for (String line : textArr) {
                wrapText(textPaint, line);
            }
            int textHeight = 0;
            measureLines(tmpStr, textPaint.getTextSize(), this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight());

            // Average natural line height, e.g. a measured height of 120 over 3 lines gives 40.
            lineSpacingCalc = 1f * measuredTextHeight / measuredLineCount;
            // With multiplier 1.5 and extra 4 this is 40 * 0.5 + 4 = 24 pixels per gap.
            lineSpacingExtra = lineSpacingCalc * (lineSpacingMultiplier - 1f)
                    + extraSpacing;
            // Only lines beyond TextView's own count need room; 5 wrapped lines against 3 measured
            // gives (40 + 24) * 2 = 128.
            textHeight = (int) ((lineSpacingCalc + lineSpacingExtra) * (lines.size() - measuredLineCount));

            // Marks the next setPadding call as internal so bottomPadding keeps the caller's
            // value.
            paddingOverride = true;
            this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), textHeight + bottomPadding);
            needsLayout = false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the characters painted below appear.
        TextPaint textPaint = getPaint();
        int thisColor = getCurrentTextColor();
        textPaint.setColor(thisColor);
        textPaint.drawableState = getDrawableState();
        measuredWidth = this.getMeasuredWidth();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float pLineHeight = getTextSize() - ((fm.bottom - fm.descent + fm.ascent - fm.top));
        int gravity = getGravity();
        // When that gravity bit is clear the baseline is moved halfway toward the average line
        // height.
        if ((gravity & 0x1000) == 0) {
            pLineHeight = pLineHeight + (lineSpacingCalc - pLineHeight) / 2f;
        }
        int left = this.getPaddingLeft();
        int top = this.getPaddingTop(); // 上
        int right = this.getPaddingRight();
        measuredWidth = measuredWidth - left - right;
        for (int i = 0; i < lines.size(); i++) {
            // Baseline offset of line i before the per-line extra spacing added in drawText.
            float pxPerLine = i * lineSpacingCalc + pLineHeight;
            String pLineString = lines.get(i);
            float offset = left;
            float space = measuredWidth - textPaint.measureText(pLineString);
            float offsetSpace;
            if (lineBreakIndexes.contains(i)) {
                offsetSpace = 0;
                if (align == Align.ALIGN_CENTER) {
                    offset += space / 2;
                } else if (align == Align.ALIGN_RIGHT) {
                    offset += space;
                }
            } else {
                // The spare width is shared among the gaps between characters, e.g. 300 wide, 240
                // of text and 5 characters gives 15 pixels per gap.
                offsetSpace = (space) / (pLineString.length() - 1);
            }
            for (int j = 0; j < pLineString.length(); j++) {
                float px = j * offsetSpace + textPaint.measureText(pLineString.substring(0, j));
                // Each character is drawn alone at its measured prefix width plus j gaps; y adds i
                // extra spacings on top of i average line heights.
                canvas.drawText(pLineString.substring(j, j + 1), px + offset, (top + pxPerLine + ((float) i) * lineSpacingExtra), textPaint);
            }
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // A caller's padding updates the remembered bottom; the internal call from onLayout skips
        // that once and clears the flag.
        if (!paddingOverride) {
            this.bottomPadding = bottom;
        }
        paddingOverride = false;
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        needsLayout = true;
        super.setText(text, type);
    }

    /**
     * 自己实现换行
     *
     * @param textP  画笔
     * @param tmpStr 文本
     */
    public final void wrapText(Paint textP, String tmpStr) {
        // An empty paragraph still takes one line but is not recorded in lineBreakIndexes.
        if (tmpStr.length() == 0) {
            lines.add("\n");
            return;
        }
        int begin = 0;
        float textWidth = textP.measureText("中");
        // Estimates characters per line from one wide CJK glyph, at least 1, e.g. width 300 and
        // glyph 30 gives 10.
        int charsPerLine = Math.max(1, (int) (measuredWidth / textWidth));
        int index = charsPerLine;
        // The first estimated chunk is assumed to fit without measuring.
        StringBuilder str = new StringBuilder(tmpStr.substring(0, Math.min(index, tmpStr.length())));
        for (; index < tmpStr.length(); index++) {
            // Measures from the line start through index; when that is too wide, the character at
            // index begins the next line.
            if (textP.measureText(tmpStr.substring(begin, index + 1)) > measuredWidth) {
                lines.add(str.toString());
                str = new StringBuilder();
                // If what remains is no longer than the estimate it becomes the last line whole,
                // unmeasured.
                if ((tmpStr.length() - index) <= charsPerLine) {
                    lines.add(tmpStr.substring(index));
                    break;
                } else {
                    str.append(tmpStr.substring(index, index + charsPerLine));
                    begin = index;
                    // Together with the loop's index++ this lands on the first character after the
                    // chunk just appended.
                    index += charsPerLine - 1;
                }
            } else {
                str.append(tmpStr.charAt(index));
            }
        }
        if (str.length() > 0) {
            lines.add(str.toString());
        }
        // Records this paragraph's last line so onDraw aligns it instead of justifying it.
        lineBreakIndexes.add(lines.size() - 1);
    }

    public enum Align {
        ALIGN_LEFT,
        ALIGN_CENTER,
        ALIGN_RIGHT;
    }

    public final void measureLines(String text, float textWidth, int width) {
        // Lays out a throwaway TextView at exactly the given width with unbounded height, so its
        // line count and height reflect TextView's own wrapping; the textWidth argument is the
        // text size in pixels.
        TextView textview = new TextView(getContext());
        textview.setText(text);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, textWidth);
        textview.measure(MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        measuredLineCount = textview.getLineCount();
        measuredTextHeight = textview.getMeasuredHeight();
    }

    /**
     * @param align 立即设置
     */
    public void setAlign(Align align) {
        this.align = align;
        // Alignment only affects drawing, so a redraw is enough and the wrapped lines are kept.
        invalidate();
    }
}
