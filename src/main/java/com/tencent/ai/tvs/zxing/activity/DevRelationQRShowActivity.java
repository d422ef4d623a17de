/*
 * Shows a full-screen QR code that carries the current account and a device's product id and
 * serial, then polls every second for a member who scanned it, and lets the user confirm or reject
 * that pending member. Timer threads only post message codes to uiHandler, so every query, update
 * and view change runs on the main thread. Each request goes through the shared LoginManager with
 * bindingListener attached. Its onSuccess and onError branch on the numeric operation code and,
 * for updates, on pendingAction, which the click handlers and the auto-cancel set just before
 * calling addDevRelation. Static hooks are read while the screen runs and are cleared in onPause
 * together with both timers.
 */
package com.tencent.ai.tvs.zxing.activity;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.tvs.BindingListener;
import com.tencent.ai.tvs.LoginManager;
import com.tencent.ai.tvs.account.DevRelationRequest;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.d.DevAccount;
import com.tencent.ai.tvs.d.DevRelationAddRequest;
import com.tencent.ai.tvs.d.DevRelationMember;
import com.tencent.ai.tvs.e.DevRelationManager;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.LoginInfoManager;
import com.tencent.ai.tvs.info.QQOpenInfoManager;
import com.tencent.ai.tvs.info.UserInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.qrcode.CustomButton;
import com.tencent.ai.tvs.qrcode.QRCodeCallback;
import com.tencent.ai.tvs.ui.TipToast;
import com.tencent.ai.tvs.zxing.b.BindingCallback;
import com.tencent.ai.tvs.zxing.b.LayoutStyler;
import com.tencent.ai.tvs.zxing.common.KeyEventHandler;
import com.tencent.ai.tvs.zxing.common.QRCodeEncoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.sysalio.mobile.R;

/**
 * Lifecycle: onCreate builds views once; each onResume rebuilds the URL and QR bitmap and restarts
 * polling; each onPause stops timers and drops the static hooks.
 */
public class DevRelationQRShowActivity extends AppCompatActivity {
	private static final String TAG = "DRQRShowAct";

	/**
	 * Caller-supplied hooks, set before the activity starts. releaseResources nulls them on every
	 * pause, so after a pause and resume no key events or binding callback are forwarded, and the
	 * custom button keeps only what onCreate copied.
	 */
	static public QRCodeCallback qrCodeTheme;
	static public CustomButton customButton;
	static public LayoutStyler layoutStyler;
	static public KeyEventHandler keyHandler;
	static public BindingCallback bindingCallback;
	/**
	 * When true, onResume builds the QR URL on the staging host instead of the default host.
	 */
	static public boolean useSpartaHost = false;
	
	private String productId;
	private String deviceSn;
	private List<DevRelationMember> devRelationMembers;
	/**
	 * First member of the first relation item from the last successful query with code 66;
	 * showScannedState, the back button and the confirm/cancel buttons all act on it.
	 */
	private DevRelationMember preJoinMember;
	/**
	 * Set when a 60 s auto-cancel is armed for a scanned member and cleared only when a query
	 * returns no members, so the once-per-second polling doesn't re-arm the timer.
	 */
	private boolean cancelScheduled = false;

	/**
	 * Message codes handled by uiHandler; timer tasks and other methods post them rather than
	 * touching views directly.
	 */
	private final static int UI_GENERATE_QR = 0;
    private final static int UI_QRCODE_GOT = 1;
    private final static int UI_DRDATA_GOT = 2;
    private final static int UI_CONFIRM_DR = 3;
    private final static int UI_CANCEL_PREJOIN = 4;
    
    /**
     * Which user action started the pending addDevRelation, so onSuccess code 63 knows whether to
     * finish, return to the QR code or report a binding.
     */
    private final static int DRCLICK_OK = 0;
    private final static int DRCLICK_CANCELBACK = 100;
    private final static int DRCLICK_CANCEL = 101;
    
