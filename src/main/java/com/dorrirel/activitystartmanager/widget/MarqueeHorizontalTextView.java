package com.dorrirel.activitystartmanager.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import marquee.MarqueeRunnable;

@SuppressLint("AppCompatCustomView")
public class MarqueeHorizontalTextView extends TextView {
    public float textWidth = 0;
    public float scrollOffset = 0;
    public String text = "";
    public boolean scrolling;

    public final MarqueeRunnable scrollRunnable = new MarqueeRunnable(this,0);
    public final TextPaint paint = getPaint();

    public MarqueeHorizontalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        updateTextWidth();
        scrolling = true;
        invalidate();
    }

    public final void updateTextWidth() {
        final CharSequence textBuf = getText();
        text = (textBuf != null ? textBuf.toString() : "");
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        if (TextUtils.isEmpty(text)) {
            textWidth = 0;
        } else {
            textWidth = paint.measureText(text);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        scrolling = false;
        removeCallbacks(scrollRunnable);
        invalidate();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        if (textWidth <= getWidth() ||
                hasSelection()
        ) {
            super.onDraw(canvas);
            return;
        }

        final Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        final int contentHeight =
                getHeight() - getPaddingTop() - getPaddingBottom();

        final int baseline =
                getPaddingTop() + ((contentHeight - (fontMetrics.bottom - fontMetrics.top)) / 2) - fontMetrics.top;
        canvas.drawText(text, -scrollOffset, baseline, paint);
        if(!scrolling) {
            return;
        }
        if(scrollOffset == 0) {
            scrolling = false;
            postDelayed(new MarqueeRunnable(this, 1), 1300);
            return;
        }
        if(++scrollOffset > textWidth - getWidth()) {
            scrolling = false;
            postDelayed(new MarqueeRunnable(this, 2), 1000);
        }
        postOnAnimation(scrollRunnable);
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        updateTextWidth();
        scrollOffset = 0;
        if(isAttachedToWindow()) {
            scrolling = true;
            invalidate();
        }
    }
}
