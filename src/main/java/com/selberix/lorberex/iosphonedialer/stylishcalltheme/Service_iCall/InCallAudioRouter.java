/*
 * Keeps a single instance, reachable only from the main thread, that forwards mute and speaker
 * toggles to the registered InCallService. Until setInCallService is called, or after
 * clearService, the toggles leave the call's audio unchanged.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Service_iCall;

import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.telecom.CallAudioState;
import android.telecom.InCallService;

public class InCallAudioRouter {
    private InCallService inCallService;
    private static InCallAudioRouter instance;

    /**
     * Throws below API 23 or off the main thread; that thread check is what makes the
     * unsynchronized lazy creation below sound.
     */
    public static InCallAudioRouter getInstance() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || !Looper.getMainLooper().isCurrentThread())
            throw new IllegalStateException();

        if (instance == null) {
            instance = new InCallAudioRouter();
        }
        return instance;
    }

    private void setAudioRoute(int route) {
        if (inCallService != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                inCallService.setAudioRoute(route);
        }
    }

    public void clearService() {
        inCallService = null;
    }

    /**
     * Reads the current microphone mute state and asks the service for the opposite, so a muted
     * mic becomes unmuted and the reverse.
     */
    public void toggleMute(AudioManager audioManager) {
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        boolean mic = audioManager.isMicrophoneMute();

        if (inCallService != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                inCallService.setMuted(!mic);
        }
    }

    public void setInCallService(InCallService service) {
        this.inCallService = service;
    }

    /**
     * Speaker on switches to the earpiece, otherwise to the speaker; exceptions are printed, not
     * thrown.
     */
    public void toggleSpeaker(AudioManager audioManager) {
        try {
            if (!audioManager.isSpeakerphoneOn()) {
                setAudioRoute(CallAudioState.ROUTE_SPEAKER);
            } else {
                setAudioRoute(CallAudioState.ROUTE_EARPIECE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
