/*
 * Shows the buyer app's main screen and keeps it up to date. A bottom RadioGroup of three tabs
 * swaps a single FrameLayout between home, order and mine fragments, creating each one on first
 * use and hiding, not removing, the previous one. When listeners are bound it asks the server
 * whether this version name is current, and turns the JSON reply into messages for one Handler.
 * That Handler drives the update dialog, the storage permission request, the background APK
 * download and the signature-checked install, in that order. A second back press within two
 * seconds finishes the activity.
 */
package com.dalrivik.kegou;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.AllBaseBean;
import com.dalrivik.kegou.bean.VersionBean;
import com.dalrivik.kegou.fragment.HomeFragment;
import com.dalrivik.kegou.fragment.MineFragment;
import com.dalrivik.kegou.fragment.OrderFragment;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.permission.PermissionGen;
import com.dalrivik.kegou.permission.PermissionSuccess;
import com.dalrivik.kegou.utils.MyToast;
import com.dalrivik.kegou.utils.PackageUtils;
import com.dalrivik.kegou.view.BadgeRadioButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private BadgeRadioButton homeradio;
    private BadgeRadioButton mineRadiobtn;
    private Fragment homeFragment;
    private Fragment mineFragment;
    /**
     * Created only when the middle tab is first checked, so it stays null until then.
     */
    private OrderFragment shoppingFragment;
    private List<Integer> mListImageId;
    private RadioGroup mTabBarGroup;
    /**
     * The fragment now on screen. switchContent hides it before showing the next one, so it must
     * be an added fragment; addFirstFragment sets it to home.
     */
    public Fragment mContent;
    private FrameLayout mFramlyout;
    private ImageView iv_1;
    private ImageView delete_dialog;
    /**
     * Read from the launching intent. Only the value "first" opens the welcome dialog, and only
     * when the version check finds no update.
     */
    private String type;
    Dialog dia;
    private BadgeRadioButton shopping;
    /**
     * Permission requested with code 200 before any download starts.
     */
    private String[] permiss = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Time of the last back press in milliseconds. Starting at 0 makes the first press show the
     * toast instead of finishing.
     */
    private long clickTime = 0;
    /**
     * The file written by the download thread and read by installApk on the UI thread.
     */
    File apk;
    /**
     * Download link set from the version reply, for both optional and forced updates.
     */
    String apklink;
    private File file1;
    /**
     * Values used as Message.what for the handler.
     */
    public static final int NEED_UPDATE = 1;// 有更新
    public static final int NOT_NEED_UPDATE = 2;// 没有更新
    public static final int UPDATE_DOWNLOAD = 3;// 下载
    public static final int INSTALL_APK = 4;// 安装
    public static final int MUST_UPDATE = 5;// 必须大版本更新
    public static final int DOWN_FAIL = 6;// 下载失败
    public static final int NEW_USER_CHECK = 7;// 首次进入弹窗


    @Override
    public void bindLayout() {
        StarBar.compat(this, getResources().getColor(R.color.colormain_theam));
        setContentView(R.layout.activity_main);
    }

    @Override
    public void bindView() {
        mFramlyout = (FrameLayout) findViewById(R.id.shouye_frame_layout);
        mTabBarGroup = (RadioGroup) findViewById(R.id.activity_chooser_tabbar_group);
        homeradio = (BadgeRadioButton) findViewById(R.id.activity_chooser_page_home);
        mineRadiobtn = (BadgeRadioButton) findViewById(R.id.activity_chooser_page_me);
        // shopping is the middle tab; its id is the one the checked-change listener maps to the
        // order fragment.
        shopping = (BadgeRadioButton) findViewById(R.id.activity_chooser_page_shapping);

    }

    @Override
    public void bindListener() {
        homeradio.setOnClickListener(this);
        mineRadiobtn.setOnClickListener(this);
        shopping.setOnClickListener(this);
        // The version request goes out here, but its reply arrives later through the callback, so
        // the dialog can appear after the tabs are already shown.
        checkVersion();

    }



    @Override
    public void widgetClicker(View v) {

    }

    @Override
    public void onBackPressed() {
        // Every back press goes through the two-second double-press check instead of finishing at
        // once.
        exit();
    }

    /**
     * 返回键响应监听回调
     *
     * @param keyCode
     * @param event
     * @return
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Consuming the key here keeps the default handling from finishing the activity on the
            // first press.
            this.onBackPressed();
            return true;

        }

        return super.onKeyDown(keyCode, event);

    }
    private void exit() {
        // For example, with clickTime 0 a press at 10000 ms gives a difference over 2000, so the
        // toast shows and clickTime becomes 10000. A press at 11500 gives 1500 and finishes. A
        // press at 13000 instead would show the toast again.
        if (System.currentTimeMillis() - clickTime > 2000) {
            MyToast.makeText("再按一次后退键退出程序");
            clickTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public void init(IntentParameter paramIntent) {
        type = paramIntent.getString("type");
        // This uses mTabBarGroup, so bindView must already have run. Home is added before tab
        // state is set up because no checked-change event shows it.
        addFirstFragment();
        // Home is checked here before initTabBarState registers its listener, so the first check
        // triggers no fragment switch.
        setDrawableWidthAndHeight();
        initTabBarState();
    }

    public void setDrawableWidthAndHeight() {
        //设置底标
        mListImageId = new ArrayList<Integer>();
        mListImageId.add(R.drawable.tabbar_selector_home);
        mListImageId.add(R.drawable.tabbar_selector_shopping);
        mListImageId.add(R.drawable.tabbar_selector_mine);
        // The loop assumes the group's first three children are RadioButtons in the order home,
        // shopping, mine, matching the drawable list.
        for (int i = 0; i < mListImageId.size(); i++) {
            RadioButton tabRadioButton = (RadioButton) mTabBarGroup.getChildAt(i);
            if (i == 0) {
                tabRadioButton.setChecked(true);
            } else {
                tabRadioButton.setChecked(false);
            }
            int width = getResources().getDimensionPixelOffset(R.dimen.x35);
            int height = getResources().getDimensionPixelOffset(R.dimen.x35);
            if (i == (mListImageId.size() - 1)) {
                width = getResources().getDimensionPixelOffset(R.dimen.x35);
                height = getResources().getDimensionPixelOffset(R.dimen.x35);

            }
            Drawable drawable = getResources().getDrawable(mListImageId.get(i));
            // setCompoundDrawables uses the drawable's own bounds, so each icon is sized to the
            // x35 square here before it is attached above the text.
            drawable.setBounds(0, 0, width, height);
            tabRadioButton.setCompoundDrawables(null, drawable, null, null);
        }
    }

    /**
     * 切回首页
     */
    public void showMain() {
        StarBar.compat(this, getResources().getColor(R.color.colormain_theam));
        // switchContent runs first. When setChecked then fires the listener, mContent is already
        // home and the second switch does nothing.
        switchContent(homeFragment);
        homeradio.setChecked(true);
        shopping.setChecked(false);
        setTabBarStatus(R.id.activity_chooser_page_home);
    }

    private void addFirstFragment() {
            homeFragment = new HomeFragment();
            // The first fragment is added directly, not through switchContent, because there is no
            // current fragment to hide yet.
            getSupportFragmentManager().beginTransaction().add(R.id.shouye_frame_layout, homeFragment).commitAllowingStateLoss();
            mContent = homeFragment;

    }
    private void setTabColor(boolean isCheck, RadioButton radioButton) {
        if (isCheck) {
            // Checked tabs get the highlight color and the rest get the normal black.
            radioButton.setTextColor(getResources().getColor(R.color.color_details_fenlei));
        } else {
            radioButton.setTextColor(getResources().getColor(R.color.colortabbarblack));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    private void initTabBarState() {
        mTabBarGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case sets its status bar color, creates its fragment if needed, switches to
                // it and recolors the labels. Only the mine tab uses a different color.
                switch (checkedId) {
                    case R.id.activity_chooser_page_home:
                        StarBar.compat(MainActivity.this, getResources().getColor(R.color.colormain_theam));
                        if (homeFragment == null) {
                            homeFragment = new HomeFragment();
                        }
                        switchContent(homeFragment);
                        setTabBarStatus(checkedId);
                        break;
                    case R.id.activity_chooser_page_shapping:
                        StarBar.compat(MainActivity.this, getResources().getColor(R.color.colormain_theam));
                        if (shoppingFragment == null) {
                            shoppingFragment = new OrderFragment();
                        }
                        switchContent(shoppingFragment);
                        setTabBarStatus(checkedId);
                        break;
                    case R.id.activity_chooser_page_me:
                        StarBar.compat(MainActivity.this, getResources().getColor(R.color.colormine));
                        if (mineFragment == null) {
                            mineFragment = new MineFragment();
                        }
                        switchContent(mineFragment);
                        setTabBarStatus(checkedId);
                        break;
                }
            }
        });
        // onClick is empty, so switching tabs depends only on the checked-change listener above.
        for (int i = 0; i < mTabBarGroup.getChildCount(); i++) {
            mTabBarGroup.getChildAt(i).setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
    }


    public void switchContent(Fragment to) {
        if (mContent != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // A fragment is added once and only shown after that, so its view and state survive
            // switching tabs.
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(mContent).add(R.id.shouye_frame_layout, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
            }
            // If to is already shown, nothing happens and no transaction is started.
            mContent = to;
        }
    }

    /**
     * 分别为fragment切换时 底部的tabbar 选中状态
     *
     * @param checkedId
     */
    public void setTabBarStatus(int checkedId) {
        for (int i = 0; i < mTabBarGroup.getChildCount(); i++) {
            RadioButton tabRadioButton = (RadioButton) mTabBarGroup.getChildAt(i);
            // Label colors follow the id passed in, not the RadioGroup's checked state, so callers
            // must pass the id they have just checked.
            if (tabRadioButton.getId() == checkedId) {
                setTabColor(true, tabRadioButton);
            } else {
                setTabColor(false, tabRadioButton);
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    private void checkVersion() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();

        // The parameter map is empty; the version name travels only in the query string.
        RequestParams param = new RequestParams(params);
        // The version name, parsed later by compareVersions as dot-separated integers.
        final String packagename = PackageUtils.getVersionName(this);

        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/admin/api/version/check?os=android&type=buyer&version=" + packagename, param),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas",response.toString());
                        // HTTP 200 only means the call went through. The business result comes
                        // from the code field in the body.
                        if(response.code()==200){
                            String result="";
                            try {
                                // If reading the body fails, result stays empty and the parse
                                // below works on that.
                                result = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            try{
                                AllBaseBean<VersionBean> bean = JSON.parseObject(result, new TypeReference<AllBaseBean<VersionBean>>() {
                                });
                                VersionBean data = bean.getData();
                                Message m=new Message();
                                // Optional and forced updates both use NEED_UPDATE. The value of
                                // obj tells them apart: "1" is optional, "2" is forced.
                                m.what=NEED_UPDATE;
                                if(bean.getCode().equals("200")){
                                    // Versions are compared part by part, e.g. local "1.9" and
                                    // server "1.10" or "1.9.1" show the optional dialog.
                                    if(compareVersions(packagename,data.getVersion())<0){
                                        apklink=data.getDownloadLink();
                                        m.obj="1";
                                        handler.sendMessage(m);
                                    }else {
                                        handler.sendEmptyMessage(NEW_USER_CHECK);

                                    }
                                }else if(bean.getCode().equals("301")){//必须版本更新
                                    // Code 301 forces the update without comparing versions.
                                    apklink=data.getDownloadLink();
                                    m.obj="2";
                                    handler.sendMessage(m);
                                }


                            }catch (Exception e){
                                // Parse errors, a missing data field and a non-numeric version
                                // part all end here, and no dialog is shown.
                                e.printStackTrace();
                            }
                        }else{
                            // The handler has no case for NOT_NEED_UPDATE, so an HTTP error or a
                            // network failure shows nothing.
                            handler.sendEmptyMessage(NOT_NEED_UPDATE);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // A network failure follows the same path as a non-200 reply.
                        handler.sendEmptyMessage(NOT_NEED_UPDATE);

                    }
                }));
    }

    /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
    private static int compareVersions(String a, String b) {
        // For example, "1.9" against "1.10" compares 1 with 1 and then 9 with 10, giving -1. "1.9"
        // against "1.9.0" gives 0 because the missing part counts as 0. A non-numeric part throws
        // NumberFormatException.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private void download() {
        // call.execute() below blocks, so the download runs on a pool thread and reports back only
        // through handler messages.
        final ExecutorService pool = Executors.newCachedThreadPool();

        Runnable run=new Runnable() {
            @Override
            public void run() {

                Response response=null;
                FileOutputStream fos=null;
                try {
                    OkHttpClient okHttpClient=new OkHttpClient.Builder().build();
                    // apklink is only set by checkVersion, so this runs only after an update
                    // response has been received.
                    Request request=new Request.Builder().url(apklink).get().build();
                    Call call=okHttpClient.newCall(request);
                    response=call.execute();
                    ResponseBody body = response.body();
                    InputStream is  = body.byteStream();
                    // contentLength is -1 when the server sends no length, which makes the logged
                    // progress negative. Only the log uses it.
                    final long total = body.contentLength();
                    System.out.println("文件大小"+total);

                    // The APK goes to the root of external storage, which is why write permission
                    // is requested before download starts.
                    file1 = Environment.getExternalStorageDirectory();
                    apk = new File(file1,"kegou.apk");
                    // Opening the stream replaces any kegou.apk left from an earlier download.
                    fos = new FileOutputStream(apk);
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    int process = 0;

                    while ((ch=is.read(buf))!=-1){
                        fos.write(buf,0,ch);
                        process += ch;
                        // For example, with a total of 2048 and reads of 1024 bytes, the logged
                        // progress is 0.5 and then 1.0.
                        final float result = process*1f/total;
                        Log.i("down","下载进度" +result);

                    }
                    fos.flush();
                    is.close();
                    fos.close();
                    // Install is requested once the whole body is read and the file closed, also
                    // when the length is unknown (-1).
                    handler.sendEmptyMessage(INSTALL_APK);

                }catch (IOException e){
                    // Only IOException is handled here. The toast shows and the partial file stays
                    // until the next download overwrites it.
                    handler.sendEmptyMessage(DOWN_FAIL);
                    e.printStackTrace();
                }finally {
                    // A failed read or write still releases the response and the file.
                    if (response!=null) response.close();
                    if (fos!=null) try { fos.close(); } catch (IOException ignored) { }
                }
            }
        };
        pool.execute(run);

    }

    /**
     * Created while the activity is being built, so this handler delivers messages from the
     * network callback and the download thread on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case NEED_UPDATE:
                    // obj is "1" only for an optional update. Any other value, which checkVersion
                    // sets to "2", opens the dialog that cannot be refused.
                    if(msg.obj.equals("1")){
                        //普通升级
                        showdialg(false);
                    }else{
                        //必须升级
                        showdialg(true);
                    }

                    break;
                case UPDATE_DOWNLOAD:
                    // The download starts only after storage permission is granted; the request
                    // code 200 matches checkPermissionSuccess.
                    PermissionGen.with(MainActivity.this).addRequestCode(200).permissions(permiss).request();
                    break;
                case INSTALL_APK:

                    installApk();
                    break;
                case MUST_UPDATE:
                    // Shown when the refuse button is pressed on a forced update; the dialog stays
                    // open.
                    MyToast.makeText("此版本有重大更新，请点击确定");
                    break;
                case DOWN_FAIL:
                    MyToast.makeText("下载失败，请检查网络或者稍后再试");
                    break;
                case NEW_USER_CHECK:
                    // Without a type extra there is nothing to show after the version check.
                    if(type==null){
                        return;
                    }
                    if(type.equals("first")){
                        showDiag();
                    }

                    break;

            }
        }
    };

    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        // Reads the package name and signatures from the downloaded archive without installing it.
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        // Missing archive info, no signatures, or a different package name all count as a failed
        // check.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same number of signatures in the same order.
            return Arrays.equals(self.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk() {
        // Returns silently when no file has been downloaded.
        if (apk == null || !apk.exists()) {
            return;
        }
        if (!isSignedLikeThisApp(apk)) {
            // A file that fails the check is deleted and reported like a failed download, so
            // nothing is handed to the installer.
            apk.delete();
            handler.sendEmptyMessage(DOWN_FAIL);
            return;
        }
        //7.0以上安装以及获取权限问题
        if(Build.VERSION.SDK_INT>=24) {
            if(!apk.exists()){
                return;
            }
            Uri apkUri =
                    FileProvider.getUriForFile(mContext, "com.dalrivik.kegou.fileprovider", apk);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content URI, which it could not open otherwise.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            mContext.startActivity(install);
        }
        else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Below API 24 the installer is given a plain file URI to the same path.
            intent.setDataAndType(Uri.parse("file://" + apk.toString()),
                    "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    private File uri2File(Uri uri) {
        String img_path = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        // Looks up the MediaStore DATA column for the URI. When no cursor comes back, the URI's
        // own path is used.
        Cursor cursor = ((Activity) mContext).managedQuery(uri, proj, null,
                null, null);
        if (cursor == null) {
            img_path = uri.getPath();
        } else {
            int actual_image_column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            img_path = cursor.getString(actual_image_column_index);
        }
        File file = new File(img_path);
        return file;
    }
    /**
     * activity使用PermissionGen替换
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing the result to PermissionGen is what lets it call the method annotated with the
        // matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    /**
     * istrue means a forced update: refusing then only shows a toast.
     */
    private void showdialg(final boolean istrue) {

        final AlertDialog mDialog = new AlertDialog.Builder(this)
                .setTitle("版本更新")
                .setMessage("是否更新到最新版本?")
                .setPositiveButton("确定", null)
                .setNegativeButton("拒绝", null)
                .create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // The buttons exist only once the dialog is shown, which is why they are looked up
                // in the show listener.
                Button positiveButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = mDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.sendEmptyMessage(UPDATE_DOWNLOAD);
                        mDialog.dismiss();
                    }
                });

                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An optional update closes on refuse. A forced one stays open and sends
                        // MUST_UPDATE.
                        if(!istrue){
                            dialog.dismiss();
                        }else{
                            handler.sendEmptyMessage(MUST_UPDATE);
                        }


                    }
                });
            }
        });
        // Back press and outside touches cannot close the dialog, so a forced update can only be
        // accepted.
        mDialog.setCancelable(false);
        mDialog.show();

    }
    /**
     * Called by PermissionGen only when the code-200 storage request is granted; it is the only
     * path into download.
     */
    @PermissionSuccess(requestCode = 200)
    private void checkPermissionSuccess() {

        download();
    }

    private void showDiag() {

        // The welcome dialog for first launch, shown only after the version check found no update.
        dia = new Dialog(this,R.style.edit_AlertDialog_style);
        dia.setContentView(R.layout.activity_start_dialog);

        iv_1 = (ImageView) dia.findViewById(R.id.iv_1);
        delete_dialog = (ImageView) dia.findViewById(R.id.delete_dialog);

        // Clicking the image does nothing; only the delete icon or an outside touch closes the
        // dialog.
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        delete_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dia.dismiss();
            }
        });

        dia.show();
        dia.setCanceledOnTouchOutside(true);
        // The window attributes are read after show, then passed back with the new offset of 0
        // across and 40 down.
        WindowManager.LayoutParams layoutParams = dia.getWindow().getAttributes();
        layoutParams.x = 0; //设置Window水平位置
        layoutParams.y = 40; //设置Window垂直位置
        dia.onWindowAttributesChanged(layoutParams);
    }


}
