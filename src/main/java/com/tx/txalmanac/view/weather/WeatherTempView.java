/*
 * Draws a seven-column temperature curve from either the day or the night values. setData copies
 * the list, finds the highest and lowest temperatures and picks the line colour, then invalidate
 * leads to onDraw, which hands off to the day or night drawer. Each drawer makes two passes over
 * items: the first joins consecutive points with short cubic Bézier segments, and the second draws
 * dots and degree labels on top of them. A point's x is the centre of its one-seventh screen
 * column, and its y drops degreeSpacing pixels for each degree below maxTemp. A tap is turned back
 * into a column index and passed to the registered ShareCallback.
 */
package com.tx.txalmanac.view.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dh.commonutilslib.DensityUtils;
import com.dh.commonutilslib.PaintUtils;
import com.dh.mysharelib.callback.ShareCallback;
import com.tx.txalmanac.bean.weather.Weather7DayBean;
import com.wnl.manac.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 未来7天温度曲线图
 * 
 */
public class WeatherTempView extends View {
	private Paint dotPaint;// 点画笔
	private Paint linePaint;// 线画笔
	private Paint textPaint;// 文本画笔

	private int maxTemp;// 最高温度
	private int minTemp;// 最低温度
	private int tempRange;// 温度范围
	/**
	 * lastX, lastY and lastTemp carry the previous point between iterations of a curve loop, so
	 * each segment starts where the last one ended. They are written at i == 0 before they are
	 * ever read.
	 */
	private int lastX;// 上一个点X坐标
	private int lastY;// 上一个点Y坐标
	private int lastTemp;

	private int screenWidth;// 屏幕宽度
	/**
	 * The curve's vertical extent is degreeSpacing times (maxTemp - minTemp), so a wide spread of
	 * temperatures makes a tall curve.
	 */
	private int degreeSpacing;// 每度温度对应的像素
	private int dotRadius;// 点的半径

	private float downX;// 按下时的X坐标
	private float downY;// 按下时的Y坐标

	private Path curvePath;// 贝塞尔曲线
	private boolean isDayMode; // 是否是白天
	private List<Weather7DayBean> items = new ArrayList<Weather7DayBean>();

	public WeatherTempView(Context context) {
		this(context, null);
	}

	public WeatherTempView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	
	/**
	 * 点击不同温度点触发事件
	 */
	private ShareCallback itemClickListener;

	/**
	 * Receives the index of the tapped column, computed in onTouchEvent.
	 */
	public void setOnItemClickListener(ShareCallback itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	// 初始化各个画笔
	private void initPaints(Context context) {
		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(getResources().getColor(R.color.c_white));
		dotPaint.setTextSize(DensityUtils.dp2px(context, 10.0F));

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(getResources().getColor(R.color.c_white));
		textPaint.setTextSize(DensityUtils.dp2px(context, 12.0F));

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2);

		// Columns are sized from the screen width, not from the view's measured width.
		screenWidth = DensityUtils.getScreenWidth(context);
		degreeSpacing = DensityUtils.dp2px(context, 10.0F);
		curvePath = new Path();
		dotRadius = DensityUtils.dp2px(context, 3.0F);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float upX = event.getX();
			float upY = event.getY();

			// Both axes must move at most 10 px between down and up. Any larger movement counts as
			// a drag and raises no event.
			if (Math.abs(upX - downX) <= 10 && Math.abs(upY - downY) <= 10) { // 移动距离很小时视为点击
				// Integer division gives the column: with screenWidth 1080 each column is 154 px,
				// so upX 400 gives pos 2.
				int pos = (int) (upX / (screenWidth / 7));
				if (itemClickListener != null)
					itemClickListener.onItemClick(pos);// 抛出事件
			}

			break;

		default:
			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 设置温度数据
	 * 
	 * @param tempData
	 *            温度数据，只能展示7个
	 */
	public void setData(List<Weather7DayBean> tempData, boolean isDayMode) {
		// An empty list keeps the previously shown data and mode unchanged.
		if (tempData.size() == 0) {
			return;
		}
		this.isDayMode = isDayMode;

		// items keeps the caller's order because it is copied before the sort below, which
		// reorders tempData itself.
		items.clear();
		items.addAll(tempData);

		if (isDayMode) {
			linePaint.setColor(Color.parseColor("#d4e771"));
			// 根据表排序
			Collections.sort(tempData, new Comparator<Weather7DayBean>() {

				@Override
				public int compare(Weather7DayBean sd1,
						Weather7DayBean sd2) {
					return sd1.getDayTemperature() - sd2.getDayTemperature();// 计算从小到大的顺序
				}
			});

			// After the ascending sort of exactly seven entries, the highest value is at index 6
			// and the lowest at index 0, so setData expects at least seven entries.
			maxTemp = tempData.get(6).getDayTemperature();// 获取最大值
			minTemp = tempData.get(0).getDayTemperature();// 获取最小值
		} else {
			linePaint.setColor(Color.parseColor("#ff8762"));
			// 根据表排序
			Collections.sort(tempData, new Comparator<Weather7DayBean>() {

				@Override
				public int compare(Weather7DayBean sd1,
						Weather7DayBean sd2) {
					return sd1.getNightTemperature() - sd2.getNightTemperature();// 计算从小到大的顺序
				}
			});

			maxTemp = tempData.get(6).getNightTemperature();// 获取最大值
			minTemp = tempData.get(0).getNightTemperature();// 获取最小值
		}

		tempRange = maxTemp - minTemp;// 最大值和最小值的差值
		invalidate();// 刷新界面
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isDayMode) {
			drawDayCurve(canvas);
		} else {
			drawNightCurve(canvas);
		}
	}

