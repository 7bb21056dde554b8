/*
 * Login reply for one user. It carries the session uid and token, account and password, creation
 * time, real-name details, phone-binding state, the real-name reward list with its description and
 * the report-requite reward list. AccountManager.reportLogin saves it, asks for real-name details
 * when identity is empty and passes report_requite to ReportRequiteDialog. Only identity, real
 * name and the two phone fields have setters, so only those can change after login.
 */
package com.garvefen.sdk.bean;

import java.util.List;

/**
 * 登录用户信息，登录接口返回
 */
public class UserInfo {
    private String uid;
    private String token;
    private String account;
    private String password;
    private long create_time;
    /**
     * A null or empty identity makes reportLogin ask for real-name details.
     */
    private String identity;
    private String real_name;
    private int age;
    private String bind_phone;
    /**
     * 0-未绑定手机
     */
    private int binded_phone;
    private String real_name_config_desc;
    /**
     * Either list may be null when the reply leaves it out; nothing here gives it a default.
     */
    private List<RealNameConfigBean> real_name_config;
    private List<ReportRequiteBean> report_requite;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getAge() {
        return age;
    }

    public String getBind_phone() {
        return bind_phone;
    }

    public void setBind_phone(String bind_phone) {
        this.bind_phone = bind_phone;
    }

    public int getBinded_phone() {
        return binded_phone;
    }

    public void setBinded_phone(int binded_phone) {
        this.binded_phone = binded_phone;
    }

    public String getReal_name_config_desc() {
        return real_name_config_desc;
    }

    public List<RealNameConfigBean> getReal_name_config() {
        return real_name_config;
    }

    public List<ReportRequiteBean> getReport_requite() {
        return report_requite;
    }

    /**
     * 实名奖励
     */
    public static class RealNameConfigBean {
        private String name;
        private String num;
        private String icon;

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public String getIcon() {
            return icon;
        }
    }

    /**
     * 回馈奖励
     */
    public static class ReportRequiteBean {
        private String name;
        private String desc;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }
    }
}
