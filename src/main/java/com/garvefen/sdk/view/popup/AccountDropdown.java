/*
 * Shows a dropdown under the login view's account input that lists the account/password pairs
 * saved in PreferenceHelper. show keeps one static popup and rebuilds it whenever a different
 * login view is passed, and each showing reloads the list from preferences. Picking a row fills
 * the account and password fields and closes the popup. Removing a row deletes it from the saved
 * map, then fills the fields from the first entry the map yields, or clears them and closes when
 * none remain. The pull arrow points up while the popup is open and back down on dismiss, and it
 * is hidden once nothing is saved.
 */
package com.garvefen.sdk.view.popup;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.bean.AccountPwdInfo;
import com.garvefen.sdk.util.Logger;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.ui.account.AccountListAdapter;
import com.garvefen.sdk.ui.account.ItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号记录下拉菜单
 */
public class AccountDropdown extends FloatWindowBase {

    /**
     * Starts with an empty list; showDropDown replaces its data on every showing.
     */
    private final AccountListAdapter adapter;
    private final PopupWindow popupWindow;
    private final View anchorView;
    /**
     * Reused only while the same login view instance is passed to show.
     */
    private static AccountDropdown instance;

    /**
     * Built from the login view passed in. getHeight and getWidth return 0 before layout, so the
     * view must already be measured.
     */
    private AccountDropdown(Activity activity, View view) {
        super(activity);
        anchorView = view;
        EditText accountEt = view.findViewById(getId("et_ylhd_account"));
        EditText pwdEt = view.findViewById(getId("et_ylhd_pwd"));
        View accountInputLayout = view.findViewById(getId("ylhd_login_account_et_layout"));
        View contentView = View.inflate(activity, getLayoutId("garvefen_window_dropdown_account"), null);
        ListView lv = contentView.findViewById(getId("lv_ylhd_account_list"));
        adapter = new AccountListAdapter(activity, new ArrayList<>(), accountInputLayout.getHeight());
        lv.setAdapter(adapter);
        popupWindow = new PopupWindow(activity);
        popupWindow.setWidth(view.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the outside-touch setting can dismiss the popup when the
        // user taps elsewhere.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Focusable, so the popup takes the back key and closes on it.
        popupWindow.setFocusable(true);
        popupWindow.setContentView(contentView);
        adapter.setOnItemClickListener(new ItemClickListener<AccountPwdInfo>() {
            @Override
            public void onItemClick(AccountPwdInfo item) {
                accountEt.setText(item.getAccount());
                pwdEt.setText(item.getPwd());
                popupWindow.dismiss();
            }
        });
        adapter.setOnAccountRemovedListener(new AccountListAdapter.OnAccountRemovedListener() {
            @Override
            public void onAccountRemoved(String account) {
                // Reads the stored map afresh, removes the account and writes the whole map back;
                // if the account is not present, the same map is saved unchanged.
                HashMap<String, String> accountMap = PreferenceHelper.getInstance().getAccountPasswords();
                accountMap.remove(account);
                PreferenceHelper.getInstance().saveAccountPasswords(accountMap);
                if (accountMap.size() >= 1) {
                    // HashMap order is unspecified, so the refilled account is simply the first
                    // entry the iterator returns, not a neighbour of the removed row.
                    Map.Entry<String, String> next = accountMap.entrySet().iterator().next();
                    accountEt.setText(next.getKey());
                    pwdEt.setText(next.getValue());
                } else {
                    popupWindow.dismiss();
                    accountEt.setText("");
                    pwdEt.setText("");
                }
            }
        });

    }

    /**
     * Later calls with the same login view reuse the same popup; a new login view gets a new one.
     */
    public static void show(View view) {
        Activity activity = SDKManager.getInstance().getActivity();
        // Compares references, so a re-inflated login view with the same ids still gets a new
        // popup.
        if (instance == null || instance.anchorView != view) {
            instance = new AccountDropdown(activity, view);
        }
        instance.showDropDown(view);

    }

    private void showDropDown(View view) {
        List<AccountPwdInfo> accountPwds = new ArrayList<>();
        Map<String, String> accountMap = PreferenceHelper.getInstance().getAccountPasswords();
        // With nothing saved it returns before showing, leaving the arrow icon as it was.
        if (accountMap.isEmpty()) {
            Logger.log("AccountList", "accountMap.isEmpty()");
            return;
        }
        for (Map.Entry<String, String> next : accountMap.entrySet()) {
            AccountPwdInfo accountPwdInfo = new AccountPwdInfo();
            accountPwdInfo.setAccount(next.getKey());
            accountPwdInfo.setPwd(next.getValue());
            accountPwds.add(accountPwdInfo);
        }
        adapter.setData(accountPwds);
        View accountInputLayout = view.findViewById(getId("ylhd_login_account_et_layout"));
        ImageView ivPull = view.findViewById(getId("iv_ylhd_account_pull"));
        ivPull.setImageResource(getDrawableId("garvefen_upward"));
        popupWindow.showAsDropDown(accountInputLayout, 0, 0);
        // Set after showing and replaced on each call, so only the latest arrow view is reset on
        // dismiss.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivPull.setImageResource(getDrawableId("garvefen_down"));
                // Reads preferences again, because rows may have been removed while the popup was
                // open.
                if (PreferenceHelper.getInstance().getAccountPasswords().isEmpty()) {
                    ivPull.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
