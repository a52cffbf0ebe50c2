/*
 * Shows and edits the signed-in user's profile (nickname, phone number and avatar) and offers
 * sign-out. init fills the screen from the intent. The nickname is edited in EditNameActivity and
 * comes back through onActivityResult under request code 0. A new avatar is picked and cropped
 * with PictureSelector under request code 909, previewed from its local compressed file and
 * uploaded to Qiniu with the token that getToken fetched at bindView time; the returned address is
 * then sent to the user-update endpoint. Network callbacks pass UI work to handler: message 1
 * signs out and message 2 redraws the avatar from url.
 */
package com.dalrivik.kegou.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.dalrivik.kegou.App;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.AllBaseBean;
import com.dalrivik.kegou.bean.ResBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.utils.GlideEngine;
import com.dalrivik.kegou.utils.MyToast;
import com.dalrivik.kegou.utils.QuitUtils;
import com.dalrivik.kegou.utils.SharedPreferencesUtils;
import com.dalrivik.kegou.view.ItemCenterView;
import com.dalrivik.kegou.view.TitleView;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    private TextView quit;
    private TitleView titleView;
    /**
     * ic_name opens the name editor when tapped; ic_phone is given setRightIcon(false) and only
     * answers a tap with a toast.
     */
    private ItemCenterView ic_name,ic_phone;
    private String phone;
    private String name;
    /**
     * Avatar address: the intent's url at first, then the local compressed file after a pick, then
     * the uploaded picture address once the server accepts it; handler message 2 redraws iv_logo
     * from it.
     */
    private String url;
    private RelativeLayout logo_rl;
    private PictureParameterStyle mPictureParameterStyle;
    private PictureCropParameterStyle mCropParameterStyle;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void bindView() {
        logo_rl=(RelativeLayout) findViewById(R.id.logo_rl);
        titleView=(TitleView) findViewById(R.id.title_view);
        iv_logo=(ImageView) findViewById(R.id.myorder_right_icon);
        quit=(TextView) findViewById(R.id.quit);
        ic_name=(ItemCenterView) findViewById(R.id.ic_name);
        ic_phone=(ItemCenterView) findViewById(R.id.ic_phone);
        ic_name.setIsHaveLogo(View.GONE);
        ic_phone.setIsHaveLogo(View.GONE);
        ic_name.setName("昵称");
        ic_phone.setName("手机号");
        ic_phone.setRightIcon(false);
        titleView.setTitleName("个人资料");
        titleView.setRightname("");
        // The upload token is requested as soon as the views are bound; uploadImg reads whatever
        // token holds when an upload starts, which is null if this reply has not come in or
        // failed.
        getToken();
        // Both picker styles must exist before getmulImg, which hands the two fields to
        // PictureSelector.
        getDefaultStyle();
    }

    @Override
    public void bindListener() {
        quit.setOnClickListener(this);
        ic_name.setOnClickListener(this);
        ic_phone.setOnClickListener(this);
        logo_rl.setOnClickListener(this);
    }

    @Override
    public void init(IntentParameter intent) {
        url=intent.getString("url");
        phone=intent.getString("phone");
        name=intent.getString("name");
        ic_phone.setCount(phone);
        ic_name.setCount(name);
        //头像url
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.zhanweitu);
        Glide.with(this).load(url).apply(requestOptions).into(iv_logo);
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()){
            case R.id.quit:
                new AlertDialog.Builder(this)
                        .setMessage("是否确认退出？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog only confirms; clearing the login and finishing the
                                // screen happen in handler case 1.
                                handler.sendEmptyMessage(1);
                            }
                        }).show();
               break;
            case R.id.ic_name:
                // Request code 0 ties the reply to the name branch of onActivityResult, and the
                // current name is passed so the editor starts from it.
                Intent intent=new Intent(this, EditNameActivity.class);
                intent.putExtra("name",name);
                startActivityForResult(intent,0);
               break;
            case R.id.ic_phone:
                MyToast.makeText("手机号暂不可更改");
               break;
            case R.id.logo_rl:
                // Single selection, at most one picture, with the reply coming back under request
                // code 909.
                getmulImg(false,1,909);
                break;
        }
    }

    /**
     * Opens the gallery with a camera button, a fixed 1:1 crop and compression, so the picked file
     * comes back cropped square and compressed. b chooses multiple or single selection, MaxNum
     * caps the count and CODE is the request code that onActivityResult receives.
     */
    private void getmulImg(boolean b,int MaxNum,int CODE){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .theme(R.style.picture_default_style)//样式
                .isWeChatStyle(false)//风格
                .setPictureStyle(mPictureParameterStyle)//动态自定义相册主题
                .setPictureCropStyle(mCropParameterStyle)//动态自定义裁剪主题
                .isWithVideoImage(false)// 图片和视频是否可以同选
                .maxSelectNum(MaxNum)// 最大选择张数
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)//是否显示原图控制按钮
                .selectionMode(b ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)
                .isCamera(true)// 是否显示拍照按钮
                .isMultipleSkipCrop(false)
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .compressQuality(80)// 图片压缩后输出质量 0~ 100
                .synOrAsy(true)//同步true或异步false 压缩
                .withAspectRatio(1, 1)// 裁剪比例
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(CODE);//结果回调onActivityResult code
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // resultCode must be 1, not Activity.RESULT_OK (-1), so EditNameActivity has to finish
        // with 1 and a name extra for the row to change.
        if (requestCode==0&&resultCode==1){
            // The name field follows the row, so a later edit starts from the new name.
            name=intent.getStringExtra("name");
            ic_name.setCount(name);
        }
        if (requestCode==909){
            List<LocalMedia> result=PictureSelector.obtainMultipleResult(intent);
            // An empty selection leaves the old avatar and url untouched and uploads nothing.
            if (result.size()==0){
                return;
            }
            // The compressed path is used because getmulImg turns compression on; url now points
            // at the local file until the server accepts the upload.
            url=result.get(0).getCompressPath();
            RequestOptions options=new RequestOptions();
            options.placeholder(R.drawable.picture_image_placeholder);
            // The local file is shown at once, so the new picture appears before the upload
            // finishes.
            Glide.with(this).load(url).apply(options).into(iv_logo);
            uploadImg(url);
        }
    }

    private ImageView iv_logo;

    //获取token
    private String token;
    /**
     * Fetches the upload token with a GET that carries no parameters. A 401, whether as the HTTP
     * status or as the body's code, signs the user out; otherwise the body's data becomes token.
     * Read and parse errors are only printed and leave token as it was.
     */
    private void getToken() {
        String URL = "/basic/goodsImage/getUpToken";
        //参数
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest(URL, new RequestParams(params)),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas",response.toString());
                        if (response.code()==200){//正常200返回
                            String info = null;
                            try {
                                info = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                                info = "";
                            }

                            AllBaseBean<String> bean1 = null;
                            try {
                                bean1 = JSON.parseObject(info, new TypeReference<AllBaseBean<String>>(){});
                                if (bean1.getCode().equals("401")){
                                    QuitUtils.quitLogin(SettingActivity.this);
                                }
                                token=bean1.getData();
                                if (bean1.getCode().equals("401")){
                                    QuitUtils.quitLogin(SettingActivity.this);
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if (response.code()==401){//登录失效，退出登录
                            QuitUtils.quitLogin(SettingActivity.this);
                        }
                    }
                    @Override
                    public void onFailure(Exception ex) {
                        Log.i("tag",ex.toString());
                    }

                }));

    }
    //七牛上传
    private void uploadImg( String path) {
        // Uploads the file at path to Qiniu with the token from getToken and no key, building a
        // new UploadManager for each call. Only a successful reply goes on to updateHeadPortrait.
        // A failure is just logged, so the preview keeps the local picture and url keeps the local
        // path.
        Configuration config=new Configuration.Builder().dns(null).build();
        UploadManager uploadManager=new UploadManager(config,3);
        uploadManager.put(path, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()){
                    Log.i("qiniu","Upload Success");
                    ResBean bean=JSON.parseObject(response.toString(),new TypeReference<ResBean>(){});
                    // The public picture address is the img_url setting followed by the file
                    // hash returned by the upload.
                    String picurl=getString(R.string.img_url)+bean.getHash();
                    updateHeadPortrait(picurl);

                }else{
                    Log.i("qiniu", "Upload Fail");
                }
                Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
            }
        }, null);
    }

    //上传个人资料
    private void updateHeadPortrait(String code) {
        // Sends the new avatar address together with the stored user id and the type buyer. The id
        // falls back to an empty string when none is saved, for example after sign-out has cleared
        // the preferences.
        String userId= (String) SharedPreferencesUtils.getParam(this,"userid","");
        String URL = "/people/user/updateUser";
        //参数
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("headPortrait", code);//用户头像
        map.put("id",userId);//用户id
        map.put("type","buyer");//用户类型
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest(URL, new RequestParams(map)),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        // Both the HTTP status and the body's code are checked. Only HTTP 200 with
                        // body code "200" adopts the new address, a 401 at either level signs out,
                        // and any other outcome changes nothing.
                        if (response.code() == 200) {//正常200返回
                            String info = null;
                            try {
                                info = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // An unreadable answer keeps url as it is, like the other failures.
                                return;
                            }
                            AllBaseBean<String> bean = JSON.parseObject(info, new TypeReference<AllBaseBean<String>>() {
                            });
                            if (bean.getCode().equals("200")) {
                                // url switches from the local file to the uploaded address, and
                                // the redraw goes through handler so that Glide runs on the thread
                                // handler belongs to.
                                url=code;
                                handler.sendEmptyMessage(2);
                            } else if (bean.getCode().equals("401")) {//登录失效，退出登录
                                QuitUtils.quitLogin(SettingActivity.this);
                            }
                        } else if (response.code() == 401) {//登录失效，退出登录
                            QuitUtils.quitLogin(SettingActivity.this);
                        }
                    }
                    @Override
                    public void onFailure(Exception exception) {
                        Log.i("tag", exception.toString());
                    }
                }));
    }

    /**
     * Created together with the activity, so this no-argument Handler is bound to the main
     * thread's looper and its messages run there.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Clears every stored preference, including the user id read by
                    // updateHeadPortrait, and the login kept in App.
                    SharedPreferencesUtils.cleardata(SettingActivity.this);
                    App.token = "";
                    App.islogin = "";
                    finish();
                    break;
                case 2:
                    RequestOptions options=new RequestOptions();
                    options.placeholder(R.mipmap.zhanweitu);
                    Glide.with(SettingActivity.this).load(url).apply(options).into(iv_logo);
                    break;
            }
        }
    };

    /**
     * Builds the dark album theme and the crop theme that getmulImg passes to PictureSelector; it
     * has to run before the first pick.
     */
    private void getDefaultStyle() {
        mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.isChangeStatusBarFontColor = false;
        //是否开启右下角已完成(0/9)风格
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        //是否开启类似QQ相册带数字选择风格
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        //状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#393a3e");
        //标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#393a3e");
        //选择相册文件夹
        mPictureParameterStyle.pictureTitleUpResId = R.drawable.picture_icon_arrow_up;
        //关闭相册文件夹
        mPictureParameterStyle.pictureTitleDownResId = R.drawable.picture_icon_arrow_down;
        //相册文件夹勾选图标
        mPictureParameterStyle.pictureFolderCheckedDotStyle = R.drawable.picture_orange_oval;

        //相册返回箭头
        mPictureParameterStyle.pictureLeftBackIcon = R.drawable.picture_icon_back;

        //标题颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        //取消按钮颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        //选择框勾选样式
        mPictureParameterStyle.pictureCheckedStyle = R.drawable.picture_checkbox_selector;
        //底部栏背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_grey);
        //选择框选中数字的底色样式
        mPictureParameterStyle.pictureCheckNumBgStyle = R.drawable.picture_num_oval;
        // Preview and complete texts use the fa632d colour and their Un counterparts use white;
        // the preview screen's bottom bar matches the grey bottom bar.
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_fa632d);
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(this, R.color.picture_color_white);
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(this, R.color.picture_color_grey);

        //外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = R.drawable.picture_icon_delete;
        //原图按钮勾选样式
        mPictureParameterStyle.pictureOriginalControlStyle = R.drawable.picture_original_wechat_checkbox;
        //原图文字颜色
        mPictureParameterStyle.pictureOriginalFontColor = ContextCompat.getColor(this, R.color.colorWhite);
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        //设置导航条颜色
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");

        // The crop theme reuses the #393a3e bar colour and the false status-bar font flag from the
        // album style, so the crop and album screens look alike.
        mCropParameterStyle = new PictureCropParameterStyle(
                ContextCompat.getColor(this, R.color.colorgray),
                ContextCompat.getColor(this, R.color.colorgray),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(this, R.color.colorWhite),
                mPictureParameterStyle.isChangeStatusBarFontColor);//是否改变状态栏字体颜色
    }
}
