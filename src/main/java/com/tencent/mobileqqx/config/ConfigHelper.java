package com.tencent.mobileqqx.config;

import android.text.TextUtils;

import com.talrobex.framework.utils.CryptoUtils;
import com.talrobex.framework.utils.ThreadUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.ad.config.CloudAdConfigs;
import com.tencent.mobileqqx.appcontrol.AppWhiteList;
import com.tencent.mobileqqx.appcontrol.AppPrefs;
import com.tencent.mobileqqx.appcontrol.RecommendAppManager;
import com.tencent.mobileqqx.share.ShareManager;
import com.tencent.mobileqqx.update.UpdateUtils;
import com.tencent.mobileqqx.billing.PayConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigHelper {
    public static final String TAG = "ConfigHelper";
    private static long lastRequestTime;

    public static void sendPasswordEmail(String email, String password, RequestCallback callback) {
        ArrayList<RequestModule> list = new ArrayList<>(1);
        list.add(new PasswordEmailModule(email, password, callback));
        HttpClient.getInstance().requestAsync(list);
    }

    public static void requestServiceConfig() {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Throttle: skip if requested within the last 5 seconds or within the configured interval.
                if (System.currentTimeMillis() - ConfigHelper.lastRequestTime < TimeUnit.SECONDS.toMillis(5L)) {
                    return;
                }
                if (System.currentTimeMillis() - AppPrefs.getLastHttpReqTime()
                        < TimeUnit.MINUTES.toMillis(AppPrefs.getHttpReqCacheTime())) {
                    return;
                }
                ArrayList<RequestModule> list = new ArrayList<>();
                list.add(new CloudAdConfigs.GlobalConfigFetcher());
                list.add(new CloudAdConfigs.InsertAdConfigFetcher());
                list.add(new CloudAdConfigs.MainOriginalConfigFetcher());
                list.add(new CloudAdConfigs.ChapingConfigFetcher());
                list.add(new CloudAdConfigs.HfzjmChapingConfigFetcher());
                list.add(new CloudAdConfigs.KaipingConfigFetcher());
                list.add(new CloudAdConfigs.ShortcutChapingConfigFetcher());
                list.add(new CloudAdConfigs.HfzjmKaipingConfigFetcher());
                list.add(new CloudAdConfigs.MainOpenScreenConfigFetcher());
                list.add(new CloudAdConfigs.DoubleOpenAppConfigFetcher());
                list.add(new CloudAdConfigs.ShortcutOpenScreenConfigFetcher());
                list.add(new UpdateUtils.GuojiUpdateCallback());
                list.add(new ShareManager.GuojiShareConfigHandler());
                list.add(new SubscriptionLifeModule());
                list.add(new AppRecommendModule());
                if (AppWhiteList.isAndroidROrLater()) {
                    list.add(new InstallAppWhiteListModule());
                }
                HttpClient.getInstance().requestAsync(list);
                LogUtil.d(TAG, "****request service config****");
                ConfigHelper.lastRequestTime = System.currentTimeMillis();
            }
        });
    }

    public static void requestGoogleOrderInfo() {
        HttpClient.getInstance().requestAsync(new GoogleOrderInfoModule());
    }

    public static class InstallAppWhiteListModule extends CloudAdConfigs.BaseAdConfigFetcher {
        @Override
        public boolean onResult(boolean success, JSONObject result) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        JSONObject object = result;
                        if (object != null) {
                            try {
                                if (object.optInt("errno") == 0) {
                                    JSONObject data = result.optJSONObject("data");
                                    if (data != null) {
                                        JSONArray array = data.optJSONArray("app_package_name");
                                        if (array != null && array.length() > 0) {
                                            List<String> list = new ArrayList<>(array.length());
                                            for (int i = 0; i < array.length(); i++) {
                                                list.add((String) array.get(i));
                                            }
                                            AppWhiteList.getInstance().saveWhiteList(list);
                                        }
                                    }
                                }
                            } catch (Exception ignored) {}
                        }
                    }
                }
            });
            return true;
        }

        @Override
        protected String getRemoteKey() {
            return "installAppWhiteList";
        }

        @Override
        protected String getAdType() {
            return null;
        }
    }

    public static class AppRecommendModule extends CloudAdConfigs.BaseAdConfigFetcher {
        @Override
        public boolean onResult(boolean success, JSONObject result) {
            if (success && result != null && result.optInt("errno") == 0) {
                try {
                    JSONArray array = result.optJSONArray("data");
                    if (array != null && array.length() > 0) {
                        List<String> list = new ArrayList<>(array.length());
                        for (int i = 0; i < array.length(); i++) {
                            list.add((String) array.get(i));
                        }
                        RecommendAppManager.getInstance().saveRecommendList(list);
                    }
                } catch (Throwable ignored) {}
            }
            return true;
        }

        @Override
        protected String getRemoteKey() {
            return "getGuojiAppRecommend";
        }

        @Override
        protected String getAdType() {
            return null;
        }
    }

    public static class PasswordEmailModule implements RequestModule {
        public static final String MODULE_NAME = "sendPasswdEmail";
        String email;
        String password;
        RequestCallback callback;

        PasswordEmailModule(String email, String password, RequestCallback callback) {
            this.email = email;
            this.password = password;
            this.callback = callback;
        }

        @Override
        public String getModuleName() {
            return "sendPasswdEmail";
        }

        @Override
        public boolean onResult(boolean success, JSONObject result) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        JSONObject object = result;
                        if (object != null) {
                            if (object.optInt("errno") == 0) {
                                if (callback != null) {
                                    callback.success();
                                }
                                return;
                            }
                            if (callback != null) {
                                callback.fail();
                            }
                            return;
                        }
                    }
                    if (callback != null) {
                        callback.fail();
                    }
                }
            });
            return true;
        }

        @Override
        public JSONObject buildParams() {
            JSONObject object = new JSONObject();
            try {
                object.put("email", email);
                object.put("passwd", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }
    }

    public static class GoogleOrderInfoModule implements RequestModule {
        public static final String MODULE_NAME = "getGoogleOrderInfo";

        @Override
        public String getModuleName() {
            return "getGoogleOrderInfo";
        }

        @Override
        public boolean onResult(boolean success, JSONObject result) {
            if (success && result != null && result.optInt("errno") == 0) {
                try {
                    JSONObject data = result.optJSONObject("data");
                    if (data != null && data.length() > 1) {
                        LogUtil.d("PayManager", data.toString());
                        if (data.optInt("notificationType") == 5) {
                            AppPrefs.setSubscribeAccountHold(true);
                        } else {
                            AppPrefs.setSubscribeAccountHold(false);
                        }
                    }
                } catch (Throwable e) {
                    LogUtil.w("getGoogleOrderInfo", e);
                }
            }
            return true;
        }

        @Override
        public JSONObject buildParams() throws JSONException {
            JSONObject object = new JSONObject();
            try {
                String tokenMd5 = "";
                String token = PayConfig.getLastPurchasedToken();
                if (!TextUtils.isEmpty(token)) {
                    tokenMd5 = CryptoUtils.md5(token);
                }
                LogUtil.w("PayManager", "GetSubOrderStateConfig ##md5=" + tokenMd5);
                object.put("token_md5", tokenMd5);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }
    }

    public static class SubscriptionLifeModule implements RequestModule {
        public static final String MODULE_NAME = "getSubscriptionLife";

        @Override
        public String getModuleName() {
            return "getSubscriptionLife";
        }

        @Override
        public boolean onResult(boolean success, JSONObject result) {
            if (success && result != null && result.optInt("errno") == 0) {
                JSONObject data = result.optJSONObject("data");
                if (data != null && data.length() > 0) {
                    PayConfig.setSubscribeNotAdEnabled(data.optBoolean("is_open"));
                    PayConfig.setSubscribeNotAdRecommend(data.optString("service_life"));
                    PayConfig.setFreeTrialMaxCount(data.optInt("upper_limit_times"));
                    JSONArray array = data.optJSONArray("list_show");
                    if (array != null) {
                        String[] items = new String[array.length()];
                        int i = 0;
                        try {
                            for (; i < array.length(); i++) {
                                items[i] = array.getString(i);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        PayConfig.setShowIdList(items);
                    }
                }
            }
            return true;
        }

        @Override
        public JSONObject buildParams() {
            return new JSONObject();
        }
    }
}
