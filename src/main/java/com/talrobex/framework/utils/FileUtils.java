package com.talrobex.framework.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class FileUtils {

    /** The whole text file, or "" when it can't be read. */
    public static String readTextFile(String path) {
        String text = readString(new File(path));
        return text == null ? "" : text;
    }

    /** The whole text file, or null when it can't be read. */
    public static String readString(File file) {
        try (InputStream in = new FileInputStream(file)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copyStream(in, out, -1);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the text, replacing the file; false when it can't be written. */
    public static boolean writeString(String content, File file) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The first line of the file, or null. */
    public static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    /** The first line that contains the key, or null. */
    public static String findLine(String path, String key) {
        List<String> lines = findLines(path, key);
        return lines.isEmpty() ? null : lines.get(0);
    }

    /** Every line that contains the key, in order; empty when none or unreadable. */
    public static List<String> findLines(String path, String key) {
        List<String> result = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(key)) {
                    result.add(line);
                }
            }
        } catch (IOException e) {
            // unreadable: no lines
        }
        return result;
    }

    /** The last n lines of the file joined with '\n'. */
    public static String readLastLines(String path, int n) throws IOException {
        Deque<String> lines = new ArrayDeque<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path),
                StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.addLast(line);
                if (lines.size() > n) {
                    lines.removeFirst();
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /** Copies at most limit bytes (all when limit is negative); returns the count copied. */
    public static long copyStream(InputStream in, OutputStream out, long limit) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        while (limit < 0 || total < limit) {
            int want = limit < 0 ? buffer.length : (int) Math.min(buffer.length, limit - total);
            int n = in.read(buffer, 0, want);
            if (n == -1) {
                break;
            }
            out.write(buffer, 0, n);
            total += n;
        }
        return total;
    }

    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copyStream(in, out, -1);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }

    /** The folder itself, made with its parents when missing. */
    public static File ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean createDirs(String path) {
        return ensureDir(new File(path)).isDirectory();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
