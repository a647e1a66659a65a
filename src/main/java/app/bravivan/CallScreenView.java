/*
 * Lays out a full-screen call view in code and routes user actions from its child views to the
 * call. The avatar, name and time are stacked upward from an invisible anchor at the vertical
 * centre. The slider, controls and dial pad are pinned to the bottom with margins derived from one
 * row height. The slider reports answer and reject, the controls report button ids, and the pad
 * reports digits, through three listener interfaces all implemented here. Answer, reject and end
 * call go to service when it exists and otherwise fall back to a broadcast.
 */
package app.bravivan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.telecom.Call;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.call.view.BaseCallView;
import app.call.view.CallActionListener;
import app.call.view.CallControlListener;
import app.call.view.DigitListener;
import app.dialer.util.DialerUtils;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_WallpaperCall;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.BoldText;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.MediumText;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Service_iCall.InCallAudioRouter;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Full-screen in-call overlay: contact avatar, name, number, the swipe slider,
 * the in-call controls and the dial pad. All widgets are created in code.
 */
public class CallScreenView extends BaseCallView implements CallActionListener, CallControlListener, DigitListener {

    private CallControlsView controlsView;
    private DialPadView padView;
    private SlideAnswerView addCallView;

    public CallScreenView(Context context) {
        super(context);
        this.initViews();
    }

    /**
     * The ids assigned here exist so that the RelativeLayout.ABOVE rules can chain each view above
     * the previous one.
     */
    private void initViews() {
        View anchor = new View(this.getContext());
        anchor.setId(125487);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DialerUtils.dpToPixels(50, this.getContext()));
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 50 dp anchor is centred vertically and shows nothing; the time sits directly above
        // it.
        this.addView(anchor, params);

        this.timeView = new MediumText(this.getContext());
        this.timeView.setId(5423);
        this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        this.timeView.setTextColor(Color.WHITE);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ABOVE, anchor.getId());
        this.addView(this.timeView, params);

        this.nameView = new BoldText(this.getContext());
        this.nameView.setId(6426);
        this.nameView.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), "fonts/sf-ui-display-medium-58646be638f96.otf"));
        this.nameView.setTextColor(Color.WHITE);
        this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ABOVE, this.timeView.getId());
        this.addView(this.nameView, params);

        this.photo = new RoundedImageView(this.getContext());
        this.photo.setCornerRadius(10.0F);
        this.photo.setBorderWidth(5.0F);
        this.photo.setBorderColor(Color.BLACK);
        this.photo.setOval(true);
        // The round avatar is a third of the screen width, e.g. 360 px on a 1080-pixel screen,
        // with 15 dp below it before the name.
        int avatarSize = this.getResources().getDisplayMetrics().widthPixels / 3;
        params = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ABOVE, this.nameView.getId());
        params.setMargins(0, 0, 0, DialerUtils.dpToPixels(15, this.getContext()));
        this.addView(this.photo, params);

        // Uses the same formula as CallControlsView's row height, so the offsets here line up with
        // its rows; this gives 205 px on a 1080-pixel screen.
        int controlsHeight = this.getResources().getDisplayMetrics().widthPixels * 19 / 100;
        this.addCallView = new SlideAnswerView(this.getContext());
        this.addCallView.setVisibility(GONE);
        this.addCallView.setItfAddCall(this);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, controlsHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The slider is one row high, inset half a row at each side and raised one row from the
        // bottom.
        params.setMargins(controlsHeight / 2, 0, controlsHeight / 2, controlsHeight);
        this.addView(this.addCallView, params);

        this.controlsView = new CallControlsView(this.getContext());
        this.controlsView.setVisibility(GONE);
        this.controlsView.setModeCallResult(this);
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The controls sit one row above the bottom, at the same level as the slider, and both
        // start GONE until setCallActive is called.
        params.setMargins(0, 0, 0, controlsHeight);
        this.addView(this.controlsView, params);

        this.padView = new DialPadView(this.getContext());
        this.padView.setVisibility(GONE);
        this.padView.setItfPadResult(this);
        LinearLayout holder = new LinearLayout(this.getContext());
        params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 2c + c/4 adds up the controls' bottom margin, their bottom row and the gap under the top
        // row, so the pad's bottom edge lines up with the bottom of the top row, which the id-22
        // click hides. With c = 205 the margin is 410 + 51 = 461 px.
        params.setMargins(0, 0, 0, controlsHeight * 2 + controlsHeight / 4);
        this.addView(holder, params);
        holder.addView(this.padView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onAnswer() {
        // With no service, the action is sent as a broadcast carrying Call.STATE_ACTIVE instead.
        if (this.service == null) {
            DialerUtils.sendActionCallBroadcast(this.getContext(), Call.STATE_ACTIVE);
            return;
        }

        this.service.answer();
    }

    @Override
    public void onReject() {
        // Same fallback as onAnswer, using Call.STATE_DISCONNECTED; the end-call button (3010)
        // takes the same path.
        if (this.service == null) {
            DialerUtils.sendActionCallBroadcast(this.getContext(), Call.STATE_DISCONNECTED);
            return;
        }

        this.service.hangup();
    }

    @Override
    public void onDigit(String digit) {
        // Each digit, "*" or "#" from the pad goes to sendDtmf as a one-character string.
        this.callListener.sendDtmf(digit);
    }

    @Override
    public void onControlClick(int id) {
        boolean activateIt;
        // Id 22 slides the pad up or down. CallControlsView has already toggled its top row for
        // the same click, so the pad and the top row swap places.
        if (id == 22) {
            if (this.padView.getVisibility() != VISIBLE) {
                this.padView.setVisibility(VISIBLE);
                this.padView.startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.up));
            } else {
                this.padView.setVisibility(GONE);
                this.padView.startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.down));
            }
        } else if (id == 21) {
            // The new icon state is the inverse of the microphone mute flag, read before
            // InCallAudioRouter is asked to toggle, so the read must come first.
            activateIt = !this.audioManager.isMicrophoneMute();
            this.controlsView.setMuteState(activateIt);
            InCallAudioRouter.getInstance().toggleMute(this.audioManager);
        } else if (id == 23) {
            activateIt = !audioManager.isSpeakerphoneOn();
            this.controlsView.setSpeakerState(activateIt);
            InCallAudioRouter.getInstance().toggleSpeaker(this.audioManager);
        } else if (id == 24) {
            // Hold is skipped without service; the icon is set from isOnHold after the toggle
            // rather than from a guessed value.
            if (this.service != null) {
                this.service.toggleHold();
                this.controlsView.setHoldState(this.service.isOnHold());
            }
        } else if (id == 26) {
            // Id 26 opens the iCall_WallpaperCall activity.
            this.getContext().startActivity(new Intent(this.getContext(), iCall_WallpaperCall.class));
        } else if (id == 3010) {
            if (this.service == null) {
                DialerUtils.sendActionCallBroadcast(this.getContext(), Call.STATE_DISCONNECTED);
                return;
            }

            this.service.hangup();
        } else if (id == 25) {
            // A record request reaches here only once, because CallControlsView swallows repeat
            // record clicks.
            this.callListener.requestRecording();
        }
    }

    @Override
    public void setCallActive(boolean active) {
        // An active call shows the slider and hides the controls,
        // and both keep their layout space.
        int addVisibility = active ? VISIBLE : INVISIBLE;
        int controlsVisibility = active ? INVISIBLE : VISIBLE;
        // After this call, neither view is GONE again.
        this.addCallView.setVisibility(addVisibility);
        this.controlsView.setVisibility(controlsVisibility);
    }
}
