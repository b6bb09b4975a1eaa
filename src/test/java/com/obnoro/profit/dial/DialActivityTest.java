package com.obnoro.profit.dial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obnoro.profit.ProfitTest;
import com.obnoro.profit.R;
import com.obnoro.profit.main.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Watch faces from the Settings row, an online face and a custom one sent to the watch.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DialActivityTest.ShadowMedia.class)
public class DialActivityTest extends ProfitTest {

    @Test
    public void sendsAnOnlineFaceAndACustomFaceOnTheUsersPhoto() throws Exception {
        DialActivity screen = openFaces();
        // Fragment 0 is the online list and fragment 1 the custom one.
        OnlineFragment online = (OnlineFragment) screen.fragments.get(0);
        // The row at position 2 must send the asset online/bin/3.bin.
        tap(online.list, 2);
        online.getView().findViewById(R.id.tv_sync).performClick();
        sent(1, online.alert);
        try (InputStream in = app.getAssets().open("online/bin/3.bin")) {
            // The asset is read into bin and compared with the first face the watch stored.
            byte[] bin = new byte[in.available()];
            in.read(bin);
            assertArrayEquals(bin, watch.faces().get(0));
        }

        // The second template on a photo from the album, cropped.
        screen.findViewById(R.id.tv_custon).performClick();
        CustomFragment custom = (CustomFragment) screen.fragments.get(1);
        tap(custom.list, 1);
        custom.getView().findViewById(R.id.tv_change_bg).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The pick's result starts a crop. Its "output" extra is a file Uri, and the test writes a
        // 300x300 magenta PNG there as the crop's result.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning RESULT_OK from the crop loads that file into the preview.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        idle(1); // ButterKnife takes one tap a frame: send comes after "change"
        Bitmap preview = ((BitmapDrawable) custom.image.getDrawable()).getBitmap();
        assertEquals(Color.MAGENTA, preview.getPixel(5, 5));

        custom.getView().findViewById(R.id.tv_sync).performClick();
        sent(2, custom.alert);
        // The custom face is the second one stored. Magenta in RGB565 is 31 << 11 | 0 << 5 | 31 =
        // 0xF81F, read high byte first at offsets 40 and 41, after the 32-byte header and the
        // 8-byte bitmap header.
        byte[] face = watch.faces().get(1);
        // the packed face's background is the photo's colour in RGB565
        assertEquals(0xF81F, (face[40] & 0xFF) << 8 | face[41] & 0xFF);
    }

    /** Scrolled out of sight and back, only the chosen face's row shows the overlay. */
    @Test
    public void theOverlayStaysOnTheChosenFaceWhileTheListScrolls() {
        // Row 1 is chosen before the list is given a 480x200 size, so only some rows are attached.
        RecyclerView list = ((OnlineFragment) openFaces().fragments.get(0)).list;
        tap(list, 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 200);
        // Scrolling 400 px down and back rebinds recycled rows, and each attached row's mask must
        // show only if it holds position 1.
        for (int dy : new int[]{400, -400}) {
            list.scrollBy(0, dy);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                assertEquals(list.getChildAdapterPosition(row) == 1 ? View.VISIBLE : View.GONE,
                        row.findViewById(R.id.v_mask).getVisibility());
            }
        }
    }

    /** The watch faces from Settings: a toast while no watch is connected, the screen once one is. */
    private DialActivity openFaces() {
        userData.setPrivacyPolicy();
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rl_dial).performClick();
        // With no watch connected, the dial row only toasts not_connect.
        assertEquals(app.getString(R.string.not_connect), ShadowToast.getTextOfLatestToast());
        connectWatch();
        main.findViewById(R.id.rl_dial).performClick();
        // The second tap starts DialActivity, and its intent is taken from the shadow and built
        // into a running activity.
        return Robolectric.buildActivity(DialActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Waits until the watch has count faces, and checks the bar went to its end and closed. */
    private void sent(int count, ProgressDialog bar) {
        // The loop stops after at most 120 idle steps, so a send that never finishes fails the
        // count assertion instead of hanging.
        for (int i = 0; i < 120 && watch.faces().size() < count; i++) {
            idle(1);
        }
        assertEquals(count, watch.faces().size());
        // After the last face the progress bar must stand at 100 and be dismissed.
        assertEquals(100, bar.getProgress());
        assertFalse(bar.isShowing());
    }

    private static void tap(RecyclerView list, int position) {
        // Measuring and laying out the list makes the view holder at the position exist before its
        // iv_item is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_item).performClick();
        idle(1);
    }

    /** Reads the picked image as Android's MediaStore does (Robolectric's gives a blank one). */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The bytes behind the Uri are decoded with BitmapFactory, and the stream is closed on
            // return.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }
}
