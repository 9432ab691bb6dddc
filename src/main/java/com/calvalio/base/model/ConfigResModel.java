/*
 * Carries configuration values as 40 string fields, most preset to defaults, and moves them
 * through an Android Parcel together with the six status strings inherited from BaseResModel.
 * writeToParcel writes all 46 strings in one fixed sequence. readFromParcel and the Parcel
 * constructor both read them back in that same sequence, so the three lists must change together.
 * CREATOR connects the Parcel constructor to Android's Parcelable machinery.
 */
package com.calvalio.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 配置响应模型
 */
public class ConfigResModel extends BaseResModel implements Parcelable {
    /**
     * Switch-like fields default to the strings "1" and "0", so a check must compare text; null or
     * any other string matches neither.
     */
    public String config_https = "1";
    public String config_dns = "1";
    public String config_waterMark = "0";
    public String config_realname = "0";
    /**
     * Default notice text: an account without real-name verification may play at most 60 minutes
     * and cannot top up in game.
     */
    public String auth_content = "根据国家规定，未实名账号的游戏体验时长不得超过60分钟，且不可进行游戏内充值。请尽快完成实名认证，获得完整游戏体验。";
    public String config_apple_login_switch = "0";
    //协议版本号
    public String effective_agreement_version = "0.0.0";
    public String gjoa_lasted_version = "0";
    public String joint_operation_agreement = "0";
    public String config_login_realname = "1";
    public String agreement_status = "0";
    /**
     * game_name and cp_name have no initializer, so they are null on a fresh instance.
     */
    public String game_name;
    public String cp_name;
    public String config_tourist_register = "1";
    public String config_namepwd_register = "0";
    public String config_login_android_https = "1";
    public String config_pay_android_https = "1";
    public String config_reg_android_https = "1";
    public String account_phone_mail_bind = "https://passport.gamesdk.example/account/game/mobile/security.html#/safety";
    public String account_security = "https://passport.gamesdk.example/account/game/mobile/security.html#/";
    //风控验证的地址
    public String config_risk_verify_url = "https://game.gamesdk.example/sdk/geetest/";
    public String config_risk_verify_url_pay = "https://game.gamesdk.example/sdk/gamepay";
    public String config_geetest_url = "https://game.gamesdk.example/sdk/geetest_v2/";
    public String config_img_url = "https://api.gamesdk.example/x/recaptcha/img";
    //接入模式
    public String cooperation_mode = "0";
    //协议模式
    public String agreement_mode = "0";
    /**
     * From here to login_option no field has a default; each stays null until assigned or read
     * from a Parcel.
     */
    public String config_gameinfoc;
    public String http_list;
    public String http_lists;
    public String config_login_http;
    public String config_login_https;
    public String config_pay_http;
    public String config_pay_https;
    public String config_reg_http_list;
    public String config_reg_https_list;
    public String device_fingerprint_scope;
    public String idc_pay_host;
    public String idc_pay_host_sh;
    public String idc_pay_host_gz;
    public String login_option;

    /**
     * This constructor must be written out because declaring the Parcel constructor removes Java's
     * implicit no-argument one; it leaves every field at its initializer.
     */
    public ConfigResModel() {
    }

    /**
     * A Parcel carries values by position, not by name, so this order must match writeToParcel
     * exactly. For example, if the game_name read were dropped, game_name would keep its old value
     * and cp_name would get game_name's written value. Each later field would then get its
     * predecessor's value, and requestId's written value would be left unread.
     */
    public void readFromParcel(Parcel p) {
        config_https = p.readString();
        config_dns = p.readString();
        config_waterMark = p.readString();
        config_realname = p.readString();
        auth_content = p.readString();
        config_apple_login_switch = p.readString();
        effective_agreement_version = p.readString();
        gjoa_lasted_version = p.readString();
        joint_operation_agreement = p.readString();
        config_login_realname = p.readString();
        agreement_status = p.readString();
        game_name = p.readString();
        cp_name = p.readString();
        config_tourist_register = p.readString();
        config_namepwd_register = p.readString();
        config_login_android_https = p.readString();
        config_pay_android_https = p.readString();
        config_reg_android_https = p.readString();
        account_phone_mail_bind = p.readString();
        account_security = p.readString();
        config_risk_verify_url = p.readString();
        config_risk_verify_url_pay = p.readString();
        config_geetest_url = p.readString();
        config_img_url = p.readString();
        cooperation_mode = p.readString();
        agreement_mode = p.readString();
        config_gameinfoc = p.readString();
        http_list = p.readString();
        http_lists = p.readString();
        config_login_http = p.readString();
        config_login_https = p.readString();
        config_pay_http = p.readString();
        config_pay_https = p.readString();
        config_reg_http_list = p.readString();
        config_reg_https_list = p.readString();
        device_fingerprint_scope = p.readString();
        idc_pay_host = p.readString();
        idc_pay_host_sh = p.readString();
        idc_pay_host_gz = p.readString();
        login_option = p.readString();
        // The inherited fields are read last because writeToParcel writes them after the 40 own
        // fields.
        code = p.readString();
        message = p.readString();
        server_message = p.readString();
        custom_message = p.readString();
        timestamp = p.readString();
        requestId = p.readString();
    }

