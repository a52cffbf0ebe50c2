/*
 * Collects a new delivery address (name, phone, sex, default flag, region and detail text), checks
 * it and posts it to the server, closing on success. The province list is fetched as soon as the
 * views are bound. Tapping the region row resets the region fields and opens a three-level
 * Selector inside a BottomDialog. The selector asks a DataProvider for each level: level 0 gets
 * the preloaded provinces at once, while deeper levels park their receiver in a field and start a
 * request whose callback fills list2, list3 or list4 and posts a handler message that passes the
 * list to the parked receiver. onAddressCallback stores the codes from the reported item's bean,
 * which become the next request's URL path, and the final selection writes names into province,
 * city and area, which check() requires before getdata() sends them.
 */
package com.dalrivik.kegou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.BaseListBean;
import com.dalrivik.kegou.bean.ProvinceBean;
import com.dalrivik.kegou.http.CallBackListener;
import com.dalrivik.kegou.http.CommonJSONCallBack;
import com.dalrivik.kegou.http.CommonOkHttpClient;
import com.dalrivik.kegou.http.CommonOkhttpRequest;
import com.dalrivik.kegou.http.RequestParams;
import com.dalrivik.kegou.listener.TitleClickListener;
import com.dalrivik.kegou.utils.MyToast;
import com.dalrivik.kegou.utils.QuitUtils;
import com.dalrivik.kegou.utils.SharedPreferencesUtils;
import com.dalrivik.kegou.view.BottomDialog;
import com.dalrivik.kegou.view.DataProvider;
import com.dalrivik.kegou.view.ISelectAble;
import com.dalrivik.kegou.view.SelectedListener;
import com.dalrivik.kegou.view.Selector;
import com.dalrivik.kegou.view.TitleView;
import com.suke.widget.SwitchButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

public class AddAddressActivity extends BaseActivity {

    private RelativeLayout rl_address;
    private TextView textView;
    private TextView tv_address;
    /**
     * Rebuilt on every dialog open, so each opening starts at level 0 with a fresh provider and
     * listener.
     */
    Selector selector;
    private BottomDialog dialog;
    /**
     * Receivers parked by provideData for levels 1 to 3; the handler replies through them once the
     * matching fetch ends, and clear() drops them after a full selection.
     */
    private DataProvider.DataReceiver receiver2, receiver3, receiver4;

