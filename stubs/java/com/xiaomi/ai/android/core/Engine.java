package com.xiaomi.ai.android.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xiaomi.ai.android.capability.Capability;
import com.xiaomi.ai.api.Settings;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.ai.core.AivsConfig;
import com.xiaomi.ai.error.AivsError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in of the speech SDK's engine (the maker's speech service, not served), in the process.
 * A recognition event (SpeechRecognizer.Recognize, oral examination) opens a session that keeps
 * the 16 kHz mono 16-bit PCM posted to it. When the client ends the stream (the end marker of
 * postData, or RecognizeStreamFinished), the session is scored from that audio against its
 * reference text and the reply goes to the capabilities: "SpeechRecognizer.RecognizeResult"
 * (words, score-accuracy, score-fluency, score-completion as JSON), then "Dialog.Finish". A
 * stream that brought no audio gets an error instead. With asr.vad_type set, a second of silence
 * after speech sends "SpeechRecognizer.StopCapture".
 */
public class Engine {
    public static final int ERROR_NO_AUDIO = 40010006;
    /** 20 ms frames; a frame is voiced from VOICED_RMS on and full-voiced at FULL_RMS. */
    private static final int FRAME = 320;
    private static final double VOICED_RMS = 500;
    private static final double FULL_RMS = 3000;
    /** A word of the reference text takes about 300 ms. */
    private static final int FRAMES_PER_WORD = 15;
    private static final int VAD_SILENCE_BYTES = 16000 * 2;
    private static final Pattern WORD = Pattern.compile("\\p{IsHan}|[\\p{L}\\p{N}']+");

    private final AivsConfig config;
    private final List<Capability> capabilities = new ArrayList<>();
    private boolean started;
    private Session session;

    private Engine(AivsConfig config) {
        this.config = config;
    }

    public static Engine create(Context context, AivsConfig config, Settings.ClientInfo clientInfo, int authType) {
        return new Engine(config);
    }

    public synchronized void registerCapability(Capability capability) {
        capabilities.add(capability);
    }

    /** Signs in with the config's anonymous credentials: without a client id it can't start. */
    public synchronized boolean start() {
        started = !TextUtils.isEmpty(config.getString("auth.client_id"));
        return started;
    }

    public synchronized void release() {
        started = false;
        session = null;
        capabilities.clear();
    }

    /** Drops the running request unscored. */
    public synchronized void interrupt() {
        session = null;
    }

    public synchronized boolean postEvent(Event event) {
        if (!started) {
            return false;
        }
        Object payload = event.getPayload();
        if (payload instanceof SpeechRecognizer.Recognize) {
            SpeechRecognizer.OralExaminationParam param = ((SpeechRecognizer.Recognize) payload).getScenario().getOralExaminationParam();
            session = new Session(event.getId(), param == null ? "" : param.getReferText());
        } else if (session != null && session.id.equals(event.getId())) {
            if (payload instanceof SpeechRecognizer.RecognizeStreamFinished) {
                finish();
            } else if (payload instanceof SpeechRecognizer.Cancel) {
                session = null;
            }
        }
        return true;
    }

    /** False when no request is open: the client stops sending. */
    public synchronized boolean postData(byte[] data, int offset, int length, boolean isEnd) {
        if (!started || session == null) {
            return false;
        }
        if (length > 0) {
            session.add(data, offset, length);
        }
        if (isEnd) {
            finish();
        } else if (config.getInt("asr.vad_type", 0) != 0 && session.speechEnded()) {
            dispatch(new Instruction("SpeechRecognizer.StopCapture", null));
        }
        return true;
    }

    private void finish() {
        Session done = session;
        session = null;
        if (done.pcm.size() == 0) {
            AivsError error = new AivsError(ERROR_NO_AUDIO, "no audio received");
            for (Capability capability : capabilities) {
                capability.onError(error);
            }
            return;
        }
        dispatch(new Instruction("SpeechRecognizer.RecognizeResult", done.score()));
        dispatch(new Instruction("Dialog.Finish", null));
    }

    private void dispatch(Instruction instruction) {
        for (Capability capability : capabilities) {
            if (capability.process(instruction)) {
                return;
            }
        }
    }

    private static double rms(byte[] pcm, int offset, int samples) {
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            int sample = (short) ((pcm[offset + 2 * i] & 0xff) | (pcm[offset + 2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        return samples == 0 ? 0 : Math.sqrt(sum / samples);
    }

    private static class Session {
        final String id;
        final String referText;
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        boolean heardSpeech;
        boolean stopSent;
        int silentBytes;

        Session(String id, String referText) {
            this.id = id;
            this.referText = referText;
        }

        void add(byte[] data, int offset, int length) {
            pcm.write(data, offset, length);
            if (rms(data, offset, length / 2) >= VOICED_RMS) {
                heardSpeech = true;
                silentBytes = 0;
            } else {
                silentBytes += length;
            }
        }

        /** True once, when a second of silence follows speech. */
        boolean speechEnded() {
            if (stopSent || !heardSpeech || silentBytes < VAD_SILENCE_BYTES) {
                return false;
            }
            stopSent = true;
            return true;
        }

        /**
         * Each word of the reference text (a Han character, or a run of letters and digits) takes
         * its share of the voiced frames in reading order: its score is the part of its share
         * that was voiced times the loudness of those frames.
         */
        String score() {
            byte[] bytes = pcm.toByteArray();
            List<Double> voiced = new ArrayList<>();
            int first = -1;
            int last = -1;
            for (int frame = 0; (frame + 1) * FRAME * 2 <= bytes.length; frame++) {
                double level = rms(bytes, frame * FRAME * 2, FRAME);
                if (level >= VOICED_RMS) {
                    voiced.add(level);
                    first = first < 0 ? frame : first;
                    last = frame;
                }
            }
            List<String> words = new ArrayList<>();
            Matcher matcher = WORD.matcher(referText == null ? "" : referText);
            while (matcher.find()) {
                words.add(matcher.group());
            }
            JsonArray list = new JsonArray();
            double sum = 0;
            for (int i = 0; i < words.size(); i++) {
                List<Double> share = voiced.subList(Math.min(i * FRAMES_PER_WORD, voiced.size()),
                        Math.min((i + 1) * FRAMES_PER_WORD, voiced.size()));
                double loudness = 0;
                for (double level : share) {
                    loudness += level / share.size();
                }
                double score = share.size() / (double) FRAMES_PER_WORD * Math.min(1, loudness / FULL_RMS);
                sum += score;
                JsonObject word = new JsonObject();
                word.addProperty("text", words.get(i));
                word.addProperty("score", score);
                word.addProperty("skipped", share.isEmpty() ? 1 : 0);
                list.add(word);
            }
            JsonObject result = new JsonObject();
            result.add("words", list);
            result.addProperty("score-accuracy", words.isEmpty() ? 0 : sum / words.size());
            result.addProperty("score-fluency", first < 0 ? 0 : voiced.size() / (double) (last - first + 1));
            result.addProperty("score-completion",
                    words.isEmpty() ? 0 : Math.min(1, voiced.size() / (double) (words.size() * FRAMES_PER_WORD)));
            return result.toString();
        }
    }
}
