/*
 * Shows a three-column grid of thirteen bundled dial preview images and shows the chosen one in a
 * large preview. It then sends the matching binary asset to the connected device. initView fills
 * the adapter and routes taps to selected, which records selectIndex and decodes the preview. The
 * sync button reaches onSend, which checks the connection and opens a progress dialog. It then
 * loads "online/bin/N.bin" with N = selectIndex + 1, hands the bytes and a progress callback to
 * UpdateImage, and finally broadcasts the update action. Preview i and binary i + 1 share their
 * numbering, so both lists must stay in the same order.
 */
package com.obnoro.profit.dial;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseFragment;
import com.obnoro.profit.ble.BLE;
import com.obnoro.profit.ble.BleServie;
import com.priterio.lm.sdk.ble.UpdateCallback;
import com.priterio.lm.sdk.ble.UpdateImage;

import java.io.InputStream;

public class OnlineFragment extends BaseFragment {

    private static final String TAG = "OnlineFragment";
    @BindView(R.id.rv_list)
    RecyclerView list;
    @BindView(R.id.iv_prev)
    ImageView image;
    /**
     * Asset paths of the previews; a position in this array is also the bin number minus one used
     * by createBin.
     */
    String[] files;
    CustomAdapter adapter;
    Bitmap bg;
    ProgressDialog alert;
    /**
     * Starts at 0 to match selected(0) in initView, so syncing before any tap sends 1.bin.
     */
    int selectIndex = 0;

    @Override
    public void initView() {
        //表盘效果图
        files = new String[]{
                "online/effect/1.jpg",
                "online/effect/2.jpg",
                "online/effect/3.jpg",
                "online/effect/4.jpg",
                "online/effect/5.jpg",
                "online/effect/6.jpg",
                "online/effect/7.jpg",
                "online/effect/8.jpg",
                "online/effect/9.jpg",
                "online/effect/10.jpg",
                "online/effect/11.jpg",
                "online/effect/12.jpg",
                "online/effect/13.jpg",
        };
        adapter = new CustomAdapter(getContext(), files);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        list.setAdapter(adapter);
        // The adapter reports the tapped position as an Object; unboxing it to int throws
        // ClassCastException unless it is an Integer.
        adapter.setCallback(new AdapterCallback() {
            @Override
            void selectedItem(Object position) {
                selected((int) position);
            }
        });
        // Selecting the first item up front keeps the preview and selectIndex consistent before
        // the user taps anything.
        selected(0);
        // Asks for both storage permissions when either one is missing; 19877 is only the request
        // code that identifies this request.
        if (getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 19877);
        }

    }

    @OnClick(R.id.tv_sync)
    public void OnClick(View view) {
        if (view.getId() == R.id.tv_sync) {
            onSend(view);
        }
    }


    //发送
    public void onSend(View view) {
        // Without a connection it shows a toast and returns before any dialog is created.
        if (!BleServie.iSConnected()) {
            Toast.makeText(getContext(), R.string.not_connect, Toast.LENGTH_LONG).show();
            return;
        }
        alert = new ProgressDialog(getContext());
        alert.setMessage(getString(R.string.syncing));
        // Not cancelable, so the dialog stays up until updateEnd dismisses it.
        alert.setCancelable(false);
        alert.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        alert.show();
        // createBin returns null when the bin asset can't be opened.
        byte[] data = createBin(selectIndex);
        // Data and callback are both set before the broadcast below, so they are in place when the
        // update action is handled.
        UpdateImage.updateImage.setBinData(data, (byte) 0x3);
        UpdateImage.updateImage.setCallback(new UpdateCallback() {
            @Override
            public void percent(float value) {
                // The value is treated as a fraction and scaled to the dialog's default maximum of
                // 100, e.g. 0.375 becomes 37.5 and then progress 37.
                value = value * 100;
                Log.d(TAG, value + "");
                alert.setProgress((int) value);

            }

            @Override
            public void updateEnd(boolean isSuccess) {
                // The dialog closes on both outcomes; only a failure adds the "upgrade failed"
                // toast.
                alert.dismiss();
                if (!isSuccess)
                    Toast.makeText(getContext(), "升级失败", Toast.LENGTH_LONG).show();
            }
        });
        try {
            // Sent last, after the data and callback above are registered.
            getContext().sendBroadcast(new Intent(BLE.ACTION_UPDATE_IMAGE));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建升级档
     */
    private byte[] createBin(int index) {
        byte[] data = null;

        try {
            // Index 0 opens online/bin/1.bin, index 12 opens online/bin/13.bin.
            InputStream ins = getContext().getAssets().open("online/bin/" + (index + 1) + ".bin");
            // The buffer is sized from available() and filled by a single read call.
            data = new byte[ins.available()];
            ins.read(data);
            ins.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private void selected(int position) {
        try {
            // selectIndex is set before loading, so the selection holds even if the preview fails
            // to decode.
            selectIndex = position;
            InputStream ins =
                    getContext().getAssets().open(files[position]);
            Bitmap bitmap = BitmapFactory.decodeStream(ins);
            ins.close();
            image.setImageBitmap(bitmap);
        } catch (Exception e) {
        }
    }

    @Override
    public int getViewID() {
        return R.layout.online_fragment;
    }
}