    /**
     * Defaults to 0, which equals DRCLICK_OK, until a click or auto-cancel sets it.
     */
    private int pendingAction;

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper and every case below runs on the UI thread even when posted from a Timer thread.
     */
    private Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what) {
                case UI_GENERATE_QR:
                	queryDevRelation(1);
                    break;
                case UI_QRCODE_GOT:
                    showQRCode(qrCodeBitmap);
                    break;
                case UI_DRDATA_GOT:
                    showScannedState();
                    break;
                case UI_CONFIRM_DR:
                    bindDevRelation(1);
                    break;
                case UI_CANCEL_PREJOIN:
                	cancelQRBinding();
                	break;
            }
        }
    };
    
    /**
     * Each Timer runs its task on its own background thread; the tasks only send messages to
     * uiHandler.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    private Timer cancelTimer;
    private TimerTask cancelTask;

    private LinearLayout backLayout;
    private ImageView qrImageView;
    private TextView titleText;
    private TextView hintText;
    private ProgressBar loadingBar;
    private TextView refreshText;
    private TextView customText;
    private LinearLayout stateLayout;
    private ImageView stateImage;
    private TextView stateText;
    private RelativeLayout bindingLayout;
    private ImageView bindingHeadImage;
    private TextView bindingNickname;
    private TextView bindingOkButton;
    private TextView bindingCancelButton;
    /**
     * While true, showQRCode leaves the error overlay in place; onResume and every onSuccess reset
     * it.
     */
    private boolean networkFailed;

    private String qrCodeUrl;
    private Bitmap qrCodeBitmap;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "DevRelationQRShowActivity-----onCreate");
		
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView in initViews, since window features cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setTransparentStatusBar();
        initViews();
        setupCustomButton();
    }

	@Override
    protected void onResume() {
		Log.v(TAG, "DevRelationQRShowActivity-----onResume");
		
        super.onResume();

        networkFailed = false;
        // Without the bundle, productId and deviceSn keep their previous values and the URL is not
        // rebuilt.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if(null != bundle) {
        	productId = bundle.getString("pid");
            deviceSn = bundle.getString("dsn");
            long versionCode = bundle.getLong("versionCode");
            
            // idType 0 maps to the WeChat account and 1 to QQ; any other value leaves accountInfo
            // null and qrCodeUrl unchanged.
            int loginType = UserInfoManager.getInstance().idType;
            String adminAcctType = "";
            LoginInfoManager accountInfo = null;
            if(loginType == 0) {
            	adminAcctType = "WechatOpenId";
            	accountInfo = WxInfoManager.getInstance();
            } else if(loginType == 1) {
            	adminAcctType = "QQOpenId";
            	accountInfo = QQOpenInfoManager.getInstance();
            }
            
            if(null != accountInfo) {
            	// Example: pid "abc:1", dsn "SN1", versionCode 3 on WeChat gives
            	// "?productID=abc:1&dsn=SN1&versioncode=3&adminAcctType=WechatOpenId&adminAcctAppId=…&adminAcctId=…";
            	// values are concatenated without URL encoding.
            	if(useSpartaHost) {
            		qrCodeUrl = "https://staging.qrservice.example/qrcode/friendQR" 
            				+ "?productID=" + productId + "&dsn=" + deviceSn + "&versioncode=" + versionCode
            				+ "&adminAcctType=" + adminAcctType + "&adminAcctAppId=" + accountInfo.appId
            				+ "&adminAcctId=" + accountInfo.openID;
            	} else {
            		qrCodeUrl = "https://qrservice.example/qrcode/friendQR" 
            				+ "?productID=" + productId + "&dsn=" + deviceSn + "&versioncode=" + versionCode
            				+ "&adminAcctType=" + adminAcctType + "&adminAcctAppId=" + accountInfo.appId
            				+ "&adminAcctId=" + accountInfo.openID;
            	}
                
            }
        }
        
        // Order matters: the service must exist before the timer's first immediate tick queries
        // it. postStateMessage only queues UI_QRCODE_GOT, and because onResume runs on the same
        // thread, generateQRCode has set qrCodeBitmap before that message is handled.
        initService();
        startRefreshTimer();
        postStateMessage(false);
        generateQRCode();
    }

	@Override
    protected void onPause() {
        super.onPause();
        
        Log.v(TAG, "DevRelationQRShowActivity-----onPause");
        // Stops polling and auto-cancel and detaches the listener so no callbacks reach a paused
        // screen.
        releaseResources();
    }

	@Override
    protected void onDestroy() {
        Log.v(TAG, "DevRelationQRShowActivity-----onDestroy");
        super.onDestroy();
    }
	
	@Override  
    public boolean dispatchKeyEvent(KeyEvent event) {   
		// The hook only observes the event; it cannot consume it, because normal dispatch always
		// follows.
		if(null != keyHandler) {
        	keyHandler.onKeyEvent(event);
        }
		
        return super.dispatchKeyEvent(event);   
    }

	private void initViews() {
		setContentView(R.layout.devrelationqr_show_layout);

        backLayout = (LinearLayout)findViewById(R.id.devrelationbacklayout);
        qrImageView = (ImageView)findViewById(R.id.devrelationqrimageview);
        titleText = (TextView)findViewById(R.id.devrelationtitle);
        hintText = (TextView)findViewById(R.id.devrelationhinttext);
        loadingBar = (ProgressBar)findViewById(R.id.devrelationqrloading);
        refreshText = (TextView)findViewById(R.id.devrelationqrRefresh);
        customText = (TextView)findViewById(R.id.devrelationqrcodeCustom);
        
        ColorStateList btnColorList = createButtonColorList();
        customText.setTextColor(btnColorList);
        refreshText.setTextColor(btnColorList);
        
        stateLayout = (LinearLayout)findViewById(R.id.devrelationqrstatelayout);
        stateImage = (ImageView)findViewById(R.id.devrelationqrstateimageview);
        stateText = (TextView)findViewById(R.id.devrelationqrstatetextview);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// With no scanned member, back simply closes; otherwise it first cancels the
            	// pending member and closes in onSuccess code 63.
            	if(null == preJoinMember) {
            		finish();
            	} else {
            		pendingAction = DRCLICK_CANCELBACK;
            		addDevRelation(2, preJoinMember);
            	}
            }
        });
        
        bindingLayout = (RelativeLayout) findViewById(R.id.screendr_binding_layout);
        bindingHeadImage = (ImageView) findViewById(R.id.screendr_binding_headimg);
        bindingNickname = (TextView) findViewById(R.id.screendr_binding_nickname);
        bindingOkButton = (TextView) findViewById(R.id.screendr_binding_okop);
        bindingCancelButton = (TextView) findViewById(R.id.screendr_binding_cancelop);
        bindingOkButton.setTextColor(createColorStateList(R.color.screen_bindingop_cancel_normal, R.color.screen_bindingop_cancel_pressed));
        bindingCancelButton.setTextColor(createColorStateList(R.color.screen_bindingop_cancel_normal, R.color.screen_bindingop_cancel_pressed));
        // Both buttons share one pressed/normal colour pair.
        bindingOkButton.setOnClickListener(confirmClickListener);
        bindingCancelButton.setOnClickListener(cancelClickListener);
	}

	public void generateQRCode() {
        // Builds a 512×512 bitmap synchronously, then queues UI_CONFIRM_DR, which calls
        // bindDevRelation(1) on the next loop pass.
        qrCodeBitmap = QRCodeEncoder.createQRCode(qrCodeUrl, 512, 512);

        Message msg = new Message();
        msg.what = UI_CONFIRM_DR;
        uiHandler.sendMessage(msg);
    }

    private void startRefreshTimer() {
    	// Cancels any earlier timer so repeated onResume calls never leave two pollers running.
    	stopRefreshTimer();
    	
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = UI_GENERATE_QR;
                uiHandler.sendMessage(msg);
            }
        };
        // The first run is immediate and then repeats every 1000 ms. Each tick
        // queues one relation query.
        refreshTimer.schedule(refreshTask, 0, 1000);
    }
    
    private void stopRefreshTimer() {
    	if(null != refreshTask) {
    		refreshTask.cancel();
        	refreshTask = null;
    	}
    	
    	if(null != refreshTimer) {
    		refreshTimer.cancel();
    		refreshTimer = null;
    	}
    	// Drops ticks already queued but not yet handled, so no query runs after the timer is
    	// stopped.
    	uiHandler.removeMessages(UI_GENERATE_QR);
    }

    private void showQRCode(Bitmap bitmap) {
        Log.v(TAG, "DRQR----uiQRCodeGot");
        
        // A network error screen wins over a fresh QR code until some request succeeds.
        if(!networkFailed) {
            qrImageView.setImageBitmap(bitmap);
            qrImageView.setAlpha(1.0f);
            loadingBar.setVisibility(View.GONE);
            stateLayout.setVisibility(View.GONE);
            stateText.setVisibility(View.GONE);
            bindingLayout.setVisibility(View.INVISIBLE);
        }
    }
    
    private void showScannedState() {
    	Log.v(TAG, "DDQR----uiDRDataGot");
    	
    	// Dims the QR almost fully so the scanned-state overlay reads on top of it.
    	qrImageView.setAlpha(0.03f);
        loadingBar.setVisibility(View.GONE);
        stateLayout.setVisibility(View.VISIBLE);
        stateImage.setVisibility(View.VISIBLE);
        stateImage.setImageDrawable(DevRelationQRShowActivity.this.getResources().getDrawable(R.drawable.ddqr_scaned));
        stateText.setVisibility(View.VISIBLE);
        bindingLayout.setVisibility(View.VISIBLE);
        // Requires preJoinMember to be set; the UI_DRDATA_GOT path sets it in onSuccess code 66
        // before posting.
        bindingNickname.setText(preJoinMember.nickName);
    }
    
    private void showNetworkError() {
    	Log.v(TAG, "DDQR----uiNetworkFail");
    	
    	// Set before the views change so later UI_QRCODE_GOT messages leave this screen showing.
    	networkFailed = true;
    	qrImageView.setAlpha(0.03f);
        loadingBar.setVisibility(View.GONE);
        stateLayout.setVisibility(View.VISIBLE);
        stateImage.setVisibility(View.VISIBLE);
        stateImage.setImageDrawable(DevRelationQRShowActivity.this.getResources().getDrawable(R.drawable.ddqr_failed));
        stateText.setVisibility(View.VISIBLE);
        stateText.setText(R.string.tvs_ddqr_state_neterror_text);
        bindingLayout.setVisibility(View.INVISIBLE);
    }
    
    private void postStateMessage(boolean prejoin) {
    	Message msg = new Message();
    	
        if(prejoin)
            msg.what = UI_DRDATA_GOT;
        else
            msg.what = UI_QRCODE_GOT;

    	uiHandler.sendMessage(msg);
    }
    
    private void startAutoCancel() {
    	Log.v(TAG, "DRQR----generateAutoCancelPreJoin");
    	
    	// Polling re-reports the same scan every second; the flag keeps the first 60 s deadline
    	// instead of restarting it on each tick.
    	if(!cancelScheduled) {
    		cancelAutoCancel();
        	
        	cancelTimer = new Timer();
        	cancelTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = UI_CANCEL_PREJOIN;
                    uiHandler.sendMessage(msg);
                }
            };
            // One-shot after 60 × 1000 = 60000 ms; it posts UI_CANCEL_PREJOIN, which rejects the
            // member exactly like the cancel button.
            cancelTimer.schedule(cancelTask, 60*1000);
            cancelScheduled = true;
    	}
    }
    
    public void cancelAutoCancel() {
        if(null != cancelTask) {
        	cancelTask.cancel();
        	cancelTask = null;
    	}
    	
    	if(null != cancelTimer) {
    		cancelTimer.cancel();
    		cancelTimer = null;
    	}
        // Also removes a cancel message already queued, so a stopped deadline cannot fire late.
        uiHandler.removeMessages(UI_CANCEL_PREJOIN);
    }
    
    private void cancelQRBinding() {
    	Log.v(TAG, "DRQR----cancelQRBinding");
    	
    	pendingAction = DRCLICK_CANCEL;
    	addDevRelation(2, preJoinMember);
    }
    
    private DevRelationRequest buildDevRelationRequest(int devRelationState) {
    	// Returns null when either id is missing or empty; callers pass that null on to the
    	// service.
    	if(null == productId || null == deviceSn || productId.equals("") || deviceSn.equals("")) {
    		return null;
    	}
    	
    	DevRelationRequest devRelationRequest = new DevRelationRequest();
    	devRelationRequest.productId = productId;
    	devRelationRequest.dsn = deviceSn;
    	devRelationRequest.devRelationState = devRelationState;
		
		JSONObject customParamsObj = new JSONObject();
		try {
			customParamsObj.put("strUniqueId", deviceSn);
			// The app key is the part before the first colon, e.g. "abc:123" gives "abc"; a
			// productId of only colons splits to an empty array, which the length check skips.
			String[] appKeyArray = productId.split(":");
			if(null != appKeyArray && appKeyArray.length > 0) {
				customParamsObj.put("strAppKey", appKeyArray[0]);
			}
			customParamsObj.put("strNickname", getResources().getString(R.string.default_devnickname));
			customParamsObj.put("strProfilePicUrl", UserInfoManager.getInstance().headImgUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On a JSONException the fields put so far are still sent.
		devRelationRequest.extraInfo = customParamsObj.toString();
    	
    	return devRelationRequest;
    }
    
    private DevAccount buildUserInfo() {
    	DevAccount userInfo = new DevAccount();
    	// accountInfo is dereferenced below, so this relies on idType being 0 or 1.
    	int loginType = UserInfoManager.getInstance().idType;
    	LoginInfoManager accountInfo = null;
        String adminAcctType = "";
    	if(loginType == 0) {
    		accountInfo = WxInfoManager.getInstance();
    		adminAcctType = "WechatOpenId";
    	} else if(loginType == 1) {
    		accountInfo = QQOpenInfoManager.getInstance();
    		adminAcctType = "QQOpenId";
    	}
    	userInfo.acctType = adminAcctType;
    	userInfo.appId = accountInfo.appId;
    	userInfo.acctId = accountInfo.openID;
    	
    	return userInfo;
    }
    
    private BindingListener bindingListener = new BindingListener() {
		@Override
		public void onSuccess(int where, CommOpInfo commOpInfo) {

			Log.v(TAG, "DevRelationQR BindingListener onSuccess type = " + where + ", commOpInfo = " + commOpInfo);
            networkFailed = false;
			switch (where) {
			// Update result: the branch is chosen by pendingAction, set by the click handler or
			// auto-cancel that started the update.
			case 63:
                // Back while a member was pending: report state 3 and close.
                if(pendingAction == DRCLICK_CANCELBACK) {
                    bindDevRelation(3);
                    finish();
                } else if(pendingAction == DRCLICK_CANCEL) {
                	// Reject from the button or auto-cancel: report state 3 and return to the
                	// plain QR code.
                	bindDevRelation(3);
                	postStateMessage(false);
                } else if(pendingAction == DRCLICK_OK){
                    // Confirm: report state 4, hand the member to the caller's callback and close;
                    // without a callback or member the screen stays open.
                    bindDevRelation(4);
                    if(null != bindingCallback && null != preJoinMember) {
                    	bindingCallback.onBindingSuccess(preJoinMember);
                    	finish();
                    }
                }
				break;
			// Query result: reads the shared DevRelationManager list, which initService cleared on
			// resume.
			case 66:
                if(null != DevRelationManager.getInstance().devRelationItems && DevRelationManager.getInstance().devRelationItems.size() > 0) {
            		Log.v(TAG, "devRelationItems size = " + DevRelationManager.getInstance().devRelationItems.size());
            		if(null != DevRelationManager.getInstance().devRelationItems.get(0)) {
	            		devRelationMembers = DevRelationManager.getInstance().devRelationItems.get(0).members;
	                    if(devRelationMembers!=null && devRelationMembers.size()>0) {
	                        // Only the first member of the first item is considered, even if more
	                        // are returned.
	                        preJoinMember = devRelationMembers.get(0);
	                        Log.v(TAG, "mPreJoinDRMemberInfo nickName = " + preJoinMember.nickName);
	                        //invalid appId check
	                        if("<invalid-wechat-app-id>".equals(preJoinMember.appId) || "<invalid-qq-app-id>".equals(preJoinMember.appId)) {
	                        	TipToast tipToast = TipToast.makeText(DevRelationQRShowActivity.this, DevRelationQRShowActivity.this.getResources().getString(R.string.ddqr_invalid_appid_hint),
	        	                        Toast.LENGTH_SHORT);
	                        	tipToast.setGravity(1, 0, 220);
	                        	tipToast.show();
                                    pendingAction = DRCLICK_CANCEL;
                                    addDevRelation(2, preJoinMember);
	                        	return;
	                        }
	                        // Shows the scanned overlay and arms the 60 s deadline; on later ticks
	                        // only the overlay refresh repeats.
	                        postStateMessage(true);
	                        startAutoCancel();
	                    } else {
	                        // Nobody has scanned: drop any deadline, restore the QR code and allow
	                        // the next scan to arm a new timer.
	                        cancelAutoCancel();
	                        postStateMessage(false);
	                        
	                        cancelScheduled = false;
	                    }
            		}
                }
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(int where, CommOpInfo commOpInfo) {
			Log.v(TAG, "DevRelationQR BindingListener onError type = " + where + ", commOpInfo = " + commOpInfo);

			switch(where) {
            case 61:
			case 63:
                // A null info means no server reply, shown as the network error overlay; otherwise
                // the server message is toasted.
                if(commOpInfo == null) {
                    showNetworkError();
                } else {
                    TipToast.makeText(DevRelationQRShowActivity.this, commOpInfo.errMsg,
                            Toast.LENGTH_SHORT).show();
                }
                // Codes 61 and 63 always close the screen, whichever branch ran above.
                finish();
                break;
            case 66:
            	if(null != commOpInfo) {
            		// Only return code 1402 closes the screen; other error codes on a query are
            		// ignored and polling continues.
            		if(commOpInfo.retCode == 1402) {
                        TipToast.makeText(DevRelationQRShowActivity.this, DevRelationQRShowActivity.this.getResources().getString(R.string.drqr_dismiss_toast_text), Toast.LENGTH_SHORT).show();
                        finish();
            		}
            	} else {
            		showNetworkError();
            	}
                break;
            default:
            	break;
            }
		}
		
	};
	
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// State 0 is sent for confirm; onSuccess code 63 then follows the DRCLICK_OK branch.
        	pendingAction = DRCLICK_OK;
        	addDevRelation(0, preJoinMember);
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// State 2 is sent for reject, the same as back and auto-cancel.
        	pendingAction = DRCLICK_CANCEL;
        	addDevRelation(2, preJoinMember);
        	
        	// The user answered before the deadline, so the pending auto-cancel is dropped.
        	cancelAutoCancel();
        }
    };
	
    private void setTransparentStatusBar() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
	        // Let the window draw the system bar backgrounds
	        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS |
	        		WindowManager.LayoutParams.FLAG_FULLSCREEN |
	        		WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	        // Transparent status bar
	        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
		}
	}
	
	private void setupCustomButton() {
		if(null != customText && null != customButton) {
			// Copies the caller's button state once, in onCreate; later changes to customButton
			// are not reflected.
			customText.setVisibility(customButton.getVisibility());
			customText.setEnabled(customButton.isEnabled());
			customText.setText(customButton.getText());
			customText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(null != customButton) {
			        	customButton.onClick();
					}
				}
			});
			customText.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(null != customButton) {
			        	customButton.onLongClick();
					}
					
					// Returning true consumes the long press so no click follows it.
					return true;
				}
			});
		}
		
		if(null != refreshText) {
			refreshText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		if(null != layoutStyler) {
			layoutStyler.applyStyle(titleText, hintText, customText, refreshText);
		}
	}
	
	private void releaseResources() {
        // Static hooks are nulled here so they do not outlive this screen; callers must set them
        // again before the next launch.
        if(null != qrCodeTheme) {
        	qrCodeTheme = null;
        }
        if(null != customButton) {
        	customButton = null;
        }
        if(null != layoutStyler) {
        	layoutStyler = null;
        }
        if(null != keyHandler) {
        	keyHandler = null;
        }
        if(null != bindingCallback) {
        	bindingCallback = null;
        }
        // Detaching the listener stops late replies from driving this activity after it pauses.
        if(null != devRelationService) {
        	devRelationService.setBindingListener(null);
        }
        
        stopRefreshTimer();
        cancelAutoCancel();
	}
	
	private ColorStateList createButtonColorList() {
		int normalColor = ContextCompat.getColor(this, R.color.qrcodebtn_normal);
		int selectedColor = ContextCompat.getColor(this, R.color.qrcodebtn_selected);
		// ColorStateList picks the first matching state set: pressed+enabled uses selected,
		// enabled alone uses normal, and the empty set at the end is the fallback.
		int colors[] = {selectedColor, selectedColor, normalColor, selectedColor, selectedColor, normalColor};
		int states[][] = {{android.R.attr.state_pressed, android.R.attr.state_enabled}, {android.R.attr.state_enabled, android.R.attr.state_focused}, 
				{android.R.attr.state_enabled}, {android.R.attr.state_focused}, {android.R.attr.state_window_focused}, {}};

		return new ColorStateList(states, colors);
	}
	
	private ColorStateList createColorStateList(int normalId, int pressId) {
		int normalColor = ContextCompat.getColor(this, normalId);
		int pressedColor = ContextCompat.getColor(this, pressId);
		// Same state order as createButtonColorList, with the colours taken from the given
		// resource ids.
		int[] colors = {pressedColor, pressedColor, normalColor, pressedColor, pressedColor, normalColor};
		int[][] states = {{android.R.attr.state_pressed, android.R.attr.state_enabled}, {android.R.attr.state_enabled, android.R.attr.state_focused}, 
						  {android.R.attr.state_enabled}, {android.R.attr.state_focused}, {android.R.attr.state_window_focused}, {}};

		return new ColorStateList(states, colors);
	}
	
	private void initService() {
		devRelationService = com.tencent.ai.tvs.LoginManager
				.getInstance("<wechat-app-id>", "<qq-app-id>", DevRelationQRShowActivity.this);

		// Called on every resume, so init must tolerate repeated calls on the shared instance.
		devRelationService.init();
		
		devRelationMembers = new ArrayList<DevRelationMember>();
        // Clears stale relation items so a query with code 66 does not treat an earlier result as
        // a fresh scan.
        if(null != DevRelationManager.getInstance().devRelationItems && DevRelationManager.getInstance().devRelationItems.size() > 0) {
            DevRelationManager.getInstance().devRelationItems.clear();
        }
	}
	
	private com.tencent.ai.tvs.LoginManager devRelationService;
	
    private void bindDevRelation(int devRelationState) {
		// The request is always built with state 0; devRelationState goes only as the last
		// argument to sendDevRelationRequest.
		DevRelationRequest devRelationRequest = buildDevRelationRequest(0);
    	
    	devRelationService.setBindingListener(bindingListener);
		devRelationService.sendDevRelationRequest(devRelationRequest, "dev_relationship", devRelationState);
    }
    
    private void queryDevRelation(int devRelationState) {
    	Log.v(TAG, "queryDevRelation devRelationState = " + devRelationState);
    	if(null != devRelationService) {
    		devRelationService.setBindingListener(bindingListener);
    		
    		DevRelationRequest devRelationRequest = buildDevRelationRequest(devRelationState);
    		// Only WeChat (0) and QQ (1) logins are queried; any other idType skips the query
    		// without calling back.
    		ELoginPlatform loginPlatform = null;
    		if(UserInfoManager.getInstance().idType == 0) {
    			loginPlatform = ELoginPlatform.WX;
    		} else if(UserInfoManager.getInstance().idType == 1) {
    			loginPlatform = ELoginPlatform.QQOpen;
    		}
    		
    		if(null != loginPlatform) {
    			devRelationService.queryDevRelation(loginPlatform, devRelationRequest, 1);
    		}
        }
    }
    
    private void addDevRelation(int devRelationState, DevRelationMember devRelationMember) {
    	Log.v(TAG, "addDevRelation devRelationState = " + devRelationState);
    	if(null != devRelationService) {
    		DevRelationAddRequest devRelationAddRequest = new DevRelationAddRequest();
    		// The account is rebuilt on each call from the current login, so it follows account
    		// changes between calls.
    		devRelationAddRequest.account = buildUserInfo();
    		devRelationAddRequest.device.productId = productId;
            devRelationAddRequest.device.dsn = deviceSn;
            devRelationAddRequest.state = devRelationState;
            
    		devRelationService.setBindingListener(bindingListener);
    		// The outcome arrives in bindingListener with code 63, where pendingAction picks the
    		// follow-up.
    		devRelationService.updateDevRelation(devRelationMember, devRelationAddRequest, 2);
        }
    }
}
