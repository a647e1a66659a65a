/*
 * Shows four call-style preview images in a two-column grid and saves the tapped one as the chosen
 * call style. onCreate builds the image list before onViewCreated passes it to the adapter. The
 * adapter reports taps back through selectStyle, which stores the position with CallSettings and
 * refreshes the grid.
 */
package app.contactui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CallStyleAdapter;
import app.dialer.util.CallSettings;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import java.util.ArrayList;

public class CallStyleFragment extends Fragment {
    /**
     * Drawable ids in display order; the list index is the value stored as the call style, so
     * index 2 stands for callstyle_2.
     */
    private  ArrayList<Integer> styles;
    private CallStyleAdapter styleAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.icallfrag_stylecall, container, false);
    }

    /**
     * Tapping the style that is already current does nothing; a new position is saved, confirmed
     * with a toast, and the whole grid is rebound so the adapter can show the new choice.
     */
    public void selectStyle(int pos) {
        // Returns early once the fragment has no context, for example after it is detached.
        if (getContext() == null) return;
        if (pos != CallSettings.getCallStyle(getContext())) {
            CallSettings.setCallStyle(getContext(), pos);
            Toast.makeText(getContext(), "Call style set successfully", Toast.LENGTH_SHORT).show();
            styleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In dark mode only the title's colour is changed; the other views keep their layout
        // colours.
        if (CallSettings.isDarkMode(getContext())){
            TextView tv =view.findViewById(R.id.tv_title_lag);
            tv.setTextColor(Color.WHITE);
        }

        RecyclerView rv = view.findViewById(R.id.rv);
        styleAdapter=new CallStyleAdapter(styles, new CallStyleAdapter.StyleSelectListener() {
            @Override
            public void onStyleSelected(int pos) {
                selectStyle(pos);
            }
        });
        rv.setAdapter(styleAdapter);
        // With two columns laid out vertically, the four styles fill two rows.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        styles = new ArrayList<>();
        styles.add(R.drawable.callstyle_0);
        styles.add(R.drawable.callstyle_1);
        styles.add(R.drawable.callstyle_2);
        styles.add(R.drawable.callstyle_3);
    }
}
