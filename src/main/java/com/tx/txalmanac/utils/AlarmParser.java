/*
 * Turns one server JSON reminder into an AlarmBean, saves it, and schedules its broadcast. It
 * reads the ids, the type, the title and the optional content: a message plus a list of
 * attachments. It converts the comma-separated alarmrule seconds and the repeat code into Chinese
 * display text, picks a ring name for type 4, and turns second timestamps into milliseconds. It
 * then either closes a one-shot type 4 entry whose time has passed, or recomputes the remind time
 * through AlarmUtils.updateRemindTime. After that it stores the bean and its files through
 * AlmanacDataStore and posts an AlarmTask to the given handler.
 */
package com.tx.txalmanac.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.LogUtils;
import com.tx.txalmanac.MyApplication;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.bean.RemindConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmParser {
  /**
   * Missing required keys (id, stype, uid, title, bgfilepath, alarmrule, repeat, remark, ringpath,
   * uselunar, delay_time, status, and custom_repeat_days when repeat is 3) throw JSONException
   * before anything is saved or posted.
   */
  public static AlarmBean parseAlarm(JSONObject jObj, Handler handler) throws JSONException {
    AlarmBean bean = new AlarmBean();
    bean.setServerAlarmId(jObj.getInt("id"));
    //1 日程  2纪念日
    int stype = jObj.getInt("stype");
    bean.setType(stype);
    bean.setUid(jObj.getInt("uid"));

    if (jObj.has("daiban_show")) {
      int daiban_show = jObj.getInt("daiban_show");
      // daiban_show is kept only when stype is 7; for every other type the key is read but
      // dropped.
      if (stype == 7) {
        bean.setDaiban_show(daiban_show);
      }
    }
    bean.setTitle(jObj.getString("title"));//提醒标题

    if (jObj.has("content")) {
      Object obj = jObj.get("content");
      //日程 纪念日 content中 msg option
      if (obj instanceof JSONObject) {
        // Only an object-valued content is parsed, and it must hold a nested "stype" object or
        // getJSONObject throws; content of any other JSON type is skipped.
        JSONObject stypeObject = ((JSONObject) obj).getJSONObject("stype");
        //content中 stype中取msg
        if (stypeObject.has("msg")) {
          String content = stypeObject.getString("msg");
          bean.setContent(content);
        }

        if (stypeObject.has("option")) {
          //content中 stype中取option, 用来获取文件列表
          obj = stypeObject.get("option");
          if (obj instanceof JSONArray) {
            JSONArray laryObject = (JSONArray) obj;
            List<FileAddBean> list = new ArrayList<FileAddBean>();
            for (int j = 0; j < laryObject.length(); j++) {
              // Each attachment is parsed in its own try, so one malformed entry (non-numeric
              // type, missing path) is dropped and the others are still kept.
              try {
                FileAddBean fileAddBean = new FileAddBean();
                JSONObject jOb = laryObject.getJSONObject(j);
                fileAddBean.setType(Integer.valueOf(jOb.getString("type")));
                fileAddBean.setPath(jOb.getString("path"));
                if (jOb.has("second")) {
                  // The duration arrives as a seconds string and is stored in milliseconds, e.g.
                  // "12" becomes 12000.
                  fileAddBean.setDuration(Integer.valueOf(jOb.getString("second")) * 1000L);
                }
                list.add(fileAddBean);
              } catch (Exception e) {
                continue;
              }
            }
            bean.setList(list);
          }
        }
      }
    }
    bean.setBgFilePath(jObj.getString("bgfilepath"));

    //提醒设置
    //alarmrule 规则，逗号分隔 0正点提醒，300提前5分钟，1800提前30分钟，86400提前一天，259200:提前3天
    //规则按钮显示，如 “正点提醒，提前十分钟”，逗号分隔

    String ttt = jObj.getString("alarmrule");
    if (!TextUtils.isEmpty(ttt)) {
      // Tokens must match exactly, and unlisted values such as "600" are dropped; e.g. "0,300"
      // becomes "正点提醒,提前5分钟", and 86400 and 259200 are the one-day and three-day cases.
      String[] ttts = ttt.split(",");
      StringBuilder sbb = new StringBuilder();
      for (String xxx : ttts) {
        if ("0".equals(xxx)) {
          sbb.append("正点提醒");
          sbb.append(",");
        } else if (String.valueOf(300).equals(xxx)) {
          sbb.append("提前5分钟");
          sbb.append(",");
        } else if (String.valueOf(900).equals(xxx)) {
          sbb.append("提前15分钟");
          sbb.append(",");
        } else if (String.valueOf(1800).equals(xxx)) {
          sbb.append("提前30分钟");
          sbb.append(",");
        } else if (String.valueOf(1 * 24 * 3600).equals(xxx)) {
          sbb.append("提前一天");
          sbb.append(",");
        } else if (String.valueOf(3 * 24 * 3600).equals(xxx)) {
          sbb.append("提前三天");
          sbb.append(",");
        }
      }
      String xc = sbb.toString();
      // Strips the trailing comma; if no token matched, the stored rule is an empty string.
      if (xc.endsWith(",")) {
        xc = xc.substring(0, xc.length() - 1);
      }
      bean.setAlarmRule(xc);
    } else {
      bean.setAlarmRule("");
    }

    //重复
    //0 不重复，1按年重复, 2按月重复, 3按周重复：0,1,2,3,4,5,6 ，用逗号分隔
    int repeat = jObj.getInt("repeat");
    // The raw number is stored first, so it stays as is when repeat is outside 0 to 3, or when
    // repeat is 3 with empty custom_repeat_days.
    bean.setRepeat(String.valueOf(repeat));

    if (repeat == 0) {
      bean.setRepeat("不重复");
    } else if (repeat == 1) {
      bean.setRepeat("按年重复");
    } else if (repeat == 2) {
      bean.setRepeat("按月重复");
    } else if (repeat == 3) {
      // Digits 0 to 6 map Sunday to Saturday; type 4 gets the short form and other types get the
      // "每" prefix, e.g. "1,3" gives "周一,周三" for type 4 and "每周一,每周三" otherwise.
      String ssss = jObj.getString("custom_repeat_days");
      if (!TextUtils.isEmpty(ssss)) {
        String[] retArray = ssss.split(",");
        StringBuilder sb = new StringBuilder();
        for (String xx : retArray) {
          if ("0".equals(xx)) {
            if (stype == 4) {
              sb.append("周日");
              sb.append(",");
            } else {
              sb.append("每周日");
              sb.append(",");
            }
          } else if ("1".equals(xx)) {
            if (stype == 4) {
              sb.append("周一");
              sb.append(",");
            } else {
              sb.append("每周一");
              sb.append(",");
            }
          } else if ("2".equals(xx)) {
            if (stype == 4) {
              sb.append("周二");
              sb.append(",");
            } else {
              sb.append("每周二");
              sb.append(",");
            }
          } else if ("3".equals(xx)) {
            if (stype == 4) {
              sb.append("周三");
              sb.append(",");
            } else {
              sb.append("每周三");
              sb.append(",");
            }
          } else if ("4".equals(xx)) {
            if (stype == 4) {
              sb.append("周四");
              sb.append(",");
            } else {
              sb.append("每周四");
              sb.append(",");
            }
          } else if ("5".equals(xx)) {
            if (stype == 4) {
              sb.append("周五");
              sb.append(",");
            } else {
              sb.append("每周五");
              sb.append(",");
            }
          } else if ("6".equals(xx)) {
            if (stype == 4) {
              sb.append("周六");
              sb.append(",");
            } else {
              sb.append("每周六");
              sb.append(",");
            }
          }
        }
        String tt = sb.toString();
        if (tt.endsWith(",")) {
          tt = tt.substring(0, tt.length() - 1);
        }
        bean.setRepeat(tt);
      }
    }

    //带有　闹钟形式的　重复天　　和其它的不一致

    //备注
    bean.setRemark(jObj.getString("remark"));

    String ringpath = jObj.getString("ringpath");
    bean.setRingPath(ringpath);

    // Only type 4 gets a ring name: an empty path, the default ring path or a path to no existing
    // file all give "默认铃声", and any other path gives the file's name.
    if (bean.getType() == 4) {

      if (TextUtils.isEmpty(ringpath)) {
        bean.setRingName("默认铃声");
      } else {

        String defaultRingPath = AlarmCanceller.getDefaultRingPath(MyApplication.getAppContext());
        if (!TextUtils.isEmpty(defaultRingPath) && defaultRingPath.equals(ringpath)) {
          bean.setRingName("默认铃声");
        } else {

          File file = new File(ringpath);
          if (file.exists()) {
            bean.setRingName(file.getName());
          } else {
            bean.setRingName("默认铃声");
          }
        }
      }
    }

    bean.setUseLunar(jObj.getInt("uselunar"));
    // delay_time and the timestamps below arrive in seconds and are stored in milliseconds, e.g.
    // 300 becomes 300000.
    bean.setDelayTime(jObj.getInt("delay_time") * 1000L);
    bean.setIsOpen(jObj.getInt("status"));
    if (jObj.has("start_time")) {
      bean.setCreateTime(jObj.getLong("start_time") * 1000L);
    }

    if (jObj.has("remind_time")) {
      bean.setRemindTime(jObj.getLong("remind_time") * 1000L);
    }

    if (jObj.has("create_time")) {
      bean.setCurrentCreateTime(jObj.getInt("create_time") * 1000L);
    }

    //仅对于闹钟，关闭之后，就设置为默认，不刷新
    if ("不重复".equals(bean.getRepeat()) && bean.getType() == 4) {
      long currentRemindTime = bean.getRemindTime();

      LogUtils.d("dh",
          "闹钟时间:" + DateUtils.format(currentRemindTime, "yyyy-MM-dd HH:mm"));
      //当前时间大于原来提醒时间，则为无效，不再提醒
      long currentTime = System.currentTimeMillis();
      if (currentTime > currentRemindTime) {
        bean.setToDefault("isOpen");
        bean.setIsOpen(0);//以前开启的，可能已经有响过了，所以关闭处理
      } else {
        //如果原来是开启状态的，刷新数据
        RemindConfig remindConfig = new RemindConfig();
        if (bean.getType() == 4) {
          remindConfig.setCreateNaozhong(true);
        } else {
          remindConfig.setCreateRicheng(true);
        }
        if (bean.getIsOpen() == 1) {
          AlarmUtils.updateRemindTime(bean, bean.getCreateTime(), remindConfig);
        }
      }
    } else {
      // Repeating entries and every type other than 4 land here; the remind time is recomputed
      // from the create time only when status is 1, and the switch only logs the result.
      RemindConfig remindConfig = new RemindConfig();
      if (bean.getType() == 4) {
        remindConfig.setCreateNaozhong(true);
      } else {
        remindConfig.setCreateRicheng(true);
      }

      //重复，或者日程形式的，刷新闹钟
      if (bean.getIsOpen() == 1) {
        AlarmUtils.updateRemindTime(bean, bean.getCreateTime(), remindConfig);

        //提醒时间
        String currentRemindTime =
            DateUtils.format(bean.getRemindTime(), "yyyy-MM-dd HH:mm");
        switch (bean.getType()) {
          case 1:
            LogUtils.d("dh", "日程时间为:" + currentRemindTime);
            break;
          case 2:
            LogUtils.d("dh", "纪念日时间为:" + currentRemindTime);
            break;
          case 4:
            LogUtils.d("dh", "闹钟时间为:" + currentRemindTime);
            break;
          case 5:
            LogUtils.d("dh", "生日时间为:" + currentRemindTime);
            break;
          case 7:
            LogUtils.d("dh", "待办时间为:" + currentRemindTime);
            break;
          default:
            break;
        }
      }
    }
    // The alarm is saved before its files so that each file row is linked to the bean id as it
    // stands after this save.
    AlmanacDataStore
        .saveOrUpdateServerAlarm(bean.getServerAlarmId(), bean.getUid(), bean);
    List<FileAddBean> fileList = bean.getList();
    if (fileList != null) {
      for (FileAddBean fileAddBean : fileList) {
        fileAddBean.setAlarmbean_id(bean.getId());
        AlmanacDataStore.saveOrUpdateFile(bean.getId(), fileAddBean.getPath(), fileAddBean);
      }
    }
    // The broadcast is posted rather than run inline, so it happens on the handler's thread after
    // the data has been stored.
    handler.post(new AlarmTask(bean));
    return bean;
  }
}
