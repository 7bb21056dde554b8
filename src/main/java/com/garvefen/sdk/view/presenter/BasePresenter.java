/*
 * Base for presenters: holds the attached view, posts API requests and shows their errors through
 * that view, and offers empty-field checks and parameter-map building. attachView must run before
 * any method that calls getView.
 */
package com.garvefen.sdk.view.presenter;

import com.garvefen.sdk.api.ApiClient;
import com.garvefen.sdk.view.contract.BaseView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Presenter基类：持有对话框实现的view接口
 */
public class BasePresenter<V extends BaseView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    /**
     * 对话框设置了关闭监听后调用，子类按需处理
     */
    public void onDismissListenerSet() {
    }

    /**
     * 请求接口，失败时把服务端的提示交给view
     */
    protected void post(String url, Map<String, String> params, Consumer<String> onSuccess) {
        ApiClient.post(url, params, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) {
                onSuccess.accept(data);
            }

            @Override
            public void onError(int code, String msg) {
                // Only the message reaches the view; the error code is dropped.
                getView().onError(msg);
            }
        });
    }

    /**
     * 为空时提示并返回true
     */
    protected boolean isEmpty(String value, String tip) {
        // Whitespace-only input is not empty here, so callers trim first.
        if (value == null || value.isEmpty()) {
            getView().onError(tip);
            // Returning true lets callers chain checks with ||, which stops at the first empty
            // field and shows only its tip.
            return true;
        }
        return false;
    }

    /**
     * @param keyValues 依次为参数名与参数值
     */
    protected static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // A trailing key without a value is dropped, e.g. params("a","1","b") gives {a=1}.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }
}
