/*
 * Tokenizes text with one shared ICU Transliterator chain, "Han-Latin; Latin-ASCII", which turns a
 * Han character into toneless Latin letters. get walks the input char by char, buffering non-Han
 * characters and flushing them as one token before each Han token and at the end. toPinyin is
 * synchronized, so calls on the shared instance run one at a time.
 */
package com.utils;

import android.icu.text.Transliterator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits a string into tokens: one PINYIN token per Han character (target = its pinyin, upper
 * case, without tone marks, e.g. "ZHANG"), and one LATIN token per run of other characters
 * (target = the characters themselves).
 */
public class HanziToPinyin {
    private static final HanziToPinyin sInstance = new HanziToPinyin();
    private final Transliterator mHanLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static class Token implements Serializable {
        public String source;
        public String target;

        public Token(String source, String target) {
            this.source = source;
            this.target = target;
        }
    }

    public static HanziToPinyin getInstance() {
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Han characters whose transliteration fails fall back into the current run, so they
            // end up inside a LATIN token.
            String pinyin = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN ? toPinyin(c) : null;
            if (pinyin == null) {
                run.append(c);
                continue;
            }
            // Flushing first keeps token order as in the input: "a张b" gives "a", "张", "b".
            addRun(tokens, run);
            tokens.add(new Token(String.valueOf(c), pinyin));
        }
        addRun(tokens, run);
        return tokens;
    }

    private static void addRun(ArrayList<Token> tokens, StringBuilder run) {
        if (run.length() > 0) {
            tokens.add(new Token(run.toString(), run.toString()));
            run.setLength(0);
        }
    }

    private synchronized String toPinyin(char c) {
        String s = mHanLatin.transliterate(String.valueOf(c)).trim().toUpperCase(Locale.ROOT);
        // Empty output, or output still starting with the character itself, means nothing was
        // converted; null tells get to treat the character as ordinary text.
        return s.isEmpty() || s.charAt(0) == c ? null : s;
    }
}
