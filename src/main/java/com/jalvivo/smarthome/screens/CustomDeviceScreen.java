/*
 * Shows the user's custom devices, which group nodes of real devices, and lets them be added,
 * edited, deleted and switched on or off. request sends two API calls, one for devices and one for
 * custom devices, and onResponse routes each result by its request code. Owned devices are kept in
 * mDevices for the add and edit dialogs, while the custom device list rebuilds the adapter and
 * mapControlDevice. Adapter rows and dialogs report back through mOnClickViewListener, switching
 * publishes control messages over the socket, and every successful add, update or delete ends in
 * reload, which fetches both lists again.
 */
package com.jalvivo.smarthome.screens;

import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.adapters.ListCustomDevicesAdapter;
import com.jalvivo.smarthome.base.BaseActivity;
import com.jalvivo.smarthome.base.HeaderBar;
import com.jalvivo.smarthome.base.Screen;
import com.jalvivo.smarthome.dialogs.AddCustomDeviceDialog;
import com.jalvivo.smarthome.dialogs.UpdateCustomDeviceDialog;
import com.jalvivo.smarthome.message.MessageControl;
import com.jalvivo.smarthome.models.BaseResponse;
import com.jalvivo.smarthome.models.CustomConnection;
import com.jalvivo.smarthome.models.CustomDevice;
import com.jalvivo.smarthome.models.CustomDeviceRespone;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.DevicesResponse;
import com.jalvivo.smarthome.models.ListCustomDeviceResponse;
import com.jalvivo.smarthome.models.SelectDevice;
import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.services.VGSocket;
import com.jalvivo.smarthome.utils.Constants;
import com.jalvivo.smarthome.utils.MessageUtil;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.Utils;
import com.jalvivo.smarthome.utils.VGLog;
import com.jalvivo.smarthome.views.AddView;
import com.jalvivo.smarthome.views.AlertDialogConfirm;
import com.jalvivo.smarthome.views.BackView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class display custom device screen
 */
public class CustomDeviceScreen extends Screen implements PopupMenu.OnMenuItemClickListener {
	/**
	 * Filled by the devices response and narrowed by handleDevices() to the owned user's devices;
	 * stays null until that response succeeds, and the dialogs then get an empty list.
	 */
	private List<Device> mDevices;
	/**
	 * Request codes passed to ApiHelper and matched in onResponse and onFailure to tell the
	 * callbacks apart, so each value must stay distinct.
	 */
	private final int GET_CUSTOM_DEVICES = 0;
	private final int ADD_CUSTOM_DEVICE_REQUEST = 1;
	private final int DELETE_CUSTOM_DEVICE_REQUEST = 2;
	private final int UPDATE_CUSTOM_DEVICE_REQUEST = 3;	
	private final int GET_DEVICES_REQUEST = 4;

	private AddView mAddView;
	private BackView mBackView;
	private RecyclerView mListCustomDeviceRv;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListCustomDevicesAdapter mListCustomDevicesAdapter;
	/**
	 * Custom device whose row was last tapped for settings, on or off; the popup menu's edit and
	 * delete actions and the delete confirmation act on it.
	 */
	private CustomDeviceRespone mCurrentCustomDeviceRespone;
	/**
	 * Custom device id to the connections actually controlled when it is switched, built by
	 * buildControlConnections; null until the first non-empty custom device list arrives.
	 */
	private Map<String, List<CustomConnection>> mapControlDevice;
    PopupMenu mSettingDeviceMenu;

    public CustomDeviceScreen() {

    }

	public static CustomDeviceScreen newInstance() {
		return new CustomDeviceScreen();
	}

	/**
	 * Replaces mDevices with a new list holding only devices whose user id equals the owned user
	 * from Prefs; a null list is left as is.
	 */
	private void handleDevices() {
    	if (null != mDevices) {
	    	List<Device> deviceList = new ArrayList<>();
	    	for (int i = 0; i < mDevices.size(); i++) {
	    		Device device = mDevices.get(i);
				if (Prefs.getOwnedUser().equals(device.getUser().getId())) {
					deviceList.add(device);
				}
			}
	    	
	    	mDevices = deviceList;
    	}
    }
    
	@Override
	protected void buildHeader(HeaderBar header) {
		header.setVisibility(View.VISIBLE);
		header.removeAllNavBtn();
		header.removeAllActionBtn();
		mAddView = new AddView(mContext);
		// Both header buttons use this screen as listener, so their taps arrive in onClick, which
		// tells them apart by reference.
		mAddView.setOnClickListener(this);
		header.addBtnAction(mAddView);
		mBackView = new BackView(mContext);
		mBackView.setOnClickListener(this);
		header.addBtnNav(mBackView);
		header.setTitle(mContext.getString(R.string.custom_screen_title));
		mContext.getMainMenu().setVisibility(View.VISIBLE);
	}

