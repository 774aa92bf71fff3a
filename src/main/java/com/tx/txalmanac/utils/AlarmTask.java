/*
 * Runnable that AlarmParser posts after saving an alarm. If the alarm is open, it broadcasts it
 * through AlarmUtils.broadcastAlarm with an action string chosen by type (1, 2, 4, 5 or 7); a
 * closed alarm or any other type sends nothing.
 */
package com.tx.txalmanac.utils;

import com.tx.txalmanac.MyApplication;
import com.tx.txalmanac.bean.AlarmBean;

final class AlarmTask implements Runnable {
  final AlarmBean alarm;

  AlarmTask(AlarmBean alarm) {
    this.alarm = alarm;
  }

  @Override
  public void run() {

    if (alarm.getIsOpen() == 1) {
      if (alarm.getType() == 1) {
        AlarmUtils.broadcastAlarm(MyApplication.getAppContext(), alarm, "com.tx.txalmanac.richeng");
      } else if (alarm.getType() == 2) {
        AlarmUtils.broadcastAlarm(MyApplication.getAppContext(), alarm, "com.tx.txalmanac.jinianri");
      } else if (alarm.getType() == 5) {
        AlarmUtils.broadcastAlarm(MyApplication.getAppContext(), alarm, "com.tx.txalmanac.birthday");
      } else if (alarm.getType() == 4) {
        AlarmUtils.broadcastAlarm(MyApplication.getAppContext(), alarm, "com.tx.txalmanac_alarmclock");
      } else if (alarm.getType() == 7) {
        AlarmUtils.broadcastAlarm(MyApplication.getAppContext(), alarm, "com.tx.txalmanac.daiban");
      }
    }
  }
}
