/*
 * Fetches an advertising identifier through the IdsManager library when it is on the classpath. It
 * stores the identifier in BaseDevice and, when present, in BaseDeviceGame.bsGameMap, then hands
 * it to the caller's OAidCallBack. Without the library the callback gets "" at once.
 */
package com.base.deviceutils.utils;

import android.content.Context;
import android.text.TextUtils;

import com.base.deviceutils.BaseDevice;
import com.base.deviceutils.BaseDeviceGame;
import com.base.oaid.IdsManager;
import com.base.oaid.OaidCallback;

/**
 * @apiNote:oaid获取
 */

public class OaidUtil {

    public interface OAidCallBack{
        void callback(String oaid);
    }

    /**
     * @param context:上下文
     * @param callBack:返回结果
     */
    public void getAllID(Context context, OAidCallBack callBack){
        try{
            // Any exception from init or getIds is swallowed, and in that case this method never
            // calls the callback.
            if (isExite()){
                IdsManager.getInstance(context).init();
                IdsManager.getInstance(context).getIds(context, new OaidCallback() {
                    @Override
                    public void onResult(int i, String s, String s1, long l) {
                        // On result code 0 the callback fires only when the id is non-empty; on
                        // any other code it fires regardless, possibly with an empty or null id.
                        // The same value is stored as oaid, aaid and vaid.
                        if(i==0){
                            if(!TextUtils.isEmpty(s1)){
                                BaseDevice.setOaid(s1);
                                BaseDevice.setAaid(s1);
                                BaseDevice.setVaid(s1);
                                if(callBack!=null){
                                    callBack.callback(s1);
                                }
                                // The game map gets the id under three keys only on the code-0
                                // path.
                                if(BaseDeviceGame.bsGameMap!=null){
                                    BaseDevice.setOaid(s1);
                                    BaseDeviceGame.bsGameMap.put("oaid", s1);
                                    BaseDeviceGame.bsGameMap.put("aaid", s1);
                                    BaseDeviceGame.bsGameMap.put("vaid", s1);
                                }
                            }
                        }else{
                            if(!TextUtils.isEmpty(s1)){
                                BaseDevice.setOaid(s1);
                                BaseDevice.setAaid(s1);
                                BaseDevice.setVaid(s1);
                            }
                            if(callBack!=null){
                                callBack.callback(s1);
                            }
                        }
                    }
                });

            }else{
                if(callBack!=null){
                    callBack.callback("");
                }
            }
        } catch (Exception e) {
        }
    }

    private boolean isExite(){
        boolean isExite;
        try {
            // IdsManager is probed by name, so this class still runs when that library is not
            // packaged; any failure to load it counts as absent.
            Class classz = Class.forName("com.base.oaid.IdsManager");
            if (classz!=null) {
                isExite = true;
            } else {
                isExite = false;
            }
        } catch (Exception e) {
            isExite = false;
        }
        return isExite;
    }

}
