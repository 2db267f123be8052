/*
 * Shows the home tab's staggered grid of tasks from a task-list endpoint, with pull-to-refresh, a
 * new-message badge and an in-app update check. onCreate sets up the image options, the views, the
 * update request, the notice receiver and the first task request, in that order. The adapter needs
 * the image options, and the response handlers touch the views. Each successful task response
 * stores the current time in requestTime, which is sent as the "time" parameter of the next
 * request, and new items are added to the top of the adapter. The update flow compares the server
 * version with the installed one, offers a download to external storage, and only opens the
 * installer for an archive whose package name and signatures match this app.
 */
package com.cyletec.gift.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.R;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.adapter.StaggeredAdapter;
import com.cyletec.data.FileCache;
import com.cyletec.gift.bean.Task;
import com.cyletec.gift.bean.UpdateInfo;
import com.cyletec.gift.customview.StaggeredGridView;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.PreferenceUitl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class Tab0Activity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    ImageLoader             imageLoader;
    DisplayImageOptions     options;
    DisplayImageOptions     roudOptions;
    private StaggeredAdapter      mAdapter;

    StaggeredGridView     gridView;
    ImageView tab3_pic_icon;
    RelativeLayout        rel_commit;
    ImageView newmsg;
    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout swipeLayout;
    /**
     * Shows the new-message badge when a notice broadcast carries a positive "count" extra. A
     * missing extras bundle or a count of zero leaves the badge as it is; openNewMsgActivity is
     * what hides it again.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.cyletec.gift.action.notice")) {
                {
                    Bundle b = intent.getExtras();
                    if (b != null) {
                        int count = b.getInt("count");
                        if (count > 0) {
                            showView(newmsg);
                        }
                    }
                }
            }

        }
    };
    private BroadcastReceiver mRefreshTab0Receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            action.equals("com.cyletec.gift.action.newlist");
        }
    };
    boolean rankListLoaded = false;
    private boolean isRefresh = false;
    /**
     * Stays empty until the first successful task-list response, so the first request sends the
     * fixed fallback time instead.
     */
    String requestTime = "";// 请求时间
    String displayName = "";
    TextView txtProgress;
    ProgressBar progressBar;
    LinearLayout tab0_null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab0);
        // Must run before initView, which hands roudOptions and options to the adapter; if it ran
        // later, the adapter would get null options.
        initImageLoader(mContext);

        initView();
        checkUpdate();
        initNotifyReciver();
        initTaskList();
    }

    private void initNotifyReciver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.cyletec.gift.action.notice");
            // Registered here and unregistered in onDestroy, where the empty catch also absorbs
            // the exception thrown if this registration had failed.
            registerReceiver(mRefreshBroadcastReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            if (mRefreshBroadcastReceiver != null)
                unregisterReceiver(mRefreshBroadcastReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void initTab0Reciver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.cyletec.gift.action.newlist");
            registerReceiver(mRefreshTab0Receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initImageLoader(Context mContext) {
        // Takes the process-wide loader, destroys it and initialises it again with a default
        // configuration, replacing any configuration set elsewhere. The null check limits this to
        // once per activity instance.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.destroy();
            imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        }
        if (roudOptions == null) {
            // Radius 180 rounds avatar-sized images into circles, while the square options below
            // use radius 0. Both show a default drawable while loading, for an empty URI and on
            // failure, and cache in memory and on disk.
            roudOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_icon)
                    .showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon)
                    .cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(180)).build();
        }
        if (options == null) {
            options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_square_icon)
                    .showImageForEmptyUri(R.drawable.default_square_icon)
                    .showImageOnFail(R.drawable.default_square_icon).cacheInMemory(true).cacheOnDisc(true)
                    .displayer(new RoundedBitmapDisplayer(0)).build();
        }
    }

    private void initView() {
        newmsg = (ImageView) findViewById(R.id.newmsg);
        rel_commit = (RelativeLayout) findViewById(R.id.rel_tab0_commit);

        tab0_null=(LinearLayout) findViewById(R.id.tab0_null);


        gridView = (StaggeredGridView) findViewById(R.id.staggeredGridView1);
        // A transparent selector removes the pressed highlight on grid cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new StaggeredAdapter(this, roudOptions, options);

        gridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        gridView.setOnItemClickListener(new StaggeredGridView.OnItemClickListener() {

            @Override
            public void onItemClick(StaggeredGridView parent, View view, int position, long id) {
                // The whole Task is passed as the "data" extra, which compiles only because Task
                // is Parcelable or Serializable.
                Task mTask = (Task) mAdapter.getItem(position);
                Intent intent = new Intent(mContext, TaskDetailActivity.class);
                intent.putExtra("data", mTask);
                startActivity(intent);
            }

        });
        rel_commit.setOnClickListener(this);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.white, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_tab0_commit:
                openNewMsgActivity();
                break;
            default:
                break;
        }
    }

    private void openNewMsgActivity() {
        Intent intent = new Intent(this, NotifyActivity.class);
        startActivity(intent);
        // The badge is hidden as soon as the notification screen opens, whatever count the last
        // broadcast carried.
        hideView(newmsg);
    }

    private void initTaskList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", Data.getUserData().getC_token());
        // Sends the stored requestTime when there is one; otherwise a fixed fallback timestamp is
        // sent so the server returns the full list.
        params.put("time", CommonUtil.isEmpty(requestTime) ? "2014-12-11 09:12:10" : requestTime + "");// "time":2014-12-11
        String PATH = "https://api.sample-service.example/task/listAll";
        JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Ends the refresh spinner and clears isRefresh before anything that can fail,
                    // so a non-200 status or a parse error still ends the refresh state.
                    swipeLayout.setRefreshing(false);
                    isRefresh=false;
                    CommonUtil.log(response.toString());
                    if (response.has("status")) {
                        int status = response.getInt("status");
                        if (status != 200) {
                            // response 错误处理
                            dealFailRequest(response);


                        } else {
                            Object obj = response.get("data");
                            ArrayList<Task> datas = Task.parseIfArrays(obj);
                            // Stamped after a successful parse, so the next request, e.g. a
                            // pull-to-refresh, asks only for tasks relative to this moment, and
                            // older items already in the adapter stay.
                            requestTime = CommonUtil.getFillDateWithYear();
                            // New items are put on top. With none, the grid stays visible if
                            // earlier loads filled the adapter; only a completely empty adapter
                            // shows the tab0_null placeholder.
                            if (datas.size() > 0) {
                                mAdapter.addItemTop(datas);
                                mAdapter.notifyDataSetChanged();
                                hideView(tab0_null);
                                showView(gridView);
                            } else {
                                if (mAdapter.getCount() > 0) {
                                    hideView(tab0_null);
                                    showView(gridView);
                                } else {
                                    hideView(gridView);
                                    showView(tab0_null);
                                }
                            }
                            // The same kind of timestamp is also saved under "alllist_time", so it
                            // survives beyond this activity.
                            PreferenceUitl.setSharedPre(mContext, "alllist_time", CommonUtil.getFillDateWithYear());
                        }

                    }
                    // Called on the success path and in the catch block. It pairs with showDialog
                    // below, which runs before any callback because Volley delivers results later
                    // on the main thread.
                    hideDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideDialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                swipeLayout.setRefreshing(false);
                CommonUtil.log(error.getMessage());
                hideDialog();
            }
        }, params);
        WorkFun.getInstance().addToRequestQueue(req);
        showDialog();
    }
    @Override
    public void onRefresh() {
        // The Handler is created on the UI thread, so the reload runs there 2000 ms after the
        // pull, while the spinner keeps showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 更新数据
                isRefresh = true;
                initTaskList();
            }
        }, 2000);
    }

    private void checkUpdate() {
        String PATH = "https://api.sample-service.example/androidVersion.json";
        // A plain GET with a null body, unlike the task list, which posts the token and time as
        // parameters.
        JsonObjectRequest req = new JsonObjectRequest(PATH, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                CommonUtil.log(response.toString());
                checkUpdateResponseJson(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    CommonUtil.log(error.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        WorkFun.getInstance().addToRequestQueue(req);
        showDialog();
    }

    protected void checkUpdateResponseJson(JSONObject response) {
        try {
            // Only a response containing "status" is handled. "info" is read first, so a response
            // without it throws, and the exception is only logged.
            if (response.has("status")) {
                String info = response.getString("info");
              int state = response.getInt("status");
                if ( state== 200) {
                    updateSucces(response);
                    hideDialog();
                } else {
                    CommonUtil.showHttpFaild(mContext, state, info);
                    hideDialog();
                }
                hideDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSucces(JSONObject response) {
        try {
            final UpdateInfo updateInfo = UpdateInfo.parseUpdateInfo(response.toString());
            if (updateInfo != null) {
                String versionName = WorkFun.getVersionName(mContext);
                // Any difference from the installed versionName, older or newer, brings up the
                // prompt.
                if(!updateInfo.getVersion().equals(versionName))
                {
                    // The project name plus the server version becomes both the dialog title and
                    // the base of the cached file name.
                    final String apkName= WorkFun.getProName(mContext)+updateInfo.getVersion();
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(apkName);
                    // Turns each character back into one byte with ISO-8859-1, then decodes those
                    // bytes as UTF-8. This recovers text whose UTF-8 bytes had been read as
                    // Latin-1 upstream.
                    String de=new String(updateInfo.getDesc().getBytes("iso-8859-1"), "utf-8");
                    builder.setMessage(de);
                    builder.setPositiveButton(R.string.upload_next, new DialogInterface.OnClickListener() {

                        // The "next time" button has an empty handler, so pressing it just closes
                        // the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setNegativeButton(R.string.upload_atonce, new DialogInterface.OnClickListener() {

                        // Only the "at once" button starts the download, with the server's
                        // download URL and the apkName.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownLoadNewVersion(updateInfo.getDownload(), apkName);
                        }
                    });
                    builder.create().show();
                }
            }
        } catch (Exception e1) {
        }
    }

    protected void installNewVersionApk(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
    /**
     * Computed once when the class loads, from the external storage root plus
     * "/workfun/DownloadApk/".
     */
    static String mCFile = Environment.getExternalStorageDirectory().getPath() + "/workfun/" + "DownloadApk/";

    String newApkpath = "";

    protected void startDownLoadNewVersion(String downUrl, String fileName) {
        String state = Environment.getExternalStorageState();
        // With external storage not mounted, nothing happens: no dialog opens and nothing
        // downloads.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // Kept in fields because showLoadingAndDownLoad and its callbacks read the target name
            // and URL from them.
            displayName = fileName + ".apk";
            newApkpath = downUrl;
            cache = new FileCache(this, mCFile);
            Dialog dialog = new Dialog(this);
            View v = LayoutInflater.from(mContext).inflate(R.layout.custom_download, null);
            progressBar = (ProgressBar) v.findViewById(R.id.load_file_progress);
            txtProgress = (TextView) v.findViewById(R.id.txtProgress);
            dialog.setContentView(v);
            dialog.setTitle("开始下载");
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            lp.alpha = 0.7f;
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            File f = new File(mCFile, displayName);
            // A file already in the cache is installed directly, but only when it also passes the
            // signature check. Otherwise it is deleted and downloaded again to the same path.
            if (cache.getFile(mCFile, displayName) && isSignedLikeThisApp(f)) {
                Uri uri = Uri.fromFile(f);
                installNewVersionApk(uri);
            } else {
                f.delete();
                showLoadingAndDownLoad();
            }
        }
    }
    /**
     * 将文件缓存到Sd卡workfun/DownloadApk/ 下
     */
    FileCache cache;
    private void showLoadingAndDownLoad() {
        try {
            FinalHttp finalHttp = new FinalHttp();
            finalHttp.download(WorkFun.rewriteUrl(newApkpath), mCFile + displayName, new AjaxCallBack<File>() {
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    // Converts bytes into a whole percentage for both the label and the bar; e.g.
                    // current 500000 of count 2000000 gives 50000000 / 2000000 = 25. The long
                    // multiply runs before the int cast, so large files don't overflow.
                    int mCount = (int) ((current * 100) / count);
                    txtProgress.setText(" " + mCount + "%");
                    progressBar.setProgress(mCount);
                }

                @Override
                public void onSuccess(File t) {
                    super.onSuccess(t);
                    progressBar.setProgress(100);
                    txtProgress.setText(" 100%");
                    File f = new File(mCFile, displayName);
                    // The downloaded archive is checked again. A mismatching file is deleted
                    // rather than installed, so the next attempt starts from scratch.
                    if (isSignedLikeThisApp(f)) {
                        installNewVersionApk(Uri.fromFile(f));
                    } else {
                        f.delete();
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    // A network failure only shows a toast.
                    CommonUtil.showToast(mContext, R.string.err_net);
                }});
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /** 只安装与本应用同包名、同签名的安装包 */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            // Reads the package name and signatures from the archive without installing it. The
            // result is null for a file that can't be parsed, which counts as a mismatch.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Compares signer sets, so order doesn't matter but every certificate must match
            // exactly. Extra or missing signers, or no installed signatures, give false.
            return installed.signatures != null && new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            // Any failure, such as a missing file or an unknown package, is treated as a mismatch,
            // and both callers then delete the file.
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics session for this screen; onPause ends it, so the two calls must
        // stay paired.
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }
}
