package app.contactui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.dialer.util.CallSettings;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/** Blocked numbers: listed with contact names, filtered by search, remove unblocks and saves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlockedNumbersTest {

    private RecyclerView rv;

    private String row(int pos, int id) {
        rv.measure(0, 0);
        rv.layout(0, 0, 720, 2000);
        View v = rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "-";
    }

    @Test
    public void listsFiltersAndRemoves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactScreensTest.Contacts.class, ContactsContract.AUTHORITY);
        CallSettings.saveBlockedNumbers(app, new ArrayList<>(Arrays.asList("777", "555")));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BlockSearchFragment()).commitNow();
        rv = activity.findViewById(R.id.rv_contact);
        for (int i = 0; i < 100 && rv.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("777", row(0, R.id.tv_name));
        assertEquals("-", row(0, R.id.tv_num));
        assertEquals("Ann Lee", row(1, R.id.tv_name));
        assertEquals("555", row(1, R.id.tv_num));

        ((EditText) activity.findViewById(R.id.edt_search)).setText("Ann");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Ann Lee", row(0, R.id.tv_name));

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.im_remove).performClick();
        assertEquals(Arrays.asList("777"), CallSettings.getBlockedNumbers(app));
        assertEquals(0, rv.getAdapter().getItemCount());
    }
}
