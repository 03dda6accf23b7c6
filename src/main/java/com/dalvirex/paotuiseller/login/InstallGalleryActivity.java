/*
 * Shows a three-page swipeable image gallery on first run, then records the "isInstall" flag as
 * "1" and moves on to the start-up screen. initViewPager builds one full-height ImageView per
 * drawable and puts them in the list the adapter pages through. It also wires the click and page
 * listeners. onPageSelected keeps currentIndex up to date, so a tap either advances one page or,
 * on the last page, calls toSendAdvert. A drag that begins on the last page also leaves the
 * gallery.
 */
package com.dalvirex.paotuiseller.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.ViewPagerAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class InstallGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.viewpager_image)
    private ViewPager mViewpager;
    private ArrayList<View> mVpViews;
    private ViewPagerAdapter mVpAdapter;
    /**
     * Index of the page last reported by onPageSelected. It starts at 0 and is read by the image
     * click handler to choose between advancing and leaving.
     */
    private int currentIndex;
    private int[] imageSourceId = {R.drawable.start_up1, R.drawable.start_up2, R.drawable.start_up3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_gallery);
        initViewPager();
    }

    /**
     * Saves "1" under "isInstall" before starting StartUpActivity, so on the next launch that
     * screen goes to MainActivity instead of back here. finish() removes the gallery from the back
     * stack.
     */
    private void toSendAdvert() {
        SharePreferenceUtil.setSharedStringData(this, "isInstall", "1");
        Intent toSendAdvertActivity = new Intent(this, StartUpActivity.class);
        baseStartActivity(toSendAdvertActivity);
        finish();
    }

    private void initViewPager() {
        mVpViews = new ArrayList<View>();
        // The adapter gets the same list that the loop below fills, so the views added afterwards
        // are the pages it shows.
        mVpAdapter = new ViewPagerAdapter(mVpViews);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < imageSourceId.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setBackgroundResource(imageSourceId[i]);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With three images, a tap on index 2 leaves the gallery, while a tap on index
                    // 0 or 1 moves to index + 1.
                    if (currentIndex == imageSourceId.length - 1) {
                        toSendAdvert();
                    } else {
                        mViewpager.setCurrentItem(currentIndex + 1);
                    }
                }
            });
            mVpViews.add(iv);
        }
        mViewpager.setAdapter(mVpAdapter);
        // Set after the adapter so that onPageSelected updates currentIndex for every later page
        // change.
        mViewpager.setOnPageChangeListener(this);
        mViewpager.setCurrentItem(0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LLog.v("--:"+state+" / "+imageSourceId.length);
        // Only a drag that starts while the last page is showing leaves the gallery, in either
        // direction. Drags on earlier pages just change the page.
        if (state == ViewPager.SCROLL_STATE_DRAGGING && mViewpager.getCurrentItem() == imageSourceId.length - 1) {
            toSendAdvert();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        currentIndex = index;
    }

}
