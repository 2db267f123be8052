/*
 * Gives fragments shared support: a loading dialog built in onCreate and toggled by showDialog and
 * hideDialog, view visibility helpers, and handling of failed server replies that can end the
 * session. dealFailRequest shows the server's info text and, for status 201 or 202, calls Logout.
 * Logout wipes the stored token, the user data and the cached tables, then returns to the login
 * screen. Subclasses must call super.onCreate so that mContext and dialog exist before the helpers
 * run.
 */
package com.cyletec.gift.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyletec.data.DIConstServer;
import com.cyletec.gift.Data;
import com.cyletec.gift.R;
import com.cyletec.gift.activity.LoginActivity;
import com.cyletec.gift.db.Dao;
import com.cyletec.gift.utils.AppManager;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.DefaultExceptionHandler;
import com.cyletec.gift.utils.PreferenceUitl;
import com.cyletec.gift.view.CustomProgressBarDialog;

import org.json.JSONObject;

public class BaseFragment extends Fragment {
    protected Context mContext;
    protected CustomProgressBarDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Outside debug builds, uncaught exceptions on every thread go to DefaultExceptionHandler;
        // each time a fragment is created, a new handler is installed.
        if (!DIConstServer.isDeBug)
            Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(mContext));
        initLoading();
    }

    private void initLoading() {
        dialog = new CustomProgressBarDialog(getActivity(), R.style.CustomDialog);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Moves the dialog window 60 pixels up from its position under the default gravity.
        params.y = -60;
        win.setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);
    }

    protected void showDialog() {
        // The checks keep repeated calls from showing the dialog twice or cancelling one that is
        // not showing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public void showView(View view) {
        if (null != view)
            view.setVisibility(View.VISIBLE);
    }

    public void hideView(View view) {
        if (null != view)
            view.setVisibility(View.GONE);
    }

    public void dealFailRequest(JSONObject response) {
        try {
            // Nothing is shown and status is ignored unless info is present; JSON errors are
            // swallowed.
            if (response.has("info")) {
                String info = response.getString("info");
                CommonUtil.showToast(mContext, info);
                if (response.has("status")) {
                    int status = response.getInt("status");
                    if (status == 201 || status == 202) {

                    	Logout();
                    }
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Clears the token, user data and three cached tables before closing the activities, so the
     * login screen starts with no session left.
     */
    protected void Logout() {
    	 //清空账号信息
        PreferenceUitl.setSharedPre(mContext, "access_token", "");
        Data.clearUserData(Data.getUserData());
        Dao.getMedalInfoDao().deleteTable();
        Dao.getMedalAllInfoDao().deleteTable();
        Dao.getModeluserDao().deleteTable();
        AppManager.getAppManager().finishAllActivity();
        startActivity(new Intent(mContext, LoginActivity.class));
    }
}
