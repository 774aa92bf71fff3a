package com.sina.weibo.sdk.a;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's obfuscated com.sina.weibo.sdk.a.j (utils.Utility):
 * a() = generateGUID.
 */
public final class j {
    private j() {
    }

    public static String a() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
