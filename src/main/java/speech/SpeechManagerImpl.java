/*
 * Runs the speech engine for oral-examination recognition and turns its events into SpeechListener
 * callbacks. init builds an AivsConfig, adds the ApiKeys credentials and creates an Engine whose
 * capabilities share one EventHandler. It hands the engine and handler to SpeechProcessor, then
 * posts the engine start to the main thread, where the ready flag is set. startSpeech and
 * stopSpeech forward to SpeechProcessor only once ready is true. Capabilities and SpeechProcessor
 * send messages to EventHandler, which stops recording where needed and calls the listener;
 * release drops the engine, pending messages and listener.
 */
package speech;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanmera.baseutil.MainThreadUtils;
import com.lanmera.baseutil.device.DeviceUtils;
import com.xiaomi.ai.android.core.Engine;
import com.xiaomi.ai.android.impl.OAuthCapabilityImpl;
import com.xiaomi.ai.api.Settings;
import com.xiaomi.ai.core.AivsConfig;
import com.xiaomi.ai.error.AivsError;
import com.xiaomi.ai.log.Logger;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.speech.bean.ExaminationResult;
import speech.capability.AsrCapability;
import speech.capability.DefaultCapability;
import speech.capability.EventCapability;
import speech.capability.NlpCapability;
import speech.manager.SpeechManager;

import java.util.ArrayList;
import java.util.List;

public class SpeechManagerImpl implements SpeechManager {

    private Engine engine;
    private SpeechListener listener = null;
    /**
     * Written by the start task on the main thread and by release, and read from whatever thread
     * calls isEngineReady, hence volatile.
     */
    private volatile boolean ready = false;
    private SpeechProcessor speechProcessor;

    private final String TAG = "SpeechManagerImpl";
    private AivsConfig config;

    /**
     * 引擎请求超时门限
     */
    private final int timeout = 8;

    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs this object. That thread must have a Looper, and all listener callbacks run
     * on it.
     */
    private EventHandler handler = new EventHandler();

    public SpeechManagerImpl() {
        speechProcessor = new SpeechProcessor();
    }


    /**
     * Client information passed to the engine
     */
    private Settings.ClientInfo createClientInfo() {
        return new Settings.ClientInfo();
    }

    /**
     * Maps debug and qa to 3, prelease to 1 and anything else to 0; null also gives 0 because the
     * literal is the receiver of equals.
     */
    private int parseEnvironment(String environment) {
        int env = 0;
        if ("debug".equals(environment) || "qa".equals(environment)) {
            env = 3;
        } else if ("prelease".equals(environment)) {
            env = 1;
        } else {
            env = 0;
        }
        return env;
    }

    /**
     * Must run after initAivsConfig, which creates the config these values are added to.
     */
    private void applyAuthConfig() {
        config.putString("auth.client_id", ApiKeys.getClientId());
        config.putString("auth.anonymous.api_key", ApiKeys.getApiKey());
        config.putString("auth.anonymous.sign_secret", ApiKeys.getSignSecret());
    }


    /**
     * 初始化Aivs配置
     *
     * @param environment
     * @param context
     */
    private void initAivsConfig(String environment, Context context) {
        // A new config is built each time, so settings from an earlier init never carry into this
        // one.
        config = new AivsConfig();

        if ("debug".equals(environment) || "qa".equals(environment)) {
            Logger.setLogLevel(3);
        }
        config.putInt("aivs.env", parseEnvironment(environment));
        // set the vad type
        config.putInt("asr.vad_type", 1);
        // set audio codec as opus
        config.putString("asr.codec", "OPUS");
        // set the keep alive type
        config.putInt("connection.keep_alive_type", 1);
        // set the recv timeout
        config.putInt("asr.recv_timeout", timeout);
        config.putInt("tts.recv_timeout", timeout);
        // set the locale location
        config.putString("locale.location", "CN");
        // set the supported languages
        List<String> langs = new ArrayList<>();
        langs.add("zh");
        config.putStringList("locale.langs", langs);
    }


    /**
     * The OAuth capability gets the Activity that context is or wraps (null for another context).
     */
    private void startEngine(Context context) {
        // A previous engine is released before being replaced, because init can run again while an
        // earlier start is still pending.
        if (this.engine != null) {
            this.engine.release();
        }
        this.engine = Engine.create(context, config, this.createClientInfo(), 6);
        // register oauth capability
        OAuthCapabilityImpl oauth = new OAuthCapabilityImpl(DeviceUtils.getActivity(context), this.engine, new int[]{
                1,
                20000
        });
        this.engine.registerCapability(oauth);

        // register asr capability
        this.engine.registerCapability(new AsrCapability(context, this.engine, handler));
        // register nlp capability
        this.engine.registerCapability(new NlpCapability(handler));
        // register event capability
        this.engine.registerCapability(new EventCapability(handler));
        // register default capability
        this.engine.registerCapability(new DefaultCapability());

        // Gives SpeechProcessor the new engine and this handler, which it uses for audio, events
        // and messages.
        speechProcessor.init(context, engine, handler);

        final Engine startingEngine = this.engine;
        // The start runs later on the main thread. If init or release has since replaced or
        // cleared engine, the comparison fails and the stale engine is not started.
        MainThreadUtils.post(() -> {
            if (engine != startingEngine) {
                return;
            }
            ready = engine.start();
            if (!ready) {
                // The error goes through the handler only when a listener is set at this moment,
                // so it arrives asynchronously; its stopSpeech call returns at once because ready
                // is false.
                if (listener != null) {
                    SpeechError.ClientError error = SpeechError.newClientError(SpeechError.ClientError.CODE_INIT_FAILED, "小爱sdk初始化错误!");
                    handler.obtainMessage(EventHandler.MSG_ERROR, error).sendToTarget();
                }
            } else {
                Log.e(TAG, "初始化引擎 成功");
            }
        });
    }


