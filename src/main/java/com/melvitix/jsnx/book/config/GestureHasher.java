/*
 * Turns a lock pattern into text, each cell as "row,column;" in drawing order, and returns
 * CryptoUtils.encrypt of that text; cells (0,0) then (1,2) give "0,0;1,2;", so the same cells in
 * another order give a different result.
 */
package com.melvitix.jsnx.book.config;

import com.melvitix.mobile.util.CryptoUtils;
import com.melvitix.mobile.view.LockPatternView;

import java.util.List;

/**
 * 手势密码摘要
 */
public class GestureHasher {

    /**
     * 把手势的点序列转成固定的字符串：每个点写成 "行,列;"，整串取 SHA-256，输出小写十六进制。
     * 同一手势总得到同一结果，设置手势(GestureSelectActivity)与手势登录(GeatureLoginActivity)都用它。
     *
     * @param pattern 手势点序列
     * @return 64 位十六进制串
     */
    public static String hash(List<LockPatternView.Cell> pattern) {
        StringBuilder sequence = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            sequence.append(cell.getRow()).append(',').append(cell.getColumn()).append(';');
        }
        return CryptoUtils.encrypt(sequence.toString());
    }
}
