/*
 * Edits one saved address: the activity loads it by the id passed in the launching intent, fills
 * the form, lets the user change name, phone, sex, region, detail address and the default flag,
 * then either posts the changed fields or deletes the address. Each network reply is turned into a
 * numbered message for handler, which shows failures, fills the form and feeds region lists to the
 * picker. Region picking is a chained lookup: provinces are fetched once from bindView, and each
 * deeper level is requested only when the Selector asks for it, using the province, city and area
 * fields set from the previous pick. Those fields, iszhishi, the stored receivers and the lists
 * list1 to list4 are shared between the picker callbacks, the requests and the save.
 */
package com.dalrivik.kegou.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.dalrivik.kegou.R;
import com.dalrivik.kegou.base.BaseActivity;
import com.dalrivik.kegou.base.IntentParameter;
import com.dalrivik.kegou.bean.AddressItemBean;
import com.dalrivik.kegou.bean.BaseBean;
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

public class ChangeAddressActivity extends BaseActivity {
    private EditText et_name;
    private EditText et_phone;
    private EditText et_details_address;
    private TextView textView;
    private TextView tv_address;
    private TextView sexbog;
    private TextView sexgirl;
    private ImageView right_arrow;
    private TitleView titleView;
    /**
     * Address id read in init from the "id" extra; used in the details URL and sent with every
     * update and delete.
     */
    private long id;
    private TextView delete;
    /**
     * Address as loaded by addressdetails, null until that reply parses with data. getdata
     * compares the form against it to decide which fields to send.
     */
    private AddressItemBean bean;