	@Override
	protected void initView(View rootView) {
		mListCustomDeviceRv = (RecyclerView) rootView.findViewById(R.id.list_custom_device_rv);
		mListCustomDeviceRv.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(mContext);
		mListCustomDeviceRv.setLayoutManager(llm);
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
		// Pull to refresh runs reload; handleCustomDevice stops the spinner when the custom device
		// list arrives.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {			
			@Override
			public void onRefresh() {
				reload();
			}
		});
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.custom_device_screen;
	}
	
	@Override
    protected void request() {	
        mLoading.setVisibility(View.VISIBLE);
        // The empty-list text is shown up front and hidden only when the custom device response
        // holds at least one item.
        mNoDataTv.setVisibility(View.VISIBLE);
		// Both requests run at once and may answer in either order; the custom device list does
		// not depend on mDevices, only the dialogs do.
		ApiHelper.newInstance().getDevices(Prefs.getAccessToken(), this, GET_DEVICES_REQUEST);
        ApiHelper.newInstance().getCustomDevices(Prefs.getAccessToken(), this, GET_CUSTOM_DEVICES);
		// Switching is sent over this socket, so each load also checks that it is connected.
		VGSocket.getInstance().checkAndReconnect();
    }

    /**
     * Logs the response before checking success; on success it stores the device list and applies
     * the owner filter.
     */
    private void handleDevices(DevicesResponse devicesResponse) {
        VGLog.dWithTag(TAG, "Response: " + devicesResponse.toString());
        if (devicesResponse.isSuccess()) {
        	mDevices = devicesResponse.getDevices();
			handleDevices();
        } else {
        	showMessage(mContext.getString(R.string.msg_get_list_device_fail), false);
        }
    }
	    
    /**
     * Handles success and failure alike (onResponse also calls it for a failed custom device
     * request): a null, failed or empty result clears the adapter, and a non-empty one rebuilds
     * mapControlDevice before the new adapter is set.
     */
    private void handleCustomDevice(ListCustomDeviceResponse listCustomDeviceResponse) {
    	if (mSwipeRefreshLayout.isRefreshing()) {
    		mSwipeRefreshLayout.setRefreshing(false);
    	}
    	
    	if (listCustomDeviceResponse != null && listCustomDeviceResponse.isSuccess()) {
			if (listCustomDeviceResponse.getCustomDevice() != null && listCustomDeviceResponse.getCustomDevice().size() > 0) {
		        mNoDataTv.setVisibility(View.GONE);
				buildControlConnections(listCustomDeviceResponse.getCustomDevice());
				mListCustomDevicesAdapter = new ListCustomDevicesAdapter(mContext, listCustomDeviceResponse.getCustomDevice(), mOnClickViewListener);
				mListCustomDeviceRv.setAdapter(mListCustomDevicesAdapter);
			} else {
				mListCustomDeviceRv.setAdapter(null);
			}
		} else {
			mListCustomDeviceRv.setAdapter(null);
		}
    }

	/**
	 * Worked example: connections A node 0, A node 1, B node 0, where A has 2 connections and B
	 * has 3. Counts are A=2 and B=1; A's first entry becomes one whole-device entry, its second is
	 * skipped, and B's entry is kept, giving [A(-1), B node 0].
	 */
	private void buildControlConnections(List<CustomDeviceRespone> customDevices) {
		// A fresh map each time, so custom devices removed on the server drop out after a reload.
		mapControlDevice = new HashMap<>();
		if (customDevices != null) {
			for (CustomDeviceRespone customDevice : customDevices) {
				Map<String, Device> mapDevice = new HashMap<>();
				Map<String, Integer> mapDeviceCount = new HashMap<>();

				List<CustomConnection> customConnections = customDevice.getCustomConnections();
				for (CustomConnection customConnection: customConnections) {
					Device device = customConnection.getDevice();
					if (device == null) {
						continue;
					}
					// Keeps the first Device object seen for each id.
					if (!mapDevice.containsKey(device.getId())) {
						mapDevice.put(device.getId(), device);
					}

					if (!mapDeviceCount.containsKey(device.getId())) {
						mapDeviceCount.put(device.getId(), 1);
					} else {
						int count = mapDeviceCount.get(device.getId());
						count += 1;
						mapDeviceCount.put(device.getId(), count);
					}

				}

				// A device whose every node is selected is controlled once with node index -1
				List<String> devices = new ArrayList<>();
				List<CustomConnection> temp = new ArrayList<>();
				for (CustomConnection customConnection: customConnections) {
					Device device = customConnection.getDevice();
					if (device == null) {
						continue;
					}
					// Compares the device's own connection count with how many times it appears in
					// this custom device; only the first matching entry adds the whole-device
					// copy.
					if (device.getConnections().size() == mapDeviceCount.get(device.getId()) && !devices.contains(device.getId())) {
						devices.add(device.getId());
						// A copy carries the -1, so the listed connection keeps its own index for the
						// edit dialog.
						CustomConnection wholeDevice = new CustomConnection();
						wholeDevice.setDevice(device);
						wholeDevice.setNodeIndex(CustomConnection.FULL_INDEX);
						temp.add(wholeDevice);
					} else if (device.getConnections().size() == mapDeviceCount.get(device.getId()) && devices.contains(device.getId())) {
						VGLog.dWithTag(TAG, "abc");
					} else {
						temp.add(customConnection);
					}
				}

				mapControlDevice.put(customDevice.get_mId(), temp);
			}

			VGLog.dWithTag(TAG, "Map control device: " + mapControlDevice);
		}
	}

	/**
	 * Sends one message per entry in mapControlDevice, with value 1 for on and 0 for off; a node
	 * index of -1 is sent as "*" to address the whole device. Nothing happens if the map or this
	 * device's entry is missing.
	 */
	private void turnDevice(CustomDeviceRespone customDeviceRespone, int value) {
		if (mapControlDevice != null) {
			List<CustomConnection> customConnectionList = mapControlDevice.get(customDeviceRespone.get_mId());
			if (customConnectionList != null) {
				for (int i = 0; i < customConnectionList.size(); i++) {
					CustomConnection customConnection = customConnectionList.get(i);
					if (customConnection.getDevice() != null) {
						String node = String.valueOf(customConnection.getNodeIndex());
						if (customConnection.getNodeIndex() == -1) {
							node = "*";
						}

						// The message is final so the confirm dialog's listener can send it later.
						final MessageControl messageControl = MessageControl.build(Prefs.getAccessToken(),
								Prefs.getOwnedUser(), customConnection.getDevice().getSerialNumber(),
								node, "custom", String.valueOf(value));

						VGLog.dWithTag(TAG, "Pulish message: " + messageControl.toString());
						if (VGSocket.getInstance().connected) {
							// With confirmation on, each entry opens its own dialog, so a custom
							// device with several entries asks several times.
							if (!Prefs.isConfirm()) {
								VGSocket.getInstance().sendMessage(new Gson().toJson(messageControl));
							} else {
								AlertDialogConfirm.showDialogConfirm(mContext, mContext.getString(R.string.msg_control_confirm),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												VGSocket.getInstance().sendMessage(new Gson().toJson(messageControl));
											}
										});
							}

							// Vibration comes once per entry while connected, whether the message
							// is sent at once or awaits confirmation.
							if (Prefs.isVibrate()) {
								Utils.vibrate(mContext);
							}
						} else {
							// When the socket is down nothing is queued; the message is shown once
							// per entry.
							showMessage(mContext.getString(R.string.msg_wait_connect), false);
						}
					}
				}
			}
		}
	}

    @Override
    public void reload() {
    	// Dropping the adapter reference means the next custom device response always sets a new
    	// one.
    	mListCustomDevicesAdapter = null;
        request();
    }
    
    private void addCustomDevice(CustomDevice customDevice) {
    	Map<String, Object> params = new HashMap<>();
    	params.put("name", customDevice.getName());
		params.put("owned_user", Prefs.getOwnedUser());
		// The selected connections travel as one JSON string inside the form parameters.
		params.put("connections", new Gson().toJson(customDevice.getSelectDevices()));
        params.put("token", Prefs.getAccessToken());
        VGLog.dWithTag(TAG, "params add custom device: " + params.toString());
        ApiHelper.newInstance().addCustomDevice(params, this, ADD_CUSTOM_DEVICE_REQUEST);
    }

	/**
	 * Unlike addCustomDevice, no owned_user is sent; the custom device id goes in the call itself
	 * rather than in params.
	 */
	private void updateCustomDevice(CustomDevice customDevice) {
		Map<String, Object> params = new HashMap<>();
		params.put("connections", new Gson().toJson(customDevice.getSelectDevices()));
		params.put("token", Prefs.getAccessToken());
		params.put("name", customDevice.getName());
		VGLog.dWithTag(TAG, "params update custom device: " + params.toString());
		ApiHelper.newInstance().updateCustomDevice(customDevice.getId(), params, this, UPDATE_CUSTOM_DEVICE_REQUEST);
	}

	private void showConfirmDeleteDevice() {
		// The custom device name fills the placeholder in the confirm message.
		String msg = String.format(mContext.getString(R.string.msg_confirm_delete_custom_device), mCurrentCustomDeviceRespone.getName());
		AlertDialogConfirm.showDialogConfirm(mContext, msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletes whatever mCurrentCustomDeviceRespone holds when the dialog is confirmed,
				// not when it opened.
				deleteCustomDevice();
			}
		});
	}

	private void deleteCustomDevice() {
		ApiHelper.newInstance().deleteCustomDevice(Prefs.getAccessToken(),
				mCurrentCustomDeviceRespone.get_mId(), this, DELETE_CUSTOM_DEVICE_REQUEST);
	}

	private void showEditCustomDeviceDialog(CustomDeviceRespone customDevice) {
		// The preselection comes from the listed connections with their own node indexes, not from
		// the whole-device entries in mapControlDevice.
		HashMap<String, ArrayList<SelectDevice>> selectedDevices = handleCustomDevice(customDevice);
		UpdateCustomDeviceDialog updateCustomDeviceDialog = UpdateCustomDeviceDialog.newInstance(
				customDevice.get_mId(), customDevice.getName(),
				new ArrayList<>(mDevices != null ? mDevices : new ArrayList<Device>()), selectedDevices);

		updateCustomDeviceDialog.setOnClickViewListener(mOnClickViewListener);
		showDialog(updateCustomDeviceDialog);
	}

	/**
	 * Groups the custom device's connections by device id into SelectDevice entries for the edit
	 * dialog; connections without a device are skipped, and a device used for several nodes gets
	 * several entries.
	 */
	private HashMap<String, ArrayList<SelectDevice>> handleCustomDevice(CustomDeviceRespone customDevice) {
		HashMap<String, ArrayList<SelectDevice>> selectedDevices = new HashMap<>();
		List<CustomConnection> customConnections = customDevice.getCustomConnections();
		for (int j = 0; j < customConnections.size(); j++) {
			CustomConnection customConnection = customConnections.get(j);
			if (customConnection.getDevice() != null) {
				String deviceId = customConnection.getDevice().getId();
				SelectDevice selectDevice = new SelectDevice();
				selectDevice.setDeviceId(deviceId);
				selectDevice.setNodeIndex(customConnection.getNodeIndex());
				if (selectedDevices.get(deviceId) == null) {
					ArrayList<SelectDevice> temp = new ArrayList<>();
					temp.add(selectDevice);
					selectedDevices.put(deviceId, temp);
				} else {
					selectedDevices.get(deviceId).add(selectDevice);
				}
			}
		}

		return selectedDevices;
	}
	
	@Override
    public void onClick(View v) {
    	if (v == mAddView) {
            // Opens the add dialog with a copy of the owned devices, or an empty list if they have
            // not loaded.
            AddCustomDeviceDialog addCustomDeviceDialog = AddCustomDeviceDialog.newInstance(new ArrayList<>(mDevices != null ? mDevices : new ArrayList<Device>()));
            addCustomDeviceDialog.setOnClickViewListener(mOnClickViewListener);
            showDialog(addCustomDeviceDialog);
    	} else if (v == mBackView) {
		mContext.back();
	}
    }

	@Override
    public <T> void onResponse(boolean response, T object, int requestCode) {    
        mLoading.setVisibility(View.GONE);
        if (object != null && ((BaseResponse) object).isSuccess()) {
        	if (requestCode == GET_DEVICES_REQUEST) {
				VGLog.dWithTag(TAG, "Get list device response: " + object.toString());
				handleDevices((DevicesResponse) object);
			} else if (requestCode == ADD_CUSTOM_DEVICE_REQUEST) {
        		VGLog.dWithTag(TAG, "Add custom device response: " + object.toString());
        		hideDialog(AddCustomDeviceDialog.class.getSimpleName());
        		// Add, delete and update all reload both lists instead of patching the adapter.
        		reload();
        	} else if (requestCode == GET_CUSTOM_DEVICES) {
        		VGLog.dWithTag(TAG, "Get custom devices response: " + object.toString());
            	handleCustomDevice((ListCustomDeviceResponse) object);
        	} else if (requestCode == DELETE_CUSTOM_DEVICE_REQUEST) {
				VGLog.dWithTag(TAG, "Delete custom devices response: " + object.toString());
				reload();
			} else if (requestCode == UPDATE_CUSTOM_DEVICE_REQUEST) {
				VGLog.dWithTag(TAG, "Update custom device response: " + object.toString());
				hideDialog(UpdateCustomDeviceDialog.class.getSimpleName());
				reload();
			}
        } else {
        	// An expired token sends the user to login and skips the per-request failure handling.
        	if (object != null && ((BaseResponse) object).isTokenExpired()) {
        		showLoginScreen();
        	} else {
				VGLog.dWithTag(TAG, "Request fail. Response: " + object);
				if (requestCode == GET_CUSTOM_DEVICES) {
					handleCustomDevice((ListCustomDeviceResponse) object);
				}
				BaseResponse baseResponse = (BaseResponse) object;
				if (baseResponse != null && baseResponse.getMessage() != null) {
					// Shown only when the response carries a message, but the text comes from
					// MessageUtil using the response code.
					showMessage(MessageUtil.getMessage(baseResponse.getCode()), false);
				}
        	}
        }
    } 
	
	@Override
    public void onFailure(Throwable error, int requestCode) {
        mLoading.setVisibility(View.GONE);
        if (requestCode == ADD_CUSTOM_DEVICE_REQUEST) {
        	VGLog.dWithTag(TAG, "Add custom device fail: " + error.getMessage());
        } else if (requestCode == GET_CUSTOM_DEVICES) {
        	VGLog.dWithTag(TAG, "Get custom devices fail: " + error.getMessage());
        } else if (requestCode == DELETE_CUSTOM_DEVICE_REQUEST) {
			VGLog.dWithTag(TAG, "Delete custom devices fail: " + error.getMessage());
		} else if (requestCode == UPDATE_CUSTOM_DEVICE_REQUEST) {
        	VGLog.dWithTag(TAG, "Update custom devices fail: " + error.getMessage());
		} else if (requestCode == GET_DEVICES_REQUEST) {
			VGLog.dWithTag(TAG, "Get list devices fail. Message " + error.getMessage());
		}
    }

	// ------------------------------------------------------------------------//
	// apply interface click
	// ------------------------------------------------------------------------//

	private BaseActivity.OnClickViewListener mOnClickViewListener = new BaseActivity.OnClickViewListener() {
		@Override
		public <T> void OnClickView(View v, T data, int type) {
			if (type == Constants.TYPE_ADD_CUSTOME_DEVICE) {
				CustomDevice customDevice = (CustomDevice) data;
				addCustomDevice(customDevice);
			} else if (type == Constants.TYPE_SETTING_CUSTOM_DEVICE) {
				mCurrentCustomDeviceRespone = (CustomDeviceRespone) data;
				// The popup is anchored to the tapped view, and its choices come back to
				// onMenuItemClick.
				mSettingDeviceMenu = new PopupMenu(mContext, v);
				mSettingDeviceMenu.inflate(R.menu.setting_custom_device_menu);
				mSettingDeviceMenu.setOnMenuItemClickListener(CustomDeviceScreen.this);
				mSettingDeviceMenu.show();
			} else if (type == Constants.TYPE_ON_CUSTOM_DEVICE) {
				mCurrentCustomDeviceRespone = (CustomDeviceRespone) data;
				turnDevice(mCurrentCustomDeviceRespone, 1);
			} else if (type == Constants.TYPE_OFF_CUSTOM_DEVICE) {
				mCurrentCustomDeviceRespone = (CustomDeviceRespone) data;
				turnDevice(mCurrentCustomDeviceRespone, 0);
			} else if (type == Constants.TYPE_UPDATE_CUSTOME_DEVICE) {
				CustomDevice customDevice = (CustomDevice) data;
				updateCustomDevice(customDevice);
			}
		}

		@Override
		public void OnRegisterListenerView(View v, String tag, int type) {
		}
	};

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		if (menuItem.getItemId() == R.id.action_edit_device) {
			VGLog.dWithTag(TAG, "Edit custom device");
			showEditCustomDeviceDialog(mCurrentCustomDeviceRespone);
			return true;
		}

		if (menuItem.getItemId() == R.id.action_delete_device) {
			VGLog.dWithTag(TAG, "Delete custom device");
			showConfirmDeleteDevice();
		}

		return true;
	}
}
