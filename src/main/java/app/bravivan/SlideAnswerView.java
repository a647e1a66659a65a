/*
 * Draws a swipe slider on a canvas and turns a completed drag into an answer or reject call on the
 * CallActionListener. A touch inside the centre ring starts a drag. Each move sets offset, clamped
 * so the ring stops exactly on either end icon, and the release checks whether offset sits on a
 * clamp value. While no drag is in progress, animationTick redraws every 200 ms and onDraw
 * enlarges one of five dots on each side. The geometry depends on the laid-out size and is fixed
 * at the first onDraw.
 */
package app.bravivan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import app.call.view.CallActionListener;
import app.dialer.util.DialerUtils;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/**
 * Canvas-drawn swipe slider: dragging the centre ring fully onto the left icon
 * calls {@code onAnswer}, fully onto the right icon calls {@code onReject}.
 * While idle, animated dots run outwards on both sides.
 */
public class SlideAnswerView extends View {
    private Paint ringPaint;
    /**
     * Diameter of the ring and size of each end icon: 18% of the screen width, or 194 px on a
     * 1080-pixel screen.
     */
    private int buttonSize;
    /**
     * Which of the five dots on each side is drawn larger; it cycles from 0 to 4.
     */
    private int dotIndex;
    private int dotSpacing;
    private boolean dragging;
    /**
     * Horizontal shift of the ring from the view centre, in pixels; 0 means centred.
     */
    private int offset;
    private Bitmap addCallBitmap;
    private Bitmap endCallBitmap;
    private Rect addCallRect;
    private Rect endCallRect;
    private CallActionListener listener;
    private Paint dotPaint;
    private Handler handler;
    /**
     * Reschedules itself every 200 ms, then advances dotIndex through 0 to 4. It is removed while
     * dragging and when the view is detached, and posted again when a drag is released away from
     * both ends.
     */
    private Runnable animationTick = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 200L);
            SlideAnswerView.this.dotIndex = SlideAnswerView.this.dotIndex + 1;
            if (SlideAnswerView.this.dotIndex == 5) {
                SlideAnswerView.this.dotIndex = 0;
            }

            SlideAnswerView.this.invalidate();
        }
    };

    public SlideAnswerView(Context context) {
        super(context);
        this.init();
    }

    private void init() {
        this.offset = 0;
        // A Handler made this way uses the constructing thread's looper, so the ticks run on the
        // thread that created the view.
        this.handler = new Handler();
        this.dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dotPaint.setColor(Color.WHITE);
        this.dotPaint.setStyle(Paint.Style.FILL);
        this.dotPaint.setStrokeCap(Paint.Cap.ROUND);
        this.dotPaint.setStrokeJoin(Paint.Join.ROUND);
        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(3.0F);
        this.ringPaint.setColor(Color.WHITE);

        this.buttonSize = this.getResources().getDisplayMetrics().widthPixels * 18 / 100;

        this.addCallBitmap = BitmapFactory.decodeResource(
                this.getResources(), R.drawable.add_call_mate);
        this.endCallBitmap = BitmapFactory.decodeResource(
                this.getResources(), R.drawable.endcall_mate);

        // Starts the dot animation as soon as the view exists.
        this.handler.post(this.animationTick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The rects are built once, on the first draw, because getWidth and getHeight are zero
        // before layout; a later size change keeps the old rects.
        if (this.addCallRect == null) {
            this.addCallRect = new Rect(0, (this.getHeight() - this.buttonSize) / 2,
                    this.buttonSize, (this.getHeight() + this.buttonSize) / 2);
            this.endCallRect = new Rect(this.getWidth() - this.buttonSize,
                    (this.getHeight() - this.buttonSize) / 2,
                    this.getWidth(), (this.getHeight() + this.buttonSize) / 2);
            // Spreads the dots over the span between the ring and an end icon: with width 900 and
            // buttonSize 194, (450 - 97 - 194) / 6 = 26 px.
            this.dotSpacing = (this.getWidth() / 2 - this.buttonSize / 2 - this.buttonSize) / 6;
        }

        if (!this.dragging) {
            for (int i = 0; i < 5; i++) {
                if (this.dotIndex == i) {
                    this.dotPaint.setStrokeWidth(DialerUtils.dpToPixels(6, this.getContext()));
                } else {
                    this.dotPaint.setStrokeWidth(DialerUtils.dpToPixels(3, this.getContext()));
                }
                // Dots start three-quarters of a button from the centre (145 px for 194) and step
                // outwards by dotSpacing on each side.
                canvas.drawPoint(this.getWidth() / 2 + this.buttonSize * 3 / 4 + this.dotSpacing * i,
                        this.getHeight() / 2, this.dotPaint);
                canvas.drawPoint(this.getWidth() / 2 - this.buttonSize * 3 / 4 - this.dotSpacing * i,
                        this.getHeight() / 2, this.dotPaint);
            }
        }

        canvas.drawCircle(this.getWidth() / 2 + this.offset, this.getHeight() / 2, this.buttonSize / 2, this.ringPaint);
        canvas.drawBitmap(this.addCallBitmap, null, this.addCallRect, null);
        canvas.drawBitmap(this.endCallBitmap, null, this.endCallRect, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only x is tested: the touch must fall inside the ring's horizontal span, e.g.
                // between 353 and 547 for width 900 and buttonSize 194.
                if (event.getX() > (this.getWidth() - this.buttonSize) / 2
                        && event.getX() < (this.getWidth() + this.buttonSize) / 2) {
                    this.dragging = true;
                } else {
                    this.dragging = false;
                }

                if (this.dragging) {
                    this.dotIndex = 0;
                    this.handler.removeCallbacks(this.animationTick);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clamping in ACTION_MOVE makes offset hit these exact values, so equality means
                // the ring reached an end, e.g. -353 or 353 for width 900.
                if (this.offset == -(this.getWidth() - this.buttonSize) / 2) {
                    this.listener.onAnswer();
                } else if (this.offset == (this.getWidth() - this.buttonSize) / 2) {
                    this.listener.onReject();
                } else {
                    this.offset = 0;
                    this.dragging = false;
                    // Removing the tick before posting it keeps only one tick queued, so the dots
                    // do not speed up.
                    this.handler.removeCallbacks(this.animationTick);
                    this.handler.post(this.animationTick);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.dragging) {
                    // The ring follows the finger, measured from the view centre.
                    this.offset = (int) (event.getX() - this.getWidth() / 2);
                    if (this.offset < -(this.getWidth() - this.buttonSize) / 2) {
                        this.offset = -(this.getWidth() - this.buttonSize) / 2;
                    } else if (this.offset > (this.getWidth() - this.buttonSize) / 2) {
                        this.offset = (this.getWidth() - this.buttonSize) / 2;
                    }
                }
        }

        this.invalidate();
        // Returning true consumes ACTION_DOWN, which is what makes the later MOVE and UP events
        // arrive here.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repeating tick so it does not keep running after the view leaves the window.
        this.handler.removeCallbacks(this.animationTick);
    }

    public void setItfAddCall(CallActionListener listener) {
        // The listener is called on release without a null check, so it must be set before the
        // user can drag to an end.
        this.listener = listener;
    }
}
