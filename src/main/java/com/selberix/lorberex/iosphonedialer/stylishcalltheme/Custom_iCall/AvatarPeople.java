/*
 * Contact avatar view that stacks an image view and a text view, with the text on top, and shows
 * only one of them. setContact loads the contact photo from a content URI and crops it to a
 * circle. It falls back to one or two uppercase initials on the no_contact background when there
 * is no URI or when loading throws IOException. setImage shows a drawable resource instead, and
 * setTextSize resizes the initials.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Custom_iCall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import java.io.IOException;

public class AvatarPeople extends RelativeLayout {
    private ImageView imageView;
    private TextView textView;

    public AvatarPeople(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AvatarPeople(Context context) {
        super(context);
        initViews();
    }

    /**
     * Draws a filled circle centered in a transparent bitmap of the same size, then draws the
     * source with SRC_IN so only pixels inside the circle remain. For a 120x120 bitmap the circle
     * has center (60, 60) and radius 60; the radius comes from the width alone.
     */
    private Bitmap toCircle(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    private void initViews() {
        imageView = new ImageView(getContext());
        textView = new TextView(getContext());
        textView.setBackgroundResource(R.drawable.no_contact);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/sf-ui-display-semibold-58646eddcae92.otf"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(textView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContact(String data, String name) {
        if (data != null && !data.isEmpty()) {
            imageView.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
            // Only IOException is caught. After it, execution falls through to the initials path,
            // which resets the visibility set above.
            try {
                imageView.setImageBitmap(toCircle(MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.parse(data))));
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Makes sure name has at least one character, so substring(0, 1) below cannot fail.
        if (name == null || name.isEmpty()) {
            name = "?";
        }
        imageView.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        String initials = name.substring(0, 1);
        // Adds the first character after the first space, if one follows it: "john smith" gives
        // "JS", "anna " gives "A" because its space is the last character, and "?" stays "?".
        if (name.contains(" ") && name.indexOf(" ") < name.length() - 1) {
            initials = initials + name.substring(name.indexOf(" ") + 1, name.indexOf(" ") + 2);
        }
        textView.setText(initials.toUpperCase());
    }

    public void setImage(int res) {
        imageView.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
        imageView.setImageResource(res);
    }

    public void setTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
