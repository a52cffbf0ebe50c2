/*
 * Shows the current user's favorite goods in a RecyclerView with swipeable rows, and lets a row be
 * deleted on the server. bindView builds the list and adapter, then getList fetches the favorites
 * for the user id stored in shared preferences. bindListener wires the adapter's delete callback
 * to cancelshoucang. Both network callbacks report back only through handler messages, which
 * update the shared mList and the adapter or show a toast. A 401 answer from either request goes
 * to QuitUtils.quitLogin instead of a message.
 */
package com.dalrivik.kegou.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.adapter.FavoriteAdapter;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.BaseListBean;
import com.dalrivik.kegou.bean.FavoriteItemBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.listener.FavoriteClickListener;
import com.dalrivik.kegou.utils.QuitUtils;
import com.dalrivik.kegou.utils.SharedPreferencesUtils;
import com.dalrivik.kegou.view.SwipeItemLayout;
import com.dalrivik.kegou.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;

public class FavoriteActivity extends BaseActivity {
    private TitleView titleView;
    private RecyclerView recyclerView;
    private FavoriteAdapter adapter;
    /**
     * Backing list handed to FavoriteAdapter by reference. getList fills it and message 1 shrinks
     * it, so it must not be reassigned after initlist.
     */
    private List<FavoriteItemBean> mList;
    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_favorite);
    }

    @Override
    public void bindView() {
        recyclerView= (RecyclerView) findViewById(R.id.recycle_view);
        titleView= (TitleView) findViewById(R.id.title_view);
        titleView.setTitleName("我的收藏");
        titleView.setRightname("");
        // initlist must run before getList, because getList adds into mList and the adapter must
        // already exist for message 3 to refresh it.
        initlist();
        getList();
    }
    /**
     * Creates mList and the adapter around it; bindListener also relies on the adapter set here.
     */
    private void initlist(){
        mList=new ArrayList();
        adapter=new FavoriteAdapter(mList,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //监听item滑动状态
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void bindListener() {
        // adapter is created in initlist, so this needs bindView to have run first.
        adapter.setOnItemClickListener(new FavoriteClickListener() {
            @Override
            public void onItemClick(View view, int count) {

            }

            @Override
            public void delete(int count){
                long id=mList.get(count).getGoodsId();
                cancelshoucang(id+"",count);
            }
        });
    }
    /**
     * Posts goodsId and userId to the delete endpoint; position is used only to pick the row
     * before the request is sent.
     */
    private void cancelshoucang(String id,int position){
        // The row is kept by itself, not by its index: the list may change before the answer.
        final FavoriteItemBean item=mList.get(position);
        String userid= (String) SharedPreferencesUtils.getParam(this, "userid", "");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("goodsId",id);
        params.put("userId",userid+"");
        RequestParams param = new RequestParams(params);
        CommonOkhttpRequest request = CommonOkhttpRequest.createPostRequest("/favorite/favorite/delete",param);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                if(response.code()== 200){
                    try {
                        // The body is read only to consume it: ResponseBody.string reads it fully
                        // and closes it, and its content is not checked.
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The item is removed locally only after the server answers 200, by message 1,
                    // which also refreshes the list.
                    handler.sendMessage(handler.obtainMessage(1,item));
                }else if(response.code()==401){
                    // On 401 nothing is posted to the handler, so neither the list nor a toast
                    // changes.
                    QuitUtils.quitLogin(FavoriteActivity.this);
                }else {
                    handler.sendEmptyMessage(2);
                }
            }
            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(2);
                Log.i("tag",e.toString());
            }
        }));
    }
    @Override
    public void init(IntentParameter intentParameter) {

    }

    @Override
    public void widgetClicker(View v) {

    }
    /**
     * Appends every returned favorite to mList, so calling it again without clearing would show
     * each row twice.
     */
    private void getList(){
        String userid= (String) SharedPreferencesUtils.getParam(this, "userid", "");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        RequestParams param = new RequestParams(params);
        // The user id is carried in the path, so params stays empty.
        CommonOkhttpRequest request = CommonOkhttpRequest.createGetRequest("/favorite/favorite/getAll/"+userid,param);
        CommonOkHttpClient.sendRequest(request, new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas",response.toString());
                String s="";
                if(response.code()== 200){
                    try {
                        s= response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A body that cannot be read or parsed sends message 4, the list failure.
                    try {
                        BaseListBean<FavoriteItemBean> baseListBean= JSON.parseObject(s, new TypeReference<BaseListBean<FavoriteItemBean>>() {});
                        List<FavoriteItemBean> list=baseListBean.getData();
                        // If the parsed bean or its data list is null, this line throws and the
                        // catch below reports message 4.
                        mList.addAll(list);
                        handler.sendEmptyMessage(3);
                    }catch (Exception e){
                        e.printStackTrace();
                        handler.sendEmptyMessage(4);
                    }
                }else if(response.code()==401){
                    QuitUtils.quitLogin(FavoriteActivity.this);
                }else {
                    handler.sendEmptyMessage(4);
                }
            }
            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(4);
                Log.i("tag",e.toString());
            }
        }));
    }
    /**
     * Codes: 1 delete succeeded (obj the deleted item), 2 delete failed, 3 list loaded, 4 list
     * failed. The handler is built during activity construction on the main thread, so removals,
     * adapter and Toast calls run there.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // remove(Object) matches by equals and drops only the first matching row. If
                    // the row is already gone the list is unchanged, but the adapter is still
                    // refreshed.
                    mList.remove(msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    Toast.makeText(FavoriteActivity.this,"删除收藏失败",Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    adapter.notifyDataSetChanged();
                    break;
                case 4:
                    Toast.makeText(FavoriteActivity.this,"收藏列表获取失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
