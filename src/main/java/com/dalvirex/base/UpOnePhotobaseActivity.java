package com.dalvirex.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;

import com.dalvirex.ui.DiaItem;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A screen that gets one photo, from the camera or the album (selectImage() asks which). The
 * chosen file's path is kept ("" before any choice) and loadPhoto() is called once a photo is chosen.
 */
public abstract class UpOnePhotobaseActivity extends BaseActivity {
	static final int TAKE_PHOTO = 301;
	static final int CHOOSE_PHOTO = 302;
	private String mphotofilePath = "";
	private File cameraFile;

	public abstract void loadPhoto();

	public String getMphotofilePath() {
		return mphotofilePath;
	}

	public void setMphotofilePath(String mphotofilePath) {
		this.mphotofilePath = mphotofilePath;
	}

	/**
	 * Asks camera or album; the camera needs the CAMERA permission first.
	 */
	public void selectImage() {
		WinDia.showCommenDialog(this, "选择图片", photoChoices(), new WinDia.OnListDiaClick() {
			@Override
			public void onItemClick(int pos) {
				if (pos == 1) {
					chooseImage();
				} else if (ActivityCompat.checkSelfPermission(mcontext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					takePicture();
				} else {
					ActivityCompat.requestPermissions(mcontext, new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO);
				}
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == TAKE_PHOTO) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				takePicture();
			} else {
				WinToast.toast(this, "您拒绝了访问相机,请到设置里面开启权限");
			}
		}
	}

	/**
	 * Opens the camera, which writes the photo into a file of the app's.
	 */
	public void takePicture() {
		cameraFile = newPhotoFile(this);
		startActivityForResult(cameraIntent(this, cameraFile), TAKE_PHOTO);
	}

	public void chooseImage() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CHOOSE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = photoPath(this, requestCode, resultCode, data, cameraFile);
		if (path != null) {
			mphotofilePath = path;
			loadPhoto();
		}
	}

	/**
	 * The chosen photo scaled down for upload.
	 */
	public File scal() {
		return scal(this, mphotofilePath);
	}

	/**
	 * The rows of the camera-or-album dialog: 0 camera, 1 album.
	 */
	static List<DiaItem> photoChoices() {
		List<DiaItem> diaList = new ArrayList<>();
		for (String name : new String[]{"拍照", "从相册里选择"}) {
			DiaItem item = new DiaItem();
			item.setDiaName(name);
			diaList.add(item);
		}
		return diaList;
	}

	static File newPhotoFile(Context context) {
		File file = new File(context.getFilesDir(), "photos/" + System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		return file;
	}

	static Intent cameraIntent(Context context, File file) {
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
				.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	}

	/**
	 * The path of the photo a camera or album result hands back, or null for any other result. An
	 * album image is copied into a file of the app's first.
	 */
	static String photoPath(Context context, int requestCode, int resultCode, Intent data, File cameraFile) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		if (requestCode == TAKE_PHOTO && cameraFile != null) {
			return cameraFile.getPath();
		}
		if (requestCode == CHOOSE_PHOTO && data != null && data.getData() != null) {
			File file = newPhotoFile(context);
			try (InputStream in = context.getContentResolver().openInputStream(data.getData());
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				return file.getPath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The photo at path as a JPEG whose longer side is at most 1280 px; the file itself if it
	 * cannot be decoded.
	 */
	static File scal(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return new File(path);
		}
		File file = new File(context.getCacheDir(), "upload.jpg");
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			return new File(path);
		}
		return file;
	}
}
