package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WebpageObject, with the obfuscated field
 * names the app sets: a actionUrl, c identify, d_3 title, e description, g defaultText;
 * a(Bitmap) setThumbImage.
 */
public class WebpageObject {
    public String a;
    public String c;
    public String d_3;
    public String e;
    public String g;
    public byte[] thumbData;

    public void a(Bitmap bitmap) {
        if (bitmap == null) {
            thumbData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
