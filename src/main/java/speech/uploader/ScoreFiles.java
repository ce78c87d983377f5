package speech.uploader;

import android.content.Context;

import java.io.File;

/**
 * Where a stop's recording is kept: one WAV file per node id, which the score upload sends and
 * the summary plays back.
 */
public class ScoreFiles {
    public static File getAudioFile(String nodeId, Context context) {
        File dir = new File(context.getFilesDir(), "ai_score");
        dir.mkdirs();
        return new File(dir, nodeId + ".wav");
    }
}
