/*
 * Hosts the screen for creating or editing a reminder of one of six kinds, with a per-kind
 * fragment swapped into a container and voice recording on the side. The launch helpers put a kind
 * number and a title into the Intent. initData reads them, initListener builds the kind-picker
 * popup and the recording panel, and selectRemindType with switchFragment keeps one fragment
 * visible per kind in the fragments array, which is indexed by kind minus one. Recording goes
 * through the shared AudioRecorder singleton: the header-left button pauses and resumes, a
 * one-second Handler tick drives the timer text, and finishing hands the file name and duration to
 * the current fragment. The header-right button either ends a recording or asks the current
 * fragment to save, after which onRemindSaved broadcasts the change, sets the result and closes.
 */
package com.tx.txalmanac.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.dh.commonutilslib.DateUtils;
import com.dh.commonutilslib.ToastUtils;
import com.dh.commonutilslib.ViewUtils;
import com.dh.commonutilslib.TimeFormatUtils;
import com.dh.commonutilslib.DensityUtils;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.RemindChangeEvent;
import com.tx.txalmanac.helper.PermissionHelper;
import com.tx.txalmanac.listener.AudioControlListener;
import com.tx.txalmanac.listener.AudioPlayerCallback;
import com.tx.txalmanac.listener.RemindSaveListener;
import com.tx.txalmanac.dialog.HintDialog;
import com.tx.txalmanac.enums.RemindHandleType;
import com.tx.txalmanac.fragment.AddDaibanFragment;
import com.tx.txalmanac.fragment.AddScheduleFragment;
import com.tx.txalmanac.fragment.AlarmClockFragment;
import com.tx.txalmanac.fragment.BianqianFragment;
import com.tx.txalmanac.fragment.RemindCommonFragment;
import com.tx.txalmanac.utils.AudioRecorder;
import com.tx.txalmanac.utils.CustomPopWindow;
import com.tx.txalmanac.view.SiriView;
import com.wnl.manac.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * 添加提醒（日程、纪念日、闹钟、生日、备忘录、待办），支持录音
 */

public class AddBianqianActivity extends PlayAudioActivity implements View.OnClickListener,AudioPlayerCallback,RemindSaveListener, AudioControlListener {

    /**
     * Rows of the kind-picker popup; selectRemindType hides the row of the current kind and shows
     * the rest.
     */
    private TextView birthdayView, alarmView, jinianriView, richengView,beiwangluView,daibanView;

    /**
     * A new popup is built on every tap of layout_mid; each row click dismisses the latest one.
     */
    private CustomPopWindow popupWindow;
    SiriView siriView;
    @BindView(R.id.viewStub)
    ViewStub mViewStub;

    /**
     * Views of the recording panel, looked up in initListener once the ViewStub has been inflated.
     */
    View recordLayout, recordView;
    TextView recordTimeText;
    int remindType;//1日程 2纪念日 4闹钟 5生日 6备忘录 7待办
    /**
     * hideFragment uses this to find the fragment to hide, and switchFragment updates it only
     * after each commit.
     */
    private int lastRemindType;//上一个类型
    /**
     * The bean being edited; it is null for a new reminder and is passed to every fragment created
     * later.
     */
    private AlarmBean alarmBean;
    private String remindTitle;

    private TextView playTitleView;


