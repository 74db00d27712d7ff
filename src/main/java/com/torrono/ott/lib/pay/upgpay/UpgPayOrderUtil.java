/*
 * Turns a backend order response into a launch of UpgPayActivity. processOrderNumber parses the
 * JSON for product name, order id, price and user id, checks them, then calls order(), which packs
 * them with fixed payment parameters into Intent extras. Each failure clears mIsOrdering and
 * reports a code through callbackOrderResult. The class is a singleton, and release() drops it so
 * the next getInstance builds a fresh one. mAct must be set before a response arrives.
 */
package com.torrono.ott.lib.pay.upgpay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.torrono.ott.lib.pay.OrderUtil;
import com.torrono.ott.lib.pay.http.HttpMessage;
import com.torrono.ott.lib.pay.util.OrderCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgPayOrderUtil extends OrderUtil{
	/**
	 * Shared instance, nulled by release().
	 */
	private static UpgPayOrderUtil mInstance;
	
	private String mProductName;
	private int mProductPrice;
	
	/**
	 * Static and not cleared by release(); only a failed check below resets it to null.
	 */
	protected static String mProductOrderId;
	
	private UpgPayOrderUtil(Context con,OrderCallback callback, String productID, String channelID) {
		mOrderCallback = callback;
		mProductID = productID;
		mChannelID = channelID;
	}
	
	
	/**
	 * These fields are assigned from a static method, so they are static in OrderUtil; a later
	 * call replaces the callback an earlier caller registered.
	 */
	public static UpgPayOrderUtil getInstance(Context con, OrderCallback callback, String productID, String channelID ) {
		if (mInstance == null) {
			mInstance = new UpgPayOrderUtil(con,callback, productID, channelID);
		} else {
			mOrderCallback = callback;
			mProductID = productID;
			mChannelID = channelID;
		}
		
		return mInstance;
	}

	@Override
	public void reset() {
		super.reset();
	}
	
	@Override
	public void release() {
		super.release();
		mInstance = null;
	}
	/**
	 * 后台返回并处理订单号
	 * @param responseContent
	 */
	@Override
	protected void processOrderNumber(String responseContent) {
		if (!TextUtils.isEmpty(responseContent)) {
			try {
				Log.i("space", "后台返回订单 数据:" + responseContent.toString());
				JSONObject json = new JSONObject(responseContent);
				mProductName=json.optString("orderType");
				mProductOrderId = json.optString("orderSerialID");
				// optInt gives 0 when "price" is missing or not numeric, so such a response fails
				// the price check with 110011.
				mProductPrice = json.optInt("price");
				mUserId = json.optString("userid");
				Log.i("info", "json-->" + json.toString());
				
				// Checks run in order: order id, then price, then name. Example:
				// {"orderSerialID":"A1","price":0} stops at price with 110011, although the name
				// is also missing.
				if (TextUtils.isEmpty(mProductOrderId)) {
					mIsOrdering = false;
					mProductName=null;
					mProductOrderId = null;
					mProductPrice = 0;
					callbackOrderResult(100002, 110008, "response order id is null -->" + responseContent);
					return;
				}
				
				if (mProductPrice <= 0) {
					callbackOrderResult(100002, 110011, " order price error");
					mProductName=null;
					mProductOrderId = null;
					mProductPrice = 0;
					mIsOrdering = false;
					return;
				}
				
				if (TextUtils.isEmpty(mProductName)) {
					callbackOrderResult(100002, 110023, " response product name is null");
					mProductName=null;
					mProductOrderId = null;
					mProductPrice = 0;
					mIsOrdering = false;
					return;
				}
				
				order();
			} catch (JSONException e) {
				mIsOrdering = false;
				callBackException(100002, 110013, e);
			}
		} else {
			mIsOrdering = false;
			callbackOrderResult(100002, 110009, " response content is null ");
		}
	}
	
	/**
	 * 支付
	 */
	private void order() {
		if (mAct != null) {
			Log.d("space", "跳转到支付界面的数据 orderCode---->" + mProductOrderId + ",productName--->" + mProductName+ ",notifyUrl--->http+://203.0.113.10:5000/boss-api/callback/partner?orderCode=" + mProductOrderId);
			
			// With no "userid" in the response, the order id is sent as both busCode and userId.
			if(TextUtils.isEmpty(mUserId)){
				mUserId=mProductOrderId;
			}
			Intent intents = new Intent();
			intents.setClass(mAct, UpgPayActivity.class);

			
			intents.putExtra("charger", "9002");
			intents.putExtra("busCode", mUserId);
			// Price is sent as text, for example 500 becomes "500".
			intents.putExtra("amount", ""+mProductPrice);
			intents.putExtra("settleCode", "QS410000");
			intents.putExtra("appCode","YOUR_APP_CODE");
			intents.putExtra("notifyUrl","");
			intents.putExtra("orderCode",mProductOrderId);
			intents.putExtra("productName",mProductName);
			intents.putExtra("productInfo",mProductName);
			intents.putExtra("paymentCode","4000003001");
			intents.putExtra("key","YOUR_PAY_KEY");
			intents.putExtra("userId", mUserId);

			// mIsOrdering stays true after the launch; this method reports no success itself.
			mAct.startActivity(intents);
			Log.d("key======", "orderCode---->" + mProductOrderId + ",productName--->" + mProductName+ ",notifyUrl--->http+://203.0.113.10:5000/boss-api/callback/partner?orderCode=" + mProductOrderId);
		} else {
			mIsOrdering = false;
			// A missing activity reports 102, not the 100002 used for response errors.
			callbackOrderResult(102, 110005, "activity is null");
		}
	}

	@Override
	public void onHttpResponse(int command, HttpMessage message) {
		super.onHttpResponse(command, message);
	}
	

}
