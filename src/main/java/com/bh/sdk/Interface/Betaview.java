/*
 * Simulates a channel SDK's screens for a test build: a startup splash, login, account switch and
 * logout through a floating button, payment, exit and role-info dialogs, each built in code as a
 * LinearLayout inside an AlertDialog. ShowInitView stores the Activity that ShowLoginView,
 * AccountBeta and switchAccount later draw on, attaches the floating button whose tap opens
 * AccountBeta, and reports init after a delay. Both login paths post a uid and a random token to
 * the login URL; on code 100 inside the reply's data field they fill the shared LTUnionSDK.entity
 * and report status codes through UnionSDKInterface or LTUnionSDK callbacks. The test account name
 * persists in shared preferences under the key account, which links the two login paths.
 */
package com.bh.sdk.Interface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bh.sdk.LTEntity;
import com.bh.sdk.LTProduct;
import com.bh.sdk.RoleInfo;
import com.bh.sdk.UnionAgeType;
import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.floatview.EnFloatingView;
import com.bh.sdk.floatview.FloatingMagnetView;
import com.bh.sdk.floatview.MagnetViewListener;
import com.bh.sdk.utils.LogU;
import com.bh.sdk.utils.SDKTools;
import com.bh.sdk.utils.ThreadManager;
import com.tools.libproject.data.JJJson;
import com.tools.libproject.network.NetworkManager;
import com.tools.libproject.network.StringCallback;

import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used through one lazily created instance, so the stored activity and floating button are shared
 * by every caller of getInstance.
 */
public class Betaview {

    private static Betaview instance; // 对象
    /**
     * Set only by ShowInitView; ShowLoginView, AccountBeta and switchAccount read it, while
     * ShowPayView, ShowExitgameView and ShowRoleInfoView use the Activity passed to them instead.
     */
    private Activity activity;
    /**
     * Kept so createView can tell whether the button is already attached to the current content
     * view before adding another.
     */
    private EnFloatingView accountbtn = null;

    public static String Mupdatedata = "{\"code\":100,\"msg\":\"success\",\"update\":{\"url\":\"http:www.baidu.com\",\"version\":\"0.3.3\"},\"uniconfig\":{\"gameid\":520016,\"channelid\":1004,\"appId\":\"YOUR_APP_ID\",\"appKey\":\"YOUR_APP_KEY\",\"paymentkey\":\"\"}}";
    public static String MAuthenticationdata = "{\"code\":100,\"msg\":\"success\",\"uid\":\"11689\",\"channelid\":\"1001\",\"token\":\"YOUR_TOKEN\"}";
    public static String MOrderdata = "{\"billno\":\"100315010609445912345664092\",\"code\":\"100\",\"msg\":\"success\"}";
    /**
     * Login endpoint shared by ShowLoginView and AccountBeta; the sorted parameter map is sent to
     * it as a POST entity.
     */
    String LoginAuthenticationUrl = "https://unionapi-pre.example/?service=Login.memberLogin";

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static Betaview getInstance() {
        if (instance == null) {
            instance = new Betaview();
        }
        return instance;
    }

    private void createView(Activity context) {
        // The window's content FrameLayout (android.R.id.content), the parent the floating button
        // is added to.
        FrameLayout decoreView = (FrameLayout) context.getWindow().getDecorView().findViewById(android.R.id.content);
        // 悬浮按钮已挂在当前页面上时不再重复添加
        if (accountbtn != null && accountbtn.getParent() == decoreView) {
        } else {
            // Reached when no button exists yet or the existing one has another parent, for
            // example the content view of an earlier Activity; the field is then replaced by the
            // new button.
            accountbtn = new EnFloatingView(context);
            accountbtn.setMagnetViewListener(new MagnetViewListener() {
                @Override
                public void onRemove(FloatingMagnetView magnetView) {
                }

                @Override
                public void onClick(FloatingMagnetView magnetView) {
                    // A tap opens the switch and logout dialog, which draws on the stored activity
                    // field rather than on the context passed to createView.
                    AccountBeta();
                }
            });
            // Added with the bottom-start layout from getParams, so the button sits over the game
            // content in the lower left corner.
            decoreView.addView(accountbtn, getParams());
        }

    }

