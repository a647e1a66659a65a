/*
 * Main screen: a bottom bar picks one of five tabs whose fragment replaces the frame, and a
 * broadcast receiver pushes contact and favorite changes into the open lists. The favorites and
 * contacts fragments are created once and kept in fields, so the receiver, which reaches only
 * those cached instances, can update them; the other tabs get a new fragment each time. showInfo
 * covers the screen with a dim view, a blurred snapshot of rootLayout made on a worker thread and
 * delivered through a main-thread Handler, and a contact info card, and a tap on the card hides
 * all three.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Act_iCall;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.contactui.CallStyleFragment;
import app.contactui.ContactListFragment;
import app.contactui.FavoritesFragment;
import app.contactui.NumberPadFragment;
import app.contactui.SettingsFragment;
import app.dialer.util.CallSettings;
import app.dialer.util.ContactsHelper;
import app.dialer.util.DialerUtils;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.ViewContactMode;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall.ViewInfo;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemBase;
import com.selberix.lorberex.iosphonedialer.stylishcalltheme.item.ItemFavorites;
import com.ironsource.mediationsdk.IronSource;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

@SuppressLint("WrongConstant")
public class iCall_Main extends AppCompatActivity implements ViewContactMode.BottomModeListener {
    /**
     * Handles three actions, each keyed by a contact id or JSON string in the extras; a missing
     * extra makes the action do nothing.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "action_update": {
                    String key = intent.getStringExtra("key_update");
                    if (key != null) {
                        ItemBase base = null;
                        // key_is_del defaults to 1 when absent; only the value 3 skips the lookup,
                        // so both fragments get updateContact with a null item.
                        int isDel = intent.getIntExtra("key_is_del", 1);
                        if (isDel != 3) {
                            base = ContactsHelper.getContactById(iCall_Main.this, key);
                        }
                        if (contactsFragment != null) {
                            contactsFragment.updateContact(key, base);
                        }
                        if (favoritesFragment != null) {
                            favoritesFragment.updateContact(key, base);
                        }
                    }
                }
                break;
                case "action_fav": {
                    String key = intent.getStringExtra("key_fav");
                    if (key != null && !key.isEmpty()) {
                        // key_fav carries an ItemFavorites as JSON, rebuilt here with Gson; an
                        // empty string is skipped before parsing.
                        ItemFavorites item = new Gson().fromJson(key, new TypeToken<ItemFavorites>() {
                        }.getType());
                        if (favoritesFragment != null) {
                            favoritesFragment.addFavorite(item);
                        }
                    }
                }
                break;
                case "action_add_new": {
                    // This action reuses the key_update extra; if the id resolves to no contact,
                    // nothing is added.
                    String key = intent.getStringExtra("key_update");
                    if (key != null) {
                        ItemBase base = ContactsHelper.getContactById(iCall_Main.this, key);
                        if (contactsFragment != null && base != null) {
                            contactsFragment.addContact(base);
                        }
                    }
                }
                break;
            }
        }
    };
    /**
     * Written by the blur worker thread and read in handleBlurMessage after the Handler message
     * reaches the main thread.
     */
    private Bitmap blurredBitmap;
    private View backgroundView;
    private ImageView blurView;
    private ViewInfo infoView;
    private ViewContactMode bottomView;
    private RelativeLayout rootLayout;
    private FavoritesFragment favoritesFragment;
    private ContactListFragment contactsFragment;

    private boolean receiverRegistered;

    /**
     * Dark mode paints black bars and clears the system UI flags for light icons; light mode
     * paints white and sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark icons. The navigation bar
     * colour is set only from API 23, where Context.getColor(int) exists.
     */
    private void updateSystemBars() {
        if (CallSettings.isDarkMode(this)) {
            rootLayout.setBackgroundColor(Color.BLACK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setNavigationBarColor(getColor(R.color.colorNavi_dark));
            }
            getWindow().getDecorView().setSystemUiVisibility(0);
            getWindow().setStatusBarColor(Color.BLACK);
        } else {
            rootLayout.setBackgroundColor(Color.WHITE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().setNavigationBarColor(getColor(R.color.colorNavi));
            }
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @SuppressLint("ResourceType")
    private void showBlurBackground() {
        backgroundView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        backgroundView.setVisibility(View.VISIBLE);

        Handler blurHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return handleBlurMessage(msg);
            }
        });

        // The snapshot is drawn here on the main thread; only the blur moves to the worker.
        final Bitmap bitmap = DialerUtils.viewToBitmap(rootLayout);
        new Thread(new Runnable() {
            @Override
            public void run() {
                blurInBackground(bitmap, blurHandler);
            }
        }).start();
    }

    public boolean handleBlurMessage(Message msg) {
        // The message code is ignored; with no blurred image the overlay stays as the plain dim
        // view.
        if (blurredBitmap == null) {
            return true;
        }
        blurView.setImageBitmap(blurredBitmap);
        blurView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        blurView.setVisibility(View.VISIBLE);
        return true;
    }

    public void blurInBackground(Bitmap bitmap, Handler handler) {
        // The field is set before the message is sent, so the handler finds the new bitmap.
        blurredBitmap = DialerUtils.blurBitmap(bitmap, 0.5f, 25);
        handler.sendEmptyMessage(1);
    }

    public void showInfo(ItemBase baseProfile) {
        // The blur arrives later through the Handler, so the info card appears first over the
        // dimmed background.
        showBlurBackground();
        infoView.setBaseItem(baseProfile);
        infoView.setVisibility(View.VISIBLE);
        infoView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.in_zoom));
    }

    /**
     * With addChild the replacement goes on the back stack under the fragment's tag so Back
     * returns to the previous screen; otherwise the stack is emptied.
     */
    public void showFragment(Fragment fragment, boolean addChild) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment);
        if (addChild) {
            transaction.addToBackStack(fragment.getTag());
        } else {
            // popBackStack only queues a pop, so the count stays fixed during the loop and one pop
            // is queued per entry ahead of this commit, leaving a top-level tab with an empty
            // stack.
            for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                getSupportFragmentManager().popBackStack();
            }
        }
        transaction.commit();
    }

    /**
     * Re-applies the bottom bar background, and updateSystemBars re-reads the dark mode setting
     * for the bars and root background.
     */
    public void resetBottomMode() {
        bottomView.applyBackground();
        updateSystemBars();
    }

    /** Switches tab from a detail screen: saves it, re-highlights the bar and shows its fragment. */
    public void updateTab(int mode) {
        CallSettings.saveBottomMode(this, mode);
        bottomView.changeColor(mode);
        onModeChanged(mode);
    }

    @Override
    public void onModeChanged(int mode) {
        // Modes 1 and 3 reuse their cached fragment, 2, 4 and 5 build new ones; any other value,
        // such as 0, returns without touching the frame.
        Fragment fragment;
        if (mode == 1) {
            if (favoritesFragment == null) {
                favoritesFragment = new FavoritesFragment();
            }
            fragment = favoritesFragment;
        } else if (mode == 2) {
            fragment = new CallStyleFragment();
        } else if (mode == 3) {
            if (contactsFragment == null) {
                contactsFragment = new ContactListFragment();
            }
            fragment = contactsFragment;
        } else if (mode == 4) {
            fragment = new NumberPadFragment();
        } else if (mode == 5) {
            fragment = new SettingsFragment();
        } else {
            return;
        }
        showFragment(fragment, false);
    }

    @SuppressLint("ResourceType")
    public void hideOverlay(View view) {
        // Undoes showInfo: blur image, info card and dim view are each hidden with a closing
        // animation.
        blurView.setVisibility(View.GONE);
        blurView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));

        infoView.setVisibility(View.GONE);
        infoView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.out_zoom));

        backgroundView.setVisibility(View.GONE);
        backgroundView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icall_main);

        rootLayout = findViewById(R.id.rl_main);
        blurView = findViewById(R.id.im_blur);
        backgroundView = findViewById(R.id.v_bg);

        infoView = findViewById(R.id.view_info);
        bottomView = findViewById(R.id.view_bottom);
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlay(v);
            }
        });

        // The listener is set before the saved tab is shown, so that tab's cached fragment, if
        // any, exists before the receiver is registered below.
        bottomView.setBottomMode(this);
        onModeChanged(CallSettings.getBottomMode(this));

        // The flag guards the unregister in onDestroy.
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter("action_update");
        filter.addAction("action_fav");
        filter.addAction("action_add_new");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(this, actionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Runs after rootLayout is found, since it paints that view's background.
        updateSystemBars();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(actionReceiver);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IronSource.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IronSource.onResume(this);
    }
}
