/*
 * Lists the operations the calendar page's presenter offers: loading the selected user, loading
 * holiday markers for a month, loading reminders and saving a to-do state.
 */
package com.tx.txalmanac.presenter;

import com.tx.txalmanac.bean.User;
import com.tx.txalmanac.event.ReminderState;

/** 日历页：测算用户、节假日标记、提醒列表与待办状态。 */
public interface CalendarContract {
    void loadSelectedUser();

    void fetchUser(int type, int isNoEdit);

    void loadUserFromCache(String username, int uid);

    void updateUserFromServer(User user);

    /**
     * isCurrent and defaultYear are passed back unchanged in CalendarView2.onSchemesLoaded so the
     * page can match results to its request.
     */
    void loadSchemeData(int year, int month, int day, boolean isCurrent, int defaultYear);

    void loadRemindAlarms(boolean showLoading);

    void saveAlarm(ReminderState state);
}
