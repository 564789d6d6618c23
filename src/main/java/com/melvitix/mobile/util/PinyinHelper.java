package com.melvitix.mobile.util;

import java.util.ArrayList;
import java.util.Locale;

public class PinyinHelper {

    public static String toPinyin(String text) {
        ArrayList<TextDictionary.PinyinToken> tokens = TextDictionary.getInstance().tokenize(text);

        StringBuilder builder = new StringBuilder();

        // PINYIN tokens are replaced by their target text, and every other token is kept as
        // written. An empty or null token list gives an empty string.
        if (tokens != null && 0 < tokens.size()) {
            for (TextDictionary.PinyinToken token : tokens) {
                if (TextDictionary.PinyinToken.PINYIN == token.type) {
                    builder.append(token.target);
                } else {
                    builder.append(token.source);
                }
            }
        }

        // Locale.US keeps the lowercasing the same whatever the device locale is.
        return builder.toString().toLowerCase(Locale.US);
    }

}
