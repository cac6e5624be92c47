/*
 * Static string helpers: regex checks for email, phone, password, username, nickname and
 * verification-code formats, text cleanup and masking, size and money formatting, JSON
 * pretty-printing, and a clipboard copy. The methods keep no state and do not call one another.
 * The regex checks compile their pattern on each call and throw on a null input.
 */
package com.gallebex.xmamt.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipboardUtils {

    /**
     * 邮箱
     *
     * @param email
     * @return
     */
    public static boolean isValidEmail(String email) {
        Pattern pEmail = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        return pEmail.matcher(email).matches();
    }

    /**
     * 隐藏手机号中间4位
     *
     * @param s
     * @return
     */
    public static String maskMiddle(String s) {
        StringBuilder str = new StringBuilder(s);
        // Replaces the characters at indices 3 to 6, so "12345678901" becomes "123****8901"; a
        // string shorter than 3 characters throws, and one shorter than 7 grows because the end
        // index is clamped.
        str.replace(3, 7, "****");
        return str.toString();
    }

    /**
     * 密码长度6位
     *
     * @param astr
     * @return
     */
    public static boolean isValidPassword(String astr) {
        // \w means letters, digits and underscore, and the anchors make find a whole-string match
        // of exactly 6 such characters.
        Pattern pPass = Pattern.compile("^\\w{6}$");
        Matcher mPass = pPass.matcher(astr);
        return mPass.find();
    }

    /**
     * 密码长度6--12位
     *
     * @param astr
     * @return
     */
    public static boolean isValidUsername(String astr) {
        // Same character set as isValidPassword, but 6 to 12 characters long.
        Pattern pPass = Pattern.compile("^\\w{6,12}$");
        Matcher mPass = pPass.matcher(astr);
        return mPass.find();
    }

    /**
     * 判断是否只含有中文数字英文 2--10位
     *
     * @param astr
     * @return
     */
    public static boolean isValidNickname(String astr) {
        Pattern MY_PATTERN = Pattern.compile("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{2,10}");
        // Pattern.matches needs the whole string to be 2–10 characters drawn from the two CJK
        // ranges or \w.
        return Pattern.matches("^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\w]{2,10}", astr);
    }

    /**
     * 去掉所有特殊字符
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static String stripNonAlphanumeric(String str) throws PatternSyntaxException {
        // Keeps ASCII letters, digits and the ideograph range 一–龥 and deletes everything else,
        // spaces included.
        String regEx = "[^a-zA-Z0-9一-龥]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }


    /**
     * 将size由B转换为M后保存两位小数点 1024KB=1M 1024B为1KB 1B=1byte 1B=8bit
     */
    public static String formatMegabytes(long length) {
        // Divides by 1024 twice, so 1572864 bytes give "1.50"; String.format uses the default
        // locale, which may print a comma as the separator.
        double mSize = (double) length / 1024 / 1024;
        return String.format("%.2f", mSize);
    }

    /**
     * 保留一位
     *
     * @param value
     * @return
     */
    public static double roundOneDecimal(Double value) {
        // US symbols force a '.' separator so that parseDouble can read the text back. The
        // trailing space in the pattern is a literal suffix that parseDouble ignores, and rounding
        // is half-even, so 3.14159 gives 3.1 and 0.25 gives 0.2.
        DecimalFormat df = new DecimalFormat("0.0 ", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(Double.parseDouble(df.format(value)));
    }

    /**
     * 格式化json数据
     *
     * @param jsonStr
     * @return
     */
    public static String formatJson(String jsonStr) {
        // Null or empty input returns a fixed message instead of throwing; text that is neither an
        // object nor an array, or that fails to parse, gives "Invalid Json".
        if (TextUtils.isEmpty(jsonStr)) {
            return "Empty/Null json content";
        }
        try {
            jsonStr = jsonStr.trim();
            if (jsonStr.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Each nested level is indented by 2 spaces.
                return jsonObject.toString(2);
            }
            if (jsonStr.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(jsonStr);
                return jsonArray.toString(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "Invalid Json";
    }

    public static int toCents(String yuan) {
        // BigDecimal.valueOf goes through the double's shortest string, so "19.99" gives exactly
        // 1999. Digits past the second decimal are truncated, so "0.015" gives 1, and a non-number
        // throws NumberFormatException.
        return BigDecimal.valueOf(Double.parseDouble(yuan)).movePointRight(2).intValue();
    }

    public static String centsToString(int cents) {
        // Whole amounts print without decimals and others as a double: 1500 gives "15", 1950 gives
        // "19.5", 1999 gives "19.99".
        return (cents % 100 == 0) ? Integer.toString(cents / 100) : Double.toString(cents / 100.);
    }

    public static String centsToWholeString(int cents) {
        // Integer division drops the cents toward zero: 1999 gives "19".
        return Integer.toString(cents / 100);
    }

    public static void copyToClipboard(Context context, String str) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries no label, only the plain text.
        ClipData clipData = ClipData.newPlainText(null, str);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * 判断是否是手机号码
     *
     * @param number
     */
    public static boolean isValidPhone(String number) {
        // Exactly 11 digits, with no check on which digits lead.
        Pattern p = Pattern.compile("^\\d{11}$");
        Matcher m = p.matcher(number);
        return m.matches();
    }

    /**
     * 6 to 12 letters or digits, as the password hints ask.
     */
    public static boolean isPassword(String password) {
        // Unlike isValidUsername, this rejects underscores.
        return Pattern.matches("^[a-zA-Z0-9]{6,12}$", password);
    }

    /**
     * A 6-digit SMS code.
     */
    public static boolean isVerifyCode(String code) {
        // Exactly six ASCII digits.
        return Pattern.matches("^\\d{6}$", code);
    }
}
