/*
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer (not served by any registry; the
 * speech service is not rebuilt). It hands the text on to Android's TextToSpeech and reports to
 * the SynthesizerListener on the main thread: onSpeakBegin when speech starts, onCompleted(null)
 * when it is done, onCompleted(error) when it could not be spoken.
 *
 * Entry point (for NormeraAppState.startTts):
 *   SpeechSynthesizer tts = SpeechSynthesizer.createSynthesizer(context, initListener); // once; listener may be null
 *   tts.startSpeaking(text, synthesizerListener);
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SpeechSynthesizer {

    private static SpeechSynthesizer sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, SynthesizerListener> mListeners = new HashMap<>();
    private final InitListener mInitListener;
    private final TextToSpeech mTts;
    private boolean mReady = false;
    private int mUtteranceSeq = 0;
    // text given before the engine was ready, spoken once it is
    private String mPendingText;
    private String mPendingId;

    /**
     * One synthesizer per process; later calls return the same one.
     */
    public static synchronized SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        if (sInstance == null) {
            sInstance = new SpeechSynthesizer(context.getApplicationContext(), listener);
        }
        return sInstance;
    }

    private SpeechSynthesizer(Context context, InitListener listener) {
        mInitListener = listener;
        mTts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                onEngineInit(status);
            }
        });
        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                final SynthesizerListener l = listenerOf(utteranceId, false);
                if (l != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            l.onSpeakBegin();
                        }
                    });
                }
            }

            @Override
            public void onDone(String utteranceId) {
                complete(utteranceId, null);
            }

            @Override
            public void onError(String utteranceId) {
                complete(utteranceId, new SpeechError(ErrorCode.ERROR_ENGINE_INIT_FAIL, "speech failed"));
            }
        });
    }

    private void onEngineInit(int status) {
        String text;
        String id;
        synchronized (this) {
            mReady = status == TextToSpeech.SUCCESS;
            text = mPendingText;
            id = mPendingId;
            mPendingText = null;
            mPendingId = null;
        }
        if (mReady) {
            mTts.setLanguage(Locale.CHINA);
        }
        if (mInitListener != null) {
            mInitListener.onInit(mReady ? ErrorCode.SUCCESS : ErrorCode.ERROR_ENGINE_INIT_FAIL);
        }
        if (id != null) {
            if (!mReady || speak(text, id) != TextToSpeech.SUCCESS) {
                complete(id, new SpeechError(ErrorCode.ERROR_ENGINE_INIT_FAIL, "speech engine not available"));
            }
        }
    }

    /**
     * Speaks the text, replacing whatever is being spoken. Returns ErrorCode.SUCCESS once the text
     * is accepted; the outcome comes to the listener.
     */
    public int startSpeaking(String text, SynthesizerListener listener) {
        String id;
        synchronized (this) {
            id = "tts" + (++mUtteranceSeq);
            if (listener != null) {
                mListeners.put(id, listener);
            }
        }
        // Android's engine refuses text until it is bound; such text waits for onInit.
        if (speak(text, id) != TextToSpeech.SUCCESS) {
            synchronized (this) {
                if (!mReady) {
                    mPendingText = text;
                    mPendingId = id;
                    return ErrorCode.SUCCESS;
                }
            }
            complete(id, new SpeechError(ErrorCode.ERROR_ENGINE_INIT_FAIL, "speech failed"));
        }
        return ErrorCode.SUCCESS;
    }

    private int speak(String text, String id) {
        return mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, id);
    }

    private synchronized SynthesizerListener listenerOf(String id, boolean remove) {
        return remove ? mListeners.remove(id) : mListeners.get(id);
    }

    private void complete(String id, final SpeechError error) {
        final SynthesizerListener l = listenerOf(id, true);
        if (l != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onCompleted(error);
                }
            });
        }
    }
}