    private FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        params.gravity = Gravity.START | Gravity.BOTTOM;
        // Margins are in pixels: 13 from the left edge and 56 from the bottom, while top and right
        // keep the values already in params.
        params.setMargins(13, params.topMargin, params.rightMargin, 56);
        return params;
    }

    public void ShowInitView(final Activity activity){
        // Stored before anything else because the login and account dialogs read this field later;
        // until ShowInitView runs it is null.
        this.activity = activity;
        this.createView(activity);


        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        TextView inittex =new TextView(activity);
        inittex.setText("渠道初始化页面游戏必须第一帧显示");
        inittex.setTextColor(Color.RED);
        // Sizing the text view to the full display width and height makes the white layout cover
        // the screen, e.g. 1080 by 2340 pixels on such a display.
        inittex.setLayoutParams(new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth(),activity.getWindowManager().getDefaultDisplay().getHeight()));
        inittex.setGravity(Gravity.CENTER);
        inittex.setTextSize(18);

        layout.addView(inittex);
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(layout, 0, 0, 0, 0);
        // Not cancelable, so the user cannot close it; only the worker thread below dismisses it.
        dialog.setCancelable(false);
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // After 3000 ms the init callback runs and then the dialog is dismissed; if
                    // the sleep is interrupted both steps are skipped, so the dialog stays up and
                    // no init result is reported.
                    Thread.sleep(3000);
                    // 1: 初始化成功
                    LTUnionSDK.getInstance().LTUnionSDKInitCallBack(1,"");
                    dialog.dismiss();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @SuppressLint("NewApi")
    public void ShowLoginView(){
        LinearLayout layout_01 = new LinearLayout(activity);
        layout_01.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout_01.setOrientation(LinearLayout.VERTICAL);
        layout_01.setGravity(Gravity.CENTER_HORIZONTAL);
        layout_01.setBackgroundColor(Color.WHITE);

        TextView tv03 = new TextView(activity);
        tv03.setText("测试渠道登陆");
        tv03.setTextColor(Color.BLACK);
        // Half the display width, e.g. 540 pixels on a 1080-pixel-wide screen, with 20-pixel
        // margins above and below.
        LinearLayout.LayoutParams tv03layoutparams = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv03layoutparams.setMargins(0, 20, 0, 20);
        tv03.setLayoutParams(tv03layoutparams);
        tv03.setGravity(Gravity.CENTER_HORIZONTAL);
        tv03.setTextSize(18);

        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        final Button login = new Button(activity);
        login.setText("快速登陆");
        login.setTextColor(Color.BLACK);
        final Button loginqu = new Button(activity);
        loginqu.setText("取消登陆");
        loginqu.setTextColor(Color.BLACK);
        layout.addView(login);
        layout.addView(loginqu);

        TextView tv04 = new TextView(activity);
        tv04.setText("此界面为测试渠道登陆界面，仅出现在游戏母包中");
        tv04.setTextColor(Color.RED);

        layout_01.addView(tv03);
        layout_01.addView(layout);
        layout_01.addView(tv04);

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(layout_01, 0, 0, 0, 0);
        // Cancelable, so back or an outside tap closes the dialog without calling any login
        // callback; only the two buttons report a result.
        dialog.setCancelable(true);
        dialog.show();
        login.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A TreeMap keeps keys in sorted order, so the entity and the log list them as
                // channelid, gameid, login_data, servervesion.
                SortedMap<String, Object> params = new TreeMap<String, Object>();
                String accountname;
                // 首次登录生成测试账号并保存，之后沿用
                if (SDKTools.getSharedPreferencesString(activity, "account", "").isEmpty()){

                    accountname=getRandomString(16);
                    SDKTools.putSharedPreferencesString(activity, "account", accountname);
                }else {
                    // Reads the saved name, which the new-account button in AccountBeta may have
                    // replaced with a newer one.
                    accountname=SDKTools.getSharedPreferencesString(activity, "account", "");
                }

                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("uid", accountname);
                    // A fresh 32-character token is made on every login; only the uid persists
                    // between logins.
                    jsonData.put("access_token", getRandomString(32));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // login_data is sent as a JSON string holding uid and access_token, not as nested
                // parameters.
                String jsonStr = jsonData.toString();
                params.put("login_data", jsonStr);
                params.put("gameid", UnionSDKInterface.getInstance().getGameID());
                params.put("channelid", UnionSDKInterface.getInstance().getCurrChannel());
                params.put("servervesion", UnionSDKInterface.getInstance().getSDKServerVersion());

                LogU.d("LoginAuthentication   Url=" + LoginAuthenticationUrl  + "\nParams=" + params.toString());

                NetworkManager mNetwork = new NetworkManager(LoginAuthenticationUrl,
                        NetworkManager.NetworkMode.POST);
                mNetwork.setEntity(params);
                mNetwork.setCallback(new StringCallback() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onSuccess(Object d) {
                        LogU.d("LoginAuthenticationResult   " + d.toString());
                        JJJson json= new JJJson(d.toString());
                        // The reply's data field holds a JSON string that is parsed again; code,
                        // uid, user_token and msg are all read from this inner object.
                        JJJson jsondata = new JJJson(json.JsonString("data"));
                        int code=jsondata.JsonInt("code");

                        // Only code 100 counts as success; every other value ends in the code-5
                        // failure callback.
                        if (code==100){
                            // Replaces the shared entity, so any earlier login's uid and token are
                            // dropped before the success callback hands it to the game.
                            LTUnionSDK.entity = new LTEntity();
                            LTUnionSDK.entity.setUid(jsondata.JsonString("uid"));
                            LTUnionSDK.entity.setToken(jsondata.JsonString("user_token"));
                            LTUnionSDK.entity.setGameid(UnionSDKInterface.getInstance().getGameID());
                            LTUnionSDK.entity.setChannelid(UnionSDKInterface.getInstance().getCurrChannel());
                            // This path always marks the user as a minor.
                            LTUnionSDK.entity.setAgeType(UnionAgeType.UnionAgeTypeMinor);
                            // 4: 登陆成功
                            UnionSDKInterface.getInstance().UnionSDKLoginCallBack(4, "模拟登陆认证成功", LTUnionSDK.entity);
                            Toast.makeText(activity, "模拟登陆认证成功    uid="+LTUnionSDK.entity.getUid(), Toast.LENGTH_LONG).show();
                        }else {
                            // Code 100001 only adds a toast showing the server's msg before
                            // falling through to the same failure callback as any other code.
                            if (code==100001){
                                Toast.makeText(activity, jsondata.JsonString("msg"), Toast.LENGTH_LONG).show();
                            }
                            // 5: 登陆失败
                            UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "登陆认证失败", null);
                        }
                    }

                    @Override
                    public void onFilure(Exception e) {
                        LogU.d("认证失败,请检查网路");
                        // A network failure reports the same code 5 as a rejected login, with a
                        // different message.
                        UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "认证失败,请检查网路", null);
                    }

                });
                // The request runs after both listeners are attached; its outcome arrives later
                // through onSuccess or onFilure, after the dialog has already closed.
                mNetwork.execute();

            }
        });
        loginqu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing the dialog before the callback keeps it from staying on top of whatever
                // the game shows in reply to code 6.
                dialog.dismiss();
                // 6: 登陆取消
                UnionSDKInterface.getInstance().UnionSDKLoginCallBack(6, "模拟登陆取消", null);
                Toast.makeText(activity, "模拟登陆取消", Toast.LENGTH_LONG).show();
            }
        });




    }

    @SuppressLint("NewApi")
    public void AccountBeta(){
        LinearLayout layout_01 = new LinearLayout(activity);
        layout_01.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout_01.setOrientation(LinearLayout.VERTICAL);
        layout_01.setGravity(Gravity.CENTER_HORIZONTAL);
        layout_01.setBackgroundColor(Color.WHITE);

        TextView tv03 = new TextView(activity);
        tv03.setText("测试账号切换和注销");
        tv03.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams tv03layoutparams = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv03layoutparams.setMargins(0, 20, 0, 20);
        tv03.setLayoutParams(tv03layoutparams);
        tv03.setGravity(Gravity.CENTER_HORIZONTAL);
        tv03.setTextSize(18);

        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        final Button login = new Button(activity);
        login.setText("新账号登录");
        login.setTextColor(Color.BLACK);
        final Button loginqu = new Button(activity);
        loginqu.setText("注销账号");
        loginqu.setTextColor(Color.BLACK);
        layout.addView(login);
        layout.addView(loginqu);

        TextView tv04 = new TextView(activity);
        tv04.setText("此界面为测试渠道登陆界面，仅出现在游戏母包中");
        tv04.setTextColor(Color.RED);

        layout_01.addView(tv03);
        layout_01.addView(layout);
        layout_01.addView(tv04);

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(layout_01, 0, 0, 0, 0);
        // Cancelable like the login dialog; closing it with back or an outside tap reports
        // nothing.
        dialog.setCancelable(true);
        dialog.show();
        login.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SortedMap<String, Object> params = new TreeMap<String, Object>();
                String accountname;
                // Always a new 16-character name that overwrites the saved one, so later calls to
                // ShowLoginView log in with this account.
                accountname=getRandomString(16);
                SDKTools.putSharedPreferencesString(activity, "account", accountname);

                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("uid", accountname);
                    jsonData.put("access_token", getRandomString(32));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsonStr = jsonData.toString();
                // The same login_data is also logged here at error level, in addition to the debug
                // log of all parameters below.
                LogU.e("login_data = "+jsonStr);
                params.put("login_data", jsonStr);
                params.put("gameid", UnionSDKInterface.getInstance().getGameID());
                params.put("channelid", UnionSDKInterface.getInstance().getCurrChannel());
                params.put("servervesion", UnionSDKInterface.getInstance().getSDKServerVersion());

                LogU.d("LoginAuthentication   Url=" + LoginAuthenticationUrl  + "\nParams=" + params.toString());

                NetworkManager mNetwork = new NetworkManager(LoginAuthenticationUrl,
                        NetworkManager.NetworkMode.POST);
                mNetwork.setEntity(params);
                mNetwork.setCallback(new StringCallback() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onSuccess(Object d) {
                        LogU.d("LoginAuthenticationResult   " + d.toString());
                        JJJson json= new JJJson(d.toString());
                        JJJson jsondata = new JJJson(json.JsonString("data"));
                        int code=jsondata.JsonInt("code");

                        if (code==100){
                            // On success the reply's inner object is handed to switchAccount
                            // instead of being reported here; this path has no separate toast for
                            // code 100001.
                            switchAccount( jsondata);
                        }else {
                            // 5: 登陆失败
                            UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "登陆认证失败", null);
                        }
                    }

                    @Override
                    public void onFilure(Exception e) {
                        LogU.d("认证失败,请检查网路");
                        // 5: 登陆失败
                        UnionSDKInterface.getInstance().UnionSDKLoginCallBack(5, "认证失败,请检查网路", null);
                    }

                });
                mNetwork.execute();

            }
        });
        loginqu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // 9: 注销成功
                LTUnionSDK.getInstance().LTUnionSDKLogoutCallBack(9,"模拟注销账号");
                // The toast tells the tester to return to the game's login screen; no new login is
                // started here.
                Toast.makeText(activity, "账号注销，请退回到游戏登录界面", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Reports a logout first and then a login with the new account, so the game sees the old
     * session end before the new entity arrives.
     */
    private void switchAccount( final JJJson loginjson){
        // 先通知注销，再延时回调新账号登录成功
        LTUnionSDK.getInstance().LTUnionSDKLogoutCallBack(9,"模拟切換账号");
        // The entity update and login callback run inside a Runnable given to
        // ThreadManager.execMain with 1000L, so they follow the code-9 logout callback instead of
        // running in the same step.
        ThreadManager.execMain(new Runnable() {
            @Override
            public void run() {
                // The uid and user_token come from the inner data object passed in from
                // AccountBeta, and the age type is set to minor as in ShowLoginView.
                LTUnionSDK.entity = new LTEntity();
                LTUnionSDK.entity.setUid(loginjson.JsonString("uid"));
                LTUnionSDK.entity.setToken(loginjson.JsonString("user_token"));
                LTUnionSDK.entity.setGameid(UnionSDKInterface.getInstance().getGameID());
                LTUnionSDK.entity.setChannelid(UnionSDKInterface.getInstance().getCurrChannel());
                LTUnionSDK.entity.setAgeType(UnionAgeType.UnionAgeTypeMinor);
                UnionSDKInterface.getInstance().UnionSDKLoginCallBack(4, "模拟登陆认证成功", LTUnionSDK.entity);
                Toast.makeText(activity, "模拟登陆认证成功    uid="+LTUnionSDK.entity.getUid(), Toast.LENGTH_LONG).show();
            }
        },1000L);
    }

    /**
     * Shows the product's fields for checking what the game passes in; it uses the Activity
     * argument, not the stored field, so it works without ShowInitView.
     */
    public void ShowPayView(Activity activity, LTProduct ltproduct){
        LinearLayout layout_01 = new LinearLayout(activity);
        layout_01.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout_01.setOrientation(LinearLayout.VERTICAL);
        layout_01.setGravity(Gravity.CENTER_HORIZONTAL);
        layout_01.setBackgroundColor(Color.WHITE);

        TextView tv03 = new TextView(activity);
        tv03.setText("商品信息");
        tv03.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams tv03layoutparams = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv03layoutparams.setMargins(0, 20, 0, 20);
        tv03.setLayoutParams(tv03layoutparams);
        tv03.setGravity(Gravity.CENTER_HORIZONTAL);
        tv03.setTextSize(18);

        TextView tv04 = new TextView(activity);
        // Each product field goes on its own line as name=value; string concatenation turns a null
        // field into the text null.
        String dataString = "productId="+ltproduct.getProductId()+"\n"
                +"productName="+ltproduct.getProductName()+"\n"
                +"productDesc="+ltproduct.getProductDesc()+"\n"
                +"price="+ltproduct.getPrice()+"\n"
                +"buyNum="+ltproduct.getBuyNum()+"\n"
                +"CoinNum="+ltproduct.getCoinNum()+"\n"
                +"currency="+ltproduct.getCurrency()+"\n"
                +"extension="+ltproduct.getExtension();
        tv04.setText(dataString);
        tv04.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams tv04layoutparams = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv04layoutparams.setMargins(0, 20, 0, 20);
        tv04.setLayoutParams(tv04layoutparams);
        tv04.setGravity(Gravity.CENTER_HORIZONTAL);
        tv04.setTextSize(13);

        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        Button login = new Button(activity);
        login.setText("模拟支付");
        login.setTextColor(Color.BLACK);
        Button loginqu = new Button(activity);
        loginqu.setText("取消支付");
        loginqu.setTextColor(Color.BLACK);
        layout.addView(login);
        layout.addView(loginqu);



        layout_01.addView(tv03);
        layout_01.addView(tv04);
        layout_01.addView(layout);

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(layout_01, 0, 0, 0, 0);
        // Not cancelable, so one of the two buttons must be pressed; both only dismiss the dialog
        // and no payment callback is sent from it.
        dialog.setCancelable(false);
        dialog.show();
        login.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        loginqu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Builds a string of the given length from 62 letters and digits; a length of zero or less
     * skips the loop and returns an empty string.
     */
    public static String getRandomString(int length){
        String str="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random=new Random();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<length;i++){
            // nextInt(62) returns 0 to 61, which covers every index of the 62-character alphabet
            // above; a new Random is created on each call.
            int number=random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    @SuppressLint("NewApi")
    public void ShowExitgameView(Activity activity){
        LinearLayout layout_01 = new LinearLayout(activity);
        layout_01.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout_01.setOrientation(LinearLayout.VERTICAL);
        layout_01.setGravity(Gravity.CENTER_HORIZONTAL);
        layout_01.setBackgroundColor(Color.WHITE);

        TextView tv03 = new TextView(activity);
        tv03.setText("模拟渠道退出页面");
        tv03.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams tv03layoutparams = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv03layoutparams.setMargins(0, 20, 0, 20);
        tv03.setLayoutParams(tv03layoutparams);
        tv03.setGravity(Gravity.CENTER_HORIZONTAL);
        tv03.setTextSize(18);

        LinearLayout layout = new LinearLayout(activity);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        Button login = new Button(activity);
        login.setText("退出游戏");
        login.setTextColor(Color.BLACK);
        Button loginqu = new Button(activity);
        loginqu.setText("继续游戏");
        loginqu.setTextColor(Color.BLACK);
        layout.addView(login);
        layout.addView(loginqu);

        TextView tv04 = new TextView(activity);
        tv04.setText("此界面为测试渠道退出游戏界面，仅出现在游戏母包中");
        tv04.setTextColor(Color.RED);

        layout_01.addView(tv03);
        layout_01.addView(layout);
        layout_01.addView(tv04);

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(layout_01, 0, 0, 0, 0);
        // Not cancelable, so the game always gets exactly one of the two exit results.
        dialog.setCancelable(false);
        dialog.show();
        login.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // 14: 退出成功
                LTUnionSDK.getInstance().LTUnionSDKExitgameCallBack(14,"模拟退出成功");
            }
        });
        loginqu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 15: 退出取消
                LTUnionSDK.getInstance().LTUnionSDKExitgameCallBack(15,"模拟退出取消");
            }
        });



    }

    @SuppressLint("NewApi")
    public void ShowRoleInfoView(Activity activity, RoleInfo roleInfo){
        LinearLayout layout_01 = new LinearLayout(activity);
        layout_01.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout_01.setOrientation(LinearLayout.VERTICAL);
        layout_01.setGravity(Gravity.CENTER_HORIZONTAL);
        layout_01.setBackgroundColor(Color.WHITE);

        TextView tv03 = new TextView(activity);
        tv03.setText("游戏角色信息");
        tv03.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams tv03layoutparams = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv03layoutparams.setMargins(0, 20, 0, 20);
        tv03.setLayoutParams(tv03layoutparams);
        tv03.setGravity(Gravity.CENTER_HORIZONTAL);
        tv03.setTextSize(18);

        TextView tv04 = new TextView(activity);
        // Each role field goes on its own line as name=value, in the order listed, with null
        // fields shown as the text null.
        String dataString = "sendtype="+roleInfo.getSendtype()+"\n"
                +"playerid="+roleInfo.getPlayerid()+"\n"
                +"rolename="+roleInfo.getRolename()+"\n"
                +"rolelevel="+roleInfo.getRolelevel()+"\n"
                +"viplevel="+roleInfo.getViplevel()+"\n"
                +"serverid="+roleInfo.getServerid()+"\n"
                +"servername="+roleInfo.getServername()+"\n"
                +"laborunion="+roleInfo.getLaborunion()+"\n"
                +"roleCreateTime="+roleInfo.getRoleCreateTime()+"\n"
                +"extension="+roleInfo.getExtension();
        tv04.setText(dataString);
        tv04.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams tv04layoutparams = new LinearLayout.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth()/2, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv04layoutparams.setMargins(0, 20, 0, 20);
        tv04.setLayoutParams(tv04layoutparams);
        tv04.setGravity(Gravity.CENTER_HORIZONTAL);
        tv04.setTextSize(13);

        Button loginqu = new Button(activity);
        loginqu.setText("确定");
        loginqu.setTextColor(Color.BLACK);

        layout_01.addView(tv03);
        layout_01.addView(tv04);
        layout_01.addView(loginqu);

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(layout_01, 0, 0, 0, 0);
        // Not cancelable, so the dialog stays until the confirm button is pressed.
        dialog.setCancelable(false);
        dialog.show();

        loginqu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



    }



}
