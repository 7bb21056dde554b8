/*
 * Immutable order request from the game, holding the game's own order id, the amount, the product
 * id and name, and an ext string. The amount is kept as text in yuan and is neither parsed nor
 * checked here.
 */
package com.garvefen.sdk.bean;

/**
 * 游戏下单参数
 */
public class SDKPayParam {
    private String cp_order_id;
    /**
     * 金额，单位元
     */
    private String money;
    private String product_id;
    private String product_name;
    private String ext;

    public SDKPayParam(String cpOrderId, String money, String productId, String productName, String ext) {
        this.cp_order_id = cpOrderId;
        this.money = money;
        this.product_id = productId;
        this.product_name = productName;
        this.ext = ext;
    }

    public String getCp_order_id() {
        return cp_order_id;
    }

    public String getMoney() {
        return money;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getExt() {
        return ext;
    }
}
