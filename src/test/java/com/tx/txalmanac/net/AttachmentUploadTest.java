/*
 * Logs a fresh mobile user into the test backend, writes a temporary file holding known UTF-8
 * bytes, uploads it as one attachment through AlarmApi.uploadFiles, and checks that the single URL
 * in the reply serves back exactly those bytes.
 */
package com.tx.txalmanac.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dh.commonlibrary.net.NetTestSupport;
import com.dh.commonlibrary.net.NetTestSupport.Reply;
import com.tx.txalmanac.bean.FileAddBean;
import com.tx.txalmanac.server.BackendServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** 附件经 AlarmApi.uploadFiles 上传，回答的 URL 能取回同样的内容 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentUploadTest {

    @Test
    public void uploadedFileIsServedBackByUrl() throws Exception {
        BackendServer server = NetTestSupport.server();
        NetTestSupport.login(server, NetTestSupport.newMobile());
        File photo = File.createTempFile("photo", ".jpg");
        byte[] bytes = "一张照片的内容".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), bytes);
        FileAddBean bean = new FileAddBean();
        bean.setType(1);
        bean.setPath(photo.getAbsolutePath());
        final List<FileAddBean> files = Collections.singletonList(bean);

        // await returns the Reply that the callback delivers, so the assertions below run only
        // after the upload has answered.
        Reply reply = NetTestSupport.await(cb -> AlarmApi.uploadFiles(files, cb));
        // The reply's own text is the failure message, so a failed upload shows what came back.
        assertTrue(reply.toString(), reply.ok());
        // reply.data is parsed as a JSON array with one object per uploaded file, each holding a
        // url field.
        JSONArray urls = new JSONArray(reply.data);
        assertEquals(1, urls.length());
        // The URL is read with a plain stream, outside the app's network code, so the comparison
        // checks what the server stores, byte for byte.
        try (InputStream in = new URL(urls.getJSONObject(0).getString("url")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
