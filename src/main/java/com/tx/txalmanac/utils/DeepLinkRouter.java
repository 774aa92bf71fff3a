/*
 * Static helpers that open articles, web pages and in-app screens from content items.
 * handleCsItemClick is the central router. It rejects a missing item or URL, URL-decodes the link
 * when it has no scheme, and then dispatches txhl links by host and exact path to activities, a
 * web page, the login flow or stored spread values. Unknown txhl hosts go to the LinkHandler, and
 * other schemes open as web pages unless skipWebUrl is set. The open methods start Intents from
 * the given context after adding the spread parameter with RequestUtils.appendSpreadToUrl and code
 * 32; isProcessAlive looks up a running process by name.
 */
package com.tx.txalmanac.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dh.commonlibrary.WebParamsConfig;
import com.dh.commonlibrary.utils.RequestUtils;
import com.dh.commonutilslib.LogUtils;
import com.dh.commonutilslib.PreferenceUtils;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.activity.ArticleActivity;
import com.tx.txalmanac.activity.CompassActivity;
import com.tx.txalmanac.activity.MainActivity;
import com.tx.txalmanac.activity.MyCsRecordListActivity;
import com.tx.txalmanac.activity.RemindMainListActivity;
import com.tx.txalmanac.activity.WebActivity;
import com.tx.txalmanac.activity.YiJiCategoryActivity;
import com.tx.txalmanac.activity.YunshiActivity;
import com.tx.txalmanac.bean.AlmanacLocalData;
import com.tx.txalmanac.bean.BaseCSItem;
import com.tx.txalmanac.bean.FFSMOrderInfoDetail;
import com.tx.txalmanac.bean.ZXItemBean;
import com.tx.txalmanac.callback.LinkHandler;
import com.tx.txalmanac.delegate.LoginDelegate;
import com.wnl.manac.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.List;

/**
 * Deep link router
 */
public class DeepLinkRouter {
  /**
   * open article with source flag
   *
   * @param context
   * @param zxItemBean
   */
  public static void openArticleFrom(Context context, ZXItemBean zxItemBean, int from) {
    //新闻资讯
    Intent intent = new Intent(context, ArticleActivity.class);
    // The title extra is always the app name, while the item's own title goes in as the subtitle.
    intent.putExtra("articleId", zxItemBean.getArticle_id());
    intent.putExtra("pic", zxItemBean.getPic());
    String url = RequestUtils.appendSpreadToUrl(context, zxItemBean.getUrl(), 32);
    intent.putExtra("url", url);
    intent.putExtra("title", context.getString(R.string.app_name));
    intent.putExtra("subtitle", zxItemBean.getTitle());
    intent.putExtra("from", from);
    context.startActivity(intent);
  }


  /**
   * open article
   *
   * @param context
   * @param zxItemBean
   */
  public static void openArticle(Context context, ZXItemBean zxItemBean) {
    // A source of 0 is passed when the caller gives none.
    openArticleFrom(context, zxItemBean, 0);
  }

  /**
   * open web page
   *
   * @param context
   * @param description
   */
  public static void openWebPage(Context context, WebParamsConfig description) {
    Intent intent = new Intent(context, WebActivity.class);
    intent.putExtra("web_params_config", description);
    context.startActivity(intent);
  }

  /**
   * transform to base cs entry
   *
   * @param cs
   * @return
   */
  public static BaseCSItem toCsItem(FFSMOrderInfoDetail cs) {
    // The order title fills both title and subtitle; the image stays unset when servers info is
    // null.
    BaseCSItem baseCSItem = new BaseCSItem();
    baseCSItem.setTitle(cs.getOrder_title());
    baseCSItem.setUrl(cs.getOrder_url());
    if (cs.getServers_info() != null) {
      baseCSItem.setImage(cs.getServers_info().getPic());
    }
    baseCSItem.setSubtitle(cs.getOrder_title());
    return baseCSItem;
  }

