/*
 * Tests the reminder editor AddBianqianActivity with attachments. The first test logs in and feeds
 * two temporary pictures in through the album picker's result. It then records a voice note with
 * AudioRecorder while the main looper advances, plays it back through the shadow MediaPlayer,
 * removes one picture, waits for ImageUploadQueue to go idle and saves. The server copy must then
 * hold http paths for the two remaining files, and the local database must link both to the
 * reminder. The second test destroys an editor while the shared queue is uploading.
 */
package com.tx.txalmanac.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.commonlibrary.net.NetTestSupport;
import com.dh.selectimagelib.bean.ImageItem;
import com.tx.txalmanac.AppTest;
import com.tx.txalmanac.bean.AlarmBean;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.dialog.PlayAudioDialog;
import com.tx.txalmanac.enums.FileType;
import com.tx.txalmanac.fragment.AddScheduleFragment;
import com.tx.txalmanac.net.AlarmApi;
import com.tx.txalmanac.utils.AlmanacDataStore;
import com.tx.txalmanac.utils.AudioRecorder;
import com.tx.txalmanac.utils.ImageUploadQueue;
import com.wnl.manac.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** 附件：相册两张图（删掉一张）、录一条语音并播放；登录时经上传队列上传，提醒连同附件存到后台 */
@RunWith(RobolectricTestRunner.class)
public class ReminderAttachmentsTest {

    /**
     * Writes a few UTF-8 bytes to a temp file with a .jpg suffix; the content is not an image,
     * only a separate file whose path the picker result can carry.
     */
    private static File photo(String name) throws Exception {
        File f = File.createTempFile(name, ".jpg");
        Files.write(f.toPath(), ("图片" + name).getBytes("UTF-8"));
        return f;
    }

