/*
 * Walks the user through three levels, province, city and county, in one ListView whose adapter
 * and title are replaced as each level loads. Each level is fetched by a POST to an endpoint under
 * Utils.BaseUrl and parsed with Gson into Sheng, City or Qu items. The item click handler decides
 * which level is showing by which of the three lists holds items, and each tap clears that list
 * before requesting the next level, so at most one list is filled at a time. The last tap returns
 * the chosen ids and names with result code 2.
 */
package com.dalvirex.paotuiseller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvirex.adapter.CityAdapter;
import com.dalvirex.adapter.QuAdapter;
import com.dalvirex.base.BaseActivity;
import com.dalvirex.base.BaseRequestCallBack;
import com.dalvirex.base.BaseRequestParams;
import com.dalvirex.base.XHttpUtils;
import com.dalvirex.paotuiseller.bean.City;
import com.dalvirex.paotuiseller.bean.CityBean;
import com.dalvirex.paotuiseller.bean.ProvinceBean;
import com.dalvirex.paotuiseller.bean.Qu;
import com.dalvirex.paotuiseller.bean.Sheng;
import com.dalvirex.paotuiseller.bean.ShiBean;
import com.dalvirex.paotuiseller.register.RegisterActivity;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * 城市选择
 */

public class AreaActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.iv_common_back)
    public ImageView iv_common_back;
    @ViewInject(R.id.tv_common_title)
    public TextView tv_common_title;
    @ViewInject(R.id.list)
    public ListView listView;
    @ViewInject(R.id.login)
    public TextView login;

    private AreaAdapter areaAdapter;
    private CityAdapter cityAdapter;
    private QuAdapter quAdapter;
    /**
     * Only one of these lists is non-empty at any time; that is how the click handler knows the
     * current level.
     */
    private List<Sheng> shengList=new ArrayList<>();
    private List<City> cList=new ArrayList<>();
    private List<Qu> qList=new ArrayList<>();

    /**
     * Selections are kept across levels until all three are returned together.
     */
    private String pid,pname;
    private String cid,cname;
    private String quid,qname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_list);
        super.onCreate(savedInstanceState);
        // The login view in this layout is hidden on this screen.
        login.setVisibility(View.GONE);
        iv_common_back.setOnClickListener(this);
        initView();
        initProvince();
    }

    public void initView(){


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Checks run province first; while the next level is still loading all three lists
                // are empty, so taps on rows still on screen are ignored.
                if (shengList.size()>0){
                    pid=shengList.get(position).getProvinceId();
                    pname=shengList.get(position).getProvice();
                    // Clearing before the request is what moves the handler to the next level;
                    // without it the next tap would be read as another province choice.
                    shengList.clear();
                    initCity(pid);
                }else if(cList.size()>0){
                    cname=cList.get(position).getCity();
                    cid=cList.get(position).getCityId();
                    cList.clear();
                    initQu(cid);
                }else if(qList.size()>0){
                    qname=qList.get(position).getCountyName();
                    quid=qList.get(position).getCountyId();
                    qList.clear();
                    // The Intent is only a data carrier for setResult; RegisterActivity is not
                    // launched. Ids go under "pid", "cid" and "qid", names under "proname",
                    // "cname" and "qname".
                    Intent intent = new Intent(mcontext,RegisterActivity.class);
                    intent.putExtra("pid",pid);
                    intent.putExtra("cid",cid);
                    intent.putExtra("qid",quid);
                    intent.putExtra("proname",pname);
                    intent.putExtra("cname",cname);
                    intent.putExtra("qname",qname);
                    setResult(2,intent);
                    finish();
                }
            }
        });
    }

    private void initProvince(){
        // The province request takes no parameters, so the map stays empty.
        Map<String,Object> paramsMap=new HashMap<>();
        onLoading();
        final BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/common/getAllProvince", this, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                ProvinceBean bean = Tools.getInstance().getGson().fromJson(result, ProvinceBean.class);
                // Entries are appended, relying on shengList being empty here; a second load
                // without a clear would duplicate them.
                for(int i=0;i<bean.getResult().size();i++){
                    Sheng sheng=new Sheng();
                    sheng.setProvice(bean.getResult().get(i).getProvinceName());
                    sheng.setProvinceId(bean.getResult().get(i).getProvinceId());
                    shengList.add(sheng);
                }


                tv_common_title.setText("选择省");

                // A new adapter is built per load rather than refreshing the old one, so the list
                // shows the new level's rows at once.
                areaAdapter=new AreaAdapter(mcontext,shengList);
                listView.setAdapter(areaAdapter);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Province errors are only passed to the base callback; nothing is retried.
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void initCity(String pid){
        Map<String,Object> paramsMap=new HashMap<>();
        // The province id chosen on the previous tap, sent as "provinceId".
        paramsMap.put("provinceId",pid);
        onLoading();
        final BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/common/getCityByProvinceId", this, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                ShiBean bean = Tools.getInstance().getGson().fromJson(result, ShiBean.class);
                for(int i=0;i<bean.getResult().size();i++){
                    City city=new City();
                    city.setCity(bean.getResult().get(i).getCityName());
                    city.setCityId(bean.getResult().get(i).getCityId());
                    cList.add(city);
                }

                tv_common_title.setText("选择市");
                cityAdapter=new CityAdapter(AreaActivity.this,cList);
                listView.setAdapter(cityAdapter);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The province level was cleared on tap; load it again.
                initProvince();
            }
        });
    }

    private void initQu(String cityId){
        Map<String,Object> paramsMap=new HashMap<>();
        // The city id chosen on the previous tap, sent as "cityId".
        paramsMap.put("cityId",cityId);
        onLoading();
        final BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/common/getCountyByCityId", this, paramsMap);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                CityBean bean = Tools.getInstance().getGson().fromJson(result, CityBean.class);
                for(int i=0;i<bean.getResult().size();i++){
                    Qu qu=new Qu();
                    qu.setCountyName(bean.getResult().get(i).getCountyName());
                    qu.setCountyId(bean.getResult().get(i).getCountyId());
                    qList.add(qu);
                }

                tv_common_title.setText("选择区");
                quAdapter=new QuAdapter(mcontext,qList);
                listView.setAdapter(quAdapter);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The city level was cleared on tap; load it again.
                initCity(AreaActivity.this.pid);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; it closes the screen without setting a result.
        switch (v.getId()){
            case R.id.iv_common_back:
                finish();
                break;
            default:
                break;
        }
    }
}
