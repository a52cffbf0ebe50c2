/*
 * Loads the buyer's business categories from the server and shows them in two linked lists. The
 * left list shows top-level categories and the right grid shows the subcategories of the chosen
 * one. getCategorydata fills both backing lists in its callback, then posts a message so that
 * handler refreshes the adapters or shows a failure toast. Tapping a left item swaps the right
 * grid's contents. Tapping a right item opens StoreCategoryActivity with the stored location and
 * that subcategory.
 */
package com.dalrivik.kegou.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.adapter.AllFenleiAdapter;
import com.dalrivik.kegou.adapter.AllFenleiTwoAdapter;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.AllBaseBean;
import com.dalrivik.kegou.bean.AllFenleiBean;
import com.dalrivik.kegou.bean.HotCategoryBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.listener.MyItemClickListener;
import com.dalrivik.kegou.utils.MyToast;
import com.dalrivik.kegou.utils.QuitUtils;
import com.dalrivik.kegou.view.TitleView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class AllCategoryActivity extends BaseActivity {


    private TitleView title_view;

    private RecyclerView rv_left;
    private RecyclerView rv_right;
    /**
     * Both adapters are built over these exact list instances, so the lists are changed in place
     * and never reassigned after initAdapterleft and initAdapterright.
     */
    private List<AllFenleiBean> listleft;
    private List<HotCategoryBean> listright;
    /**
     * 商品一级分类
     * */
    private AllFenleiAdapter chanpinAdapter;
    /**
     * 商品二级分类
     * */
    private AllFenleiTwoAdapter rightAdapter;



    private String latitude;
    private String longitude;
    private String title;


    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_all_category);
    }

    @Override
    public void bindView() {
        title_view = (TitleView) findViewById(R.id.title_view);
        rv_left = (RecyclerView) findViewById(R.id.rv_left);
        rv_right = (RecyclerView) findViewById(R.id.rv_right);


        title_view.setTitleName("全部分类");
        title_view.setRightname("");
        initAdapterleft();//初始化左面list
        initAdapterright();//初始化右面list
    }

    @Override
    public void bindListener() {
        chanpinAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                //点击左边一级分类,右边显示其二级分类
                listright.clear();
                // Clearing and refilling the same instance lets rightAdapter see the new subclass
                // items without being rebuilt.
                listright.addAll(listleft.get(pos).getSubclass());
                rightAdapter.notifyDataSetChanged();
                // setPos is called after the refresh, so the highlighted position falls back to
                // the first cell of the new grid.
                rightAdapter.setPos(0);

            }
        });
        rightAdapter.setOnItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {

                HotCategoryBean hotCategoryBean=listright.get(pos);
                Intent intent=new Intent(AllCategoryActivity.this, StoreCategoryActivity.class);
                intent.putExtra("latitude",latitude);
                intent.putExtra("longitude",longitude);
                // The id is turned into a string by concatenation, for example id 12 becomes "12",
                // so the extra is read as a String.
                intent.putExtra("businessCategoryId",""+hotCategoryBean.getId());
                intent.putExtra("title",hotCategoryBean.getTitle());
                startActivity(intent);

            }
        });
    }

    @Override
    public void init(IntentParameter parameters) {
        latitude=parameters.getString("latitude");
        longitude=parameters.getString("longitude");
        title=parameters.getString("title");
        // The request starts here, and its callback adds to listleft and listright, so both lists
        // must already exist when the response arrives.
        getCategorydata();
    }

    @Override
    public void widgetClicker(View v) {

    }






    private void initAdapterleft() {
        listleft=new ArrayList<>();

        chanpinAdapter = new AllFenleiAdapter(listleft, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv_left.setLayoutManager(linearLayoutManager);
        rv_left.setAdapter(chanpinAdapter);
    }

    private void initAdapterright(){
        listright=new ArrayList<>();
        rightAdapter = new AllFenleiTwoAdapter(listright, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        rv_right.setLayoutManager(gridLayoutManager);
        rv_right.setAdapter(rightAdapter);
    }





    /**
     * The callback changes the lists, but the adapter refreshes and the toast are done here.
     * Message 1 refreshes both lists and message 2 shows the failure toast. Any other code is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    chanpinAdapter.notifyDataSetChanged();
                    rightAdapter.notifyDataSetChanged();
                    break;

                case 2:
                    MyToast.makeText("分类请求失败");
                    break;

            }
        }
    };

    private void getCategorydata(){
        ConcurrentHashMap<String, String> param = new ConcurrentHashMap<>();
        // No query parameters are sent; the map is empty.
        final CommonOkhttpRequest request = CommonOkhttpRequest.createGetRequest("/basic/businessCategory/getAllBusinessCategoryByBuyer", new RequestParams(param));
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                // Any HTTP status other than 200 is dropped without a toast.
                if (response.code() == 200) {
                    String jsonData = "";
                    try {
                        // A read failure is only printed; parsing is still attempted on jsonData.
                        jsonData = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        //匿名子类保留泛型类型信息
                        Type type = new TypeReference<AllBaseBean<List<AllFenleiBean>>>() {
                        }.getType();
                        AllBaseBean<List<AllFenleiBean>> allBaseBean =JSON.parseObject(jsonData,type);

                        // The business code inside the JSON is a string. A missing code throws
                        // here, and the catch below turns that into message 2.
                        if (allBaseBean.getCode().equals("200")) {
                            List<AllFenleiBean> allFenleiBeen= allBaseBean.getData();
                            if (listleft != null) {
                                listleft.clear();
                            }
                            // An empty data list leaves listleft empty, and the next line's get(0)
                            // then throws, which ends in the failure toast.
                            listleft.addAll(allFenleiBeen);
                            // The right grid starts out showing the subcategories of the first
                            // top-level category, which matches what a tap on the first left item
                            // would show.
                            listright.addAll(listleft.get(0).getSubclass());
                            handler.sendEmptyMessage(1);
                        } else if(allBaseBean.getCode().equals("401")){
                            // A 401 business code sends the user through QuitUtils.quitLogin
                            // instead of showing a toast.
                            QuitUtils.quitLogin(AllCategoryActivity.this);
                        }else {
                            handler.sendEmptyMessage(2);
                        }
                    }catch (Exception e){
                        // Any parse or list error ends in message 2, so the user sees the same
                        // toast as a network failure.
                        e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport failures reported by the client end in the same failure toast.
                handler.sendEmptyMessage(2);
            }
        }));

    }


}
