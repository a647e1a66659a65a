/*
 * Builds a number picker for a call or a message. onCreate adds a header row with an icon and a
 * title chosen by the message flag, then one tappable row per phone with a divider, a type label
 * and the number. Each row's id is 50 plus its list index, so after OptionDialog's exit fade
 * onOptionClick can map the id back and hand that number to the listener.
 */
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
    /**
     * Indexed both when rows are built and when a click is mapped back, so row ids match phones
     * only while the list stays unchanged.
     */
    private ArrayList<ItemPhone> phones;
    public PhoneChooserDialog(Context context, boolean message, ArrayList<ItemPhone> phones, NumberListener listener) {
        super(context);
        this.message=message;
        this.listener=listener;
        this.phones=phones;
    }

    /**
     * Each phone row is a vertical LinearLayout as tall as the header, preceded by a 2 px divider
     * inset by padding. The row itself carries id and is the click target.
     */
    private void addPhoneView(LinearLayout ll, int id, ItemPhone phone) {
        int padding= (int) getContext().getResources().getDimension(R.dimen._8sdp);
        // 16.2% of the screen width, truncated. A 1080 px wide screen gives 174.96, stored as 174.
        int rowHeight= (int) (getContext().getResources().getDisplayMetrics().widthPixels*16.2f/100);

        View divider=new View(getContext());
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            divider.setBackgroundColor(getContext().getColor(R.color.divider));

        }
        LinearLayout.LayoutParams dividerParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2);
        dividerParams.setMargins(padding,0,0,0);
        ll.addView(divider,dividerParams);

        LinearLayout row=new LinearLayout(getContext());
        row.setOnClickListener(this);
        row.setId(id);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding,0,0,0);
        ll.addView(row,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,rowHeight));

        TextView typeView=new MediumText(getContext());
        typeView.setText(ContactsHelper.getPhoneTypeLabel(phone.getType()));
        typeView.setTextColor(Color.BLACK);
        typeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        LinearLayout.LayoutParams typeParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The indent of rowHeight + padding lines the text up past the header icon. The -padding/4
        // margins (16 px → -4) pull the label and number together.
        typeParams.setMargins(rowHeight+padding,0,0,-padding/4);
        row.addView(typeView,typeParams);

        TextView numberView=new MediumText(getContext());
        numberView.setText(phone.getNumber());

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            numberView.setTextColor(getContext().getColor(R.color.color_divider));

        }
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP,11);
        LinearLayout.LayoutParams numberParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        numberParams.setMargins(rowHeight+padding,-padding/4,0,0);
        row.addView(numberView,numberParams);

    }
    @Override
    void onOptionClick(int option) {
        // Phone option ids start at 50
        int i=option-50;
        // Drops the cancel view, the backdrop and any id outside the phone range. With three
        // phones, only 50, 51 and 52 pass.
        if (i<0||i>=phones.size()) return;
        listener.onNumberSelected(phones.get(i).getNumber());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding= (int) getContext().getResources().getDimension(R.dimen._8sdp);
        // Same formula as in addPhoneView, so the header and phone rows are equally tall and the
        // square icon is rowHeight wide.
        int rowHeight= (int) (getContext().getResources().getDisplayMetrics().widthPixels*16.2f/100);
        LinearLayout header=new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding,0,0,0);
        optionsLayout.addView(header,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,rowHeight));

        ImageView icon=new ImageView(getContext());
        // 3/8 of rowHeight on every side, so 174 gives 65 px each side and leaves a 44 px icon.
        int paddingImage=rowHeight*3/8;
        icon.setPadding(paddingImage,paddingImage,paddingImage,paddingImage);
        if (message) icon.setImageResource(R.drawable.chatmessage_small);
        else icon.setImageResource(R.drawable.call_small);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(rowHeight,rowHeight);
        params.setMargins(0,0,padding,0);
        header.addView(icon,params);

        TextView titleView=new MediumText(getContext());
        titleView.setText(message?getContext().getString(R.string.message):getContext().getString(R.string.call));
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        // Zero width with weight 1 lets the title fill the space left after the icon.
        header.addView(titleView,new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1));


        // Walking backwards puts the last phone right under the header, while the id keeps the
        // original index. With three phones, phones[2] is added first, as id 52.
        for (int i=phones.size()-1;i>=0;i--) {
            addPhoneView(optionsLayout,i+50, phones.get(i));
        }

    }

    public interface NumberListener {
        public void onNumberSelected(String number);
    }
}
