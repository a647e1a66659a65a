package app.dialer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemFavorites;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemPhone;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The defaults the readers need, and each setting read back as written (lists through Gson). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallSettingsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void defaults() {
        assertFalse(CallSettings.isDarkMode(ctx));
        assertEquals(1, CallSettings.getBottomMode(ctx));
        assertEquals(0, CallSettings.getCallStyle(ctx));
        assertEquals("", CallSettings.getBackgroundPath(ctx));
        assertEquals(0, CallSettings.getPadSoundMode(ctx));
        assertTrue(CallSettings.getFavorites(ctx).isEmpty());
        assertTrue(CallSettings.getBlockedNumbers(ctx).isEmpty());
    }

    @Test
    public void roundTrips() {
        CallSettings.setDarkMode(ctx, true);
        CallSettings.saveBottomMode(ctx, 4);
        CallSettings.setCallStyle(ctx, 3);
        CallSettings.setBackgroundPath(ctx, "/data/bg.mp4");
        CallSettings.setPadSoundMode(ctx, 2);
        CallSettings.saveBlockedNumbers(ctx, new ArrayList<>(Arrays.asList("123", "456")));
        ArrayList<ItemPhone> phones = new ArrayList<>();
        phones.add(new ItemPhone("555", 2));
        ArrayList<ItemFavorites> favs = new ArrayList<>();
        favs.add(new ItemFavorites("7", "Ann", "", phones, 1));
        favs.add(new ItemFavorites("8", "Bob", "", phones, 0));
        CallSettings.saveFavorites(ctx, favs);

        assertTrue(CallSettings.isDarkMode(ctx));
        assertEquals(4, CallSettings.getBottomMode(ctx));
        assertEquals(3, CallSettings.getCallStyle(ctx));
        assertEquals("/data/bg.mp4", CallSettings.getBackgroundPath(ctx));
        assertEquals(2, CallSettings.getPadSoundMode(ctx));
        assertEquals(Arrays.asList("123", "456"), CallSettings.getBlockedNumbers(ctx));
        ArrayList<ItemFavorites> read = CallSettings.getFavorites(ctx);
        assertEquals("Bob", read.get(1).getName());
        assertEquals(0, read.get(1).getType());
        assertEquals("555", read.get(0).getArrPhone().get(0).getNumber());
    }
}
