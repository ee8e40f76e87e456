/*
 * Static comparators for sorting users and conferences, returning negative, zero or positive in
 * the Comparator style. Users order by pinyin header and then by their tokens; conferences order
 * by the character class of the first character, then by header or digit value. Both fall back to
 * a simpler comparison when an exception is thrown. The CHAR_TYPE constants are the codes
 * compareConferences reads from ConferenceInfo.charType.
 */
package com.utils;

import android.text.TextUtils;
import android.util.Log;

import com.rensabex.ConferenceInfo;
import com.rensabex.UserInfo;

public class CompareUtils {
    public static final int CHAR_TYPE_DIGIT = 0;  //数字
    public static final int CHAR_TYPE_LETTER = 1;
    public static final int CHAR_TYPE_CHINESE = 2;  //中文
    public static final int CHAR_TYPE_LETTER_U = 3;  //英语 大写
    public static final int CHAR_TYPE_LETTER_L = 4;  //英语 小写
    public static final int CHAR_TYPE_OTHER = -1;  //其他


    /**
     * A header equal to "#" sorts after every other header. Ties on header fall through to the
     * first token's target, then its source, then the second token's target, and a user with only
     * one token comes before one with two.
     */
    public static int compareUsers(UserInfo o1, UserInfo o2) {
        /**比如a和啊
         * 1  将中文转化为拼音比较，拼音相同再比较原来值（表面上看是中文，实际上是英文）。
         * 如果仍然相同比较第二位
         */
        if (o2.getHeader().equals("#") && !o1.getHeader().equals("#")) {
            return -1;
        } else if (o1.getHeader().equals("#") && !o2.getHeader().equals("#")) {
            return 1;
        } else {
            // Any exception thrown while reading the tokens drops back to plain header order.
            try {
                if (o1.getHeader().compareTo(o2.getHeader()) == 0) {
                    if (o1.getTokens().get(0).target.compareTo(o2.getTokens().get(0).target) == 0) {
                        if (o1.getTokens().get(0).source.compareTo(o2.getTokens().get(0).source) == 0) {
                            HanziToPinyin.Token token1 =null;
                            HanziToPinyin.Token token2 =null;
                            if(o1.getTokens().size()>1){
                                token1  =o1.getTokens().get(1);
                            }
                            if(o2.getTokens().size()>1){
                                token2 =o2.getTokens().get(1);
                            }
                            if(token1 !=null&&token2!=null&& !TextUtils.isEmpty(token1.target)){
                                return token1.target.compareTo(token2.target);
                            }else if(token1 ==null&&token2!=null){
                                return -1;
                            }else if(token2 ==null&&token1!=null){
                                return 1;
                            }else if (token2 ==null&&token1==null){
                                return 0;
                            }
                        } else
                            return o1.getTokens().get(0).source.compareTo(o2.getTokens().get(0).source);
                    } else
                        return o1.getTokens().get(0).target.compareTo(o2.getTokens().get(0).target);
                } else
                    return o1.getHeader().compareTo(o2.getHeader());
            } catch (Exception e) {
                return o1.getHeader().compareTo(o2.getHeader());
            }


        }
        // Reached only when both users have a second token but the first one's target is empty;
        // the headers are already equal there, so this gives 0.
        return o1.getHeader().compareTo(o2.getHeader());
    }


    /**
     * With equal character types, uppercase, lowercase and Chinese names compare by header, two
     * OTHER names tie, and digit names compare by the numeric value of firstChar.
     */
    public static int compareConferences(ConferenceInfo o1, ConferenceInfo o2) {
        try {
            // Returned when the types differ but no branch matches, which happens when either side
            // is CHAR_TYPE_LETTER and the first side is not OTHER.
            int level = 0;
//            首先判断首字的字符类型（数字<大写字母<小写字母<汉语<其他）
//                    如果两个字符类型不同，就可以很容易确定它们排序即可。
            if (o1.charType != o2.charType) {
                if (o1.charType == CHAR_TYPE_DIGIT) {
                    if (o2.charType == CHAR_TYPE_LETTER_U
                            || o2.charType == CHAR_TYPE_LETTER_L
                            || o2.charType == CHAR_TYPE_CHINESE
                            || o2.charType == CHAR_TYPE_OTHER) {
                        return -1;
                    }
                } else if (o1.charType == CHAR_TYPE_LETTER_U) {
                    // For example, an uppercase name against a digit-led one gives 1, so the
                    // digit-led name sorts first.
                    if (o2.charType == CHAR_TYPE_DIGIT) {
                        return 1;
                    } else if (o2.charType == CHAR_TYPE_LETTER_L
                            || o2.charType == CHAR_TYPE_CHINESE
                            || o2.charType == CHAR_TYPE_OTHER) {
                        return -1;
                    }
                } else if (o1.charType == CHAR_TYPE_LETTER_L) {
                    if (o2.charType == CHAR_TYPE_DIGIT
                            || o2.charType == CHAR_TYPE_LETTER_U) {
                        return 1;
                    } else if (o2.charType == CHAR_TYPE_CHINESE
                            || o2.charType == CHAR_TYPE_OTHER) {
                        return -1;
                    }
                } else if (o1.charType == CHAR_TYPE_CHINESE) {
                    if (o2.charType == CHAR_TYPE_DIGIT
                            || o2.charType == CHAR_TYPE_LETTER_U
                            || o2.charType == CHAR_TYPE_LETTER_L) {
                        return 1;
                    } else if (o2.charType == CHAR_TYPE_OTHER) {
                        return -1;
                    }
                } else if (o1.charType == CHAR_TYPE_OTHER) {
                    // The types already differ here, so an OTHER first argument always comes
                    // after.
                    return 1;
                }
                return level;
            } else if (o1.charType != CHAR_TYPE_DIGIT) {
                if (o1.charType == CHAR_TYPE_LETTER_U) {
                    return o1.getHeader().compareTo(o2.getHeader());
                } else if (o1.charType == CHAR_TYPE_LETTER_L) {
                    return o1.getHeader().compareTo(o2.getHeader());
                } else if (o1.charType == CHAR_TYPE_CHINESE) {
                    return o1.getHeader().compareTo(o2.getHeader());
                } else if (o1.charType == CHAR_TYPE_OTHER) {
                    // Two OTHER names are treated as equal.
                    return 0;
                }
                return 0;
            }
        } catch (Exception ex) {
            // Any exception thrown while ranking makes the pair compare equal.
            Log.d("hhyd", "比较异常============" + ex);
            return 0;
        }
        //数字比较首字的第一个字符
        try {
            // These log calls perform the same conversion, so a firstChar that cannot be converted
            // already fails here and jumps to the final return.
            Log.d("hhyd", "o1=" + Integer.valueOf(o1.firstChar));
            Log.d("hhyd", "o2=" + Integer.valueOf(o2.firstChar));

            // Equal digits give 0, and a failed conversion ends in 1.
            return Integer.valueOf(o1.firstChar).compareTo(Integer.valueOf(o2.firstChar));
        } catch (Exception ex) {
        }
        return 1;
    }
}
