/*
 * Prepares, uploads and saves an alarm with its attached files for the edit screen. A file's state
 * is carried in two fields: a path starting with "http" is already remote, and a localPath holding
 * an http URL is the upload result for a local file. prepareFiles copies eligible local files into
 * AppConstants.FILE_DIR. saveAlarmWithFiles uploads the files that have no URL yet and records
 * each returned URL in localPath. saveAlarm either writes everything to local storage when logged
 * out, or turns repeat and reminder labels into numeric fields and posts them through
 * AlarmApi.saveAlarm. Results return through the AlarmEditView callbacks.
 */
package com.tx.txalmanac.presenter;

import android.text.TextUtils;

import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.FileUtils;
import com.dh.commonutilslib.HashUtils;
import com.dh.commonutilslib.JsonUtils;
import com.dh.commonutilslib.LogUtils;
import com.dh.commonutilslib.ThreadUtils;
import com.dh.commonutilslib.task.BackgroundTask;
import com.tx.loginmodule.manager.LoginManager;
import com.tx.txalmanac.AppConstants;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.bean.ImageUploadItem;
import com.tx.txalmanac.enums.FileType;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.dh.commonlibrary.net.ResponseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AlarmEditPresenter extends BasePresenter<AlarmEditView>
    implements AlarmEditContract {


    /**
     * Runs on a background task and changes the FileAddBean objects in place, then returns the
     * same list to onFilesPrepared.
     */
    @Override
    public void prepareFiles(List<FileAddBean> files, AlarmBean alarm) {
        addDisposable(ThreadUtils.execute(new BackgroundTask<List<FileAddBean>, Integer>() {
            @Override
            public List<FileAddBean> doInBackground(Integer integer) {
                for (FileAddBean item : files) {
                    // Entries with an id above 0 are left exactly as they are.
                    if (item.getId() > 0) {
                        continue;
                    }
                    // Only non-audio files that are neither URLs nor already under
                    // AppConstants.FILE_DIR are copied. Audio files, remote files and files
                    // already in the directory keep their path.
                    if(item.getType() != FileType.AUDIO.getType()
                            && !item.getPath().startsWith("http")
                            && !item.getPath().contains(AppConstants.FILE_DIR)) {
                        File srcFile = new File(item.getPath());
                        // The name hashes the path together with the current millis, so copying
                        // the same source twice gives two different file names.
                        String fileName = HashUtils.hash(item.getPath()+ System.currentTimeMillis());
                        LogUtils.log("", "fileName:" + fileName);
                        String newPath = AppConstants.FILE_DIR + File.separator + fileName;
                        // The source file is copied rather than moved, and the bean is repointed
                        // at the copy.
                        FileUtils.copy(srcFile, new File(newPath));
                        item.setPath(newPath);
                    }
                }
                return files;
            }

            @Override
            public void onPostExecute(List<FileAddBean> result) {
                view.onFilesPrepared(result, alarm);
            }
        }));
    }

    @Override
    public void saveAlarm(AlarmBean alarm, List<FileAddBean> files, boolean isServerSided) {
        // A logged-out user is saved only to local storage, on a background thread, and no network
        // call is made.
        if (!LoginManager.getInstance().isLogin()) {
            ThreadUtils.execute(new BackgroundTask<AlarmBean, Integer>() {
                @Override
                public AlarmBean doInBackground(Integer integer) {
                    List<FileAddBean> list = new ArrayList<>();
                    for (FileAddBean item : files) {
                        if (item != null) {
                            // isServerSided marks an existing record. Its files are linked to
                            // alarm.getId() and the alarm goes through updateAlarm; otherwise
                            // saveAlarm is called and no file link is set.
                            if (isServerSided) {
                                item.setAlarmbean_id(alarm.getId());
                            }
                            //新增后为空，新增前不为空绑定修改后的地址
                            if (!item.getPath().startsWith("http") &&
                                    !TextUtils.isEmpty(item.getLocalPath()) &&
                                    item.getLocalPath().startsWith("http")) {
                                item.setPath(item.getLocalPath());
                            }
                            AlmanacDataStore.saveFileAdd(item);
                            // Null entries are skipped, so the alarm's new list holds only the
                            // non-null files.
                            list.add(item);
                        }
                    }
                    alarm.setList(list);
                    if (isServerSided) {
                        AlmanacDataStore.updateAlarm(alarm, alarm.getId());
                    } else {
                        AlmanacDataStore.saveAlarm(alarm);
                    }
                    return alarm;
                }

                @Override
                public void onPostExecute(AlarmBean alarmBean) {
                    view.onAlarmSaved(alarmBean, isServerSided);
                }
            });
        } else {
            // The logged-in path shows loading and builds the request fields before calling the
            // server.
            view.showLoading();
            // The creation time is sent with minute precision in the pattern yyyy-MM-dd HH:mm.
            String timeStr = DateUtils.format(alarm.getCreateTime(), "yyyy-MM-dd HH:mm");
            String repeat = alarm.getRepeat();
            int repeatType = 0;
            String repeatFreValue = null;
            if (!TextUtils.isEmpty(repeat)) {
                // The first three labels map to 1, 2 and 0. Any other non-empty value becomes type
                // 3 and is parsed as a comma-separated list of weekday labels.
                if ("按年重复".equals(repeat)) {
                    repeatType = 1;
                } else if ("按月重复".equals(repeat)) {
                    repeatType = 2;
                } else if ("不重复".equals(repeat)) {
                    repeatType = 0;
                } else {
                    repeatType = 3;
                    String[] repeats = repeat.split(",");
                    StringBuilder repeatFreBuilder = new StringBuilder();
                    // Each element appends at most one digit, from 0 for 周日 through 6 for 周六,
                    // thanks to the continue statements. For example, "周一,周三" builds "1,3," and is
                    // trimmed to "1,3". Elements that match no label add nothing; if none match,
                    // repeatFreValue stays null while repeatType is still 3.
                    for (String temp : repeats) {
                        if (temp.contains("周日")) {
                            repeatFreBuilder.append(0);
                            repeatFreBuilder.append(",");
                            continue;
                        }
                        if (temp.contains("周一")) {
                            repeatFreBuilder.append(1);
                            repeatFreBuilder.append(",");
                            continue;
                        }
                        if (temp.contains("周二")) {
                            repeatFreBuilder.append(2);
                            repeatFreBuilder.append(",");
                            continue;
                        }
                        if (temp.contains("周三")) {
                            repeatFreBuilder.append(3);
                            repeatFreBuilder.append(",");
                            continue;
                        }
                        if (temp.contains("周四")) {
                            repeatFreBuilder.append(4);
                            repeatFreBuilder.append(",");
                            continue;
                        }
                        if (temp.contains("周五")) {
                            repeatFreBuilder.append(5);
                            repeatFreBuilder.append(",");
                            continue;
                        }
                        if (temp.contains("周六")) {
                            repeatFreBuilder.append(6);
                            repeatFreBuilder.append(",");
                        }
                    }
                    String repeatFreStr = repeatFreBuilder.toString();
                    if (repeatFreStr.endsWith(",")) {
                        repeatFreValue = repeatFreStr.substring(0, repeatFreStr.length() - 1);
                        repeatType = 3;
                    }
                }
            }
            // Keys are indexed by each file's position in files. The path key is set only when a
            // remote URL is known, taken from path first and then localPath; type and second are
            // always set.
            Map<String, String> mFileMap = new HashMap<>();
            if (files != null) {
                for (int i = 0; i < files.size(); i++) {
                    FileAddBean fileAddBean = files.get(i);
                    if (fileAddBean.getPath().startsWith("http")) {
                        mFileMap.put("option[" + i + "][path]", fileAddBean.getPath());
                    } else if (!TextUtils.isEmpty(fileAddBean.getLocalPath()) &&
                            fileAddBean.getLocalPath().startsWith("http")) {
                        mFileMap.put("option[" + i + "][path]", fileAddBean.getLocalPath());
                    }
                    mFileMap.put("option[" + i + "][type]", String.valueOf(fileAddBean.getType()));
                    // The duration in milliseconds becomes whole seconds by integer division, so
                    // 4500 is sent as 4.
                    mFileMap.put("option[" + i + "][second]", String.valueOf((fileAddBean.getDuration() / 1000L)));
                }
            }
            String alarmRule = alarm.getAlarmRule();
            if (!TextUtils.isEmpty(alarmRule)) {
                // Each reminder label becomes an offset in seconds, and unknown labels are
                // dropped. For example, "提前5分钟,提前一天" becomes "300,86400", and 提前三天 gives 259200.
                String[] tempArr = alarmRule.split(",");
                StringBuilder ruleBuilder = new StringBuilder();
                for (String temp : tempArr) {
                    if ("提前5分钟".equals(temp)) {
                        ruleBuilder.append(5 * 60);
                        ruleBuilder.append(",");
                    } else if ("提前15分钟".equals(temp)) {
                        ruleBuilder.append(15 * 60);
                        ruleBuilder.append(",");
                    } else if ("提前30分钟".equals(temp)) {
                        ruleBuilder.append(30 * 60);
                        ruleBuilder.append(",");
                    } else if ("提前一天".equals(temp)) {
                        ruleBuilder.append(24 * 60 * 60);
                        ruleBuilder.append(",");
                    } else if ("提前三天".equals(temp)) {
                        ruleBuilder.append(3 * 24 * 60 * 60);
                        ruleBuilder.append(",");
                    } else if ("正点提醒".equals(temp)) {
                        ruleBuilder.append(0);
                        ruleBuilder.append(",");
                    }
                }
                alarmRule = ruleBuilder.toString();
                if (alarmRule.endsWith(",")) {
                    alarmRule = alarmRule.substring(0, alarmRule.length() - 1);
                }
            }
            // The server id is sent only when editing; a new alarm sends 0. The delay is converted
            // from milliseconds to seconds. AlarmSaveCallback receives the flag, the files and the
            // alarm for the follow-up local save.
            addDisposable(AlarmApi.saveAlarm(
                    isServerSided ? alarm.getServerAlarmId() : 0,
                    alarm.getType(), alarm.getTitle(),
                    timeStr, alarm.getDelayTime() / 1000L, alarm.getIsOpen(),
                    String.valueOf(repeatType), repeatFreValue,
                    alarm.getRingPath(), alarmRule, alarm.getContent(), mFileMap,
                    alarm.getBgFilePath(), alarm.getUseLunar(), files, alarm.getDaiban_show(),
                    new AlarmSaveCallback(this, isServerSided, files, alarm)));
        }
    }

    /**
     * Splits files into those that already have a remote URL (fileUpload) and those that still
     * need uploading (needUploads), then uploads only the second group.
     */
    @Override
    public void saveAlarmWithFiles(AlarmBean alarm, List<FileAddBean> files, boolean isServerSided, boolean canUploadToServer) {
        List<FileAddBean> fileUpload = new ArrayList<>();
        List<FileAddBean> needUploads = new ArrayList<>();
        // A remote path is kept as it is. A local path with an empty localPath, or with a non-http
        // localPath, is uploaded. A local path whose localPath is already an http URL is kept.
        for (FileAddBean item : files) {
            if (!item.getPath().startsWith("http")) {
                if (TextUtils.isEmpty(item.getLocalPath())) {//本地新图
                    needUploads.add(item);
                    continue;
                }
                if (!TextUtils.isEmpty(item.getLocalPath()) &&
                        !item.getLocalPath().startsWith("http")) {//在线图修改
                    needUploads.add(item);
                } else {//在线图未修改绑定服务端地址
                    fileUpload.add(item);
                }
            } else {
                fileUpload.add(item);
            }
        }
        // With nothing to upload, the view gets the original list and null newPaths at once, and
        // no loading is shown.
        if (needUploads.size() == 0) {
            view.onUploadComplete(files, null, alarm, canUploadToServer);
            return;
        }
        // Loading is shown only when the caller intends to continue to a server save.
        if(canUploadToServer){
            view.showLoading();
        }
        addDisposable(AlarmApi.uploadFiles(needUploads, new ResponseCallback<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(int code, String msg) {
                view.showSaveError(code, msg, isServerSided, alarm, canUploadToServer);
            }

            @Override
            public void onSuccess(String data) {
                List<String> newPaths = new ArrayList<>();
                try {
                    List<ImageUploadItem> items = JsonUtils.parseList(new JSONArray(data), ImageUploadItem.class);
                    // Results are matched to needUploads by index. Extra results are skipped. Each
                    // matched file's local path goes into newPaths, and its URL goes into
                    // localPath. Files without a matching result keep no URL.
                    for (int i = 0; i < items.size(); i++) {
                        ImageUploadItem item = items.get(i);
                        if (i > needUploads.size() - 1) {
                            continue;
                        }
                        FileAddBean addBean = needUploads.get(i);
                        String localPath = addBean.getPath();
                        newPaths.add(localPath);
                        addBean.setLocalPath(item.getUrl());
                    }
                } catch (JSONException e) {
                    // A malformed response still reaches onUploadComplete, with newPaths possibly
                    // empty and the unmatched files unchanged.
                    e.printStackTrace();
                }
                // The combined list puts kept files first and uploaded ones after, so its order
                // can differ from the input list.
                fileUpload.addAll(needUploads);
                view.onUploadComplete(fileUpload, newPaths, alarm, canUploadToServer);
            }
        }));
    }
}
