/*
 * Stand-in for the BatteryMeterView library, which the registry does not serve: a battery outline
 * filled to the charge level, in another colour while charging.
 */
package eo.view.batterymeter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BatteryMeterView extends View {

    private static final int COLOR = Color.rgb(67, 160, 71);
    private static final int CHARGING_COLOR = Color.rgb(251, 192, 45);

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int chargeLevel;
    private boolean charging;

    public BatteryMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.DKGRAY);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public int getChargeLevel() {
        return chargeLevel;
    }

    /** Level in percent, 0 to 100. */
    public void setChargeLevel(int chargeLevel) {
        this.chargeLevel = Math.max(0, Math.min(100, chargeLevel));
        invalidate();
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(Boolean charging) {
        this.charging = Boolean.TRUE.equals(charging);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float stroke = Math.max(2f, width / 12f);
        float terminal = height / 10f;
        float left = getPaddingLeft() + stroke / 2;
        float top = getPaddingTop() + terminal + stroke / 2;
        float right = getPaddingLeft() + width - stroke / 2;
        float bottom = getPaddingTop() + height - stroke / 2;

        outlinePaint.setStrokeWidth(stroke);
        canvas.drawRect(left + width / 3, getPaddingTop(), right - width / 3, top, outlinePaint);
        canvas.drawRect(left, top, right, bottom, outlinePaint);

        fillPaint.setColor(charging ? CHARGING_COLOR : COLOR);
        float inner = bottom - top - stroke;
        canvas.drawRect(left + stroke / 2, bottom - stroke / 2 - inner * chargeLevel / 100f,
                right - stroke / 2, bottom - stroke / 2, fillPaint);
    }
}
