package com.tx.txalmanac.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One holder for all four row types of RemindAdapter2. Each type fills only its own fields, and
 * the rest stay null.
 */
class RemindViewHolder {
    /** 提醒或者清单图标 */
    ImageView icon;
    /** 提醒或者清单标题 */
    TextView title;
    /** 加了删除线的标题 */
    TextView titleLine;
    /** 时间 */
    TextView hour;
    /** 图标 */
    View iconLayout;
    /** 待办未处理个数 */
    TextView unhandleCountText;
    /** 去处理按钮 */
    TextView toHandleButton;
    /** 日期文本 */
    TextView dateText;
    /** 选择时间 */
    ImageView chooseTimeIcon;
    /** 提示语 */
    TextView hintText;
    /** 添加布局 */
    View addLayout;
    /** 图标顶部线 */
    View topLine;
    /** 图标底部线 */
    View bottomLine;
}
