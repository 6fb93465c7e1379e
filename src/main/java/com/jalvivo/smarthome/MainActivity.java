/*
 * Hosts the app's screens as fragments swapped into one container, with a drawer menu and a header
 * bar around them, and shows dialogs as fragments too. Navigation keeps mCurrentScreenId in step
 * with the top screen's tag, and that tag also becomes the name of the next back-stack entry, so
 * back() and popAllScreen can find screens again by tag. Menu actions and the change-password
 * dialog send requests through ApiHelper, whose results come back to onResponse or onFailure, told
 * apart by request code. A device list set from outside backs the lookup helpers at the end, which
 * filter by a numeric type code.
 */
package com.jalvivo.smarthome;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.BaseDialog;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.MainMenu;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.dialogs.ChangePassDialog;
import com.jalvivo.smarthome.interfaces.IIROnClickButtonListener;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.ChangePassInfo;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.screens.HomeScreen;
import com.jalvivo.smarthome.screens.LoginScreen;
import com.jalvivo.smarthome.screens.SplashScreen;
import com.jalvivo.smarthome.services.VGSocket;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.LocaleHelper;
import com.jalvivo.smarthome.utils.MessageUtil;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AlertDialogConfirm;
import com.jalvivo.smarthome.views.NotificationView;
import com.jalvivo.smarthome.views.VGIRButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends BaseActivity implements MainMenu.OnClickItemMenu,
DialogInterface.OnClickListener, ApiHelper.OnRequestCompleted {
	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Assigned in onCreate before the first loadScreen; every screen and dialog method depends on
	 * it.
	 */
	private FragmentManager mFm;
	/**
	 * Shared pending transaction: each method creates one when it is null and sets it back to null
	 * before returning, so a transaction never carries over between calls.
	 */
	private FragmentTransaction mTrans;

	private DrawerLayout mDrawerLayout;

	RelativeLayout mMainContent;
	
	private HeaderBar headerBar;
	private MainMenu mMainMenu;

	/**
	 * Null until the first screen loads. When a screen is added to the back stack, the entry is
	 * named with this value, so each entry's name is the tag of the screen that popping it brings
	 * back.
	 */
	private String mCurrentScreenId;

	/**
	 * Request codes given to ApiHelper and compared in onResponse and onFailure to route each
	 * result.
	 */
	private final int LOGOUT_REQUEST = 0;
	private final int CHANGE_PASS_REQUEST = 1;
	final int LOGOUT_FCMS = 2;
	Map<String, String> params = new HashMap<String, String>();

	public static Intent getStartIntent(Context context) {
		return new Intent(context, MainActivity.class);
	}

	public CallbackManager callbackManager;
	public Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Set by other code. While it is null, every lookup below returns null or an empty list.
	 */
	public List<Device> mDevices;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must exist before onActivityResult forwards results to it.
		callbackManager = CallbackManager.Factory.create();
		Fabric.with(this, new Crashlytics());
		// Runs before setContentView so the layout inflates with the chosen locale's resources.
		changeLanguage();
		setContentView(R.layout.activity_main);
		initView();
		mFm = getSupportFragmentManager();
		// The splash screen is not added to the back stack, so a back press on it finds an empty
		// stack and asks to exit.
		loadScreen(new SplashScreen(), false);
		if (!Utils.hasNetworkConnection(this)) {
			// The only action in this popup finishes the activity.
			showPopupNotHasNetwork();
		}
		VGLog.dWithTag(TAG, "KeyHash: " + Utils.printKeyHash(this));

	}

	public void loginFb(){
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
	}
	public void setLogin_Button() {
		// Login results reach this callback only through callbackManager, which onActivityResult
		// feeds.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

					}
					@Override
					public void onCancel() {

					}
					@Override
					public void onError(FacebookException exception) {
					}
				});
	}
	private void initView() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		mMainContent = (RelativeLayout) findViewById(R.id.content_layout);

		mMainMenu = (MainMenu) findViewById(R.id.left_menu);

		mMainMenu.setOnClickItemMenu(this);

		headerBar = (HeaderBar) findViewById(R.id.header_bar);

		// The navigation button toggles the drawer. The back button goes through onBackPressed, so
		// it takes the same path as the hardware back key.
		headerBar.setNavBarButtonClickListener(new HeaderBar.NavBarButtonClickListener() {

			@Override
			public void onNavigationButtonClick(View v) {

				if (mDrawerLayout.isDrawerOpen(mMainMenu)) {

					mDrawerLayout.closeDrawer(mMainMenu);

				} else {

					mDrawerLayout.openDrawer(mMainMenu);

				}
			}

			@Override
			public void onNavigationBackButtonClick(View v) {

				onBackPressed();
			}
		});

	}

	/**
	 * Returns null before any screen has loaded. The cast assumes the fragment under that tag is a
	 * Screen.
	 */
	public Screen getCurrentScreen() {

		if (mCurrentScreenId == null) {

			return null;
		}

		return (Screen) mFm.findFragmentByTag(mCurrentScreenId);
	}

	public void closeMenu() {

		if (mDrawerLayout.isDrawerOpen(mMainMenu)) {

			mDrawerLayout.closeDrawer(mMainMenu);

		}
	}

	/**
	 * With isPopSameScreenExisting, an earlier instance of the same screen is brought back and
	 * reloaded instead of loading the passed one. For example, with entries named Home then A and
	 * B on top, loading a HomeScreen this way pops A's entry, then Home's, and reloads Home. This
	 * load commits without the try/catch used in the other overload.
	 */
	public synchronized void loadScreen(Screen screen, boolean isAddToBackStack,
										boolean isPopSameScreenExisting) {

		if (isPopSameScreenExisting && popAllScreen(screen.getScreenId())) {

			return;
		}

		String screenId = screen.getScreenId();

		VGLog.dWithTag(TAG, "screen id :" + screenId);

		if (mTrans == null) {

			mTrans = mFm.beginTransaction();

		}

		// The screen id is used as the fragment tag so findFragmentByTag can find it later.
		mTrans.replace(R.id.screen_container, screen, screenId);

		if (isAddToBackStack) {

			// The entry is named after the screen being replaced, which is the screen a later pop
			// returns to.
			mTrans.addToBackStack(mCurrentScreenId);

		}

		mTrans.commitAllowingStateLoss();
		// A committed transaction can't be reused, so the next call begins a fresh one.
		mTrans = null;

		// Updated at once, although the commit itself runs later on the main thread.
		mCurrentScreenId = screenId;

	}

	public synchronized void loadScreen(Screen screen, boolean isAddToBackStack) {

		String screenId = screen.getScreenId();

		VGLog.dWithTag(TAG, "screen id :" + screenId);

		if (mTrans == null) {

			mTrans = mFm.beginTransaction();

		}

		mTrans.replace(R.id.screen_container, screen, screenId);

		if (isAddToBackStack) {

			mTrans.addToBackStack(mCurrentScreenId);

		}
		try {
			// This commit is allowed after the activity state is saved, so a screen load from a
			// late callback does not throw. A change made then
			// can be lost if the activity is recreated.
			mTrans.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		mTrans = null;

		mCurrentScreenId = screenId;

	}

	/**
	 * popBackStack only enqueues the pop, so the count read again right after still includes the
	 * entry being removed. idx therefore points at that entry, whose name is the tag of the screen
	 * it brings back. For example, with entries named Home then A and B showing, idx is 1 and A
	 * becomes current. Entries whose name does not tag a Screen, such as those added by
	 * showDialog, leave mCurrentScreenId unchanged.
	 */
	public synchronized void back() {

		int count = mFm.getBackStackEntryCount();

		if (count > 0) {

			mFm.popBackStack();

			count = mFm.getBackStackEntryCount();

			int idx = count - 1;

			String tag = mFm.getBackStackEntryAt(idx).getName();

			Fragment f = mFm.findFragmentByTag(tag);

			if (f instanceof Screen) {

				mCurrentScreenId = tag;

				VGLog.dWithTag(TAG, "screen top: " + tag);

			}

		} else {

			// With an empty back stack, back asks before closing the activity instead of popping.
			showConfirmExitApp();

		}
	}

	/**
	 * Enqueues one pop per entry; they run before the replace below because pending transactions
	 * run in order. Home is then shown with an empty back stack.
	 */
	public void showHomeScreen() {

		int count = mFm.getBackStackEntryCount();

		for (int i = 0; i < count; i++) {

			mFm.popBackStack();

		}

		loadScreen(new HomeScreen(), false);
	}

	private boolean popAllScreen(String screenId) {

		// The back stack cannot be popped once the state is saved; the screen is then loaded on top.
		if (mFm.isStateSaved()) {
			return false;
		}

		int count = mFm.getBackStackEntryCount();

		// Walks from the top entry down. Each entry that does not name the wanted screen is
		// popped, so earlier screens surface one at a time.
		for (int i = count - 1; i >= 0; i--) {

			FragmentManager.BackStackEntry entry = getSupportFragmentManager()
					.getBackStackEntryAt(i);

			String tag = entry.getName();

			VGLog.dWithTag(TAG, "screen top: " + tag);

			Fragment fragment = mFm.findFragmentByTag(tag);

			if (fragment instanceof Screen) {

				Screen screen = (Screen) fragment;

				if (screen.getScreenId().equals(screenId)) {

					getSupportFragmentManager().popBackStack(entry.getId(),
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					// Runs the pop now, so the screen is attached again before reload and later
					// reads of the stack see the stack after the pop.
					getSupportFragmentManager().executePendingTransactions();
					mCurrentScreenId = screenId;

					screen.reload();

					return true;

				}

			}

			getSupportFragmentManager().popBackStack(entry.getId(),
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
			getSupportFragmentManager().executePendingTransactions();

		}

		// Reached only when no entry names a matching screen. By then every entry has been popped,
		// so the caller loads the new screen onto an empty stack.
		return false;

	}

	private void showConfirmExitApp() {

		// Only the confirming button finishes the activity.
		AlertDialogConfirm
				.showDialogConfirm(this, getString(R.string.msg_exit_confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								finish();

							}
						}

				);

	}

	@Override
	protected void onResume() {
		super.onResume();
		VGLog.dWithTag(TAG, "OnResume");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Facebook login results are handed to callbackManager first, then to the usual handling.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VGLog.dWithTag(TAG, "OnDestroy");
		VGSocket.getInstance().destroy = true;
	}

	@Override
	protected void onPause() {
		super.onPause();		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		// Back presses never use the default handling. back() pops one screen or asks to exit.
		back();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		VGLog.dWithTag(TAG, "On Click item menu on activity");

		return super.onOptionsItemSelected(item);
	}

	public MainMenu getMainMenu() {
		return mMainMenu;
	}

	public HeaderBar getHeaderBar() {
		return headerBar;
	}
	
	@Override
	public void showDialogFromMenu(BaseDialog dialog) {

		// The drawer closes before the dialog or screen appears.
		closeMenu();
		showDialog(dialog);
	}

	@Override
	public void showScreenFromMenu(Screen screen, boolean isAddToBackStack) {

		closeMenu();

		loadScreen(screen, isAddToBackStack);
	}

	@Override
	public void logout() {

		// The request is sent only after confirmation, in onClick below.
		showConfirmLogout();
	}

	@Override
	public void changePass() {

		closeMenu();

		ChangePassDialog changePassDialog = new ChangePassDialog();
		// The dialog reports its submit through mOnClickViewListener, which turns TYPE_CHANGE_PASS
		// into requestChangePass.
		changePassDialog.setOnClickViewListener(mOnClickViewListener);
		showDialog(changePassDialog);
	}

	/**
	 * Combines the dialog's old and new passwords with the stored token and email. Only the key
	 * names are logged, so the password values and the token stay out of the log.
	 */
	private void requestChangePass(ChangePassInfo info) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("oldpassword", info.getOldPass());
		params.put("newpassword", info.getNewPass());
		params.put("token", Prefs.getAccessToken());
		params.put("email", Prefs.getEmail());

		VGLog.dWithTag(TAG, "Change password param: " + params.keySet().toString());
		// The result comes back to onResponse or onFailure with CHANGE_PASS_REQUEST.
		ApiHelper.newInstance().changePassword(params, this,
				CHANGE_PASS_REQUEST);
	}

	public void showConfirmLogout() {

		closeMenu();

		AlertDialogConfirm.showDialogConfirm(this, getString(R.string.msg_logout_confirm), this);
	}

	/**
	 * Sends both logout requests, and both report back to this activity. A successful LOGOUT_FCMS
	 * reply matches no branch in onResponse, while a token-expired reply still leads to the login
	 * screen.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

			String accessToken = Prefs.getAccessToken();
			// Fully qualified because models.Device is imported under the same simple name.
			String id = com.jalvivo.smarthome.utils.Device.getDeviceID(this);
			ApiHelper.newInstance().logout(accessToken, MainActivity.this);
			ApiHelper.newInstance().fcmsLogout(id, accessToken, MainActivity.this, LOGOUT_FCMS);


	}

	/**
	 * Any dialog already under this tag is removed in the same transaction, so only one copy is
	 * shown. The back-stack entry lets back dismiss it. DialogFragment.show(transaction, tag)
	 * commits the transaction, which is why mTrans is then cleared. The returned tag is what
	 * hideDialog takes.
	 */
	public String showDialog(final BaseDialog dialog) {

		if (mTrans == null) {

			mTrans = mFm.beginTransaction();

		}

		final String tag = dialog.getDialogId();

		BaseDialog d = (BaseDialog) mFm.findFragmentByTag(tag);

		if (d != null) {

			mTrans.remove(d);

		}

		mTrans.addToBackStack(null);

		dialog.show(mTrans, tag);

		mTrans = null;
		return tag;
	}

	public void hideDialog(String dialogId) {

		if (mTrans == null) {

			mTrans = mFm.beginTransaction();

		}

		// A missing tag is skipped, and an empty transaction is still committed.
		BaseDialog d = (BaseDialog) mFm.findFragmentByTag(dialogId);
		if (d != null) {

			mTrans.remove(d);
			d.dismiss();

		}

		mTrans.commit();
		mTrans = null;

	}
	public void removeDialog(String dialogId) {
		
		if (mTrans == null) {

			mTrans = mFm.beginTransaction();

		}		
		
		// dismiss() takes the dialog off screen.
		BaseDialog d = (BaseDialog) mFm.findFragmentByTag(dialogId);
		if (d != null) {

			mTrans.remove(d);
			d.dismiss();

		}	
		mTrans = null;
	}

	private void handleLogout(BaseResponse response) {

		// The Facebook session is logged out whatever the server replied.
		LoginManager.getInstance().logOut();

		if (response != null && response.isSuccess()) {
			new NotificationView(this, getString(R.string.msg_logout_success), true).show();
			// remove information user
			Prefs.resetInfoUser();
			loadScreen(new LoginScreen(), false);

		} else {

			new NotificationView(this, getString(R.string.msg_logout_fail), false).show();

		}
	}

	@Override
	public <T> void onResponse(boolean status, T data, int requestCode) {

		// The data is cast to BaseResponse, so every request routed here must deliver a
		// BaseResponse or null. A null or unsuccessful response reaches only the token and logout
		// failure handling below.
		if (data != null && ((BaseResponse) data).isSuccess()) {

			if (requestCode == LOGOUT_REQUEST) {

				VGLog.dWithTag(TAG, "Logout finish. Result: " + status
						+ ", object data: " + data);

				handleLogout((BaseResponse) data);

			} else if (requestCode == CHANGE_PASS_REQUEST) {

				new NotificationView(this, getString(R.string.msg_change_pass_success), true).show();

				// Finds the dialog only if ChangePassDialog's getDialogId returned its class
				// simple name when it was shown.
				hideDialog(ChangePassDialog.class.getSimpleName());

			}
		} else {

			if (data != null && ((BaseResponse) data).isTokenExpired()) {

				// Uses the pop flag, so a login screen already in the back stack is reused and
				// every screen above it is discarded.
				loadScreen(new LoginScreen(), false, true);
				new NotificationView(this, getString(R.string.msg_token_expired), false).show();

			} else {
				VGLog.dWithTag(TAG, "Request fail. Response: " + data);
				if (requestCode == LOGOUT_REQUEST) {
					new NotificationView(this, getString(R.string.msg_logout_fail), false).show();
				}
			}

		}
	}

	@Override
	public void onFailure(Throwable t, int requestCode) {

		// Covers failures raised while making the request. Only logout and change password show a
		// message; any other code fails without notice.
		if (requestCode == LOGOUT_REQUEST) {

			VGLog.dWithTag(TAG, "Logout fail. Message: " + t);

			new NotificationView(this, getString(R.string.msg_logout_fail), false).show();

		} else if (requestCode == CHANGE_PASS_REQUEST) {

			new NotificationView(this, getString(R.string.msg_change_pass_fail), false).show();

		}

	}

	private OnClickViewListener mOnClickViewListener = new OnClickViewListener() {
		
		@Override
		public void OnRegisterListenerView(View v, String tag, int type) {			
		}
		
		@Override
		public <T> void OnClickView(View view, T data, int type) {			
			
			// For this type, data must be a ChangePassInfo, or the cast throws.
			if (type == Constants.TYPE_CHANGE_PASS) {
				requestChangePass((ChangePassInfo) data);
			}			
		}
	};

	/**
	 * Relaunches with the same intent, so onCreate, and with it changeLanguage, runs again.
	 */
	public void restartActivity() {

		Intent intent = getIntent();
		finish();
		startActivity(intent);

	}

	private void changeLanguage() {

		// A new Configuration carries only the locale set here. It changes both the JVM default
		// locale and the base context's resources.
		String languageToLoad = LocaleHelper.getLanguage(this); 
		
		VGLog.dWithTag(TAG, "languageToLoad: " + languageToLoad);
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;		
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		// The server's messages follow the chosen language too.
		new MessageUtil(this);

	}

	private void showPopupNotHasNetwork() {

		AlertDialogConfirm.showDialogInfor(MainActivity.this,
				getString(R.string.app_name), getString(R.string.msg_no_connection),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						finish();

					}
				});

	}

	/**
	 * On API 23 and later, asks for both location permissions when coarse location is not yet
	 * granted. The result arrives in onRequestPermissionsResult with request code 0.
	 */
	private void checkPermission() {

		// Check location permission
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

				requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION}, 0);

			}
		}

	}

	@SuppressWarnings("unused")
	private void displayLocationSettingsRequest(Context context) {

		GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
				.addApi(LocationServices.API).build();
		googleApiClient.connect();

		// Asks for high accuracy updates every 10000 ms, and no faster than every 5000 ms.
		// setAlwaysShow keeps the resolution dialog available.
		LocationRequest locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(10000);
		locationRequest.setFastestInterval(5000);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
				.addLocationRequest(locationRequest);

		builder.setAlwaysShow(true);

		PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
				.checkLocationSettings(googleApiClient, builder.build());
		result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

			@Override
			public void onResult(LocationSettingsResult result) {

				final Status status = result.getStatus();

				switch (status.getStatusCode()) {
				case LocationSettingsStatusCodes.SUCCESS:

					// All location settings are satisfied.
					VGLog.iWithTag(TAG,
							"All location settings are satisfied.");
					break;

				case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

					VGLog.iWithTag(
							TAG,
							"Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

					try {
						// Show the dialog by calling
						// startResolutionForResult().
						status.startResolutionForResult(MainActivity.this,
								1);

					} catch (IntentSender.SendIntentException e) {

						VGLog.iWithTag(TAG,
								"PendingIntent unable to execute request.");

					}

					break;

				case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

					VGLog.iWithTag(
							TAG,
							"Location settings are inadequate, and cannot be fixed here. Dialog not created.");

					break;

				}

			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

	}

	/**
	 * Forwards a pressed IR button to the registered listener.
	 * */
	public void buttonPress(View view) {
		VGLog.dWithTag(TAG, "buttonPress");
		// Views that aren't VGIRButton are ignored, as is any press while no listener is set.
		if (irListener != null && (view instanceof VGIRButton)) {
			irListener.onButtonPress((VGIRButton) view);
		}
	}

	private IIROnClickButtonListener irListener;

	public void setIrListener(IIROnClickButtonListener _irListener) {
		irListener = _irListener;
	}

	/**
	 * Returns the first device in list order with type code 10.
	 */
	public Device get1stIRDevice(){
		if (mDevices != null){
			for (Device d : mDevices){
				if (d.getType() == 10)
					return d;
			}
		}
		return null;
	}
	/**
	 * Prefers the device whose id matches the stored selection, compared without case by
	 * getDeviceWith, as long as it has type code 10. Otherwise it falls back to the first type-10
	 * device, and returns null when no list is set.
	 */
	public Device getSelectIRDevice() {
		if (mDevices != null ){
			Device currentIRDev = getDeviceWith(Prefs.getIRSelect());
			if (currentIRDev != null && currentIRDev.getType() == 10)
				return currentIRDev;
			return get1stIRDevice();
		}
		return null;
	}
	/**
	 * Matches by exact name on any device type. NameIR must not be null, since equals is called on
	 * it.
	 */
	public Device getSelectIRDevice2(String NameIR){
		if (mDevices != null){
			for (Device d : mDevices){
				if (NameIR.equals(d.getName())){
					return d;
				}
			}
		}
		return  null;
	}
	/**
	 * Names of every type-10 device. The list is empty, not null, when no list is set.
	 */
	public ArrayList getlistDevice(){
		ArrayList<String> list = new ArrayList();
		if (mDevices != null){
			for (Device d : mDevices){
				if (d.getType() == 10){
					list.add(d.getName());
				}
			}
		}
		return list;
	}
	/**
	 * When names repeat, the first type-10 device in list order wins.
	 */
	public String getIDDeviceIR(String name){
		if (mDevices != null){
			for (Device d : mDevices){
				if (d.getType() == 10){
					if (name.equals(d.getName()))
						return d.getId();
				}
			}
		}
		return  null;
	}
	/**
	 * Collects whole Device objects with type code 13, not their names.
	 */
	public ArrayList getlistDeviceSS(){
		ArrayList list = new ArrayList();
		if (mDevices != null){
			for (Device d : mDevices){
				if (d.getType() == 13){
					list.add(d);
				}
			}
		}
		return list;
	}
	/**
	 * Searches type-13 devices only and matches the id exactly, with case counting.
	 */
	public Device getIDDevice(String id){
		if (mDevices != null){
			for (Device d : mDevices){
				if (d.getType() == 13){
					if (id.equals(d.getId())) {
						return d;
					}
				}
			}
		}
		return  null;
	}
	/**
	 * Compares ids without case. A null gwid matches nothing, since equalsIgnoreCase(null) returns
	 * false.
	 */
	public Device getDeviceWith(String gwid) {
		if (mDevices != null) {
			for (Device d : mDevices) {
				if (d.getId().equalsIgnoreCase(gwid))
					return d;
			}
		}
		return null;
	}
}