    @Override
    public void setSessionId(String deviceId) {
        speechProcessor.setSessionId(deviceId);
    }

    @Override
    public void init(String environment, Context context) {
        // Only a successful start blocks re-initialisation; a second init during a pending start
        // builds a fresh config and engine.
        if (isEngineReady()) {
            Log.e(TAG, "引擎初始化已完成，无需重复初始化!");
            return;
        }
        Logger2.info(TAG, "初始化配置!");
        initAivsConfig(environment, context);

        Logger2.info(TAG, "初始化匿名授权!");
        applyAuthConfig();

        Logger2.info(TAG, "初始化引擎!");
        startEngine(context);
    }

    @Override
    public void release() {
        // The engine is dropped first. Queued handler messages are then removed and the listener
        // cleared, so queued events reach no listener; recording is stopped and ready reset last.
        if (engine != null) {
            engine.release();
            engine = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (listener != null) {
            listener = null;
        }
        if (speechProcessor != null) {
            speechProcessor.stopAudioInput();
        }
        ready = false;
        Log.e(TAG, "释放引擎资源");
    }

    @Override
    public void stopSpeech() {
        // Ignored until the engine start has succeeded; the same gate applies to startSpeech.
        if (!isEngineReady()) return;
        if (speechProcessor != null) {
            speechProcessor.stopAudioInput();
        }
        Log.e(TAG, "stopSpeech");
    }


    @Override
    public void startSpeech(String text) {
        if (!isEngineReady()) return;
        if (speechProcessor != null) {
            speechProcessor.startAudioInput(text);
        }
        Log.e(TAG, "startSpeech");
    }

    @Override
    public void setOnEventListener(SpeechListener eventListener) {
        Log.e(TAG, "setOnEventListener");
        // Only one listener is held; a new one replaces the old.
        this.listener = eventListener;
    }


    /**
     * Non-static so it can reach the enclosing listener and stopSpeech; messages come from the
     * capabilities and from SpeechProcessor.
     */
    public class EventHandler extends Handler {

        /**
         * 识别出错
         */
        public static final int MSG_ERROR = -1;
        /**
         * 识别中
         */
        public static final int MSG_LISTENING = 1;
        /**
         * 识别结束
         */
        public static final int MSG_END = 2;
        /**
         * 识别中止
         */
        public static final int MSG_STOP = 3;
        /**
         * 识别结果
         */
        public static final int MSG_RESULT = 4;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ERROR:
                    stopSpeech();
                    SpeechError error = null;
                    Object obj = msg.obj;
                    // Engine AivsError objects become ClientError with the engine's code and
                    // message, and SpeechError objects pass through unchanged. Any other obj
                    // leaves error null, which is what the listener then receives.
                    if (obj instanceof AivsError) {
                        AivsError aivsError = (AivsError) obj;
                        if (aivsError != null) {
                            error = SpeechError.newClientError(aivsError.getErrorCode(), aivsError.getErrorMessage());
                        }
                    } else if (obj instanceof SpeechError.ClientError) {
                        error = (SpeechError.ClientError) obj;
                    } else if (obj instanceof SpeechError.UnknownError) {
                        error = (SpeechError.UnknownError) obj;
                    }
                    if (listener != null) {
                        listener.onError(error);
                    }
                    break;
                case MSG_LISTENING:
                    if (listener != null) {
                        listener.onListening();
                    }
                    break;
                case MSG_END:
                    // End and stop both halt recording before notifying; on end the listener gets
                    // onReady and then onEnd.
                    stopSpeech();
                    if (listener != null) {
                        listener.onReady();
                        listener.onEnd();
                    }
                    break;
                case MSG_STOP:
                    stopSpeech();
                    if (listener != null) {
                        listener.onStop();
                    }
                    break;
                case MSG_RESULT:
                    if (listener != null) {
                        // The sender must put an ExaminationResult in obj; another type makes this
                        // cast throw on the handler thread.
                        listener.onResult((ExaminationResult) msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * True only from a successful engine start until release.
     */
    public boolean isEngineReady() {
        return ready;
    }

}
