/*
 * Stand-in for the Walle channel reader. It looks for the channel entry (id 0x71777777, a JSON
 * object with "channel") in the APK signing block of the app's own apk; a build without one, as
 * here, answers null and the app keeps its default channel.
 */
package d.g.a.a;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class i_2 {

    private static final int CHANNEL_ID = 0x71777777;
    private static final long MAGIC_LO = 0x20676953204b5041L;
    private static final long MAGIC_HI = 0x3234206b636f6c42L;

    public static c_2 c(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null || !new File(apk).isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            String json = readChannelEntry(file);
            if (json == null) {
                return null;
            }
            return new c_2(new JSONObject(json).optString("channel", null));
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelEntry(RandomAccessFile file) throws Exception {
        long length = file.length();
        // End of central directory with no comment: 22 bytes from the end.
        if (length < 22) {
            return null;
        }
        ByteBuffer eocd = read(file, length - 22, 22);
        if (eocd.getInt(0) != 0x06054b50) {
            return null;
        }
        long centralDir = eocd.getInt(16) & 0xffffffffL;
        if (centralDir < 32) {
            return null;
        }
        ByteBuffer footer = read(file, centralDir - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            return null;
        }
        long blockSize = footer.getLong(0);
        long start = centralDir - blockSize - 8;
        ByteBuffer block = read(file, start + 8, (int) (blockSize - 24));
        while (block.remaining() >= 12) {
            long entryLength = block.getLong();
            int id = block.getInt();
            int valueLength = (int) (entryLength - 4);
            if (id == CHANNEL_ID) {
                byte[] value = new byte[valueLength];
                block.get(value);
                return new String(value, "UTF-8");
            }
            block.position(block.position() + valueLength);
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
