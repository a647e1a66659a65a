/*
 * Lets the user pick one of a contact's numbers as a favorite. onCreate puts a PhonePickerView in
 * optionsLayout. A pick stores the phone and its position, then calls selectOption(1). After
 * OptionDialog's exit fade, onOptionClick(1) builds an ItemFavorites for the listener from the
 * contact's id, name and photo, a one-element phone list and the stored index.
 */
package calldialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.PhonePickerView;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemBase;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemFavorites;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemPhone;

import java.util.ArrayList;

public class FavoritesDialog extends OptionDialog {
    private ItemBase item;
    private FavoritesListener listener;
    private ItemPhone selectedPhone;
    /**
     * Stays -1 until a number is picked. The picker callback sets it together with selectedPhone
     * just before calling selectOption(1).
     */
    private int selectedIndex=-1;
    public FavoritesDialog(Context context, ItemBase item, FavoritesListener listener) {
        super(context);
        this.listener=listener;
        this.item=item;
    }

    @Override
    void onOptionClick(int option) {
        if (option==1) {
            ArrayList<ItemPhone> phones=new ArrayList<>();
            phones.add(selectedPhone);
            listener.onFavoritesSelected(new ItemFavorites(item.getId(),item.getName(),item.getPhoto(),phones,selectedIndex));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhonePickerView pickerView=new PhonePickerView(getContext());
        pickerView.setContact(item, new PhonePickerView.OnPhonePickListener() {
            @Override
            public void onPhonePicked(ItemBase item, ItemPhone phone, int position) {
                selectedPhone=phone;
                selectedIndex=position;
                selectOption(1);
            }
        });
        optionsLayout.addView(pickerView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public interface FavoritesListener {
        public void onFavoritesSelected(ItemFavorites item);

    }
}
