/*
 * Keeps the calculator's stored settings, key sounds and privacy-consent flow, all through
 * MainUI.instance and its private SharedPreferences file named by MainUI.appPackage, so that
 * activity must exist before any method runs. showPrivacyDialog uses the stored first-launch date
 * and the "ysxy" flag to decide whether to show a consent dialog. It also starts an asynchronous
 * text download whose outcome reaches MainUI's clickHandler as message codes. Its buttons either
 * record agreement and go on to checkPermissions or end the process. checkPermissions requests
 * runtime permissions on Android 6.0 and later, and otherwise shows a consent dialog whose answer
 * is stored under "ysxyQX". initSounds must run before playSound or playKeyFeedback.
 */
package net.telvinia.play.calculator;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class PrivacyHelper {
	public SoundPool soundPool;
	/**
	 * Maps key numbers 1 to 4 to SoundPool sample IDs; it is filled only by initSounds and is null
	 * until then.
	 */
	private HashMap<Integer, Integer> soundIds;
	/**
	 * The dialog and its views are reassigned on each showPrivacyDialog call, and the listeners
	 * read the dialog field, so they act on the most recently built dialog.
	 */
	public Dialog dialog;
	public Button cancelButton;
	public Button agreeButton;
	public Button confirmButton;
	public CheckBox checkBox;
	public TextView contentText;
	public LinearLayout agreeLayout;
	/**
	 * Cache of the stored "ui" value, refreshed only by getUiMode; saveUiMode writes preferences
	 * without touching it.
	 */
	public int uiMode = 0;
	/**
	 * Written from OkHttp's callback thread in fetchProtocolText, and stays empty until a response
	 * succeeds.
	 */
	public String protocolText = "";
	/**
	 * Copy of the stored "ysxy" flag, re-read by checkPrivacyAgreement, showPrivacyDialog and the
	 * fetch callback; the agree button writes preferences, not this field.
	 */
	public boolean privacyAgreed = false;
	
	/**
	 * Called from checkPermissions only on API 23 and later; RxPermissions binds to
	 * MainUI.instance to ask for location, storage and phone-state permissions in one request.
	 */
	private void requestPermissions() {
        RxPermissions rxPermissions = new RxPermissions(MainUI.instance);
        rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        aBoolean.booleanValue();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                    }
                });
    }
    /**
     * Stores the string as is under "softupdate", which getSoftUpdate reads back with "" as the
     * default.
     */
    public void saveUpdateInfo(String date) {
		SharedPreferences settings = MainUI.instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =settings.edit();
		editor.putString("softupdate", date);
		editor.commit();
	}
	/**
	 * Plays at full left and right volume, priority 0, no loop, normal rate; the argument must be
	 * an ID returned by soundPool.load.
	 */
	public void playSound(int sound) {
        soundPool.play(sound, 1, 1, 0, 0, 1);
    }
	/**
	 * Plays the sound of a key: 1 anniu, 2 two, 3 three, 4 qiehuan.
	 */
	public void playKeyFeedback(int key) {
		// A key outside 1 to 4 gets null from the map, and unboxing it throws
		// NullPointerException.
		playSound(soundIds.get(key));
	}
	public void saveUiMode(int m) {
		SharedPreferences settings = MainUI.instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =settings.edit();
		editor.putInt("ui", m);
		editor.commit();
	}
	public boolean isNotSameAsFirstDay() {
		return !isSameAsFirstDay();
	}
	public void saveFirstDay() {
		Log.v("Main","SaveFirstDay");
		SharedPreferences settings = MainUI.instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =settings.edit();
		// Calendar.MONTH is zero-based, so the +1 stores January as 1; these keys feed
		// isSameAsFirstDay and the cutoff check in showPrivacyDialog.
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		editor.putInt("FirstYear", year);
		editor.putInt("FirstMonth", month);
		editor.putInt("FirstDay", day);
		editor.commit();
	}
	/**
	 * Same shape as saveFirstDay, but with separate keys that only isSameAsFirstGGDay reads.
	 */
	public void saveFirstGGDay() {
		Log.v("Main","SaveFirstGGDay");
		SharedPreferences settings = MainUI.instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =settings.edit();
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		editor.putInt("FirstGGYear", year);
		editor.putInt("FirstGGMonth", month);
		editor.putInt("FirstGGDay", day);
		editor.commit();
	}
	public void initSounds() {
        // At most four samples play at once; loading is asynchronous, so a play right after this
        // call may be silent.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundIds = new HashMap<>();
        soundIds.put(1, soundPool.load(MainUI.instance, R.raw.anniu, 1));
        soundIds.put(2, soundPool.load(MainUI.instance, R.raw.two, 1));
        soundIds.put(3, soundPool.load(MainUI.instance, R.raw.three, 1));
        soundIds.put(4, soundPool.load(MainUI.instance, R.raw.qiehuan, 1));
    }
	/**
	 * The dialog is shown only when the flag is false or was never stored.
	 */
	public void checkPrivacyAgreement() {
		SharedPreferences settings = MainUI.instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);
    	privacyAgreed = settings.getBoolean("ysxy", false);
		if(!privacyAgreed) {
			showPrivacyDialog();
		}
	}
    public void showPrivacyDialog() {
    	View v = LayoutInflater.from(MainUI.instance).inflate(R.layout.dialog_xieyi_yinsi_style, null);//定义dialog视图
    	TextView titleTextView = (TextView) v.findViewById(R.id.tv_title);//定义dialog标题
    	TextView txtHideTextView = (TextView) v.findViewById(R.id.txtHide);//隐藏文本
    	cancelButton = (Button) v.findViewById(R.id.tv_cancle);
    	agreeButton = (Button) v.findViewById(R.id.tv_tongyi);
    	contentText = (TextView) v.findViewById(R.id.tv_content);
    	confirmButton = (Button) v.findViewById(R.id.tv_queding);
    	agreeLayout = (LinearLayout) v.findViewById(R.id.yszc_tongyi);
    	checkBox = (CheckBox) v.findViewById(R.id.yszccheckBox);
    	// Starts at 1, so if date parsing fails below, the first-date condition for showing the
    	// dialog stays false.
    	int dialogstatus=1;//1是首次不弹出，0是弹出
    	SharedPreferences settings = MainUI.instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);
    	privacyAgreed = settings.getBoolean("ysxy", false);//判断是否已经同意隐私协议
    	// All three read 0 when saveFirstDay has never run.
    	int yearFirstDay=settings.getInt("FirstYear", 0);//取首次打开日期
    	int monthFirstDay=settings.getInt("FirstMonth", 0);
    	int dayFirstDay=settings.getInt("FirstDay", 0);
		String yearStr = String.valueOf(yearFirstDay);
		String monthStr = String.valueOf(monthFirstDay);
		// Zero-pads month and day so they match "yyyy-MM-dd"; for example month 3 and day 9 become
		// "03" and "09".
		if(monthStr.length()==1){
			monthStr = "0" + monthStr;
		}
		String dayStr = String.valueOf(dayFirstDay);
		if(dayStr.length()==1){
			dayStr = "0" + dayStr;
		}

		String Date1Str=yearStr+"-"+monthStr+"-"+dayStr;
		String Date2Str="2020-04-27";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try
		{
		Date Date1Date=sdf.parse(Date1Str);
		Date Date2Date=sdf.parse(Date2Str);
			// Compares both parsed dates in milliseconds against the fixed cutoff in Date2Str.
			if(Date1Date.getTime()>=Date2Date.getTime())//合法的appFirstDay
			{
			dialogstatus =0;
			}
			else if(Date1Date.getTime()<Date2Date.getTime())
			{
			// A first day before the cutoff stores the flag as true. The privacyAgreed field was
			// read above, so the rest of this call still sees the old value.
			dialogstatus =1;
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("ysxy", true);
				editor.commit();
			}
		}
		catch(Exception exception){exception.getMessage();}

    	// Starts an asynchronous download; its result arrives later through clickHandler messages,
    	// not through this return value.
    	fetchProtocolText("yszc.txt");
		//得到隐私政策
    	dialog = new Dialog(MainUI.instance,R.style.custom_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除系统默认标题
		dialog.setContentView(v);
    	Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Shows the dialog when a recorded first day is on or after the cutoff, or when the flag
		// was already true at the start. The size set below is applied to the window after it is
		// shown.
		if ((yearFirstDay!=0)&&(dialogstatus==0)) {
				dialog.show();
		}
		if(privacyAgreed) {
			dialog.show();
		}
		titleTextView.setText("隐私政策和用户协议");
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		lp = dialog.getWindow().getAttributes();
		
		int mOrientation = MainUI.instance.getResources().getConfiguration().orientation;
		// Landscape uses 70% by 55% of the screen and portrait 85% by 60%; a 1080 by 1920 portrait
		// screen gives 918 by 1152. Any other orientation value keeps the window's default size.
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
		    DisplayMetrics dm = MainUI.instance.getResources().getDisplayMetrics();
		    int width = dm.widthPixels; // 获得当前屏幕宽度
		    int height = dm.heightPixels; // 获得当前屏幕高度
		    System.out.println("横屏");
			lp.width = (int)(width*0.7);
			lp.height = (int)(height*0.55);
		}
		else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			DisplayMetrics dm = MainUI.instance.getResources().getDisplayMetrics();
			int width = dm.widthPixels; // 获得当前屏幕宽度
			int height = dm.heightPixels; // 获得当前屏幕高度
			System.out.println("竖屏");
			lp.width = (int) (width*0.85);
			lp.height = (int) (height*0.60);
		}
		dialog.getWindow().setAttributes(lp);
    	// Confirm closes the dialog without writing the agreement flag, then goes to the
    	// permission step with the stored "ysxyQX" value, which defaults to false.
    	confirmButton.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View view) {
				dialog.cancel();       
				SharedPreferences settings = MainUI.instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);
				boolean permissionsConsented = settings.getBoolean("ysxyQX", false);
				checkPermissions(permissionsConsented);
			}
		});
    	cancelButton.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View view) {
          	  // Finishes the activity and then kills this app's own process.
          	  MainUI.instance.finish();
			  android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
    	agreeButton.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View view) {
				SharedPreferences settings = MainUI.instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("ysxy", true);
				// The commit writes synchronously, so the agreement is stored before the dialog
				// closes and permissions are checked.
				editor.commit();//隐私政策同意保存
				dialog.cancel();    
				boolean permissionsConsented = settings.getBoolean("ysxyQX", false);
				checkPermissions(permissionsConsented);
			}
		});
		// Checking or unchecking the box closes the dialog and records nothing.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {//确定选中了
                    dialog.cancel();
                } else {
                    dialog.cancel();
                }
			}
		});
    }
    
	public int getUiMode() {
		SharedPreferences setting = MainUI.instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);
		// Returns 0 when saveUiMode has never run.
		uiMode = setting.getInt("ui", 0);
		return uiMode;
	}
	/**
	 * The request runs asynchronously, so this returns whatever protocolText held before: the text
	 * from an earlier finished fetch, or "". The callbacks run off the main thread and report
	 * through clickHandler messages: arg1 2 on network failure, 3 or 4 after success depending on
	 * the stored flag.
	 */
	public String fetchProtocolText(String url) {
		OkHttpClient client = new OkHttpClient();
		Request.Builder b = new Request.Builder();
		b.url("http://www.appmaker.example/update/UserProtocol.txt");
		Request request = b.build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Message m = new Message();
				m.arg1 = 2;
				MainUI.instance.clickHandler.sendMessage(m);
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
	    	    if (response.isSuccessful()) {
	    			// string() reads the whole body and can be called only once per response.
	    			protocolText = response.body().string();
	    			SharedPreferences settings = MainUI.instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);
	    			privacyAgreed = settings.getBoolean("ysxy", false);
	    			if(privacyAgreed) {
	    				Message m4 = new Message();
						m4.arg1 = 4;
						MainUI.instance.clickHandler.sendMessage(m4);
	    			}
	    			else {
						Message m3 = new Message();
						m3.arg1 = 3;
						MainUI.instance.clickHandler.sendMessage(m3);
		    		}
	    	    }
	    	    // A 404 also sends code 2; any other unsuccessful code sends no message.
	    	    if(response.code()==404) {
	    	    	Message m = new Message();
					m.arg1 = 2;
					MainUI.instance.clickHandler.sendMessage(m);
	    	    }
	    	    // Closing releases the connection whatever the status.
	    	    response.close();
	    	}
		});
	return protocolText;
	}
	public void checkPermissions(boolean permissionsConsented) {
    	// From API 23 onward permissions are always requested and the argument is not used; below
    	// that, the argument decides.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    		requestPermissions();
    	}
    	else {
    		if(!permissionsConsented) {
				// Shown only when no consent is stored: callback a stores false and b stores true
				// under "ysxyQX". With consent already true, nothing happens.
				c.h.a.a.a.a_2 consentDialog = new c.h.a.a.a.a_2(MainUI.instance);
				consentDialog.a(new c.h.a.a.a.a_2.c_2() {
					@Override
					public void a() {
						SharedPreferences settings = MainUI.instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);	
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("ysxyQX", false);
						editor.commit();//权限授权拒绝保存
					}
					@Override
					public void b() {
						SharedPreferences settings = MainUI.instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("ysxyQX", true);
						editor.commit();//权限授权同意保存
					}
				});
				consentDialog.show();
    		}
    	}
    }
    public String getSoftUpdate() {
    	SharedPreferences settings = MainUI.instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);
    	return settings.getString("softupdate", "");
    }
    /**
     * Same logic as isSameAsFirstDay, but with the GG keys. The first call on empty storage
     * records today and returns true.
     */
    public boolean isSameAsFirstGGDay() {
		SharedPreferences settings = MainUI.instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);
		int year1 = settings.getInt("FirstGGYear", 0);
		if(year1==0) {
			saveFirstGGDay();
			return true;
		}
		int year2 = settings.getInt("FirstGGYear", 0);
		int month2 = settings.getInt("FirstGGMonth", 0);
		int day2 = settings.getInt("FirstGGDay", 0);
		Calendar cal = Calendar.getInstance();
		int year3 = cal.get(Calendar.YEAR);
		int month3 = cal.get(Calendar.MONTH) + 1;
		int day3 = cal.get(Calendar.DAY_OF_MONTH);
		Log.v("onCreate","datecompare:" + year2 +"," +  year3 + "," + month2 + "," + month3 + "," + day2 +  "," + day3);
		if ((year3 == year2) && (month3 == month2 ) && (day3 == day2)) {
			return true;
		}
		return false;
    }
    public void checkSignature(int v) {
	        // Stores the first signing certificate of this package in MainUI.instance.m_playid and
	        // builds an alert dialog in m_dialog without showing it. Its button listener is empty,
	        // so a press only dismisses the dialog.
	        try {
	        	//给m_playid赋签名新值
	            MainUI.instance.m_playid = MainUI.instance.getPackageManager().getPackageInfo(MainUI.instance.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0]; 
			    //新建警告对话框
	            MainUI.instance.m_dialog = new AlertDialog.Builder(MainUI.instance).setTitle("严重警告").
				  setNegativeButton("确定", new DialogInterface.OnClickListener(){
			          @Override
			          public void onClick(DialogInterface dialog, int which) {
			          }
			        }).setMessage("Error！").create();
	        } catch (PackageManager.NameNotFoundException e) { 
	            e.printStackTrace(); 
	        }
    }
   /**
    * The first call, when FirstYear reads 0, saves today and returns true. Later calls return true
    * only on that same calendar day, comparing year, 1-based month and day.
    */
   public boolean isSameAsFirstDay() {
		SharedPreferences settings = MainUI.instance.getSharedPreferences(MainUI.appPackage, Context.MODE_PRIVATE);
		int year1 = settings.getInt("FirstYear", 0);
		if(year1==0) {//第一次打开
			saveFirstDay();
			return true;
		}
		// Reads the same key as year1, so year2 always equals it.
		int year2 = settings.getInt("FirstYear", 0);
		int month2 = settings.getInt("FirstMonth", 0);
		int day2 = settings.getInt("FirstDay", 0);
		Calendar cal = Calendar.getInstance();
		int year3 = cal.get(Calendar.YEAR);
		int month3 = cal.get(Calendar.MONTH) + 1;
		int day3 = cal.get(Calendar.DAY_OF_MONTH);
		Log.v("onCreate","datecompare:" + year2 +"," +  year3 + "," + month2 + "," + month3 + "," + day2 +  "," + day3);
		if ((year3 == year2) && (month3 == month2 ) && (day3 == day2)) {
			return true;
		}
		return false;
    }
}
