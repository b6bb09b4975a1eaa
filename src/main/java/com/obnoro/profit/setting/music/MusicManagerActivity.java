/*
 * Screen for browsing, playing, adding, deleting and formatting music on a connected watch,
 * working through the FileManager singleton and BluetoothDeviceManager. init sets up the list,
 * registers the activity as a FileEventListener and calls OnReadMusic. OnReadMusic checks the SD
 * card, then either copies items from a ready cache or, when the read state is 0, shows a loading
 * dialog while rows arrive through onFileReceived. Tapping a non-selectable row opens it and
 * pushes it onto addedMusics, and back and finish pop one level through removePendingFile before
 * the activity closes. Selectable rows play on tap and are ticked into selectedItems for
 * onDelMusic, while onAddMusic picks a local mp3 and hands it to startTransfer.
 */
package com.obnoro.profit.setting.music;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.OnClick;

import com.obnoro.profit.R;

import common.watch.file.DeleteJob;
import common.watch.file.FileManager;
import common.watch.file.ReadCallback;
import common.watch.file.model.MusicCache;
import common.watch.file.model.MusicFile;
import common.watch.file.model.MusicItem;
import common.watch.file.listener.FileEventListener;
import common.watch.file.listener.FileOperationListener;
import common.watch.file.listener.FileDeviceHandle;
import common.watch.link.command.request.TaskRequest;
import common.watch.link.command.info.DeviceInfo;
import common.watch.link.transfer.TransferJob;
import common.watch.link.transfer.TransferTask;
import common.watch.link.device.CommandHandler;
import common.watch.link.device.CommandTask;
import common.watch.link.device.FileDevice;
import common.app.ui.base.BaseActivity;
import common.app.ui.adapter.MusicViewHolder;
import common.app.ui.device.scan.BluetoothDeviceManager;
import common.app.ui.device.scan.ConnectCallback;
import common.app.ui.device.scan.DeviceScanner;
import common.app.ui.device.scan.FormatCallback;
import common.app.ui.device.scan.MusicFileEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicManagerActivity extends BaseActivity implements FileEventListener
{
    /**
     * Rows shown by musicAdapter. It is created in init and cleared on each read, on opening an
     * entry and on stepping out.
     */
    public List<MusicItem>     musicItems;

    public RecyclerView        musicList;

    public TextView            hintView;

    /**
     * Selectable rows the user has ticked. onDelMusic copies it for deletion, and a successful
     * delete clears it.
     */
    public List<MusicItem>     selectedItems;

    /**
     * Titles of opened entries, in the order they were opened. showSelectedNames joins them into a
     * path, and removePendingFile drops the last one when stepping out.
     */
    public List<MusicItem> addedMusics = new ArrayList<>();

    /**
     * Local mp3 chosen in the onAddMusic dialog. It starts as the first entry, each radio choice
     * replaces it, and startTransfer reads it.
     */
    public MusicFileEntry      selectedMusic;

    /**
     * Built by the first startTransfer and reused afterwards. Each later call only retargets its
     * path and callback.
     */
    public TransferTask        transferTask = null;

    /**
     * Set only when init finds no known devices. scanFinishReceiver reads the device it found.
     */
    public DeviceScanner       deviceScanner;

    public BluetoothDeviceManager deviceManager;

    /**
     * Loading dialog for a pending read. It is dismissed by its cancel button, onFileReadStopped,
     * onFileReadFailed2 or a disconnect broadcast.
     */
    public ProgressDialog      readDialog;

    /**
     * Non-cancelable progress dialog made by each startTransfer. Within this class it is dismissed
     * only on a disconnect broadcast.
     */
    public ProgressDialog      connectDialog;

    /**
     * First storage file picked by the last OnReadMusic that got past the SD checks, and the
     * target of select, play, delete and closeFile. It stays null until then, which makes
     * onDelMusic return early.
     */
    public MusicFile currentFile;
    /**
     * Binds musicItems to rows. Selection state lives in selectedItems rather than in the items,
     * so a rebound row shows the same marker.
     */
    public RecyclerView.Adapter musicAdapter = new   RecyclerView.Adapter()
        {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                return new MusicViewHolder(LayoutInflater.from(MusicManagerActivity.this).inflate(R.layout.common_music_item, parent , false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
            {
                TextView view = (TextView) holder.itemView.findViewById(R.id.musicItem_title);
                final View selectView = holder.itemView.findViewById(R.id.musicItem_selectToTag);
                final MusicItem item = musicItems.get(position);
                view.setText(musicItems.get(position).title);
                // Non-selectable rows are openable entries and hide the marker. Selectable rows
                // show a filled or empty marker depending on whether selectedItems contains the
                // item.
                if(!item.selectable)
                {
                    selectView.setVisibility(View.GONE);
                }
                else
                {
                    selectView.setVisibility(View.VISIBLE);
                    if(!selectedItems.contains(item))
                    {
                        selectView.setBackgroundResource(R.drawable.round_unselect_shape);
                    }
                    else
                    {
                        selectView.setBackgroundResource(R.drawable.round_select_shape);
                    }
                    // Toggles membership and redraws only this marker, without notifying the
                    // adapter.
                    selectView.setOnClickListener(v -> {
                        if(selectedItems.contains(item))
                        {
                            selectedItems.remove(item);
                            selectView.setBackgroundResource(R.drawable.round_unselect_shape);
                        }
                        else
                        {
                            selectedItems.add(item);
                            selectView.setBackgroundResource(R.drawable.round_select_shape);
                        }
                    });
                }
                // position is captured at bind time and is used only for the play toast's title.
                holder.itemView.setOnClickListener(v -> onItemClick(
                        item, selectView,position,v));
            }

            public void onItemClick(MusicItem item, View selectView, int position, View v)
            {
                // Opening an entry pushes it onto the path, asks FileManager to select it within
                // currentFile, updates the path label and empties the list. The list refills only
                // when onFileReceived appends rows.
                if(!item.selectable)
                {
                    addedMusics.add(item);
                    FileManager.getInstance().select(item,currentFile);
                    selectView.setVisibility(View.GONE);
                    showSelectedNames(MusicManagerActivity.this);
                    musicItems.clear();
                    notifyDataSetChanged();
                }
                else
                {
                    // Selectable rows are played in place within currentFile.
                    FileManager.getInstance().play(item, currentFile);
                    Toast.makeText(MusicManagerActivity.this, "播放 " + musicItems.get(position).title, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public int getItemCount()
            {
                return musicItems.size();
            }
        };

    // Shows the opened entries joined as a path
    public static void showSelectedNames(MusicManagerActivity activity)
    {
        String name = "";
        // Each title gets a leading slash, so opening "A" then "B" shows "/A/B". With no entries
        // the label is made visible but empty.
        for(int i = 0; i < activity.addedMusics.size();i++)
        {
            name += ("/" + activity.addedMusics.get(i).title);
        }
        TextView view = (TextView) activity.findViewById(R.id.music_selectTitle);
        view.setVisibility(View.VISIBLE);
        view.setText(name);
    }

    /**
     * Goes through the overridden finish, so while an entry is open this steps out one level
     * instead of closing.
     */
    @OnClick
    public void onClick(View view)
    {
        finish();
    }

    @OnClick
    public void onAddMusic(View view)
    {
        // Lists external-storage audio from MediaStore and keeps paths ending in ".mp3". The
        // survivors are offered as single-choice titles, and the send button calls startTransfer.
        ContentResolver resolver = MusicManagerActivity.this.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        List<MusicFileEntry> musicParams = new ArrayList<>();
        // All columns are requested, and DISPLAY_NAME and DATA are then looked up by name.
        Cursor cursor = resolver.query(uri, null, null, null, null, null);

        while(cursor.moveToNext())
        {
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            // endsWith is case-sensitive, so "song.MP3" is skipped.
            if(!path.endsWith(".mp3"))
            {
                continue;
            }
            musicParams.add(new MusicFileEntry(title, path));
        }
        cursor.close();

        // With no mp3 found, only a toast is shown and no dialog opens.
        if(musicParams.isEmpty())
        {
            Toast.makeText(MusicManagerActivity.this, "", Toast.LENGTH_LONG).show();
            return;
        }

        String[] titles = new String[musicParams.size()];
        for(int i = 0; i < musicParams.size(); i++)
        {
            titles[i] = musicParams.get(i).title;
        }
        // Preset to match checked index 0, so pressing send without touching the list sends the
        // first file.
        selectedMusic = musicParams.get(0);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MusicManagerActivity.this);
        alertDialog.setSingleChoiceItems(titles, 0, (dialog, which) -> selectedMusic = musicParams.get(which));
        alertDialog.setPositiveButton(R.string.send, this::startTransfer);
        alertDialog.setTitle(R.string.choose_music);
        alertDialog.create().show();
    }

    @OnClick
    public void onDelMusic(View view)
    {
        // Nothing can be deleted until OnReadMusic has picked a file.
        if(currentFile == null)
        {
            return;
        }
        FileManager fileManager = FileManager.getInstance();
        MusicFile musicFile = currentFile;
        List<MusicItem> selectedMusics = selectedItems;
        FileOperationListener listener = new FileOperationListener()
        {
            // Per-item completion is not used.
            @Override
            public void onItemDone(MusicItem file)
            {

            }

            // Empties both the shown rows and the selection and refreshes the list.
            @Override
            public void onSuccess()
            {
                musicItems.clear();
                selectedItems.clear();
                musicAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(int code, MusicItem file)
            {
                Toast.makeText(MusicManagerActivity.this,"Error code :" + code ,Toast.LENGTH_LONG).show();
            }
        };
        // Returns silently if FileManager refuses deletion for this file, is busy, or nothing is
        // selected.
        if(!fileManager.canDelete(musicFile) || fileManager.busy || selectedMusics == null || selectedMusics.size() < 1)
        {
            return;
        }
        else
        {
            // A copy is passed, so later taps on markers do not change the list being deleted.
            List<MusicItem> items = new ArrayList<>(selectedMusics);
            fileManager.removeMusic(musicFile, items, new DeleteJob(fileManager,listener,musicFile));
        }
    }

    @OnClick
    public void OnReadMusic(View view)
    {
        // init and the reconnect broadcast pass null, so there is no button to hide then.
        if(view != null)
        {
            view.setVisibility(View.GONE);
        }
        FileManager mgr = FileManager.getInstance();

        // Cleared before any check, so the no-SD-card path also leaves the list empty. The adapter
        // is told at once, so the next layout shows whatever this read leaves in the list.
        musicItems.clear();
        musicAdapter.notifyDataSetChanged();
        BluetoothDeviceManager manager = deviceManager;
        BluetoothDevice device = manager.connectedDevice;
        // A missing DeviceInfo for the connected device is treated as no SD card.
        DeviceInfo info = manager.deviceInfos.getInfo(device);
        boolean sdCardExists;
        if(info == null)
        {
            sdCardExists = false;
        }
        else
        {
            sdCardExists = info.sdCardExists;
            Log.d("Bluetooth_watch", "-isExistSDCard- ret = " + sdCardExists);
        }
        if(!sdCardExists)
        {
            Log.d("BaseActivity", "SD Card Not Exists");
            String message = getString(R.string.sdcard_not_exits);
            AlertDialog.Builder builder = (new AlertDialog.Builder(this)).setMessage(message);
            builder.setTitle(R.string.title_warning);
            builder.setPositiveButton(R.string.ok, null);
            builder.create().show();
            return;
        }
        List<MusicFile> list = mgr.getFiles();
        Log.d("BaseActivity", "sd size " + list.size());
        // mgr.files is scanned separately from getFiles(): the first entry with state 0 supplies
        // the valid flag that decides the next branch, and false is used if there is none.
        List<MusicFile> cacheList = mgr.files;
        boolean valid = false;
        if(cacheList != null)
        {
            Iterator<MusicFile> iterator = cacheList.iterator();

            while(iterator.hasNext())
            {
                MusicFile cachedFile = iterator.next();
                if(cachedFile.state == 0)
                {
                    valid = cachedFile.valid;
                    break;
                }
            }
        }

        // If that flag is true, showErrorDialog resets FileManager and the path and shows the
        // sdcard_not_exits warning.
        if(valid)
        {
            showErrorDialog(R.string.sdcard_not_exits);
            return;
        }
        else if(list.isEmpty())
        {
            showErrorDialog(R.string.sdcard_not_exits_single);
            return;
        }
        else
        {
            // Only the first storage file is used.
            final MusicFile file = list.get(0);
            currentFile = file;
            MusicCache cache = mgr.getCache(file);
            // && binds tighter than ||, so this runs when there is no cache, or when the cache is
            // not ready and holds no items. A not-ready cache that already has items falls to the
            // else branch.
            if(cache == null || !cache.isReady(false) && cache.getItems().size() < 1)
            {
                // State 0 gets a cancelable loading dialog, states 1 and 3 get error toasts, and
                // any other value gets the engine-connection toast.
                int state = mgr.getReadState(file);
                if(state == 3)
                {
                    Toast.makeText(this,"Error load finish",Toast.LENGTH_LONG).show();
                }
                else if(state == 1)
                {
                    Toast.makeText(this,"Error Reading",Toast.LENGTH_LONG).show();
                }
                else if(state == 0)
                {
                    musicAdapter.notifyDataSetChanged();
                    this.readDialog = new ProgressDialog(MusicManagerActivity.this);
                    readDialog.setMessage(this.getString(R.string.loading));
                    // Cancel dismisses the dialog and nulls the field so the read callbacks skip
                    // it, then cancels the read in FileManager.
                    readDialog.setButton(this.getString(R.string.cancel), (dialog, which) -> {
                        readDialog.dismiss();
                        readDialog = null;
                        mgr.cancelReading(true);
                    });
                    readDialog.show();
                }
                else
                {
                    Toast.makeText(this,R.string.engine_connect_failed,Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                // Items are copied only from a ready cache, so a not-ready cache with items adds
                // nothing here.
                if(cache.isReady(false))
                {
                    musicItems.addAll(cache.getItems());
                }
                return;
            }
        }
    }
    @OnClick
    public void onFormat(View view)
    {
        // Asks for confirmation first. The file list captured here is what formatFile receives.
        FileManager mgr = FileManager.getInstance();

        final List<MusicFile> files = mgr.getFiles();
        if(files.size() == 0)
        {
            Toast.makeText(this, R.string.no_storage, Toast.LENGTH_LONG).show();
            return;
        }
        else
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.format_storage);
            alertDialog.setMessage(R.string.confirm_storage_erase);
            alertDialog.setPositiveButton(R.string.format_storage, (dialog, which) -> {
                formatFile(files, dialog, which);
            });
            alertDialog.setNegativeButton(R.string.cancel, null);
            alertDialog.create().show();
        }
    }

    /**
     * Formats only the first file in the list. reason stays 0 only when the FORMAT command is
     * scheduled, and 7 for a null file, 4 for busy and 2 for no storage or an invalid file all
     * show the same failure toast.
     */
    public void formatFile(List<MusicFile> list, DialogInterface dialog, int which)
    {
        MusicFile file = list.get(0);
        FileManager mgr = FileManager.getInstance();
        FormatCallback callback = new FormatCallback(this);
        int reason = 0;
        if(mgr == null)
        {
            throw null;
        }
        else if(file == null)
        {
            reason = 7;
        }
        else if(mgr.busy)
        {
            reason = 4;
        }
        else
        {
            mgr.getFiles();
            if(mgr.getFiles().size() < 1 || !file.valid)
            {
                reason = 2;
            }
            else
            {
                FileDeviceHandle handle = mgr.device;
                int fileId = file.id;
                ReadCallback readCallback = new ReadCallback(mgr, file, callback);
                // The handle must be a FileDevice or the cast throws ClassCastException. The
                // ReadCallback wraps the FormatCallback and is run by the CommandTask that
                // CommandHandler receives.
                FileDevice fileDevice = (FileDevice) handle;
                CommandTask task = new CommandTask(fileDevice, fileId, readCallback);
                TaskRequest request = new TaskRequest(new TaskRequest.Command(TaskRequest.Command.FORMAT));
                fileDevice.connection.schedule(request, 2000, new CommandHandler(fileDevice, task));
            }
        }
        if(reason != 0)
        {
            Toast.makeText(this, R.string.failed_to_erase_disk, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getResourceId()
    {
        return R.layout.activity_music;
    }

    /**
     * Order matters here: musicItems and selectedItems must exist before the final OnReadMusic,
     * and the listener is registered before it so read callbacks reach this activity.
     */
    @Override
    public void init()
    {
        setToolbarTitle(R.string.music_menu);
        this.deviceManager = BluetoothDeviceManager.getInstance();
        musicList = (RecyclerView) findViewById(R.id.music_recyclerView);
        hintView = (TextView) findViewById(R.id.hint_view);
        hintView.setText(R.string.music_hint);
        hintView.setVisibility(View.VISIBLE);
        musicList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        musicItems = new ArrayList<>();
        musicList.setAdapter(musicAdapter);
        selectedItems = new ArrayList<>();
        FileManager fileManager = FileManager.getInstance();
        // The contains check keeps a single registration if init runs again, and onDestroy removes
        // it.
        if(!fileManager.listeners.contains(this))
        {
            fileManager.listeners.add(this);
        }
        // Scan for devices when none are known yet
        if((deviceManager.devices.getValue()).isEmpty())
        {
            // Only in this branch are deviceScanner set and the receiver registered. The receiver
            // unregisters itself on its first broadcast, and the scan starts one second later on
            // the main looper.
            deviceScanner = new DeviceScanner();
            (new Handler(Looper.getMainLooper())).postDelayed(deviceScanner::start, 1000L);
            IntentFilter filter = new IntentFilter("ACTION_SCAN_BT_FINISH");
            registerReceiver(scanFinishReceiver, filter);
        }
        OnReadMusic(null);
    }

    /**
     * Resetting FileManager and clearing addedMusics leaves the path stack empty before the
     * warning appears.
     */
    public final void showErrorDialog(int messageId)
    {
        FileManager.getInstance().reset();
        addedMusics.clear();
        (new AlertDialog.Builder(this)).setMessage(messageId).setTitle(R.string.title_warning).setPositiveButton(R.string.ok, null).create().show();
    }

    @Override
    public void onFileReadStart()
    {

    }

    /**
     * Dismisses the loading dialog but leaves the field set.
     */
    @Override
    public void onFileReadStopped(boolean stopped)
    {
        Log.d("BaseActivity", "onFileReadStop() ");

        if(this.readDialog != null && this.readDialog.isShowing())
        {
            this.readDialog.dismiss();
        }
    }

    @Override
    public void onFileReadEnd(boolean ended)
    {

    }

    @Override
    public void onFileListReady(List<MusicFile> list)
    {

    }

    /**
     * Appends rather than replaces. OnReadMusic and onItemClick clear the list first, so a new
     * read does not mix with old rows.
     */
    @Override
    public void onFileReceived(List<MusicItem> list)
    {
        Log.d("BaseActivity", "onFileReceiver() " + list.toString());
        Iterator<MusicItem> iterator = list.iterator();
        while(iterator.hasNext())
        {
            MusicItem musicItem = iterator.next();
            this.musicItems.add(musicItem);
        }
        this.musicAdapter.notifyDataSetChanged();
    }

    /**
     * A read failure calls finish, which closes the screen only when there is no opened entry to
     * step out of.
     */
    @Override
    public void onFileReadFailed2(int code)
    {
        Log.d("BaseActivity", "onFileReadFailed() " + code);
        if(this.readDialog != null && this.readDialog.isShowing())
        {
            this.readDialog.dismiss();
        }

        Toast.makeText(this, R.string.engine_disconnected, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Actions passed to onReceiverAction, which matches them with endsWith.
     */
    @Override
    public String[] getActionFilter()
    {
        return new String[]{"com.profit.disconnected", "WatchManager_BT_CONNECTED"};
    }

    @Override
    public void onReceiverAction(Intent intent)
    {
        if(intent.getAction().endsWith("com.profit.disconnected"))
        {
            if(this.connectDialog != null && this.connectDialog.isShowing())
            {
                this.connectDialog.dismiss();
            }

            if(this.readDialog != null && this.readDialog.isShowing())
            {
                this.readDialog.dismiss();
            }

            Toast.makeText(this, R.string.engine_disconnected, Toast.LENGTH_LONG).show();
        }
        else if(intent.getAction().endsWith("WatchManager_BT_CONNECTED"))
        {
            // A new connection rereads the storage from the start.
            OnReadMusic(null);
        }
    }

    /**
     * While an entry is open, finish only steps out one level. With entries A then B opened and a
     * cache present, three presses are needed to leave: B, then A, then close.
     */
    @Override
    public void finish()
    {
        if(!removePendingFile())
        {
            super.finish();
        }
    }

    /**
     * Removes the registration added in init.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        FileManager mgr = FileManager.getInstance();
        mgr.listeners.remove(this);
    }

    @Override
    public void onBackPressed()
    {
        if(removePendingFile())
        {
            return;
        }
        super.onBackPressed();
    }

    // Steps back out of the last opened entry; returns true if it did
    public boolean removePendingFile()
    {
        // Pops only the path entry; currentFile is kept and closeFile closes the opened level. Any
        // exception resets FileManager and returns false, so the caller goes on to close the
        // activity.
        FileManager mgr = FileManager.getInstance();
        try
        {
            if(!addedMusics.isEmpty() && currentFile != null)
            {
                if(mgr.getCache(currentFile) != null)
                {
                    addedMusics.remove(addedMusics.size() - 1);
                    mgr.closeFile(currentFile);
                    musicItems.clear();
                    musicAdapter.notifyDataSetChanged();
                    return true;
                }
            }
        }
        catch(Exception e)
        {
            mgr.reset();
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The first call builds a TransferTask for the first storage file with autoStart set. Later
     * calls reuse it, setting targetDevice to the chosen local path and installing a fresh
     * ConnectCallback.
     */
    public void startTransfer(DialogInterface dialog, int which)
    {
        MusicFileEntry entry = this.selectedMusic;
        if(this.transferTask == null)
        {
            List<MusicFile> files = FileManager.getInstance().getFiles();
            // With no storage on the watch, nothing is sent and no progress dialog opens.
            if(files.isEmpty())
            {
                Toast.makeText(this, R.string.no_storage, Toast.LENGTH_LONG).show();
                return;
            }
            TransferTask.Info info = new TransferTask.Info();
            info.fileId = files.get(0).id;
            this.transferTask = new TransferTask(this.deviceManager, "", info);
            this.transferTask.autoStart = true;
        }
        // Shown before scheduling; startTransfer itself never dismisses it.
        this.connectDialog = new ProgressDialog(this);
        this.connectDialog.setCancelable(false);
        this.connectDialog.setMessage(this.getString(R.string.sending) + " " + entry.title);
        this.connectDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.connectDialog.show();
        this.transferTask.targetDevice = entry.path;
        this.transferTask.callback = new ConnectCallback(this);
        TransferTask task = transferTask;
        // A task that is already running keeps going with the new path and callback. Otherwise it
        // is marked running, reported as started, reset to step 0, attached to the manager, and an
        // options request is scheduled with a TransferJob.
        if(!task.running)
        {
            if(task.running)
            {
                task.notifyError(129);
                return;
            }
            task.running = true;
            if(task.callback != null)
            {
                task.callback.onStart();
            }
            task.step = 0;
            task.manager.attach(task);
            TaskRequest request = new TaskRequest(new TaskRequest.Options());
            task.manager.schedule(request, 3000, new TransferJob(task));
        }
    }

    /**
     * Handles the end of the scan started in init. It unregisters itself first so it acts once,
     * then connects to the scanner's device if one was found.
     */
    public BroadcastReceiver scanFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            MusicManagerActivity.this.unregisterReceiver(MusicManagerActivity.this.scanFinishReceiver);
            BluetoothDevice device = MusicManagerActivity.this.deviceScanner.device;
            if(device != null)
            {
                MusicManagerActivity.this.deviceManager.connect(device);
            }

        }
    };

}