	private void drawNightCurve(Canvas canvas) {
		// The night curve starts 5dp from the top with labels below the points, while the day
		// curve starts 30dp down with labels above them, leaving room for the text.
		int baseHeight = DensityUtils.dp2px(getContext(), 5.0F);// 计算offset值
		// 先画曲线
		for (int i = 0; i < items.size(); i++) {
			int tempValue = items.get(i).getNightTemperature();// 取得每天的温度值
			int offset = maxTemp - tempValue;// 与最高温度的差值
			// Column centre: with screenWidth 1080, i = 2 gives 154 * 2 + 77 = 385.
			int curX = screenWidth / 7 * i + screenWidth / 7 / 2;// 当前点的x坐标
			// The warmest day sits at baseHeight. For example, maxTemp 30 and tempValue 27 give
			// offset 3, so curY = baseHeight + 3 * degreeSpacing.
			int curY = baseHeight + degreeSpacing * offset;// 如果偏移是0,就是基础高度

			if (i != 0) {

				curvePath.reset();// 这个一定要 清理掉上一次画的path
				curvePath.moveTo(lastX, lastY);// 从上一个点开始画
				// Both control points share the segment's midpoint x and sit 7 px either side of
				// its midpoint y, which gives a slight S bend. Equal temperatures use a 2 px bend,
				// and the order of the signs flips between rising and falling segments.
				if (tempValue > lastTemp) {
					curvePath.cubicTo((lastX + curX) / 2, (lastY + curY) / 2 + 7,
							(lastX + curX) / 2, (lastY + curY) / 2 - 7, curX, curY);// 升高
				} else if (tempValue == lastTemp) {
					curvePath.cubicTo((lastX + curX) / 2, (lastY + curY) / 2 - 2,
							(lastX + curX) / 2, (lastY + curY) / 2 + 2, curX, curY); // 平
				} else {
					curvePath.cubicTo((lastX + curX) / 2, (lastY + curY) / 2 - 7,
							(lastX + curX) / 2, (lastY + curY) / 2 + 7,
							curX, curY); // 下降
				}

				canvas.drawPath(curvePath, linePaint); // 画路径
			}
			lastX = curX; // 把现在的curX作为上一个点
			lastY = curY;
			lastTemp = tempValue;
		}
		for (int i = 0; i < items.size(); i++) {
			int tempValue = items.get(i).getNightTemperature();
			int offset = maxTemp - tempValue;
			int curX = screenWidth / 7 * i + screenWidth / 7 / 2; // 现在的点
			int curY = baseHeight + offset * degreeSpacing;
			canvas.drawCircle(curX, curY, dotRadius, dotPaint);
			// 画底部文字
			float textWidth = PaintUtils.getTextWidth(String.valueOf(tempValue),textPaint);
			float textHeght = PaintUtils.getTextHeight(String.valueOf(tempValue),textPaint);
			// The label is centred using the width of the number alone, without the degree sign,
			// and its baseline is placed one text height plus 10dp below the dot.
			canvas.drawText(tempValue + "°", curX - textWidth / 2, curY
					+ textHeght + DensityUtils.dp2px(getContext(), 10.0F), textPaint);
		}
	}

	private void drawDayCurve(Canvas canvas) {
		// A larger top margin than the night curve leaves space for the labels drawn above the
		// points.
		int baseHeight = DensityUtils.dp2px(getContext(), 30.0F);
		// 先画曲线
		for (int i = 0; i < items.size(); i++) {
			int tempValue = items.get(i).getDayTemperature();// 取得每天的温度值
			int offset = maxTemp - tempValue;// 与最高温度的差值
			int curX = screenWidth / 7 * i + screenWidth / 7 / 2;// 当前点的x坐标
			int curY = baseHeight + degreeSpacing * offset;
			if (i != 0) {

				curvePath.reset();// 这个一定要 清理掉上一次画的path，不然数据错误
				curvePath.moveTo(lastX, lastY);// 从上一个点开始画
				if (tempValue > lastTemp) {
					curvePath.cubicTo((lastX + curX) / 2, (lastY + curY) / 2 + 7,
							(lastX + curX) / 2, (lastY + curY) / 2 - 7, curX, curY);// 升高
				} else if (tempValue == lastTemp) {
					curvePath.cubicTo((lastX + curX) / 2, (lastY + curY) / 2 - 2,
							(lastX + curX) / 2, (lastY + curY) / 2 + 2, curX, curY); // 平
				} else {
					curvePath.cubicTo((lastX + curX) / 2, (lastY + curY) / 2 - 7,
							(lastX + curX) / 2, (lastY + curY) / 2 + 7,
							curX, curY); // 下降
				}

				canvas.drawPath(curvePath, linePaint); // 画路径
			}
			lastX = curX; // 把现在的curX作为上一个点
			lastY = curY;
			lastTemp = tempValue;
		}

		for (int i = 0; i < items.size(); i++) {
			int tempValue = items.get(i).getDayTemperature();
			int offset = maxTemp - tempValue;
			int curX = screenWidth / 7 * i + screenWidth / 7 / 2;
			int curY = baseHeight + offset * degreeSpacing;
			canvas.drawCircle(curX, curY, dotRadius, dotPaint);

			// 画顶部文字
			float textWidth = PaintUtils
					.getTextWidth(String.valueOf(tempValue),textPaint);
			// The label baseline sits 10dp above the dot's centre.
			canvas.drawText(tempValue + "°", curX - textWidth / 2,
					curY - DensityUtils.dp2px(getContext(), 10.0F), textPaint);
		}
	}
}
