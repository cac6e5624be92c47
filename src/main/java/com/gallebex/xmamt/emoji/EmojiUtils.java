/*
 * Keeps a static list of the panel's emoji, built once by init from a fixed table of code points
 * and drawables. toEmojiText walks text code point by code point and attaches an image span
 * wherever a code point is in the list; convert writes every supplementary character as a hex
 * reference, and parseEmoji first turns such references back into characters and then applies
 * toEmojiText. Before init, the list getters return null and toEmojiText returns plain text.
 */
package com.gallebex.xmamt.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.gallebex.xmamt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji of the app's emoji panel (each a Unicode code point drawn with its own image,
 * R.drawable.emoji_&lt;hex&gt;), and the two text forms: on screen the emoji characters are shown
 * as their images; towards the server every character outside the Basic Multilingual Plane is
 * written as an HTML hex reference ("&amp;#x1f600;"), which decoding turns back into the character.
 */
public class EmojiUtils {

    /**
     * Pairs a code point with its drawable id; the constructor is package-private, so items are
     * only made inside this package.
     */
    public static class EmojiItem {
        public final int codePoint;
        private final int resId;

        EmojiItem(int codePoint, int resId) {
            this.codePoint = codePoint;
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }

    /**
     * Each row is {code point, drawable id}; row order becomes the list order.
     */
    private static final int[][] EMOJIS = {
            {0x1F600, R.drawable.emoji_1f600},
            {0x1F601, R.drawable.emoji_1f601},
            {0x1F602, R.drawable.emoji_1f602},
            {0x1F603, R.drawable.emoji_1f603},
            {0x1F604, R.drawable.emoji_1f604},
            {0x1F605, R.drawable.emoji_1f605},
            {0x1F606, R.drawable.emoji_1f606},
            {0x1F607, R.drawable.emoji_1f607},
            {0x1F608, R.drawable.emoji_1f608},
            {0x1F609, R.drawable.emoji_1f609},
            {0x1F60A, R.drawable.emoji_1f60a},
            {0x1F60B, R.drawable.emoji_1f60b},
            {0x1F60C, R.drawable.emoji_1f60c},
            {0x1F60D, R.drawable.emoji_1f60d},
            {0x1F60E, R.drawable.emoji_1f60e},
            {0x1F60F, R.drawable.emoji_1f60f},
            {0x1F610, R.drawable.emoji_1f610},
            {0x1F611, R.drawable.emoji_1f611},
            {0x1F612, R.drawable.emoji_1f612},
            {0x1F613, R.drawable.emoji_1f613},
    };
    /**
     * Captures one to six hex digits in either case, e.g. "&#x1f600;" gives "1f600".
     */
    private static final Pattern REFERENCE = Pattern.compile("&#x([0-9a-fA-F]{1,6});");

    /**
     * The application context, so the static field does not keep the caller's Activity.
     */
    private static Context appContext;
    private static List<EmojiItem> emojis;

    public static void init(Context context) {
        // Runs once; later calls, with any context, return at once.
        if (emojis != null) {
            return;
        }
        appContext = context.getApplicationContext();
        List<EmojiItem> list = new ArrayList<>();
        for (int[] emoji : EMOJIS) {
            list.add(new EmojiItem(emoji[0], emoji[1]));
        }
        // Assigned only after the list is complete, so a non-null list always holds every table
        // row.
        emojis = list;
    }

    public static void initEmojis(Context context) {
        init(context);
    }

    public static List<EmojiItem> getEmojis() {
        // Returns the shared list itself, or null before init.
        return emojis;
    }

    public static List<EmojiItem> getEmojiList() {
        return emojis;
    }

    /**
     * The text with each panel emoji shown as its image (plain text before init).
     */
    public static CharSequence toEmojiText(String text) {
        if (text == null) {
            return "";
        }
        if (appContext == null) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        // 18 sp in pixels for the current screen, e.g. 54 px at density 3 with font scale 1.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, appContext.getResources().getDisplayMetrics());
        // Steps by whole code points, so U+1F600, stored as two chars, gets one span covering
        // both.
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            int length = Character.charCount(codePoint);
            int resId = findResId(codePoint);
            // findResId returns 0 for a code point not in the table, and those characters stay as
            // text.
            if (resId != 0) {
                Drawable drawable = ContextCompat.getDrawable(appContext, resId);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), i, i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += length;
        }
        return spannable;
    }

    /**
     * Server text to screen text: references decoded, emoji shown as images.
     */
    public static CharSequence parseEmoji(String text) {
        // Decoding must come first: references only become characters that toEmojiText can match
        // once they are decoded.
        return toEmojiText(decodeReferences(text));
    }

    /**
     * Typed text to server text: characters outside the BMP become "&amp;#x&lt;hex&gt;;".
     */
    public static CharSequence convert(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            // Only code points above U+FFFF are encoded, e.g. U+1F600 becomes "&#x1f600;" with
            // lowercase hex from Integer.toHexString, while "a" or any other BMP character is
            // copied as is.
            if (Character.isSupplementaryCodePoint(codePoint)) {
                builder.append("&#x").append(Integer.toHexString(codePoint)).append(';');
            } else {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    public static CharSequence encode(String text) {
        return convert(text);
    }

    private static String decodeReferences(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = REFERENCE.matcher(text);
        // A StringBuffer because Matcher.appendReplacement takes one.
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            // Six hex digits reach at most 0xFFFFFF (16777215), so parseInt cannot overflow.
            int codePoint = Integer.parseInt(matcher.group(1), 16);
            // A value past 0x10FFFF, e.g. "&#xffffff;", stays as written; a valid BMP reference
            // such as "&#x41;" still becomes "A".
            String replacement = Character.isValidCodePoint(codePoint) ? new String(Character.toChars(codePoint)) : matcher.group();
            // quoteReplacement stops a "$" or "\" in the decoded text from being read as a group
            // reference.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    private static int findResId(int codePoint) {
        // A linear scan of the table, run once for each code point of the text.
        for (EmojiItem item : emojis) {
            if (item.codePoint == codePoint) {
                return item.resId;
            }
        }
        return 0;
    }
}
