package com.lorvatix.mobile.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件日志：逐行追加，文件超过上限时只保留较新的后半部分
 */
public final class MLog {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static String path;
    private static int maxBytes;

    public static synchronized void init(String filePath, int maxSize) {
        path = filePath;
        maxBytes = maxSize;
    }

    public static void traceError(String message) {
        write("E", message);
    }

    public static void traceInfo(String message) {
        write("I", message);
    }

    private static synchronized void write(String level, String message) {
        if (path == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        byte[] line = (time + " " + level + " " + message + "\n").getBytes(UTF8);
        File file = new File(path);
        try {
            if (file.length() + line.length > maxBytes) {
                trim(file, Math.max(maxBytes / 2 - line.length, 0));
            }
            if (line.length > maxBytes) {
                return;
            }
            FileOutputStream out = new FileOutputStream(file, true);
            try {
                out.write(line);
            } finally {
                out.close();
            }
        } catch (IOException ignored) {
            // Logging never breaks the caller.
        }
    }

    /**
     * Keeps at most keep bytes from the end of the file, starting at a line boundary.
     */
    private static void trim(File file, int keep) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        try {
            long length = raf.length();
            byte[] tail = new byte[(int) Math.min(keep, length)];
            raf.seek(length - tail.length);
            raf.readFully(tail);
            int start = 0;
            if (tail.length < length) {
                while (start < tail.length && tail[start] != '\n') {
                    start++;
                }
                start = Math.min(start + 1, tail.length);
            }
            raf.setLength(0);
            raf.write(tail, start, tail.length - start);
        } finally {
            raf.close();
        }
    }
}
