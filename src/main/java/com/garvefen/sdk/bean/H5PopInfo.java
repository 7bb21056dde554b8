package com.garvefen.sdk.bean;

/**
 * H5弹窗信息，H5PopView.showPopInfo的参数
 */
public class H5PopInfo {
}
