/*
 * Lists the awards the user has uploaded, opens a creation screen for new ones, and deletes one
 * after a confirmed long press. initFlistData fetches the list on creation and builds the adapter
 * over listAwards. An OK result from CreateJLActivity appends the returned award through the
 * adapter. A confirmed delete is posted, and the row is removed only after the server answers
 * status 200. After each of these steps exactly one panel is shown: lin_has_jl when there are
 * awards, lin_no_jl otherwise.
 */
package com.cyletec.gift.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.cyletec.gift.adapter.MyAwardListAdapter;
import com.cyletec.gift.bean.AwardData;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ListMyAwardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    ListView listView;
    LinearLayout lin_no_jl ;
    LinearLayout lin_has_jl ;

    /**
     * Backing list for the adapter. Each load clears it and refills it, and every adapter built
     * here wraps this same list.
     */
    public ArrayList<AwardData> listAwards = new ArrayList<AwardData>();
    ImageLoader imageLoader;
    DisplayImageOptions myOptions;
    MyAwardListAdapter adapter;

    private ImageButton contacts_btn_back;

    /**
     * Request code for CreateJLActivity, matched in onActivityResult.
     */
    public static final int CREATE_JL = 1;


    RelativeLayout create_jl ;


    boolean isRel = false;


    /**
     * Builds the shared loader once, plus options that use a square placeholder and corner radius
     * 0 for award covers.
     */
    private void initImageLoader(Context context)
    {
        if (imageLoader == null)
        {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        }

        if (myOptions == null)
        {
            myOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.default_square_icon)          // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.default_square_icon)  // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.default_square_icon)       // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true)                          // 设置下载的图片是否缓存在SD卡中
                    .displayer(new RoundedBitmapDisplayer(0))  // 设置成圆角图片
                    .build();                                   // 创建配置过得DisplayImageOption对象

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isShowEixt = false;
        // The loader and options are ready before the list request, whose success branch passes
        // myOptions to the adapter.
        initImageLoader(this);
        setContentView(R.layout.activity_list_award);

        RelativeLayout titleRel = (RelativeLayout) findViewById(R.id.title);
        TextView titleView = (TextView) titleRel.findViewById(R.id.text_title);
        titleView.setText(getString(R.string.text_my_upload_jl));
        // The title bar button is made visible and opens the creation screen, the same as
        // create_jl.
        ImageButton rela_commit = (ImageButton) titleRel.findViewById(R.id.btn_commit);
        rela_commit.setVisibility(View.VISIBLE);
        rela_commit.setOnClickListener(this);
        lin_no_jl =  (LinearLayout)findViewById(R.id.lin_no_jl);
        lin_has_jl =  (LinearLayout)findViewById(R.id.lin_has_jl);
        create_jl =  (RelativeLayout)findViewById(R.id.create_jl);
        create_jl.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.f_listview);
        listView.setOnItemClickListener(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        contacts_btn_back = (ImageButton) titleRel.findViewById(R.id.btn_back);
        contacts_btn_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        initFlistData();

        // The long-click handler reads adapter only when a row is pressed, and rows only exist
        // after an adapter has been set.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
            {
                // The pressed award and its position are captured as finals so the confirm button
                // can pass both to deleteAwardItem.
                final AwardData awardData = (AwardData) adapter.getItem(position);
                if (awardData != null)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(getString(R.string.jl_operation_title));


                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
                    builder.setPositiveButton(R.string.delete_jl, new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // 删除这项礼物
                            deleteAwardItem(awardData, position);
                        }
                    });
                    builder.create().show();
                }

                // Returns false, so this listener does not mark the long press as consumed.
                return false;
            }
        });
    }

    /**
     * Sends only the token. On status 200 it clears listAwards, parses "data" with
     * AwardData.parseIfArrays, and picks the panel by size. For example, three awards show the
     * list panel, while zero show the empty panel. A new adapter is created and set in both cases,
     * replacing any earlier one.
     */
    private void initFlistData()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", Data.getUserData().getC_token());

        String PATH = "https://api.service.example/shop/myList";
        JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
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
                                    listAwards.clear();
                                    Object object = response.get("data");
                                    ArrayList<AwardData> awards = AwardData.parseIfArrays(object);
                                    if (awards.size() > 0)
                                    {
                                        listAwards.addAll(awards);
                                        hideDialog();
                                        showView(lin_has_jl);
                                        hideView(lin_no_jl);

                                    } else
                                    {
                                        showView(lin_no_jl);
                                        hideView(lin_has_jl);
                                    }
                                    adapter = new MyAwardListAdapter(mContext, listAwards, myOptions);
                                    listView.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                            hideDialog();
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
            }
        }, params);

        WorkFun.getInstance().addToRequestQueue(req);
        showDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The create_jl row and the title bar button both start CreateJLActivity under
            // CREATE_JL.
            case R.id.create_jl:
                Intent intent = new Intent(this, CreateJLActivity.class);
                startActivityForResult(intent, CREATE_JL);
                break;
            case R.id.btn_commit:
                Intent commitIntent = new Intent(this, CreateJLActivity.class);
                startActivityForResult(commitIntent, CREATE_JL);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results that carry data are handled. The created award arrives in the "data"
        // extra.
        if (resultCode == RESULT_OK && data != null) switch (requestCode)
        {
            case CREATE_JL:
                Bundle bundle = data.getExtras();
                if (bundle != null)
                {
                    AwardData awardData = (AwardData) bundle.get("data");
                    // The new award is appended locally without reloading the list from the
                    // server; a list that never loaded gets its adapter now.
                    if (adapter == null)
                    {
                        adapter = new MyAwardListAdapter(mContext, listAwards, myOptions);
                        listView.setAdapter(adapter);
                    }
                    adapter.add(awardData) ;
                    showView(lin_has_jl);
                    hideView(lin_no_jl);
                }
                break;
        }
    }

    /**
     * Posts the token and the award's sid. Only on status 200 is the row removed, using the
     * position captured at long-press time. The panels are then chosen by the remaining count.
     * Example: deleting the only award leaves a count of 0, so lin_no_jl is shown.
     */
    private void deleteAwardItem(final AwardData awardData, final int position)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", Data.getUserData().getC_token());
        params.put("sid", awardData.getSid());

        String PATH = "https://api.service.example/shop/delete";
        JsonObjectPostRequest req = new JsonObjectPostRequest(mContext, PATH,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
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
                                    adapter.deleteItem(position) ;
                                    if(adapter.getCount()>0)
                                    {
                                        showView(lin_has_jl);
                                        hideView(lin_no_jl);
                                    }else
                                    {
                                        showView(lin_no_jl);
                                        hideView(lin_has_jl);
                                    }
                                }
                            }
                            hideDialog();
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
            }
        }, params);

        // The delete runs asynchronously; the dialog shown here stays until a listener hides it.
        WorkFun.getInstance().addToRequestQueue(req);
        showDialog();

    }

    /**
     * The analytics resume and pause calls are paired across onResume and onPause.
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
