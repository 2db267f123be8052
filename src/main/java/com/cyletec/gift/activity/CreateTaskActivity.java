/*
 * Builds a task for one chosen receiver with one chosen reward and posts it to the server. Taps on
 * the receiver and reward rows open pickers through startActivityForResult. onActivityResult
 * stores each pick in receiveStr or rewardStr and swaps the empty row for the filled-in row.
 * commitCreateTask reads the description, checks it and the two stored picks in order, and only
 * then queues the POST. A progress dialog is shown until one of the request listeners hides it.
 * The two string fields carry the picks from onActivityResult to commitCreateTask, so nothing is
 * posted until both pickers have returned a usable result.
 */
package com.cyletec.gift.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.R;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.bean.AwardData;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateTaskActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Request code for the contact picker. onActivityResult routes on it, so it must stay
     * different from SELECT_AWARD.
     */
    public static final int SELECT_USER = 1;

    /**
     * Request code for the award picker, matched in onActivityResult.
     */
    public static final int SELECT_AWARD = 2;

    /**
     * One shared loader and two option sets, both with memory and disk caching. myOptions shows
     * the receiver avatar with a corner radius of 180 and the default_icon placeholder. options
     * shows the reward cover with radius 0 and the default_a_icon placeholder.
     */
    ImageLoader imageLoader;
    DisplayImageOptions myOptions;
    DisplayImageOptions options;

    ImageView jl_icon;
    TextView name_selected_f;
    ImageView img_selected_f;
    TextView text_selected_jl;
    ImageView img_selected_jl;
    EditText edit_jl_des;
    ImageButton btn_back;

    RelativeLayout rel_select_f;
    RelativeLayout rel_select_jl;
    RelativeLayout rel_selected_f;
    RelativeLayout rel_selected_jl;
    RelativeLayout btn_fabu;

    ImageView tab3_pic_icon;


    boolean rankListLoaded = false;

    /**
     * Value sent as "receive". It is empty until a contact result arrives, then holds either the
     * member id as text or "all".
     */
    private String receiveStr = "";
    /**
     * Value sent as "reward". It is empty until an award result arrives, then holds either the
     * award sid as text or "random".
     */
    private String rewardStr = "";


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isShowEixt = false;
        setContentView(R.layout.activity_createtask);
        // Runs on every creation but only fills fields that are still null. It must run before any
        // picker result calls displayImage.
        initImageLoader(this);
        initView();
    }

    private void initImageLoader(Context context)
    {
        // getInstance returns the process-wide loader, which is initialised here with the
        // library's default configuration for this context.
        if (imageLoader == null)
        {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }

        if (myOptions == null)
        {
            myOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.default_icon)          // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.default_icon)  // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.default_icon)       // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
                    .displayer(new RoundedBitmapDisplayer(180))  // 设置成圆角图片
                    .build();                                   // 创建配置过得DisplayImageOption对象

        }

        if (options == null)
        {
            options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_a_icon)          // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.default_a_icon)  // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.default_a_icon)       // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
                    .displayer(new RoundedBitmapDisplayer(0))  // 设置成圆角图片


                    .build();                                   // 创建配置过得DisplayImageOption对象

        }


    }

    /**
     * Title bar views are looked up inside the included title layout; the rest come from the
     * content view. Each picker has two rows: rel_select_* is shown before a pick and
     * rel_selected_* after it. Both rows get this activity as their listener so a pick can be
     * changed later.
     */
    private void initView()
    {
        RelativeLayout rel = (RelativeLayout) findViewById(R.id.title);
        btn_back = (ImageButton) rel.findViewById(R.id.btn_back);
        btn_fabu = (RelativeLayout) rel.findViewById(R.id.rel_commit);
        TextView btn_commit = (TextView) rel.findViewById(R.id.btn_commit);
        btn_commit.setText(getString(R.string.text_fabu));

        TextView textView = (TextView) rel.findViewById(R.id.text_title);
        textView.setText(getString(R.string.title_send_jl));


        jl_icon = (ImageView) findViewById(R.id.jl_icon);
        name_selected_f = (TextView) findViewById(R.id.name_selected_f);
        img_selected_f = (ImageView) findViewById(R.id.img_selected_f);
        text_selected_jl = (TextView) findViewById(R.id.text_selected_jl);
        img_selected_jl = (ImageView) findViewById(R.id.img_selected_jl);
        edit_jl_des = (EditText) findViewById(R.id.edit_jl_des);


        rel_select_f = (RelativeLayout) findViewById(R.id.rel_select_f);
        rel_select_jl = (RelativeLayout) findViewById(R.id.rel_select_jl);


        rel_selected_f = (RelativeLayout) findViewById(R.id.rel_selected_f);
        rel_selected_jl = (RelativeLayout) findViewById(R.id.rel_selected_jl);


        rel_select_f.setOnClickListener(this);
        rel_select_jl.setOnClickListener(this);
        jl_icon.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        rel_selected_f.setOnClickListener(this);
        rel_selected_jl.setOnClickListener(this);
        btn_fabu.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The empty and the filled receiver rows both reopen the contact picker. The newest
            // result overwrites receiveStr.
            case R.id.rel_select_f:
                selectFriend();
                break;
            case R.id.rel_selected_f:
                selectFriend();
                break;
            // The award rows behave the same way, and the newest award result overwrites
            // rewardStr.
            case R.id.rel_select_jl:
                selectJL();
                break;
            case R.id.rel_selected_jl:
                selectJL();
                break;
            case R.id.rel_commit:
                // The double-click guard and the disabled button both keep one tap from posting
                // the task twice. The success branch, the network error listener and a failed
                // check make the button clickable again.
                if (!CommonUtil.isFastDoubleClick())
                {
                    btn_fabu.setClickable(false);
                    commitCreateTask();
                }
                break;
            case R.id.btn_back:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the award picker; its answer comes back through onActivityResult under SELECT_AWARD.
     */
    private void selectJL()
    {
        Intent intent = new Intent(this, SelectAwardActivity.class);
        startActivityForResult(intent, SELECT_AWARD);

    }

    /**
     * Opens the contact picker; its answer comes back through onActivityResult under SELECT_USER.
     */
    private void selectFriend()
    {
        Intent intent = new Intent(this, SelectContactActivity.class);
        startActivityForResult(intent, SELECT_USER);
    }


    /**
     * Checks run in a fixed order: description, then receiver, then reward. The first empty one
     * shows its own toast and makes the button clickable again, so only one error appears per tap.
     * Example: the description is filled but no contact has been picked, so receiveStr is still
     * "", err_task_f is shown, and the reward is not checked.
     */
    private void commitCreateTask()
    {
        String taskContent = edit_jl_des.getText().toString();
        if (CommonUtil.isEmpty(taskContent))
        {
            CommonUtil.showToast(mContext, getString(R.string.err_task_content));
            btn_fabu.setClickable(true);
        } else if (CommonUtil.isEmpty(receiveStr))
        {
            CommonUtil.showToast(mContext, getString(R.string.err_task_f));
            btn_fabu.setClickable(true);
        } else if (CommonUtil.isEmpty(rewardStr))
        {
            CommonUtil.showToast(mContext, getString(R.string.err_task_jl));
            btn_fabu.setClickable(true);
        } else
        {
            // Parameters are the current user's token plus the three checked values, posted as one
            // form.
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", Data.getUserData().getC_token());
            params.put("content", taskContent);
            params.put("receive", receiveStr);
            params.put("reward", rewardStr);

            String PATH = "https://api.service.example/task/pub";
            JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            // Any response that is read without an exception hides the dialog and
                            // closes the screen: status 200, any other status after
                            // dealFailRequest has handled it, or a reply with no status at all.
                            // Exceptions are only printed.
                            try
                            {
                                CommonUtil.log(response.toString());
                                if (response.has("status"))
                                {
                                    if (response.getInt("status") != 200)
                                    {
                                        dealFailRequest(response);
                                    } else
                                    {
                                        btn_fabu.setClickable(true);
                                    }
                                }
                                hideDialog();
                                finish();
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    , new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    CommonUtil.log(error.getMessage());
                    hideDialog();
                    btn_fabu.setClickable(true);

                }
            }, params);

            // The request runs asynchronously, so the dialog shown here is hidden later by
            // whichever listener fires.
            WorkFun.getInstance().addToRequestQueue(req);
            showDialog();
        }
    }


    private void goBack()
    {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) switch (requestCode)
        {
            case SELECT_USER:
                hideView(rel_select_f);
                showView(rel_selected_f);
                int type = data.getIntExtra("info", 0);
                switch (type)
                {
                    case 0:
                        Bundle bundle = data.getExtras();
                        if (bundle != null)
                        {
                            // The "data" extra is cast to ModelUser. Its member id is stored as
                            // text, so mid 42 gives receiveStr "42". The avatar and real name are
                            // then shown in the filled row.
                            ModelUser modelUser = (ModelUser) bundle.get("data");
                            if (modelUser != null)
                            {
                                receiveStr = "" + modelUser.getMid();
                                imageLoader.displayImage(modelUser.getAvatarBig(), img_selected_f, myOptions);
                                name_selected_f.setText(modelUser.getRealname());
                            }
                        }
                        break;
                    case 1:
                        // 全体任务
                        receiveStr = "all";
                        img_selected_f.setImageDrawable(getResources().getDrawable(R.drawable.select_alluser_icon));
                        name_selected_f.setText(getString(R.string.text_all_f));
                        break;
                }

                break;
            case SELECT_AWARD:
                hideView(rel_select_jl);
                showView(rel_selected_jl);
                int awardtype = data.getIntExtra("info", 0);
                switch (awardtype)
                {
                    case 0:
                        Bundle bundle = data.getExtras();
                        if (bundle != null)
                        {
                            // The "data" extra is cast to AwardData. Its sid becomes rewardStr,
                            // and its cover and description fill the reward row.
                            AwardData awardData = (AwardData) bundle.get("data");
                            if (awardData != null)
                            {
                                rewardStr = "" + awardData.getSid();
                                imageLoader.displayImage(awardData.getCover(), img_selected_jl, options);
                                text_selected_jl.setText(awardData.getDescription());
                            }
                        }
                        break;
                    case 1:
                        // A fixed icon and label replace the loaded cover, and the server receives
                        // "random" instead of a sid.
                        rewardStr = "random";
                        img_selected_jl.setImageDrawable(getResources().getDrawable(R.drawable.select_random_aicon));
                        text_selected_jl.setText(getString(R.string.text_random_jl));
                        break;
                }


                break;
        }
    }

    /**
     * The analytics session calls are paired: resume here and pause in onPause.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
