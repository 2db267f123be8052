/*
 * Runs the screen for awarding a medal. The user picks one of six medals in a gallery (the last
 * can be renamed in a dialog), edits a reason, sets a points value on a seek bar, then taps an
 * entry in a recipient grid. Grid positions 0 and 1 post the medal to an upload endpoint and share
 * the returned URL to WeChat. Any other position posts the medal straight to that user, and on
 * success moves the user to index 2 and saves a send time in the local database. medalDatas and
 * medalUlist are shared with their adapters and changed in place, so each change is followed by
 * notifyDataSetChanged.
 */
package com.cyletec.gift.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.cyletec.gift.Data;
import com.cyletec.gift.WorkFun;
import com.cyletec.gift.R;
import com.cyletec.gift.adapter.CreateMedalAdapter;
import com.cyletec.gift.adapter.SendMedalUlistAdapter;
import com.cyletec.gift.bean.MedalInfo;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.db.Dao;
import com.cyletec.gift.listner.EditCustomMedalListner;
import com.cyletec.gift.listner.SendMedalListner;
import com.cyletec.gift.utils.CommonUtil;
import com.cyletec.gift.utils.GiftUtil;
import com.cyletec.gift.net.JsonObjectPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for the back button, for recipient taps reported by the grid adapter (SendMedalListner)
 * and for edit requests on gallery items (EditCustomMedalListner).
 */
public class SendMedalActivity1 extends BaseActivity implements View.OnClickListener,SendMedalListner, EditCustomMedalListner {
	ImageButton go_back;
	Gallery galleryFlow;
	CreateMedalAdapter adapter;
	/**
	 * Six entries in the same order as the drawable array in ininView. Index 5 is the custom
	 * medal, whose MedalInfo is renamed in place by the edit dialog.
	 */
	private ArrayList<MedalInfo> medalDatas = new ArrayList<MedalInfo>();
	EditText edit_reason;
	
	//进度条以及文字
	SeekBar seekbar_propress;
	TextView txtProgress;
	
