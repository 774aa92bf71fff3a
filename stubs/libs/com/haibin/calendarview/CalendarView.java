/*
 * Draws a weekday header, then either 42 cells (six weeks from the week start on or before the
 * 1st) or the 7 cells of the paged week; the cells list is rebuilt whenever the page, mode or week
 * start changes. Taps reach select through cellAt, and flings through turnPage, which picks a day
 * on the new page. select moves the page fields and fires the month or week listener on a page
 * change, then the date listener with the drawn cell. Unlike the library, which builds
 * CalendarView as a FrameLayout around month and week ViewPagers, this stub is a single View that
 * draws every cell itself.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for com.haibin.calendarview.CalendarView (a fork of CalendarView 3.x): a month grid
 * (6 weeks) or a single week row under a weekday header. A tap selects a day, a horizontal swipe
 * changes the month or week. Each day shows its number and its lunar text (festival, solar term
 * or lunar day, from LunarCalendar); holiday marks (setSchemeDate) show their text, e.g. 休, and
 * reminder marks (a(List)) show a dot. Obfuscated members keep the names the app calls:
 * b = date-selected listener, j = week-change listener, a(y,m,d) = scrollToCalendar,
 * a(Calendar) = week position, d(int) = first day of a week position, b() = update,
 * b(int) = first day of the week (0 Sunday, 1 Monday), c(int) = show mode (0 week row, 1 month).
 */
public class CalendarView extends View {

    /** Told when a day is selected (isClick true for a tap). */
    public interface b {
        /**
         * @param otherMonthType -1 a day of the previous month, 1 of the next month, 0 this month
         * @param holidays       1 when the day carries a holiday (休) mark, else 0
         */
        void a(Calendar calendar, boolean isClick, int otherMonthType, int holidays);
    }

    public interface OnMonthChangeListener {
        void a(int year, int month);
    }

    private static final int MODE_WEEK = 0;
    private static final int MODE_MONTH = 1;
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private int showMode = MODE_MONTH;
    private int weekStart = 0;

    private Calendar selected;
    private int pageYear;
    private int pageMonth;
    private long pageWeekStart;

    private final List<Calendar> cells = new ArrayList<>();
    private final Map<Integer, Calendar> holidayMarks = new HashMap<>();
    private final Set<Integer> alarmMarks = new HashSet<>();

    private b dateSelectedListener;
    private OnMonthChangeListener monthChangeListener;
    private j weekChangeListener;

