package com.dalvirex.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;

import com.dalvirex.paotuiseller.R;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Base of the tab fragments: injects the layout named in @ContentView with its @ViewInject and
 * @Event members, and holds the host activity and the shared image options.
 */
public class BaseFragment extends Fragment {
	public ImageOptions imageOptions;
	/**
	 * Both hold the host activity.
	 */
	protected Activity mcontext;
	protected Activity myActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mcontext = getActivity();
		myActivity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same options as BaseActivity.imageOptions.
		imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(5)).setAutoRotate(true).setImageScaleType(ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.mipmap.ic_launcher_sell).setFailureDrawableId(R.mipmap.ic_launcher_sell)
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return x.view().inject(this, inflater, container);
	}
}
