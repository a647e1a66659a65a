package app.call.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telecom.Call;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.BoldText;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.MediumText;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Service_iCall.CallSessionManager;
import com.makeramen.roundedimageview.RoundedImageView;

import app.dialer.util.ContactsHelper;
import app.dialer.util.DialerUtils;

/**
 * Handler is created in the constructor, so the view must be built on a thread with a Looper.
 */
public abstract class BaseCallView extends RelativeLayout {

    protected CallSessionManager service;
    protected Handler handler;
    protected MediumText timeView;
    protected BoldText nameView;
    protected RoundedImageView photo;
    protected AudioManager audioManager;
    protected CallViewListener callListener;
    private FakeResultListener fakeResultListener;
    protected String number;
    protected int time;
    /**
     * updates the call status shown in this view
     * @param constant the updated call status
     */
    public void setState(int constant) {
        // States not listed here are ignored. Only DIALING and CONNECTING reset time and show the
        // calling text.
        switch(constant) {
            case Call.STATE_DIALING:
            case Call.STATE_CONNECTING:
                time = 0;
                timeView.setText(getResources().getString(R.string.calling));
                setCallActive(false);
                break;
            case Call.STATE_RINGING:
                setCallActive(true);
                break;
            case Call.STATE_ACTIVE:
                // Listeners are optional, so each callback runs only after attach or setFakeResult
                // has set it.
                if (fakeResultListener != null) {
                    fakeResultListener.onFakeResult();
                }
                setCallActive(false);
                break;
            case Call.STATE_DISCONNECTED:
                if (callListener != null) {
                    callListener.onCallEnded();
                }
                break;
            case Call.STATE_DISCONNECTING:
                timeView.setText(getResources().getString(R.string.end));
                break;
        }
    }

    public int getTime() {
        return time;
    }

    /**
     * attaches the call session and the listener for call view events
     */
    public void attach(CallSessionManager manager, CallViewListener listener) {
        this.callListener = listener;
        service = manager;
        // audioManager stays null until attach is called.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * this method should enable or disable in-call controls
     * @param callActive whether to make the call active
     */
    public abstract void setCallActive(boolean callActive);

    public void setFakeResult(FakeResultListener fakeResultListener) {
        this.fakeResultListener = fakeResultListener;
    }
    /**
     * sets the name field in the view.
     * by default, this tries to load a name from the contacts using the ContactsHelper class,
     * and falls back on just displaying the number.
     * @param number the incoming/outgoing peer's number
     */
    @SuppressLint("WrongConstant")
    public void setName(String number) {
        // The raw number is shown first. Without READ_CONTACTS it is never replaced by a contact
        // name.
        time = 0;
        nameView.setText(number);
        photo.setVisibility(GONE);
        this.number = number;
        if(DialerUtils.hasPermission(getContext(), Manifest.permission.READ_CONTACTS)) {
            // The contact lookup runs off the calling thread. Its result comes back through
            // handler, which updates the views.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    // Reads this.number when the thread runs, so a later setName call may change
                    // which number is looked up.
                    message.obj = ContactsHelper.getContactByPhone(getContext(), BaseCallView.this.number);
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    private void initHandler() {
        handler = new Handler(new Handler.Callback() {
            @SuppressLint("WrongConstant")
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // obj is read as a String[] with the name at index 0 and the photo uri at
                    // index 1. A null obj throws here and no broadcast is sent.
                    String message[] = (String[]) msg.obj;
                    Intent intent = new Intent("action_update");
                    // Only this app's receivers get the caller's number, name and photo.
                    intent.setPackage(getContext().getPackageName());
                    intent.putExtra("num", number);
                    if (!message[0].isEmpty()) {
                        intent.putExtra("name", message[0]);
                        nameView.setText(message[0]);
                        // Photo handling only happens when a name was found.
                        if (!message[1].isEmpty()) {
                            intent.putExtra("photo", message[1]);
                            photo.setVisibility(VISIBLE);
                            nameView.setGravity(Gravity.START);
                            timeView.setGravity(Gravity.START);
                            try {
                                // If the bitmap fails to load, the photo view remains visible with
                                // start gravity.
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.parse(message[1]));
                                Bitmap circle = DialerUtils.cropToCircle(bitmap);
                                photo.setImageBitmap(circle);
                            } catch (Exception e) {
                                // keep showing the name only
                            }
                        }
                    }
                    // Sent even when the name is empty, carrying only the number.
                    getContext().sendBroadcast(intent);
                } catch (NullPointerException npe) {
                    // no contact data to show
                }
                return true;
            }
        });
    }

    public BaseCallView(Context context) {
        super(context);
        initHandler();
    }

    public interface CallViewListener {
        void sendDtmf(String digit);
        void onCallEnded();
        void requestRecording();
    }
    public interface FakeResultListener {
        void onFakeResult();
    }
}
