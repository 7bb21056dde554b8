package com.garvefen.sdk.bean;

/**
 * 手机号信息，PhoneView.bindPhoneInfo的参数
 */
public class PhoneInfo {
}
