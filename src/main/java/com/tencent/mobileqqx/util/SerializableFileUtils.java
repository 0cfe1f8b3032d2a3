/*
 * Saves and loads one Java-serialized object per file in the app's private files directory.
 * writeObjectToFile writes a ".tmp" sibling and renames it over the target, and readObjectFromFile
 * reads the target back. Both log errors and carry on, so a failed read returns null and a failed
 * write gives no sign.
 */
package com.tencent.mobileqqx.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableFileUtils {

    /**
     * Returns null when the file is absent or when opening or deserializing fails, such as a
     * stored class that no longer matches; callers cast the result themselves. pObjectFilePath
     * must be a bare name, because files-directory lookups reject path separators with
     * IllegalArgumentException, and the existence check sits outside the try.
     */
    public static Object readObjectFromFile(Context pContext, String pObjectFilePath) {
        Object tObject = null;
        if (pContext.getFileStreamPath(pObjectFilePath).exists()) {
            ObjectInputStream inputStream = null;
            FileInputStream fis = null;
            try {
                fis = pContext.openFileInput(pObjectFilePath);
                inputStream = new ObjectInputStream(fis);
                tObject = inputStream.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The file stream closes first, so closing the ObjectInputStream afterwards closes
                // the same underlying stream again; a failure there is only logged.
                if (fis != null)
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return tObject;
    }


    /**
     * Mode 0 is MODE_PRIVATE. The object is written to a temporary file that replaces any existing
     * file only after the write completes. Failures, including a non-Serializable object, are only
     * logged, so callers cannot tell whether the write happened.
     */
    public static void writeObjectToFile(Context pContext, String pObjectFilePath, Object pObject) {
        ObjectOutputStream outputStream = null;
        FileOutputStream fos = null;
        try {
            fos = pContext.openFileOutput(pObjectFilePath + ".tmp", 0);
            outputStream = new ObjectOutputStream(fos);
            outputStream.writeObject(pObject);
            // Closing here flushes the serialized bytes before the rename. The closes in finally
            // then run again on streams that are already closed.
            outputStream.close();
            // A failed rename becomes an IOException so it goes through the same logging path as
            // write errors.
            if (!pContext.getFileStreamPath(pObjectFilePath + ".tmp")
                    .renameTo(pContext.getFileStreamPath(pObjectFilePath)))
                throw new IOException("rename failed: " + pObjectFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (outputStream != null)
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

}
