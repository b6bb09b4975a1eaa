/*
 * Hosts the home and settings pages in a view pager with custom tab views, and turns device
 * broadcasts into screen updates. init builds both fragments, wires the tabs and may show a
 * blocking privacy dialog. onReceiverAction refreshes both fragments on every action, then handles
 * connection state, step changes, battery and the firmware update. The update runs through
 * alertNewFW and downloadOTAFile, then a download-finished action that opens showProgressDialog,
 * progress actions and an end action. The two dialog fields hold the open dialogs between
 * broadcasts.
 */
package com.obnoro.profit.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;
import com.obnoro.profit.base.BaseFragment;
import com.obnoro.profit.ble.BleServie;
import com.obnoro.profit.ble.ScanDeviceActivity;
import com.obnoro.profit.setting.SettingFragment;
import com.xdandroid.hellodaemon.IntentWrapper;

import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends BaseActivity{

    /**
     * Page order fixes the tab positions, home at 0 and settings at 1, which the icon array and
     * updateTab's switch rely on.
     */
    private ArrayList<BaseFragment> list = new ArrayList<>();
    private ArrayList<TextView> tabitems = new ArrayList<>();
    private HomeFragmentAdapter adapter;
    ImageView deviceNotConnect;

    /**
     * Kept so onReceiverAction can call the fragments directly.
     */
    private HomeFragment home;
    /**
     * Non-null only while the matching dialog is open; every use checks for null before touching
     * it.
     */
    private ProgressDialog otaDialog;
    private ProgressDialog downloadDialog;

    private SettingFragment setting;

    @Override
    protected int getResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        home = new HomeFragment();

        setting = new SettingFragment();



        list.add(home);
        list.add(setting);
        String []titile = new String[]{getResources().getString(R.string.home)
                , getResources().getString(R.string.setting)};
        int[] icon = new int[]{R.mipmap.home_bar_home_icon, R.mipmap.home_bar_su_icon};
        adapter = new HomeFragmentAdapter(getSupportFragmentManager(), list, titile);

        deviceNotConnect = (ImageView) findViewById(R.id.iv_device_disconn);

        ViewPager mViewPage = (ViewPager) findViewById(R.id.vp_pager);
        mViewPage.setAdapter(adapter);

        TabLayout mtabLayout = findViewById(R.id.main_tabLayout);
        mtabLayout.setupWithViewPager(mViewPage);
        // The tab count comes from the adapter, and titile and icon hold two entries each, one per
        // page.
        for (int i = 0; i < mtabLayout.getTabCount(); i++) {
            mtabLayout.getTabAt(i).setCustomView(R.layout.tab_item);
            TextView itemtit = mtabLayout.getTabAt(i).getCustomView()
                    .findViewById(R.id.tab_title);
            ImageView itemicon = mtabLayout.getTabAt(i).getCustomView()
                    .findViewById(R.id.tab_icon);
            itemtit.setText(titile[i]);
            itemicon.setImageResource(icon[i]);
            tabitems.add(itemtit);
            // The selection listener is added after this loop, so the first tab's green text and
            // selected icon are set by hand here.
            if (i == 0){
                itemtit .setTextColor(getResources().getColor(R.color.text_green));
                itemicon.setImageResource(R.mipmap.home_bar_home_click);
            }
        }
        mtabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                Log.d("", "a");
            }
        });

        mViewPage.setCurrentItem(0);

        mtabLayout.getTabAt(0).select();
        // When the stored flag is true, the policy text from assets is shown in a dialog that
        // cannot be cancelled. Declining ends the process and agreeing calls setPrivacyPolicy. A
        // read failure is only logged, and no dialog appears.
        if(userData.getPrivacyPolicy()){
            try (InputStream is = getAssets().open("privacy_policy.txt")) {
                byte []array = new byte[is.available()];
                is.read(array);
                String privacy = new String(array);
                new AlertDialog.Builder(this)
                        .setTitle(R.string.privacy_policy)
                        .setMessage(privacy)
                        .setCancelable(false)
                        .setNegativeButton(R.string.unagree, (DialogInterface dialogInterface, int which) ->{
                            System.exit(0);
                        })
                        .setPositiveButton(R.string.agree, (DialogInterface dialogInterface, int which)->{
                            userData.setPrivacyPolicy();
                        })
                        .create()
                        .show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Recolours the title green or gray for any tab, but swaps the icon only for positions 0 and
     * 1.
     */
    private void updateTab(TabLayout.Tab tab, boolean sel){
        int position = tab.getPosition();
        TextView textView = tab.getCustomView().findViewById(R.id.tab_title);
        ImageView imageView = tab.getCustomView().findViewById(R.id.tab_icon);
        if(sel){
            textView.setTextColor(getColor(R.color.text_green));
        }else{
            textView.setTextColor(getColor(R.color.tab_gray));
        }
        switch (position){
            case 0:
                if(sel){
                    imageView.setImageResource(R.mipmap.home_bar_home_click);
                }else {
                    imageView.setImageResource(R.mipmap.home_bar_home_icon);
                }
                break;
            case 1:
                if(sel){
                    imageView.setImageResource(R.mipmap.home_bar_su_click);
                }else {
                    imageView.setImageResource(R.mipmap.home_bar_su_icon);
                }
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the live connection each time the activity returns; the connect and disconnect
        // actions also set this icon.
        if(BleServie.iSConnected()){
            deviceNotConnect.setVisibility(View.GONE);
        }else{
            deviceNotConnect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("Maint", "Pause");
    }

    @Override
    public void onBackPressed() {
        try {
            // Back presses go to IntentWrapper instead of the default handling, and any exception
            // it throws is only logged.
            IntentWrapper.onBackPressed(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String[] getActionFilter() {
        // Action names handed to BaseActivity; onReceiverAction switches on the same strings, and
        // actions without a case still cause the fragment refreshes.
        return new String[]{"com.profig.sync_end", "com.profit.sync_start",
                "com.profit.connected", "com.profit.disconnected",
                "com.profit.firmware_version", "com.profit.sync_start",
                "com.profit.ota.version", "com.profit.download.finish",
       "com.profit.ota.progress", "com.profit.ota.end", "com.profit.battery", "com.profit.steps_change"};
    }

    public void onConnect(View view){
        startActivity(new Intent(this, ScanDeviceActivity.class ));
    }

    @Override
    public void onReceiverAction(Intent intent) {
        super.onReceiverAction(intent);
        // Both fragments refresh before the switch on every action; HomeFragment ignores this
        // until its views are bound.
        home.updateUI();
        setting.updateUI();
        switch (intent.getAction()){
            case "com.profit.connected":
                deviceNotConnect.setVisibility(View.GONE);

                break;
            case "com.profit.disconnected":
                deviceNotConnect.setVisibility(View.VISIBLE);
                // Losing the device closes any open download or update dialog and clears the
                // field, so later progress or end actions find null and do nothing.
                if(otaDialog != null){
                    otaDialog.dismiss();
                    otaDialog = null;
                }
                if(downloadDialog != null){
                    downloadDialog.dismiss();
                    downloadDialog = null;
                }
                break;
            case "com.profit.steps_change":
                // Runs after the full refresh above.
                home.updateStep();
                break;

            case "com.profit.ota.version":
                // A false or missing new_fw extra shows the latest-version note; true offers the
                // update.
                boolean isNew =  intent.getBooleanExtra("new_fw", false);
                if(!isNew){
                    alertNewestFW();
                }else{
                    alertNewFW();
                }
                break;
            case "com.profit.download.finish":
                if(downloadDialog != null)  downloadDialog.dismiss();
                downloadDialog = null;
                // The error_MSG extra is read as the success flag. True opens the update progress
                // dialog; false or missing ends the flow with no dialog.
                boolean downloaded = intent.getBooleanExtra("error_MSG", false);
                if(downloaded){
                    showProgressDialog();
                }
                break;
            case "com.profit.ota.progress":
                if(otaDialog != null){
                    float pc = intent.getFloatExtra("progress", 0);
                    Log.d("BaseActivity", "OTA Percent: " + pc);
                    // percent of the firmware image mapped onto the dialog's max (bin size)
                    int progress = (int) (pc * BleServie.getBinSize() / 100);
                    // Example: pc 25.0 with a bin size of 80000 gives progress 20000 on a dialog
                    // whose max is 80000.
                    otaDialog.setProgress(progress);
                }
                break;
            case "com.profit.ota.end":
                if(otaDialog!= null) otaDialog.dismiss();
                otaDialog = null;
                break;
            case "com.profit.battery":
                // Missing extras arrive as 0 for both percent and status and are passed on
                // unchanged.
                int per = intent.getIntExtra("percent", 0);
                int status = intent.getIntExtra("status", 0);
                setting.updateBattery(per, status);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 100, whatever its result code, broadcasts the set_userinfo
        // action.
        if(requestCode == 100) {
            sendBroadcast(new Intent("com.profit.set_userinfo"));
        }
    }

    /**
     * Has only an OK button with no listener, which just closes the dialog.
     */
    private void alertNewestFW(){
        Log.d("BaseActivity", "alertNewestFW");
        new AlertDialog.Builder(this)
                .setTitle(R.string.ota_latest)
                .setNegativeButton(R.string.ok, null)
                .create().show();
    }

    /**
     * OK starts the download; the neutral Cancel only closes the dialog.
     */
    private void alertNewFW(){
        Log.d("BaseActivity", "alertNewestFW");
        new AlertDialog.Builder(this)
                .setTitle(R.string.ota_tip)
                .setPositiveButton(R.string.ok,(DialogInterface dialogInterface, int which) ->{
                        downloadOTAFile();
                })
                .setNeutralButton(R.string.cancel, (DialogInterface dialogInterface, int which) ->{
                })
                .create().show();
    }

    /**
     * The spinner cannot be cancelled, so it stays until a download-finished or disconnected
     * action dismisses it.
     */
    private void downloadOTAFile(){
        BleServie.startOTA();
        downloadDialog = new ProgressDialog(this);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        downloadDialog.setCancelable(false);
        downloadDialog.setMessage(getString(R.string.downloading));
        downloadDialog.show();
    }

    /**
     * The max is the firmware bin size so that ota.progress can map a percentage onto it. Only the
     * end or disconnected action closes this dialog.
     */
    private void showProgressDialog(){
        otaDialog = new ProgressDialog(this);
        otaDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        otaDialog.setMax(BleServie.getBinSize());
        otaDialog.setCancelable(false);
        otaDialog.setMessage(getString(R.string.updating));
        otaDialog.show();
    }
}
