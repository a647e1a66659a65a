package calldialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.MediumText;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemPhone;

import java.util.ArrayList;

import app.dialer.util.ContactsHelper;

public class PhoneChooserDialog extends OptionDialog {
    private NumberListener listener;
    private boolean message;
    private ArrayList<ItemPhone> phones;
    public PhoneChooserDialog(Context context, boolean message, ArrayList<ItemPhone> phones, NumberListener listener) {
        super(context);
        this.message=message;
        this.listener=listener;
        this.phones=phones;
    }

    private void addPhoneView(LinearLayout ll, int id, ItemPhone phone) {
        int padding= (int) getContext().getResources().getDimension(R.dimen._8sdp);
        // Row height is 16.2% of the screen width. For example, 1080 px × 16.2 / 100 = 174.96,
        // which truncates to 174.
        int bitm= (int) (getContext().getResources().getDisplayMetrics().widthPixels*16.2f/100);

        View divider=new View(getContext());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            divider.setBackgroundColor(getContext().getColor(R.color.divider));

        }
        LinearLayout.LayoutParams dividerParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2);
        dividerParams.setMargins(padding,0,0,0);
        ll.addView(divider,dividerParams);

        LinearLayout llid=new LinearLayout(getContext());
        // The whole row is the clickable target, and its id maps back to a phone in onOptionClick.
        llid.setOnClickListener(this);
        llid.setId(id);
        llid.setOrientation(LinearLayout.VERTICAL);
        llid.setGravity(Gravity.CENTER_VERTICAL);
        llid.setPadding(padding,0,0,0);
        ll.addView(llid,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,bitm));

        TextView tv2=new MediumText(getContext());
        tv2.setText(ContactsHelper.getPhoneTypeLabel(phone.getType()));
        tv2.setTextColor(Color.BLACK);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The indent of bitm + padding lines the text up past the header icon. The -padding/4
        // margins (16 px → -4) pull the label and number together.
        params.setMargins(bitm+padding,0,0,-padding/4);
        llid.addView(tv2,params);

        TextView tv3=new MediumText(getContext());
        tv3.setText(phone.getNumber());

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            tv3.setTextColor(getContext().getColor(R.color.color_divider));

        }
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(bitm+padding,-padding/4,0,0);
        llid.addView(tv3,params2);

    }
    @Override
    void onOptionClick(int option) {
        // Phone option ids start at 50
        int i=option-50;
        // Only ids 50 to 50 + size - 1 are phones. Cancel, dim and any other id return without
        // calling the listener.
        if (i<0||i>=phones.size()) return;
        listener.onNumberSelected(phones.get(i).getNumber());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding= (int) getContext().getResources().getDimension(R.dimen._8sdp);
        int bitm= (int) (getContext().getResources().getDisplayMetrics().widthPixels*16.2f/100);
        LinearLayout ll2=new LinearLayout(getContext());
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        ll2.setGravity(Gravity.CENTER_VERTICAL);
        ll2.setPadding(padding,0,0,0);
        optionsLayout.addView(ll2,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,bitm));

        ImageView im2=new ImageView(getContext());
        // 3/8 of bitm on every side, so 174 gives 65 px each side and leaves a 44 px icon.
        int paddingImage=bitm*3/8;
        im2.setPadding(paddingImage,paddingImage,paddingImage,paddingImage);
        if (message) im2.setImageResource(R.drawable.chatmessage_small);
        else im2.setImageResource(R.drawable.call_small);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(bitm,bitm);
        params.setMargins(0,0,padding,0);
        ll2.addView(im2,params);

        TextView tv2=new MediumText(getContext());
        tv2.setText(message?getContext().getString(R.string.message):getContext().getString(R.string.call));
        tv2.setTextColor(Color.BLACK);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        ll2.addView(tv2,new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1));


        // Rows are added last to first, but each keeps the id i + 50, so a click still resolves to
        // phones.get(i).
        for (int i=phones.size()-1;i>=0;i--) {
            addPhoneView(optionsLayout,i+50, phones.get(i));
        }

    }

    public interface NumberListener {
        public void onNumberSelected(String number);
    }
}
