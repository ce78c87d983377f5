package speech.manager;

import android.content.Context;

import speech.SpeechListener;

/**
 * The speech evaluation a voice stop drives: init once with the environment, then per stop the
 * session id (the stop's node id, naming its recording), start with the text to read, stop, and
 * release at the end. Results reach the listener.
 */
public interface SpeechManager {
    void init(String environment, Context context);

    void setSessionId(String sessionId);

    void setOnEventListener(SpeechListener listener);

    void startSpeech(String text);

    void stopSpeech();

    void release();
}
