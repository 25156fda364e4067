package com.weltaria.common.utils;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * 请求的加密: EasyEncrypt 为UTF-8、URL安全无填充的Base64, 再反转;
 * DynamicEncrypt (密钥版本4, "scVer=4") 为用DYNAMIC_KEY做AES/CBC, 再同样Base64并反转
 */
public class EncryptUtil {
    private static final String DYNAMIC_KEY = "dbt.dynamic.ks04";
    private static final String DYNAMIC_IV = "0000000000000000";
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String DBT_EasyEncrypt(String text) {
        try {
            return CommonUtil.getReverseString(Base64.encodeToString(text.getBytes("UTF-8"), FLAGS));
        } catch (Exception e) {
            return "";
        }
    }

    public static String DBT_DynamicEncrypt(String text) {
        try {
            byte[] data = AESCrypt.base64Decode(AESCrypt.encrypt(text, DYNAMIC_KEY, DYNAMIC_IV));
            return CommonUtil.getReverseString(Base64.encodeToString(data, FLAGS));
        } catch (Exception e) {
            return "";
        }
    }

    // UTF-8文本的MD5, 大写十六进制
    public static String getMD5String(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
