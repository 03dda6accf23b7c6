/*
 * Shows one image from a local file path in a zoomable view, and tapping the image finishes the
 * host activity. The path comes from setImagepath before the view is built, or from the saved
 * state after recreation, and onSaveInstanceState writes it back under the same key. onCreateView
 * starts an asynchronous xUtils load whose callbacks report to the host, which must be a
 * ViewPagerActivity, and put either the decoded bitmap or a placeholder drawable into the view.
 */
package com.dalvirex.dawan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dalvirex.base.BaseFragment;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.Utils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

import rapid.decoder.BitmapDecoder;

public class ViewPagerFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Bundle key under which the image path survives recreation.
     */
    private static final String         BUNDLE_ASSET    = "asset";
    private String asset;

    public void setImagepath(String str){
        this.asset=str;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageView) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dawan_view_pager_page, container, false);
        // The saved path is used only when none was set, so a path passed to setImagepath before
        // the view is built wins over the saved one.
        if ( null != savedInstanceState && null == asset && savedInstanceState.containsKey(BUNDLE_ASSET)) {
            asset = savedInstanceState.getString(BUNDLE_ASSET);
        }

        // With no path the page is returned blank and no load starts.
        if (null != asset) {

            final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) rootView.findViewById(R.id.imageView);
            imageView.setOnClickListener(this);

            Callback.CacheCallback<File> callback = new Callback.CacheCallback<File>() {

                @Override
                public boolean onCache(File result) {
                    return false;
                }

                @Override
                public void onSuccess(File result) {
                    ((ViewPagerActivity)getActivity()).onLoadComplete();
                    // Orientation comes from Utils.readPictureDegree on the loaded file; the whole
                    // file is then decoded by BitmapDecoder and handed to the view as a bitmap.
                    imageView.setOrientation(Utils.readPictureDegree(result.getPath()));
                    imageView.setImage(ImageSource.bitmap(BitmapDecoder.from(result.getPath()).decode()));
                    LLog.v("-------onSuccess---------------");
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ((ViewPagerActivity)getActivity()).onLoadComplete();
                    // Failure and cancellation both fall back to the camera_no_pictures drawable.
                    imageView.setImage(ImageSource.resource(R.drawable.camera_no_pictures));
                    LLog.v("-------onError---------------");
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    ((ViewPagerActivity)getActivity()).onLoadComplete();
                    imageView.setImage(ImageSource.resource(R.drawable.camera_no_pictures));
                    LLog.v("-------onCancelled---------------");
                }

                @Override
                public void onFinished() {
                    ((ViewPagerActivity)getActivity()).onLoadComplete();
                    LLog.v("-------onFinished---------------");
                }
            };
            x.image().loadFile(asset, imageOptions, callback);
        }
        return rootView;
    }




    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        View rootView = getView();
        // Nothing is stored before onCreateView has produced a view.
        if (null != rootView) {
            outState.putString(BUNDLE_ASSET, asset);
        }
    }
}
