/*
 * Keeps one TextToSpeech engine behind a singleton tied to the application context. init creates
 * the engine, and its onInit callback marks it ready and sets the Chinese locale. playText queues
 * text once the engine is ready; before that it keeps the latest text in pending, and onInit
 * speaks it. stopSpeaking and startSpeaking gate playText. destroy shuts the engine down and drops
 * the singleton, so the next getInstance builds a new controller.
 */
package com.renrinix.driver.xfyun;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks the app's announcements through Android's TextToSpeech. Text played before the engine is
 * ready is spoken once it is.
 */
public class TTSController implements TextToSpeech.OnInitListener {

    private static TTSController instance;

    private final Context context;
    private TextToSpeech tts;
    private boolean ready;
    /**
     * Starts true, so text is spoken without any startSpeaking call.
     */
    private boolean speaking = true;
    /**
     * Holds one text: a second playText before the engine is ready replaces the first.
     */
    private String pending;

    private TTSController(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TTSController getInstance(Context context) {
        // A call with a different application context gets a new controller in place of the old
        // one.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TTSController(context);
        }
        return instance;
    }

    public void init() {
        if (tts == null) {
            tts = new TextToSpeech(context, this);
        }
    }

    @Override
    public void onInit(int status) {
        // The tts check covers destroy having run before the callback arrives.
        ready = status == TextToSpeech.SUCCESS && tts != null;
        if (ready) {
            tts.setLanguage(Locale.CHINA);
            if (pending != null) {
                playText(pending);
                // Cleared after playText has queued it, so a later onInit does not speak it twice;
                // if speaking was off, the text is dropped here.
                pending = null;
            }
        }
    }

    /** Lets played text be spoken again. */
    public void startSpeaking() {
        speaking = true;
    }

    /** Stops what is being spoken, and speaks nothing until startSpeaking. */
    public void stopSpeaking() {
        speaking = false;
        if (tts != null) {
            tts.stop();
        }
    }

    public boolean isfinish() {
        // True also when there is no engine at all.
        return tts == null || !tts.isSpeaking();
    }

    public void playText(String text) {
        if (!speaking) {
            return;
        }
        if (ready) {
            // QUEUE_ADD plays after whatever is already being spoken, and the text's hash serves
            // as the utterance id.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(text.hashCode()));
        } else {
            pending = text;
        }
    }

    public void destroy() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        ready = false;
        synchronized (TTSController.class) {
            instance = null;
        }
    }
}
