/*
 * Masks the middle digits of a phone number for display.
 */
package com.dh.commonutilslib;

/**
 * 手机号显示。
 */
public class PhoneUtils {

    /** 隐藏中间四位：“13812345678” → “138****5678”；不足 7 位原样返回。 */
    public static String hidePhoneNumber(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        int start = 3;
        // At most four digits are masked and the last four always stay. For example, "123456789"
        // gives end = min(5, 7) = 5 and so "123**6789", while a 7-digit number gets no stars.
        int end = Math.min(phone.length() - 4, start + 4);
        StringBuilder sb = new StringBuilder(phone.substring(0, start));
        for (int i = start; i < end; i++) {
            sb.append('*');
        }
        sb.append(phone.substring(end));
        return sb.toString();
    }
}
