/*
 * Lets a fragment take one photo with the camera or pick one from the album, and hands it to the
 * subclass through loadPhoto. It reuses UpOnePhotobaseActivity's static helpers for the choice
 * rows, the target file, the camera intent, the result and the scaling, so both screens use the
 * same request codes. takePicture sets cameraFile, which onActivityResult then turns into the
 * stored path.
 */
package com.dalvirex.base;

import android.content.Intent;
import android.provider.MediaStore;

import com.dalvirex.ui.WinDia;

import java.io.File;

/**
 * The fragment form of UpOnePhotobaseActivity: selectImage() offers camera or album, and
 * loadPhoto() is called once a photo is chosen.
 */
public abstract class UpphotoBaseFragment extends BaseFragment {
	/**
	 * Empty until a photo has been chosen. scal() works on whatever path this holds.
	 */
	private String mphotofilePath = "";
	private File cameraFile;

	public abstract void loadPhoto();

	public String getMphotofilePath() {
		return mphotofilePath;
	}

	public void selectImage() {
		WinDia.showCommenDialog(mcontext, "选择店铺照片", UpOnePhotobaseActivity.photoChoices(), new WinDia.OnListDiaClick() {
			@Override
			public void onItemClick(int pos) {
				// Row 0 is the camera, and any other row opens the album.
				if (pos == 0) {
					takePicture();
				} else {
					chooseImage();
				}
			}
		});
	}

	public void takePicture() {
		cameraFile = UpOnePhotobaseActivity.newPhotoFile(mcontext);
		startActivityForResult(UpOnePhotobaseActivity.cameraIntent(mcontext, cameraFile), UpOnePhotobaseActivity.TAKE_PHOTO);
	}

	public void chooseImage() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				UpOnePhotobaseActivity.CHOOSE_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// photoPath returns null on a cancel or on an unknown request code, so the stored path
		// stays as it was and loadPhoto is not called.
		String path = UpOnePhotobaseActivity.photoPath(mcontext, requestCode, resultCode, data, cameraFile);
		if (path != null) {
			mphotofilePath = path;
			loadPhoto();
		}
	}

	/**
	 * Writes a scaled JPEG to upload.jpg in the cache directory. For example, a 4000x3000 photo
	 * gets sample size 4 (4000 and 2000 are both above 1280, 1000 is not) and is saved as
	 * 1000x750.
	 */
	public File scal() {
		return UpOnePhotobaseActivity.scal(mcontext, mphotofilePath);
	}
}