  /**
   * open web page with header
   *
   * @param context
   * @param url
   * @param shareImageUrl
   * @param isShowHeader
   * @param headerTitle
   */
  public static void openWebPageWithHeader(Context context, String url, String shareImageUrl,
      String subTitle, boolean isShowHeader, String headerTitle) {
    // The URL is sent under "jumpUrl" with the spread parameter added, and the bottom refresh
    // button is always requested.
    Intent intent = new Intent(context, WebActivity.class);
    intent.putExtra("jumpUrl", RequestUtils.appendSpreadToUrl(context, url, 32));
    intent.putExtra("isShowHeader", isShowHeader);
    intent.putExtra("shareImageUrl", shareImageUrl);
    intent.putExtra("headerTitle", headerTitle);
    intent.putExtra("title", context.getString(R.string.app_name));
    intent.putExtra("subtitle", subTitle);
    intent.putExtra("isNeedShowBottomRefreshBtn", true);
    context.startActivity(intent);
  }

  /**
   * open web item
   *
   * @param context
   * @param baseCSItem
   */
  public static void openCsWebItem(Context context, BaseCSItem baseCSItem, String siteName) {
    // A null item is ignored without any callback; an empty title falls back to the app name,
    // while the share subtitle takes the raw title even when it is empty.
    if (baseCSItem != null) {
      Intent intent = new Intent(context, WebActivity.class);
      WebParamsConfig config = new WebParamsConfig();
      config.setUrl(RequestUtils.appendSpreadToUrl(context, baseCSItem.getUrl(), 32));
      config.setShowShare(baseCSItem.isShowShare());
      config.setFrom(baseCSItem.getFrom());
      config.setShareImageUrl(baseCSItem.getImage());
      config.setShowHeader(true);
      if (TextUtils.isEmpty(baseCSItem.getTitle())) {
        config.setTitle(context.getString(R.string.app_name));
      } else {
        config.setTitle(baseCSItem.getTitle());
      }
      config.setShareSubtitle(baseCSItem.getTitle());
      config.setNeedShowBottomNav(baseCSItem.isShowBottom());
      config.setNeedShowBottomRefresh(true);
      intent.putExtra("web_params_config", config);
      context.startActivity(intent);
    }
  }

  /**
   * open base cs item
   *
   * @param context context
   * @param csItem data entity
   */
  public static void openCsItem(Context context, BaseCSItem csItem) {
    handleCsItemClick(context, csItem, false, null);
  }


