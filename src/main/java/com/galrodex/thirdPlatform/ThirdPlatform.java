/*
 * Connects the Unity-side game, through PlatformInterface, to DodSDK for login, payment, account
 * pages and messages, and feeds the same events to the XHAD, Baidu and Gism reporting SDKs when
 * their flags are on. initWithInstance must run first. It stores the activity in the static
 * mContext, reads manifest metadata, registers the DodSDK callbacks, fetches a remote ad-notify
 * config and, after a delay, starts XHAD. The game then calls login, doSdkPay and DealMessage, and
 * results come back asynchronously through the registered callbacks. Activity lifecycle calls are
 * forwarded only to the SDKs whose m_have* flags are set.
 */
package com.galrodex.thirdPlatform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.baidu.mobads.action.BaiduAction;
import com.galrodex.dodsdk.DodSDKApi;
import com.galrodex.dodsdk.api.DodSDKUser;
import com.galrodex.dodsdk.api.DodUserManager;
import com.galrodex.dodsdk.callback.DodInitCallback;
import com.galrodex.dodsdk.callback.DodLoginCallback;
import com.galrodex.dodsdk.callback.DodPayCallback;
import com.galrodex.dodsdk.callback.DodUnreadCountChangeCallback;
import com.galrodex.dodsdk.util.ConstantsRoleInfo;
import com.galrodex.dodsdk.util.DodSdkLogger;
import com.galrodex.platform.IThirdPlatform;
import com.galrodex.platform.PlatformConfig;
import com.galrodex.platform.PlatformInterface;
import com.galrodex.report.DodReportHelper;
import com.galrodex.report.ReportType;
import com.galrodex.utilities.DodRequest;
import com.galrodex.utilities.RequestCallback;
import com.galrodex.utils.DodLog;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xh.ad.XHADMethod;
import xh.ad.bean.XHRegisterInfo;
import xh.jh.base.bean.XHBean;
import xh.jh.base.info.XHPayInfo;
import xh.jh.base.info.XHRoleData;

public class ThirdPlatform implements IThirdPlatform{
	/**
	 * Static, so every instance shares the activity set by initWithInstance; methods that use it
	 * without a null check fail if init has not run.
	 */
	static Activity mContext;
	private boolean m_haveTeaSDK=false;
	private String XH_GameID="";
	private Boolean m_haveGDT = false;
	private Boolean m_disableChargeReport = m_haveGDT;
	private boolean m_haveUC=false;
	/**
	 * Read from the boolean manifest meta-data key "haveXHAD" during init; gates every XHADMethod
	 * call in this class.
	 */
	private boolean m_haveXHAD=false;
	/**
	 * True only when both Baidu meta-data strings are non-empty; gates permission handling and
	 * Baidu event logging.
	 */
	private boolean m_haveBAIDU=false;
	/**
	 * Keeps the phone-state permission dialog to one request per instance, since
	 * checkAndRequestPermission runs on every resume.
	 */
	private boolean m_askedPhoneState=false;
	/**
	 * Filled from the "DodAppId" meta-data inside the UI-thread init runnable, and returned to the
	 * game in the login payload.
	 */
	private String mAppid;
	/**
	 * Reset to "1" at the start of each submitRole, so a missing level never carries over from an
	 * earlier call.
	 */
	private String mRoleLevel = "1";
	@Override
	public String getChannelName() {
		// Prefixed to every DodSdkLogger line in this class, so its log tags read e.g.
		// "dodsdk_v2onLoginSuccess".
		return "dodsdk_v2";
	}
	
	@Override
	public void initThirdSdk() {
	}

