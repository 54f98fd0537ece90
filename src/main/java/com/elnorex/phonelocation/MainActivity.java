/*
 * Main screen after login: it shows the home fragment beside a side drawer with links to about,
 * protocol, feedback, a chat link and logout, and it handles incoming friend requests. onCreate
 * registers with EventBus, copies the custom map style, binds push handling and asks for page 0 of
 * pending friend requests. Each GetRequestAddFriendListEvent adds that page to addFriendList, then
 * either asks for the next page or starts the dialog chain. Dialogs are shown one at a time: each
 * answer sends the decision, moves requestFriendPosition forward and opens the next request.
 */
package com.elnorex.phonelocation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.elnorex.phonelocation.activity.AboutActivity;
import com.elnorex.phonelocation.activity.BaseActivity;
import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.SelectActivity;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.GetRequestAddFriendListEvent;
import com.elnorex.phonelocation.bean.eventbus.TokenEvent;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.fragment.HomeFragment;
import com.elnorex.phonelocation.interacter.CacheInteracter;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.elnorex.phonelocation.util.T;
import com.elnorex.phonelocation.util.jutil.NoticeManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Also listens to HomeFragment so the fragment can open or close the drawer through onSideBar.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, HomeFragment.OnHomeFragmentListener {
    DrawerLayout drawerLayout;
    private TextView tvUserName, tvQQ;
    private View aboutRelative, protocolRelative, tvLogout;
    /**
     * Public and static so other code can read it; true only between onResume and onPause.
     */
    public static boolean isForeground = false;//极光推送
    /**
     * Page index sent with every friend-list request; it grows by one each time another page is
     * fetched.
     */
    private int addFriendListPage = 0;
    private int requestFriendPosition = 0;//申请好友数组下标，每处理完一个，下标向后移动一位
    private List<JPushBean> addFriendList = new ArrayList<>();//申请好友集合
    /**
     * Holds user names, so a later request from a user already answered is skipped without a
     * dialog.
     */
    private List<String> containList = new ArrayList<>();//已经弹出过的申请集合

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first request below so its response event is not missed;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);//注册接收
        // The style path is set here, before the fragment is added below.
        setMapCustomFile(this, "custom_map_config.json");//设置自定义地图样式
        initView();
        PhoneLocationJpushManager.registerJpushManager(getApplicationContext());//注册广播
        NoticeManager.getInstance().bindNotify(this);//开启推送
        // commitAllowingStateLoss commits even if the activity's state was already saved, instead
        // of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new HomeFragment()).commitAllowingStateLoss();
        // Starts the chain at page 0; the result comes back as a GetRequestAddFriendListEvent.
        requestGetAddFriendList();
    }

    //请求获取好友申请集合
    private void requestGetAddFriendList() {
        FriendInterface.requestGetAddFriendList(new FriendListDto().setPageIndex(addFriendListPage));
    }

    @Override
    protected void initView() {
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setScrimColor(Color.parseColor("#4c000000"));

        tvUserName = findViewById(R.id.tvUserName);
        aboutRelative = findViewById(R.id.aboutRelative);
        protocolRelative = findViewById(R.id.protocolRelative);
        tvLogout = findViewById(R.id.tvLogout);
        tvQQ = findViewById(R.id.tvQQ);
        // setFlags replaces every paint flag with underline only, which is why anti-aliasing is
        // switched back on next.
        tvQQ.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvQQ.getPaint().setAntiAlias(true);//去锯齿
        findViewById(R.id.feedback).setOnClickListener(this);
        aboutRelative.setOnClickListener(this);
        protocolRelative.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        //设置信息
        tvUserName.setText(CacheUtils.getUserPassword().getUserName());
    }

    @Override
    public void onSideBar() {
        toggleSideBar();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this switch then handles only this screen's view
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.aboutRelative:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.protocolRelative:
                startActivity(new Intent(context, ProtocolActivity.class));
                break;
            case R.id.tvQQ:

                try {
                    // If no app can open this URI scheme, startActivity throws and the catch below
                    // shows a toast instead.
                    String qq = "mqqwpa://im/chat?chat_type=wpa&uin=" + getResources().getString(R.string.qq);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq)));
                } catch (Exception e) {
                    e.printStackTrace();
                    T.showShort(context, "未安装QQ");
                }
                break;
            case R.id.tvLogout:
                logoutDialog();
                break;
            case R.id.feedback:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            default:
                break;
        }
    }

    //退出登录
    private void logoutDialog() {
        new DialogTextViewBuilder.Builder(context, "退出", "确定退出登录？", "退出")
                .twoButton("取消")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        // Clears local session data: map style off, app exit call, empty
                        // credentials, protocol flag reset, cached latitude and longitude set to
                        // 0, save_time removed, then the selection screen opens.
                        MapView.setMapCustomEnable(false);//关闭自定义地图
                        MyApplication.exitApp();
                        CacheUtils.setUserNamePassword("", "");
                        SharePreferenceUtils.put("is_read_protocol", false);
                        CacheInteracter interacter = new CacheInteracter(context);
                        interacter.setLatitude(0);
                        interacter.setLongitude(0);
                        SharePreferenceUtils.remove("save_time");
                        startActivity(new Intent(context, SelectActivity.class));
                    }

                    @Override
                    public void twoClick() {

                    }
                }).build(true);
    }

    private void toggleSideBar() {
        // Closes the drawer if it is visible and not locked open, otherwise opens it unless it is
        // locked closed; a drawer locked open therefore stays open.
        int lockMode = drawerLayout.getDrawerLockMode(Gravity.START);
        if (drawerLayout.isDrawerVisible(Gravity.START) && lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                drawerLayout.openDrawer(Gravity.START);
            }
        }
    }

    //登录失效提示
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void tokenEvent(TokenEvent tokenEvent) {
        Toast.makeText(this, "登录失效，请退出重新登录！", Toast.LENGTH_SHORT).show();
    }

    //获取到请求申请好友集合事件，请求申请好友集合成功则调用
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(GetRequestAddFriendListEvent requestListEvent) {
        // A null event or a null list ends here with no further request and no dialog.
        if (requestListEvent != null) {
            List<JPushBean> jPushBeans = requestListEvent.getjPushBeanList();
            if (jPushBeans != null) {
                addFriendList.addAll(jPushBeans);//将申请好友集合加到集合内
                // Example: an event with totalPage 250 adds its items and requests page 1; a later
                // event with totalPage 30 adds its items and starts the dialogs.
                if (requestListEvent.getTotalPage() >= 200) {//判断是否还需要请求下一页数据
                    addFriendListPage++;
                    requestGetAddFriendList();
                } else {
                    judgeHasDataAndShowDialog();
                }
            }
        }
    }

    private void judgeHasDataAndShowDialog() {
        // Checks that requestFriendPosition is still a valid index: with 3 items, position 2 shows
        // a dialog and position 3 stops the chain.
        if (addFriendList.size() - 1 >= requestFriendPosition) {
            JPushBean jPushBean = addFriendList.get(requestFriendPosition);
            // Already answered users are skipped by moving the index forward and checking again,
            // recursing once per skipped entry.
            if (containList.contains(jPushBean.getUserName())) {
                requestFriendPosition++;
                judgeHasDataAndShowDialog();
            } else {
                showRequestFriendDialog(jPushBean);
            }
        }
    }

    //选择同意还是拒绝弹窗
    protected void showRequestFriendDialog(JPushBean jPushBean) {
        // The next dialog is opened only from a button handler, so only one request dialog is open
        // at a time.
        new DialogTextViewBuilder.Builder(context, "提示", jPushBean.getUserName() + "\t请求添加好友", "同意")
                .twoButton("拒绝")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        // Accept: sends the decision, moves the index forward and records the name
                        // before checking for the next request.
                        FriendInterface.processRequest(new ProcessRequestFriendDto()
                                .setRequestId(jPushBean.getId()).setAccept(true));
                        requestFriendPosition++;
                        containList.add(jPushBean.getUserName());
                        judgeHasDataAndShowDialog();
                    }

                    @Override
                    public void twoClick() {
                        // Reject follows the same steps as accept, only with accept set to false.
                        FriendInterface.processRequest(new ProcessRequestFriendDto()
                                .setRequestId(jPushBean.getId()).setAccept(false));
                        requestFriendPosition++;
                        containList.add(jPushBean.getUserName());
                        judgeHasDataAndShowDialog();
                    }
                }).build(false);
    }


    //设置自定义地图样式
    private void setMapCustomFile(Context context, String fileName) {
        // Copies the style file from assets into app storage and passes that file path to MapView.
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        String filesDir = null;
        try {
            inputStream = context.getAssets().open("customConfigDir/" + fileName);
            // available() is taken as the full asset size and read in a single call.
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            filesDir = context.getFilesDir().getAbsolutePath();
            File file = new File(filesDir + "/" + fileName);
            // Any old copy is deleted and the file created again, so the asset always replaces it.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            //将自定义样式文件写入本地存储
            outputStream = new FileOutputStream(file);
            outputStream.write(b);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether or not the copy succeeded.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //设置自定义地图样式文件
        MapView.setCustomMapStylePath(filesDir + "/" + fileName);
    }

    @Override
    public void onBackPressed() {
        //退到后台
        moveTaskToBack(true);

    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with bindNotify in onCreate.
        NoticeManager.getInstance().unBindNotify(MainActivity.this);//关闭推送广播
        EventBus.getDefault().unregister(this);//不接受此消息
    }
}
