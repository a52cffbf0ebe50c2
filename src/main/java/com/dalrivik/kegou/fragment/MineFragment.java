/*
 * Shows the account page: a header with the user's name and avatar, seven menu rows and a settings
 * icon. initView binds and labels the views. onResume then, when App.islogin reads "havelogin",
 * fetches the user by the stored token and, on body code 200, keeps name, avatar URL and phone in
 * fields and posts handler code 1 to show them; a logged-out state or a body code 401 posts code 5
 * to reset the header. onClick routes each view to its screen, sending the user to LoginActivity
 * first for every target except the shangpin and sale_view rows.
 */
package com.dalrivik.kegou.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalrivik.kegou.App;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.activity.AboutLegouActivity;
import com.dalrivik.kegou.activity.AddressActivity;
import com.dalrivik.kegou.activity.FankuiActivity;
import com.dalrivik.kegou.activity.FavoriteActivity;
import com.dalrivik.kegou.activity.MyCardActivity;
import com.dalrivik.kegou.activity.MyCustomActivity;
import com.dalrivik.kegou.activity.MyHuodongActivity;
import com.dalrivik.kegou.activity.SettingActivity;
import com.dalrivik.kegou.activity.login.LoginActivity;
import com.dalrivik.kegou.bean.AllBaseBean;
import com.dalrivik.kegou.bean.NewLoginBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.utils.QuitUtils;
import com.dalrivik.kegou.utils.SharedPreferencesUtils;
import com.dalrivik.kegou.view.ItemCenterView;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    private TextView user_name;

    /**
     * Row views; initdata sets their icon, label and empty count.
     */
    private ItemCenterView shangpinView, xiaoshouView, customView;

    private ItemCenterView fankui_view, card_view,pingtai_view,favorite_view;


    private ImageView set_iv, logo;

    /**
     * Filled by getUser on success and passed to SettingActivity; null until the first success,
     * and code 5 clears only name and headPortrait.
     */
    private String name, headPortrait,phoneNum;

    /**
     * Bound to the looper of the thread that builds the fragment, so setData and the header reset
     * run there rather than in the request callback.
     */
    private  Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what){
                case 1:
                    setData();
                    break;
                // Code 5 puts back the login/register prompt and the placeholder image for a
                // logged-out user.
                case 5:
                    name="";
                    headPortrait="";
                    user_name.setText("登录/注册");
                    logo.setImageResource(R.mipmap.zhanweitu);
                    break;
            }
        }


    };

    /**
     * Shows name and loads headPortrait with Glide into logo, showing the same placeholder image
     * that code 5 uses while the image loads.
     */
    private void setData() {

        RequestOptions options = new RequestOptions();

        options.placeholder(R.mipmap.zhanweitu);

        user_name.setText(name);

        Glide.with(getContext())
                .load(headPortrait)
                .apply(options)
                .into(logo);
    }

    @Override
    protected void initView() {
        super.initView();

        user_name = (TextView) findViewById(R.id.user_name);

        pingtai_view= (ItemCenterView) findViewById(R.id.pingtai_view);
        card_view= (ItemCenterView) findViewById(R.id.card_view);
        favorite_view= (ItemCenterView) findViewById(R.id.favorite_view);

        fankui_view= (ItemCenterView) findViewById(R.id.fankui_view);

        logo= (ImageView) findViewById(R.id.logo);

        shangpinView = (ItemCenterView) findViewById(R.id.shangpin);
        set_iv = (ImageView) findViewById(R.id.set_iv);
        xiaoshouView = (ItemCenterView) findViewById(R.id.sale_view);
        customView = (ItemCenterView) findViewById(R.id.custom_view);

        // setBackGround is only called on API level 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            shangpinView.setBackGround();
        }

        initdata();
    }

    /**
     * Gives the seven rows their icon and label with an empty count, then sets white backgrounds
     * on the sale_view and custom_view rows.
     */
    private void initdata() {


        initdata(shangpinView,R.mipmap.kefu,"我的客服","");
        initdata(xiaoshouView,R.mipmap.guanyu,"关于可购","");
        initdata(customView,R.mipmap.mine_address,"我的地址","");
        initdata(favorite_view,R.mipmap.shoucang,"我的收藏","");
        initdata(fankui_view,R.mipmap.fankui,"意见反馈","");
        initdata(card_view,R.mipmap.kaquan,"我的卡券","");
        initdata(pingtai_view,R.mipmap.pingtai_huodong,"平台活动","");

        xiaoshouView.setWhiteBg();
        customView.setWhiteBg();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any value of App.islogin other than "havelogin" counts as logged out, and the header is
        // reset each time the page resumes.
        if (App.islogin.equals("havelogin")) {
            getUser();

        } else  {
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Applies the icon, label and count text to one row.
     */
    private void initdata(ItemCenterView view,int res,String name,String count) {

        view.setLogo(res);
        view.setName(name);
        view.setCount(count);

    }

    @Override
    protected void setListener() {
        super.setListener();

        // Every clickable view shares this fragment as its listener, and onClick tells them apart
        // by id.
        shangpinView.setOnClickListener(this);
        xiaoshouView.setOnClickListener(this);
        customView.setOnClickListener(this);

        set_iv.setOnClickListener(this);
        fankui_view.setOnClickListener(this);
        card_view.setOnClickListener(this);
        favorite_view.setOnClickListener(this);
        pingtai_view.setOnClickListener(this);

        logo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Two rows open their screens directly; every other case checks login first and stops
        // after opening LoginActivity.
        switch (v.getId()) {
            case R.id.shangpin:

                startActivity(new Intent(getActivity(), MyCustomActivity.class));

                break;
            // The avatar and the settings icon both lead to gotoSetting.
            case R.id.logo:
                gotoSetting();
                break;
            case R.id.set_iv:
                gotoSetting();
                break;
            case R.id.sale_view:

                startActivity(new Intent(getActivity(), AboutLegouActivity.class));

                break;
            case R.id.custom_view:

                if (!App.islogin.equals("havelogin")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }

                Intent intent = new Intent(getContext(),AddressActivity.class);

                intent.putExtra("from","0");

                startActivity(intent);

                break;
            case R.id.fankui_view:

                if (!App.islogin.equals("havelogin")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }

                startActivity(new Intent(getActivity(), FankuiActivity.class));

                break;
            case R.id.card_view:

                if (!App.islogin.equals("havelogin")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }

                startActivity(new Intent(getActivity(), MyCardActivity.class));

                break;
            case R.id.favorite_view:

                if (!App.islogin.equals("havelogin")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }

                startActivity(new Intent(getActivity(), FavoriteActivity.class));

                break;
            case R.id.pingtai_view:

                if (!App.islogin.equals("havelogin")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }

                startActivity(new Intent(getActivity(), MyHuodongActivity.class));

                break;
        }
    }

    /**
     * Opens settings with the header values as url, phone and name extras; they come from the last
     * successful getUser, so they may be null, and phoneNum outlasts a code 5 reset.
     */
    private  void gotoSetting() {

        if (!App.islogin.equals("havelogin")) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }

        Intent intent = new Intent(getActivity(), SettingActivity.class);

        intent.putExtra("url",headPortrait);

        intent.putExtra("phone",phoneNum);

        intent.putExtra("name",name);

        startActivity(intent);

    }

    /**
     * Sends the stored token in the path of GET
     * /people/user/getUserByToken/token:{token}/type:buyer. Only HTTP 200 is read: inside it, body
     * code "200" fills the fields and posts code 1, "401" posts code 5 and calls
     * QuitUtils.quitLogin, and other codes change nothing. A failed request is only logged.
     */
    private void getUser() {

        String token = (String) SharedPreferencesUtils.getParam(getContext(), "token","");

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();

        RequestParams requestParams = new RequestParams(params);

        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/people/user/getUserByToken/token:"+token+"/type:buyer", requestParams), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                // the request URL carries the token, so only the status code is logged
                Log.i("datas",String.valueOf(response.code()));

                if (response.code()==200) {

                    String result = "";
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Any exception while parsing or reading the body, a missing code included, is
                    // caught and leaves the header as it was.
                    try {
                        AllBaseBean<NewLoginBean> allBaseBean = JSON.parseObject(result, new TypeReference<AllBaseBean<NewLoginBean>>() {
                        });

                        if (allBaseBean.getCode().equals("200")) {

                            NewLoginBean newLoginBean =  (NewLoginBean) allBaseBean.getData();

                            name= newLoginBean.getDisplayName();

                            headPortrait =  newLoginBean.getHeadPortrait();

                            phoneNum =
                                    newLoginBean.getMobile();

                            // The fields are set before code 1 is sent, so setData sees the new
                            // values.
                            handler.sendEmptyMessage(1);

                        } else if  (allBaseBean.getCode().equals("401")) {

                            handler.sendEmptyMessage(5);

                            QuitUtils.quitLogin(getActivity());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Exception e) {
                Log.i("tag",e.toString());
            }
        }));
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.mine_fragment_layout;
    }
}
