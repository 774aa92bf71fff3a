package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for MiPush's obfuscated com.xiaomi.mipush.sdk.h, the class behind MiPushClient:
 * b(context, alias, category) = setAlias.
 */
public class h extends MiPushClient {

    public static void b(Context context, String alias, String category) {
        setAlias(context, alias, category);
    }
}
