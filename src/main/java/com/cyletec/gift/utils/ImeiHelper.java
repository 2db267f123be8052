/*
 * Produces a device identifier and saves it under "udid" in preferences on every call. The
 * telephony device id is used when it is present and does not parse to zero. Otherwise a random
 * 30-digit string with two check digits is made.
 */
package com.cyletec.gift.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Random;

public class ImeiHelper {

    public static String getImei(Context context) {
        String data = null;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            data = getNumFromTel(tm);
        } catch (Exception | Error e) {
        }
        if (data == null) {
            data = createRandomNumber();
        }
        PreferenceUitl.setSharedPre(context, "udid", data);
        return data;
    }

    private static String getNumFromTel(TelephonyManager tm) {
        if (tm == null) {
            return null;
        }
        String result = tm.getDeviceId();
        // 判断是否为0,并且是否对应着一个long类型
        if (result != null) {
            try {
                // An id that is numeric zero counts as absent, while a non-numeric id fails to
                // parse and is kept.
                Long l = Long.parseLong(result);
                if (l == 0) {
                    result = null;
                }
            } catch (Exception e) {
                // 不做处理
            }
        }
        return result;
    }

    public static String createRandomNumber() {
        StringBuffer sb = new StringBuffer();
        String base = "0123456789";
        Random random = new Random();
        // Thirty random digits, giving 32 after the check digits.
        for (int i = 0; i < 30; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        // The check digits are appended to sb in place, so the returned string is not needed.
        addTestNumber(sb);
        return sb.toString();
    }

    /**
     * Appends the last digit of the product of non-zero digits, then the last digit of the digit
     * sum. For "1203", product 6 and sum 6 give "120366".
     */
    private static String addTestNumber(StringBuffer buffer) {
        int sum = 0;
        int product = 1;
        String data = buffer.toString();
        for (int i = 0; i < data.length(); i++) {
            char x = data.charAt(i);
            if (Character.isDigit(x)) {
                int value = Integer.parseInt(String.valueOf(x));
                if (value != 0) {
                    product = product * value;
                }
                sum = sum + value;
            }
        }
        // 计算乘积的单位
        int productLast = product % 10;
        // The product of up to 30 digits can wrap past int range and go negative, so abs keeps the
        // digit non-negative.
        String newproduct = String.valueOf(Math.abs(productLast));
        buffer.append(newproduct);
        // 计算和的单位
        int last = sum % 10;
        String newsum = String.valueOf(Math.abs(last));
        buffer.append(newsum);
        return buffer.toString();
    }
}