	@Override
	public void initWithInstance(Activity context, Bundle savedInstanceState) {
		DodSdkLogger.d("dodsdk",getChannelName()+"initWithInstance");
		DodSdkLogger.d("dodsdk",getChannelName()+"init");
		mContext=context;

		try {
			// Config reads, SDK init and callback registration all run on the UI thread, and an
			// exception here only prints a stack trace.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DodReportHelper.getInstance().InitGDT(mContext);
				//获取配置信息
				Bundle bundle = PlatformConfig.GetMetaData();
	            //获取gameid
				XH_GameID= PlatformInterface.GetDodSdkCfg("GameID");
				//获取appid
				mAppid = PlatformInterface.readMetaString(bundle, "DodAppId");
				// Baidu is switched on only when both values are present; with either one missing,
				// m_haveBAIDU stays false and no Baidu call is made.
				String BAIDU_ACTION_ID=PlatformInterface.readMetaString(bundle, "BAIDU_USER_ACTION_SET_ID");
				String BAIDU_SECRET_KEY=PlatformInterface.readMetaString(bundle, "BAIDU_APP_SECRET_KEY");
				if(!TextUtils.isEmpty(BAIDU_ACTION_ID)&&!TextUtils.isEmpty(BAIDU_SECRET_KEY))
				{
					Log.d(DodLog.TAG, "m_haveBAIDU ");
					m_haveBAIDU=true;
					// The privacy status is set as soon as Baidu is detected, before any
					// permission or logAction call reaches BaiduAction.
					BaiduAction.setPrivacyStatus(1);
				}
					try{
						// Bundle.getBoolean returns false when the key is absent, so XHAD stays
						// off unless the manifest sets it to true.
						ApplicationInfo ai =mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
						Bundle metaData =ai.metaData;
						m_haveXHAD=metaData.getBoolean("haveXHAD");
					}catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					DodSDKApi.init(mContext, mAppid, false
							, new DodInitCallback() {
								@Override
								public void onInitSuccess() {
									DodSdkLogger.d("dodsdk",getChannelName()+"onInitSuccess");
								}

								@Override
								public void onInitFailure(String msg) {
									DodSdkLogger.d("dodsdk",getChannelName()+"onInitFailure: "+msg);
								}
							}, new DodLoginCallback() {
								@Override
								public void onLogout(Object o) {
									DodSdkLogger.d("dodsdk",getChannelName()+"onLogout");
									// On logout, XHAD is told first and the role is reported with
									// data type 5, and only then is the game told to log out.
									if(m_haveXHAD)
									{
										XHADMethod.getInstance().logout(mContext);
										submitRole(5);
									}
									PlatformInterface.PlatformToGameLogout();
								}

								@Override
								public void onLoginSuccess(DodSDKUser user, Object o) {
									DodSdkLogger.d("dodsdk",getChannelName()+"onLoginSuccess");
									try {
										// The uin is kept for later XHAD pay and register reports,
										// which send an empty string until a login succeeds.
										mUin = user.getUin();
										if(m_haveXHAD)
										{
											XHADMethod.getInstance().login(mContext,mUin);
										}
										DodSDKApi.shushuDataReport("dod_event_sdk_callback_succ");
									}catch (Exception e){
										e.printStackTrace();
									}

									//返回unity信息
									JSONObject wUserInfo=new JSONObject();
									try
									{
										// The game receives token and appid, plus gameid and uin
										// only when a GameID is configured, e.g.
										// {"token":…,"appid":…,"gameid":…,"uin":…}.
										wUserInfo.put("token", user.getToken());
										wUserInfo.put("appid", mAppid);
										//有gameid时回传gameid和uin
										if(!TextUtils.isEmpty(XH_GameID)&&XH_GameID!=null) {
											wUserInfo.put("gameid", XH_GameID);
											wUserInfo.put("uin", mUin);
										}
									}
									catch (JSONException e)
									{
										e.printStackTrace();
									}
									PlatformInterface.onLoginSuccess(wUserInfo);
								}

								@Override
								public void onLoginCancell(Object o) {
									DodSdkLogger.d("dodsdk",getChannelName()+"onLoginCancell");
								}

								@Override
								public void onLoginFail(Object o) {
									DodSdkLogger.d("dodsdk",getChannelName()+"onLoginFail");
									JSONObject wUserInfo=new JSONObject();
									try
									{
										// Failure reaches the game through the cancel channel with
										// code -2, so the game tells failure from a plain cancel
										// by this code.
										wUserInfo.put("code",-2);
										wUserInfo.put("msg","登录失败");
									}
									catch (JSONException e)
									{
										e.printStackTrace();
										Log.d(DodLog.TAG, "onLoginFail Exception: "+e);
									}
									PlatformInterface.onLoginCancel(wUserInfo);
								}
							}, new DodPayCallback() {
								@Override
								public void onPaySuccess(String s) {
									DodSdkLogger.d("dodsdk",getChannelName()+"onPaySuccess");
									try {
										// The success string is passed on as JSON; if it does not
										// parse, the game still gets onPaySuccess but with null.
										JSONObject jsonObject = new JSONObject (s);
										PlatformInterface.onPaySuccess(jsonObject);
									} catch (JSONException e) {
										e.printStackTrace();
										PlatformInterface.onPaySuccess(null);
									}

								}

								@Override
								public void onPayCancel(String s) {
									// A user cancel is reported as -1, while a pay request that
									// throws in doSdkPay is reported as -2.
									DodSdkLogger.d("dodsdk",getChannelName()+"onPayCancel:"+s);
									//支付取消
									PlatformInterface.onPayCancel(-1);
								}
							});


					// Each unread-count change goes to the game as a string, e.g. count 3 becomes
					// {"counts":"3"} under message "GetUnReadMessage".
					DodSDKApi.setUnreadCountChangeListen(new DodUnreadCountChangeCallback() {
						@Override
						public void setUnReadMessage(int count) {
							JSONObject wRet=new JSONObject();
							try
							{
								wRet.put("counts",String.valueOf(count));
								PlatformInterface.sendU3dMessage("GetUnReadMessage", wRet);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						}
					});

				}
			});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The single request parameter is the appid; String.valueOf turns a null appid into the
		// text "null".
		List<Pair<String, String>> params = new ArrayList<Pair<String, String>>(0);
		String host = HookUtils.getAdHostUrl(mContext);
		params.add(new Pair<String, String>("appid", String.valueOf(mAppid)));
		// The endpoint is the host from HookUtils followed by "v2/ad-notify/config"; a failed
		// request is ignored.
		DodRequest.request(host+"v2/ad-notify/config", params, new RequestCallback() {
			@Override
			public void onSuccess(final Object response) {
				if (response != null) {
					try {
						JSONObject json = (JSONObject) response;
						// The hook is switched on only when ret is 0, data is present and
						// block_qg_ad is 1; a missing or non-numeric ret throws, and the exception
						// is logged.
						if (json.getInt("ret") == 0) {
							if(json.has("data")) {
								JSONObject info = json.getJSONObject("data");
								if(info.optInt("block_qg_ad",0)==1) {
									Log.d("InstrumentationProxy", " hookStartActivity onSuccess: ");
									//开启hook
									InstrumentationProxy.isHook = true;
									InstrumentationProxy.updateQuickAppConfig(info.toString());
								}
							}
						}else{
							Log.d("ThirdPlatform", "Failed:  "+response);
						}
					}catch (Exception e){
						Log.d("ThirdPlatform", "Exception:  "+e);
					}
				}
			}

			@Override
			public void onFail(Object error) {
			}
		});
		DodReportHelper.getInstance().Init(mContext);
		// XHAD setup is posted to the main looper with a 500 ms delay and runs only if the
		// metadata enabled XHAD.
		Handler handler=new Handler(Looper.getMainLooper());
		// Both runnables go to the main looper, and the init runnable above was queued first, so
		// m_haveXHAD has been read from metadata before this check runs.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(m_haveXHAD)
				{
					XHADMethod.getInstance().oncreateInit(mContext);
					XHADMethod.getInstance().initMedial(mContext);
				}
			}
		},500);

	}
	@Override
	public void preventIndulge() {
	}


	@Override
	public int login() {
		DodSdkLogger.d("dodsdk",getChannelName()+"login");
		if(mContext==null)
		{
			DodLog.d(DodLog.TAG,"sdk must be init first");
			return 0;
		}
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					// If the SDK throws while starting login, the game gets onLoginCancel with
					// desc "LOGIN_FAIL" instead of waiting for a callback.
					DodSDKApi.login(mContext, "test");
				}catch (Exception e){
					e.printStackTrace();
					Log.d(DodLog.TAG, "login Exception: "+e);
					JSONObject wUserInfo=new JSONObject();
					try
					{
						wUserInfo.put("desc","LOGIN_FAIL");
					}
					catch (JSONException e1)
					{
						e1.printStackTrace();
					}
					PlatformInterface.onLoginCancel(wUserInfo);
				}

			};
		});
		return 1;
	}


	@Override
	public void GameToPlatformLogout() {
		DodSdkLogger.d("dodsdk",getChannelName()+"GameToPlatformLogout");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					DodSDKApi.logout();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public String getSdkCountryInfo() {
		return null;
	}

	@Override
	public boolean quickLogin() {
		return false;
	}

	@Override
	public boolean supportSwitchAccount() {
		// Tells the caller that account switching is available on this channel.
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle saveInstanceState) {
		
	}

	@Override
	public void doSdkPay(String itemID, String itemName, String callbackUrl,
			int num, float money, String extData) {
		DodLog.d(DodLog.TAG,getChannelName()+"pay");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					JSONObject info=new JSONObject();
					info.put("app_order_id", extData);
					info.put("product_id",itemID);
					info.put("price", ""+money);
					info.put("product_name",itemName);
					info.put("product_number", num);
					info.put("extra_info", extData);
					DodSDKApi.pay(mContext, info);
				}catch (Exception e){
					e.printStackTrace();
					// Any exception while building or sending the order, including a
					// JSONException, reports a pay cancel with code -2.
					PlatformInterface.onPayCancel(-2);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
	}
	/**
	 * Empty until onLoginSuccess stores the SDK user's uin.
	 */
	private String mUin = "";

	@Override
	public void onStart() {
		Log.e("dodsdk","onStart");
		if(m_haveXHAD)
		{
			XHADMethod.getInstance().onStart(mContext);
		}
	}

	@Override
	public void onStop() {
		if(m_haveXHAD)
		{
			XHADMethod.getInstance().onStop(mContext);
		}
	}

	@Override
	public void onDestroy() {
		if(m_haveUC)
		{
			GismSDK.onExitApp();
		}
		if(m_haveXHAD)
		{
			XHADMethod.getInstance().onDestroy(mContext);
		}
		DodSDKApi.onDestroy(mContext);
	}

	@Override
	public void onResume() {
		// The report helper is resumed only when the activity is known, while DodSDK, XHAD and the
		// Baidu permission check are resumed after it.
		Log.d(DodLog.TAG, "onResume: "+mContext);
		if(mContext!=null) {
			DodReportHelper.getInstance().onResume(mContext);

		}

		DodSDKApi.onResume(mContext);
		if(m_haveXHAD)
		{
			XHADMethod.getInstance().onResume(mContext);
		}
		if(m_haveBAIDU)
		{
			checkAndRequestPermission();
		}

	}
	/**
	 * Runs on every resume while Baidu is enabled. Only READ_PHONE_STATE is checked. It is asked
	 * for once: the dialog resumes the activity, and a denied request is not asked again.
	 */
	private void checkAndRequestPermission() {
		// Only READ_PHONE_STATE is checked, so the list holds zero or one entry.
		List<String> lackedPermission = new ArrayList<String>();
		if (!(mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED )) {
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}


		if (lackedPermission.size() == 0) {
			// 权限都已经有了，走正常流程
			initBaiDuAct();
		} else if (!m_askedPhoneState) {
			m_askedPhoneState=true;
			// 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限，如果获得权限就可以走正常流程
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			// Request code 1024 is the same code that initBaiDuAct passes to Baidu when the
			// permission is already held.
			mContext.requestPermissions(requestPermissions, 1024);
		}

	}
	private void initBaiDuAct() {
		if(m_haveBAIDU)
		{
			// When the permission is already granted, Baidu is given a made-up granted result for
			// code 1024, so it takes the same path as after a granted dialog.
			BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE},new int[]{PackageManager.PERMISSION_GRANTED});

		}
	}
	@Override
	public void onPause() {
		Log.d(DodLog.TAG, "onPause: ");
		DodReportHelper.getInstance().onPause(mContext);
		if(m_haveXHAD)
		{
			XHADMethod.getInstance().onPause(mContext);
		}
	}

	@Override
	public void onRestart() {
		if(m_haveXHAD)
		{
			XHADMethod.getInstance().onRestart(mContext);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if(m_haveXHAD)
		{
			XHADMethod.getInstance().onNewIntent(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(m_haveXHAD)
		{
			XHADMethod.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void attachBaseContext(Context base) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(m_haveXHAD)
		{
			XHADMethod.getInstance().onConfigurationChanged(newConfig);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if(m_haveXHAD)
		{
			XHADMethod.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		if(m_haveBAIDU)
		{
			for (int i = 0; i < permissions.length; i++) {
				if(permissions[i].equals(Manifest.permission.READ_PHONE_STATE))
				{
					BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
					return;
				}
			}
		}
	}

	/**
	 * Reports the current role to XHAD; the data types used here are 1 on case 11, 2 on role
	 * login, 3 on level-up and 5 on logout.
	 */
	public void submitRole(int roleType){
		Log.d(DodLog.TAG, "submitRole: type"+roleType);
		//信息上报
		String roleID =PlatformInterface.getRoleID();
		String roleName =PlatformInterface.getRoleName();
		mRoleLevel = "1";
		String roleLevel = PlatformInterface.getLevel();
		if(!IsStringEmpty(roleLevel))
		{
			mRoleLevel = roleLevel;
		}
		String zoneId =  PlatformInterface.getAreaID();
		String zoneName =  PlatformInterface.getAreaName();
		String vip =  PlatformInterface.getVipLv();
		XHRoleData roleData = new XHRoleData();
		roleData.setRoleId(roleID);
		roleData.setRoleName(roleName);
		// The level falls back to "1" when the game reports none, so an empty level becomes 1
		// instead of failing to parse.
		roleData.setRoleLevel(Integer.valueOf(mRoleLevel));
		roleData.setServerId(zoneId);
		roleData.setServerName(zoneName);
		roleData.setVip(Integer.valueOf(vip));
		roleData.setDataType(roleType);
		XHADMethod.getInstance().submitRole(roleData);
	}

	@Override
	public void DealMessage(int type, String msg) {
		switch (type) { // 分发来自C#的消息
			case 1000: {
				DodSdkLogger.d("dodsdk","PDTCustomData:" + msg);
				// If msg is not valid JSON, info stays null and the blocks below run on a null
				// info.
				JSONObject info = null;
				try {
					info = new JSONObject(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					String CustomDataValue ="";
					String CustomDataType ="";
					if(info.has("CustomDataValue")&&!TextUtils.isEmpty(info.getString("CustomDataValue"))) {
						CustomDataValue =info.getString("CustomDataValue");
					}
					if(info.has("CustomDataType"))
					{
						CustomDataType =info.getString("CustomDataType");
					}
					Log.e(DodLog.TAG,"CustomDataValue: "+CustomDataValue+",CustomDataType : "+CustomDataType);
					//判断是否是LastLoginTime
					if (CustomDataType.equals("LastLoginTime")) {
						ConstantsRoleInfo.setLastLoginTime(CustomDataValue);
					}
					//判断是否是LastBuyTime
					if (CustomDataType.equals("LastBuyTime")) {
						ConstantsRoleInfo.setLastBuyTime(CustomDataValue);
					}
					//判断是否是LevelIdProgress
					if (CustomDataType.equals("LevelIdProgress")) {
						ConstantsRoleInfo.setLevelIdProgress(CustomDataValue);
					}
					//判断是否是CumulativeRecharge
					if (CustomDataType.equals("CumulativeRecharge")) {
						ConstantsRoleInfo.setCumulativeRecharge(CustomDataValue);
					}
					DodUserManager.getInstance().setQiYuUserInfo();
					Log.d(DodLog.TAG, "DealMessage: LastLoginTime    " + ConstantsRoleInfo.getLastLoginTime());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {
					// Second pass over the same message: getString throws when CustomDataType is
					// absent, and the JSONException skips only this block.
					String customDataType=info.getString("CustomDataType");
					if(customDataType!=null&&customDataType.equals("BindPhoneNum"))
					{
						String  mShowSDKUI=info.getString("ShowSDKUI");
						String  mIsReBind=info.getString("IsReBind");
						// Only the exact text "1" counts as true, so "0", "true" or "" all give
						// false.
						boolean isShowSDK = mShowSDKUI.equals("1");
						boolean isRebind = mIsReBind.equals("1");
						String iphoneNum = DodSDKApi.checkBindMob(isShowSDK,isRebind);
						DodSdkLogger.d("dodsdk",getChannelName()+"iphoneNum:"+iphoneNum);
						JSONObject wData=new JSONObject();
						try {
							wData.put("PhoneNum", iphoneNum);
							DodSdkLogger.d("dodsdk",getChannelName()+"PhoneNum:"+iphoneNum);
							PlatformInterface.sendU3dMessage("OnShowBindPhoneNumReward", wData);
						}catch (Exception e){
						   e.printStackTrace();
						}
					}
					else if(customDataType!=null&&customDataType.equals("ShowKeFuView"))
					{
						DodSDKApi.showKeFuView(mContext);
					}
					else if(customDataType!=null&&customDataType.equals("ShowDeleteDeviceView"))
					{
						DodSDKApi.showDeleteDeviceView(mContext);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try{
					// event_shushu is handled apart from CustomDataType, so one message can both
					// set custom data and report an event.
					if(info.has("event_shushu")){
						String event=info.getString("event_shushu");
						try {
							DodSDKApi.shushuDataReport(event);
						}catch (Exception e){
							e.printStackTrace();
						}
					}

				}catch (JSONException e){
					e.printStackTrace();
				}
			}
			break;
			case 12: {
				//角色登录
				DodSDKApi.submitRoleInfo(PlatformInterface.getRoleID(),PlatformInterface.getRoleName(),PlatformInterface.getAreaName(),PlatformInterface.getLevel(),PlatformInterface.getFightVal(),PlatformInterface.getAreaID(),true);
				if(m_haveXHAD)
				{
					submitRole(2);
				}
			}
			break;
			case 5:
				//角色升级
				String RoleLevel = PlatformInterface.getLevel();
				Log.d(DodLog.TAG, "DealMessage: "+RoleLevel);
				//更新ConstantsRoleInfo等级
				ConstantsRoleInfo.setRoleLevel(RoleLevel);
				DodUserManager.getInstance().setQiYuUserInfo();
				if(m_haveUC)
				{
					if(!TextUtils.isEmpty(RoleLevel))
					{
						// The level string is parsed as an int, e.g. "25" is sent as an upgrade to
						// 25.
						GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(Integer.parseInt(RoleLevel)).build());
					}
				}
				if(m_haveXHAD)
				{
					if(!TextUtils.isEmpty(RoleLevel)) {
						submitRole(3);
					}
				}
				break;

			// Pay report: msg is parsed again in each block, so a parse failure in one block does
			// not stop the reports after it.
			case 18: {
				Log.d(DodLog.TAG, "1111111");
				if(m_haveUC)
				{
					try {
						JSONObject info = new JSONObject(msg);
						//上报充值数据到uc后台
						float price=Float.parseFloat(info.getString("Price"));
						GismSDK.onEvent(GismEventBuilder.onPayEvent()
								.isPaySuccess(true)
								.payAmount(price)
								.build());
					} catch (JSONException e) {
						e.printStackTrace();
					}


				}
				try {
					JSONObject info = new JSONObject(msg);
					String Price=info.getString("Price");
					//上报充值数据
					DodReportHelper.getInstance().ReportEvents(ReportType.PaySuccess,Price);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//百度充值上报
				if(m_haveBAIDU)
				{
					//对应用户充值行为进行统计，如付费过程、付费成功等行为
					try {
						JSONObject info = new JSONObject(msg);
						JSONObject transactionInfo = new JSONObject();
						// The price is turned into cents, e.g. Price "6.00" gives purchase_money
						// 600.0.
						transactionInfo.put("purchase_money", Float.parseFloat(info.getString("Price")) * 100); // 付款金额，单位分
						BaiduAction.logAction("PURCHASE", transactionInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				Log.d(DodLog.TAG, "m_haveXHAD: ----------------------"+m_haveXHAD);
				if(m_haveXHAD)
				{
					Log.d(DodLog.TAG, "DealMessage: ----------------------");
					try {
						String roleID =PlatformInterface.getRoleID();
						String rolename =PlatformInterface.getRoleName();
						String rolelevel =PlatformInterface.getLevel();
						String serverID =  PlatformInterface.getAreaID();
						String serverName =  PlatformInterface.getAreaName();
						JSONObject infoto = new JSONObject(msg);
						String amount = infoto.getString("Price");
						String goodsId =infoto.getString("GoodID");
						String goodsName=infoto.getString("GoodName");
						String tradeNo=infoto.getString("OrderID");
						//渠道支付上报
						XHPayInfo payInfo = new XHPayInfo();
						payInfo.setUserId(mUin);
						payInfo.setTradeNo(tradeNo);
						payInfo.setAmount(amount);
						payInfo.setGoodsType("gift");
						payInfo.setGoodsId(goodsId);
						payInfo.setGoodsName(goodsName);
						payInfo.setServerId(serverID);
						payInfo.setServerName(serverName);
						payInfo.setRoleId(roleID);
						payInfo.setRoleName(rolename);
						payInfo.setRoleLevel(rolelevel);
						// The XHAD pay report uses goods type "gift" and a fixed channel string,
						// and any exception here is dropped without a log.
						XHADMethod.getInstance().pay(payInfo,"wechat");
					}catch (Exception e){
					}
				}

			}
			break;
			case 17: {
				// The pay URL message is only logged.
				DodSdkLogger.d("dodsdk","mPayUrl:" + msg);
			}
			break;
			case 13: {
				//打开个人中心
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							DodSDKApi.showAccountCenter(mContext);
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}
			break;
			case 16: {
				DodSdkLogger.d("dodsdk",getChannelName()+"PDTExitGame");
				// Exit-game releases DodSDK resources on the UI thread; it does not call
				// OnPlatformExit, which is sent by exitGame.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try{
							DodSDKApi.freeAll();
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				});
			}
			break;
			case 20: {
				try {
					JSONObject info = new JSONObject(msg);
					// The channelname value is not used, but getString throws when it is missing,
					// which skips the whole auth block.
					info.getString("channelname");
					String createtime=info.getString("createtime");
					// Register reports go out only when authtime equals createtime, e.g. authtime
					// 100 with createtime "100"; other values do nothing.
					if(info.getInt("authtime")==Integer.parseInt(createtime)){
						//授权登录成功
						Log.d(DodLog.TAG, "DealMessage: PDTAuthInfo");
						if(m_haveXHAD)
						{
							XHRegisterInfo registerInfo = new XHRegisterInfo();
							registerInfo.setRegisterType("dm");
							registerInfo.setSuccess(true);
							registerInfo.setUserId(mUin);
							XHADMethod.getInstance().register(mContext,registerInfo);
						}
						if(m_haveBAIDU)
						{
							BaiduAction.logAction("REGISTER");
						}
						//注册上报
						DodReportHelper.getInstance().ReportEvents(ReportType.AuthSuccess,msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
			case 3:
				// Role id message is only logged; getRoleID supplies the id when it is needed.
				Log.d(DodLog.TAG, "PDTSetRoleID: "+msg);
				break;
		case  10:
				Log.d(DodLog.TAG, "PDTSetFightVal: "+msg);
				// The fight value is stored and pushed to DodSDK user info straight away.
				ConstantsRoleInfo.setFightVal(msg);
				DodUserManager.getInstance().setQiYuUserInfo();
				break;
			case 11:

				//信息上报
				Log.d(DodLog.TAG, "DealMessage: "+m_haveXHAD);
				// Role info report: Gism gets a role event when enabled, and XHAD gets the role
				// with data type 1.
				if(m_haveUC)
				{
					// 角色登录
					GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());

				}
				if(m_haveXHAD)
				{
					submitRole(1);
				}
				break;

		}
	}

	@Override
	public int exitGame() {
		DodSdkLogger.d("dodsdk",getChannelName()+ "exitGame");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(m_haveXHAD)
				{
					XHADMethod.getInstance().exit();
				}
				PlatformInterface.OnPlatformExit(true);
			}
		});
		return 1;
	}

	@Override
	public void reqSpringGameFBAct(int actType, boolean isGetAwardBtn) {

	}
	private boolean IsStringEmpty(String s) {
		// Both null and a zero-length string count as empty.
		return (s == null || s.isEmpty());

	}
	public String getOaid() {
		// Returns the static oaid value held by XHBean.
		return XHBean.oaid;
	}
}
