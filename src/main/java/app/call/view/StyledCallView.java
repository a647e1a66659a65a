/*
 * Builds the views and behaviour that call styles 0..2 share, and routes the actions their parts
 * report. The constructor creates the time and name texts, the hidden round photo and the hidden
 * keypad, whose keys come back through onDigit. Subclasses must then place these views and set
 * incoming and inCall before setCallActive runs, since it touches both. Answer and reject go to
 * service when it is set, and are otherwise broadcast as call states. onControlClick handles the
 * control codes from the buttons and keeps the buttons' toggle display in step through showState.
 */
package app.call.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.telecom.Call;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_WallpaperCall;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.BoldText;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.MediumText;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Service_iCall.InCallAudioRouter;

import app.bravivan.DialPadView;
import app.dialer.util.DialerUtils;
import app.lorberex.view.CallButtonsView;

/**
 * What the call styles 0..2 (CallThemeView, SimpleCallView, CompactCallView) share: the name, time
 * and photo views, the in-call keypad, and the actions their parts report, done as CallScreenView
 * does them. Each style arranges the views its own way and sets {@code incoming} (shown while
 * ringing) and {@code inCall} (shown while dialing or active).
 */
public abstract class StyledCallView extends BaseCallView implements CallActionListener, CallControlListener, DigitListener {
    /**
     * Screen width in pixels, read once at construction. Layout spacing such as the header text
     * padding is a fraction of it.
     */
    protected final int width = getResources().getDisplayMetrics().widthPixels;
    protected CallButtonsView buttons;
    protected DialPadView pad;
    protected View incoming;
    protected View inCall;

    protected StyledCallView(Context context) {
        super(context);
        timeView = new MediumText(context);
        // Each view gets a generated id, unique within the hierarchy, so layouts can refer to it.
        timeView.setId(generateViewId());
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        timeView.setTextColor(Color.WHITE);
        nameView = new BoldText(context);
        nameView.setId(generateViewId());
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        nameView.setTextColor(Color.WHITE);
        nameView.setSingleLine(true);
        photo = new RoundedImageView(context);
        photo.setId(generateViewId());
        photo.setOval(true);
        // The photo and the keypad start as GONE, so they take no space until something makes them
        // visible.
        photo.setVisibility(GONE);
        pad = new DialPadView(context);
        pad.setVisibility(GONE);
        // Keys pressed on the pad arrive at onDigit, which forwards them as DTMF.
        pad.setItfPadResult(this);
    }

    /** The photo at the given size with the name over the time beside it (styles 1 and 2). */
    protected LinearLayout photoBesideName(int photoSize) {
        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(photo, new LinearLayout.LayoutParams(photoSize, photoSize));
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        // Left padding of width/16 separates the texts from the photo. On a 1080-pixel-wide screen
        // that is 67 pixels, after integer division.
        texts.setPadding(width / 16, 0, 0, 0);
        texts.addView(nameView);
        texts.addView(timeView);
        header.addView(texts);
        return header;
    }

    /** A round icon with its word under it (answer, decline, end). */
    protected TextView actionButton(int icon, int word, OnClickListener action) {
        TextView button = new MediumText(getContext());
        button.setId(generateViewId());
        button.setText(word);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        // The icon is drawn at its own size above the text, which puts the word under the round
        // icon.
        button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        button.setOnClickListener(action);
        return button;
    }

    @Override
    public void setCallActive(boolean ringing) {
        // ringing true shows only the incoming part and false only the in-call part. Both fields
        // must already be set by the subclass.
        incoming.setVisibility(ringing ? VISIBLE : GONE);
        inCall.setVisibility(ringing ? GONE : VISIBLE);
    }

    @Override
    public void onAnswer() {
        // Without service, answering is sent as a broadcast carrying Call.STATE_ACTIVE. Otherwise
        // the call is answered through service directly.
        if (service == null) {
            DialerUtils.sendActionCallBroadcast(getContext(), Call.STATE_ACTIVE);
        } else {
            service.answer();
        }
    }

    @Override
    public void onReject() {
        // Without service, a Call.STATE_DISCONNECTED broadcast is sent in place of hangup. Control
        // code 3010 also ends the call through this path.
        if (service == null) {
            DialerUtils.sendActionCallBroadcast(getContext(), Call.STATE_DISCONNECTED);
        } else {
            service.hangup();
        }
    }

    @Override
    public void onDigit(String digit) {
        callListener.sendDtmf(digit);
    }

    /** Shows a toggle's new state (21 mute, 23 speaker, 24 hold) on the part that has it. */
    protected void showState(int code, boolean on) {
        // Any code other than 21 and 23 is shown as the hold state, so only 21, 23 or 24 may be
        // passed.
        if (code == 21) {
            buttons.setMuteState(on);
        } else if (code == 23) {
            buttons.setSpeakerState(on);
        } else {
            buttons.setHoldState(on);
        }
    }

    @Override
    public void onControlClick(int code) {
        if (code == 22) {
            // Code 22 toggles the keypad. A visible pad is hidden with the down animation, and a
            // hidden one is shown with the up animation.
            boolean show = pad.getVisibility() != VISIBLE;
            pad.setVisibility(show ? VISIBLE : GONE);
            pad.startAnimation(AnimationUtils.loadAnimation(getContext(), show ? R.anim.up : R.anim.down));
        } else if (code == 21) {
            // The display shows the opposite of the microphone state read before the router flips
            // it. For example, an unmuted microphone shows as muted, then toggleMute runs.
            showState(code, !audioManager.isMicrophoneMute());
            InCallAudioRouter.getInstance().toggleMute(audioManager);
        } else if (code == 23) {
            showState(code, !audioManager.isSpeakerphoneOn());
            InCallAudioRouter.getInstance().toggleSpeaker(audioManager);
        } else if (code == 24 && service != null) {
            service.toggleHold();
            showState(code, service.isOnHold());
        } else if (code == 26) {
            // Code 26 opens the background picker for the call screens.
            getContext().startActivity(new Intent(getContext(), iCall_WallpaperCall.class));
        } else if (code == 3010) {
            onReject();
        } else if (code == 25) {
            // Code 25 hands recording over to callListener.
            callListener.requestRecording();
        }
    }
}
