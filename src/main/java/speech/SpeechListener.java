/*
 * Callbacks run by SpeechManagerImpl.EventHandler on its thread; onReady always immediately
 * precedes onEnd, and onError may receive null.
 */
package speech;

import com.xiaomi.speech.bean.ExaminationResult;

public interface SpeechListener {
    public void onResult(ExaminationResult examinationResult);

    public void onError(SpeechError error);

    public void onListening();

    public void onEnd();

    public void onStop();

    public void onReady();
}
