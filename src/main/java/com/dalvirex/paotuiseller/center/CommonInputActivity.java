/*
 * A single input screen serves seven kinds of shop-setting entry, chosen by the integer "type"
 * extra. onCreate sets the title, hints, keyboard type and which fields are visible for that type,
 * and onSubmitClick branches on the same field to check and deliver the text. Type 1 uses two
 * fields, for business start and end time. Types 2 to 7 use only et_1. Every type except 4 hands
 * its trimmed text back through setResult(RESULT_OK) and finishes. Type 4 instead posts the phone
 * number to the server and closes only when the request succeeds.
 */
package com.dalvirex.paotuiseller.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.R;
import com.dalvirex.ui.WinToast;
import com.dalvirex.utils.SharePreferenceUtil;
import com.dalvirex.utils.Utils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CommonInputActivity extends BaseActivity {
    @ViewInject(R.id.et_1)
    public EditText et_1;
    @ViewInject(R.id.et_2)
    public EditText et_2;
    /**
     * ltline_2 and ltline_3 are hidden together with et_2 in every single-field type, so the
     * layout shows one input row.
     */
    @ViewInject(R.id.ltline_2)
    public LinearLayout ltline_2;
    @ViewInject(R.id.ltline_3)
    public LinearLayout ltline_3;
    /**
     * Read once in onCreate and checked again on submit, so both methods must use the same
     * numbering; a value outside 1 to 7 keeps the two-field layout and makes submit do nothing
     * beyond hiding the keyboard.
     */
    private int type=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commoninput_activity);
        // A missing extra falls back to 1, the two-field business-hours form.
        type=getIntent().getIntExtra("type",1);
        if(1==type){
            setTitleWithBack("营业时间");
            et_1.setHint("请输入营业开始时间,如8:00");
            et_2.setHint("请输入营业结束时间,如12:00");
        }else if(2==type){
            setTitleWithBack("起送价");
            et_1.setHint("请输入起送价");
            // TYPE_CLASS_NUMBER without the decimal flag gives a digits-only keyboard, so the
            // minimum order price is entered as a whole number.
            et_1.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_2.setVisibility(View.GONE);
            ltline_2.setVisibility(View.GONE);
            ltline_3.setVisibility(View.GONE);
        }else if(3==type){
            setTitleWithBack("配送距离");
            et_1.setHint("请输入配送距离");
            // The decimal flag lets a distance such as 2.5 be typed.
            et_1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            et_2.setVisibility(View.GONE);
            ltline_2.setVisibility(View.GONE);
            ltline_3.setVisibility(View.GONE);
        }else if(4==type){
            setTitleWithBack("联系电话");
            et_1.setHint("请输入联系电话");
            et_1.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_2.setVisibility(View.GONE);
            ltline_2.setVisibility(View.GONE);
            ltline_3.setVisibility(View.GONE);
            String telephoneStr=getIntent().getStringExtra("telephone");
            // Both a null extra and the literal text "null" leave the field empty, so the hint
            // shows instead.
            if(telephoneStr!=null&&!"null".equals(telephoneStr)){
                et_1.setText(telephoneStr);
            }
        }else if(5==type){
            setTitleWithBack("派送费");
            et_1.setHint("请输入派送费");
            et_1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            et_2.setVisibility(View.GONE);
            ltline_2.setVisibility(View.GONE);
            ltline_3.setVisibility(View.GONE);
        }else if(6==type){
            setTitleWithBack("添加分类");
            et_1.setHint("请输入分类");
            et_2.setVisibility(View.GONE);
            ltline_2.setVisibility(View.GONE);
            ltline_3.setVisibility(View.GONE);
        }else if(7==type){
            setTitleWithBack("修改分类");
            // The existing category name is placed in the field so the user edits it rather than
            // retyping it.
            String name=getIntent().getStringExtra("name");
            et_1.setText(name);
            et_2.setVisibility(View.GONE);
            ltline_2.setVisibility(View.GONE);
            ltline_3.setVisibility(View.GONE);
        }
    }
    @Event(value = R.id.tv_commit,type= View.OnClickListener.class)
    private void onSubmitClick(View view){
        InputMethodManager imm = ( InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is dismissed first, whatever the outcome, so it does not cover the toast or
        // linger after finish.
        imm.hideSoftInputFromWindow(et_1.getWindowToken(),0);
        if(1==type){
            // Both values are trimmed, so input of only spaces counts as empty.
            String satrtStr=et_1.getText().toString().trim();
            String endStr=et_2.getText().toString().trim();
            // The start time is checked before the end time, so at most one prompt is shown per
            // tap.
            if(satrtStr.equals("")){
                WinToast.toast(Utils.context,"请输入营业开始时间");
            }else if(endStr.equals("")){
                WinToast.toast(Utils.context,"请输入营业结束时间");
            }else{
                Intent intentresult=new Intent();
                // MdgliActivity reads the keys "startStr" and "endStr" when its request code is 1.
                intentresult.putExtra("startStr",satrtStr);
                intentresult.putExtra("endStr",endStr);
                setResult(RESULT_OK,intentresult);
                finish();
            }
        }else if(2==type){
            String et1Str=et_1.getText().toString().trim();
            if(et1Str.equals("")){
                WinToast.toast(Utils.context,"请输入起送价");
            }else{
                Intent intentresult=new Intent();
                // Types 2, 3, 5, 6 and 7 all return their value under "et1Str", and the caller
                // tells them apart by its request code.
                intentresult.putExtra("et1Str",et1Str);
                setResult(RESULT_OK,intentresult);
                finish();
            }
        }else if(3==type){
            String et1Str=et_1.getText().toString().trim();
            if(et1Str.equals("")){
                WinToast.toast(Utils.context,"请输入配送距离");
            }else{
                Intent intentresult=new Intent();
                intentresult.putExtra("et1Str",et1Str);
                setResult(RESULT_OK,intentresult);
                finish();
            }
        } else if(4==type){
            final String et1Str=et_1.getText().toString().trim();
            if(et1Str.equals("")){
                WinToast.toast(Utils.context,"请输入联系电话");
            }else{
                // The phone number is saved directly instead of being returned to the caller
                RequestParams params = new RequestParams(Utils.BaseUrl +"api/shop/updateShopInfo");
                // access_id comes from shared preferences, and infoType "telephone" names the
                // single field sent in this request.
                params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext,"access_id"));
                params.addBodyParameter("infoType","telephone");
                params.addBodyParameter("telephone",et1Str);
                // Only successEnd is overridden, so the screen stays open unless the post
                // succeeds. No setResult is called, so the caller receives RESULT_CANCELED.
                XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                    @Override
                    public void successEnd(String result) {
                        WinToast.toast(Utils.context,"成功");
                        // The qualified this is needed because plain this here refers to the
                        // anonymous callback.
                        CommonInputActivity.this.finish();
                    }
                });
            }
        } else if(5==type){
            String et1Str=et_1.getText().toString().trim();
            if(et1Str.equals("")){
                WinToast.toast(Utils.context,"请输入派送费");
            }else{
                Intent intentresult=new Intent();
                intentresult.putExtra("et1Str",et1Str);
                setResult(RESULT_OK,intentresult);
                finish();
            }
        } else if(6==type){
            String et1Str=et_1.getText().toString().trim();
            if(et1Str.equals("")){
                WinToast.toast(Utils.context,"请输入分类");
            }else{
                // Types 6 and 7 return the same key, so whether a category is added or renamed
                // depends only on how the caller started this screen.
                Intent intentresult=new Intent();
                intentresult.putExtra("et1Str",et1Str);
                setResult(RESULT_OK,intentresult);
                finish();
            }
        }else if(7==type){
            String et1Str=et_1.getText().toString().trim();
            if(et1Str.equals("")){
                WinToast.toast(Utils.context,"请输入分类");
            }else{
                Intent intentresult=new Intent();
                intentresult.putExtra("et1Str",et1Str);
                setResult(RESULT_OK,intentresult);
                finish();
            }
        }
    }
}
