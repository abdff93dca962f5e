/*
 * Compile-time switches for the QR scanner: beep and vibrate on success, QR decoding on,
 * continuous scanning off.
 */
package com.zenvatia.sdk.qrscan;

public class PreferenceConfig {
    // 扫描成功响声
    public static final boolean KEY_PLAY_BEEP_ENABLE = true;
    // 扫描成功震动
    public static final boolean KEY_VIBRATE_ENABLE = true;
    // 扫描二维码
    public static final boolean KEY_DECODE_QR_ENABLE = true;
    // 连续扫描
    public static final boolean KEY_BULK_MODE_ENABLE = false;
}