  /**
   * handleCsItemClick
   *
   * @param context Context
   * @param csItem data item
   * @param skipWebUrl true to not open non-txhl urls in a web page
   * @param handler Listener handler
   */
  public static void handleCsItemClick(Context context, BaseCSItem csItem,
      boolean skipWebUrl, LinkHandler handler) {
    // Each invalid case (null item, empty URL, still no scheme after decoding) calls
    // onInvalidLink, but only when a handler was passed.
    if (csItem == null) {
      if (handler != null) {
        handler.onInvalidLink();
      }
    } else {
      String openUrl = csItem.getUrl();
      if (TextUtils.isEmpty(openUrl)) {
        if (handler != null) {
          handler.onInvalidLink();
        }
      } else {
        if (TextUtils.isEmpty(Uri.parse(openUrl).getScheme())) {
          try {
            openUrl = URLDecoder.decode(openUrl, "utf-8");
          } catch (UnsupportedEncodingException e) {
            //ignore
          } catch (IllegalArgumentException e) {
            //ignore
          }
        }

        Uri uri = Uri.parse(openUrl);
        String schem = uri.getScheme();
        if (TextUtils.isEmpty(schem)) {
          if (handler != null) {
            handler.onInvalidLink();
          }
        } else if (schem.equals("txhl")) {
          String openHost = uri.getHost();
          String path = uri.getPath();
          if ("public".equals(openHost)) {//公共
            if (path != null && path.equals("/go/")) {
              String url = uri.getQueryParameter("url");
              // The item's URL is overwritten with the url query parameter, which changes the
              // caller's object before it is opened.
              csItem.setUrl(url);
              String title = csItem.getTitle();
              if (TextUtils.isEmpty(csItem.getTitle())) {
                title = "测算";
              }
              openCsWebItem(context, csItem, title);
            }
          } else if ("huangli".equals(openHost)) {//黄历模块
            if (path != null && path.equals("/home/")) {//首页
              Intent oldAlmanacIntent = new Intent(context, MainActivity.class);
              // The same screen is opened at index 0 for huangli and at index 1 for wnl.
              oldAlmanacIntent.putExtra("currentIndex", 0);
              context.startActivity(oldAlmanacIntent);
            }
          } else if ("wnl".equals(openHost)) {//万年历
            if (path != null && path.equals("/home/")) {
              Intent oldAlmanacIntent = new Intent(context, MainActivity.class);
              oldAlmanacIntent.putExtra("currentIndex", 1);
              context.startActivity(oldAlmanacIntent);
            }
          } else if ("user".equals(openHost)) {//我的服务 //订单列表
            if (path != null) {
              if (path.equals("/ffsmorder/list/")) {
                // A user who is not logged in only gets the login flow; this code does not open
                // the order list afterwards.
                if (LoginManager.getInstance().isLogin()) {
                  Intent intent = new Intent(context, MyCsRecordListActivity.class);
                  context.startActivity(intent);
                } else {
                  LoginDelegate.getInstance().init(context);
                  LoginDelegate.getInstance().login();
                }
              } else if (path.equals("/remind/")) {//通知提醒
                Intent intent = new Intent(context, RemindMainListActivity.class);
                context.startActivity(intent);
              }
            }
          } else if ("tool".equals(openHost)) {//小工具
            if (path != null) {
              if (path.equals("/jinriyunshi/")) {//今日运势
                Intent intent = new Intent(context, YunshiActivity.class);
                context.startActivity(intent);
              } else if (path.equals("/jirichaxun/")) {//吉日查询
                Intent intent = new Intent(context, YiJiCategoryActivity.class);
                context.startActivity(intent);
              } else if (path.equals("/jishenluopan/")) {//吉神罗盘
                // Calendar months count from zero, hence the +1; the first character of today's
                // day ganzhi is matched against the local shen_fangwei list, the first match opens
                // the compass, and no match opens nothing.
                Calendar calendar = Calendar.getInstance();
                String dayGanZhi = AlmanacUtils.getDayGanZhi(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DATE));
                String dayGan = dayGanZhi.substring(0, 1);
                List<AlmanacLocalData.DataBean.ShenFangweiBean> shenFangweiBeans = AlmanacDataManager
                    .getInstance().getLocalData().getData().getShen_fangwei();
                for (AlmanacLocalData.DataBean.ShenFangweiBean bean : shenFangweiBeans) {
                  if (bean.getDay_gan().equals(dayGan)) {
                    CompassActivity.start(context, calendar, bean);
                    break;
                  }
                }
              }
            }
          } else if ("spread".equals(openHost)) {//推广协议
            if (!TextUtils.isEmpty(path)) {
              // Drops the leading slash, e.g. "/abc" is stored as "abc" and "/abc/" as "abc/",
              // together with the current time in milliseconds.
              String spread = path.substring(1, path.length());
              PreferenceUtils.getInstance().putString("spread", spread);
              long currentTime = System.currentTimeMillis();
              PreferenceUtils.getInstance().putLong("spread_create_time", currentTime);
            }
          } else {
            // Any txhl host not handled above goes to onCustomLink, if a handler was passed.
            if (handler != null) {
              handler.onCustomLink(context, csItem, uri);
            }
          }
        } else {
          // Links with other schemes, such as http, open in a web page unless skipWebUrl is true;
          // the title falls back to "测算".
          if (!skipWebUrl)
          {
            String title = csItem.getTitle();
            if (TextUtils.isEmpty(csItem.getTitle())) {
              title = "测算";
            }
            openCsWebItem(context, csItem, title);
          }
        }
      }
    }

  }

  /**
   * 检查进程是否存活
   *
   * @return 是否存活
   */
  public static boolean isProcessAlive(Context ctx, String processName) {
    // The match is an exact comparison with each running process name, and the loop stops at the
    // first hit.
    boolean alive = false;
    ActivityManager activityManager =
        (ActivityManager) ctx.getSystemService(
            Context.ACTIVITY_SERVICE);
    if (activityManager != null) {
      //获取所有正在运行的进程
      List<ActivityManager.RunningAppProcessInfo> running = activityManager.getRunningAppProcesses();
      for (int index = 0; index < running.size(); index++) {
        ActivityManager.RunningAppProcessInfo runningApp = running.get(index);
        //哪个进程与设置的进程名称一致则这个进程已经存活
        if (runningApp.processName.equals(processName)) {
          alive = true;
          break;
        }
      }
      if (alive) {
        LogUtils.d("PushLaunch",
            String.format("the %s is running, isAppAlive return true", processName));
      } else {
        LogUtils.d("PushLaunch",
            String.format("the %s is not running, isAppAlive return false", processName));
      }
    } else {
      // Reports alive when the ActivityManager service cannot be obtained.
      alive = true;
    }
    return alive;
  }
}
