/*
 * Bridges page script in a WebView to a payment implementation held in mPay. Methods marked
 * @JavascriptInterface are callable from the page; most of them post the matching mPay call onto
 * mAct's UI thread, so they return before the work runs. Each forwarding method first checks that
 * both mAct and mPay are set; if either is null the call is dropped, and only the four-argument
 * startLutongOrder overloads log a warning. The deprecated overrides do nothing here, except
 * invokeCMD and closeOrderPage, which still forward.
 */
package com.torrono.ott.lib.pay.interfaces;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.torrono.ott.lib.pay.interfaces.constant.SkyworthOrderConstants;

/**
 * 支付调用外部支付实现代理
 */
public abstract class AbstractPayInteractor implements IPay {

    private final static String TAG = AbstractPayInteractor.class.getSimpleName();

    /**
     * Implementation that all forwarding methods call; while it is null, every forwarding call is
     * skipped and the query methods return their fallback values.
     */
    protected IPay mPay;
    /**
     * Activity whose UI thread runs the forwarded calls; it is also passed to mPay.orderProduct
     * and mPay.getOrderHistoryList.
     */
    protected Activity mAct;
    protected IPayCallback mPayCallback;

    protected String mProductId;
    protected String mChannelId;

    @Override
    @JavascriptInterface
    public abstract void initLutongOrderUtils();

    @Override
    @JavascriptInterface
    public abstract void initLutongOrderUtils(String productId, String channelId);

