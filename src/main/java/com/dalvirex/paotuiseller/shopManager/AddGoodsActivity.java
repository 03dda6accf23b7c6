/*
 * Form for adding a food item to a food type, or editing one, with a single photo. The launching
 * intent always supplies caipinUid as the food type. When it also carries "foodUid", getDetail
 * loads the existing item, fills the fields and downloads its image to a local file so the photo
 * path is set. onSubmitClick validates the fields, then posts saveFood and finishes on success.
 * Picking the photo, storing its path and producing the upload file come from
 * UpOnePhotobaseActivity through selectImage, getMphotofilePath, setMphotofilePath and scal.
 */
package com.dalvirex.paotuiseller.shopManager;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.UpOnePhotobaseActivity;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.paotuiseller.bean.CaipinDetailResultBean;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddGoodsActivity extends UpOnePhotobaseActivity {
	@ViewInject(R.id.etname)
	public EditText etname;
	@ViewInject(R.id.etjiage)
	public EditText etjiage;
	@ViewInject(R.id.etbzhuang)
	public EditText etbzhuang;
	@ViewInject(R.id.etshengyu)
	public EditText etshengyu;
	@ViewInject(R.id.etzhekou)
	public EditText etzhekou;
	@ViewInject(R.id.iv_upphoto)
	public ImageView iv_upphoto;

	private String caipinUid;
	/**
	 * Null means add mode. It is set only when the intent carries "foodUid"; GoodsTypeListActivity
	 * passes it from its edit button but not from its add button.
	 */
	private String foodUid = null;

	/**
	 * Binds whatever photo path the base class currently holds into the preview image.
	 */
	@Override
	public void loadPhoto() {
		x.image().bind(iv_upphoto, getMphotofilePath(), imageOptionsinside);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.addgoods_activity);
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		setTitleWithBack(title);
		caipinUid = getIntent().getStringExtra("caipinUid");
		// The presence of the extra alone selects edit mode and starts the detail request.
		if (getIntent().hasExtra("foodUid")) {
			foodUid = getIntent().getStringExtra("foodUid");
			getDetail();
		}
	}

	@Event(value = R.id.iv_upphoto, type = View.OnClickListener.class)
	private void onPhotoClick(View view) {
		selectImage();
	}

	@Event(value = R.id.bt_submit, type = View.OnClickListener.class)
	private void onSubmitClick(View view) {
		// Fields are checked in order and only the first empty one is reported, one toast per tap.
		// The discount field is not checked and may be sent empty.
		if ("".equals(etname.getText().toString().trim())) {
			WinToast.toast(Utils.context, "请输入商品名称");
		} else if ("".equals(etjiage.getText().toString().trim())) {
			WinToast.toast(Utils.context, "请输入商品价格");
		} else if ("".equals(etbzhuang.getText().toString().trim())) {
			WinToast.toast(Utils.context, "请输入包装费");
		} else if ("".equals(etshengyu.getText().toString().trim())) {
			WinToast.toast(Utils.context, "请输入商品剩余量");
		} else {
			String photoStr = getMphotofilePath();
			// Both an empty path and the literal text "null" count as no photo.
			if ("".equals(photoStr) || "null".equals(photoStr)) {
				WinToast.toast(Utils.context, "请上传图片");
			} else {

				RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/food/saveFood");
				params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
				params.addBodyParameter("foodType", caipinUid);
				// foodUid is sent only in edit mode. In add mode the request carries no item id.
				if (foodUid != null) {
					params.addBodyParameter("foodUid", foodUid);
				}
				params.addBodyParameter("foodName", etname.getText().toString().trim());
				params.addBodyParameter("price", etjiage.getText().toString().trim());
				params.addBodyParameter("packingFee", etbzhuang.getText().toString().trim());
				params.addBodyParameter("foodNum", etshengyu.getText().toString().trim());
				params.addBodyParameter("foodDiscount", etzhekou.getText().toString().trim());
				// The file part is whatever scal() from the base class produces for the current
				// photo path.
				params.addBodyParameter("imagefiles", scal());
				onLoading();
				XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
					@Override
					public void successEnd(String result) {
						WinToast.toast(Utils.context, "成功");
						// Closing returns to GoodsTypeListActivity, whose onResume reloads the
						// list and so shows the saved item.
						finish();
					}
				});

			}
		}

	}

	private void getDetail() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		paramsMap.put("foodUid", foodUid);
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/food/getFoodDetail", mcontext,
				paramsMap);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				// A missing result object would throw on the getters below.
				CaipinDetailResultBean bean = Tools.getInstance().getGson().fromJson(result,
						CaipinDetailResultBean.class);
				etname.setText(bean.getResult().getFoodName());
				etjiage.setText(bean.getResult().getPrice());
				etbzhuang.setText(bean.getResult().getPackingFee());
				etshengyu.setText(bean.getResult().getFoodNum());
				// A null or empty discount is shown as "0", so a later save sends "0" rather than
				// an empty value.
				if (bean.getResult().getFoodDiscount() == null || bean.getResult().getFoodDiscount().equals("")) {
					etzhekou.setText("0");
				} else {
					etzhekou.setText(bean.getResult().getFoodDiscount());
				}
				x.image().bind(iv_upphoto, Utils.BaseImgUrl + bean.getResult().getFoodImg(),
						AddGoodsActivity.this.imageOptionsinside);
				// The same image is fetched again as a file, and its local path becomes the photo
				// path. An unchanged edit then passes the photo check at submit and uploads the
				// existing picture. If the download fails, the empty callbacks leave the path as
				// it was, and submit asks for a photo.
				x.image().loadFile(Utils.BaseImgUrl + bean.getResult().getFoodImg(),
						AddGoodsActivity.this.imageOptionsinside, new Callback.CacheCallback<File>() {

							@Override
							public boolean onCache(File result) {
								return false;
							}

							@Override
							public void onSuccess(File result) {
								String path = result.getPath();
								setMphotofilePath(path);
							}

							@Override
							public void onError(Throwable ex, boolean isOnCallback) {

							}

							@Override
							public void onCancelled(Callback.CancelledException cex) {

							}

							@Override
							public void onFinished() {

							}
						});
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

}
