/*
 * Runs MusicManagerActivity against the shared WatchStorage, setting its card flag and its map of
 * paths to bytes, and reads the screen's musicItems and musicList directly. The first test covers
 * reading the list, opening a folder, playing a song, deleting an entry, sending a phone song and
 * formatting. The second checks the list stays right when scrolled before a folder's rows arrive,
 * and when read again after a delete. The third checks the warnings shown when the watch has no
 * card.
 */
package com.obnoro.profit.setting.music;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.obnoro.profit.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import common.app.ui.device.scan.BluetoothDeviceManager;
import common.watch.WatchStorage;
import common.watch.file.FileManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicManagerActivityTest {
    /**
     * One shared instance is used by every test, so each test sets the card flag itself before
     * start.
     */
    private final WatchStorage watch = WatchStorage.get();
    private ActivityController<MusicManagerActivity> controller;

    @After
    public void tearDown() {
        // Destroys the screen the test started, so it does not carry over into the next test.
        controller.destroy();
    }

    private MusicManagerActivity start() {
        // The shared FileManager is reset before the screen is built, so no earlier test's state
        // carries over into it.
        FileManager.getInstance().reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicManagerActivity.class);
        controller = Robolectric.buildActivity(MusicManagerActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Advances Robolectric's main-looper clock by two seconds and runs whatever falls due in
        // that time; tasks delayed longer stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static View row(MusicManagerActivity activity, int position) {
        return activity.musicList.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void confirm() {
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void readsOpensPlaysDeletesSendsAndFormats() throws Exception {
        watch.card = true;
        watch.entries.clear();
        // A trailing slash with null bytes marks a folder. The root listing shows it as Music
        // beside b.mp3, and a.mp3 stays hidden until the folder is opened.
        watch.entries.put("Music/", null);
        watch.entries.put("Music/a.mp3", new byte[]{1});
        watch.entries.put("b.mp3", new byte[]{2});
        MusicManagerActivity activity = start();
        assertEquals("[Music, b.mp3]", activity.musicItems.toString());

        // The first click opens the Music folder; clicking its only row then plays a.mp3 by its
        // full path.
        click(row(activity, 0));
        assertEquals("[a.mp3]", activity.musicItems.toString());
        click(row(activity, 0));
        assertEquals("Music/a.mp3", watch.playing);

        // Only the tagged row is deleted: b.mp3 at the root is kept.
        click(row(activity, 0).findViewById(R.id.musicItem_selectToTag));
        click(activity.findViewById(R.id.music_delete));
        assertFalse(watch.entries.containsKey("Music/a.mp3"));
        assertTrue(watch.entries.containsKey("b.mp3"));
        assertTrue(activity.musicItems.isEmpty());

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, "c.mp3");
        // Robolectric's media provider gives the inserted row a DATA file path; the song's bytes
        // must be written there before it is sent.
        Uri uri = activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        File mp3 = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
        cursor.close();
        byte[] song = new byte[10000];
        // The seed keeps the 10000 bytes the same on every run.
        new Random(7).nextBytes(song);
        mp3.getParentFile().mkdirs();
        Files.write(mp3.toPath(), song);
        click(activity.findViewById(R.id.music_add));
        confirm();
        // The song lands at the root under its bare file name, byte for byte, and the progress
        // dialog is closed afterwards.
        assertArrayEquals(song, watch.entries.get(mp3.getName()));
        assertFalse(activity.connectDialog.isShowing());

        click(activity.findViewById(R.id.music_format));
        confirm();
        // Formatting removes every entry, folders included.
        assertTrue(watch.entries.isEmpty());
    }

    @Test
    public void theListFollowsItsEntriesWhenOpenedScrolledAndReadAgain() {
        watch.card = true;
        watch.entries.clear();
        watch.entries.put("Music/", null);
        watch.entries.put("Music/a.mp3", new byte[]{1});
        // Adds thirty root files, x10 to x39, so the root has 31 rows to scroll through.
        for (int i = 10; i < 40; i++) watch.entries.put("x" + i + ".mp3", new byte[]{1});
        MusicManagerActivity activity = start();
        // scrolled before the opened entry's rows arrive
        row(activity, 0).performClick();
        activity.musicList.scrollBy(0, 2000);
        idle();
        assertEquals("[a.mp3]", activity.musicItems.toString());
        activity.onBackPressed();
        idle();
        // read again after a delete, from the entries already read
        click(row(activity, 1).findViewById(R.id.musicItem_selectToTag));
        click(activity.findViewById(R.id.music_delete));
        activity.sendBroadcast(new Intent("WatchManager_BT_CONNECTED"));
        idle();
        assertEquals("x11.mp3", ((TextView) row(activity, 1).findViewById(R.id.musicItem_title)).getText().toString());
    }

    @Test
    public void warnsWhenTheWatchHasNoCard() {
        watch.card = false;
        MusicManagerActivity activity = start();
        // Start still connects a device without a card; the dialog shown on start is dismissed
        // before reading.
        assertNotNull(BluetoothDeviceManager.getInstance().connectedDevice);
        ShadowDialog.getLatestDialog().dismiss();
        click(activity.findViewById(R.id.music_read));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.sdcard_not_exits), message.getText().toString());
        assertTrue(activity.musicItems.isEmpty());

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, "c.mp3");
        // The inserted song has no file written for it; the send is refused with the no_storage
        // toast.
        activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        click(activity.findViewById(R.id.music_add));
        confirm();
        assertEquals(activity.getString(R.string.no_storage), ShadowToast.getTextOfLatestToast());
    }
}
