/*
 * Runs a registration and real-name flow against remote JSON endpoints, one background Thread per
 * request, and reports outcomes to the supplied Handler as a Message whose what is one of the int
 * codes below and whose obj is a String. Each call builds a JSON object, appends it to the
 * endpoint URL as the request query parameter, issues a GET, and treats HTTP 200 plus a state of 1
 * as success. A server token kept in hash links the calls: only getSec stores it, and checkSec,
 * send_varify, register, bind_true_name and query_true_name send it back. register and the two
 * real-name calls also fill the public uid, true_name, idcard, nick_name and true_name_status
 * fields, which callers read once the matching message arrives.
 */
package com.rennerel.mobileplatform.logic.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rennerel.base.LogG;
import com.rennerel.mobileplatform.data.RennerelUrls;
import com.rennerel.mobileplatform.utils.CommonUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds the flow's state in hash and the public fields, so getSec and every later
 * call that sends hash must go through the same instance.
 */
public class RegisterLogic {
	private Context context_;
	private Handler mHandler;
	private String TAG = "RegisterLogic";
	/**
	 * Static and reassigned by every constructor, so all instances share whichever pool was
	 * created most recently.
	 */
	public static ScheduledExecutorService scheduledExecutorService;
	/**
	 * ERROR is sent for non-200 replies, unparseable or incomplete JSON and any other exception,
	 * while each *_ERROR code means the server answered 200 with a state other than 1; obj then
	 * carries the server's info text.
	 */
	public final static int SUCCESS = 1;
	public final static int ERROR = 2;
	public final static int GET_SEC_SUCCESS = 18;
	public final static int GET_SEC_ERROR = 19;
	public final static int CHECK_SEC_SUCCESS = 20;
	public final static int CHECK_SEC_ERROR = 21;
	public final static int CHECK_BBSNAME_SUCCESS = 50;
	public final static int CHECK_BBSNAME_ERROR = 67;
	public final static int CHECK_NICKNAME_SUCCESS = 82;
	public final static int CHECK_NICKNAME_ERROR = 83;
	public final static int CHECK_MOBILE_SUCCESS = 98;
	public final static int CHECK_MOBILE_ERROR = 99;
	public final static int CHECK_IDCARD_SUCCESS = 130;
	public final static int CHECK_IDCARD_ERROR = 131;
	public final static int CHECK_FULL_NAME_SUCCESS = 146;
	public final static int CHECK_FULL_NAME_ERROR = 147;
	public final static int QUERY_TRUE_NAME_SUCCESS = 148;
	public final static int QUERY_TRUE_NAME_ERROR = 149;
	public final static int BIND_TRUE_NAME_SUCCESS = 150;
	public final static int BIND_TRUE_NAME_ERROR = 151;
	public final static int GET_BINDED_TRUE_NAME_SUCCESS = 152;
	public final static int GET_BINDED_TRUE_NAME_ERROR = 153;
	public final static int SEND_VARIFY_SUCCESS = 114;
	public final static int SEND_VARIFY_ERROR = 115;
	public final static int REGISTER_SUCCESS = 258;
	public final static int REGISTER_ERROR = 259;
	/**
	 * Constants for comparing against true_name_status, which is filled from the true_name_status
	 * field of register, bind_true_name and query_true_name replies.
	 */
	public final static int TRUE_NAME_STATUS_INVALID_IDCARD = -1;
	public final static int TRUE_NAME_STATUS_INVALID_NAME = -2;
	public final static int TRUE_NAME_STATUS_NOT_PASS = -3;
	public final static int TRUE_NAME_STATUS_PASS = 1;
	public final static int TRUE_NAME_STATUS_PROCESSING = 2;
	/**
	 * Replaced only by a getSec reply whose state is 1; until then every call that sends it sends
	 * this initial value.
	 */
	private String hash = "";
	/**
	 * These public fields are assigned on worker threads just before the result message is sent,
	 * so a handler reading them when that message arrives sees the server's values.
	 */
	public String idcard = "";
	public String true_name = "";
	/**
	 * Input for the next query_true_name only: getBindedTrueName sets it and that call's finally
	 * block resets it to empty, whatever the outcome.
	 */
	public String bbs_name = "";
	public String nick_name = "";
	/**
	 * In-flight guards: each is set before its thread starts and cleared in finally, so a second
	 * call to the same method while one is running is dropped, silently for getSec and register
	 * and with a toast for the others.
	 */
	private boolean net_sec = false;
	private boolean net_send_varify = false;
	private boolean net_register = false;
	private boolean net_query_true_name = false;
	private boolean net_bind_true_name = false;
	public int true_name_status;
	/**
	 * Zero means no user is known yet; query_true_name adopts the server's uid and nickname only
	 * in that case, while a successful register overwrites it.
	 */
	public int uid = 0;

