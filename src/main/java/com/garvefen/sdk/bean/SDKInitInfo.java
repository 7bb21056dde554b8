/*
 * Holds the app-init reply that SDKManager.init parses and saves. It carries the wx_appid value,
 * the only_phone_register flag as an int, an official account name, the real-name hint and
 * phone-auth key that init applies, H5 page addresses by key, and feature modules by key.
 * app_module is initialised to an empty map, while h5_page has no initial value. Each module gives
 * an is_open int flag, a size as a double, a position text and a url.
 */
package com.garvefen.sdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化接口返回的配置
 */
public class SDKInitInfo {
    private String wx_appid;
    private int only_phone_register;
    private String official_account_name;
    private String real_name_hint;
    private String phone_auth_key;
    private Map<String, String> h5_page;
    private Map<String, AppModuleBean> app_module = new HashMap<>();

    public String getWx_appid() {
        return wx_appid;
    }

    public int getOnly_phone_register() {
        return only_phone_register;
    }

    public String getOfficial_account_name() {
        return official_account_name;
    }

    public String getReal_name_hint() {
        return real_name_hint;
    }

    public String getPhone_auth_key() {
        return phone_auth_key;
    }

    public Map<String, String> getH5_page() {
        return h5_page;
    }

    public Map<String, AppModuleBean> getApp_module() {
        return app_module;
    }

    /**
     * 功能模块，如红包
     */
    public static class AppModuleBean {
        private int is_open;
        private double size;
        private String position;
        private String url;

        public int getIs_open() {
            return is_open;
        }

        public double getSize() {
            return size;
        }

        public String getPosition() {
            return position;
        }

        public String getUrl() {
            return url;
        }
    }
}
