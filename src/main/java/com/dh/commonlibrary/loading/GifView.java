/*
 * Plays an animated GIF from a raw resource with android.graphics.Movie, drawn as a custom View.
 * The resource id and the paused flag come from styled attributes at construction. onMeasure
 * scales the movie to fill the width it is offered, onLayout centres it, and onDraw draws the
 * frame for the current time. While the view is visible and not paused, each draw schedules the
 * next one, so the animation loops. The visibility callbacks stop this loop when the view is
 * hidden and start it again when shown.
 */
package com.dh.commonlibrary.loading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.dh.commonlibrary.GifStyleable;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View {


    private int resId;
    private Movie movie;
    private int viewWidth;
    private int viewHeight;
    /**
     * The uptime in milliseconds at which playback started. 0 means it has not started yet.
     */
    private long movieStartTime;
    /**
     * The offset in milliseconds into the movie for the frame to draw. It is kept while paused, so
     * the last frame stays on screen.
     */
    private int frameTime = 0;
    private float scale;
    private float offsetX;
    private float offsetY;
    /**
     * This is only set from attributes in init. onDraw reads it on every frame.
     */
    private volatile boolean paused = false;
    private boolean visible = true;
    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs){
        this(context, attrs, GifStyleable.gifViewStyle);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //关闭硬件加速
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray attributes = context.obtainStyledAttributes(attrs, GifStyleable.gifViewAttrs, defStyleAttr, 0);
        // 将配置文件中的id解析到构造函数传来的Id
        resId = attributes.getResourceId(GifStyleable.gifRes, -1);
        paused = attributes.getBoolean(GifStyleable.gifPaused, false);
        attributes.recycle();

        if (resId != -1) {
            InputStream is = getResources().openRawResource(resId);
            // The finally block closes the stream even if decoding throws. A failure during close
            // is ignored.
            try {
                movie = Movie.decodeStream(is);
            } finally {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    /**
     * 第二步：测量View的尺寸
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
            // This gives scale = offered width / movie width, and the height keeps the aspect
            // ratio. For example, a 200x100 movie offered 600 px gets scale 3 and a 600x300 view.
            // The spec mode is ignored, so only its size counts.
            scale = 1f / ((float) movieWidth / maximumWidth);
            viewWidth = maximumWidth;
            viewHeight = (int) (movieHeight * scale);
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }


    /**
     * 第三步：设置layout位置
     *
     * @param changed
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // These centre the scaled image when the final size differs from the measured one. For
        // example, a width of 700 with a viewWidth of 600 gives offsetX 50.
        offsetX = (getWidth() - viewWidth) / 2f;
        offsetY = (getHeight() - viewHeight) / 2f;
        visible = getVisibility() == View.VISIBLE;
    }


    /**
     * 第四步：开始绘制
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            // When paused, the view redraws the frozen frame and schedules nothing more, so the
            // loop ends until something invalidates the view.
            if (!paused) {
                updateFrameTime();
                drawFrame(canvas); // 每次绘制一帧
                postInvalidateIfVisible();
            } else {
                drawFrame(canvas);
            }
        }
    }

    @SuppressLint("NewApi")
    private void postInvalidateIfVisible() {
        // 可以看见时重绘GifView
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // On API 16 and later, the redraw is aligned with the next display frame.
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    /**
     * 更新当前帧时间
     */
    private void updateFrameTime() {
        long now = SystemClock.uptimeMillis();
        // The first animated draw starts the clock.
        if (movieStartTime == 0) {
            movieStartTime = now;
        }

        // gif时长
        int duration = movie.duration();
        // A movie that reports 0 duration is treated as one second long, so the modulo below never
        // divides by zero.
        if (duration == 0) {
            duration = 1000;
        }

        // 求得当前的循环时间
        frameTime = (int) ((now - movieStartTime) % duration);
    }


    private void drawFrame(Canvas canvas) {
        movie.setTime(frameTime);
        // Saving and restoring around the scale keeps the scaling from reaching anything drawn
        // later on this canvas.
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        canvas.scale(scale, scale);
        // The canvas is already scaled, so the pixel offsets are divided by scale to stay in movie
        // units. For example, an offset of 50 at scale 3 becomes 16.67, which lands back at 50 px.
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }


    /**
     * 屏幕状态改变，更新可见状态
     *
     * @param screenState
     */
    @Override
    @SuppressLint("NewApi")
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Turning the screen off stops further redraws. Turning it on starts the frame loop again.
        visible = screenState == SCREEN_STATE_ON;
        postInvalidateIfVisible();
    }

    /**
     * View显示/隐藏状态发生变化的处理方法：
     *
     * @param changedView
     * @param visibility
     */
    @Override
    @SuppressLint("NewApi")
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any visibility other than VISIBLE, including INVISIBLE, stops the loop.
        visible = visibility == VISIBLE;
        postInvalidateIfVisible();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        postInvalidateIfVisible();
    }
}