	public RegisterLogic(Context context, Handler handler) {
		context_ = context;
		mHandler = handler;
		scheduledExecutorService = Executors.newScheduledThreadPool(12);
	}

	/**
	 * Shuts down the pool in the static field, the one made by the most recent constructor;
	 * request Threads already started keep running and still post to mHandler.
	 */
	public void onDestroy() {
		scheduledExecutorService.shutdown();
	}

	/**
	 * Fetches a captcha image URL and a session token. On state 1 it replaces hash and sends
	 * GET_SEC_SUCCESS with obj set to varify_url; otherwise GET_SEC_ERROR with info read through
	 * optString, so a reply without info yields an empty string rather than an exception.
	 */
	public void getSec() {
		if (net_sec)
			return;
		net_sec = true;

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// A fresh Message per run; sendMessage hands it to the handler's thread, so what
				// and obj are set before each send.
				Message msg = new Message();
				try {
					JSONObject requestJson = new JSONObject();
					// The JSON here is appended to the URL as is, while check_bbsname,
					// check_username, check_full_name, bind_true_name, query_true_name and
					// register URL-encode theirs.
					requestJson.put("hash", hash);
					String request = requestJson.toString();
					String httpUrl = RennerelUrls.reg_get_sec_url + "?request="
							+ request;
					LogG.d(TAG, "httpUrl: " + httpUrl);
					HttpURLConnection conn = (HttpURLConnection) new URL(
							httpUrl).openConnection();
					// Only this request also limits reading to 5 seconds; the other methods set
					// just the 5 second connect timeout.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setRequestMethod("GET");
					// getResponseCode performs the request; a timeout or network failure throws
					// here and ends in the generic Exception branch.
					int responseCode = conn.getResponseCode();
					if (responseCode == 200) {
						byte[] data = CommonUtils.readFromStream(conn
								.getInputStream());

						// The body is decoded as UTF-8 before parsing, so the JSON reply is read
						// as UTF-8 text.
						String json = new String(data, "UTF-8");

						JSONObject json_rec = new JSONObject(json);

						LogG.d(TAG, "请求：" + json);

						if (json_rec.getInt("state") == 1) {
							// hash is stored before the message is sent, so a handler that reacts
							// by calling checkSec or send_varify already sends the new token.
							hash = json_rec.getString("hash");
							msg.what = GET_SEC_SUCCESS;
							msg.obj = json_rec.getString("varify_url");
							mHandler.sendMessage(msg);
						} else {
							msg.what = GET_SEC_ERROR;
							msg.obj = json_rec.optString("info");
							mHandler.sendMessage(msg);
						}
					} else {
						LogG.d(TAG, "请求失败：" + responseCode);
						msg.what = ERROR;
						// The HTTP status is appended to the text, e.g. a 500 reply gives obj
						// ending in "(500)".
						msg.obj = "获取图片验证码时发生错误(" + responseCode + ")";
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					msg.what = ERROR;
					msg.obj = "获取图片验证码参数错误";
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = ERROR;
					msg.obj = "获取图片验证码时发生错误";
					mHandler.sendMessage(msg);
				}finally{
					// Runs on every path, so a failed fetch never blocks later getSec calls.
					net_sec = false;
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Asks the server whether sec matches the captcha for the current hash. There is no in-flight
	 * guard, so repeated calls each start a Thread and their replies may arrive in any order.
	 */
	public void checkSec(final String sec) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject requestJson = new JSONObject();
					requestJson.put("hash", hash);
					requestJson.put("sec", sec);
					String request = requestJson.toString();
					String httpUrl = RennerelUrls.reg_check_sec_url + "?request="
							+ request;
					LogG.d(TAG, "httpUrl: " + httpUrl);
					HttpURLConnection conn = (HttpURLConnection) new URL(
							httpUrl).openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					int responseCode = conn.getResponseCode();
					if (responseCode == 200) {
						byte[] data = CommonUtils.readFromStream(conn
								.getInputStream());

						String json = new String(data, "UTF-8");

						JSONObject json_rec = new JSONObject(json);

						LogG.d(TAG, "请求：" + json);

						if (json_rec.getInt("state") == 1) {
							msg.what = CHECK_SEC_SUCCESS;
						} else {
							msg.what = CHECK_SEC_ERROR;
						}
						// Both state branches read info with getString, so a reply without it is
						// reported as ERROR through the JSONException branch.
						msg.obj = json_rec.getString("info");
						mHandler.sendMessage(msg);
					} else {
						LogG.d(TAG, "请求失败：" + responseCode);
						msg.what = ERROR;
						msg.obj = "检查图片验证码时发生错误(" + responseCode + ")";
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					msg.what = ERROR;
					msg.obj = "检查图片验证码参数错误";
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = ERROR;
					msg.obj = "检查图片验证码时发生错误";
					mHandler.sendMessage(msg);
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Checks a passport name. The JSON is URL-encoded, e.g. bbsname ab becomes
	 * request=%7B%22bbsname%22%3A%22ab%22%7D, which keeps quotes, braces and non-ASCII names valid
	 * in the query string.
	 */
	public void check_bbsname(final String bbsname) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject requestJson = new JSONObject();
					requestJson.put("bbsname", bbsname);
					String request = requestJson.toString();
					String httpUrl = RennerelUrls.reg_check_bbsname_url + "?request="
							+ URLEncoder.encode(request, "UTF-8");
					LogG.d(TAG, "httpUrl: " + httpUrl);
					HttpURLConnection conn = (HttpURLConnection) new URL(
							httpUrl).openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					int responseCode = conn.getResponseCode();
					if (responseCode == 200) {
						byte[] data = CommonUtils.readFromStream(conn
								.getInputStream());

						String json = new String(data, "UTF-8");

						JSONObject json_rec = new JSONObject(json);

						LogG.d(TAG, "请求：" + json);

						if (json_rec.getInt("state") == 1) {
							msg.what = CHECK_BBSNAME_SUCCESS;
						} else {
							msg.what = CHECK_BBSNAME_ERROR;
						}
						msg.obj = json_rec.getString("info");
						mHandler.sendMessage(msg);
					} else {
						LogG.d(TAG, "请求失败：" + responseCode);
						msg.what = ERROR;
						msg.obj = "检查通行证时发生错误(" + responseCode + ")";
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					msg.what = ERROR;
					msg.obj = "检查通信证参数错误";
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = ERROR;
					msg.obj = "检查通行证时发生错误";
					mHandler.sendMessage(msg);
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Same request shape as check_bbsname but keyed username, and its outcome arrives as
	 * CHECK_NICKNAME_SUCCESS or CHECK_NICKNAME_ERROR.
	 */
	public void check_username(final String username) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject requestJson = new JSONObject();
					requestJson.put("username", username);
					String request = requestJson.toString();
					String httpUrl = RennerelUrls.reg_check_username_url + "?request="
							+ URLEncoder.encode(request, "UTF-8");
					LogG.d(TAG, "httpUrl: " + httpUrl);
					HttpURLConnection conn = (HttpURLConnection) new URL(
							httpUrl).openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					int responseCode = conn.getResponseCode();
					if (responseCode == 200) {
						byte[] data = CommonUtils.readFromStream(conn
								.getInputStream());

						String json = new String(data, "UTF-8");

						JSONObject json_rec = new JSONObject(json);

						LogG.d(TAG, "请求：" + json);

						if (json_rec.getInt("state") == 1) {
							msg.what = CHECK_NICKNAME_SUCCESS;
						} else {
							msg.what = CHECK_NICKNAME_ERROR;
						}
						msg.obj = json_rec.getString("info");
						mHandler.sendMessage(msg);
					} else {
						LogG.d(TAG, "请求失败：" + responseCode);
						msg.what = ERROR;
						msg.obj = "检查昵称时发生错误(" + responseCode + ")";
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					msg.what = ERROR;
					msg.obj = "检查昵称时参数错误";
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = ERROR;
					msg.obj = "检查昵称时发生错误";
					mHandler.sendMessage(msg);
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Checks a mobile number and reports CHECK_MOBILE codes with the server's info text.
	 */
	public void check_mobile(final String phoneNum) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// An empty phoneNum skips the request entirely and posts no message at all, so
					// the handler hears nothing; only the exact empty string is skipped, so
					// whitespace still goes to the server.
					if (!"".equals(phoneNum)) {
						JSONObject requestJson = new JSONObject();
						requestJson.put("mobile", phoneNum);
						String request = requestJson.toString();
						String httpUrl = RennerelUrls.reg_check_mobile_url
								+ "?request=" + request;
						LogG.d(TAG, "httpUrl: " + httpUrl);
						HttpURLConnection conn = (HttpURLConnection) new URL(
								httpUrl).openConnection();
						conn.setConnectTimeout(5000);
						conn.setRequestMethod("GET");
						int responseCode = conn.getResponseCode();
						if (responseCode == 200) {
							byte[] data = CommonUtils.readFromStream(conn
									.getInputStream());

							String json = new String(data, "UTF-8");

							JSONObject json_rec = new JSONObject(json);

							LogG.d(TAG, "请求：" + json);

							if (json_rec.getInt("state") == 1) {
								msg.what = CHECK_MOBILE_SUCCESS;
							} else {
								msg.what = CHECK_MOBILE_ERROR;
							}
							msg.obj = json_rec.getString("info");
							mHandler.sendMessage(msg);
						} else {
							LogG.d(TAG, "请求失败：" + responseCode);
							msg.what = ERROR;
							msg.obj = "检查手机号码时发生错误(" + responseCode + ")";
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					msg.what = ERROR;
					msg.obj = "检查手机号码时参数错误";
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = ERROR;
					msg.obj = "检查手机号码时发生错误";
					mHandler.sendMessage(msg);
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Same empty-input rule as check_mobile: an empty idcard posts no message. The parameter
	 * shadows the idcard field, which this method leaves unchanged.
	 */
	public void check_idcard(final String idcard) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					if (!"".equals(idcard)) {
						JSONObject requestJson = new JSONObject();
						requestJson.put("idcard", idcard);
						String request = requestJson.toString();
						String httpUrl = RennerelUrls.reg_check_idcard_url
								+ "?request=" + request;
						LogG.d(TAG, "httpUrl: " + httpUrl);
						HttpURLConnection conn = (HttpURLConnection) new URL(
								httpUrl).openConnection();
						conn.setConnectTimeout(5000);
						conn.setRequestMethod("GET");
						int responseCode = conn.getResponseCode();
						if (responseCode == 200) {
							byte[] data = CommonUtils.readFromStream(conn
									.getInputStream());

							String json = new String(data, "UTF-8");

							JSONObject json_rec = new JSONObject(json);

							LogG.d(TAG, "请求：" + json);

							if (json_rec.getInt("state") == 1) {
								msg.what = CHECK_IDCARD_SUCCESS;
							} else {
								msg.what = CHECK_IDCARD_ERROR;
							}
							msg.obj = json_rec.getString("info");
							mHandler.sendMessage(msg);
						} else {
							LogG.d(TAG, "请求失败：" + responseCode);
							msg.what = ERROR;
							msg.obj = "检查身份证时发生错误(" + responseCode + ")";
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					msg.what = ERROR;
					msg.obj = "检查身份证时参数错误";
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = ERROR;
					msg.obj = "检查身份证时发生错误";
					mHandler.sendMessage(msg);
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Same empty-input rule as check_mobile. The parameter shadows the true_name field, which
	 * stays unchanged, and the request is URL-encoded so names outside ASCII survive the query
	 * string.
	 */
	public void check_full_name(final String true_name) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					if (!"".equals(true_name)) {
						JSONObject requestJson = new JSONObject();
						requestJson.put("true_name", true_name);
						String request = requestJson.toString();
						String httpUrl = RennerelUrls.reg_check_full_name_url
								+ "?request=" + URLEncoder.encode(request, "UTF-8");
						LogG.d(TAG, "httpUrl: " + httpUrl);
						HttpURLConnection conn = (HttpURLConnection) new URL(
								httpUrl).openConnection();
						conn.setConnectTimeout(5000);
						conn.setRequestMethod("GET");
						int responseCode = conn.getResponseCode();
						if (responseCode == 200) {
							byte[] data = CommonUtils.readFromStream(conn
									.getInputStream());

							String json = new String(data, "UTF-8");

							JSONObject json_rec = new JSONObject(json);

							LogG.d(TAG, "请求：" + json);

							if (json_rec.getInt("state") == 1) {
								msg.what = CHECK_FULL_NAME_SUCCESS;
							} else {
								msg.what = CHECK_FULL_NAME_ERROR;
							}
							msg.obj = json_rec.getString("info");
							mHandler.sendMessage(msg);
						} else {
							LogG.d(TAG, "请求失败：" + responseCode);
							msg.what = ERROR;
							msg.obj = "检查姓名时发生错误(" + responseCode + ")";
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					msg.what = ERROR;
					msg.obj = "检查姓名时参数错误";
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = ERROR;
					msg.obj = "检查姓名时发生错误";
					mHandler.sendMessage(msg);
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Submits fullName and idCard together with the current uid and hash, and reports
	 * BIND_TRUE_NAME codes. The toast for a repeated call is shown on the calling thread before
	 * any worker starts.
	 */
	public void bind_true_name(final String fullName, final String idCard) {
		if (net_bind_true_name){
			Toast.makeText(context_, "请勿频繁操作", Toast.LENGTH_SHORT).show();
			return;
		}
		net_bind_true_name = true;

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject requestJson = new JSONObject();
					requestJson.put("uid", uid);
					requestJson.put("true_name", fullName);
					requestJson.put("idcard", idCard);
					requestJson.put("hash", hash);
					String request = requestJson.toString();
					String httpUrl = RennerelUrls.reg_bind_true_name_url
							+ "?request=" + URLEncoder.encode(request, "UTF-8");
					LogG.d(TAG, "httpUrl: " + httpUrl);
					HttpURLConnection conn = (HttpURLConnection) new URL(
							httpUrl).openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					int responseCode = conn.getResponseCode();
					if (responseCode == 200) {
						byte[] data = CommonUtils.readFromStream(conn
								.getInputStream());

						String json = new String(data, "UTF-8");

						JSONObject json_rec = new JSONObject(json);

						LogG.d(TAG, "请求：" + json);

						if (json_rec.getInt("state") == 1) {
							msg.what = BIND_TRUE_NAME_SUCCESS;
						} else {
							msg.what = BIND_TRUE_NAME_ERROR;
						}
						// Whether or not state is 1, the reply must carry true_name, idcard and
						// true_name_status; they overwrite the public fields in that order before
						// the message goes out, so a reply missing idcard still replaces true_name
						// and then ends as ERROR.
						msg.obj = json_rec.getString("info");

						true_name = json_rec.getString("true_name");
						idcard = json_rec.getString("idcard");
						true_name_status = json_rec.getInt("true_name_status");

						mHandler.sendMessage(msg);
					} else {
						LogG.d(TAG, "请求失败：" + responseCode);
						msg.what = ERROR;
						msg.obj = "实名认证查询时发生错误(" + responseCode + ")";
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					msg.what = ERROR;
					msg.obj = "实名认证查询时参数错误";
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = ERROR;
					msg.obj = "实名认证查询时发生错误";
					mHandler.sendMessage(msg);
				} finally {
					net_bind_true_name = false;
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Sends hash, uid and bbs_name and reports QUERY_TRUE_NAME codes; the reply must carry
	 * true_name, idcard and true_name_status in both state branches.
	 */
	public void query_true_name() {
		if (net_query_true_name){
			Toast.makeText(context_, "请勿频繁操作", Toast.LENGTH_SHORT).show();
			return;
		}
		net_query_true_name = true;

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject requestJson = new JSONObject();
					requestJson.put("hash", hash);
					requestJson.put("uid", uid);
					requestJson.put("bbs_name", bbs_name);
					String request = requestJson.toString();
					String httpUrl = RennerelUrls.reg_query_true_name_url
							+ "?request=" + URLEncoder.encode(request, "UTF-8");
					LogG.d(TAG, "httpUrl: " + httpUrl);
					HttpURLConnection conn = (HttpURLConnection) new URL(
							httpUrl).openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					int responseCode = conn.getResponseCode();
					if (responseCode == 200) {
						byte[] data = CommonUtils.readFromStream(conn
								.getInputStream());

						String json = new String(data, "UTF-8");

						JSONObject json_rec = new JSONObject(json);

						LogG.d(TAG, "请求：" + json);

						if (json_rec.getInt("state") == 1) {
							msg.what = QUERY_TRUE_NAME_SUCCESS;
						} else {
							msg.what = QUERY_TRUE_NAME_ERROR;
						}
						msg.obj = json_rec.getString("info");

						// Identity is taken from the reply only while uid is 0, e.g. after
						// register set uid to 42 a later query keeps 42 and leaves nick_name as it
						// was.
						if (uid == 0){
							uid = json_rec.getInt("uid");
							nick_name = json_rec.getString("nickname");
						}
						true_name = json_rec.getString("true_name");
						idcard = json_rec.getString("idcard");
						true_name_status = json_rec.getInt("true_name_status");

						mHandler.sendMessage(msg);
					} else {
						LogG.d(TAG, "请求失败：" + responseCode);
						msg.what = ERROR;
						msg.obj = "实名认证查询时发生错误(" + responseCode + ")";
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					msg.what = ERROR;
					msg.obj = "实名认证查询时参数错误";
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = ERROR;
					msg.obj = "实名认证查询时发生错误";
					mHandler.sendMessage(msg);
				} finally {
					net_query_true_name = false;
					// Clearing bbs_name here makes a name passed to getBindedTrueName apply to
					// this one query; a later direct call sends an empty bbs_name.
					bbs_name = "";
				}
			}
		};
		
		new Thread(runnable).start();
	}

	/**
	 * Asks the server to send an SMS code to phoneNum, passing the image captcha answer as sec
	 * along with the hash from getSec, and reports SEND_VARIFY codes with the server's info text.
	 */
	public void send_varify(final String phoneNum, final String varify) {
		if (net_send_varify){
			Toast.makeText(context_, "请勿频繁操作", Toast.LENGTH_SHORT).show();
			return;
		}
		net_send_varify = true;
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject requestJson = new JSONObject();
					requestJson.put("hash", hash);
					requestJson.put("sec", varify);
					requestJson.put("mobile", phoneNum);
					String request = requestJson.toString();
					String httpUrl = RennerelUrls.reg_send_varify_url
							+ "?request=" + request;
					LogG.d(TAG, "httpUrl: " + httpUrl);
					HttpURLConnection conn = (HttpURLConnection) new URL(
							httpUrl).openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					int responseCode = conn.getResponseCode();
					if (responseCode == 200) {
						byte[] data = CommonUtils.readFromStream(conn
								.getInputStream());

						String json = new String(data, "UTF-8");

						JSONObject json_rec = new JSONObject(json);

						LogG.d(TAG, "请求：" + json);

						if (json_rec.getInt("state") == 1) {
							msg.what = SEND_VARIFY_SUCCESS;
						} else {
							msg.what = SEND_VARIFY_ERROR;
						}
						msg.obj = json_rec.getString("info");
						mHandler.sendMessage(msg);
					} else {
						LogG.d(TAG, "请求失败：" + responseCode);
						msg.what = ERROR;
						msg.obj = "检查手机号码时发生错误(" + responseCode + ")";
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					msg.what = ERROR;
					msg.obj = "发送验证短信时参数错误";
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = ERROR;
					msg.obj = "发送验证短信时发生错误";
					mHandler.sendMessage(msg);
				} finally {
					net_send_varify = false;
				}
			}
		};
		
		new Thread(runnable).start();
	}

	/**
	 * Sends every form field plus hash in one URL-encoded request; varify carries the image
	 * captcha answer and mobile_varify the SMS code.
	 */
	public void register(final String username, final String password,
			final String nickname, final String fullName, final String idCard,
			final String imageCaptcha, final String phoneNumber,
			final String smsCode) {
		// Dropped silently while a registration is in flight, with no message to the handler.
		if (net_register)
			return;
		net_register = true;

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					JSONObject requestJson = new JSONObject();
					requestJson.put("username", username);
					requestJson.put("password", password);
					requestJson.put("nickname", nickname);
					requestJson.put("true_name", fullName);
					requestJson.put("idcard", idCard);
					requestJson.put("varify", imageCaptcha);
					requestJson.put("mobile", phoneNumber);
					requestJson.put("mobile_varify", smsCode);
					requestJson.put("hash", hash);
					String request = requestJson.toString();
					String httpUrl = RennerelUrls.register_url + "?request="
							+ URLEncoder.encode(request, "UTF-8");
					// the request carries the password, so only the endpoint is logged
					LogG.d(TAG, "httpUrl: " + RennerelUrls.register_url);
					HttpURLConnection conn = (HttpURLConnection) new URL(
							httpUrl).openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					int responseCode = conn.getResponseCode();
					if (responseCode == 200) {
						byte[] data = CommonUtils.readFromStream(conn
								.getInputStream());

						String json = new String(data, "UTF-8");

						JSONObject json_rec = new JSONObject(json);

						LogG.d(TAG, "请求：" + json);

						// Only on state 1 are true_name_status, uid, true_name and idcard copied
						// from the reply; a state 1 reply missing any of them is reported as
						// ERROR, possibly after the earlier fields were already replaced.
						if (json_rec.getInt("state") == 1) {
							msg.what = REGISTER_SUCCESS;
							true_name_status = json_rec.getInt("true_name_status");
							uid = json_rec.getInt("uid");
							true_name = json_rec.getString("true_name");
							idcard = json_rec.getString("idcard");
						} else {
							// A rejected registration leaves uid and the real-name fields as they
							// were.
							msg.what = REGISTER_ERROR;
						}
						msg.obj = json_rec.getString("info");
						mHandler.sendMessage(msg);
					} else {
						LogG.d(TAG, "请求失败：" + responseCode);
						msg.what = ERROR;
						msg.obj = "注册时发生错误(" + responseCode + ")";
						mHandler.sendMessage(msg);
					}
				} catch (JSONException e) {
					msg.what = ERROR;
					msg.obj = "注册时参数错误";
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					msg.what = ERROR;
					msg.obj = "注册时发生错误";
					mHandler.sendMessage(msg);
				} finally {
					// Cleared on every path, so a failed attempt does not block the next register
					// call.
					net_register = false;
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Empty names return without a message. Otherwise the name is stored for query_true_name, and
	 * the result arrives under the QUERY_TRUE_NAME codes rather than GET_BINDED_TRUE_NAME ones.
	 */
	public void getBindedTrueName(String bbs_name){
		if ("".equals(bbs_name))
			return;
		this.bbs_name = bbs_name;
		query_true_name();
	}
}