    private final Paint dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lunarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint weekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int accent = 0xFFE35C57;
    private final float headerHeight;
    private final float cellHeight;
    private final GestureDetector gestures;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = dp(28);
        cellHeight = dp(52);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setTextSize(sp(16));
        lunarPaint.setTextAlign(Paint.Align.CENTER);
        lunarPaint.setTextSize(sp(10));
        weekPaint.setTextAlign(Paint.Align.CENTER);
        weekPaint.setTextSize(sp(12));
        weekPaint.setColor(0xFF999999);
        markPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setTextSize(sp(9));
        selectPaint.setColor(accent);
        selected = CalendarUtil.today();
        pageYear = selected.getYear();
        pageMonth = selected.getMonth();
        pageWeekStart = weekStartOf(selected);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Calendar day = cellAt(e.getX(), e.getY());
                if (day != null) {
                    select(day, true);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (e1 == null || Math.abs(vx) < Math.abs(vy)) {
                    return false;
                }
                turnPage(vx < 0 ? 1 : -1);
                return true;
            }
        });
        setClickable(true);
        rebuildCells();
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    // ------------------------------------------------------------------ settings and listeners

    public void setOnDateSelectedListener(b listener) {
        this.dateSelectedListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    /** Sets the week-change listener. */
    public void a(j listener) {
        this.weekChangeListener = listener;
    }

    /** First day of the week: 0 Sunday, 1 Monday. */
    public void b(int weekStartDay) {
        this.weekStart = ((weekStartDay % 7) + 7) % 7;
        pageWeekStart = weekStartOf(selected);
        rebuildCells();
        requestLayout();
    }

    /** Show mode: 0 a single week row, 1 a month grid. */
    public void c(int mode) {
        this.showMode = mode == MODE_WEEK ? MODE_WEEK : MODE_MONTH;
        pageYear = selected.getYear();
        pageMonth = selected.getMonth();
        pageWeekStart = weekStartOf(selected);
        rebuildCells();
        requestLayout();
    }

    /** Holiday and festival marks (e.g. 休 with the festival name). */
    public void setSchemeDate(List<Calendar> schemes) {
        holidayMarks.clear();
        if (schemes != null) {
            for (Calendar mark : schemes) {
                if (mark == null) {
                    continue;
                }
                Calendar old = holidayMarks.get(mark.key());
                holidayMarks.put(mark.key(), old == null ? mark : merge(old, mark));
            }
        }
        invalidate();
    }

    /** One mark for a day that has several: the texts, festival and schemes of both. */
    private static Calendar merge(Calendar first, Calendar second) {
        Calendar m = new Calendar();
        m.setYear(first.getYear());
        m.setMonth(first.getMonth());
        m.setDay(first.getDay());
        m.setScheme(first.getScheme() != null && first.getScheme().length() > 0 ? first.getScheme() : second.getScheme());
        m.setGregorianFestival(first.getGregorianFestival() != null && first.getGregorianFestival().length() > 0
                ? first.getGregorianFestival() : second.getGregorianFestival());
        for (Calendar c : new Calendar[]{first, second}) {
            if (c.getSchemes() != null) {
                for (Calendar.Scheme scheme : c.getSchemes()) {
                    m.addScheme(scheme.getType(), scheme.getShcemeColor(), scheme.getScheme());
                }
            }
        }
        return m;
    }

    /** Reminder marks: the days that carry a reminder get a dot. */
    public void a(List<Calendar> marks) {
        alarmMarks.clear();
        if (marks != null) {
            for (Calendar mark : marks) {
                if (mark != null) {
                    alarmMarks.add(mark.key());
                }
            }
        }
        invalidate();
    }

    /** Redraws the grid, e.g. after the marks changed. */
    public void b() {
        rebuildCells();
        invalidate();
    }

    /** Selects the day and shows its month or week (scrollToCalendar). */
    public void a(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        select(c, false);
    }

    /** The position of the week that holds the day (weeks counted from 1970). */
    public int a(Calendar calendar) {
        long epoch = CalendarUtil.epochDay(calendar.getYear(), calendar.getMonth(), calendar.getDay());
        return (int) Math.floorDiv(epoch - weekBase(), 7L);
    }

    /** The first day of the week at the position given by a(Calendar). */
    public Calendar d(int position) {
        Calendar c = CalendarUtil.fromEpochDay(weekBase() + 7L * position);
        LunarCalendar.setupLunarCalendar(c);
        return c;
    }

    /** The selected day (getSelectedCalendar in the library). */
    public Calendar getSelectedCalendar() {
        return selected;
    }

    /**
     * What the cell of a day on the page shows, as text: the day number, its lunar text (or the
     * holiday's festival name), the holiday mark (休 or the mark's text) and "•" for a reminder dot,
     * separated by spaces; null when the day is not on the page.
     */
    public String describeDay(int year, int month, int day) {
        // describeDay has no counterpart in the library's CalendarView. It uses the same cells,
        // lunarTextOf and markTextOf as onDraw, so its text matches what a drawn cell shows.
        Calendar probe = new Calendar();
        probe.setYear(year);
        probe.setMonth(month);
        probe.setDay(day);
        Calendar cell = findCell(probe);
        if (cell == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(String.valueOf(cell.getDay()));
        Calendar mark = holidayMarks.get(cell.key());
        String lunarText = lunarTextOf(cell, mark);
        if (lunarText != null) {
            sb.append(' ').append(lunarText);
        }
        String markText = markTextOf(cell, mark);
        if (markText != null) {
            sb.append(' ').append(markText);
        }
        if (alarmMarks.contains(cell.key())) {
            sb.append(" •");
        }
        return sb.toString();
    }

    private String lunarTextOf(Calendar day, Calendar mark) {
        String lunarText = day.getLunar();
        if (mark != null && mark.getGregorianFestival() != null && mark.getGregorianFestival().length() > 0) {
            lunarText = mark.getGregorianFestival();
        } else {
            // The holidays loaded for the year (c.g_3) name their day, e.g. 国庆节
            List<Calendar> holidays = c.g_3.get(day.getYear());
            if (holidays != null) {
                for (Calendar h : holidays) {
                    if (h != null && h.isSameDay(day) && h.getGregorianFestival() != null
                            && h.getGregorianFestival().length() > 0) {
                        lunarText = h.getGregorianFestival();
                        break;
                    }
                }
            }
        }
        if (lunarText != null && lunarText.length() > 4) {
            lunarText = lunarText.substring(0, 4);
        }
        return lunarText;
    }

    private String markTextOf(Calendar day, Calendar mark) {
        if (mark != null && isHoliday(day)) {
            return "休";
        }
        if (mark != null && mark.getScheme() != null && mark.getScheme().length() > 0) {
            return mark.getScheme();
        }
        return null;
    }

    // ------------------------------------------------------------------ paging and selection

    /** Epoch day of a week-start day on or before 1970-01-01 (a Thursday). */
    private long weekBase() {
        return -((4 - weekStart + 7) % 7);
    }

    private long weekStartOf(Calendar c) {
        long epoch = CalendarUtil.epochDay(c.getYear(), c.getMonth(), c.getDay());
        return weekBase() + 7L * Math.floorDiv(epoch - weekBase(), 7L);
    }

    private void select(Calendar day, boolean isClick) {
        Calendar target = copyOf(day);
        int otherMonthType = 0;
        if (showMode == MODE_MONTH) {
            int diff = (target.getYear() - pageYear) * 12 + target.getMonth() - pageMonth;
            otherMonthType = diff < 0 ? -1 : (diff > 0 ? 1 : 0);
        }
        selected = target;
        if (showMode == MODE_MONTH) {
            if (target.getYear() != pageYear || target.getMonth() != pageMonth) {
                pageYear = target.getYear();
                pageMonth = target.getMonth();
                pageWeekStart = weekStartOf(target);
                rebuildCells();
                if (monthChangeListener != null) {
                    monthChangeListener.a(pageYear, pageMonth);
                }
            }
        } else {
            long start = weekStartOf(target);
            if (start != pageWeekStart) {
                pageWeekStart = start;
                pageYear = target.getYear();
                pageMonth = target.getMonth();
                rebuildCells();
                fireWeekChange();
            }
        }
        invalidate();
        if (dateSelectedListener != null) {
            Calendar shown = findCell(selected);
            dateSelectedListener.a(shown != null ? shown : selected, isClick, otherMonthType, isHoliday(selected) ? 1 : 0);
        }
    }

    private void turnPage(int step) {
        if (showMode == MODE_MONTH) {
            int m = pageMonth + step;
            int y = pageYear;
            if (m < 1) {
                m = 12;
                y--;
            } else if (m > 12) {
                m = 1;
                y++;
            }
            Calendar today = CalendarUtil.today();
            Calendar target = new Calendar();
            target.setYear(y);
            target.setMonth(m);
            target.setDay(today.getYear() == y && today.getMonth() == m ? today.getDay() : 1);
            select(target, false);
        } else {
            long offset = CalendarUtil.epochDay(selected.getYear(), selected.getMonth(), selected.getDay()) - pageWeekStart;
            select(CalendarUtil.fromEpochDay(pageWeekStart + 7L * step + offset), false);
        }
    }

    private void fireWeekChange() {
        if (weekChangeListener != null) {
            Calendar start = CalendarUtil.fromEpochDay(pageWeekStart);
            weekChangeListener.a(start.getYear(), start.getMonth(), start.getDay(), selected);
        }
    }

    private boolean isHoliday(Calendar day) {
        Calendar mark = holidayMarks.get(day.key());
        if (mark == null) {
            return false;
        }
        if ("休".equals(mark.getScheme())) {
            return true;
        }
        if (mark.getSchemes() != null) {
            for (Calendar.Scheme s : mark.getSchemes()) {
                if ("休".equals(s.getScheme())) {
                    return true;
                }
            }
        }
        return false;
    }

    private Calendar copyOf(Calendar day) {
        Calendar c = new Calendar();
        c.setYear(day.getYear());
        c.setMonth(day.getMonth());
        c.setDay(day.getDay());
        Calendar today = CalendarUtil.today();
        c.setCurrentDay(today.isSameDay(c));
        LunarCalendar.setupLunarCalendar(c);
        return c;
    }

    private Calendar findCell(Calendar day) {
        for (Calendar cell : cells) {
            if (cell.isSameDay(day)) {
                return cell;
            }
        }
        return null;
    }

    private void rebuildCells() {
        cells.clear();
        long first;
        int count;
        if (showMode == MODE_MONTH) {
            Calendar firstOfMonth = new Calendar();
            firstOfMonth.setYear(pageYear);
            firstOfMonth.setMonth(pageMonth);
            firstOfMonth.setDay(1);
            first = weekStartOf(firstOfMonth);
            count = 42;
        } else {
            first = pageWeekStart;
            count = 7;
        }
        Calendar today = CalendarUtil.today();
        for (int i = 0; i < count; i++) {
            Calendar c = CalendarUtil.fromEpochDay(first + i);
            c.setCurrentMonth(showMode == MODE_WEEK || (c.getYear() == pageYear && c.getMonth() == pageMonth));
            c.setCurrentDay(today.isSameDay(c));
            LunarCalendar.setupLunarCalendar(c);
            cells.add(c);
        }
    }

    // ------------------------------------------------------------------ layout and drawing

    private int rows() {
        return showMode == MODE_MONTH ? 6 : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) dp(360);
        }
        int height = (int) (headerHeight + rows() * cellHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private Calendar cellAt(float x, float y) {
        float top = getPaddingTop() + headerHeight;
        if (y < top) {
            return null;
        }
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        if (cellWidth <= 0) {
            return null;
        }
        int col = (int) ((x - getPaddingLeft()) / cellWidth);
        int row = (int) ((y - top) / cellHeight);
        int index = row * 7 + col;
        if (col < 0 || col > 6 || row < 0 || index >= cells.size()) {
            return null;
        }
        return cells.get(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        float top = getPaddingTop();
        for (int i = 0; i < 7; i++) {
            String name = WEEK_NAMES[(weekStart + i) % 7];
            canvas.drawText(name, left + cellWidth * (i + 0.5f), top + headerHeight * 0.65f, weekPaint);
        }
        top += headerHeight;
        float radius = Math.min(cellWidth, cellHeight) * 0.45f;
        for (int i = 0; i < cells.size(); i++) {
            Calendar day = cells.get(i);
            float cx = left + cellWidth * (i % 7 + 0.5f);
            float cy = top + cellHeight * (i / 7 + 0.5f);
            boolean isSelected = day.isSameDay(selected);
            if (isSelected) {
                canvas.drawCircle(cx, cy, radius, selectPaint);
            }
            int dayColor;
            int lunarColor;
            if (isSelected) {
                dayColor = Color.WHITE;
                lunarColor = Color.WHITE;
            } else if (!day.isCurrentMonth()) {
                dayColor = 0xFFCCCCCC;
                lunarColor = 0xFFDDDDDD;
            } else if (day.isCurrentDay()) {
                dayColor = accent;
                lunarColor = accent;
            } else {
                dayColor = 0xFF333333;
                lunarColor = 0xFF999999;
            }
            dayPaint.setColor(dayColor);
            canvas.drawText(String.valueOf(day.getDay()), cx, cy - dp(2), dayPaint);
            Calendar mark = holidayMarks.get(day.key());
            String lunarText = lunarTextOf(day, mark);
            if (lunarText != null) {
                lunarPaint.setColor(lunarColor);
                canvas.drawText(lunarText, cx, cy + sp(12), lunarPaint);
            }
            String markText = markTextOf(day, mark);
            if (markText != null) {
                markPaint.setColor(isSelected ? Color.WHITE : ("休".equals(markText) ? 0xFF4CAF50 : accent));
                canvas.drawText(markText, cx + radius * 0.8f, cy - radius * 0.55f, markPaint);
            }
            if (alarmMarks.contains(day.key())) {
                markPaint.setColor(isSelected ? Color.WHITE : accent);
                canvas.drawCircle(cx, cy + radius * 0.85f, dp(2), markPaint);
            }
        }
    }
}
