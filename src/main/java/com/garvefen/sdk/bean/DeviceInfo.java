/*
 * Snapshots the device brand, model and Android release from Build, plus the package name from the
 * given context, at construction; nothing changes them afterwards.
 */
package com.garvefen.sdk.bean;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息
 */
public class DeviceInfo {
    private String brand;
    private String model;
    private String os_version;
    private String package_name;

    public DeviceInfo(Context context) {
        this.brand = Build.BRAND;
        this.model = Build.MODEL;
        this.os_version = Build.VERSION.RELEASE;
        this.package_name = context.getPackageName();
    }
}
