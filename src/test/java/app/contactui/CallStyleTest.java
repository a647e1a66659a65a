/*
 * Hosts CallStyleFragment in a bare FragmentActivity. It checks that the fragment lists four
 * styles and marks the saved one, and that a tap saves the new style, shows a toast and moves the
 * check.
 */
package app.contactui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.dialer.util.CallSettings;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

/** Style tab: four styles, a tap saves the style and moves the check mark. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallStyleTest {

    private static ImageView check(RecyclerView rv, int pos) {
        rv.measure(0, 0);
        // The 4000 px tall layout gives all four rows bound holders; the check is each row's
        // im_status image.
        rv.layout(0, 0, 720, 4000);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.im_status);
    }

    @Test
    public void tapSavesStyleAndMovesCheck() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CallStyleFragment()).commitNow();
        RecyclerView rv = activity.findViewById(R.id.rv);
        assertEquals(4, rv.getAdapter().getItemCount());
        // Style 0 is checked before any tap, and a null drawable means unchecked.
        assertNotNull(check(rv, 0).getDrawable());

        ((View) check(rv, 2).getParent()).performClick();

        assertEquals(2, CallSettings.getCallStyle(app));
        assertEquals("Call style set successfully", ShadowToast.getTextOfLatestToast());
        assertNull(check(rv, 0).getDrawable());
        assertNotNull(check(rv, 2).getDrawable());
    }
}