    /**
     * Ignores the callback and does not store it, so calling this changes nothing.
     */
    @Deprecated
    @Override
    public void setCallback(final IPayCallback iPayCallback) {
    }
    @JavascriptInterface
    @Override
    public void releaseLutongOrder() {
        if (mAct != null && mPay != null) {
            // Methods called from page script run off the main thread, so the call is posted here
            // so that mPay can start activities or touch views.
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPay.release();
                }
            });
        }
    }

    @Deprecated
    @Override
    public void checkPermisson(final String params) {
    }

    /**
     * Forwards to mPay.checkPermisson, not to mPay.startLutongCheckPermisson, which only the
     * two-argument overload below uses.
     */
    @JavascriptInterface
    @Override
    public void startLutongCheckPermisson(final String userId) {
        if (mAct != null && mPay != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPay.checkPermisson(userId);
                    Log.d(TAG, ">>> 发起鉴权");
                }
            });
        }
    }

		@Override
		public void startLutongCheckPermisson(final String userId,final String orderNumberUrl) {
				if (mAct != null && mPay != null) {
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                 mPay.startLutongCheckPermisson(userId,orderNumberUrl);
									Log.d(TAG, ">>> 发起鉴权");
            }
        });
				}
		}

    @JavascriptInterface
    @Override
    public void startLutongOrder(final String userId, final String orderParams, final int orderCount) {
        if (mAct != null && mPay != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPay.orderProduct(mAct, userId, orderParams, orderCount);
                    Log.d(TAG, ">>> 发起支付");
                }
            });
        } else {
            // Unlike the other forwarding methods, a missing mAct or mPay is logged here rather
            // than ignored silently.
            Log.w(TAG, ">>> 支付实现实例为null！！！");
        }
    }

    @Deprecated
    @Override
    public void orderProduct(Activity act, String userId, String orderParams, int orderCount) {
    }

    @Deprecated
    @Override
    public String invokeCMD(String name, String param) {
        String result = null;
        // Runs on the caller's thread, not posted, because the result has to be returned at once;
        // it is null when mPay or mAct is missing.
        if (mPay != null && mAct != null) {
            result = mPay.invokeCMD(name, param);
        }
        return result;
    }

    @Deprecated
    @Override
    public void orderProduct(Activity act, String orderParams) {
    }

    @Deprecated
    @Override
    public void cancelOrder(Activity activity, String userId){
    }
    @Deprecated
    @Override
    public void closeOrderPage() {
        // The only deprecated method besides invokeCMD that still forwards to mPay.
        if (mPay != null && mAct != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPay.closeOrderPage();
                }
            });
        }
    }

    @Deprecated
    @Override
    public void getOrderNum(final String userId, final String orderParams, final int orderCount) {
    }

    @Deprecated
    @Override
    public void getOrderUnexpiredList(final Activity act, final String userID){
    }

    @Deprecated
    @Override
    public void getOrderHistoryList(final Activity act, final String userId, final int current,
                                    final int pageSize){
    }

    @Deprecated
    @Override
    public void reset() {
    }

    @Deprecated
    @Override
    public void release() {
    }

    @Deprecated
    @Override
    public boolean isOrdered(String userId) {
        // Always false; isLutongOrdered is the version that asks mPay.
        return false;
    }

    @Override
    @JavascriptInterface
    public String getOrderTag() {
        // Returns an empty string rather than null when there is no implementation, so script gets
        // a usable string.
        return mPay != null ? mPay.getOrderTag() : "";
    }

    /**
     * startLutongOrder 增加一个参数skyworthAppcode，下单前赋值给创维APPCODE
     *
     * @param userId          用户ID
     * @param orderParams     下单参数
     * @param orderCount      下单数量
     * @param skyworthAppCode 创维APPCODE
     */

    @Override
    public void startLutongOrder(final String userId, final String orderParams, final int orderCount,
                                 final String skyworthAppCode) {
        if (mAct != null && mPay != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 将创维APPCODE赋值
                    SkyworthOrderConstants.KALAOK_SP_CODE = skyworthAppCode;
                    mPay.orderProduct(mAct, userId, orderParams, orderCount);
                    Log.d(TAG, ">>> 发起支付");
                }
            });
        } else {
            Log.w(TAG, ">>> 支付实现实例为null！！！");
        }
    }

    /**
     * Not exposed to page script; it passes the order-number URL straight through to
     * mPay.startLutongOrder.
     */
    @Override
    public void startLutongOrder(final String orderParams,final String orderNumberUrl) {
        if (mAct != null && mPay != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPay.startLutongOrder(orderParams,orderNumberUrl);
                }
            });
        }
    }

    @JavascriptInterface
    @Override
    public void startLutongOrder(final String orderParams) {
        if (mAct != null && mPay != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the two-argument orderProduct; on LTPay that overload marks the order
                    // type as "epg" and passes no user id or count.
                    mPay.orderProduct(mAct, orderParams);
                }
            });
        }
    }

    @Override
    public String getHLJiangUserInfo() {
        // These carrier-specific getters are fixed stubs returning null.
        return null;
    }

    @Override
    public String getHLJiangToken() {
        return null;
    }

    @Override
    public void synchronizeHLJiangOrder() {
    }

    @Override
    public String getIptvHunanUserinfo() {

        return null;
    }

    @Override
    @JavascriptInterface
    public boolean isLutongOrdered(String userId) {
        // False when no implementation is set.
        return mPay != null ? mPay.isOrdered(userId) : false;
    }

    @Override
    @JavascriptInterface
    public void getOrderUnexpiredList(String userId) {
        if (mAct != null && mPay != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPay.getOrderUnexpiredList(userId);
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void getOrderHistoryList(String userId, final int current, final int pageSize) {
        if (mAct != null && mPay != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Passes mAct because the implementation's four-argument getOrderHistoryList
                    // needs an activity.
                    mPay.getOrderHistoryList(mAct, userId, current, pageSize);
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void getOrderList(String userId, final int current, final int pageSize) {
        if (mAct != null && mPay != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Calls the same mPay method as getOrderHistoryList, so the two names behave
                    // the same.
                    mPay.getOrderHistoryList(mAct, userId, current, pageSize);
                }
            });
        }
    }

    @Override
    public void cancelOrder(String cancelOrderPackage, String cancelOrderClass, String jsonParam){
        // Not exposed to page script; the package, class and JSON arguments go unchanged to mPay.
        if (mAct != null && mPay != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPay.cancelOrder(cancelOrderPackage, cancelOrderClass, jsonParam);
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void queryOrderStatus(String orderId) {
        if (mAct != null && mPay != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPay.queryOrderStatus(orderId);
                }
            });
        }
    }

    @Override
    @JavascriptInterface
    public void cancelOrder(String token){
        if (mAct != null && mPay != null) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPay.cancelOrder(token);
                }
            });
        }
    }

    /**
     * Only logs; neither overload forwards to mPay.
     */
    @Override
    public void startSimpleQueryOrderStatus(String orderId) {
        Log.i(TAG,"startSimpleQueryOrderStatus");
    }
    @Override
    public void startSimpleQueryOrderStatus() {
        Log.i(TAG,"startSimpleQueryOrderStatus");
    }

}
