package com.dalvirex.dawan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dalvirex.base.BaseFragmentActivity;
import com.dalvirex.paotuiseller.R;

import org.xutils.view.annotation.ViewInject;

/**
 * Review photo viewer: one ViewPagerFragment per URL of the "imags" extra, opened at
 * "currentpage". Tapping a photo closes it.
 */
public class ViewPagerActivity extends BaseFragmentActivity {
	@ViewInject(R.id.view_pager)
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dawan_view_pager);
		final String[] imags = getIntent().getStringArrayExtra("imags");
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				ViewPagerFragment fragment = new ViewPagerFragment();
				fragment.setImagepath(imags[position]);
				return fragment;
			}

			@Override
			public int getCount() {
				return imags.length;
			}
		});
		viewPager.setCurrentItem(getIntent().getIntExtra("currentpage", 0));
		// The pages' image callbacks close it.
		onLoading();
	}
}
