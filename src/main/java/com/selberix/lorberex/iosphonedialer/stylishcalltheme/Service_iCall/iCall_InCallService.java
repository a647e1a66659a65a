/*
 * Takes each call the telecom framework reports. A number that loosely matches a saved blocked
 * number is rejected; any other becomes the current call of the session created in onCreate, and
 * iCall_Call is opened. onCreate sets the shared main-thread handler and the audio router's
 * service first, and onUnbind detaches the router again.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Service_iCall;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telephony.PhoneNumberUtils;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall.iCall_Call;

import app.dialer.util.CallSettings;

/**
 * The telecom host binds this service (the app is the default dialer) and hands it every call: it
 * rejects blocked numbers, passes the others to one kept CallSessionManager and opens iCall_Call.
 */
public class iCall_InCallService extends InCallService {
    private CallSessionManager session;

    @Override
    public void onCreate() {
        super.onCreate();
        CallSessionManager.handler = new Handler(Looper.getMainLooper());
        InCallAudioRouter.getInstance().setInCallService(this);
        session = new CallSessionManager(this);
    }

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        Uri handle = call.getDetails().getHandle();
        // A call with no handle gets the empty number, which is still compared against the list.
        String number = handle == null ? "" : handle.getSchemeSpecificPart();
        for (String blocked : CallSettings.getBlockedNumbers(this)) {
            if (PhoneNumberUtils.compare(blocked, number)) {
                // The call is rejected without a text message, and returning here leaves the
                // session and the call screen untouched.
                call.reject(false, null);
                return;
            }
        }
        CallSessionManager.callerName = number;
        CallSessionManager.callSeconds = 0;
        session.setCurrentCall(call);
        startActivity(new Intent(this, iCall_Call.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        // A second call that ends leaves the current call in place.
        if (call == session.getCurrentCall()) {
            session.setCurrentCall(null);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        InCallAudioRouter.getInstance().clearService();
        return super.onUnbind(intent);
    }
}
