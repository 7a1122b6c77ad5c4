/*
 * Client-side layer that turns app actions into JSON messages over a single WebSocket signalling
 * connection and wraps a media manager for WebRTC calls. Most request methods check some
 * arguments, replace the matching static callback list with the caller's callback, and build a
 * JSONObject whose "type" field names the operation. They then pass its string form to
 * RtcWebSocketClient.sendMessage and return true at once, so true means the message was built and
 * handed off, not that the server answered. Call and media methods fetch AppRTCMediaManager with
 * the given Context and delegate to it, or to the PeerConnectionClient and
 * PeerConnectionCameraClient objects they create. Init stores the context, starts the media
 * manager and opens the socket on a separate thread, so it returns before the connection attempt
 * finishes.
 */
package com.galvilio.sdk.rtc;

import android.content.Context;
import android.content.Intent;

import com.galvilio.common.log.TLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * Reached through getInstance; every callback list and both local track fields are static, so they
 * are shared by all code in the process no matter which instance touches them.
 */
public class WebCallSDK {

	private static final String TAG = "WebCallSDK";

	/**
	 * One list per request type. The request methods clear a list and then add the new callback,
	 * so each list ends up holding only the latest caller's callback. A second request of the same
	 * type sent before the first is answered therefore replaces the first caller's callback.
	 */
	public static List<IResutCallback> callbackGetSmsCode = new ArrayList<>();
	public static List<IResutCallback> callbackRegister = new ArrayList<>();
	public static List<IResutCallback> callbackAddUserToHome = new ArrayList<>();
	public static List<IResutCallback> callbackCheckUserExist = new ArrayList<>();

	public static List<IResutCallback> callbackUpdateUser = new ArrayList<>();
	public static List<IResutCallback> callbackForgetPassword = new ArrayList<>();
	public static List<IResutCallback> callbackChangePassword = new ArrayList<>();
	public static List<IResutCallback> callbackLogin = new ArrayList<>();
	public static List<IResutCallback> callbackMeetEntry = new ArrayList<>();

	public static List<IResutCallback> callbackAddDevice = new ArrayList<>();

	public static List<IResutCallback> callbackAddDeviceDp = new ArrayList<>();
	public static List<IResutCallback> callbackDeleteDeviceDp= new ArrayList<>();
	public static List<IResutCallback> callbackLogout = new ArrayList<>();
	public static List<IResutCallback> callbackInit = new ArrayList<>();

	public static List<IResutCallback> callbackUpdateMember = new ArrayList<>();
	public static List<IResutCallback> callbackDelete = new ArrayList<>();
	public static List<IResutCallback> callbackGetLats = new ArrayList<>();
	public static List<IResutCallback> callbackGetLat = new ArrayList<>();
	public static List<IResutCallback> callbackSwitchPower = new ArrayList<>();

	/**
	 * Filled only through setEventCallback, which keeps a single listener; IEventCallback is
	 * declared at the end of this class.
	 */
	public static List<IEventCallback> callbackEvent = new ArrayList<>();

	public static List<IResutCallback> callbackDeleteRoom = new ArrayList<>();
	public static List<IResutCallback> callbackUpdateRoomName = new ArrayList<>();
	public static List<IResutCallback> callbackAddRoom = new ArrayList<>();

	public static List<IResutCallback> callbackUpdateDeviceName = new ArrayList<>();
	public static List<IResutCallback> callbackUpdateDeviceLowPower = new ArrayList<>();
	public static List<IResutCallback> callbackUpdateDeviceDpName = new ArrayList<>();

	public static List<IResutCallback> callbackDeleteDevice = new ArrayList<>();
	public static List<IResutCallback> callbackUpdateDeviceDp = new ArrayList<>();

	public static List<IResutCallback> callbackDeleteScene = new ArrayList<>();
	public static List<IResutCallback> callbackEnableScene = new ArrayList<>();
	public static List<IResutCallback> callbackExecScene = new ArrayList<>();
	public static List<IResutCallback> callbackAddScene = new ArrayList<>();
	public static List<IResutCallback> callbackUpdateScene = new ArrayList<>();

	public static List<IResutCallback> callbackDeleteUser = new ArrayList<>();
	public static List<IResutCallback> callbackDeleteUserFromHome = new ArrayList<>();

	public static List<IResutCallback> callbackGetMessage = new ArrayList<>();
	public static List<IResutCallback> callbackDeleteMessage = new ArrayList<>();
	public static List<IResutCallback> callbackDeleteWarnMessage = new ArrayList<>();

	public static List<IResutCallback> callbackGetRtsp = new ArrayList<>();
	public static List<IResutCallback> callbackGetWarn = new ArrayList<>();
	public static List<IResutCallback> callbackGetVersionMessage = new ArrayList<>();

	public static List<IResutCallback> callbackGetCharge = new ArrayList<>();
	public static List<IResutCallback> callbackRecharge = new ArrayList<>();
	public static List<IResutCallback> callbackGetWeChatCharge = new ArrayList<>();

	public static List<IResutCallback> callbackGetQrCode = new ArrayList<>();

	/**
	 * Created lazily by getInstance and never reset here, so it keeps the same instance for the
	 * life of the process.
	 */
	private static WebCallSDK mWebCallSDK = null;

	/**
	 * Set by Init and returned by getApplicationContext; it stays null until Init has run.
	 */
	private Context context;
	/**
	 * Last audio track made by getLocalAudioTrack or setLocalTrack; resetTrack creates tracks
	 * without updating this field.
	 */
	private static AudioTrack localAudioTrack;
	/**
	 * Last video track made by getLocalVideoTrack or by setLocalTrack when it was given a
	 * renderer; resetTrack does not update it.
	 */
	private static VideoTrack localVideoTrack;
	public static boolean bLogin = false;

	public String token = "";
	public String accessToken = "";

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	static public WebCallSDK getInstance() {
		if (mWebCallSDK == null) {
			mWebCallSDK = new WebCallSDK();
		}
		return mWebCallSDK;
	}

	/**
	 * Lets callers check whether getInstance has ever been called without creating the instance as
	 * a side effect.
	 */
	static public boolean instanceIsNull() {
		return mWebCallSDK == null;
	}

	/**
	 * Returns the context passed to the last Init call, or null if Init has not run yet.
	 */
	public Context getApplicationContext() {
		return context;
	}

