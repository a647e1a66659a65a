/*
 * Builds a confirmation sheet on OptionDialog. onCreate appends three things to the inherited
 * optionsLayout: a centred gray message, a 2 px divider and one red option with id 6666. A tap on
 * that option passes through OptionDialog's click handling, which calls onOptionClick only after
 * the exit fade ends.
 */
package calldialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.MediumText;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

public class BlockDialog extends OptionDialog {
    private BlockListener listener;
    public BlockDialog(Context context, BlockListener listener) {
        super(context);
        this.listener=listener;
    }

    @Override
    void onOptionClick(int option) {
        // The cancel view and the dim backdrop also arrive here, each with its own view id, so
        // this check lets only the block option reach the listener.
        if (option==6666) listener.onBlock();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Horizontal padding is twice the vertical. With padding at 16 px, the message gets 32 px
        // left and right and 16 px top and bottom.
        int padding= (int) getContext().getResources().getDimension(R.dimen._8sdp);

        TextView messageView=new MediumText(getContext());
        messageView.setText(getContext().getString(R.string.block_content));

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            messageView.setTextColor(getContext().getColor(R.color.color_gray));

        }

        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageView.setPadding(padding*2,padding,padding*2,padding);
        optionsLayout.addView(messageView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));

        View divider=new View(getContext());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            divider.setBackgroundColor(getContext().getColor(R.color.color_divider));

        }
        optionsLayout.addView(divider,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2));
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            addOption(6666, getContext().getString(R.string.block), getContext().getColor(R.color.c_red));

        }

    }

    public interface BlockListener {
        public void onBlock();
    }
}
