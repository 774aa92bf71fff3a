package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for chaychan's com.chaychan.library.BottomBarItem: one tab of the bottom bar, an icon
 * over a title, showing the normal or the selected icon and colour. Layout attributes (read by
 * name): iconNormal, iconSelected, itemText, textColorNormal, textColorSelected, itemTextSize,
 * itemMarginTop (space between icon and title).
 * Obfuscated names as the app calls them: a() getImageView, b() getTextView,
 * a(int) setIconNormalResourceId, b(int) setIconSelectedResourceId.
 */
public class BottomBarItem extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;
    private int iconNormal;
    private int iconSelected;
    private int textColorNormal = 0xFF999999;
    private int textColorSelected = 0xFFE35C57;
    private boolean selectedStatus;

    public BottomBarItem(Context context) {
        this(context, null);
    }

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        String text = null;
        int marginTop = 0;
        if (attrs != null) {
            // Attributes are matched by local name alone, whatever their namespace, where the
            // library reads them through its declared styleable.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("iconNormal".equals(name)) {
                    iconNormal = attrs.getAttributeResourceValue(i, 0);
                } else if ("iconSelected".equals(name)) {
                    iconSelected = attrs.getAttributeResourceValue(i, 0);
                } else if ("itemText".equals(name)) {
                    int res = attrs.getAttributeResourceValue(i, 0);
                    text = res != 0 ? context.getString(res) : attrs.getAttributeValue(i);
                } else if ("textColorNormal".equals(name)) {
                    textColorNormal = color(context, attrs, i, textColorNormal);
                } else if ("textColorSelected".equals(name)) {
                    textColorSelected = color(context, attrs, i, textColorSelected);
                } else if ("itemMarginTop".equals(name)) {
                    marginTop = (int) dimension(attrs, i, 0);
                } else if ("itemTextSize".equals(name)) {
                    textSize = dimension(attrs, i, textSize);
                }
            }
        }
        imageView = new ImageView(context);
        // The icon is always a 24dp square here; the library's iconWidth and iconHeight attributes
        // are not read.
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        addView(imageView, new LayoutParams(iconSize, iconSize));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setGravity(Gravity.CENTER);
        if (text != null) {
            textView.setText(text);
        }
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = marginTop;
        addView(textView, textParams);
        refresh();
    }

    /** A dimension attribute, given as a resource or as a literal (e.g. 12.0sp, 4.0dip). */
    private float dimension(AttributeSet attrs, int index, float fallback) {
        int res = attrs.getAttributeResourceValue(index, 0);
        if (res != 0) {
            return getResources().getDimension(res);
        }
        String v = attrs.getAttributeValue(index);
        if (v == null) {
            return fallback;
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("([0-9.]+)\\s*(dip|dp|sp|px)?").matcher(v.trim());
        if (!m.matches()) {
            return fallback;
        }
        float number = Float.parseFloat(m.group(1));
        String unit = m.group(2);
        int type = "sp".equals(unit) ? TypedValue.COMPLEX_UNIT_SP
                : ("px".equals(unit) ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_DIP);
        return TypedValue.applyDimension(type, number, getResources().getDisplayMetrics());
    }

    private static int color(Context context, AttributeSet attrs, int index, int fallback) {
        int res = attrs.getAttributeResourceValue(index, 0);
        if (res != 0) {
            return context.getResources().getColor(res);
        }
        return attrs.getAttributeIntValue(index, fallback);
    }

    private void refresh() {
        int icon = selectedStatus ? iconSelected : iconNormal;
        if (icon != 0) {
            imageView.setImageResource(icon);
        }
        textView.setTextColor(selectedStatus ? textColorSelected : textColorNormal);
    }

    /** Shows the selected or the normal look. */
    public void setStatus(boolean selected) {
        selectedStatus = selected;
        refresh();
    }

    /** The icon view. */
    public ImageView a() {
        return imageView;
    }

    /** The title view. */
    public TextView b() {
        return textView;
    }

    /** Sets the normal icon. */
    public void a(int resId) {
        iconNormal = resId;
        refresh();
    }

    /** Sets the selected icon. */
    public void b(int resId) {
        iconSelected = resId;
        refresh();
    }
}
