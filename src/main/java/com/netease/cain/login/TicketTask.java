/*
 * Exchanges the current NEConfig token for a ticket. It encrypts "token=" plus the token with the
 * decoded NEConfig key and sends it, with the id, to the exchange URL. When retCode is "200", it
 * decodes the returned ticket and decrypts it with the same key. runTask records success and the
 * ticket, and onTaskResult calls onSuccess or onFailure to match.
 */
package com.netease.cain.login;

import android.content.Context;
import android.text.TextUtils;

import com.netease.cain.base.BaseAsyncTask;
import com.netease.cain.constants.GameConfig;
import com.netease.cain.exception.IplayException;
import com.netease.cain.helper.CryptoUtils;
import com.netease.cain.retrofit.HttpUtils;
import com.netease.loginapi.NEConfig;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketTask extends BaseAsyncTask<Void, Void, Void>{
	
	public interface TicketCallback{
		public void onFailure();
		public void onSuccess(String ticket);
	}
	
	String exchangeUrl = GameConfig.ursUrl + "/interfaces/mobileapp/exchangeTicketByMobToken.do";
	
	public TicketCallback callback;
	
	public void setCallback(TicketCallback callback){
		this.callback = callback;
	}
	
	/**
	 * Stays false for a null key, an empty encoding, a non-200 retCode, an HTTP failure or an IO
	 * or JSON error, so each of those cases reaches onFailure.
	 */
	private boolean success = false;
	private String ticket;
	
	public TicketTask(Context context) {
		super(context);
	}

	@Override
	protected Void runTask(Void... params) throws IplayException {

		List<Map.Entry<String, String>> httpparams = new ArrayList<Map.Entry<String, String>>();
		httpparams.add(new AbstractMap.SimpleEntry("id", NEConfig.getId()));
		String executeToken = "token=" + NEConfig.getToken();
		byte[] key = CryptoUtils.decode(NEConfig.getKey());
		byte[] encryptedToken = null;
		if(key != null){
			try {
				encryptedToken = CryptoUtils.encrypt(executeToken.getBytes("utf-8"), key);
				String executeTokenBased64 = CryptoUtils.encode(encryptedToken);
				if(TextUtils.isEmpty(executeTokenBased64)){
					return null;
				}
				httpparams.add(new AbstractMap.SimpleEntry("params", executeTokenBased64));
				Response response = HttpUtils.getSync(exchangeUrl, httpparams);
				if(response.isSuccessful()){
					String body = response.body().string();
					JSONObject object = new JSONObject(body);
					String retCode = object.getString("retCode");
					// retCode is compared as a string. Any other value leaves success false
					// without throwing.
					if("200".equals(retCode)){
						ticket = object.getString("ticket");
						byte[] ticketBuffer = CryptoUtils.decode(ticket);
						ticket = new String(CryptoUtils.decrypt(ticketBuffer, key));
						success = true;
					}
				}else{
					// The body of a failed response is closed here. On the success path, OkHttp's
					// string() reads the body and closes it.
					response.body().close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected void onTaskResult(Void result) {

		if(success){
			if(callback != null){
				callback.onSuccess(ticket);
			}
		}else{
			if(callback != null){
				callback.onFailure();
			}
		}
	}

}