    private EditText et_name, et_phone, et_details_address;
    private TextView sexbog, sexgirl;
    private SwitchButton switchButton;
    private TitleView titleView;
    /**
     * Starts true; the switch listener stores the inverse of the switch's checked state, and
     * getdata sends isDefault 1 while this is true.
     */
    private boolean ischeck = true;
    /**
     * Created with the activity on the main thread's looper, so handleMessage runs there; messages
     * 2, 3 and 4 send list2, list3 or list4 to the receiver parked for that level.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    receiver2.send(list2);
                    break;
                case 3:
                    receiver3.send(list3);
                    break;
                case 4:
                    receiver4.send(list4);
                    break;
            }
        }
    };
    /**
     * Recomputed from ischeck on each save and sent as text in the isDefault field.
     */
    int isDefault = 0;
    /**
     * 1 after tapping tv_sex_boy, which is also the initial pick, and 2 after tv_sex_girl; sent as
     * text in the sex field.
     */
    int sex = 1;
    /**
     * Region values: onAddressCallback fills them from the picked bean and the fetch URLs read
     * them, then onAddressSelected overwrites them with the picked names. Empty means not chosen,
     * and check() rejects that.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    private long id;

    /**
     * Level 0 items, appended by getProvince once at bind time and never cleared.
     */
    private List<ISelectAble> list1 = new ArrayList<>();
    /**
     * Level 1 to 3 items, appended by getCity, getArea and getStreet and emptied by clear(); a tap
     * on the region row also empties list2 and list3.
     */
    private List<ISelectAble> list2 = new ArrayList<>();
    private List<ISelectAble> list3 = new ArrayList<>();
    private List<ISelectAble> list4 = new ArrayList<>();
    /**
     * Name of the bean last reported through onAddressCallback; the placeholder city item built in
     * getCity reads this field every time it is asked for its name.
     */
    private String text;
    /**
     * True while the last province picked returned no cities. The second picked name is then left
     * out of the displayed address.
     */
    private boolean iszhishi = false;

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_add_address);
    }

    @Override
    public void bindView() {
        switchButton = findViewById(R.id.switch_button);
        rl_address = findViewById(R.id.rl_address);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_details_address = findViewById(R.id.et_details_address);
        textView = findViewById(R.id.tv_sel_address);
        tv_address = findViewById(R.id.tv_address);
        sexbog = findViewById(R.id.tv_sex_boy);
        sexgirl = findViewById(R.id.tv_sex_girl);
        titleView = findViewById(R.id.title_view);
        titleView.setTitleName("新增地址");
        titleView.setRightname("保存");
        sexbog.setSelected(true);
        sexgirl.setSelected(false);

        // The province fetch starts here so list1 can be filled before the region dialog first
        // asks for level 0.
        initpicker();
    }


    private void initpicker() {
        getProvince();
    }

    @Override
    public void bindListener() {
        sexbog.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        sexgirl.setOnClickListener(this);
        // Save in the title bar runs check(), which posts only when every field passes.
        titleView.setOnItemClickListener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                check();

            }
        });
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Example: turning the switch on makes ischeck false, so the next save sends
                // isDefault 0.
                ischeck = !isChecked;
            }
        });
    }

    //验证手机号
    public boolean isMobileNO(String mobiles) {
        // TextUtils.isEmpty also covers null, so null or empty text fails before any matching.
        if (TextUtils.isEmpty(mobiles))
            return false;

        // Accepts exactly 11 digits whose first two are 13 to 19: "13812345678" passes,
        // "12812345678" fails on the prefix, and a 10-digit number fails on length.
        Pattern p = Pattern.compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * Fields are checked in a fixed order and only the first failure is toasted; getdata runs only
     * when all pass, so a save never posts an empty province, city or area.
     */
    private void check() {
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            MyToast.makeText("请输入姓名");
            Toast.makeText(this,"",Toast.LENGTH_SHORT).show();

        } else if (!isMobileNO(et_phone.getText().toString())) {
            MyToast.makeText("请输入手机号码或者输入正确的手机号");
        } else if (TextUtils.isEmpty(province)) {
            MyToast.makeText("请选择省");
        } else if (TextUtils.isEmpty(city)) {
            MyToast.makeText("请选择市");
        } else if (TextUtils.isEmpty(area)) {
            MyToast.makeText("请选择区");
        } else if (TextUtils.isEmpty(et_details_address.getText().toString())) {
            MyToast.makeText("请输入详细地址");
        } else {
            getdata();
        }

    }

    @Override
    public void widgetClicker(View view) {
        switch (view.getId()) {
            case R.id.rl_address:
                // Opening the dialog drops the previous region, so check() fails until a full
                // selection is made again. The level 1 and 2 lists are emptied because the fetch
                // callbacks only append to them.
                province="";
                city="";
                area="";
                list2.clear();
                list3.clear();
                showDialog();
                break;
            case R.id.tv_sex_boy:
                sex = 1;
                sexbog.setSelected(true);
                sexgirl.setSelected(false);
                break;
            case R.id.tv_sex_girl:
                sex = 2;
                sexbog.setSelected(false);
                sexgirl.setSelected(true);
                break;
        }

    }

    private void showDialog() {
        // Depth 3 is passed to Selector; provideData below answers levels 0 to 3.
        selector = new Selector(this, 3);

        selector.setDataProvider(new DataProvider() {
            @Override
            public void provideData(int currentDeep, long preId, DataReceiver receiver) {
                Log.i(TAG, "provideData: currentDeep >>> " + currentDeep + " preId >>> " + preId);
                // Level 0 answers at once with list1 as it stands; if getProvince has not returned
                // yet, the receiver gets whatever list1 holds at that moment.
                if (currentDeep == 0) {
                    receiver.send(list1);
                } else if (currentDeep == 1) {
                    // Deeper levels cannot answer synchronously: the receiver is kept, and the
                    // fetch callback later posts message 2, 3 or 4 so the handler sends the filled
                    // list through it.
                    receiver2 = receiver;
                    getCity();
                } else if (currentDeep == 2) {
                    receiver3 = receiver;
                    getArea();
                } else if (currentDeep == 3) {
                    receiver4 = receiver;
                    getStreet();
                }
            }
        });

        selector.setSelectedListener(new SelectedListener() {
            @Override
            public void onAddressSelected(ArrayList<ISelectAble> list) {

                // Joins the picked names, each followed by a space; when the province had no
                // cities, item 1 (the placeholder) is skipped. Example: picks A, B, C give "A B C
                // ", or "A C " in that case.
                String str = "";
                for (int i = 0; i < list.size(); i++) {
                    if (!iszhishi) {
                        str += list.get(i).getName() + " ";
                    } else {
                        if (i != 1) {
                            str += list.get(i).getName() + " ";
                        }
                    }

                }
                tv_address.setText(str);
                // Reads items 0 to 2, so the selection must hold at least three; these names
                // replace the codes set by onAddressCallback and are what getdata sends.
                province = list.get(0).getName();
                city = list.get(1).getName();
                area = list.get(2).getName();
                // The dialog closes and clear() drops the receivers and level lists, so the next
                // opening fetches levels 1 to 3 again.
                dialog.dismiss();
                clear();
            }

            @Override
            public void onAddressCallback(ISelectAble iSelectAble) {
                // The cast holds for every item built in this class, since each returns a
                // ProvinceBean as arg; its codes become the path segments of the next level's
                // request.
                ProvinceBean bean = (ProvinceBean) iSelectAble.getArg();
                text = bean.getName();

                province = bean.getProvince();
                city = bean.getCity();
                area = bean.getArea();

            }
        });
        // A new BottomDialog hosts the selector on each opening; onAddressSelected dismisses it.
        dialog = new BottomDialog(this);
        dialog.init(this, selector);
        dialog.show();

    }

    /**
     * Runs after a full selection so that receivers and lists from that selection are not reused
     * by the next dialog.
     */
    private void clear() {
        receiver2 = null;
        receiver3 = null;
        receiver4 = null;

        list2.clear();
        list3.clear();
        list4.clear();
    }

    @Override
    public void init(IntentParameter parameter) {

    }

    public static void startAddAddressActivity(Context context) {
        context.startActivity(new Intent(context, AddAddressActivity.class));
    }

    private void getdata() {
        // The user id comes from shared preferences and defaults to an empty string.
        String userid = (String) SharedPreferencesUtils.getParam(this, "userid", "");
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        // When city and area hold the same text, area is sent empty: city "X" and area "X" post
        // area "".
        if (city.equals(area)) {
            area = "";
        }
        map.put("userId", userid + "");
        map.put("name", et_name.getText().toString());
        map.put("phone", et_phone.getText().toString());
        map.put("sex", sex + "");
        map.put("province", province);
        map.put("city", city);
        map.put("area", area);
        // Street is always sent empty.
        map.put("street", "");
        map.put("value", et_details_address.getText().toString());
        if (ischeck == true) {//默认
            isDefault = 1;
        } else {
            isDefault = 0;
        }
        map.put("isDefault", isDefault + "");
        RequestParams params = new RequestParams(map);
        // On 200 the body is read and discarded and the screen closes, and 401 logs the user out.
        // Other codes leave the form open without a message; a failed request says so.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/address/address/create", params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    finish();
                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(AddAddressActivity.this);
                }
            }

            @Override
            public void onFailure(Exception e) {
                MyToast.makeText("保存失败");
            }
        }));
    }

    private void getProvince() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        // Fetches all provinces with no query parameters; unlike the deeper fetches it posts no
        // handler message, because level 0 reads list1 directly.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/region/getProvince"
                , params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String body = "";
                    try {
                        // If reading fails, body stays empty and the parse step below runs on it.
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<ProvinceBean> listBean = JSON.parseObject(body, new TypeReference<BaseListBean<ProvinceBean>>() {
                        });
                        List<ProvinceBean> data = listBean.getData();
                        // Items are only appended, so list1 must be filled once. A parse error is
                        // printed and reported like a failed request.
                        for (ProvinceBean bean : data) {
                            // Each bean is wrapped so the selector sees its name and id and gets
                            // the bean back as arg.
                            list1.add(new ISelectAble() {
                                @Override
                                public String getName() {
                                    return bean.getName();
                                }

                                @Override
                                public long getId() {
                                    return bean.getId();
                                }

                                @Override
                                public Object getArg() {
                                    return bean;
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyToast.makeText("获取地址信息失败");
                    }

                } else if (response.code() == 401) {
                    // A 401 logs the user out; any other code leaves list1 unchanged without a
                    // message.
                    QuitUtils.quitLogin(AddAddressActivity.this);
                }
            }

            @Override
            public void onFailure(Exception e) {
                MyToast.makeText("获取地址信息失败");
            }
        }));


    }

    private void getCity() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        // The province code from onAddressCallback is the path segment: province "P" requests
        // /address/region/getCity/P.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/region/getCity/" + province
                , params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String body = "";
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<ProvinceBean> listBean = JSON.parseObject(body, new TypeReference<BaseListBean<ProvinceBean>>() {
                        });
                        List<ProvinceBean> data = listBean.getData();
                        // With no cities, iszhishi is set, city is forced to "01" and a single
                        // placeholder item is offered so the selector still has a level 1 entry.
                        if (data.size() == 0) {
                            iszhishi = true;
                            city = "01";
                            list2.add(new ISelectAble() {
                                @Override
                                public String getName() {
                                    // Reads the text field at call time, so the shown name follows
                                    // the last reported pick instead of being fixed when the item
                                    // was built.
                                    return text;
                                }

                                @Override
                                public long getId() {
                                    return 0;
                                }

                                @Override
                                public Object getArg() {
                                    // A fresh bean is built on each call from the current
                                    // province, city and area, so its city is "01". If this bean
                                    // is reported through onAddressCallback, city stays "01" and
                                    // the area request ends in /P/01.
                                    return new ProvinceBean(0, 0, text, province, city, area, "1");
                                }
                            });

                        } else {
                            // A non-empty list resets iszhishi so the displayed address includes
                            // the city again.
                            iszhishi = false;
                            for (ProvinceBean bean : data) {
                                list2.add(new ISelectAble() {
                                    @Override
                                    public String getName() {
                                        return bean.getName();
                                    }

                                    @Override
                                    public long getId() {
                                        return bean.getId();
                                    }

                                    @Override
                                    public Object getArg() {
                                        return bean;
                                    }
                                });
                            }
                        }

                        // Posted only after list2 is filled, so the handler hands receiver2 the
                        // complete list.
                        handler.sendEmptyMessage(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse error skips the handler message, so the receiver for this level
                        // gets no list.
                        MyToast.makeText("获取地址信息失败");
                    }

                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(AddAddressActivity.this);
                }
            }

            @Override
            public void onFailure(Exception e) {
                MyToast.makeText("获取地址信息失败");
            }
        }));


    }

    private void getArea() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        // The path is the province code and then the city code, e.g. /address/region/getArea/P/C;
        // after a province without cities, C is "01".
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/region/getArea/" + province + "/" + city
                , params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String body = "";
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<ProvinceBean> listBean = JSON.parseObject(body, new TypeReference<BaseListBean<ProvinceBean>>() {
                        });
                        List<ProvinceBean> data = listBean.getData();
                        for (ProvinceBean bean : data) {
                            list3.add(new ISelectAble() {
                                @Override
                                public String getName() {
                                    return bean.getName();
                                }

                                @Override
                                public long getId() {
                                    return bean.getId();
                                }

                                @Override
                                public Object getArg() {
                                    return bean;
                                }
                            });
                        }
                        // Message 3 hands list3 to receiver3.
                        handler.sendEmptyMessage(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyToast.makeText("获取地址信息失败");
                    }

                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(AddAddressActivity.this);
                }
            }

            @Override
            public void onFailure(Exception e) {
                MyToast.makeText("获取地址信息失败");
            }
        }));


    }

    private void getStreet() {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(map);
        // The path adds the area code: /address/region/getStreet/P/C/A.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/region/getStreet/" + province + "/" + city + "/" + area
                , params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String body = "";
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<ProvinceBean> listBean = JSON.parseObject(body, new TypeReference<BaseListBean<ProvinceBean>>() {
                        });
                        List<ProvinceBean> data = listBean.getData();
                        for (ProvinceBean bean : data) {
                            list4.add(new ISelectAble() {
                                @Override
                                public String getName() {
                                    return bean.getName();
                                }

                                @Override
                                public long getId() {
                                    return bean.getId();
                                }

                                @Override
                                public Object getArg() {
                                    return bean;
                                }
                            });
                        }

                        // Message 4 hands list4 to receiver4.
                        handler.sendEmptyMessage(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyToast.makeText("获取地址信息失败");
                    }

                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(AddAddressActivity.this);
                }
            }

            @Override
            public void onFailure(Exception e) {
                MyToast.makeText("获取地址信息失败");
            }
        }));


    }
}
