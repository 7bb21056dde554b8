/*
 * Read-only form of the pay-config reply: a list of entries, each giving a pay type, display name
 * and icon. SDKManager.pay hands this list to SelectPayDialog.open.
 */
package com.garvefen.sdk.bean;

import java.util.List;

/**
 * 支付配置：可用的支付方式
 */
public class PayConfig {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String pay_type;
        private String name;
        private String icon;

        public String getPay_type() {
            return pay_type;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
