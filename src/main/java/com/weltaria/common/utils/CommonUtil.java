package com.weltaria.common.utils;

import android.content.Context;

import java.util.Random;

public class CommonUtil {
    private static final Random random = new Random();

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // min到max之间的随机数, 含两端
    public static int getRandom(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    // 有效的IMEI: 14到17位数字, 且不全相同
    public static boolean checkIMEI(String imei) {
        return imei != null && imei.matches("\\d{14,17}") && !imei.matches("(\\d)\\1*");
    }

    public static String getReverseString(String str) {
        return new StringBuilder(str).reverse().toString();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
