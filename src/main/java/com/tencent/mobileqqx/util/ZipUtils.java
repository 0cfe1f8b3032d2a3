/*
 * Packs a file or folder tree into a zip with ZipOutputStream, and extracts a zip into a directory
 * with ZipFile. compressToZip opens the output stream, hands the source's parent and name to the
 * recursive addToZip, and closes the stream on every path. unzipFile walks every entry, checks
 * with isWithinDir that its resolved path stays under the target, and writes folders and files
 * through FileUtils. Errors are printed rather than thrown: compressToZip returns null when the
 * stream cannot be opened or finished, and unzipFile returns false.
 */
package com.tencent.mobileqqx.util;

import android.util.Log;

import com.talrobex.framework.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 压缩、解压缩工具类
 * 压缩（ZipOutputStream） 解压（ZipFile）
 */

public class ZipUtils {
    /**
     * 压缩时读取文件的缓冲区大小。
     */
    private static final int BUFFER_SIZE = 4096;

    /**
     * 压缩文件或目录
     *
     * @param fromPath 要压缩的文件或文件夹的路径
     * @param toPath   压缩文件生成的路径
     * @return 生成的压缩文件
     */
    public static File compressToZip(String fromPath, String toPath) {
        // FileOutputStream creates the zip at toPath, replacing any existing file there.
        File floderobj = new File(toPath);
        ZipOutputStream out = null;
        try {
            // Null is returned when compression fails.
            out = new ZipOutputStream(new FileOutputStream(floderobj));
            File fromFileObj = new File(fromPath);
            // Passing the parent and the bare name makes the source itself the top-level item. For
            // /data/in/logs, the walk starts at folder /data/in with name logs.
            addToZip(fromFileObj.getParent(), fromFileObj.getName(), out);
            // finish writes the zip's central directory, and the close in finally runs on both
            // success and failure.
            out.finish();
            return floderobj;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 压缩文件夹中的文件或子目录
     *
     * @param folderString 文件夹的路径
     * @param fileString   文件或子目录名的字符串形式
     * @param zipOutputSteam 压缩文件输出流
     */
    private static void addToZip(String folderString, String fileString, ZipOutputStream zipOutputSteam) {
        // A null stream makes the whole call a no-op.
        if (zipOutputSteam == null) {
            return;
        }
        try {
            // The path is rebuilt from folder and name on each call, so recursion passes the grown
            // folder path together with the child name.
            File file = new File(folderString + File.separator + fileString);
            if (file.isFile()) {
                //文件的情况，条目名为文件名
                ZipEntry zipEntry = new ZipEntry(fileString);
                // The input stream is closed in finally even when writing the entry fails.
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    zipOutputSteam.putNextEntry(zipEntry);
                    int len;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    // Copies in BUFFER_SIZE chunks until read returns -1 at the end of the file.
                    while ((len = inputStream.read(buffer)) != -1) {
                        zipOutputSteam.write(buffer, 0, len);
                    }
                    zipOutputSteam.closeEntry();
                } finally {
                    inputStream.close();
                }
            } else {
                //文件夹的情况
                String fileList[] = file.list();
                //如果文件夹为空
                if (fileList.length <= 0) {
                    // An empty folder still gets an entry, and the trailing slash marks it as a
                    // directory in the zip.
                    ZipEntry zipEntry = new ZipEntry(fileString + "/");
                    zipOutputSteam.putNextEntry(zipEntry);
                    zipOutputSteam.closeEntry();
                }
                //递归压缩文件夹中的每一项
                for (int i = 0; i < fileList.length; i++) {
                    // Each child recurses with this folder appended to the path.
                    addToZip(folderString + File.separator + fileString, fileList[i], zipOutputSteam);
                }
            }
        } catch (Exception e) {
            // Errors are printed and not rethrown, so compressToZip still returns the zip file
            // after an item here fails.
            e.printStackTrace();
        }
    }

    /**
     * 解压zip文件到指定目录
     *
     * @param zipFile  源zip文件
     * @param destDir  目标目录
     * @return 是否解压成功
     */
    public static boolean unzipFile(File zipFile, File destDir) {
        // Returns false without touching disk when the zip is null or missing, destDir is null, or
        // destDir exists as a regular file.
        if (zipFile == null || !zipFile.exists() || destDir == null || (destDir.exists() && destDir.isFile())) {
            return false;
        }
        // destDir is created if needed before the zip is opened.
        FileUtils.ensureDir(destDir);
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Log.d("decompressZipFile", entry.getName());
                // The entry name is resolved against destDir and checked before anything is
                // written for it.
                File file = new File(destDir, entry.getName());
                if (!isWithinDir(destDir, file)) {
                    // An escaping entry aborts the whole extraction. The throw lands in the catch
                    // below and the method returns false, leaving already written entries in
                    // place.
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                // Directory entries only create their folder. File entries also create their
                // parent folders, since a zip may list a file before its directory or leave the
                // directory entry out.
                if (entry.isDirectory()) {
                    FileUtils.ensureDir(file);
                    continue;
                }
                // 如果指定文件的目录不存在，则创建之
                FileUtils.createDirs(file.getParent());
                InputStream is = zip.getInputStream(entry);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        // Streams are closed quietly in nested finally blocks, output first and
                        // then input.
                        FileUtils.copyStream(is, fos, -1L);
                    } finally {
                        FileUtils.closeQuietly(fos);
                    }
                } finally {
                    FileUtils.closeQuietly(is);
                }
            }
            // Reached only after every entry has been written.
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The ZipFile is closed on every path, including the early throw.
            FileUtils.closeQuietly(zip);
        }
        return false;
    }

    private static boolean isWithinDir(File dir, File file) throws IOException {
        // Canonical paths resolve .. segments and symlinks, so the comparison is between real
        // locations.
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Appending the separator stops a sibling that shares a prefix from matching. With dir
        // /data/out, /data/out/a.txt passes, but /data/outside/a.txt and /data/x (from ../x) fail.
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }
}
