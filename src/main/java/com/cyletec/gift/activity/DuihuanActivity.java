/*
 * A points exchange screen for one member, whose id, display name and list position arrive as
 * intent extras. It fetches that member's balance, avatar, name and the goods list, fills a header
 * and a list through DuihuanAdapter, and buys an item when the adapter reports a tap on one the
 * balance covers. A successful purchase lowers the balance in fulidian locally. Back, by button or
 * key, returns the remaining balance and the untouched position to the caller. fulidian is shared
 * by the list parser, the buy check, the adapter and the result.
 */
package com.cyletec.gift.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.R;
import com.cyletec.gift.adapter.DuihuanAdapter;
import com.cyletec.gift.bean.ShopProductInfo;
import com.cyletec.gift.listner.DuihuanProductListner;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.net.JsonObjectPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DuihuanActivity extends BaseActivity implements View.OnClickListener,DuihuanProductListner {

	ListView duihuan_listview;
	ImageButton go_back;
	DuihuanAdapter adapter;
	ImageLoader imageLoader;
	DisplayImageOptions myOptions;
	ImageView image_uicon;
	TextView product_uname,product_fulidian, duihuan_title;
	/**
	 * Carried unchanged from the "data" extra to the "data" result.
	 */
	int itemPosition = 0;
	/**
	 * Stays 0 until the list response arrives, so until then any item costing more than 0 is
	 * refused.
	 */
	int fulidian = 0;
	/**
	 * The same list object is handed to the adapter, so it must be changed in place and followed
	 * by notifyDataSetChanged.
	 */
	ArrayList<ShopProductInfo> productInfos = new  ArrayList<ShopProductInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt = false;
		setContentView(R.layout.acticity_duihuan);
		ininView();
		initData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initData(){
		String midString = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			midString = bundle.getString("from_id");
			itemPosition = bundle.getInt("data");
			String  fName = bundle.getString("from_username");
			String title  =String.format(mContext.getString(R.string.duihuan_fulidian_title), fName);
			duihuan_title.setText(title);
		}
		Map<String,String> params = new HashMap<String,String>();
		params.put("token", Data.getUserData().getC_token());
		// With no "from_id" no request is made, the list stays empty and the balance stays 0.
		if(!CommonUtil.isEmpty(midString)){
			params.put("mid", midString);
			getShopListRequest(params);
		}
	}
	
	private void getShopListRequest(Map<String,String> params) {
		String PATH =  "https://api.rewards.example/shop/goodsList";
		JsonObjectPostRequest  req = new JsonObjectPostRequest(mContext, PATH, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    CommonUtil.log(response.toString());
                    if (response.has("status")) {
                        if (response.getInt("status") == 200) {
                        	JSONObject object = response.getJSONObject("data");
                        	JSONObject  userInfo = object.getJSONObject("info");
                        	// Parsed before the list so that parseIfArrays receives the fresh
                        	// balance rather than 0.
                        	parseUinfo(userInfo);
                        	Object obj = object.get("list");
                        	ArrayList<ShopProductInfo>  products = ShopProductInfo.parseIfArrays(obj,fulidian);
                        	if(products.size() == 0){
        						CommonUtil.showToast(mContext, getString(R.string.duihuan_result_null));
        					}
                        	// Appends to what is already there; this request is made only once,
                        	// from initData.
                        	productInfos.addAll(products);
                        	adapter.notifyDataSetChanged();
                        } else {
                        	dealFailRequest(response);
                        }
                        hideDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	CommonUtil.log(error.getMessage());
                hideDialog();
            }
        },params);
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
	
	/**
	 * Each key is optional, but one that fails to parse skips the rest and the error is dropped
	 * silently.
	 */
	protected void parseUinfo(JSONObject value){
		try {
			if(value.has("fuli_dian")){
				fulidian = value.getInt("fuli_dian");
				product_fulidian.setText(""+fulidian);
			}
			if(value.has("avatar_url")){
				String avatar_url = value.getString("avatar_url");
				imageLoader.displayImage(avatar_url, image_uicon, myOptions);
			}
			if(value.has("username")){
				String uName = value.getString("username");
				product_uname.setText(uName);
			}
		} catch (Exception e) {
		}
	}
	
	@SuppressLint("NewApi")
	private  void ininView(){
		image_uicon = (ImageView)findViewById(R.id.image_uicon);
		product_uname = (TextView)findViewById(R.id.product_uname);
		product_fulidian = (TextView)findViewById(R.id.product_fulidian);
		duihuan_title = (TextView)findViewById(R.id.duihuan_title);
		duihuan_listview = (ListView) findViewById(R.id.duihuan_listview);
		go_back = (ImageButton) findViewById(R.id.go_back);
		// The adapter gets ulOptions for its rows, while the round header avatar uses myOptions,
		// built in initImageLoader.
		adapter = new DuihuanAdapter(mContext, productInfos, ulOptions,this);
		duihuan_listview.setAdapter(adapter);
		go_back.setOnClickListener(this);
		// Called after the adapter is created; the loader and myOptions are first used when the
		// list response reaches parseUinfo.
		initImageLoader(mContext);
	}
	

	private void initImageLoader(Context context) {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		if (myOptions == null) {
			myOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_icon)
					.showImageForEmptyUri(R.drawable.default_icon)
					.showImageOnFail(R.drawable.default_icon)
					.cacheInMemory(true).cacheOnDisc(true)
					.displayer(new RoundedBitmapDisplayer(180)).build();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back:
			goBack();
			break;
		default:
			break;
		}
	}

	private void goBack(){
		Intent intent = new Intent();    
		intent.putExtra("info", fulidian);
		intent.putExtra("data", itemPosition);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag =false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key goes through goBack too, so the caller always receives the current
			// balance; returning true stops the default handling.
			goBack();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void duihuanProductListner(final int position, final ShopProductInfo shopProductInfo) {
		int  canDuihuan = shopProductInfo.getFuli_dian();
		// Example: balance 50 and cost 30 send a buy request, while cost 60 does nothing at all,
		// with no message.
		if(fulidian >= canDuihuan){
			Map<String,String> params = new HashMap<String,String>();
			params.put("token", Data.getUserData().getC_token());
			params.put("sid", shopProductInfo.getSid());
			getShopBuyRequest(params,position,shopProductInfo);
		}
	}

	private void getShopBuyRequest(Map<String,String> params, final int position, final  ShopProductInfo shopProductInfo) {
		String PATH =  "https://api.rewards.example/shop/buy";
		JsonObjectPostRequest  req = new JsonObjectPostRequest(mContext, PATH, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    CommonUtil.log(response.toString());
                    if (response.has("status")) {
                        if (response.getInt("status") == 200) {
                        	// The balance is lowered locally rather than reloaded: 50 minus 30
                        	// leaves 20, which the header, the adapter and the later result all
                        	// see.
                        	fulidian = fulidian -shopProductInfo.getFuli_dian();
                        	product_fulidian.setText(""+fulidian);
                        	// Passes the new balance to the adapter before redrawing.
                        	adapter.setCanDuihuan(fulidian);
                        	adapter.notifyDataSetChanged();
                        	String title = String.format(mContext.getString(R.string.duihuan_success_title), shopProductInfo.getFuli_dian());
                        	showToastWithIconR(mContext,title);
                        } else {
                        	dealFailRequest(response);
                        }
                        hideDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	CommonUtil.log(error.getMessage());
                hideDialog();
            }
        },params);
		WorkFun.getInstance().addToRequestQueue(req);
		showDialog();
	}
	
	 public void showToastWithIconR(Context context, int msg) {
			showToastWithIconR(context, getString(msg));
	 }

    public void showToastWithIconR(Context context, String msg) {
		Dialog dialog = new Dialog(context,R.style.dialog_no_title);
		LayoutInflater inflater = LayoutInflater.from(context);
	    // The root is looked up in this activity's layout and only supplies layout parameters; the
	    // view is used as the dialog's content.
	    View view = inflater.inflate(R.layout.duihuan_success, (ViewGroup)findViewById(R.id.toast_layout_root));
	    TextView textView = (TextView) view.findViewById(R.id.suss_fld);
	    textView.setText(msg);
	    dialog.setContentView(view);
	    // The dialog closes itself after 1000 ms.
	    new AutoCloseDialog(dialog).show(1000);
	}
    
    /**
     * Each instance owns a one-thread scheduler, used for a single timed dismissal.
     */
    public  class  AutoCloseDialog {
        private   ScheduledExecutorService executor;

        private Dialog dialog;
        public AutoCloseDialog(Dialog dialog) {
           this.dialog = dialog;
           executor = Executors.newSingleThreadScheduledExecutor();
        }
        
       public void show(long duration) {
            try {
                Runnable runner = new Runnable() {
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Shutting down after the one task ends the scheduler's thread, so the
                        // instance cannot be shown again.
                        executor.shutdown();
                    }
                };
               // The dismissal is scheduled before the dialog is shown, so the delay starts
               // slightly early; any exception is dropped and the dialog may then never appear.
               executor.schedule(runner, duration,TimeUnit.MILLISECONDS);
               dialog.show();
            } catch (Exception e) {
            }
        }
    }

}