    /**
     * Opens the editor filled from an existing AlarmBean and waits for a result. The title is
     * chosen from the kind number, and any kind outside 1, 2, 4, 5, 6 and 7 leaves it empty. The
     * bean travels as a Serializable extra under "alarmBean", which initData reads back.
     */
    public static void startWithAlarm(Activity context,int remindType, AlarmBean alarmBean, int requestCode) {
        Intent intent = new Intent(context, AddBianqianActivity.class);
        intent.putExtra("remind_type", remindType);

        String remindTitle = "";
        if(remindType == 1){
            remindTitle = context.getResources().getString(R.string.s_create_richeng);
        }else if(remindType == 5){
            remindTitle = context.getResources().getString(R.string.s_create_birthday);
        }else if(remindType == 4){
            remindTitle = context.getResources().getString(R.string.s_create_alarm);
        }else if(remindType == 2){
            remindTitle = context.getResources().getString(R.string.s_create_jinianri);
        }else if(remindType == 6){
            remindTitle = context.getResources().getString(R.string.s_create_beiwanglu);
        }else if(remindType == 7){
            remindTitle = context.getResources().getString(R.string.s_create_daiban);
        }

        intent.putExtra("remind_title", remindTitle);
        intent.putExtra("alarmBean", alarmBean);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same launch as startWithAlarm but with no AlarmBean, so alarmBean stays null and the
     * fragments start blank; the caller's onActivityResult gets what onRemindSaved sets.
     */
    public static void startForResult(Activity context,int remindType, int requestCode) {
        Intent intent = new Intent(context, AddBianqianActivity.class);
        intent.putExtra("remind_type",remindType);
        String remindTitle = "";
        if(remindType == 1){
            remindTitle = context.getResources().getString(R.string.s_create_richeng);
        }else if(remindType == 5){
            remindTitle = context.getResources().getString(R.string.s_create_birthday);
        }else if(remindType == 4){
            remindTitle = context.getResources().getString(R.string.s_create_alarm);
        }else if(remindType == 2){
            remindTitle = context.getResources().getString(R.string.s_create_jinianri);
        }else if(remindType == 6){
            remindTitle = context.getResources().getString(R.string.s_create_beiwanglu);
        }else if(remindType == 7){
            remindTitle = context.getResources().getString(R.string.s_create_daiban);
        }
        intent.putExtra("remind_title", remindTitle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Launch from any Context with startActivity instead of startActivityForResult, so no result
     * reaches the caller.
     */
    public static void start(Context context,int remindType) {
        Intent intent = new Intent(context, AddBianqianActivity.class);
        intent.putExtra("remind_type",remindType);
        String remindTitle = "";
        if(remindType == 1){
            remindTitle = context.getResources().getString(R.string.s_create_richeng);
        }else if(remindType == 5){
            remindTitle = context.getResources().getString(R.string.s_create_birthday);
        }else if(remindType == 4){
            remindTitle = context.getResources().getString(R.string.s_create_alarm);
        }else if(remindType == 2){
            remindTitle = context.getResources().getString(R.string.s_create_jinianri);
        }else if(remindType == 6){
            remindTitle = context.getResources().getString(R.string.s_create_beiwanglu);
        }else if(remindType == 7){
            remindTitle = context.getResources().getString(R.string.s_create_daiban);
        }
        intent.putExtra("remind_title", remindTitle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_bianqian;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        alarmBean = (AlarmBean) getIntent().getSerializableExtra("alarmBean");
        // A missing remind_type falls back to 1 (schedule).
        remindType = getIntent().getIntExtra("remind_type", 1);
        remindTitle = getIntent().getStringExtra("remind_title");
        // Starting equal to remindType means the first switchFragment call looks up the same empty
        // slot in hideFragment and so hides nothing.
        lastRemindType = remindType;
    }

    @Override
    public void initListener() {
        ViewUtils.hide(mTvRightTitle);

        mIvRight.setImageResource(R.mipmap.icon_gou_white);
        mTvTitle.setText(remindTitle);
        ViewUtils.show(mIvMid);
        // The right header icon is made 52dp tall, with 20dp left and 15dp right padding, which
        // widens its touch area.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIvRight.getLayoutParams();
        params.height = DensityUtils.dp2px(context,52f);
        mIvRight.setLayoutParams(params);
        mIvRight.setPadding(DensityUtils.dp2px(context,20f),0,DensityUtils.dp2px(context,15f),0);

        // The popup content is inflated once here and reused by every popup shown from layout_mid;
        // each row sends its click to this activity's onClick.
        popupLayout = LayoutInflater.from(context).inflate(R.layout.layout_remind_window, null);
        birthdayView = (TextView) popupLayout.findViewById(R.id.tv_birthday);
        alarmView = (TextView) popupLayout.findViewById(R.id.tv_alarm);
        jinianriView = (TextView) popupLayout.findViewById(R.id.tv_jinianri);
        richengView = (TextView) popupLayout.findViewById(R.id.tv_richeng);
        beiwangluView= (TextView) popupLayout.findViewById(R.id.tv_beiwanglu);
        daibanView= (TextView) popupLayout.findViewById(R.id.tv_daiban);
        birthdayView.setOnClickListener(this);
        alarmView.setOnClickListener(this);
        jinianriView.setOnClickListener(this);
        richengView.setOnClickListener(this);
        beiwangluView.setOnClickListener(this);
        daibanView.setOnClickListener(this);
        // This must run after the popup rows are found, because selectRemindType shows and hides
        // them.
        selectRemindType(remindType);


        // ViewStub.inflate works only once, so the recording panel is created here a single time
        // and is afterwards only shown or hidden.
        recordView = mViewStub.inflate();
        playTitleView = (TextView) recordView.findViewById(R.id.tv_play_title);
        recordLayout = recordView.findViewById(R.id.layout_record_audio);
        recordTimeText = recordView.findViewById(R.id.tv_record_time);
        siriView = recordView.findViewById(R.id.siriView);
        super.initListener();
    }

    private View popupLayout;

    /**
     * Switches the fragment, then removes the current kind's row from the popup and sets the
     * header title; e.g. type 4 hides the alarm row and shows the other five. A value other than
     * 1, 2, 4, 5, 6 or 7 changes no row and no title.
     */
    private void selectRemindType(int type) {
        switchFragment(type);
        switch (type) {
            case 1:
                ViewUtils.hide(richengView);
                ViewUtils.show(alarmView, birthdayView, beiwangluView, jinianriView,daibanView);
                mTvTitle.setText(getString(R.string.s_create_richeng));
                break;
            case 2:
                ViewUtils.hide(jinianriView);
                ViewUtils.show(alarmView, birthdayView, richengView, beiwangluView,daibanView);
                mTvTitle.setText(getString(R.string.s_create_jinianri));
                break;
            case 4:
                ViewUtils.hide(alarmView);
                ViewUtils.show(beiwangluView, birthdayView, richengView, jinianriView,daibanView);
                mTvTitle.setText(getString(R.string.s_create_alarm));
                break;
            case 5:
                ViewUtils.hide(birthdayView);
                ViewUtils.show(alarmView, beiwangluView, richengView, jinianriView,daibanView);
                mTvTitle.setText(getString(R.string.s_create_birthday));
                break;
            case 6:
                ViewUtils.hide(beiwangluView);
                ViewUtils.show(alarmView, birthdayView, richengView, jinianriView,daibanView);
                mTvTitle.setText(getString(R.string.s_create_beiwanglu));
                break;
            case 7:
                ViewUtils.hide(daibanView);
                ViewUtils.show(alarmView, birthdayView, richengView, jinianriView,beiwangluView);
                mTvTitle.setText(getString(R.string.s_create_daiban));
                break;
        }
    }

    /**
     * Starts a new voice recording and is reached from onPermissionGranted once the audio
     * permission is granted. The status guard makes a call during an active or paused recording do
     * nothing, so the elapsed counter is reset only for a fresh recording.
     */
    @Override
    public void setTranslucentStatusBar() {
        if(AudioRecorder.getInstance().getStatus() != AudioRecorder.Status.STATUS_START && AudioRecorder.getInstance().getStatus() != AudioRecorder.Status.STATUS_PAUSE) {
            recordElapsedMillis = 0;
            mIvClose.setPadding(DensityUtils.dp2px(context,15f),0,0,0);
            mIvRight.setPadding(DensityUtils.dp2px(context,8f),0,DensityUtils.dp2px(context,10f),0);
            ViewUtils.hide(mTvRightTitle, mTvTitle, mIvMid);
            ViewUtils.show(mIvRight, recordView);
            // While recording, the right icon becomes the complete button that onClick uses to end
            // it, and the close icon becomes the pause/resume control handled in back.
            mIvRight.setImageResource(R.mipmap.icon_complete);
            mIvClose.setImageResource(R.mipmap.icon_play);
            siriView.startAnim();
            // The file name is the start time to the second, which gives a 14-digit string.
            audioFileName = DateUtils.format(new Date(), "yyyyMMddHHmmss");

            try {
                AudioRecorder.getInstance().startRecord(audioFileName, new AudioRecorderCallBack() {
                    @Override
                    public void onRecorderFail() {
                        // runOnUiThread makes the toast and the view reset run on the main thread,
                        // whichever thread reports the failure.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(AddBianqianActivity.this, "录音出错，请确认录音权限是否开启！");
                                // true skips stopRecord, since the recorder has already reported
                                // failure.
                                restoreRecordingState(true);
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // If startRecord throws, the panel is reset and the method returns before any
                // timer tick is posted.
                restoreRecordingState(true);
                ToastUtils.show(this, "录音出错，请确认录音权限是否开启！");
                return;
            }

            // Starts the tick chain: the first tick shows zero elapsed, and each handled tick
            // schedules the next one a second later.
            timerHandler.sendEmptyMessage(UPDATE_TIMER);
        }
    }

    /**
     * The Handler runs on the main looper and holds an implicit reference to the activity, so
     * onDestroy and restoreRecordingState remove its pending ticks.
     */
    @SuppressLint("HandlerLeak")
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIMER:

                    // A paused or stopped recorder ends the chain without scheduling another tick;
                    // back posts a fresh tick on resume to restart it.
                    if(AudioRecorder.getInstance().getStatus() == AudioRecorder.Status.STATUS_PAUSE || AudioRecorder.getInstance().getStatus() == AudioRecorder.Status.STATUS_STOP){
                        break;
                    }

                    updateTimeText();

                    //超过30分钟，自动停止
                    if(recordElapsedMillis >= 30 * 60 * 1000){
                        // The cap is checked before the increment, so tick k sees (k − 1) × 1000
                        // ms and the 1,801st tick, at 1,800,000 ms (30 × 60 × 1000), ends the
                        // recording. The audio then goes to the current fragment, found at index
                        // remindType − 1, the same way a tap on complete does it.
                        Fragment fragment = fragments[remindType - 1];
                        if (fragment instanceof RemindCommonFragment) {
                            // false stops the recorder before addAudio receives the file name and
                            // duration.
                            restoreRecordingState(false);
                            ((RemindCommonFragment) fragment).addAudio(audioFileName,recordElapsedMillis);
                            break;
                        }

                        break;
                    }

                    // Elapsed time is counted per tick rather than read from a clock, so it
                    // assumes each delayed message arrives about a second after the last.
                    recordElapsedMillis += 1000;
                    Message message = Message.obtain();
                    message.what = UPDATE_TIMER;
                    timerHandler.sendMessageDelayed(message, 1000);
                    break;
            }
        }
    };

    long recordElapsedMillis = 0L;
    String audioFileName = null;

    /**
     * Returns the header to its normal icons, hides the recording panel and cancels pending ticks.
     * Pass true when the recorder has already failed, which skips stopRecord; pass false to stop
     * an active recording.
     */
    private void restoreRecordingState(boolean is) {
        timerHandler.removeMessages(UPDATE_TIMER);
        mIvClose.setImageResource(R.mipmap.icon_back_white);
        mIvRight.setImageResource(R.mipmap.icon_gou_white);
        siriView.stopAnim();
        ViewUtils.show(mIvRight, mTvTitle);
        ViewUtils.hide(mTvRightTitle, recordView);
        if (!is) {
            try {
                AudioRecorder.getInstance().stopRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The message code shared by every timer tick, so removeMessages can cancel them all at once.
     */
    private static final int UPDATE_TIMER = 0;

    /**
     * Elapsed milliseconds are cut to whole seconds before formatting, e.g. 65,000 ms becomes 65
     * seconds.
     */
    final void updateTimeText() {
        String displayText = TimeFormatUtils.formatSeconds(recordElapsedMillis / 1000);
        recordTimeText.setText(displayText);
    }

    /**
     * fragment
     */
    Fragment[] fragments = new Fragment[]{null, null, null, null, null, null, null};

    @Override
    @OnClick(R.id.iv_header_left)
    public void back(View v) {
        AudioRecorder.Status status = AudioRecorder.getInstance().getStatus();
        if(status == AudioRecorder.Status.STATUS_NO_READY || status == AudioRecorder.Status.STATUS_STOP){
            showExitDialog();
        }else if(status == AudioRecorder.Status.STATUS_START){
            playTitleView.setText("暂停录音");
            mIvClose.setImageResource(R.mipmap.icon_pause);
            siriView.pauseAnim();
            AudioRecorder.getInstance().pauseRecord();
        }else if(status == AudioRecorder.Status.STATUS_PAUSE){
            playTitleView.setText("开始录音");
            // The tick is posted before resumeRecord, but it is handled later on the main thread,
            // after the status has left PAUSE, so the chain restarts.
            timerHandler.sendEmptyMessage(UPDATE_TIMER);
            mIvClose.setImageResource(R.mipmap.icon_play);
            siriView.startAnim();
            AudioRecorder.getInstance().resumeRecord();
        }
    }

    /**
     * Confirming deletes every fragment's temporary files and finishes; cancelling only closes the
     * dialog and leaves any recording as it was.
     */
    private void showExitDialog() {
        HintDialog dialog = new HintDialog(context);
        dialog.setContent("您确定要退出编辑吗？");
        dialog.setCancelText("继续");
        dialog.setConfirmText("退出");
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pauseCommonFragments();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    @OnClick({R.id.iv_header_right, R.id.layout_mid})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_right:
                // During an active or paused recording, complete only finishes the recording and
                // attaches it to the current fragment; saving the reminder takes another tap.
                if(AudioRecorder.getInstance().getStatus() == AudioRecorder.Status.STATUS_START || AudioRecorder.getInstance().getStatus() == AudioRecorder.Status.STATUS_PAUSE){
                    Fragment fragment = fragments[remindType - 1];
                    if (fragment instanceof RemindCommonFragment) {
                        restoreRecordingState(false);
                        ((RemindCommonFragment) fragment).addAudio(audioFileName,recordElapsedMillis);
                        break;
                    }

                    break;
                }

                // Only the fragment of the current kind is asked to save, and every other created
                // fragment drops its temporary files. Null slots fail instanceof and are skipped,
                // and onRemindSaved finishes the flow.
                for (int i = 0; i < fragments.length; i++) {
                    if (i == remindType - 1) {
                        Fragment fragment = fragments[i];
                        // The instanceof chain picks the save method by fragment class; one
                        // AddScheduleFragment class serves kinds 1, 2 and 5.
                        if (fragment instanceof BianqianFragment) {
                            ((BianqianFragment) fragment).saveNote();
                        } else if (fragment instanceof AddScheduleFragment) {
                            ((AddScheduleFragment) fragment).saveSchedule();
                        } else if (fragment instanceof AddDaibanFragment) {
                            ((AddDaibanFragment) fragment).saveReminder();
                        } else if (fragment instanceof AlarmClockFragment) {
                            ((AlarmClockFragment) fragment).saveAlarm();
                        }
                    } else {
                        Fragment fragment = fragments[i];
                        if (fragment instanceof RemindCommonFragment) {
                            ((RemindCommonFragment) fragment).deleteTempFiles();
                        }
                    }
                }

                break;
            case R.id.layout_mid:
                // The popup is centred horizontally and placed just below the tapped view: with a
                // 1080 px screen and a 400 px popup, x = 340, and y is the view's top in the
                // window plus its height.
                popupWindow = new CustomPopWindow.PopupWindowBuilder(context).setView(popupLayout).create();
                int screenWith = DensityUtils.getScreenWidth(context);
                int w = popupLayout.getMeasuredWidth();
                int mH = v.getMeasuredHeight();
                int[] location = new int[2];
                v.getLocationInWindow(location);
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, (screenWith - w) / 2, location[1] + mH);
                break;
            case R.id.tv_birthday:
                // Each row closes the open popup and switches to its kind, so that row is hidden
                // the next time the popup opens.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                selectRemindType(5);
                break;
            case R.id.tv_jinianri:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                selectRemindType(2);
                break;
            case R.id.tv_richeng:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                selectRemindType(1);
                break;
            case R.id.tv_alarm:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                selectRemindType(4);
                break;
            case R.id.tv_beiwanglu:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                selectRemindType(6);
                break;
            case R.id.tv_daiban:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                selectRemindType(7);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed to show the exit prompt, so this key does not reach
        // onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The type whose page was started in onResume, so onPause ends the same page.
     */
    private int statRemindType;

    @Override
    protected void onResume() {
        super.onResume();
        // Records the kind whose page was started, because the user can switch kinds before
        // onPause runs.
        statRemindType = remindType;
        if (siriView != null) {
            siriView.startAnim();
        }

        // Kind 7 has no page name in this chain, so no page event is sent for it.
        if (remindType == 1) {
            StatService.onPageStart(this, "添加日程");
        } else if (remindType == 5) {
            StatService.onPageStart(this, "添加生日");
        } else if (remindType == 2) {
            StatService.onPageStart(this, "添加纪念日");
        } else if (remindType == 6) {
            StatService.onPageStart(this, "添加备忘录");
        } else if (remindType == 4) {
            StatService.onPageStart(this, "添加闹钟");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // siriView is null until initListener finds it.
        if (siriView != null) {
            siriView.pauseAnim();
        }

        if (statRemindType == 1) {
            StatService.onPageEnd(this, "添加日程");
        } else if (statRemindType == 5) {
            StatService.onPageEnd(this, "添加生日");
        } else if (statRemindType == 2) {
            StatService.onPageEnd(this, "添加纪念日");
        } else if (statRemindType == 6) {
            StatService.onPageEnd(this, "添加备忘录");
        } else if (statRemindType == 4) {
            StatService.onPageEnd(this, "添加闹钟");
        }
    }

    @Override
    protected void onDestroy() {
        if (siriView != null) {
            siriView.stopAnim();
        }
        try {
            // AudioRecorder is a shared singleton, so a recording that is active or paused is
            // stopped here instead of being left running after the screen closes.
            if(AudioRecorder.getInstance().getStatus() == AudioRecorder.Status.STATUS_START || AudioRecorder.getInstance().getStatus() == AudioRecorder.Status.STATUS_PAUSE) {
                AudioRecorder.getInstance().stopRecord();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
        // Pending ticks are dropped so the Handler does not update views of a destroyed activity.
        timerHandler.removeMessages(UPDATE_TIMER);
    }

    @Override
    public void onBackPressed() {
        // Temporary files are deleted before the default back handling finishes the activity.
        pauseCommonFragments();
        super.onBackPressed();
    }

    /**
     * Calls deleteTempFiles on every created RemindCommonFragment, whatever the current kind;
     * instanceof skips the null slots.
     */
    final void pauseCommonFragments() {
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = fragments[i];
            if (fragment instanceof RemindCommonFragment) {
                ((RemindCommonFragment) fragment).deleteTempFiles();
            }
        }
    }

    @Override
    public void onAddFile(int requestCode) {
        // Code 0 asks PermissionHelper for the audio permission and code 1 for the camera; the
        // grant comes back through onPermissionGranted with the same code.
        if (requestCode == 0) {
            PermissionHelper.handleRecordAudio(this);
        } else if (requestCode == 1) {
            PermissionHelper.handleCamera(this);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        super.onPermissionGranted(requestCode);
        // Code 0 starts recording through setTranslucentStatusBar; code 1 lets the current kind's
        // fragment take a photo.
        if (requestCode == 0) {
            setTranslucentStatusBar();
        } else if (requestCode == 1) {
            Fragment fragment = fragments[remindType - 1];
            if (fragment instanceof RemindCommonFragment) {
                ((RemindCommonFragment) fragment).takePhoto();
            }
        }
    }

    public void switchFragment(int index) {
        // The switch is refused with a toast during an active or paused recording, and remindType
        // stays as it is. Otherwise remindType must be set before hideFragment and showFragment
        // run, since they read lastRemindType and remindType as the old and new kind, and
        // lastRemindType is updated only after the commit.
        if (AudioRecorder.getInstance().getStatus() == AudioRecorder.Status.STATUS_START || AudioRecorder.getInstance().getStatus() == AudioRecorder.Status.STATUS_PAUSE) {
            ToastUtils.show(context, "请先结束录音");
            return;
        }

        this.remindType = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(transaction);
        showFragment(transaction);
        // commitAllowingStateLoss lets the switch go through even after the activity state is
        // saved, at the cost of that change not being kept in the saved state.
        transaction.commitAllowingStateLoss();

        lastRemindType = remindType;
    }

    @Override
    public void onRemindSaved(AlarmBean alarmBean,boolean isEdit) {
        RemindChangeEvent changeEvent = new RemindChangeEvent(alarmBean);
        changeEvent.setHandleType(isEdit ? RemindHandleType.EDIT.getType() : RemindHandleType.ADD.getType());
        EventBus.getDefault().post(changeEvent);

        Intent intent = new Intent();
        intent.putExtra("alarmBean", alarmBean);
        intent.putExtra("type", alarmBean.getType());
        setResult(Activity.RESULT_OK, intent);

        if(!isEdit) {
            ToastUtils.show(context, "创建成功");
        }

        finish();
    }

    private void hideFragment(FragmentTransaction transaction) {
        // Finds the page being left through lastRemindType; a fragment that was never created or
        // added is not hidden.
        Fragment fragment = fragments[lastRemindType - 1];
        if (fragment != null && fragment.isAdded()) {
            transaction.hide(fragment);
        }
    }

    /**
     * Reuses the current kind's fragment if it is already added; otherwise it creates one in slot
     * kind − 1. Kinds 1, 2 and 5 get an AddScheduleFragment, 4 an AlarmClockFragment, 6 a
     * BianqianFragment and 7 an AddDaibanFragment, e.g. kind 5 goes to fragments[4]. No branch
     * fills slot 2, so kind 3 adds nothing.
     */
    private void showFragment(FragmentTransaction transaction) {
        if (fragments[remindType - 1] != null && fragments[remindType - 1].isAdded()) {
            transaction.show(fragments[remindType - 1]);
        } else {
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            if (remindType == 1) {
                fragment = new AddScheduleFragment();
                fragments[0] = fragment;
            } else if (remindType == 6) {
                fragment = new BianqianFragment();
                fragments[5] = fragment;
            } else if (remindType == 5) {
                fragment = new AddScheduleFragment();
                fragments[4] = fragment;
            } else if (remindType == 2) {
                fragment = new AddScheduleFragment();
                fragments[1] = fragment;
            } else if (remindType == 4) {
                fragment = new AlarmClockFragment();
                fragments[3] = fragment;
            } else if (remindType == 7) {
                fragment = new AddDaibanFragment();
                fragments[6] = fragment;
            }
            if (fragment != null) {
                if (alarmBean != null) {
                    bundle.putSerializable("alarmBean", alarmBean);
                }
                // Every new fragment gets its kind under remind_type, so the three
                // AddScheduleFragment instances differ only by this argument; the AlarmBean is
                // added only when editing.
                bundle.putInt("remind_type", remindType);
                fragment.setArguments(bundle);
                transaction.add(R.id.layout_bianqian_container, fragment);
            }
        }
    }


}
