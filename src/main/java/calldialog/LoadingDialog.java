/*
 * Shows a progress dialog that has no title, cannot be cancelled by the user, and spins an image
 * while shown. The views are looked up in onCreate, so setMessage does nothing before the first
 * show. cancel stops the rotation.
 */
package calldialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

public class LoadingDialog extends Dialog {
    private TextView messageText;
    private ImageView spinner;
    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
    }

    public void setMessage(String message) {
        if (messageText!=null) messageText.setText(message);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (spinner!=null) spinner.clearAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icalldia_loading);
        messageText=findViewById(R.id.tv_dialog);
        spinner=findViewById(R.id.im);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first display, so spinner has been looked up before the
        // null check below.
        super.show();
        if (spinner!=null) {
            // Turns the image once about its own centre every 2000 ms and repeats until cancel
            // clears the animation.
            Animation anim=new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            anim.setDuration(2000);
            anim.setRepeatCount(Animation.INFINITE);
            spinner.startAnimation(anim);
        }
    }
}
