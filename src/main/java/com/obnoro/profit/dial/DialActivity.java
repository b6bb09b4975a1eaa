/*
 * Screen with two pages in a ViewPager, the OnlineFragment and the CustomFragment, and a text
 * label for each page. Choosing a page, by swiping or by tapping its label, turns its label white
 * and the other gray. The back button finishes the activity. The static constants hold the request
 * codes and image settings that CustomFragment uses for album, camera and crop results.
 */
package com.obnoro.profit.dial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnoro.profit.R;
import com.obnoro.profit.base.BaseActivity;
import com.obnoro.profit.base.BaseFragment;

import java.util.ArrayList;

public class DialActivity extends BaseActivity{
    @BindView(R.id.pager) ViewPager pager;
    @BindView(R.id.tv_online) TextView online;
    @BindView(R.id.tv_custon) TextView custom;
    /**
     * Page order fixes the indexes: 0 is online and 1 is custom, matching the setCurrentItem calls
     * below.
     */
    ArrayList<BaseFragment> fragments = new ArrayList<>();
    FragmentStatePagerAdapter adapter;

    /**
     * request code of album.
     */
    public static final int AlbumCode = 1;
    /**
     * requset code of take photo.
     */
    public static final int TakePhotoCode = 2;
    /**
     * request code of eidt photo.
     */
    public static final int EditCode = 3;
    public static final int FILE_DAIL = 3;
    public static final int REQUEST_CROP = 5;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    public static final int BINCODE = 4;

    /**
     * Suffix added to the camera file name in CustomFragment.takePhoto.
     */
    public static final String imageName = "updateimage.jpg";
    @Override
    protected int getResourceId() {
        return R.layout.activity_dial;
    }

    @Override
    protected void init() {
        // Only the custom label is dimmed at start, with gray_half, while page 0 shows first;
        // later switches use gray.
        custom.setTextColor(getResources().getColor(R.color.gray_half));

        fragments.add(new OnlineFragment());
        fragments.add(new CustomFragment());

        // getItem returns the instances already in fragments instead of building new ones, so both
        // pages keep the same fragment objects.
        adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };

        pager.setAdapter(adapter);
        // Only page selection is handled, so swiping sets the label colors the same way tapping
        // does.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position == 0) {
                    custom.setTextColor(getResources().getColor(R.color.gray));
                    online.setTextColor(getResources().getColor(R.color.white));
                } else {
                    online.setTextColor(getResources().getColor(R.color.gray));
                    custom.setTextColor(getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Tapping a label recolors both labels at once and then moves the pager. If the page actually
     * changes, onPageSelected sets the same colors again.
     */
    @OnClick({R.id.iv_back, R.id.tv_custon, R.id.tv_online})
    public void OnClick(View view){
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_custon:
                online.setTextColor(getResources().getColor(R.color.gray));
                custom.setTextColor(getResources().getColor(R.color.white));
                pager.setCurrentItem(1);
                break;
            case R.id.tv_online:
                custom.setTextColor(getResources().getColor(R.color.gray));
                online.setTextColor(getResources().getColor(R.color.white));
                pager.setCurrentItem(0);
                break;
            default:
                break;
        }
    }
}
