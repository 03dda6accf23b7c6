/*
 * Runs a full-frame QR scanner that marks orders delivered. The camera starts only once CAMERA is
 * granted, which is asked for at runtime on Android 6.0 and later. onPause stops the camera and
 * onResume restarts it through cameraStopped. Each scan is read as JSON for an order id. If one is
 * found, the order is sent to deliverSuccessByScan and the server's message is shown; otherwise
 * scanning resumes. isshowdia keeps the preview paused under that dialog until it is closed.
 */
package com.dalvirex.paotuiseller;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.zxing.Result;
import com.dalvirex.base.BaseFragment;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.bean.OnlyResultStrBean;
import com.dalvirex.paotuiseller.bean.QrcodeBean;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment2)
public class Fragment2 extends BaseFragment implements ZXingScannerView.ResultHandler {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int TO_CAMERA = 1;
    @ViewInject(R.id.ft_frame2)
    public FrameLayout ft_frame2;
    private ZXingScannerView mScannerView;
    private View view;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scanner is built in code and inserted at index 0, so it sits beneath any children
        // the layout already gives the frame.
        mScannerView = new ZXingScannerView(getActivity());
        ft_frame2.addView(mScannerView, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mcontext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //如果 API level 是大于等于 23(Android 6.0) 时
                //判断是否具有权限；
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        TO_CAMERA);
            } else {
                // The handler is set before startCamera so the first decoded code reaches
                // handleResult.
                mScannerView.setResultHandler(this);
                mScannerView.startCamera();
            }
        } else {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
        this.view = view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The camera stopped in onPause starts again.
        if (cameraStopped) {
            cameraStopped = false;
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case TO_CAMERA:
                // An empty result array, as when the request is cancelled, counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //允许权限，调起相机扫描。
                    mScannerView.setResultHandler(this);
                    mScannerView.startCamera();
                } else {
                    //拒绝权限，弹出提示框。
                    Toast.makeText(mcontext, "您拒绝了访问相机,请到设置里面开启权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
        // A replaced tab's next view starts its own camera, as does a permission still to be granted.
        cameraStopped = !isRemoving() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || mcontext.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    /***
     * 扫描二维码结果接口
     * @param rawResult 扫描结果
     */
    @Override
    public void handleResult(Result rawResult) {

        // The decoded text and its barcode format are only logged.
        LLog.v("-------" + rawResult.getText());
        LLog.v("-2222222------" + rawResult.getBarcodeFormat().toString());
        try {
            // The trimmed text is read as JSON; text that is not JSON throws and lands in the
            // catch below.
            QrcodeBean bean = Tools.getInstance().getGson()
                    .fromJson(rawResult.getText().trim(), QrcodeBean.class);
            // Only an orderUid that Utils.isStrCanUse accepts triggers the request, and the role
            // from the same code is sent with it.
            if (Utils.isStrCanUse(bean.getOrderUid())) {
                Map<String, Object> paramsMap = new HashMap<String, Object>();
                paramsMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                paramsMap.put("orderUid", bean.getOrderUid());
                paramsMap.put("role", bean.getRole());
                BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/order/deliverSuccessByScan",
                        mcontext, paramsMap);
                ((MainActivity) getActivity()).onLoading();
                XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                    @Override
                    public void successEnd(String result) {
                        ((MainActivity) getActivity()).onLoadComplete();
                        OnlyResultStrBean bean = Tools.getInstance().getGson().
                                fromJson(result, OnlyResultStrBean.class);
                        // Set before the dialog shows, so onFinished, which follows this callback,
                        // leaves the preview paused until OK is pressed.
                        isshowdia = true;
                        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                        builder.setTitle("提示");
                        builder.setMessage(bean.getMsg());
                        // The dialog cannot be cancelled, so OK is the only way out, and OK also
                        // resumes scanning.
                        builder.setCancelable(false);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                isshowdia = false;
                                mScannerView.resumeCameraPreview(Fragment2.this);
                            }
                        });
                        builder.create().show();
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        ((MainActivity) getActivity()).onLoadComplete();
                        // After an error, no dialog is open, so the preview resumes here. While
                        // the dialog is open, its OK button resumes it instead.
                        if (!isshowdia)
                            mScannerView.resumeCameraPreview(Fragment2.this);
                    }
                });

            } else {
                // A code without a usable orderUid is skipped and scanning continues.
                mScannerView.resumeCameraPreview(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Not an order's code: scanning goes on.
            mScannerView.resumeCameraPreview(this);
        }
    }

    /**
     * True while the result dialog is open; onFinished reads it to keep the preview paused.
     */
    private boolean isshowdia = false;

    /**
     * True from onPause, when the camera was stopped there and onResume is to start it again.
     */
    private boolean cameraStopped = false;
}
