package speech.uploader;

import android.content.Context;

import com.xiaomi.library.thread.Logger2;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps a session's recording for its upload: start opens the session's file (ScoreFiles), write
 * appends the 16 kHz mono 16-bit PCM that goes to the engine, stop closes it as WAV. The file
 * work runs in order on one shared thread, so the recording thread never waits on the disk;
 * release ends that thread once the queued work is done.
 */
public class AudioUploader {
    private static final String TAG = "AudioUploader";
    private static final int HEADER = 44;
    private static ExecutorService writer;

    private final Context context;
    private RandomAccessFile output;

    public AudioUploader(Context context) {
        this.context = context;
    }

    private static synchronized ExecutorService writer() {
        if (writer == null) {
            writer = Executors.newSingleThreadExecutor();
        }
        return writer;
    }

    public static synchronized void release() {
        if (writer != null) {
            writer.shutdown();
            writer = null;
        }
    }

    public void start(String sessionId) {
        writer().execute(() -> {
            close();
            try {
                output = new RandomAccessFile(ScoreFiles.getAudioFile(sessionId, context), "rw");
                output.setLength(0);
                output.write(new byte[HEADER]);
            } catch (IOException e) {
                Logger2.info(TAG, "start: " + e);
                closeQuietly();
                output = null;
            }
        });
    }

    public void write(byte[] pcm) {
        writer().execute(() -> {
            try {
                if (output != null) {
                    output.write(pcm);
                }
            } catch (IOException e) {
                Logger2.info(TAG, "write: " + e);
            }
        });
    }

    public void stop() {
        writer().execute(this::close);
    }

    private void close() {
        if (output == null) {
            return;
        }
        try {
            int data = (int) output.length() - HEADER;
            ByteBuffer header = ByteBuffer.allocate(HEADER).order(ByteOrder.LITTLE_ENDIAN);
            header.put("RIFF".getBytes()).putInt(36 + data).put("WAVE".getBytes())
                    .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(16000).putInt(16000 * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt(data);
            output.seek(0);
            output.write(header.array());
            output.close();
        } catch (IOException e) {
            Logger2.info(TAG, "stop: " + e);
            closeQuietly();
        }
        output = null;
    }

    private void closeQuietly() {
        if (output == null) {
            return;
        }
        try {
            output.close();
        } catch (IOException ignored) {
        }
    }
}
