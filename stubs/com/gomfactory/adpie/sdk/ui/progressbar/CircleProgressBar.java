// Stand-in for the AdPie SDK's circular progress bar, which is not served here: a circle with an
// arc for progress/max and, in timer mode, the remaining count in its middle.
package com.gomfactory.adpie.sdk.ui.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class CircleProgressBar extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean timerMode;
    private int max = 100;
    private int progress;

    public CircleProgressBar(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTimerMode(boolean timerMode) {
        this.timerMode = timerMode;
        invalidate();
    }

    public void setColor(int backgroundColor, int progressColor, int textColor) {
        backgroundPaint.setColor(backgroundColor);
        progressPaint.setColor(progressColor);
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawOval(bounds, backgroundPaint);
        if (max > 0) {
            canvas.drawArc(bounds, -90, 360f * progress / max, true, progressPaint);
        }
        if (timerMode) {
            textPaint.setTextSize(getHeight() / 2f);
            canvas.drawText(String.valueOf(progress), getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
        }
    }
}