    /**
     * The flags argument is never consulted; each call writes the same 46 strings in the same
     * order, own fields first.
     */
    @Override
    public void writeToParcel(Parcel p, int f) {
        p.writeString(config_https);
        p.writeString(config_dns);
        p.writeString(config_waterMark);
        p.writeString(config_realname);
        p.writeString(auth_content);
        p.writeString(config_apple_login_switch);
        p.writeString(effective_agreement_version);
        p.writeString(gjoa_lasted_version);
        p.writeString(joint_operation_agreement);
        p.writeString(config_login_realname);
        p.writeString(agreement_status);
        p.writeString(game_name);
        p.writeString(cp_name);
        p.writeString(config_tourist_register);
        p.writeString(config_namepwd_register);
        p.writeString(config_login_android_https);
        p.writeString(config_pay_android_https);
        p.writeString(config_reg_android_https);
        p.writeString(account_phone_mail_bind);
        p.writeString(account_security);
        p.writeString(config_risk_verify_url);
        p.writeString(config_risk_verify_url_pay);
        p.writeString(config_geetest_url);
        p.writeString(config_img_url);
        p.writeString(cooperation_mode);
        p.writeString(agreement_mode);
        p.writeString(config_gameinfoc);
        p.writeString(http_list);
        p.writeString(http_lists);
        p.writeString(config_login_http);
        p.writeString(config_login_https);
        p.writeString(config_pay_http);
        p.writeString(config_pay_https);
        p.writeString(config_reg_http_list);
        p.writeString(config_reg_https_list);
        p.writeString(device_fingerprint_scope);
        p.writeString(idc_pay_host);
        p.writeString(idc_pay_host_sh);
        p.writeString(idc_pay_host_gz);
        p.writeString(login_option);
        p.writeString(code);
        p.writeString(message);
        p.writeString(server_message);
        p.writeString(custom_message);
        p.writeString(timestamp);
        p.writeString(requestId);
    }

    /**
     * Android calls createFromParcel to rebuild an instance, which goes through the Parcel
     * constructor rather than readFromParcel. newArray returns an array of the requested size
     * holding only nulls.
     */
    public static final Creator<ConfigResModel> CREATOR = new Creator<ConfigResModel>() {
        @Override
        public ConfigResModel createFromParcel(Parcel p) {
            return new ConfigResModel(p);
        }

        @Override
        public ConfigResModel[] newArray(int i) {
            return new ConfigResModel[i];
        }
    };

    /**
     * Field initializers run before this body, so each default is set and then overwritten. A
     * sender whose config_https was null yields null here, not "1", since a Parcel carries null
     * strings through intact.
     */
    public ConfigResModel(Parcel p) {
        config_https = p.readString();
        config_dns = p.readString();
        config_waterMark = p.readString();
        config_realname = p.readString();
        auth_content = p.readString();
        config_apple_login_switch = p.readString();
        effective_agreement_version = p.readString();
        gjoa_lasted_version = p.readString();
        joint_operation_agreement = p.readString();
        config_login_realname = p.readString();
        agreement_status = p.readString();
        game_name = p.readString();
        cp_name = p.readString();
        config_tourist_register = p.readString();
        config_namepwd_register = p.readString();
        config_login_android_https = p.readString();
        config_pay_android_https = p.readString();
        config_reg_android_https = p.readString();
        account_phone_mail_bind = p.readString();
        account_security = p.readString();
        config_risk_verify_url = p.readString();
        config_risk_verify_url_pay = p.readString();
        config_geetest_url = p.readString();
        config_img_url = p.readString();
        cooperation_mode = p.readString();
        agreement_mode = p.readString();
        config_gameinfoc = p.readString();
        http_list = p.readString();
        http_lists = p.readString();
        config_login_http = p.readString();
        config_login_https = p.readString();
        config_pay_http = p.readString();
        config_pay_https = p.readString();
        config_reg_http_list = p.readString();
        config_reg_https_list = p.readString();
        device_fingerprint_scope = p.readString();
        idc_pay_host = p.readString();
        idc_pay_host_sh = p.readString();
        idc_pay_host_gz = p.readString();
        login_option = p.readString();
        code = p.readString();
        message = p.readString();
        server_message = p.readString();
        custom_message = p.readString();
        timestamp = p.readString();
        requestId = p.readString();
    }

    /**
     * Returning 0 means no file descriptors are written into the Parcel; the content is strings
     * only.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
