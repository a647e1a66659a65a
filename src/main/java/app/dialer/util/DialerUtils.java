/*
 * Static helpers for a dialer UI, with no state shared between calls. callNumber turns a number
 * into a tel or sip URI through buildTelUri, chooses a call or dial intent and starts it.
 * formatDateLabel and formatTimeOrDate share padTwoDigits and getDayName to build relative labels
 * for call times. The bitmap helpers scale and stack-blur an image, crop it to a circle, render a
 * view and write JPEG files. The remaining methods cover animation, vibration, permission checks,
 * size and duration text, app paths, a number-pad background, a broadcast and an SMS intent.
 */
package app.dialer.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;

import com.selberix.lorberex.iosphonedialer.stylishcalltheme.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;

@SuppressLint("WrongConstant")
public class DialerUtils {

    public static void animateShow(View view, int animId, boolean show) {
        startAnimationThenShow(view, AnimationUtils.loadAnimation(view.getContext(), animId), show);
    }

    /**
     * The view is set to VISIBLE only in onAnimationEnd, once the animation has finished.
     */
    private static void startAnimationThenShow(View view, Animation animation, boolean show) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

        });
        view.startAnimation(animation);
    }

    /**
     * Does nothing when CALL_PHONE is not granted. Errors while starting the call are logged, not
     * thrown.
     */
    public static void callNumber(Context context, String number) {
        if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            try {
                android.net.Uri telUri = DialerUtils.buildTelUri(number);
                Intent intent;
                // ACTION_CALL cannot place emergency calls, so emergency numbers open the dialer
                // with the number filled in instead.
                if (PhoneNumberUtils.isEmergencyNumber(number)) {
                    intent = DialerUtils.createDialIntent(telUri);
                } else {
                    intent = DialerUtils.createCallIntent(telUri);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // NEW_TASK lets the call start from a context that is not an Activity, such as a
                // service or the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);

            } catch (Exception e) {
                Log.e("AAA", "Error: " + e.getMessage());
            }
        }
    }

    /**
     * Vibrates once for 100 ms. API 26 and above use a one-shot VibrationEffect, and older devices
     * use the plain duration overload.
     */
    public static void vibrateShort(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(100);
            }
        }
    }

    public static boolean isAndroid10OrAbove(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Any value other than Monday to Saturday, Calendar.SUNDAY included, gives the Sunday string.
     */
    private static String getDayName(Context context, int dayOfWeek) {
        int resId;
        Resources resources = context.getResources();
        if (dayOfWeek == Calendar.MONDAY) {
            resId = R.string.monday;
        } else if (dayOfWeek == Calendar.TUESDAY) {
            resId = R.string.tuesday;
        } else if (dayOfWeek == Calendar.WEDNESDAY) {
            resId = R.string.wednesday;
        } else if (dayOfWeek == Calendar.THURSDAY) {
            resId = R.string.thursday;
        } else if (dayOfWeek == Calendar.FRIDAY) {
            resId = R.string.friday;
        } else if (dayOfWeek == Calendar.SATURDAY) {
            resId = R.string.saturday;
        } else {
            resId = R.string.sunday;
        }
        return resources.getString(resId);
    }

    /**
     * The density factor is densityDpi divided by 160 in integer arithmetic, so on a 480 dpi
     * screen, 10 dp gives 10 * 3 = 30 px.
     */
    public static int dpToPixels(int dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    // Stack blur on a scaled copy: a horizontal pass fills the channel arrays,
    // a vertical pass writes the blurred channels back into the pixels.
    public static Bitmap blurBitmap(Bitmap bitmap, float scale, int radius) {
        // For example, a 400x200 bitmap at scale 0.25 becomes 100x50, so the blur works on far
        // fewer pixels and its radius is measured in scaled pixels.
        int scaledWidth = Math.round(bitmap.getWidth() * scale);
        int scaledHeight = Math.round(bitmap.getHeight() * scale);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        // setPixels needs a mutable bitmap, so the blur writes into a mutable copy of the scaled
        // image.
        Bitmap copy = scaled.copy(scaled.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int width = copy.getWidth();
        int height = copy.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        copy.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        int div = radius + radius + 1;
        int[] red = new int[pixelCount];
        int[] green = new int[pixelCount];
        int[] blue = new int[pixelCount];
        int[] vmin = new int[Math.max(width, height)];
        // divHalf is radius + 1, and divSum = (radius + 1)^2 equals the total of the triangular
        // weights. For radius 2, the weights 1,2,3,2,1 add up to 9.
        int divHalf = (div + 1) >> 1;
        int divSum = divHalf * divHalf;
        int dvLength = divSum * 256;
        // A lookup table that maps a weighted sum to its average. The largest sum is 255 * divSum,
        // which is below divSum * 256, so every index fits; for radius 2 that is 2295 < 2304.
        int[] dv = new int[dvLength];
        for (int i = 0; i < dvLength; i++) {
            dv[i] = i / divSum;
        }
        int[][] stack = new int[div][3];
        int r1 = radius + 1;
        int yi = 0;
        int yw = 0;
        for (int y = 0; y < height; y++) {
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            for (int i = -radius; i <= radius; i++) {
                // Positions left of the row start repeat pixel 0, and positions past the end
                // repeat the last pixel, so the edges are padded by clamping.
                int pixel = pixels[yi + Math.min(widthMax, Math.max(i, 0))];
                int[] entry = stack[i + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = r1 - Math.abs(i);
                rSum += entry[0] * weight;
                gSum += entry[1] * weight;
                bSum += entry[2] * weight;
                // The in-sums hold the right half of the window. The out-sums hold the center and
                // the left half, which are the pixels whose weight falls as the window slides
                // right.
                if (i > 0) {
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                } else {
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                red[yi] = dv[rSum];
                green[yi] = dv[gSum];
                blue[yi] = dv[bSum];
                // To slide one step, the sum sheds the outgoing half, the oldest stack entry is
                // replaced by the pixel at x + radius + 1 (clamped to the row end), the in-sums
                // are added back, and the new center moves from the in-sums to the out-sums.
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                rOutSum -= entry[0];
                gOutSum -= entry[1];
                bOutSum -= entry[2];
                // The clamped source column depends only on x, so it is worked out during the
                // first row and reused for every later row.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, widthMax);
                }
                int pixel = pixels[yw + vmin[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                rInSum += entry[0];
                gInSum += entry[1];
                bInSum += entry[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer++;
                stackPointer %= div;
                int[] next = stack[stackPointer % div];
                rOutSum += next[0];
                gOutSum += next[1];
                bOutSum += next[2];
                rInSum -= next[0];
                gInSum -= next[1];
                bInSum -= next[2];
                yi++;
            }
            yw += width;
        }
        for (int x = 0; x < width; x++) {
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            // yp starts radius rows above the top, and Math.max clamps those rows to row 0.
            // Because yp advances only while i is below heightMax, the rows past the bottom repeat
            // the last row.
            int yp = -radius * width;
            for (int i = -radius; i <= radius; i++) {
                int index = Math.max(0, yp) + x;
                int[] entry = stack[i + radius];
                entry[0] = red[index];
                entry[1] = green[index];
                entry[2] = blue[index];
                int weight = r1 - Math.abs(i);
                rSum += red[index] * weight;
                gSum += green[index] * weight;
                bSum += blue[index] * weight;
                if (i > 0) {
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                } else {
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                }
                if (i < heightMax) {
                    yp += width;
                }
            }
            int stackPointer = radius;
            int pixelIndex = x;
            for (int y = 0; y < height; y++) {
                // The mask keeps each pixel's original alpha byte and replaces only the RGB
                // channels with the blurred values.
                pixels[pixelIndex] = pixels[pixelIndex] & ~0xffffff | dv[rSum] << 16 | dv[gSum] << 8 | dv[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                rOutSum -= entry[0];
                gOutSum -= entry[1];
                bOutSum -= entry[2];
                if (x == 0) {
                    // Cached while x is 0, this time as a row offset already multiplied by width.
                    vmin[y] = Math.min(y + r1, heightMax) * width;
                }
                int index = vmin[y] + x;
                entry[0] = red[index];
                entry[1] = green[index];
                entry[2] = blue[index];
                rInSum += entry[0];
                gInSum += entry[1];
                bInSum += entry[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer++;
                stackPointer %= div;
                int[] next = stack[stackPointer];
                rOutSum += next[0];
                gOutSum += next[1];
                bOutSum += next[2];
                rInSum -= next[0];
                gInSum -= next[1];
                bInSum -= next[2];
                pixelIndex += width;
            }
        }
        copy.setPixels(pixels, 0, width, 0, 0, width, height);
        return copy;
    }

    public static Intent createCallIntent(android.net.Uri uri) {
        return new Intent("android.intent.action.CALL", uri);
    }

    private static Intent createDialIntent(android.net.Uri uri) {
        return new Intent("android.intent.action.DIAL", uri);
    }

    public static Uri buildTelUri(String number) {
        // Numbers with "@" or its encoded form "%40" get a sip scheme, and all others get tel.
        return Uri.fromParts(SipAddressUtils.isSipAddress(number) ? "sip" : "tel", number, null);
    }

    /**
     * An opaque circle is drawn first, and SRC_IN then keeps the source pixels only where the
     * circle covered, leaving the rest transparent. The radius is half the width, so a taller
     * bitmap is cut to a circle as wide as the bitmap.
     */
    public static Bitmap cropToCircle(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Builds a path under the app's internal files directory, named by the app_name string; no
     * directory is created here.
     */
    public static String getAppFolderPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/"
                + context.getString(R.string.app_name);
    }

    /**
     * unitIndex is the whole part of log base 1024 of the size. For 1536, log10(1536)/log10(1024)
     * is about 1.06, which gives index 1 and "1.5 KB". A size of 1024^5 or more gives an index
     * past "TB" and ends in the catch with "".
     */
    public static String formatFileSize(long size) {
        if (size <= 0L) {
            return "0";
        }
        double value = size;
        try {
            int unitIndex = (int) (Math.log10(value) / Math.log10(1024.0));
            return new DecimalFormat("#,##0.#").format(value / Math.pow(1024.0, unitIndex)) + " "
                    + (new String[]{"B", "KB", "MB", "GB", "TB"})[unitIndex];
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/"
                + context.getString(R.string.app_name);
    }

    /**
     * Pads both parts to two digits without capping minutes, so 125 gives "02:05" and 6000 gives
     * "100:00".
     */
    public static String formatMinutesSeconds(int totalSeconds) {
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        StringBuilder builder = new StringBuilder();
        if (minutes < 10) {
            builder.append("0");
        }
        builder.append(minutes);
        builder.append(":");
        if (seconds < 10) {
            builder.append("0");
        }
        return builder.append(seconds).toString();
    }

    /**
     * The view must already be laid out, because Bitmap.createBitmap throws for zero width or
     * height.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        }
        view.draw(canvas);
        return bitmap;
    }

    public static String formatDateLabel(Context context, long timeInMillis) {
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(timeInMillis);
        // MONTH is zero-based, hence +1. A different year always gives dd/MM/yyyy, even for the
        // previous day.
        if (target.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return padTwoDigits(target.get(Calendar.DAY_OF_MONTH)) + "/" + padTwoDigits(target.get(Calendar.MONTH) + 1) + "/" + target.get(Calendar.YEAR);
        } else if (target.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            return context.getString(R.string.today);
        } else {
            // Within the same year, a difference of 1 day gives "yesterday", 2 to 6 days give the
            // weekday name, and anything older gives the full date. With today as day 100, day 97
            // shows as a weekday.
            if (now.get(Calendar.DAY_OF_YEAR) - target.get(Calendar.DAY_OF_YEAR) == 1) {
                return context.getString(R.string.yesterday);
            }
            if (now.get(Calendar.DAY_OF_YEAR) - target.get(Calendar.DAY_OF_YEAR) < 7) {
                return getDayName(context, target.get(Calendar.DAY_OF_WEEK));
            }
            return padTwoDigits(target.get(Calendar.DAY_OF_MONTH)) + "/" + padTwoDigits(target.get(Calendar.MONTH) + 1) + "/" + target.get(Calendar.YEAR);
        }
    }

    /**
     * Left-pads single digits, so 7 gives "07" and 12 gives "12".
     */
    private static String padTwoDigits(int value) {
        StringBuilder sb;
        String prefix;
        if (value < 10) {
            sb = new StringBuilder();
            prefix = "0";
        } else {
            sb = new StringBuilder();
            prefix = "";
        }
        sb.append(prefix);
        sb.append(value);
        return sb.toString();
    }

    /**
     * Minutes are truncated, so 59 gives "59 seconds" and 150 gives "2 minute".
     */
    public static String formatSecondsOrMinutes(int seconds) {
        if (seconds < 60) {
            return seconds + " seconds";
        }
        return (seconds / 60) + " minute";
    }

    /**
     * Same rules as formatDateLabel, except that today shows a 24-hour HH:mm time (HOUR_OF_DAY and
     * MINUTE).
     */
    public static String formatTimeOrDate(Context baseContext, long timeInMillis) {
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(timeInMillis);
        if (target.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return padTwoDigits(target.get(Calendar.DAY_OF_MONTH)) + "/" + padTwoDigits(target.get(Calendar.MONTH) + 1) + "/" + target.get(Calendar.YEAR);
        } else if (target.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            // A time of 9:05 in the morning shows as "09:05".
            return padTwoDigits(target.get(Calendar.HOUR_OF_DAY)) + ":" + padTwoDigits(target.get(Calendar.MINUTE));
        } else {
            if (now.get(Calendar.DAY_OF_YEAR) - target.get(Calendar.DAY_OF_YEAR) == 1) {
                return baseContext.getString(R.string.yesterday);
            }
            if (now.get(Calendar.DAY_OF_YEAR) - target.get(Calendar.DAY_OF_YEAR) < 7) {
                return getDayName(baseContext, target.get(Calendar.DAY_OF_WEEK));
            }
            return padTwoDigits(target.get(Calendar.DAY_OF_MONTH)) + "/" + padTwoDigits(target.get(Calendar.MONTH) + 1) + "/" + target.get(Calendar.YEAR);
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG. A null bitmap, a file that cannot be opened or a
     * failed write is printed or ignored, and nothing is thrown to the caller. The stream is
     * closed on every path after it opens.
     */
    public static void saveBitmapAsJpeg(String path, Bitmap bitmap) {
        if (bitmap != null) {
            FileOutputStream outputStream;
            try {
                outputStream = new FileOutputStream(path);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    outputStream.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            } catch (Throwable th) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static StateListDrawable createNumPadButtonDrawable(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed image fades out over 400 ms when the button is released.
        stateListDrawable.setExitFadeDuration(400);
        // StateListDrawable uses the first state set that matches. The empty set matches every
        // state, so the pressed entry must be added before it.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, context.getDrawable(R.drawable.num_phone_press));
        stateListDrawable.addState(new int[0], context.getDrawable(R.drawable.num_phone_nomal));
        return stateListDrawable;
    }

    /**
     * Sends an implicit broadcast with action "action_call" and the value under the int extra
     * "data"; only receivers registered for that action get it.
     */
    public static void sendActionCallBroadcast(Context context, int value) {
        Intent intent = new Intent("action_call");
        intent.putExtra("data", value);
        context.sendBroadcast(intent);
    }

    public static void openSmsComposer(Context context, String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The sms: URI opens a message composer addressed to the number.
        intent.setData(Uri.parse("sms:" + phoneNumber));
        context.startActivity(intent);
    }
}