	/**
	 * Steps run in order: register the init callback, keep the context, start the media manager,
	 * then connect. The method returns true right after starting the thread, whether or not the
	 * connection later succeeds.
	 */
	public boolean Init(Context context, String serverIp, IResutCallback callback) {
		// Clearing first leaves an empty list, so the contains check passes and the list ends up
		// holding just this callback.
		callbackInit.clear();
		if (!callbackInit.contains(callback)) {
			callbackInit.add(callback);
		}
		this.context = context;
		// Runs on the caller's thread before the socket thread starts, so the media manager is
		// started by the time Init returns.
		AppRTCMediaManager.getInstance(context).start();
		// Moves the connect call off the caller's thread, which may be the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RtcWebSocketClient.connetToServer("ws://" + serverIp + ":7000/webcall");
				TLog.i(TAG, "start coneect to server ...");
			}
		}).start();
		return true;
	}

	/**
	 * Drops the init callback and closes the socket; the media manager started by Init is left as
	 * it is, and closeResource handles that.
	 */
	public void UnInit() {
		callbackInit.clear();
		RtcWebSocketClient.closeServer();
	}

	/**
	 * Keeps one event listener; a later call replaces the earlier one.
	 */
	public void setEventCallback(IEventCallback callback) {
		callbackEvent.clear();
		if (!callbackEvent.contains(callback)) {
			callbackEvent.add(callback);
		}
	}

	/**
	 * Stores the value on the instance; no request built in this class adds it to a message.
	 */
	public void setToken(String token) {
		this.token = token;
	}
	public void setAccessToken(String token) {
		this.accessToken = token;
	}

	/**
	 * Both nationCode and phone must be non-empty, or false is returned and nothing is sent or
	 * registered.
	 */
	public boolean getSmsCode(String nationCode, String phone, IResutCallback callback) {
		if (nationCode == null || nationCode.isEmpty() ||
			phone == null || phone.isEmpty()) {
			TLog.e(TAG, "getSmsCode parameter is null");
			return false;
		}
		callbackGetSmsCode.clear();
		if (!callbackGetSmsCode.contains(callback)) {
			callbackGetSmsCode.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "getSmsCode");
			jobj.put("nationCode", nationCode);
			jobj.put("phone", phone);
			// checkSum is derived from the phone number alone by DESHelper.encode, so it changes
			// only when the phone changes.
			jobj.put("checkSum", DESHelper.encode(phone, "YOUR_KEY", false));
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "register done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * homeId is the only argument checked. Org.json's put removes a key given a null value, so
	 * other null Strings simply leave their keys out of the message.
	 */
	public boolean register(String phone, String email, String name,
							String password, String homeId, String code,
							double latitude, double longitude, String province,
							String city, String district, IResutCallback callback) {
		if ( homeId == null || homeId.isEmpty()) {
			TLog.e(TAG, "register homeId is null");
			return false;
		}
		callbackRegister.clear();
		if (!callbackRegister.contains(callback)) {
			callbackRegister.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "register");
			jobj.put("homeId", homeId);
			jobj.put("phone", phone);
			jobj.put("email", email);
			jobj.put("name", name);
			jobj.put("code", code);
			jobj.put("deviceType", "android");
			// The password is sent only after DESHelper.encode, as it is in login, forgetPassword,
			// changePassword and meetEntry.
			jobj.put("password", DESHelper.encode(password, "YOUR_KEY", false));
			// Coordinates go out as strings, for example 31.25 becomes "31.25" rather than a JSON
			// number; addDevice does the same.
			jobj.put("latitude", String.valueOf(latitude));
			jobj.put("longitude", String.valueOf(longitude));
			jobj.put("province", province);
			jobj.put("city", city);
			jobj.put("district", district);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "register done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Sends only the phone number and registers the callback that receives the server's answer for
	 * "checkUserExist".
	 */
	public boolean checkUserExist(String phone, IResutCallback callback) {
		if (phone == null || phone.isEmpty()) {
			TLog.e(TAG, "checkUserExist phone is null");
			return false;
		}
		callbackCheckUserExist.clear();
		if (!callbackCheckUserExist.contains(callback)) {
			callbackCheckUserExist.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "checkUserExist");
			jobj.put("phone", phone);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "checkUserExist done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Only homeId is required; deviceType is fixed to "android" as in register and login.
	 */
	public boolean updateUser(String phone, String email, String name,
							  String identity, String homeId, IResutCallback callback) {
		if ( homeId == null || homeId.isEmpty()) {
			TLog.e(TAG, "updateUser homeId is null");
			return false;
		}
		callbackUpdateUser.clear();
		if (!callbackUpdateUser.contains(callback)) {
			callbackUpdateUser.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "updateUser");
			jobj.put("homeId", homeId);
			jobj.put("phone", phone);
			jobj.put("email", email);
			jobj.put("name", name);
			jobj.put("identity", identity);
			jobj.put("deviceType", "android");
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "updateUser done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Sends the message type "addUserToHome" with the home and phone; only homeId is checked, so a
	 * null phone leaves its key out.
	 */
	public boolean AddUserToHome(String phone, String homeId, IResutCallback callback) {
		if ( homeId == null || homeId.isEmpty()) {
			TLog.e(TAG, "callbackAddUserToHome homeId is null");
			return false;
		}
		callbackAddUserToHome.clear();
		if (!callbackAddUserToHome.contains(callback)) {
			callbackAddUserToHome.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "addUserToHome");
			jobj.put("homeId", homeId);
			jobj.put("phone", phone);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "AddUserToHome done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * All three of phone, password and code must be non-empty before anything is registered or
	 * sent.
	 */
	public boolean forgetPassword(String phone, String password, String code, IResutCallback callback) {
		if ( phone == null || phone.isEmpty() || password == null || password.isEmpty() ||
			 code == null || code.isEmpty()	) {
			TLog.e(TAG, "forgetPassword email is null");
			return false;
		}
		callbackForgetPassword.clear();
		if (!callbackForgetPassword.contains(callback)) {
			callbackForgetPassword.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "forgetPassword");
			jobj.put("phone", phone);
			jobj.put("password", DESHelper.encode(password, "YOUR_KEY", false));
			jobj.put("code", code);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "forgetPassword done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Only phone is checked here before the callback is registered.
	 */
	public boolean changePassword(String phone, String password, IResutCallback callback) {
		if ( phone == null || phone.isEmpty()	) {
			TLog.e(TAG, "changePassword email is null");
			return false;
		}
		callbackChangePassword.clear();
		if (!callbackChangePassword.contains(callback)) {
			callbackChangePassword.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "changePassword");
			jobj.put("phone", phone);
			jobj.put("password", DESHelper.encode(password, "YOUR_KEY", false));
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "changePassword done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * deviceId and homeId are both required; unlike most requests, success is not logged.
	 */
	public boolean addDevice(String deviceId, String deviceType, String deviceSn, String homeId,
							 String room, double latitude, double longitude,
							 String province, String city, String district,
							 IResutCallback callback) {
		if ( deviceId == null || deviceId.isEmpty() || homeId == null || homeId.isEmpty() ) {
			TLog.e(TAG, "addDevice parameter is null");
			return false;
		}
		callbackAddDevice.clear();
		if (!callbackAddDevice.contains(callback)) {
			callbackAddDevice.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "addDevice");
			jobj.put("deviceId", deviceId);
			jobj.put("deviceType", deviceType);
			jobj.put("deviceSn", deviceSn);
			jobj.put("homeId", homeId);
			jobj.put("room", room);
			jobj.put("latitude", String.valueOf(latitude));
			jobj.put("longitude", String.valueOf(longitude));
			jobj.put("province", province);
			jobj.put("city", city);
			jobj.put("district", district);
			RtcWebSocketClient.sendMessage(jobj.toString());
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Both phone and password must be non-empty.
	 */
	public boolean login(String phone, String password, IResutCallback callback) {
		if ( phone == null || phone.isEmpty() || password == null || password.isEmpty() ) {
			TLog.e(TAG, "login parameter is null");
			return false;
		}
		callbackLogin.clear();
		if (!callbackLogin.contains(callback)) {
			callbackLogin.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "login");
			jobj.put("phone", phone);
			jobj.put("password", DESHelper.encode(password, "YOUR_KEY", false));
			jobj.put("deviceType", "android");
			// The send is skipped while the socket is not open, and true is still returned because
			// the JSON was built without an exception.
			if ( RtcWebSocketClient.bSocketOpen() ) {
				RtcWebSocketClient.sendMessage(jobj.toString());
			}
			TLog.i(TAG, "login done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Both arguments must be non-empty to pass the check; the message itself carries the type and
	 * userId.
	 */
	public boolean logout(String userId, String password, IResutCallback callback) {
		if (userId == null || userId.isEmpty() || password == null || password.isEmpty()) {
			TLog.e(TAG, "logout parameter is null");
			return false;
		}
		callbackLogout.clear();
		if (!callbackLogout.contains(callback)) {
			callbackLogout.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "logout");
			jobj.put("userId", userId);
			RtcWebSocketClient.sendMessage(jobj.toString());
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Builds a message whose only field is the type "hr". It returns true whenever the JSON
	 * builds, and sends it only if the socket is open.
	 */
	public boolean sendHeartRate() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "hr");
			if ( RtcWebSocketClient.bSocketOpen() ) {
				RtcWebSocketClient.sendMessage(jobj.toString());
				TLog.i(TAG, "sendHeartRate");
			}
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
		}
		// Reached only when building the message throws.
		return false;
	}

	/**
	 * No callback is registered, so nothing here waits for an answer. A null url leaves the "url"
	 * key out of the message.
	 */
	public boolean sendGetVideo(String from, String to, String url) {
		if ( from == null || from.isEmpty() || to == null || to.isEmpty() ) {
			TLog.e(TAG, "sendGetVideo parameter is null");
			return false;
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "getVideo");
			jobj.put("from", from);
			jobj.put("to", to);
			jobj.put("url", url);
			RtcWebSocketClient.sendMessage(jobj.toString());
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Shared body for the four ring messages. type is used both as the message type and as the
	 * prefix of the error log; for example, sendRing sends {"type":"ring","from":from,"to":to}.
	 */
	private boolean sendRingFun(String from, String to, String type) {
		if ( from == null || from.isEmpty() || to == null || to.isEmpty() ) {
			TLog.e(TAG, type + " parameter is null");
			return false;
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", type);
			jobj.put("from", from);
			jobj.put("to", to);
			RtcWebSocketClient.sendMessage(jobj.toString());
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * The four wrappers differ only in the type string they pass to sendRingFun.
	 */
	public boolean sendRing(String from, String to) {
		return sendRingFun(from, to, "ring");
	}

	public boolean sendRingReject(String from, String to) {
		return sendRingFun(from, to, "ringReject");
	}

	public boolean sendRingReceive(String from, String to) {
		return sendRingFun(from, to, "ringReceive");
	}

	public boolean sendRingAccept(String from, String to) {
		return sendRingFun(from, to, "ringAccept");
	}


	/**
	 * Same shape as the ring messages, with type "bye" and no callback.
	 */
	public boolean sendBye(String from, String to) {
		if ( from == null || from.isEmpty() || to == null || to.isEmpty() ) {
			TLog.e(TAG, "sendBye is null");
			return false;
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "bye");
			jobj.put("from", from);
			jobj.put("to", to);
			RtcWebSocketClient.sendMessage(jobj.toString());
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}


	/**
	 * Sends type "busy" with the same from and to checks.
	 */
	public boolean sendBusy(String from, String to) {
		if ( from == null || from.isEmpty() || to == null || to.isEmpty() ) {
			TLog.e(TAG, "sendBye is null");
			return false;
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "busy");
			jobj.put("from", from);
			jobj.put("to", to);
			RtcWebSocketClient.sendMessage(jobj.toString());
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

		/**
		 * Sends type "closeCamera"; sendOpenCam below sends "openCamera" with the same fields.
		 */
		public boolean sendCloseCam(String from, String to) {
		if ( from == null || from.isEmpty() || to == null || to.isEmpty() ) {
			TLog.e(TAG, "sendCloseCam is null");
			return false;
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "closeCamera");
			jobj.put("from", from);
			jobj.put("to", to);
			RtcWebSocketClient.sendMessage(jobj.toString());
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	public boolean sendOpenCam(String from, String to) {
		if ( from == null || from.isEmpty() || to == null || to.isEmpty() ) {
			TLog.e(TAG, "sendCloseCam is null");
			return false;
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "openCamera");
			jobj.put("from", from);
			jobj.put("to", to);
			RtcWebSocketClient.sendMessage(jobj.toString());
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * from and to are required. Here password is sent as given, without DESHelper.encode, and
	 * mainStream goes out as a JSON number.
	 */
	public boolean sendGetRtsp(String from, String to, String name,
							   String password, int mainStream, IResutCallback callback) {
		if ( from == null || from.isEmpty() || to == null || to.isEmpty() ) {
			TLog.e(TAG, "sendGetRtsp is null");
			return false;
		}
		callbackGetRtsp.clear();
		if (!callbackGetRtsp.contains(callback)) {
			callbackGetRtsp.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "getRtsp");
			jobj.put("from", from);
			jobj.put("to", to);
			jobj.put("name", name);
			jobj.put("password", password);
			jobj.put("mainStream", mainStream);
			RtcWebSocketClient.sendMessage(jobj.toString());
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Unlike the other senders this returns nothing. Bad arguments return silently with no log,
	 * and exceptions are printed with printStackTrace instead of TLog.
	 */
	public void sendGetLat(String from, String to, IResutCallback callback) {
		if ( from == null || from.isEmpty() || to == null || to.isEmpty() ) {
			return;
		}

		callbackGetLat.clear();
		if (!callbackGetLat.contains(callback)) {
			callbackGetLat.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "getLat");
			jobj.put("from", from);
			jobj.put("to", to);
			RtcWebSocketClient.sendMessage(jobj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers the callback for "getLats" before sending; from and to are required.
	 */
	public boolean sendGetLats(String from, String to, IResutCallback callback) {
		if ( from == null || from.isEmpty() || to == null || to.isEmpty() ) {
			TLog.e(TAG, "sendGetLats is null");
			return false;
		}

		callbackGetLats.clear();
		if (!callbackGetLats.contains(callback)) {
			callbackGetLats.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "getLats");
			jobj.put("from", from);
			jobj.put("to", to);
			RtcWebSocketClient.sendMessage(jobj.toString());
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Sends an answer to another party's request, so no callback is registered. All three
	 * arguments, including the latitudes string, must be non-empty.
	 */
	public boolean sendGetLatsRsp(String from, String to, String latitudes) {
		if ( from == null || from.isEmpty() || to == null || to.isEmpty() ||
				latitudes == null || latitudes.isEmpty()) {
			TLog.e(TAG, "sendGetLatsRsp is null");
			return false;
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "getLatsRsp");
			jobj.put("from", from);
			jobj.put("to", to);
			jobj.put("latitudes", latitudes);
			RtcWebSocketClient.sendMessage(jobj.toString());
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Single-value form of sendGetLatsRsp; the value is sent under the key "latitude".
	 */
	public boolean sendGetLatRsp(String from, String to, String latitude) {
		if ( from == null || from.isEmpty() || to == null || to.isEmpty() ||
			latitude == null || latitude.isEmpty()) {
			TLog.e(TAG, "sendGetLatRsp is null");
			return false;
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "getLatRsp");
			jobj.put("from", from);
			jobj.put("to", to);
			jobj.put("latitude", latitude);
			RtcWebSocketClient.sendMessage(jobj.toString());
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * These four helpers forward straight to the media manager fetched with the given context and
	 * keep no state of their own.
	 */
	public void switchCamera(Context context) {
		AppRTCMediaManager.getInstance(context).switchCamera();
	}

	public void setAudioEnabled(Context context, final boolean enable) {
		AppRTCMediaManager.getInstance(context).setAudioEnabled(enable);
	}

	public void setVideoEnabled(Context context, final boolean enable) {
		AppRTCMediaManager.getInstance(context).setVideoEnabled(enable);
	}

	public void changeCaptureFormat(Context context, final int width, final int height,
									final int framerate) {
		AppRTCMediaManager.getInstance(context).changeCaptureFormat(width, height, framerate);
	}

	/**
	 * Builds the client, creates its peer connection from the media manager's shared factory, and
	 * attaches the status callback only when it is non-null. The caller owns the returned client
	 * and ends it with closePeerConnection.
	 */
	public PeerConnectionClient createPeerConnection(Context context, String localId, String remoteId,
													 final String callId, final String iceServer, final String turnUser,
													 SurfaceViewRenderer remoteRenderers, IStatusCallback callback) {
		PeerConnectionClient pce = new PeerConnectionClient(context, localId, remoteId,
				callId, iceServer, turnUser, remoteRenderers);
		pce.createPeerConnectionInternal(AppRTCMediaManager.getInstance(context).getPeerConnectionFactory());

		if (callback != null) {
			pce.setOnPeerConnectionEvents(callback);
		}
		return pce;
	}

	/**
	 * Camera variant: the same steps as above, plus a cameraId passed to the
	 * PeerConnectionCameraClient constructor.
	 */
	public PeerConnectionCameraClient createPeerConnection(Context context, String localId,
														   String remoteId, final String callId, final String iceServer,
														   final String turnUser, String cameraId,
														   SurfaceViewRenderer remoteRenderers, IStatusCallback callback) {
		PeerConnectionCameraClient pce = new PeerConnectionCameraClient(context, localId, remoteId, callId, iceServer,
				turnUser, cameraId, remoteRenderers);
		pce.createPeerConnectionInternal(AppRTCMediaManager.getInstance(context).getPeerConnectionFactory());

		if (callback != null) {
			pce.setOnPeerConnectionEvents(callback);
		}
		return pce;
	}

	/**
	 * Maps the call type to a capture mode: CALL_SCREEN maps to CPATURE_SCREEN, CALL_AUDIO_ONLY to
	 * CPATURE_NONE, and every other value, such as CALL_VIDEO or CALL_VIDEO_SWITCH, to
	 * CPATURE_VIDEO. The Intent is passed on unchanged.
	 */
	public void createVideoCapturer(Context context, EnumCall type, Intent mediaProjectionPermissionResultData) {
		AppRTCMediaManager.EnumCapture capture = AppRTCMediaManager.EnumCapture.CPATURE_VIDEO;
		if ( type == EnumCall.CALL_SCREEN ) {
			capture = AppRTCMediaManager.EnumCapture.CPATURE_SCREEN;
		} else if (type == EnumCall.CALL_AUDIO_ONLY) {
			capture = AppRTCMediaManager.EnumCapture.CPATURE_NONE;
		}

		AppRTCMediaManager.getInstance(context).createVideoCapturer(capture, mediaProjectionPermissionResultData);	}

	/**
	 * Creates a video track from the media manager's current capturer, rendering to localRenders.
	 * It stores the track in the static field, then starts the video source.
	 */
	public VideoTrack getLocalVideoTrack(Context context, SurfaceViewRenderer localRenders) {
		localVideoTrack = AppRTCMediaManager.getInstance(context).createVideoTrack(AppRTCMediaManager.getInstance(context).getVideoCapturer(),localRenders);
		AppRTCMediaManager.getInstance(context).startVideoSource();
		return localVideoTrack;
	}

	/**
	 * Creates an audio track, stores it in the static field, then starts the audio source.
	 */
	public AudioTrack getLocalAudioTrack(Context context) {
		TLog.d(TAG, "setPeerConnectTrack createAudioTrack");
		localAudioTrack =AppRTCMediaManager.getInstance(context).createAudioTrack();
		AppRTCMediaManager.getInstance(context).startAudioSource();
		return localAudioTrack;
	}

	/**
	 * Returns the last stored video track without creating one, or null if none has been made yet.
	 */
	public VideoTrack getCurrentLocalVideoTrack() {
		return localVideoTrack;
	}

	public AudioTrack getCurrentLocalAudioTrack() {
		return localAudioTrack;
	}

	/**
	 * A null renderer means audio only: no video track is created or attached and the video source
	 * is not started. In both cases the tracks are attached to the client before their sources are
	 * started.
	 */
	public void setLocalTrack(Context context, PeerConnectionClient peerConnectionClient, SurfaceViewRenderer localRenders) {
		if ( localRenders != null ) {
			localVideoTrack = AppRTCMediaManager.getInstance(context).createVideoTrack(
					AppRTCMediaManager.getInstance(context).getVideoCapturer(), localRenders);
			peerConnectionClient.setLocalVideoTrack(localVideoTrack);
		}
		localAudioTrack = AppRTCMediaManager.getInstance(context).createAudioTrack();
		peerConnectionClient.setLocalAudioTrack(localAudioTrack);

		if ( localRenders != null ) {
			AppRTCMediaManager.getInstance(context).startVideoSource();
		}
		AppRTCMediaManager.getInstance(context).startAudioSource();
	}

	/**
	 * Same sequence as the overload above, for a camera client.
	 */
	public void setLocalTrack(Context context, PeerConnectionCameraClient peerConnectionClient, SurfaceViewRenderer localRenders) {
		if ( localRenders != null ) {
			localVideoTrack = AppRTCMediaManager.getInstance(context).createVideoTrack(
					AppRTCMediaManager.getInstance(context).getVideoCapturer(), localRenders);
			peerConnectionClient.setLocalVideoTrack(localVideoTrack);
		}
		localAudioTrack = AppRTCMediaManager.getInstance(context).createAudioTrack();
		peerConnectionClient.setLocalAudioTrack(localAudioTrack);

		if ( localRenders != null ) {
			AppRTCMediaManager.getInstance(context).startVideoSource();
		}
		AppRTCMediaManager.getInstance(context).startAudioSource();
	}

	/**
	 * Creates a fresh video track with no renderer and a fresh audio track and hands both to the
	 * client. The static track fields keep their older values, so getCurrent* does not return
	 * these tracks.
	 */
	public void resetTrack(Context context, PeerConnectionClient peerConnectionClient) {
		if (peerConnectionClient != null) {
			TLog.d(TAG, "resetTrack createAudioTrack");
			peerConnectionClient.resetTrack(AppRTCMediaManager.getInstance(context).createVideoTrack(
					AppRTCMediaManager.getInstance(context).getVideoCapturer(), null), AppRTCMediaManager.getInstance(context).createAudioTrack());
		}
	}

	/**
	 * Camera-client form of resetTrack, with the same null guard and the same track creation.
	 */
	public void resetTrack(Context context, PeerConnectionCameraClient peerConnectionCameraClient) {
		if (peerConnectionCameraClient != null) {
			TLog.d(TAG, "resetTrack createAudioTrack");
			peerConnectionCameraClient.resetTrack(AppRTCMediaManager.getInstance(context).createVideoTrack(
					AppRTCMediaManager.getInstance(context).getVideoCapturer(), null), AppRTCMediaManager.getInstance(context).createAudioTrack());
		}
	}

	/**
	 * Passes the offer string straight to the client; a null client throws here, because this
	 * method has no guard like closePeerConnection's.
	 */
	public void setOffer(PeerConnectionClient peerConnectionClient, String offer) {
		peerConnectionClient.setOffer(offer);
	}
	
	/**
	 * CALL_VIDEO starts video and audio, CALL_AUDIO_ONLY starts audio only, and CALL_VIDEO_SWITCH
	 * starts neither.
	 */
	public void startSource(Context context, EnumCall callType) {
		if ( callType != EnumCall.CALL_AUDIO_ONLY && callType != EnumCall.CALL_VIDEO_SWITCH ) {
			AppRTCMediaManager.getInstance(context).startVideoSource();
		}
		if ( callType != EnumCall.CALL_VIDEO_SWITCH ) {
			AppRTCMediaManager.getInstance(context).startAudioSource();
		}
	}
	
	/**
	 * Stops video and audio together, whatever call type was started.
	 */
	public void stopSource(Context context) {
		AppRTCMediaManager.getInstance(context).stopVideoSource();
		AppRTCMediaManager.getInstance(context).stopAudioSource();
	}
	
	/**
	 * A null client is ignored, so this can be called during cleanup whether or not a connection
	 * was made.
	 */
	public void closePeerConnection(Context context, PeerConnectionClient peerConnectionClient) {
		if (peerConnectionClient != null) {
			peerConnectionClient.close();
		}
	}

	public void closePeerConnection(Context context, PeerConnectionCameraClient peerConnectionCameraClient) {
		if (peerConnectionCameraClient != null) {
			peerConnectionCameraClient.close();
		}
	}
	
	/**
	 * Closes the media manager as a whole; UnInit does not do this.
	 */
	public void closeResource(Context context) {
		AppRTCMediaManager.getInstance(context).close();
	}

	/**
	 * No argument is checked; null values just leave their keys out of the message.
	 */
	public boolean deleteRoom(String homeId, String room, IResutCallback callback) {
		callbackDeleteRoom.clear();
		if (!callbackDeleteRoom.contains(callback)) {
			callbackDeleteRoom.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "deleteRoom");
			jobj.put("homeId", homeId);
			jobj.put("room", room);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "deleteRoom done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	public boolean updateRoomName(String homeId, String room, String name, IResutCallback callback) {
		callbackUpdateRoomName.clear();
		if (!callbackUpdateRoomName.contains(callback)) {
			callbackUpdateRoomName.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "updateRoomName");
			jobj.put("homeId", homeId);
			jobj.put("room", room);
			jobj.put("name", name);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "updateRoomName done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Only room is checked, and it is sent under the key "name"; deviceIds is passed as one
	 * string.
	 */
	public boolean addRoom(String homeId, String room, String deviceIds, IResutCallback callback) {
		if (room == null || room.isEmpty() ) {
			TLog.e(TAG, "addRoom home or room is null");
			return false;
		}
		callbackAddRoom.clear();
		if (!callbackAddRoom.contains(callback)) {
			callbackAddRoom.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "addRoom");
			jobj.put("homeId", homeId);
			jobj.put("name", room);
			jobj.put("deviceIds", deviceIds);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "addRoom done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * No validation; the new name and the target device go out together in a single
	 * "updateDeviceName" message.
	 */
	public boolean updateDeviceName(String homeId, String deviceId, String name, IResutCallback callback) {
		callbackUpdateDeviceName.clear();
		if (!callbackUpdateDeviceName.contains(callback)) {
			callbackUpdateDeviceName.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "updateDeviceName");
			jobj.put("homeId", homeId);
			jobj.put("deviceId", deviceId);
			jobj.put("name", name);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "updateDeviceName done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * The five sleep switches are sent as strings under keys prefixed with "support". The battery
	 * thresholds and the entry and wakeup hour and minute are sent as JSON numbers.
	 */
	public boolean updateDeviceLowPower(String deviceId, String timeSleep, String batSleep, String deepSleep,
										int highBatValue, int lowBatValue, int entrySleepHour, int entrySleepMinute,
										int wakeupSleepHour, int wakeupSleepMinute,
										String weatherSleep, String nightSleep, IResutCallback callback) {
		callbackUpdateDeviceLowPower.clear();
		if (!callbackUpdateDeviceLowPower.contains(callback)) {
			callbackUpdateDeviceLowPower.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "updateDeviceLowPower");
			jobj.put("deviceId", deviceId);
			jobj.put("supportTimeSleep", timeSleep);
			jobj.put("supportBatSleep", batSleep);
			jobj.put("supportDeepSleep", deepSleep);
			jobj.put("supportWeatherSleep", weatherSleep);
			jobj.put("supportNightSleep", nightSleep);
			jobj.put("highBatValue", highBatValue);
			jobj.put("lowBatValue", lowBatValue);
			jobj.put("entrySleepHour", entrySleepHour);
			jobj.put("entrySleepMinute", entrySleepMinute);
			jobj.put("wakeupSleepHour", wakeupSleepHour);
			jobj.put("wakeupSleepMinute", wakeupSleepMinute);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "updateDeviceLowPower done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	public boolean updateDeviceDpName(String homeId, String deviceId, String parentDpid, String dpid, String name, IResutCallback callback) {
		callbackUpdateDeviceDpName.clear();
		if (!callbackUpdateDeviceDpName.contains(callback)) {
			callbackUpdateDeviceDpName.add(callback);
		}

		// A null parent is replaced by an empty string so the "parentDpid" key is still sent,
		// since a null value would remove it.
		if ( parentDpid == null ) {
			parentDpid = "";
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "updateDeviceDpName");
			jobj.put("homeId", homeId);
			jobj.put("deviceId", deviceId);
			jobj.put("parentDpid", parentDpid);
			jobj.put("dpid", dpid);
			jobj.put("name", name);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "updateDeviceDpName done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * No validation; a null room leaves the "room" key out.
	 */
	public boolean deleteDevice(String deviceId, String room, IResutCallback callback) {
		callbackDeleteDevice.clear();
		if (!callbackDeleteDevice.contains(callback)) {
			callbackDeleteDevice.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "deleteDevice");
			jobj.put("deviceId", deviceId);
			jobj.put("room", room);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "deleteDevice done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * dpType decides how value is encoded, and parentDpid is normalised as in updateDeviceDpName.
	 * homeId is accepted but not put into this message.
	 */
	public boolean updateDeviceDp(String homeId, String deviceId,
								  String parentDpid, String dpid, String dpType, String value,
								  int delayMinute, IResutCallback callback) {

		callbackUpdateDeviceDp.clear();
		if (!callbackUpdateDeviceDp.contains(callback)) {
			callbackUpdateDeviceDp.add(callback);
		}

		if ( parentDpid == null ) {
			parentDpid = "";
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "updateDeviceDp");
			jobj.put("deviceId", deviceId);
			jobj.put("parentDpid", parentDpid);
			jobj.put("dpid", dpid);
			jobj.put("dataType", dpType);
			// "json" expects value to be an array, for example "[1,2]"; an object string or text
			// that does not parse throws, the catch logs it and the method returns false. A null
			// dpType, or a value that cannot be parsed for "number", also ends in that catch.
			if ( dpType.equalsIgnoreCase("json") ) {
				jobj.put("value", new JSONArray(value));
			} else if ( dpType.equalsIgnoreCase("bool") ) {
				// Only "1" or "true", in any case, become 1; any other value, such as "yes" or
				// "0", becomes 0. A null value throws and is caught.
				if ( value.equalsIgnoreCase("1") || value.equalsIgnoreCase("true") ) {
					jobj.put("value", 1);
				} else {
					jobj.put("value", 0);
				}
			} else if ( dpType.equalsIgnoreCase("number") ) {
				// int or float value: org.json writes a whole value without a fraction (5, 12.5)
				jobj.put("value", Double.parseDouble(value));
			} else {
				// Any other dpType sends value unchanged as a string.
				jobj.put("value", value);
			}
			// A delay of zero or less leaves the "delayMinute" key out, for example 0 sends no
			// delay and 5 sends "delayMinute":5.
			if ( delayMinute > 0 ) {
				jobj.put("delayMinute", delayMinute);
			}
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "updateDeviceDp done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Registers no callback, so any answer has to arrive by some other route than the lists in
	 * this class.
	 */
	public boolean getDeviceState(String deviceId, String dpid) {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "getDeviceState");
			jobj.put("deviceId", deviceId);
			jobj.put("dpid", dpid);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "getDeviceState done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	public boolean deleteScene(int sceneId, IResutCallback callback) {
		callbackDeleteScene.clear();
		if (!callbackDeleteScene.contains(callback)) {
			callbackDeleteScene.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "deleteScene");
			jobj.put("sceneId", sceneId);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "deleteScene done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * The enable flag is sent as a string, not a boolean.
	 */
	public boolean enableScene(int sceneId, String enable, IResutCallback callback) {
		callbackEnableScene.clear();
		if (!callbackEnableScene.contains(callback)) {
			callbackEnableScene.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "enableScene");
			jobj.put("sceneId", sceneId);
			jobj.put("enable", enable);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "enableScene done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	public boolean execScene(int sceneId, IResutCallback callback) {
		callbackExecScene.clear();
		if (!callbackExecScene.contains(callback)) {
			callbackExecScene.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "execScene");
			jobj.put("sceneId", sceneId);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "execScene done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Only name is checked, and it is sent as "sceneName". The condition and action arguments are
	 * sent as plain strings, not parsed into JSON.
	 */
	public boolean addScene(String homeId, String name, String fullCondition, String condition, String action, IResutCallback callback) {
		if (name == null || name.isEmpty() ) {
			TLog.e(TAG, "addScene sceneId is null");
			return false;
		}
		callbackAddScene.clear();
		if (!callbackAddScene.contains(callback)) {
			callbackAddScene.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "addScene");
			jobj.put("homeId", homeId);
			jobj.put("sceneName", name);
			jobj.put("fullCondition", fullCondition);
			jobj.put("condition", condition);
			jobj.put("action", action);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "addScene done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Same as addScene but keyed by the numeric sceneId instead of homeId.
	 */
	public boolean updateScene(int id, String name, String fullCondition, String condition, String action, IResutCallback callback) {
		if (name == null || name.isEmpty() ) {
			TLog.e(TAG, "updateScene sceneId is null");
			return false;
		}
		callbackUpdateScene.clear();
		if (!callbackUpdateScene.contains(callback)) {
			callbackUpdateScene.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "updateScene");
			jobj.put("sceneId", id);
			jobj.put("sceneName", name);
			jobj.put("fullCondition", fullCondition);
			jobj.put("condition", condition);
			jobj.put("action", action);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "updateScene done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}


	/**
	 * Requires a non-empty phone, which is the only field sent besides the type.
	 */
	public boolean deleteUser(String phone, IResutCallback callback) {
		if (phone == null || phone.isEmpty() ) {
			TLog.e(TAG, "deleteUser userId is null");
			return false;
		}
		callbackDeleteUser.clear();
		if (!callbackDeleteUser.contains(callback)) {
			callbackDeleteUser.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "deleteUser");
			jobj.put("phone", phone);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "deleteUser done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Only phone is checked; a null homeId leaves its key out.
	 */
	public boolean deleteUserFromHome(String phone, String homeId, IResutCallback callback) {
		if (phone == null || phone.isEmpty() ) {
			TLog.e(TAG, "deleteUserFromHome userId is null");
			return false;
		}
		callbackDeleteUserFromHome.clear();
		if (!callbackDeleteUserFromHome.contains(callback)) {
			callbackDeleteUserFromHome.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "deleteUserFromHome");
			jobj.put("phone", phone);
			jobj.put("homeId", homeId);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "deleteUserFromHome done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * No validation; time is passed through as the caller's string.
	 */
	public boolean getMessage(String homeId, String time, IResutCallback callback) {
		callbackGetMessage.clear();
		if (!callbackGetMessage.contains(callback)) {
			callbackGetMessage.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "getMessage");
			jobj.put("homeId", homeId);
			jobj.put("time", time);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "getMessage done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	public boolean deleteMessage(String homeId, IResutCallback callback) {
		callbackDeleteMessage.clear();
		if (!callbackDeleteMessage.contains(callback)) {
			callbackDeleteMessage.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "deleteMessage");
			jobj.put("homeId", homeId);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "deleteMessage done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}


	/**
	 * The message type is "getVersion", and the reply goes to callbackGetVersionMessage.
	 */
	public boolean getAndroidApkVersion(String name, IResutCallback callback) {
		callbackGetVersionMessage.clear();
		if (!callbackGetVersionMessage.contains(callback)) {
			callbackGetVersionMessage.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "getVersion");
			jobj.put("name", name);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "getVersion done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * All three arguments are required, and the password is encoded as in login.
	 */
	public boolean meetEntry(String userId, String password, String homeId, IResutCallback callback) {
		if ( userId == null || userId.isEmpty() || password == null || password.isEmpty() ||
			 homeId == null || homeId.isEmpty() ) {
			TLog.e(TAG, "memberId parameter is null");
			return false;
		}
		callbackMeetEntry.clear();
		if (!callbackMeetEntry.contains(callback)) {
			callbackMeetEntry.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "meetEntry");
			jobj.put("userId", userId);
			jobj.put("password", DESHelper.encode(password, "YOUR_KEY", false));
			jobj.put("homeId", homeId);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "callbackMeetEntry done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Registers no callback; userId and homeId are both required.
	 */
	public boolean meetQuit(String userId, String homeId) {
		if ( userId == null || userId.isEmpty() || homeId == null || homeId.isEmpty() ) {
			TLog.e(TAG, "parameter is null");
			return false;
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "meetQuit");
			jobj.put("userId", userId);
			jobj.put("homeId", homeId);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "infoEntryMeet done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Its callback list is callbackGetWarn, which deleteWarnMessage does not share.
	 */
	public boolean sendGetWarnMessage(String from, String to, IResutCallback callback) {
		if ( from == null || from.isEmpty() || to == null || to.isEmpty() ) {
			TLog.e(TAG, "sendGetWarnMessage is null");
			return false;
		}
		callbackGetWarn.clear();
		if (!callbackGetWarn.contains(callback)) {
			callbackGetWarn.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "getWarn");
			jobj.put("from", from);
			jobj.put("to", to);
			RtcWebSocketClient.sendMessage(jobj.toString());
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * userId is sent as "from" and devportId as "to", matching the field names of the peer-to-peer
	 * messages.
	 */
	public boolean deleteWarnMessage(String userId, String devportId, IResutCallback callback) {
		callbackDeleteWarnMessage.clear();
		if (!callbackDeleteWarnMessage.contains(callback)) {
			callbackDeleteWarnMessage.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "deleteWarnMessage");
			jobj.put("from", userId);
			jobj.put("to", devportId);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "deleteWarnMessage done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * direct and url are not checked; a null in either leaves that key out.
	 */
	public boolean sendPtz(String from, String to, String direct, String url) {
		if ( from == null || from.isEmpty() || to == null || to.isEmpty() ) {
			TLog.e(TAG, "sendPtz is null");
			return false;
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "ptz");
			jobj.put("from", from);
			jobj.put("to", to);
			jobj.put("direct", direct);
			jobj.put("url", url);
			RtcWebSocketClient.sendMessage(jobj.toString());
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Only deviceId is checked; dp is sent as a string, not parsed.
	 */
	public boolean addDeviceDp(String deviceId, String dpid, String dp, String deviceType,
							   String homeId, IResutCallback callback) {
		if ( deviceId == null || deviceId.isEmpty() ) {
			TLog.e(TAG, "addDeviceDp parameter is null");
			return false;
		}
		callbackAddDeviceDp.clear();
		if (!callbackAddDeviceDp.contains(callback)) {
			callbackAddDeviceDp.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "addDeviceDp");
			jobj.put("deviceId", deviceId);
			jobj.put("dpid", dpid);
			jobj.put("dp", dp);
			jobj.put("deviceType", deviceType);
			jobj.put("homeId", homeId);
			RtcWebSocketClient.sendMessage(jobj.toString());
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Only deviceId is checked, and the message carries the device id with dpid.
	 */
	public boolean deleteDeviceDp(String deviceId, String dpid, IResutCallback callback) {
		if ( deviceId == null || deviceId.isEmpty() ) {
			TLog.e(TAG, "deleteDeviceDp parameter is null");
			return false;
		}
		callbackDeleteDeviceDp.clear();
		if (!callbackDeleteDeviceDp.contains(callback)) {
			callbackDeleteDeviceDp.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "deleteDeviceDp");
			jobj.put("deviceId", deviceId);
			jobj.put("dpid", dpid);
			RtcWebSocketClient.sendMessage(jobj.toString());
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * The deviceId argument is sent under the key "iccid".
	 */
	public boolean getCharge(String deviceId, IResutCallback callback) {
		if ( deviceId == null || deviceId.isEmpty() ) {
			TLog.e(TAG, "charge iccid is null");
			return false;
		}

		callbackGetCharge.clear();
		if (!callbackGetCharge.contains(callback)) {
			callbackGetCharge.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "getCharge");
			jobj.put("iccid", deviceId);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "charge done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Sends only the prepayId and registers the reply callback in callbackGetWeChatCharge.
	 */
	public boolean getWechatCharge(String prepayId, IResutCallback callback) {
		if ( prepayId == null || prepayId.isEmpty() ) {
			TLog.e(TAG, "getWechatCharge prepayid is null");
			return false;
		}

		callbackGetWeChatCharge.clear();
		if (!callbackGetWeChatCharge.contains(callback)) {
			callbackGetWeChatCharge.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "getWechatCharge");
			jobj.put("prepayId", prepayId);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "getWechatCharge done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Arguments map to keys by position: deviceId to "iccid", langType to "amount" and packageId
	 * to "description". deviceId and packageId must be non-empty.
	 */
	public boolean recharge(String deviceId, String langType, String packageId,
							IResutCallback callback) {
		if ( deviceId == null || deviceId.isEmpty() ||
			 packageId == null || packageId.isEmpty() ) {
			TLog.e(TAG, "recharge iccid is null");
			return false;
		}
		callbackRecharge.clear();
		if (!callbackRecharge.contains(callback)) {
			callbackRecharge.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "reCharge");
			jobj.put("iccid", deviceId);
			jobj.put("amount", langType);
			jobj.put("description", packageId);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "recharge done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * The description argument is sent under the key "phone", with message type "getQrcode".
	 */
	public boolean getQrCode(String description, IResutCallback callback) {
		if ( description == null || description.isEmpty() ) {
			TLog.e(TAG, "getQrCode phone is null");
			return false;
		}

		callbackGetQrCode.clear();
		if (!callbackGetQrCode.contains(callback)) {
			callbackGetQrCode.add(callback);
		}

		JSONObject jobj = new JSONObject();
		try {
			jobj.put("type", "getQrcode");
			jobj.put("phone", description);
			RtcWebSocketClient.sendMessage(jobj.toString());
			TLog.i(TAG, "recharge done");
			return true;
		} catch (Exception e) {
			TLog.e(TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * Used by createVideoCapturer to pick a capture mode and by startSource to choose which
	 * sources to start.
	 */
	public enum EnumCall{
		CALL_VIDEO,
		CALL_VIDEO_FLOAT,
		CALL_SCREEN,
		CALL_AUDIO_ONLY,
		CALL_VIDEO_SWITCH,
	}

	/**
	 * Type of every request callback list above; one list entry stands for one caller waiting for
	 * a reply of that type.
	 */
	public interface IResutCallback {
		void onSuccess(String result);
		void onError(String description);
	}

	/**
	 * The listener kept by setEventCallback. No method in this class calls it.
	 */
	public interface IEventCallback {
		void onLogout(String phone);
		void onUserChange(String phone);
		void onInfoChange(String phone);
		void onDeviceChange(String phone);
		void onQuitMeet(String phone);
		void onDeleteUser(String phone);

		void onRing(String deviceId);
		void onRingReceive(String deviceId);
		void onRingReject(String deviceId);
		void onRingAccept(String deviceId);
		void onRingCheck(String deviceId);
		void onBusy(String deviceId);
		
		void onCloseCamera(String deviceId);
		void onOpenCamera(String deviceId);

		void onEntryMeet(String phone);
		void onGetlats(String phone);
		void onGetlat(String phone);
		void onOffer(String deviceId);
	}

	/**
	 * Passed to createPeerConnection and attached to the new client only when it is non-null.
	 */
	public interface IStatusCallback {
		void onPeerConnectionStatus(PeerConnection.PeerConnectionState state);
	}
}
