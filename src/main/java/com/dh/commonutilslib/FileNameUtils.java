package com.dh.commonutilslib;

/**
 * 由 URL 得到文件名。
 */
public class FileNameUtils {

    /**
     * 取路径最后一段（去掉查询串与锚点）；取不到时用 URL 的散列值。
     * 例：“http://a/b/c.mp3?x=1” → “c.mp3”。
     */
    public static String fromUrl(String url) {
        if (url == null) {
            return "";
        }
        String s = url;
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        int h = s.indexOf('#');
        if (h >= 0) {
            s = s.substring(0, h);
        }
        int slash = s.lastIndexOf('/');
        String name = slash >= 0 ? s.substring(slash + 1) : s;
        if (name.length() == 0) {
            name = HashUtils.hash(url);
        }
        return name;
    }
}
