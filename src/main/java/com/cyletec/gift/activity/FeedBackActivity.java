/*
 * Collects a feedback text and an optional contact and posts them together with the user's token.
 * The in-page commit button and the title bar commit button both call commitFeedBack.
 * commitFeedBack drops fast repeated taps, checks the content and builds the parameter map.
 * commitFeedBackRequest queues the POST and shows a dialog that the listeners hide. On status 200
 * both fields are cleared and the screen closes; otherwise it stays open.
 */
package com.cyletec.gift.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.R;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.net.JsonObjectPostRequest;
import com.cyletec.gift.utils.CommonUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener
{
    RelativeLayout commit_btn;
    EditText feed_content;
    EditText feed_contact;
    ImageButton imageButton;
    RelativeLayout btn_commit;

    ImageView shadow_1;
    ImageView shadow_2;
    TextView text1;
    TextView text2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        isShowEixt = false;
        setContentView(R.layout.activity_feedback);

        ininView();
    }

    /**
     * Title views are looked up inside the included title layout. The two commit buttons have
     * different ids but lead to the same handler.
     */
    private void ininView()
    {
        RelativeLayout rel = (RelativeLayout) findViewById(R.id.title);
        TextView titleView = (TextView) rel.findViewById(R.id.text_title);
        titleView.setText(getString(R.string.text_feedback_title));

        btn_commit = (RelativeLayout) rel.findViewById(R.id.rel_commit);

        imageButton = (ImageButton) rel.findViewById(R.id.btn_back);
        feed_content = (EditText) findViewById(R.id.feed_content);
        feed_contact = (EditText) findViewById(R.id.feed_contact);
        commit_btn = (RelativeLayout) findViewById(R.id.commit_btn);

        imageButton.setOnClickListener(this);
        commit_btn.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.commit_btn:
                commitFeedBack();
                break;
            case R.id.rel_commit:
                commitFeedBack();
                break;
            case R.id.btn_back:
                goBack();
                break;
            default:
                break;
        }
    }

    private void goBack()
    {
        finish();
    }

    /**
     * Fast repeated taps are dropped before any checks. Empty content shows a toast and sends
     * nothing. An empty contact is left out of the map rather than sent as empty. Example: content
     * "hi" with a blank contact posts only token and content.
     */
    private void commitFeedBack()
    {
        if (!CommonUtil.isFastDoubleClick())
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", Data.getUserData().getC_token());
            String contentString = feed_content.getText().toString();
            if (CommonUtil.isEmpty(contentString))
            {
                CommonUtil.showToast(mContext, getString(R.string.err_feed_content));
            } else
            {
                params.put("content", contentString);
                String contactString = feed_contact.getText().toString();
                if (!CommonUtil.isEmpty(contactString))
                {
                    params.put("contact", contactString);
                }
                commitFeedBackRequest(params);
            }
        }
    }


    /**
     * Posts the prepared map to the feedback endpoint and shows the progress dialog until a
     * listener runs.
     */
    private void commitFeedBackRequest(Map<String, String> params)
    {
        String PATH = "https://api.service.example/Log/feedback";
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
                                    feed_content.setText("");
                                    feed_contact.setText("");
                                    CommonUtil.showToast(mContext, getString(R.string.feed_succ));
                                    goBack();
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