    private SwitchButton switchButton;


    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_change_address);
    }

    @Override
    public void bindView() {
        switchButton = findViewById(R.id.switch_button);
        right_arrow = findViewById(R.id.iv_right_arrow);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_details_address = findViewById(R.id.et_details_address);
        textView = findViewById(R.id.tv_sel_address);
        tv_address = findViewById(R.id.tv_address);
        sexbog = findViewById(R.id.tv_sex_boy);
        sexgirl = findViewById(R.id.tv_sex_girl);
        titleView = findViewById(R.id.title_view);
        delete = findViewById(R.id.delete);
        titleView.setTitleName("修改地址");
        titleView.setRightname("保存");
        // The boy option is preselected to match the field default sex = 1; setData overrides both
        // once the address loads.
        sexbog.setSelected(true);
        sexgirl.setSelected(false);
        initpicker();
    }

    private void initpicker() {

        // Provinces are fetched once here, ahead of any dialog, because the depth-0 request of the
        // picker is answered from list1 without a network call.
        getProvince();

    }

    @Override
    public void bindListener() {
        delete.setOnClickListener(this);
        sexbog.setOnClickListener(this);
        right_arrow.setOnClickListener(this);
        sexgirl.setOnClickListener(this);
        titleView.setOnItemClickListener(new TitleClickListener() {
            @Override
            public void onRightClick() {
                // check validates the form and calls getdata only when every rule passes.
                check();

            }
        });
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // ischeck holds the opposite of the switch: an unchecked switch means the address
                // is to be the default, matching setData, which unchecks the switch when isDefault
                // is "1".
                ischeck = !isChecked;
            }
        });
    }


    /**
     * Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9, the same as 1[3-9]
     * followed by nine digits. A number beginning 12, or one with 10 digits, is rejected; empty or
     * null input returns false before the regex runs.
     */
    public boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) return false;
        Pattern p = Pattern
                .compile("^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();

    }

    /**
     * Checks run in a fixed order and stop at the first failure with one toast: name, phone
     * format, province, city, area, then detail address. province, city and area start empty, so
     * saving is refused until setData or the picker has filled them.
     */
    private void check() {
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            MyToast.makeText("请输入姓名");
            return;
        } else if (!isMobileNO(et_phone.getText().toString())) {
            MyToast.makeText("请输入手机号码或者输入正确的手机号");
            return;
        } else if (TextUtils.isEmpty(province)) {
            MyToast.makeText("请选择省");
            return;
        } else if (TextUtils.isEmpty(city)) {
            MyToast.makeText("请选择市");
            return;
        } else if (TextUtils.isEmpty(area)) {
            MyToast.makeText("请选择区");
            return;
        } else if (TextUtils.isEmpty(et_details_address.getText().toString())) {
            MyToast.makeText("请输入详细地址");
            return;
        } else {
            getdata();
        }
    }

    @Override
    public void widgetClicker(View v) {
        switch (v.getId()) {
            case R.id.delete:
                // Deletion is not run here: the confirm button posts message 5 and the handler
                // calls delete. Cancel only closes the dialog.
                new AlertDialog.Builder(this).setMessage("是否确认删除地址？")
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                        }).setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss();
                    handler.sendEmptyMessage(5);
                }).show();
                break;
            case R.id.iv_right_arrow:
                showDialog();
                break;
            case R.id.tv_sex_boy:
                sexbog.setSelected(true);
                sexgirl.setSelected(false);
                // sex uses 1 for the boy option and 2 for the girl option, the same codes setData
                // reads from the loaded address and getdata sends.
                sex = 1;
                break;
            case R.id.tv_sex_girl:
                sexbog.setSelected(false);
                sexgirl.setSelected(true);
                sex = 2;
                break;
            default:
                break;

        }
    }

    /**
     * Bottom sheet hosting the selector; created anew in each showDialog call and dismissed once a
     * full address is picked.
     */
    private BottomDialog dialog;
    Selector selector;
    /**
     * Name of the item last passed to onAddressCallback; used as the label of the placeholder city
     * that getCity builds when a province has no cities.
     */
    private String text;
    /**
     * Receivers handed in by the selector for depths 1 to 3. Each is kept until its region request
     * returns, then handler messages 2 to 4 send the matching list to it; clear resets them to
     * null.
     */
    private DataProvider.DataReceiver receiver2;
    private DataProvider.DataReceiver receiver3;
    private DataProvider.DataReceiver receiver4;

    /**
     * Builds a fresh Selector and dialog on every call, so no earlier selection is carried over;
     * the deeper levels are requested again as the user picks.
     */
    private void showDialog() {
        selector = new Selector(this, 3);
        selector.setDataProvider(new DataProvider() {
            @Override
            public void provideData(int currentDeep, long previousId, DataReceiver receiver) {
                Log.i(TAG, "provideData: currentDeep >>> " + currentDeep + " preId >>> " + previousId);
                // Depth 0 is answered at once with list1 as it stands, so if getProvince has not
                // returned yet the list may still be empty. Deeper levels are answered later
                // through the stored receiver, after their network reply.
                if (currentDeep == 0) {
                    receiver.send(list1);
                } else if (currentDeep == 1) {
                    receiver2 = receiver;
                    // getCity builds its URL from the province field, which onAddressCallback sets
                    // from an item's ProvinceBean.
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
            public void onAddressSelected(ArrayList<ISelectAble> selectAbles) {
                String data = "";
                for (int i = 0; i < selectAbles.size(); i++) {
                    // When the last getCity found no cities, index 1 is the placeholder city, so
                    // it is left out of the label. Example: picks P, placeholder X, A give "P A "
                    // instead of "P X A ".
                    if (iszhishi) {
                        if (i != 1) {
                            data = data + selectAbles.get(i).getName() + " ";
                        }
                    } else {
                        data = data + selectAbles.get(i).getName() + " ";
                    }

                }
                tv_address.setText(data);
                // Indexes 0 to 2 are read, so the selection must hold at least three items. These
                // names replace the values onAddressCallback had set, and the label ends with a
                // space like the one setData writes.
                province = selectAbles.get(0).getName();
                city = selectAbles.get(1).getName();
                area = selectAbles.get(2).getName();
                dialog.dismiss();
                // Resets the per-dialog state so a later dialog starts with empty lower levels.
                // getCity and getArea also empty their lists before filling them, so a level
                // left open in a dismissed dialog is not mixed in. list1 is kept because provinces
                // are loaded once.
                clear();

            }

            @Override
            public void onAddressCallback(ISelectAble obj) {
                // The cast works for every item this class builds, since each getArg returns a
                // ProvinceBean: the server beans and the placeholder in getCity.
                ProvinceBean obj1 = (ProvinceBean) obj.getArg();
                text = obj1.getName();
                // province, city and area are taken from the bean's own fields rather than its
                // name; the next level's request URL is built from these.
                province = obj1.getProvince();
                city = obj1.getCity();
                area = obj1.getArea();
            }
        });
        dialog = new BottomDialog(this);
        dialog.init(this, selector);
        dialog.show();
    }

    private void clear() {
        receiver2 = null;
        receiver3 = null;
        receiver4 = null;
        list2.clear();
        list3.clear();
        list4.clear();

    }


    @Override
    public void init(IntentParameter intentParameter) {
        // The key "id" matches the extra written by startChangeActivity. The form stays empty
        // until addressdetails replies with message 7.
        id = intentParameter.getLong("id");
        addressdetails();
    }

    /**
     * Entry point for callers: the id is put as a long extra, which init reads back through
     * IntentParameter.getLong.
     */
    public static void startChangeActivity(Context context, long id) {
        Intent intent = new Intent(context, ChangeAddressActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Default flag as derived from the switch; true maps to isDefault 1 in getdata.
     */
    private boolean ischeck = true;
    /**
     * Set from ischeck on each save and compared as a string with bean.getIsDefault().
     */
    int isDefault = 0;
    int sex = 1;

    /**
     * id and userId are always sent. Other fields are sent only when they differ from bean as
     * loaded. Until addressdetails has set bean, a save only repeats message 6.
     */
    private void getdata() {
        if (bean == null) {
            handler.sendEmptyMessage(6);
            return;
        }
        // ConcurrentHashMap rejects null values, so every value put into this map must be
        // non-null.
        Map<String, String> stringMap = new ConcurrentHashMap();
        // userId comes from shared preferences under the key "userid".
        String s = (String) SharedPreferencesUtils.getParam(ChangeAddressActivity.this, "userid", "");
        stringMap.put("id", id + "");
        stringMap.put("userId", s);
        // A null field in bean never equals the text, so that field is then always sent.
        if (!et_name.getText().toString().equals(bean.getName())) {
            stringMap.put("name", et_name.getText().toString());

        }
        if (!et_phone.getText().toString().equals(bean.getPhone())) {
            stringMap.put("phone", et_phone.getText().toString());
        }
        // sex is compared as text: with a loaded sex of "2" and the boy option picked, "1" differs
        // and sex=1 is sent.
        if (!(sex + "").equals(bean.getSex())) {
            stringMap.put("sex", sex + "");
        }
        if (!et_details_address.getText().toString().equals(bean.getValue())) {
            stringMap.put("value", et_details_address.getText().toString());
        }
        // setData writes the label as "province city area " with a trailing space. When the label
        // no longer equals this string, all three region parts are sent together with an empty
        // street; an unchanged label leaves the stored street alone.
        if (!(bean.getProvince() + " " + bean.getCity() + " " + bean.getArea() + " ").equals(tv_address.getText().toString())) {
            stringMap.put("province", province);
            stringMap.put("city", city);
            stringMap.put("area", area);
            stringMap.put("street", "");
        }
        // Example: an unchecked switch gives ischeck true and isDefault 1; if the loaded address
        // already has "1", the flag is not sent.
        if (ischeck) {
            isDefault = 1;
        } else {
            isDefault = 0;
        }
        if (!bean.getIsDefault().equals(isDefault + "")) {
            stringMap.put("isDefault", isDefault + "");

        }
        RequestParams params = new RequestParams(
                stringMap);
        // An update that changes nothing still posts id and userId.
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/address/address/update",
                params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    try {
                        // The body is read and discarded; only the status code decides the
                        // outcome.
                        response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Success closes the screen with finish; no result is passed back to the
                    // caller.
                    finish();
                } else if (response.code() == 401) {
                    // A 401 hands off to QuitUtils.quitLogin. Any other status leaves the screen
                    // open with a failure message.
                    QuitUtils.quitLogin(ChangeAddressActivity.this);
                } else {
                    MyToast.makeText("保存失败");
                }
            }

            @Override
            public void onFailure(Exception exception) {
                MyToast.makeText("保存失败");
            }
        }));

    }

    /**
     * Appends to list1 without clearing it, so each call would add another full set; bindView
     * calls it once. Statuses other than 200 and 401 are dropped without any message.
     */
    private void getProvince() {
        ConcurrentHashMap<String, String> stringStringConcurrentHashMap = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(
                stringStringConcurrentHashMap);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/region/getProvince",
                params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String string = "";
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Any exception while parsing or walking getData, a null list included,
                        // ends in message 6 and leaves list1 holding whatever was added so far.
                        BaseListBean<ProvinceBean> bean = JSON.parseObject(string, new TypeReference<BaseListBean<ProvinceBean>>() {
                        });
                        List<ProvinceBean> list = bean.getData();
                        for (ProvinceBean data : list) {
                            // Each server bean is wrapped as an ISelectAble whose getArg returns
                            // the bean itself, which onAddressCallback later casts back.
                            list1.add(new ISelectAble() {
                                @Override
                                public String getName() {
                                    return data.getName();
                                }

                                @Override
                                public long getId() {
                                    return data.getId();
                                }

                                @Override
                                public Object getArg() {
                                    return data;
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(6);
                    }

                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(ChangeAddressActivity.this);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                handler.sendEmptyMessage(6);
            }
        }));

    }

    private List<ISelectAble> list1 = new ArrayList<>();

    /**
     * Requests the cities of the current province field, then hands list2 to receiver2 through
     * message 2.
     */
    private void getCity() {
        ConcurrentHashMap<String, String> stringStringConcurrentHashMap = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(
                stringStringConcurrentHashMap);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/region/getCity/" + province,
                params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String string = "";
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<ProvinceBean> bean = JSON.parseObject(string, new TypeReference<BaseListBean<ProvinceBean>>() {
                        });
                        List<ProvinceBean> list = bean.getData();
                        list2.clear();
                        // An empty city list marks the province as having no city level: iszhishi
                        // is set, city becomes "01" and one placeholder item is offered so the
                        // selector can still go deeper. getArea then asks for areas under the
                        // province and "01".
                        if (list.size() == 0) {
                            iszhishi = true;
                            city="01";
                            // The placeholder reads text, province, city and area when its methods
                            // are called, not when it is created, because they are fields of the
                            // activity.
                            list2.add(new ISelectAble() {
                                @Override
                                public String getName() {
                                    return text;
                                }

                                @Override
                                public long getId() {
                                    return 0;
                                }

                                @Override
                                public Object getArg() {
                                    return new ProvinceBean(0, 0, text, province, city, area, "1");
                                }
                            });
                        } else {
                            // A non-empty reply clears iszhishi, so a province with cities picked
                            // after one without is labelled normally.
                            iszhishi = false;
                            for (ProvinceBean data : list) {
                                list2.add(new ISelectAble() {
                                    @Override
                                    public String getName() {
                                        return data.getName();
                                    }

                                    @Override
                                    public long getId() {
                                        return data.getId();
                                    }

                                    @Override
                                    public Object getArg() {
                                        return data;
                                    }
                                });
                            }
                        }
                        // Message 2 is sent only after list2 is filled; the handler then passes it
                        // to receiver2.
                        handler.sendEmptyMessage(2);

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(6);
                    }

                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(ChangeAddressActivity.this);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                handler.sendEmptyMessage(6);
            }
        }));

    }

    private List<ISelectAble> list2 = new ArrayList<>();

    /**
     * Areas are looked up under the current province and city; list3 is emptied first and
     * delivered through message 3.
     */
    private void getArea() {
        ConcurrentHashMap<String, String> stringStringConcurrentHashMap = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(
                stringStringConcurrentHashMap);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/region/getArea/" + province + "/" + city,
                params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String string = "";
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<ProvinceBean> bean = JSON.parseObject(string, new TypeReference<BaseListBean<ProvinceBean>>() {
                        });
                        List<ProvinceBean> list = bean.getData();
                        list3.clear();
                        for (ProvinceBean data : list) {
                            list3.add(new ISelectAble() {
                                @Override
                                public String getName() {
                                    return data.getName();
                                }

                                @Override
                                public long getId() {
                                    return data.getId();
                                }

                                @Override
                                public Object getArg() {
                                    return data;
                                }
                            });
                        }
                        handler.sendEmptyMessage(3);

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(6);
                    }

                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(ChangeAddressActivity.this);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                handler.sendEmptyMessage(6);
            }
        }));

    }

    private List<ISelectAble> list3 = new ArrayList<>();

    /**
     * Streets are looked up under province, city and area and delivered through message 4. Unlike
     * the other levels, list4 is not emptied here; only clear empties it.
     */
    private void getStreet() {
        ConcurrentHashMap<String, String> stringStringConcurrentHashMap = new ConcurrentHashMap<>();
        RequestParams params = new RequestParams(
                stringStringConcurrentHashMap);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/region/getStreet/" + province + "/" + city + "/" + area,
                params), new CommonJSONCallBack(new CallBackListener() {
            @Override
            public void onSuccess(Response response) {
                Log.i("datas", response.toString());
                if (response.code() == 200) {
                    String string = "";
                    try {
                        string = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        BaseListBean<ProvinceBean> bean = JSON.parseObject(string, new TypeReference<BaseListBean<ProvinceBean>>() {
                        });
                        List<ProvinceBean> list = bean.getData();
                        for (ProvinceBean data : list) {
                            list4.add(new ISelectAble() {
                                @Override
                                public String getName() {
                                    return data.getName();
                                }

                                @Override
                                public long getId() {
                                    return data.getId();
                                }

                                @Override
                                public Object getArg() {
                                    return data;
                                }
                            });
                        }
                        handler.sendEmptyMessage(4);

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(6);
                    }

                } else if (response.code() == 401) {
                    QuitUtils.quitLogin(ChangeAddressActivity.this);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                handler.sendEmptyMessage(6);
            }
        }));

    }

    private List<ISelectAble> list4 = new ArrayList<>();

    /**
     * Message codes: 1 means delete failed; 2 to 4 hand list2 to list4 to the waiting receivers; 5
     * runs delete; 6 means loading the details or a region level failed; 7 fills the form from
     * bean. The no-argument Handler is bound to the looper of the thread that creates the
     * activity, so these cases run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    MyToast.makeText("删除失败");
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
                case 5:
                    delete();
                    break;
                case 6:
                    MyToast.makeText("获取地址信息失败");
                    break;
                case 7:
                    // setData receives the bean field as it is when the message runs, which
                    // addressdetails set before posting 7.
                    setData(bean);
                    break;
            }
        }
    };
    /**
     * Region values used in the request URLs and in the save; filled by setData, onAddressCallback
     * and onAddressSelected.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    /**
     * True while the last getCity reply had no cities; read by onAddressSelected to drop the
     * placeholder from the label.
     */
    private boolean iszhishi = false;

    /**
     * Posts the id only. A 200 closes the screen, 401 goes to QuitUtils.quitLogin, and any other
     * status or a transport failure posts message 1.
     */
    private void delete() {
        Map<String, String> stringMap = new ConcurrentHashMap();
        stringMap.put("id", id + "");
        RequestParams params = new RequestParams(
                stringMap);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createPostRequest("/address/address/delete",
                params), new CommonJSONCallBack(new CallBackListener() {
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
                    QuitUtils.quitLogin(ChangeAddressActivity.this);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                handler.sendEmptyMessage(1);
            }
        }));

    }

    /**
     * Sends the id both in the path and as a parameter. A parsed reply with null data posts 6
     * instead of 7, so setData never runs with a null bean.
     */
    private void addressdetails() {
        Map<String, String> stringMap = new ConcurrentHashMap();
        stringMap.put("id", id + "");
        RequestParams params = new RequestParams(
                stringMap);
        CommonOkHttpClient.sendRequest(CommonOkhttpRequest.createGetRequest("/address/address/get/" + id, params),
                new CommonJSONCallBack(new CallBackListener() {
                    @Override
                    public void onSuccess(Response response) {
                        Log.i("datas", response.toString());
                        if (response.code() == 200) {
                            String string = "";
                            try {
                                string = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            BaseBean<AddressItemBean> baseBean = JSON.parseObject(string, new TypeReference<BaseBean<AddressItemBean>>() {
                            });
                            bean = baseBean.getData();
                            handler.sendEmptyMessage(bean == null ? 6 : 7);
                        } else if (response.code() == 401) {
                            QuitUtils.quitLogin(ChangeAddressActivity.this);
                        } else {
                            handler.sendEmptyMessage(6);
                        }

                    }

                    @Override
                    public void onFailure(Exception exception) {
                        handler.sendEmptyMessage(6);
                    }
                }));
    }

    /**
     * Resets every form control and the region fields from the loaded address, so edits made
     * before the reply arrived are overwritten. The label is built the same way getdata rebuilds
     * it, so an unchanged region compares equal on save.
     */
    private void setData(AddressItemBean bean) {
        et_name.setText(bean.getName());
        et_phone.setText(bean.getPhone());
        et_details_address.setText(bean.getValue());
        province = bean.getProvince();
        city = bean.getCity();
        area = bean.getArea();
        String address = province + " " + city + " " + area + " ";
        tv_address.setText(address);
        // The default flag is shown inverted on the switch: "1" leaves it unchecked, and any other
        // value checks it.
        if (bean.getIsDefault().equals("1")) {
            switchButton.setChecked(false);
        } else {
            switchButton.setChecked(true);
        }
        // Any sex value other than "1" is treated as 2.
        if (bean.getSex().equals("1")) {
            sex = 1;
            sexbog.setSelected(true);
            sexgirl.setSelected(false);
        } else {
            sex = 2;
            sexbog.setSelected(false);
            sexgirl.setSelected(true);
        }
    }
}
