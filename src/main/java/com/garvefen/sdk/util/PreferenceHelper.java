/*
 * Persists SDK state in one private SharedPreferences store: device data, the login session, saved
 * accounts, init counters and cached server beans. A single lazily created instance holds the
 * store. Beans are saved as JSON strings through GsonUtil, and each getter maps a read failure to
 * null or to its own fallback object. The phone number and the encrypted account map are also
 * written to text files through FileUtil and read back from them. Writes go through apply(), so
 * they reach disk asynchronously.
 */
package com.garvefen.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.bean.DeviceInfo;
import com.garvefen.sdk.bean.HomePager;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.bean.SDKLoginUser;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.config.GameInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PreferenceHelper {
    private static final String PREF_NAME = "PREFERENCE_GARVEFEN";
    private static PreferenceHelper instance;

    private SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * Only the first call's Context is used; later calls return the existing instance whatever
     * Context they pass.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    /**
     * When no instance exists yet, this falls back to the SDK's current Activity. If that is also
     * null it returns null, so callers must handle null before chaining.
     */
    public static synchronized PreferenceHelper getInstance() {
        if (instance != null) {
            return instance;
        }

        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null) {
            return instance;
        }

        instance = new PreferenceHelper(activity);
        return instance;
    }

    /**
     * A null bean is stored as an empty string rather than removing the key.
     */
    private void putBean(String key, Object object) {
        putString(key, object == null ? "" : GsonUtil.bean2Json(object));
    }

    /**
     * Every setter and getter tolerates a null preferences field, as left by clear(): writes are
     * silently dropped and reads return their defaults.
     */
    public void putBoolean(String key, boolean value) {
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    public void putInt(String key, int value) {
        if (preferences != null) {
            preferences.edit().putInt(key, value).apply();
        }
    }

    public void putString(String key, String value) {
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences != null ? preferences.getBoolean(key, defValue) : defValue;
    }

    public int getInt(String key, int defValue) {
        return preferences != null ? preferences.getInt(key, defValue) : defValue;
    }

    /**
     * Missing keys and a cleared store both yield an empty string.
     */
    public String getString(String key) {
        return preferences != null ? preferences.getString(key, "") : "";
    }

    /**
     * Drops the store and the singleton. This object then ignores writes, and the next getInstance
     * call builds a fresh helper.
     */
    public void clear() {
        preferences = null;
        instance = null;
    }

    //keys
    private static final String KEY_OAID = "OAID";
    private static final String KEY_DEVICE_ID = "DEVICE_ID";
    private static final String KEY_DEVICE_INFO = "DEVICE_INFO";

    private static final String KEY_TOKEN = "TOKEN";
    private static final String KEY_UID = "UID";
    private static final String KEY_INIT = "INIT";
    private static final String KEY_ACCOUNT = "ACCOUNT";
    private static final String KEY_GAME_ACCOUNT = "GAME_ACCOUNT";
    private static final String KEY_ACCOUNT_PASSWORD = "ACCOUNT_PASSWORD";
    private static final String KEY_PHONE = "PHONE";
    private static final String KEY_LOGIN_TYPE = "LOGIN_TYPE";
    private static final String KEY_HOME = "HOME";
    private static final String KEY_FLOAT_MENU = "FLOAT_MENU";

    private static final String KEY_IS_FIRST = "is_first";
    private static final String KEY_INIT_NUM = "init_num";

    /**
     * Defaults to 1 when never written, the same value resetInit stores.
     */
    public int getInitNum() {
        return getInt(KEY_INIT_NUM, 1);
    }

    public boolean isFirst() {
        return getBoolean(KEY_IS_FIRST, true);
    }

    public String getUid() {
        return getString(KEY_UID);
    }

    public String getToken() {
        return getString(KEY_TOKEN);
    }

    public String getDeviceId() {
        return getString(KEY_DEVICE_ID);
    }

    public String getOaid() {
        return getString(KEY_OAID);
    }

    public void saveOaid(String oaid) {
        putString(KEY_OAID, oaid);
    }

    public SDKGameAccountParam getGameAccountParam() {
        try {
            return GsonUtil.json2Bean(getString(KEY_GAME_ACCOUNT), SDKGameAccountParam.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void saveGameAccount(SDKGameAccountParam bean) {
        putBean(KEY_GAME_ACCOUNT, bean);
    }

    private void clearFirstLaunch() {
        putBoolean(KEY_IS_FIRST, false);
    }

    /**
     * Marks the first launch as over, then bumps the counter and caps it at 100. For example, a
     * stored 100 becomes 101 and is written back as 100, and a never-written counter reads 1 and
     * is saved as 2.
     */
    public void incrementInitNum() {
        clearFirstLaunch();
        int initNum = getInitNum();
        initNum += 1;
        putInt(KEY_INIT_NUM, Math.min(initNum, 100));
    }

    public void resetInit() {
        putBoolean(KEY_IS_FIRST, true);
        putInt(KEY_INIT_NUM, 1);
    }

    /**
     * Defaults to 2 when nothing has been saved; savePhone records 3 and saveAccount records 2.
     */
    public int getLoginType() {
        return getInt(KEY_LOGIN_TYPE, 2);
    }

    //保存登录类型：2-账号密码，3-手机号
    private void saveLoginType(int type) {
        putInt(KEY_LOGIN_TYPE, type);
    }

    public String getPhone() {
        // An empty preference value falls back to the text in GameInfo.PHONE_FILE, which savePhone
        // writes alongside the preference.
        String phone = getString(KEY_PHONE);
        return TextUtils.isEmpty(phone) ? FileUtil.readTextFile(GameInfo.PHONE_FILE) : phone;
    }

    public void savePhone(String phone) {
        putString(KEY_PHONE, phone);
        FileUtil.writeTextFile(phone, GameInfo.PHONE_FILE);
        saveLoginType(3);
    }

    public UserInfo getUserInfo() {
        try {
            return GsonUtil.json2Bean(getString(KEY_ACCOUNT), UserInfo.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void saveUserInfo(UserInfo bean) {
        putBean(KEY_ACCOUNT, bean);
        // Token and uid also get their own keys, so getToken and getUid avoid parsing the JSON. A
        // null bean blanks all three keys.
        putString(KEY_TOKEN, bean == null ? "" : bean.getToken());
        putString(KEY_UID, bean != null ? bean.getUid() : "");
    }

    public SDKLoginUser fillLoginUser(SDKLoginUser loginUser) {
        if (loginUser == null) {
            loginUser = new SDKLoginUser();
        }
        // Reads through the shared singleton rather than this instance. The six session fields are
        // copied only when a saved user exists; otherwise the passed or newly created object is
        // returned unchanged.
        UserInfo userInfo = PreferenceHelper.getInstance().getUserInfo();
        if (userInfo != null) {
            loginUser.setUid(userInfo.getUid());
            loginUser.setToken(userInfo.getToken());
            loginUser.setLogin_time(userInfo.getCreate_time());
            loginUser.setIdentity(userInfo.getIdentity());
            loginUser.setReal_name(userInfo.getReal_name());
            loginUser.setAge(userInfo.getAge());
        }
        return loginUser;
    }

    /**
     * @return 本设备登录过的账号与密码
     */
    public HashMap<String, String> getAccountPasswords() {
        HashMap<String, String> accountPasswords = null;
        try {
            // The file copy is preferred, and the preference copy is read only when the file is
            // empty; an empty map is returned when both are empty.
            String content = FileUtil.readTextFile(GameInfo.ACCOUNT_FILE);
            if (TextUtils.isEmpty(content)) {
                content = getString(KEY_ACCOUNT_PASSWORD);
                if (TextUtils.isEmpty(content)) {
                    return new HashMap<>();
                }
            }
            // Any failure in decryption, parsing or the cast to HashMap yields an empty map
            // instead of an exception.
            String s = CryptoUtil.decrypt(content, "");
            Map<String, String> map = GsonUtil.json2Map(s, String.class, String.class);
            accountPasswords = (HashMap<String, String>) map;
        } catch (Exception e) {
            accountPasswords = new HashMap<>();
        }
        return accountPasswords;
    }

    /**
     * 本机账号密码登录记录：账号：密码
     */
    public void saveAccount(String account, String password) {
        // Accounts are stored upper-cased, so one account typed in different case maps to one
        // entry; a null account throws here.
        account = account.toUpperCase();

        // The LinkedHashMap puts the newest account first: it is inserted, its old entry is
        // removed from the loaded map, and the rest follow in that map's iteration order. For
        // example, saving B with password z over {A:x, B:y} gives {B:z, A:x}.
        Map<String, String> accounts = new LinkedHashMap<>();
        accounts.put(account, password);
        HashMap<String, String> localAccounts = getAccountPasswords();
        if (!localAccounts.isEmpty()) {
            localAccounts.remove(account);
            accounts.putAll(localAccounts);
        }

        // The same ciphertext goes to preferences and to the account file, so getAccountPasswords
        // can read either copy.
        String encrypt = GsonUtil.bean2Json(accounts);
        encrypt = CryptoUtil.encrypt(encrypt, "");
        putString(KEY_ACCOUNT_PASSWORD, encrypt);
        FileUtil.writeTextFile(encrypt, GameInfo.ACCOUNT_FILE);
        saveLoginType(2);
    }

    /**
     * Replaces the whole stored map. A null argument writes nothing, and unlike saveAccount this
     * leaves the login type unchanged.
     */
    public void saveAccountPasswords(HashMap<String, String> accounts) {
        if (accounts != null) {
            String encrypt = GsonUtil.bean2Json(accounts);
            encrypt = CryptoUtil.encrypt(encrypt, "");
            putString(KEY_ACCOUNT_PASSWORD, encrypt);
            FileUtil.writeTextFile(encrypt, GameInfo.ACCOUNT_FILE);
        }
    }

    public HomePager getHomePager() {
        try {
            return GsonUtil.json2Bean(getString(KEY_HOME), HomePager.class);
        } catch (Exception e) {
            return null;
        }
    }

    public void saveHomePager(HomePager homePager) {
        putBean(KEY_HOME, homePager);
    }

    /**
     * Unlike the other bean getters, a parse failure here yields an empty SDKInitInfo instead of
     * null.
     */
    public SDKInitInfo getInitInfo() {
        try {
            return GsonUtil.json2Bean(getString(KEY_INIT), SDKInitInfo.class);
        } catch (Exception e) {
            return new SDKInitInfo();
        }
    }

    public void saveInitInfo(SDKInitInfo initInfo) {
        putBean(KEY_INIT, initInfo);
    }

    /**
     * Float-menu data reuses the HomePager type but is kept under its own key, separate from
     * saveHomePager.
     */
    public void saveFloatMenu(HomePager homePager) {
        putBean(KEY_FLOAT_MENU, homePager);
    }

    /**
     * On a parse failure a DeviceInfo is built from the context and saved, so later calls read the
     * stored copy.
     */
    public DeviceInfo getDeviceInfo(Context context) {
        try {
            return GsonUtil.json2Bean(getString(KEY_DEVICE_INFO), DeviceInfo.class);
        } catch (Exception e) {
            DeviceInfo deviceInfo = new DeviceInfo(context);
            saveDeviceInfo(deviceInfo);
            return deviceInfo;
        }
    }

    public void saveDeviceInfo(DeviceInfo bean) {
        putBean(KEY_DEVICE_INFO, bean);
    }

    public void saveDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    public void saveNewDeviceInfo(Context context) {
        saveDeviceInfo(new DeviceInfo(context));
    }

}
