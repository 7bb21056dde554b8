package com.garvefen.sdk.api;

public class ApiUrls {
    /**
     * Every endpoint is this base plus a relative path, so changing it moves all requests at once.
     * The trailing slash is required because none of the paths below start with one.
     * Read once from the system property garvefen.api.url, with the production host as default.
     */
    private static final String baseUrl = System.getProperty("garvefen.api.url", "https://oursdk.gamevendor.example/api_en/");

    //广告上传
    public static String confirmReportDataUrl(){
        // The path is used exactly as written, including its mixed-case segments.
        return baseUrl + "AdData/confirmReportData";
    }
    //检测账号是否存在
    public static String  affirmAccountUrl(){
        return baseUrl + "affirmAccount";
    }
    //应用初始化接口
    public static String appInitUrl(){
        return baseUrl + "appinit";
    }
    //绑定手机
    public static String bindPhoneUrl(){
        return baseUrl + "bindPhone";
    }
    //重置密码
    public static String forgetPasswordUrl(){
        return baseUrl + "forgetPassword";
    }

    //用户发送验证码逻辑
    public static String getCodeUrl(){
        // Paths under phone/ add a second segment, for example baseUrl + "phone/getCode".
        return baseUrl + "phone/getCode";
    }
    //礼包
    public static String giftUrl(){
        return baseUrl + "gift";
    }
    //h5配置
    public static String h5PopUrl(){
        return baseUrl + "getH5Pop";
    }
    public static String nativeUrl(){
        return baseUrl + "native";
    }
    //支付配置
    public static String payConfigUrl(){
        return baseUrl + "getPayConfig";
    }
    //	用户登录逻辑
    public static String loginUrl(){
        return baseUrl + "login";
    }
    //退出
    public static String logoutUrl(){
        return baseUrl + "logout";
    }

    //一键登录
    public static String  oneClickLoginUrl(){
        return baseUrl + "oneClickLogin";
    }

    //创建订单
    public static String orderUrl(){
        return baseUrl + "order";
    }

    //查询订单状态
    public static String  orderStatusUrl(){
        return baseUrl + "orderStatus";
    }

    //领取礼包
    public static String receiveGiftUrl(){
        return baseUrl + "receiveGift";
    }

    //注册
    public static String  registerUrl(){
        return baseUrl + "register";
    }

    //上报数据
    public static String  reportUrl(){
        return baseUrl + "report";
    }

    //订阅公众号
    public static String  wechatSubscriptionUrl(){
        return baseUrl + "WeChatSubscription";
    }

    //第三方登录
    public static String  thirdLoginUrl(){
        return baseUrl + "thirdLogin";
    }

    //修改密码
    public static String  updatePasswordUrl(){
        return baseUrl + "updatePassword";
    }

    public static String  userProfileUrl(){
        return baseUrl + "userProfile";
    }

    //用户检测手机是否绑定过
    public static String  isCheckPhoneUrl(){
        return baseUrl + "phone/isCheck";
    }

    //微信登录
    public static String wxLoginUrl(){
        return baseUrl + "wxLogin";
    }
}
