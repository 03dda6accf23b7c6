/*
 * Runs a two-step merchant sign-up and, when started with extra "type" set to 1, a password reset.
 * Step one loads a captcha page into a WebView and copies its cookie string into
 * NetConstant.JSESSIONID. It then requests an SMS code with the phone and captcha, and checks that
 * code with api/shop/checkCode. After a good check, registration switches to step two, a
 * shop-details form whose values post with a photo to api/shop/register, while reset posts the new
 * password to api/shop/resetPwd. Fields set in one step and read in another carry state between
 * them: tel, password and shopType, the area ids from AreaActivity, and Common.jingyingfanwei from
 * the scope dialog.
 */
package com.dalvirex.paotuiseller.register;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.UpOnePhotobaseActivity;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.AddrSelectActivity;
import com.dalvirex.paotuiseller.AreaActivity;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.paotuiseller.bean.PhoneGetCodeBean;
import com.dalvirex.paotuiseller.login.LoginActivity;
import com.dalvirex.ui.DiaItem;
import com.dalvirex.ui.WinDia;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.Common;
import com.dalvirex.utils.CustomMultiChoiceDialog;
import com.dalvirex.utils.LLog;
import com.dalvirex.utils.NetConstant;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RegisterActivity extends UpOnePhotobaseActivity {
    /**
     * Read from the "type" extra: 0 is registration, 1 is password reset; 4 is treated like 0 only
     * when requesting the code, and 2 changes nothing in onCreate.
     */
    private int regType = 0;
    /**
     * Set from the phone field on both the code request and Next, and sent to checkCode and
     * resetPwd.
     */
    private String tel;
    /**
     * Copied from the password field only after a successful code check for registration, and kept
     * across recreation in onSaveInstanceState.
     */
    private String password;
    /**
     * Holds the id of the chosen merchant type ("2" or "1"), not its label; it stays null until
     * the type dialog is used.
     */
    private String shopType;
    /**
     * Filled from the code response body after each successful code request.
     */
    private String mcode = "";
    /**
     * A new countdown is created and started after every successful code request.
     */
    private TimeCount time;
    /**
     * Kept as a field because PositiveClickListener reads the checked items back from this builder
     * after the dialog is confirmed.
     */
    private CustomMultiChoiceDialog.Builder multiChoiceDialogBuilder;
    @ViewInject(R.id.webview)
    public WebView webView;
    @ViewInject(R.id.et_reg_tucode)
    public EditText et_tucode;
    @ViewInject(R.id.tv_reg_getcode)
    public TextView tv_reg_getcode;
    @ViewInject(R.id.et_reg_code)
    public EditText et_reg_code;
    @ViewInject(R.id.et_reg_psd)
    public EditText et_reg_psd;
    @ViewInject(R.id.et_reg_psd2)
    public EditText et_reg_psd2;
    @ViewInject(R.id.et_reg_tel)
    public EditText et_reg_tel;
    @ViewInject(R.id.et_shname)
    public EditText et_shname;
    /**
     * Shows province, city and county joined without separators; tapping it opens AreaActivity
     * with request code 2.
     */
    @ViewInject(R.id.et_xxdzhi)
    public TextView et_xxdzhi;
    /**
     * Free-text detail address; gaining focus while empty opens AddrSelectActivity.
     */
    @ViewInject(R.id.et_xx)
    public EditText et_xx;
    @ViewInject(R.id.et_frmcheng)
    public EditText et_frmcheng;
    @ViewInject(R.id.et_lxfshi)
    public EditText et_lxfshi;
    @ViewInject(R.id.tv_shlxing)
    public TextView tv_shlxing;
    @ViewInject(R.id.tv_yyzzhao)
    public TextView tv_yyzzhao;
    @ViewInject(R.id.tv_jyfwei)
    public TextView tv_jyfwei;
    @ViewInject(R.id.lt_step2)
    public LinearLayout lt_step2;
    /**
     * lt_step1 and lt_step2 are shown one at a time: phone verification, then shop details.
     */
    @ViewInject(R.id.lt_step1)
    public LinearLayout lt_step1;
    @ViewInject(R.id.lt_getpwd1)
    public LinearLayout lt_getpwd1;
    @ViewInject(R.id.lt_getpwd2)
    public LinearLayout lt_getpwd2;
    @ViewInject(R.id.lt_yyzzhao)
    public LinearLayout lt_yyzzhao;
    @ViewInject(R.id.lt_shlxing)
    public LinearLayout lt_shlxing;
    @ViewInject(R.id.lt_jyfwei)
    public LinearLayout lt_jyfwei;
    @ViewInject(R.id.reg_tv)
    public TextView reg_tv;
    @ViewInject(R.id.login)
    public TextView login;

    @ViewInject(R.id.iv_typemore)
    public ImageView typemore;
    @ViewInject(R.id.iv_zhizhaomore)
    public ImageView zhizhaomore;
    @ViewInject(R.id.iv_areamore)
    public ImageView areamore;
    @ViewInject(R.id.iv_addressmore)
    public ImageView addressmore;

    @ViewInject(R.id.submit)
    public TextView submit;
    @ViewInject(R.id.iv_upphoto)
    public ImageView iv_upphoto;

    @ViewInject(R.id.tv)
    public TextView tv;
    /**
     * Business-scope labels; position i is sent as scope number i + 1, so the order here fixes the
     * numbers the server receives.
     */
    private String[] arrs = {"餐饮快跑", "超市购物", "水果生鲜", "清真外卖", "送药上门", "鲜花蛋糕", "茶水甜品", "我跑生活"};
    /**
     * Parallel to arrs with the same eight entries; it is replaced by the builder's checked items
     * on confirm and passed back in when the dialog reopens, so earlier picks stay ticked.
     */
    public boolean[] boos = {false, false, false, false, false, false, false, false};
    private String jingyingfanweiType;
    @Override
    public void loadPhoto() {
        x.image().bind(iv_upphoto, getMphotofilePath(), imageOptionsinside);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only tel, password and shopType survive recreation here; the area ids and names are not
        // put in the bundle.
        outState.putString("tel", tel);
        outState.putString("password", password);
        outState.putString("shopType", shopType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // The "tel" key marks a bundle written by onSaveInstanceState above, so the other two keys
        // are read only when it is present.
        if (savedInstanceState != null && savedInstanceState.containsKey("tel")) {
            tel = savedInstanceState.getString("tel");
            password = savedInstanceState.getString("password");
            shopType = savedInstanceState.getString("shopType");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.register_activity);
        super.onCreate(savedInstanceState);
        regType = getIntent().getIntExtra("type", 0);
        // For registration, extra "isarea" equal to 1 opens straight on the shop-details step and
        // skips phone verification.
        if (regType == 0) {
            if (getIntent().getIntExtra("isarea", 0) == 1) {
                lt_step1.setVisibility(View.GONE);
                lt_step2.setVisibility(View.VISIBLE);
            } else {
                lt_step1.setVisibility(View.VISIBLE);
                lt_step2.setVisibility(View.GONE);
            }
            setTitleWithBack("商户注册");
        } else if (regType == 1) {
            // Reset reuses the step-one layout, but shows lt_getpwd1 in place of lt_getpwd2.
            lt_step1.setVisibility(View.VISIBLE);
            lt_step2.setVisibility(View.GONE);
            lt_getpwd1.setVisibility(View.VISIBLE);
            lt_getpwd2.setVisibility(View.GONE);
        } else if (regType == 2) {

        }

        et_xx.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only an empty field triggers the picker, so refocusing after an address is
                // filled does not reopen it; this path passes no city or address extras and skips
                // the location permission check that tvmap does.
                if (hasFocus && et_xx.getText().toString().equals("")) {
                    Intent intent = new Intent(mcontext, AddrSelectActivity.class);
                    startActivityForResult(intent, 1);
                }

            }
        });

        WebSettings settings = webView.getSettings();
        // JavaScript is turned on for the captcha page loaded below.
        settings.setJavaScriptEnabled(true);//支持js
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
//        对网页中超链接按钮的响应。当按下某个超链接时WebViewClient会将这个url加载，
//        返回false，这时WebView会自行加载这个url,一般我们不会去加载一个网页。所以返回true
                view.loadUrl(url);
                // Loading the link here and returning true keeps every navigation inside this
                // WebView rather than handing it to another app.
                return true;
            }

            // Runs after each page load and overwrites NetConstant.JSESSIONID with the full cookie
            // string for that URL, which may be null; the log line records only whether a cookie
            // was found.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CookieManager cookieManager = CookieManager.getInstance();
                //获取cookie
                String CookieStr = cookieManager.getCookie(url);
                Log.e("cookies", "Cookies loaded: " + (CookieStr != null));
                NetConstant.JSESSIONID = CookieStr;
            }
        });
        // url is declared below onCreate, but field initializers run when the object is built, so
        // it already holds Utils.BaseUrl + "kaptcha.jsp" here.
        webView.loadUrl(url);
    }
    private String url = Utils.BaseUrl+"kaptcha.jsp";

    /**
     * Request 1 with result 1 comes from AddrSelectActivity and fills the detail address; request
     * 2 with result 2 comes from AreaActivity and sets the three ids and names. Any other pairing
     * is ignored. For example, names A, B and C show as "ABC".
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            et_xx.setText(data.getStringExtra("addrName"));
        } else if (requestCode == 2 && resultCode == 2) {
            pid = data.getStringExtra("pid");
            cid = data.getStringExtra("cid");
            qid = data.getStringExtra("qid");

            pname = data.getStringExtra("proname");
            cname = data.getStringExtra("cname");
            qname = data.getStringExtra("qname");
            et_xxdzhi.setText(pname + cname + qname);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Event(value = R.id.iv_upphoto, type = View.OnClickListener.class)
    private void toselectImg(View view) {

        // The list position decides the action: 0 takes a photo, 1 picks from the gallery.
        List<DiaItem> diaList = new ArrayList<>();
        DiaItem item0 = new DiaItem();
        item0.setDiaName("拍照");
        DiaItem item2 = new DiaItem();
        item2.setDiaName("从相册里选择");
        diaList.add(item0);
        diaList.add(item2);
        WinDia.showCommenDialog(mcontext, "选择店铺照片", diaList, new WinDia.OnListDiaClick() {
            @Override
            public void onItemClick(int pos) {
                if (pos == 0) {
                    // From API 23 on, camera access is checked at run time; a request reports back
                    // to onRequestPermissionsResult under TO_CAMERA, which then calls takePicture
                    // if the request was granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(mcontext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                            ActivityCompat.requestPermissions(mcontext, new String[]{Manifest.permission.CAMERA}, TO_CAMERA
                            );
                        } else {
                            takePicture();
                        }
                    } else {
                        takePicture();
                    }
                } else if (1 == pos) {
                    chooseImage();
                }
                Log.e("onItemClick", "--pos---" + pos);
            }
        });

    }

    /**
     * Request codes that onRequestPermissionsResult switches on; TO_CAMERA comes from the photo
     * dialog and LOCATION from tvmap.
     */
    public static final int TO_CAMERA = 100;
    public static final int LOCATION = 200;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; for LOCATION that is coarse location, the first
        // permission tvmap asks for.
        switch (requestCode) {
            case TO_CAMERA:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                } else {
                    Toast.makeText(mcontext, "您拒绝了访问相机,请到设置里面开启权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case LOCATION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Mirrors the granted branch of tvmap, so city and address extras are null
                    // until an area has been chosen.
                    Intent intent = new Intent(mcontext, AddrSelectActivity.class);
                    intent.putExtra("city", cname);
                    intent.putExtra("address", qname);
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(mcontext, "您拒绝了获取位置，请到设置里面开启权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 登录
     */
    @Event(value = R.id.login, type = View.OnClickListener.class)
    private void onLoginClick(View view) {
        // CLEAR_TOP with SINGLE_TOP reuses a LoginActivity already in the task and finishes the
        // activities above it, including this one.
        Common.flag = false;
        Intent intent = new Intent(mcontext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Opens the address picker with the chosen city and county names as hints; on API 23+ without
     * coarse location it asks for coarse and fine location first, and the picker opens from the
     * permission callback.
     */
    @Event(value = R.id.tv_map, type = View.OnClickListener.class)
    private void tvmap(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(mcontext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(mcontext, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION);
            } else {
                Intent intent = new Intent(mcontext, AddrSelectActivity.class);
                intent.putExtra("city", cname);
                intent.putExtra("address", qname);
                startActivityForResult(intent, 1);
            }
        } else {
            Intent intent = new Intent(mcontext, AddrSelectActivity.class);
            intent.putExtra("city", cname);
            intent.putExtra("address", qname);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Ids and names come back from AreaActivity; the ids go into the register request, and cname
     * and qname go to the address picker.
     */
    private String cid, pid, qid, pname, cname, qname;

    @Event(value = R.id.et_xxdzhi, type = View.OnClickListener.class)
    private void Address(View view) {
        Intent intent = new Intent(mcontext, AreaActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * 提交
     */
    @Event(value = R.id.submit, type = View.OnClickListener.class)
    private void onSubmitClick(View view) {

        // Checks run in screen order and stop at the first failure with a toast; each text field
        // rejects both an empty value and the literal text "null".
        String et_shnameStr = et_shname.getText().toString().trim();//商户名称
        if (!"".equals(et_shnameStr) && !"null".equals(et_shnameStr)) {

        } else {
            WinToast.toast(Utils.context, "请输入商户名称");
            return;
        }

        String tv_shlxingStr = tv_shlxing.getText().toString().trim();//商户类型
        if (!"".equals(tv_shlxingStr) && !"null".equals(tv_shlxingStr)) {

        } else {
            WinToast.toast(Utils.context, "请选择商户类型");
            return;
        }
        String tv_jyfweiStr = tv_jyfwei.getText().toString().trim();//经营范围
        if (!"".equals(tv_jyfweiStr) && !"null".equals(tv_jyfweiStr)) {

        } else {
            WinToast.toast(Utils.context, "请选择经营范围");
            return;
        }
        String tv_yyzzhaoStr = tv_yyzzhao.getText().toString().trim();//营业执照
        if (!"".equals(tv_yyzzhaoStr) && !"null".equals(tv_yyzzhaoStr)) {

        } else {
            WinToast.toast(Utils.context, "请选择营业执照类型");
            return;
        }
        String et_frmchengStr = et_frmcheng.getText().toString().trim();//法人姓名
        if (!"".equals(et_frmchengStr) && !"null".equals(et_frmchengStr)) {

        } else {
            WinToast.toast(Utils.context, "请输入法人名称");
            return;
        }
        String et_lxfshiStr = et_lxfshi.getText().toString().trim();//联系方式
        if (!"".equals(et_lxfshiStr) && !"null".equals(et_lxfshiStr)) {

        } else {
            WinToast.toast(Utils.context, "请输入联系电话");
            return;
        }
        String et_xxaddress = et_xxdzhi.getText().toString().trim();//省市区
        // Only the exact placeholder text is rejected, so the area counts as chosen once
        // onActivityResult has replaced that text.
        if ("选择省   市   区/县".equals(et_xxaddress)) {
            WinToast.toast(Utils.context, "请选择省市区");
            return;
        }
        String et_xxdzhiStr = et_xx.getText().toString().trim();//详细地址
        if (!"".equals(et_xxdzhiStr) && !"null".equals(et_xxdzhiStr)) {

        } else {
            WinToast.toast(Utils.context, "请输入详细地址");
            return;
        }

        String photoStr = getMphotofilePath();//照片
        if (!"".equals(photoStr) && !"null".equals(photoStr)) {

        } else {
            WinToast.toast(Utils.context, "请上传图片");
            return;
        }

        // Phone and password are read from the step-one fields, which keep their text while
        // hidden. businessScope carries the 1-based numbers, for example "1,3,6,". address joins
        // the area text and the detail text.
        RequestParams params = new RequestParams(Utils.BaseUrl + "api/shop/register");
        params.addBodyParameter("phone", et_reg_tel.getText().toString());
        params.addBodyParameter("password", et_reg_psd.getText().toString());
        params.addBodyParameter("shopName", et_shnameStr);
        params.addBodyParameter("shopType", shopType);
        params.addBodyParameter("businessScope", Common.jingyingfanwei);
        params.addBodyParameter("licence", tv_yyzzhaoStr);
        params.addBodyParameter("legalPerson", et_frmchengStr);
        params.addBodyParameter("telephone", et_lxfshiStr);
        params.addBodyParameter("longitude", Utils.getLon(mcontext));
        params.addBodyParameter("latitude", Utils.getLat(mcontext));
        params.addBodyParameter("provinceId", pid);
        params.addBodyParameter("cityId", cid);
        params.addBodyParameter("countyId", qid);
        params.addBodyParameter("address", et_xxaddress + et_xxdzhiStr);
        params.addBodyParameter("uploadFile",scal());

        // On success a dialog that cannot be cancelled confirms the submission, and its button
        // finishes the activity; errors go to BaseRequestCallBack's own onError, since none is
        // overridden here.
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                String des = "您的注册申请提交成功，我们会在7个工作日内与您联系。";
                new AlertDialog.Builder(RegisterActivity.this).setTitle("提交成功").setMessage(des).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
            }
        });

    }

    /**
     * 获取验证码
     */
    @Event(value = R.id.tv_reg_getcode, type = View.OnClickListener.class)
    private void onRegCodeClick(View view) {
        // The phone must be exactly 11 characters, with no check that they are digits, and the
        // captcha text must not be empty.
        String tucode = et_tucode.getText().toString().trim();
        tel = et_reg_tel.getText().toString().trim();
        if (!"".equals(tel) && tel.length() == 11) {
            if (tucode.equals("")) {
                Toast.makeText(this, "图形码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        // Registration (0 or 4) asks for a "register" code and reset (1) for a "forget" code; any
        // other type sends neither type nor phone, only the captcha.
        if (regType == 0 || 4 == regType) {
            paramsMap.put("type", "register");
            paramsMap.put("phone", tel);
        } else if (1 == regType) {
            paramsMap.put("type", "forget");
            paramsMap.put("phone", tel);
        }
        paramsMap.put("kaptcha", tucode);
        // Each onLoading here is matched by onLoadComplete in both the success and error
        // callbacks, so the loading state always ends.
        onLoading();
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"/api/shop/getVerificationCode", this, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // The response is parsed into PhoneGetCodeBean, and its returned code is stored in
                // mcode.
                PhoneGetCodeBean bean = Tools.getInstance().getGson().fromJson(result, PhoneGetCodeBean.class);
                WinToast.toast(Utils.context, "发送成功");
                mcode = bean.getResult().getCode();
                // Counts down for 60 seconds with a tick each second; TimeCount turns the button
                // off while it runs.
                time = new TimeCount(60000, 1000);
                time.start();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }
        });
    }


    /**
     * 下一步提交
     */
    @Event(value = R.id.lt_reg_next, type = View.OnClickListener.class)
    private void onRegNextClick(View view) {
        // Checks run in order: phone of 11 characters, non-empty code, password, repeated
        // password, then equality of the two trimmed passwords. Only then are the code and phone
        // sent to checkCode.
        tel = et_reg_tel.getText().toString().trim();
        if (!"".equals(tel) && tel.length() == 11) {


        } else {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (et_reg_code.getText().toString().trim().equals("")) {
            WinToast.toast(Utils.context, "请输入验证码");
            return;
        }

        if (!"".equals(et_reg_psd.getText().toString().trim())) {

        } else {
            Toast.makeText(this,"请输入密码", Toast.LENGTH_SHORT).show();
            LLog.v("et_reg_psd："+et_reg_psd.getText().toString().trim());
            return;
        }

        if (!"".equals(et_reg_psd2.getText().toString().trim())) {

        } else {
            Toast.makeText(this, "请输入重复密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_reg_psd.getText().toString().trim().equals(et_reg_psd2.getText().toString().trim())) {
        } else {
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("code", et_reg_code.getText().toString().trim());
        paramsMap.put("phone", tel);
        onLoading();
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/checkCode", this, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // For registration, the password is kept and step two is shown; the login link is
                // made INVISIBLE, so it still keeps its space in the layout.
                if (regType == 0) {
                    password = et_reg_psd.getText().toString().trim();
                    lt_step2.setVisibility(View.VISIBLE);
                    lt_step1.setVisibility(View.GONE);
                    login.setVisibility(View.INVISIBLE);
                } else if (regType == 1) {
                    // Reset goes on to a second request only after the code is accepted; the
                    // loading state closed just above opens again inside changePhonePsdClick.
                    changePhonePsdClick();
                    //修改密码
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Posts the new password with tel; on success it saves the phone under "phone", clears the
     * stored "password" in shared preferences, and closes the screen.
     */
    private void changePhonePsdClick() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("password", et_reg_psd.getText().toString().trim());
        paramsMap.put("phone", tel);
        onLoading();
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/shop/resetPwd", this, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                SharePreferenceUtil.setSharedStringData(getApplicationContext(), "phone", tel);
                SharePreferenceUtil.setSharedStringData(getApplicationContext(), "password", "");
                WinToast.toast(Utils.context, "成功");
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 商户类型
     */
    @Event(value = R.id.lt_shlxing, type = View.OnClickListener.class)
    private void onShlxingClick(View view) {

        // The label is shown but the id is what gets sent: enterprise maps to "2" and individual
        // to "1".
        final List<DiaItem> shutypeList = new ArrayList<DiaItem>();
        DiaItem item0 = new DiaItem();
        item0.setDiaName("企业商户");
        item0.setDiaId("2");
        DiaItem item2 = new DiaItem();
        item2.setDiaName("个体商户");
        item2.setDiaId("1");
        shutypeList.add(item0);
        shutypeList.add(item2);
        WinDia.showCommenDialog(mcontext, "选择商户类型", shutypeList, new WinDia.OnListDiaClick() {
            @Override
            public void onItemClick(int pos) {
                Log.e("onItemClick", "--pos---" + pos);
                tv_shlxing.setText(shutypeList.get(pos).getDiaName());
                shopType = shutypeList.get(pos).getDiaId();
            }
        });
    }

    /**
     * 经营范围
     */
    @Event(value = R.id.lt_jyfwei, type = View.OnClickListener.class)
    private void onFweiClick(View view) {
        // A new builder is built on each tap and stored in the field that PositiveClickListener
        // reads; boos pre-ticks the previous picks.
        multiChoiceDialogBuilder = new CustomMultiChoiceDialog.Builder(this);
        CustomMultiChoiceDialog multiChoiceDialog = multiChoiceDialogBuilder.setTitle("选择经营范围").setMultiChoiceItems(arrs, boos, null, true)
                .setPositiveButton("确定", new PositiveClickListener()).setNegativeButton("取消", null).create();
        multiChoiceDialog.show();

    }

    public void alert(Context context, String str) {
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        toast.show();

    }

    /**
     * Walks the checked flags and builds two strings: content holds the labels and content1 holds
     * the 1-based numbers, each followed by a comma. The 1-based numbers go into
     * Common.jingyingfanwei for submit.
     */
    class PositiveClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            int i = 0;// 当前在循环集合中的下标
            // Starts at 1, so index > 3 means three or more items were picked.
            int index = 1;// 当前选取的序号
            String content = "";
            String content1 = "";
            boos = multiChoiceDialogBuilder.getCheckedItems();
            List<String> mylist = new ArrayList<>();
            while (i < boos.length) {
                if (boos[i]) {
                    content += (arrs[i] + ",");
                    content1 += ((i + 1) + ",");
                    mylist.add(arrs[i]);
                    index++;
                }
                i++;
            }
            Common.jingyingfanwei = content1;
            // With three or more picks only the first two labels show, followed by "等". For
            // example, picking positions 0, 2 and 5 gives content1 "1,3,6," and index 4. With
            // fewer picks the full label list shows, trailing comma included, and with none it is
            // empty, which submit then rejects.
            if (index > 3) {
                tv_jyfwei.setText(mylist.get(0) + "," + mylist.get(1) + "等");
            } else {
                tv_jyfwei.setText(content);
            }

        }
    }

    /**
     * 营业执照
     */
    @Event(value = R.id.lt_yyzzhao, type = View.OnClickListener.class)
    private void onYyzzhaoClick(View view) {
        // Unlike the type dialog these items carry no id; the chosen label text itself is sent as
        // licence.
        final List<DiaItem> yyzzhaoList = new ArrayList<DiaItem>();
        DiaItem item0 = new DiaItem();
        item0.setDiaName("有营业执照");
        DiaItem item2 = new DiaItem();
        item2.setDiaName("无营业执照");
        yyzzhaoList.add(item0);
        yyzzhaoList.add(item2);
        WinDia.showCommenDialog(mcontext, "有无营业执照", yyzzhaoList, new WinDia.OnListDiaClick() {
            @Override
            public void onItemClick(int pos) {
                Log.e("onItemClick", "--pos---" + pos);
                tv_yyzzhao.setText(yyzzhaoList.get(pos).getDiaName());
            }
        });
    }

    /**
     * Drives the code button during the wait between requests: each tick keeps it unclickable and
     * shows whole seconds left, and the finish restores it. For example, 59500 ms left shows
     * "59秒".
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//millisInFuture总共的时间,countDownInterval回调的间隔时间
        }

        @Override
        public void onFinish() {// 计时完毕
            tv_reg_getcode.setText("重新验证");
            tv_reg_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            tv_reg_getcode.setClickable(false);
            tv_reg_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
