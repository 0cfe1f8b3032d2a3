/*
 * Converts lock-pattern data to and from strings. Index lists become numbers joined by "-", and
 * pattern cells become "row,column" pairs joined by "-". Each decoder splits on the same
 * separators its encoder writes, so decoding an encoded string rebuilds the list in the same
 * order.
 */
package com.tencent.mobileqqx.util;

import android.text.TextUtils;

import com.tencent.mobileqqx.applock.view.pattern.LockPatternView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PatternCodec {

    private static final String ENTRY_SEPARATOR = "-";

    private static final String POINT_SEPARATOR = ",";

    public static String encodeIndices(List<Integer> indices) {
        StringBuilder indexString = new StringBuilder();
        // Null and empty lists both encode to "", which decodeIndices turns back into an empty
        // list. Example: [0, 4, 8] becomes "0-4-8".
        if (indices == null || indices.size() == 0) {
            return "";
        } else {
            for (int i = 0; i < indices.size(); i++) {
                indexString.append(indices.get(i));
                if (i != indices.size() - 1) {
                    indexString.append(ENTRY_SEPARATOR);
                }
            }
            return indexString.toString();
        }
    }

    public static List<Integer> decodeIndices(String encodeString) {
        List<Integer> indices = new LinkedList<>();
        if (TextUtils.isEmpty(encodeString)) {
            return indices;
        }
        String[] entryArray = encodeString.split(ENTRY_SEPARATOR);
        if (entryArray.length == 0) {
            return indices;
        }
        // split drops trailing empty entries, so "1-2-" decodes to [1, 2]. An empty or non-numeric
        // entry elsewhere reaches parseInt, and its NumberFormatException leaves this method.
        for (String entry : entryArray) {
            indices.add(Integer.parseInt(entry));
        }
        return indices;
    }

    public static String encodePattern(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder encodePattern = new StringBuilder();
        int length = pattern.size();
        // Example: cells (0,0), (1,1), (2,2) encode to "0,0-1,1-2,2". An empty list gives "", the
        // same as null.
        for (int i = 0; i < length; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            encodePattern.append(cell.getRow()).append(POINT_SEPARATOR).append(cell.getColumn());
            if (i != length - 1) {
                encodePattern.append(ENTRY_SEPARATOR);
            }
        }
        return encodePattern.toString();
    }

    public static List<LockPatternView.Cell> decodePattern(String encodeString) {
        List<LockPatternView.Cell> pattern = new ArrayList<>();

        if (TextUtils.isEmpty(encodeString)) {
            return pattern;
        }

        String[] entryArray = encodeString.split(ENTRY_SEPARATOR);
        if (entryArray.length == 0) {
            return pattern;
        }

        for (String entry : entryArray) {
            String[] points = entry.split(POINT_SEPARATOR);
            // Entries without exactly two comma-separated parts are skipped rather than failing,
            // so "0,0-5-2,2" yields two cells. A non-numeric part still throws
            // NumberFormatException.
            if (points.length == 2) {
                String row = points[0];
                String column = points[1];
                LockPatternView.Cell cell = LockPatternView.Cell.of(Integer.parseInt(row), Integer.parseInt(column));
                pattern.add(cell);
            }
        }

        return pattern;
    }
}
