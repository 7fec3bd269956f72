/*
 * Builds fixed-width text lines for a receipt printer and writes raw command bytes and GBK-encoded
 * text to its output stream. Every layout method measures strings in GB2312 bytes, so a Chinese
 * character counts as two columns and an ASCII character as one. The methods then pad with spaces
 * to lines of 32 or 45 columns. A caller can write a command array with writeBytes and then a
 * formatted line with writeText.
 */
package com.elnora.ydh.hybrid.util;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class PrinterUtil {

    private static final int LINE_WIDTH = 32;
    private static final int SHORT_NAME_LENGTH = 5;
    public static final byte[] INIT_COMMAND = {0x1B,0x40};//printer initail command
    public static final byte[] LINE_SPACING_DEFAULT = {0x1B,0x32};//use default line spacing
    public static final byte[] NORMAL_SIZE = {0x1D,0x21,0x00};
    public static final byte[] ALIGN_RIGHT = {0x1B,0x61,0x02};
    public static final byte[] ALIGN_CENTER = {0x1B,0x61,0x01};
    public static final byte[] ALIGN_LEFT = {0x1B,0x61,0x00};
    public static final byte[] BOLD_ON = {0x1B,0x45,0x01};
    public static final byte[] BOLD_OFF = {0x1B,0x45,0x00};
    public static final byte[] DOUBLE_SIZE_ON = {0x1D,0x21,0x11};//double width and height enable
    public static final byte[] DOUBLE_HEIGHT_ON = {0x1D,0x21,0x10,};//double height on
    public static final byte[] DOUBLE_WIDTH_ON = {0x1D,0x21,0x01};//double width on
    private static final int WIDE_LINE_WIDTH = 45;
    private static final int COLUMN_WIDTH = 16;
    private static final int CENTER_WIDTH = 16;

    /**
    GB2312 编码后的字节长度
     */
    @SuppressLint("NewApi")
    private static int gbkLength(String str) {
        return str.getBytes(Charset.forName("GB2312")).length;
    }

    /**
    两列布局：左列靠左，右列靠右
     */
    @SuppressLint("NewApi")
    public static String formatTwoColumns(String left, String right) {
        StringBuilder sb = new StringBuilder();
        int left_length = gbkLength(left);
        int right_length = gbkLength(right);

        sb.append(left);
        // The padding makes the right text end at column 32; for example, "Total" and "12.00" get
        // 22 spaces between them. When the two strings together exceed 32 columns, no spaces are
        // added.
        for (int i = 0; i < LINE_WIDTH - left_length - right_length; i++) {
            sb.append(" ");
        }
        sb.append(right);
        return sb.toString();
    }

    /**
    当列宽不够需要缩写时用两点做示意，左列靠左，中列居中，右列靠右
     */
    @SuppressLint("NewApi")
    public static String formatThreeColumns(String left, String center, String right) {
        StringBuilder sb = new StringBuilder();
        // Truncation counts characters rather than bytes, so "Bananas" becomes "Banan..", while
        // five Chinese characters pass unchanged and take 10 columns.
        if (left.length() > SHORT_NAME_LENGTH) {
            left = left.substring(0, SHORT_NAME_LENGTH) + "..";
        }

        int left_length = gbkLength(left);
        int cen_length = gbkLength(center);
        int right_length = gbkLength(right);

        sb.append(left);

        // Both pads are measured from column 16 so that the center text straddles the middle. With
        // "Apple", "x2" and "9.90", the pads come to 10 and 11, the space removed below brings the
        // second down to 10, and the line is 31 columns.
        int pad_len = COLUMN_WIDTH - left_length - cen_length / 2;
        for (int i = 0; i < pad_len; i++) {
            sb.append(" ");
        }

        sb.append(center);
        pad_len = COLUMN_WIDTH - cen_length / 2 - right_length;
        for (int i = 0; i < pad_len; i++) {
            sb.append(" ");
        }

        sb.delete(sb.length() - 1, sb.length());
        sb.append(right);

        return sb.toString();
    }

    /**
    四列布局：左中右等间距布局
     */
    @SuppressLint("NewApi")
    public static String formatFourColumns(String full_left, String left, String center, String right) {
        StringBuilder sb = new StringBuilder();
        if (full_left.length() > SHORT_NAME_LENGTH) {
            full_left = full_left.substring(0, SHORT_NAME_LENGTH) + "..";
        }
        int b_full = gbkLength(full_left);
        int b_1 = gbkLength(left);
        int b_2 = gbkLength(center);
        int b_3 = gbkLength(right);

        //left align
        sb.append(full_left);
        int total_pad_len = LINE_WIDTH - b_full - b_1 - b_2 - b_3;
        // Integer division drops a remainder of up to two columns, so 10 spare columns give three
        // gaps of 3; the two spaces added around the center text come on top of these gaps.
        int pad_per_space = total_pad_len / 3;

        for (int i = 0; i < pad_per_space; i++) {
            sb.append(" ");
        }

        //first column
        sb.append(left);
        for (int i = 0; i < pad_per_space; i++) {
            sb.append(" ");
        }

        //second column
        sb.append(" " + center + " ");

        //third column
        for (int i = 0; i < pad_per_space; i++) {
            sb.append(" ");
        }

        sb.append(right);
        return sb.toString();
    }

    /**
    四列布局（宽布局）
     */
    @SuppressLint("NewApi")
    public static String formatWideFourColumns(String full_left, String left, String center, String right) {
        StringBuilder sb = new StringBuilder();
        if (full_left.length() > SHORT_NAME_LENGTH) {
            full_left = full_left.substring(0, SHORT_NAME_LENGTH) + "..";
        }
        int b_full = gbkLength(full_left);
        int b_1 = gbkLength(left);
        int b_2 = gbkLength(center);
        int b_3 = gbkLength(right);

        //left align
        sb.append(full_left);
        // Uses the same split as formatFourColumns but over 45 columns and with no extra spaces
        // around the center text, so with positive padding the line is 43 to 45 columns wide.
        int total_pad_len = WIDE_LINE_WIDTH - b_full - b_1 - b_2 - b_3;
        int pad_per_space = total_pad_len / 3;

        for (int i = 0; i < pad_per_space; i++) {
            sb.append(" ");
        }

        //first column
        sb.append(left);
        for (int i = 0; i < pad_per_space; i++) {
            sb.append(" ");
        }

        //second column
        sb.append(center);
        for (int i = 0; i < pad_per_space; i++) {
            sb.append(" ");
        }

        //third column
        sb.append(right);

        return sb.toString();
    }

    @SuppressLint("NewApi")
    public static String formatReceiptRow(String name, String count, String price) {
        StringBuilder sb = new StringBuilder();

        int blen = gbkLength(name);
        int clen = gbkLength(count);
        int plen = gbkLength(price);

        // The field widths 14, 6 and 10 plus the two separating spaces add up to the 32-column
        // line; each field is right-aligned with leading spaces counted in bytes.
        int sblen = 14;
        int sclen = 6;
        int splen = 10;

        for (int i = 0; i < sblen - blen; i++) {
            sb.append(" ");
        }
        // A value longer than its width in characters is cut to width minus two characters plus
        // "..", so a 16-letter name becomes 12 letters plus ".." and fills exactly 14 columns.
        sb.append(name.length() > sblen ? name.substring(0, sblen - 2) + ".." : name);
        sb.append(" ");

        for (int i = 0; i < sclen - clen; i++) {
            sb.append(" ");
        }
        sb.append(count.length() > sclen ? count.substring(0, sclen - 2) + ".." : count);
        sb.append(" ");

        for (int i = 0; i < splen - plen; i++) {
            sb.append(" ");
        }
        sb.append(price.length() > splen ? price.substring(0, splen - 2) + ".." : price);

        return sb.toString();
    }

    @SuppressLint("NewApi")
    public static String formatItemRow(String name, String count, String price) {
        StringBuilder sb = new StringBuilder();

        int blen = gbkLength(name);
        int clen = gbkLength(count);
        int plen = gbkLength(price);

        // The widths 19, 10 and 14 plus two spaces give the 45-column wide line, and padding and
        // truncation work as in formatReceiptRow.
        int sblen = 19;
        int sclen = 10;
        int splen = 14;

        for (int i = 0; i < sblen - blen; i++) {
            sb.append(" ");
        }
        sb.append(name.length() > sblen ? name.substring(0, sblen - 2) + ".." : name);
        sb.append(" ");

        for (int i = 0; i < sclen - clen; i++) {
            sb.append(" ");
        }
        sb.append(count.length() > sclen ? count.substring(0, sclen - 2) + ".." : count);
        sb.append(" ");

        for (int i = 0; i < splen - plen; i++) {
            sb.append(" ");
        }
        sb.append(price.length() > splen ? price.substring(0, splen - 2) + ".." : price);

        return sb.toString();
    }

    public static void writeBytes(OutputStream output, byte[] bytes) {
        try {
            // The bytes go straight to the stream and are flushed at once; an IOException is
            // printed and not passed on, so the method returns normally either way.
            output.write(bytes);
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static void writeText(OutputStream output, String text) {
        try {
            // A new GBK writer wraps the stream on each call and is flushed but not closed,
            // because closing it would also close the printer stream. GBK encodes GB2312
            // characters with the same byte counts the layout methods measured.
            OutputStreamWriter writer = new OutputStreamWriter(output, "GBK");
            writer.write(text);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
