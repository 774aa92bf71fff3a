/*
 * Thin wrappers that answer system capability questions by delegating to ServiceStartChecker and
 * AppUtils.
 */
package com.dh.commonutilslib;

/**
 * 系统能力判断。
 */
public class SystemUtils {

    /** 同 ServiceStartChecker.isRestricted。 */
    public static boolean isBackgroundServiceRestricted() {
        return ServiceStartChecker.isRestricted();
    }

    /** 小米系统上推送走小米推送（见 AppUtils.isMiPushSupported），个推不使用。 */
    public static boolean isPushUnsupported() {
        // Returns true wherever Mi push is supported.
        return AppUtils.isMiPushSupported();
    }
}
