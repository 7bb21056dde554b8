/*
 * Shows a list of report entries in a dialog, using one static instance tied to the SDK's current
 * activity. showReportRequite skips a null or empty list and a missing or finishing activity. It
 * builds a new instance when the activity has changed, and fills and shows the dialog only when it
 * is not already showing.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.ui.account.ReportRequiteAdapter;
import com.garvefen.sdk.view.contract.BaseView;
import com.garvefen.sdk.view.presenter.BasePresenter;

import java.util.List;

public class ReportRequiteDialog extends BaseDialog<BaseView, BasePresenter<BaseView>> {
    private View closeView;
    private ListView reportList;
    /**
     * Shared across calls and replaced whenever the current activity differs from the one it was
     * built with.
     */
    private static ReportRequiteDialog instance;

    public ReportRequiteDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("garvefen_dialog_report_requite");
    }

    @Override
    public void bindViews(View view) {
        closeView = view.findViewById(getId("ylhd_dialog_close"));
        closeView.setOnClickListener(this);
        reportList = view.findViewById(getId("ylhd_report_requite_list"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeView.getId()) {
            dismiss();
        }
    }

    private void populateReport(List<UserInfo.ReportRequiteBean> list) {
        ReportRequiteAdapter adapter = new ReportRequiteAdapter(activity, list);
        // A new adapter on each call replaces any list shown earlier.
        reportList.setAdapter(adapter);
        show();
    }

    public static void showReportRequite(List<UserInfo.ReportRequiteBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        //显示对话框
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance == null || instance.activity != activity) {
            instance = new ReportRequiteDialog(activity);
        }
        // While the dialog is showing, a new list is dropped rather than merged or queued.
        if (!instance.isShowing()) {
            instance.populateReport(list);
        }
    }
}
