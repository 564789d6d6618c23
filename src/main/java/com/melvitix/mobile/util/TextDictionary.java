/*
 * Splits text into tokens for name lookup: runs of Latin-1 characters, single Han characters with
 * their uppercase pinyin, and single other characters. One shared instance holds the ICU
 * transliterator, which is created only on API 29 and above. tokenize scans the input once,
 * collecting Latin-1 characters until whitespace or a non-Latin-1 character ends the run.
 */
package com.melvitix.mobile.util;

import android.annotation.TargetApi;
import android.icu.text.Transliterator;
import android.os.Build;

import java.util.ArrayList;

/**
 * 汉字转拼音：把文本切成拉丁串、汉字（带拼音）和其他字符三类片段。
 * 拼音由系统ICU的Han-Latin转换取得（API 29起），更早的系统上汉字作为其他字符原样保留。
 */
public class TextDictionary {

    private static TextDictionary instance;

    /**
     * Held as Object and cast only inside toPinyin, which runs only when this field is non-null;
     * it stays null below API 29 or when ICU rejects the rule.
     */
    private final Object transliterator;

    public static class PinyinToken {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        /** 片段类型：LATIN、PINYIN或UNKNOWN */
        public int type;
        /** 原文 */
        public String source;
        /** 拼音（仅PINYIN类型） */
        public String target;

        public PinyinToken(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private TextDictionary() {
        Object t = null;
        // Below API 29 nothing is created, so every Han character becomes an UNKNOWN token.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            t = createTransliterator();
        }
        transliterator = t;
    }

    public static synchronized TextDictionary getInstance() {
        if (instance == null) {
            instance = new TextDictionary();
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private static Object createTransliterator() {
        try {
            // The compound ID applies name-style Han readings and then strips accents to plain
            // ASCII.
            return Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private String toPinyin(char c) {
        // One character at a time, so multi-character words do not get context-dependent readings;
        // trim removes the spacing the transform adds.
        return ((Transliterator) transliterator).transliterate(String.valueOf(c)).trim().toUpperCase();
    }

    /**
     * 切分文本，空白字符只作分隔；null或空串返回空列表
     */
    public ArrayList<PinyinToken> tokenize(String input) {
        ArrayList<PinyinToken> tokens = new ArrayList<>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.isWhitespace(c)) {
                addLatin(tokens, latin);
            } else if (c < 256) {
                latin.append(c);
            } else {
                // Ends the current Latin run first, so tokens stay in input order. For example,
                // "ab 张c" gives LATIN "ab", PINYIN "张" with "ZHANG", and LATIN "c".
                addLatin(tokens, latin);
                // A character outside the BMP is handled one surrogate half at a time; each half
                // fails isHanzi and becomes its own UNKNOWN token.
                String pinyin = isHanzi(c) && transliterator != null ? toPinyin(c) : "";
                if (pinyin.length() > 0) {
                    tokens.add(new PinyinToken(PinyinToken.PINYIN, String.valueOf(c), pinyin));
                } else {
                    tokens.add(new PinyinToken(PinyinToken.UNKNOWN, String.valueOf(c), null));
                }
            }
        }
        // Emits any Latin run left at the end of the input.
        addLatin(tokens, latin);
        return tokens;
    }

    private static void addLatin(ArrayList<PinyinToken> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            tokens.add(new PinyinToken(PinyinToken.LATIN, latin.toString(), null));
            latin.setLength(0);
        }
    }

    /**
     * Only the basic CJK block, Extension A and the compatibility ideographs count; Extension B
     * and later lie outside the BMP and are never checked.
     */
    private static boolean isHanzi(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }
}