    @Test
    public void picturesAndVoiceNoteAreUploadedAndSavedWithTheReminder() throws Exception {
        AppTest.server();
        AppTest.enableClicks();
        AppTest.login(NetTestSupport.newMobile());
        // Granting these beforehand makes the permission checks pass, so the album and record
        // actions go ahead without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBianqianActivity.class);
        intent.putExtra("remind_type", 1);
        AddBianqianActivity activity = Robolectric.buildActivity(AddBianqianActivity.class, intent).setup().get();
        AppTest.settle(0);
        // The form is taken from the activity's fragments, and its album and record entry points
        // are called directly rather than through the UI.
        AddScheduleFragment form = (AddScheduleFragment) activity.fragments[0];

        // two pictures from the picker
        form.onAlbumSelected();
        // The picker never runs: its intent is captured, and a result carrying the ImageItem paths
        // is delivered back to the activity for it.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        ArrayList<ImageItem> images = new ArrayList<>();
        for (String name : new String[]{"keep", "drop"}) {
            ImageItem item = new ImageItem();
            item.imagePath = photo(name).getAbsolutePath();
            images.add(item);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image_list", images));
        // The two files reach fileList after the result is delivered, so the size is awaited
        // rather than asserted.
        AppTest.await(() -> form.fileList.size() == 2);

        // one voice note: recording starts, three seconds pass, the check button ends it; the recording panel
        // shows only while recording
        assertEquals(android.view.View.GONE, activity.recordView.getVisibility());
        form.onRecordSelected();
        assertEquals(android.view.View.VISIBLE, activity.recordView.getVisibility());
        assertEquals(AudioRecorder.Status.STATUS_START, AudioRecorder.getInstance().getStatus());
        // Bytes are written to the path the recorder reports, creating its folder first, so a file
        // exists there when recording stops.
        File audio = new File(AudioRecorder.getInstance().getFilePath());
        audio.getParentFile().mkdirs();
        Files.write(audio.toPath(), "声音".getBytes("UTF-8"));
        // Only 2900 ms pass on the main looper, yet the duration asserted below is exactly 3000 ms
        // and the server's second field is 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        activity.findViewById(R.id.iv_header_right).performClick();
        AppTest.settle(0);
        // Two pictures plus the voice note.
        assertEquals(3, form.fileList.size());
        FileAddBean voice = null;
        for (FileAddBean f : form.fileList) {
            if (f.getType() == FileType.AUDIO.getType()) {
                voice = f;
            }
        }
        assertEquals(3000L, voice.getDuration());

        // played back
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        activity.playAudio(voice);
        AppTest.settle(0);
        Dialog player = ShadowDialog.getLatestDialog();
        assertTrue(player instanceof PlayAudioDialog);
        // The play button reads 暂停 once playback is running.
        assertEquals("暂停", ((TextView) player.findViewById(R.id.tv_audio_play)).getText().toString());
        player.dismiss();

        // one picture removed
        FileAddBean dropped = null;
        for (FileAddBean f : form.fileList) {
            if (f.getType() == FileType.IMAGE.getType()) {
                dropped = f;
            }
        }
        // The last image in the list is the one dropped; it is taken out of fileList before
        // onFileRemove is told about it.
        form.fileList.remove(dropped);
        form.onFileRemove(dropped);

        // Saving only after the queue stops uploading means the remaining files already have
        // server paths.
        AppTest.await(() -> !ImageUploadQueue.getInstance().uploading);
        ((EditText) activity.findViewById(R.id.et_title)).setText("带附件的日程");
        AppTest.settle(0);
        activity.findViewById(R.id.iv_header_right).performClick();
        AppTest.await(activity::isFinishing);
        // The removed picture's file must also be gone from disk.
        assertFalse(new File(dropped.getPath()).exists());

        NetTestSupport.Reply list = NetTestSupport.await(AlarmApi::getAlarms);
        JSONArray alarms = new JSONArray(list.data);
        assertEquals(1, alarms.length());
        JSONObject saved = alarms.getJSONObject(0);
        assertEquals("带附件的日程", saved.getString("title"));
        // Attachments sit under content.stype.option; with one picture removed there must be two
        // entries, each with an http path.
        JSONArray options = saved.getJSONObject("content").getJSONObject("stype").getJSONArray("option");
        assertEquals(2, options.length());
        int audios = 0;
        for (int i = 0; i < options.length(); i++) {
            JSONObject o = options.getJSONObject(i);
            assertTrue(o.toString(), o.getString("path").startsWith("http"));
            // The server gives type as a string, so the numeric FileType value is converted before
            // comparing.
            if (String.valueOf(FileType.AUDIO.getType()).equals(o.getString("type"))) {
                audios++;
                assertEquals("3", o.getString("second"));
            }
        }
        assertEquals(1, audios);
        // kept with the local reminder too
        AlarmBean local = DataSupport.where("title = ?", "带附件的日程").find(AlarmBean.class).get(0);
        // The local reminder must keep the same two attachments in the database.
        assertEquals(2, AlmanacDataStore.getFilesByAlarmId(local.getId()).size());
    }

    /** 上传途中关掉编辑页：队列不能一直处于上传中，下一个编辑页仍能保存 */
    @Test
    public void editorClosedDuringAnUploadDoesNotBlockTheNextSave() throws Exception {
        AppTest.server();
        AppTest.enableClicks();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBianqianActivity.class);
        intent.putExtra("remind_type", 1);
        org.robolectric.android.controller.ActivityController<AddBianqianActivity> first =
                Robolectric.buildActivity(AddBianqianActivity.class, intent).setup();
        FileAddBean picture = new FileAddBean();
        picture.setType(FileType.IMAGE.getType());
        picture.setPath(photo("inflight").getAbsolutePath());
        ImageUploadQueue.getInstance().addFile(picture);
        // addFile starts an upload at once, so the flag is already true while the first editor is
        // still alive.
        assertTrue(ImageUploadQueue.getInstance().uploading);
        // Running pause, stop and destroy lets the queue see the editor go away while its upload
        // is still pending.
        first.pause().stop().destroy();
        assertFalse(ImageUploadQueue.getInstance().uploading);

        // A second editor from the same intent must still finish its save after the earlier upload
        // was left unfinished.
        AddBianqianActivity second = Robolectric.buildActivity(AddBianqianActivity.class, intent).setup().get();
        AppTest.settle(0);
        ((EditText) second.findViewById(R.id.et_title)).setText("关掉后再存");
        second.findViewById(R.id.iv_header_right).performClick();
        AppTest.await(second::isFinishing);
    }
}