	GridView grid_flist;
	SendMedalUlistAdapter medalUlistAdapter;
	/**
	 * Index 0 and 1 hold two placeholder entries that sendMedal routes to sharing. Users from the
	 * database or the server are appended after them.
	 */
	ArrayList<ModelUser> medalUlist=new ArrayList<ModelUser>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isShowEixt=false;
		setContentView(R.layout.acticity_send_medal1);
		ininView();

	}
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with the onPause call so the analytics agent can track this screen's session.
		MobclickAgent.onResume(this);
	} 
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@SuppressLint("NewApi") 
	private void ininView() {
		Integer images [] = new Integer[] { R.drawable.medal_0,
                R.drawable.medal_1, R.drawable.medal_2,
                R.drawable.medal_3, R.drawable.medal_4,  R.drawable.medal_5};
		go_back=(ImageButton) findViewById(R.id.go_back);
		galleryFlow= (Gallery) findViewById(R.id.GalleryFlow);
		edit_reason=(EditText) findViewById(R.id.edit_name);
	
		medalDatas.add(new MedalInfo("质量勋章 ", images[0]));

		medalDatas.add(new MedalInfo("效率勋章", images[1]));
		
		medalDatas.add(new MedalInfo("协作勋章", images[2]));
		medalDatas.add(new MedalInfo("创新勋章", images[3]));
		medalDatas.add(new MedalInfo("敬业勋章", images[4]));
		medalDatas.add(new MedalInfo("编辑勋章名", images[5]));

		// Passing this lets the gallery adapter call editCustomMedalListner.
		adapter = new CreateMedalAdapter(this, images, medalDatas,this);
		galleryFlow.setAdapter(adapter);
		galleryFlow.setSelection(1);
		galleryFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) { 
            	// Keeps the adapter's selection equal to the gallery position, because sendMedal
            	// reads the medal name through adapter.getSelectItem().
            	adapter.setSelectItem(position);
            	 // Cases follow the order of medalDatas and images. Index 5 clears the text so
            	 // the user writes a reason for the custom medal.
            	 switch (position) {
            	 case 0:
            		 edit_reason.setText(getString(R.string.gallery_hint0));
            		 break;
            	 case 1:
            		 edit_reason.setText(getString(R.string.gallery_hint1));
            		 break;
            	 case 2:
            		 edit_reason.setText(getString(R.string.gallery_hint2));
            		 break;
            	 case 3:
            		 edit_reason.setText(getString(R.string.gallery_hint3));
            		 break;
            	 case 4:
            		 edit_reason.setText(getString(R.string.gallery_hint4));
            		 break;
            	 case 5:
            		 edit_reason.setText("");
            		 break;
            	 default:
            		 break;
            	 }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
		
		go_back.setOnClickListener(this);
		
		//进度条
		txtProgress=(TextView) findViewById(R.id.txtProgress);
		seekbar_propress=(SeekBar) findViewById(R.id.seekbar_propress);

		seekbar_propress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Points are progress*10+10, so progress 0 shows 10 and progress 4 shows 50.
				// sendMedal uses the same formula, so the label matches what is sent.
				txtProgress.setText(getString(R.string.text_fulidian)+""+(progress*10+10));
			}
		});
		
	 grid_flist=(GridView) findViewById(R.id.grid_flist);
	 // Passing this makes the grid adapter report taps to sendMedalListner.
	 medalUlistAdapter=new SendMedalUlistAdapter(mContext, medalUlist, ulOptions,this);
	 grid_flist.setAdapter(medalUlistAdapter);
	 // Must run after the grid adapter is set, because getLocalList and the friend request call
	 // notifyDataSetChanged on it.
	 initUlistData();
	}
	private void initUlistData() {
		ModelUser fUser=new ModelUser();
		fUser.setMid(2000);
		fUser.setRealname(getString(R.string.send2friend));
		// Added before any users, so these two entries always occupy positions 0 and 1.
		medalUlist.add(fUser);
		
		ModelUser fListUser=new ModelUser();
		fListUser.setMid(2001);
		fListUser.setRealname(getString(R.string.send2friendlist));
		medalUlist.add(fListUser);
		
		//从本地数据库获取
		getLocalList();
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
	private void goBack() {
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void sendMedalListner(int position, ModelUser modelUser) {
		sendMedal(position,modelUser);
	}
	/**
	 * Checks run in order: reason not empty, reason passes isMatchMedalReasons, custom name set,
	 * then the request is built. A failed check shows a toast and sends nothing.
	 */
	private void sendMedal(final int position,ModelUser modelUser) {
		//勋章类型
		String medal=GiftUtil.getMedalByGridIndex(galleryFlow.getSelectedItemPosition());
		String content=edit_reason.getText().toString();
		if(CommonUtil.isEmpty(content)){
			CommonUtil.showToast(mContext,getString(R.string.err_medal_reason_null));
		}else if(!CommonUtil.isMatchMedalReasons(content)){
			CommonUtil.showToast(mContext,getString(R.string.err_medal_reason_nomatch));
		}else{
			Map<String, String> params = new HashMap<String, String>();
			String medalName=medalDatas.get(adapter.getSelectItem()).getmName();
			// For the custom medal, a name still equal to the edit_medal_name resource means the
			// user never renamed it.
			if(galleryFlow.getSelectedItemPosition()==5){
				if(medalName.equals(getString(R.string.edit_medal_name))){
					CommonUtil.showToast(mContext,getString(R.string.err_medal_title_null));
					return ;
				}
				// The title goes into params before the suffix is added, so the server gets the
				// bare name and only the share text gets the suffixed one.
				params.put("title", medalName);
				//自定义勋章名加上后缀
				medalName=medalName+"奖章";
			}
			//计算福利点
			int fulidian =(seekbar_propress.getProgress()*10)+10;
			if(fulidian==0){
				CommonUtil.showToast(mContext,getString(R.string.err_medal_fulidian_null));
				return ;
			}
			params.put("token", Data.getUserData().getC_token());		
			params.put("medal", medal);
			params.put("content", ""+content);
			params.put("fulidian", ""+fulidian);
			
			//前两项走微信分享接口，其余直接发送勋章
			if(position==0){
				getShareUrlRequest(params,position,modelUser,medalName);
			}else if(position==1){
				getShareUrlRequest(params,position,modelUser,medalName);
			}else{
				// Only direct sends carry a recipient mid.
				params.put("mid", ""+modelUser.getMid());
				sendMedalRequest(params,position,modelUser);
			}
		}	
		
	}
	/**
	 * Posts the medal. A status of 200 shows a success toast and reorders the list. Any other
	 * status goes to dealFailRequest. The dialog is hidden after a response that has a status,
	 * after a parse exception, or after a network error.
	 */
	private void sendMedalRequest(Map<String, String> params,final int position,final ModelUser modelUser) {

		String PATH = "https://api.medalapp.example/medal/send";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext,PATH, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					CommonUtil.log(response.toString());
					if (response.has("status")) {
						if (response.getInt("status") != 200) {
							dealFailRequest(response);
						} else {
							CommonUtil.showToast(mContext, getString(R.string.send_medal_succes));
							dealWithSendSucces(position,modelUser);
						}
						
						hideDialog();

					}
				} catch (Exception e) {
					e.printStackTrace();
					hideDialog();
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
		// Shown after queueing. Volley delivers the response on the main thread, so the callbacks
		// can hide it and touch views.
		showDialog();
		
	}
	protected void dealWithSendSucces(int position,ModelUser send_modeluser) {

		// Moves the recipient to just after the two share entries. For example, a user at position
		// 5 is removed and inserted at 2, and the users at 2 to 4 shift to 3 to 5.
		medalUlist.remove(position);
		medalUlist.add(2, send_modeluser);
		medalUlistAdapter.notifyDataSetChanged();
		
		//更新数据库中的发送时间
		ModelUser dbUser=Dao.getModeluserDao().get(send_modeluser.getMid());
		// A user not yet stored falls back to the object from the grid, so the insert below still
		// records a send time.
		if(dbUser==null){
			dbUser=send_modeluser;
		}
		dbUser.setSendTime(CommonUtil.getFillDateWithYear());
		Dao.getModeluserDao().insert(dbUser);
		
	}
	/**
	 * Reads the cached friend list first. The server is asked only when the cache returns null or
	 * nothing.
	 */
	private void getLocalList() {
		ArrayList<ModelUser> arrayList=Dao.getModeluserDao().getAllWithFriends();
		if(arrayList==null||arrayList.size()==0){
			getFList();
		}else{
			medalUlist.addAll(arrayList);
			medalUlistAdapter.notifyDataSetChanged();
		}
		
	}
	private void getFList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Data.getUserData().getC_token());
		getAllFriendRequest(params);
		
	}
	private void getAllFriendRequest(Map<String, String> params) {

		String PATH = "https://api.medalapp.example/friend/listMyFriends";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext,PATH, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					CommonUtil.log(response.toString());
					if (response.has("status")) {
						if (response.getInt("status") != 200) {							
							dealFailRequest(response);
						} else {			
							// The data field is parsed into users. Each user is stored locally, so
							// the next visit loads from getLocalList instead of the network.
							Object object=response.get("data");
							ArrayList<ModelUser> users=ModelUser.parseSendAllIfArrays(object);
							// An empty result only shows a toast. The loop and addAll that follow
							// then change nothing.
							if(users.size()==0){
								CommonUtil.showToast(mContext,getString(R.string.user_result_null));
							}	
							for (ModelUser user : users) {
								Dao.getModeluserDao().insert(user);
							}
							medalUlist.addAll(users);
							medalUlistAdapter.notifyDataSetChanged();							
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

	@Override
	public void editCustomMedalListner(final int position, final MedalInfo medalInfo) {
		// Only the custom medal at index 5 opens the rename dialog. Edit requests for other
		// positions are ignored.
		if(position!=5){			
		}else{
			final Dialog dialog = new Dialog(mContext,R.style.dialog_no_title);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.dialog_edit_medal_name,(ViewGroup)findViewById(R.id.gold_layout_root));			
			TextView edit_cancel = (TextView) view.findViewById(R.id.edit_cancel);
			TextView edit_confirm = (TextView) view.findViewById(R.id.edit_confirm);
			final EditText edit_medal_name=(EditText) view.findViewById(R.id.edit_medal_name);
			dialog.setContentView(view);
			dialog.show();	
			edit_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
				}
			});
			edit_confirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String medalName=edit_medal_name.getText().toString();
					// Accepts names of 1 to 4 characters. Otherwise the dialog stays open and a
					// toast is shown.
					if(CommonUtil.isEmpty(medalName) ||medalName.length()>4){
						CommonUtil.showToast(mContext, getString(R.string.err_new_medal_name));
					}else{
						if (dialog != null && dialog.isShowing()) {
							dialog.cancel();
						}
						// This changes the shared MedalInfo in medalDatas, so sendMedal reads
						// the new name.
						medalInfo.setmName(medalName);
						// Redraws the gallery so the item shows the new name.
						adapter.notifyDataSetChanged();
					}
				}
			});
			
		}
	}
	/**
	 * Posts the same medal params to the upload endpoint. The returned data.url is passed to
	 * shareWx together with the medal name, which has the suffix for custom medals.
	 */
	private void getShareUrlRequest(Map<String, String> params,final int position, final ModelUser modelUser, final String medalAdjustName) {

		String PATH = "https://api.medalapp.example/share/upload";
		JsonObjectPostRequest req = new JsonObjectPostRequest(mContext,PATH, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					CommonUtil.log(response.toString());
					if (response.has("status")) {
						if (response.getInt("status") != 200) {							
							dealFailRequest(response);
						} else {			
							JSONObject object=response.getJSONObject("data");
							// If the response has no url, nothing is shared and only the dialog is
							// hidden.
							if(object.has("url")){
								String shareUrl =object.getString("url");
								//调用微信分享
								shareWx(shareUrl,position,medalAdjustName);
							}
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
	 * The share text is the sender's real name followed by a title built from a format string for
	 * the chosen scene. The same text is used as both the message title and its description.
	 */
	protected void shareWx(String shareUrl, int position,String medalAdjustName) {
		String title="";
		String dec="";
		String senderName=Data.getUserData().getRealname();
		switch (position) {
		case 0:
			 title=String.format(mContext.getString(R.string.wx_share_f),medalAdjustName);
			 dec=senderName+title;
			break;
		case 1:
			 title=String.format(mContext.getString(R.string.wx_share_all),medalAdjustName);
			 dec=senderName+title;
			break;
		default:
			break;
		}
		
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl=shareUrl;	
		WXMediaMessage msg=new WXMediaMessage();
		msg.mediaObject=webpageObject;
		msg.description=dec;
		msg.title=dec;
		SendMessageToWX.Req req=new SendMessageToWX.Req();
		// The current time in milliseconds is used as the request's transaction id.
		req.transaction=String.valueOf(System.currentTimeMillis());
		// Position 0 shares to a chat session and position 1 to the timeline, matching the two
		// placeholder grid entries.
		switch (position) {
		case 0://分享好友，scene:微信APP提供的固定参数，	分享：WXSceneSession
			req.scene=SendMessageToWX.Req.WXSceneSession;
			break;
		case 1://分享到朋友圈
			req.scene=SendMessageToWX.Req.WXSceneTimeline;
			break;
		default:
			break;
		}		
		req.message=msg;
		// Sent through the shared API object held by WorkFun.
		WorkFun.getWXAPI().sendReq(req);
		
	}
}
