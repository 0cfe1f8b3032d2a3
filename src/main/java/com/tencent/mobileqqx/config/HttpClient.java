package com.tencent.mobileqqx.config;

import android.os.Build;
import android.text.TextUtils;

import com.talrobex.framework.utils.CryptoUtils;
import com.talrobex.framework.utils.FormatUtils;
import com.talrobex.framework.utils.ThreadUtils;
import com.tencent.mobileqqx.util.CollectionUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.tencent.mobileqqx.base.DeviceInfo;
import com.tencent.mobileqqx.util.CpuHelper;
import com.tencent.mobileqqx.util.DeviceUtils;
import com.tencent.mobileqqx.util.MemoryUtils;
import com.tencent.mobileqqx.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {
    private static final String TAG = "HttpClient";
    private static HttpClient sInstance;
    private static OkHttpClient sClient;
    private static String sBaseParams;

    static {
        JSONObject object = new JSONObject();
        try {
            object.put("model", Build.MODEL);
            object.put("brand", Build.BRAND);
            object.put("appVer", 104);
            object.put("channel", DeviceInfo.channel);
            object.put("mid", DeviceUtils.getUid());
            object.put("cpu_id", CpuHelper.getCpuIdentifier());
            object.put("ram_size", MemoryUtils.getTotalMemoryMb());
            object.put("rom_size", FormatUtils.formatSize(StorageUtils.getTotalRomSize()));
            object.put("lang", DeviceInfo.language);
            object.put("user_country", DeviceInfo.countryCode);
            object.put("area", "apse");
            sBaseParams = object.toString();
        } catch (JSONException e) {
            LogUtil.w(TAG, e);
        }
    }

    private HttpClient() {}

    /**
     * The address of one of the app's servers. The setting mobileqqx.server (a system property,
     * scheme://host[:port]) replaces the literal's scheme and host, e.g. to reach a local stand-in;
     * unset, the literal is used as it is.
     */
    public static String serverUrl(String url) {
        String base = System.getProperty("mobileqqx.server");
        if (TextUtils.isEmpty(base)) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return base + (path < 0 ? "" : url.substring(path));
    }

    // Signature sent as the "token" query parameter.
    private static String buildToken(String data) {
        return CryptoUtils.md5("SALT_PREFIX_" + CryptoUtils.md5(data) + "_SALT_SUFFIX");
    }

    public static JSONObject buildBaseObject() {
        try {
            JSONObject object = new JSONObject(sBaseParams);
            object.put("t", System.currentTimeMillis());
            return object;
        } catch (Throwable e) {
            LogUtil.e(TAG, "build base object failed", e);
            return null;
        }
    }

    public static OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public static HttpClient getInstance() {
        if (sInstance == null) {
            sInstance = new HttpClient();
        }
        return sInstance;
    }

    private JSONObject request(RequestModule module) {
        RequestModule[] modules = new RequestModule[1];
        modules[0] = module;
        return request(CollectionUtils.asList(modules));
    }

    private JSONObject request(List<RequestModule> modules) {
        if (CollectionUtils.isEmpty(modules)) {
            LogUtil.w(TAG, "shit, module list is empty");
            return null;
        }
        JSONObject object = buildBaseObject();
        try {
            JSONObject moduleParams = new JSONObject();
            for (RequestModule module : modules) {
                if (!TextUtils.isEmpty(module.getModuleName())) {
                    if (module.buildParams() != null) {
                        moduleParams.put(module.getModuleName(), module.buildParams());
                        LogUtil.d(TAG, module.getModuleName());
                        continue;
                    }
                    LogUtil.w(TAG, String.format("shit, module %s post null object", module.getModuleName()));
                    continue;
                }
                LogUtil.w(TAG, String.format("shit, module %s got empty moduleName",
                        module.getClass().getSimpleName()));
            }
            object.put("modules", moduleParams);
        } catch (Throwable e) {
            LogUtil.w(TAG, "shit, construct post data failed, module list: " + modules.toString(), e);
            return null;
        }
        String data = CryptoUtils.encode(CryptoUtils.encode(object.toString()));
        String url = serverUrl(String.format("https://gateway.example/api?token=%s", buildToken(data)));
        FormBody body = new FormBody.Builder().add("data", data).build();
        Request request = new Request.Builder().url(url).post(body).build();
        try {
            Response response = getClient().newCall(request).execute();
            String content = response.body().string();
            if (response.isSuccessful() && !TextUtils.isEmpty(content)) {
                try {
                    JSONObject result = new JSONObject(content);
                    boolean succeeded = result.optInt("errno", -1) == 0;
                    LogUtil.d(TAG, String.format("success to get result from example server, errno=%d, msg=%s",
                            Integer.valueOf(result.optInt("errno", -1)), result.optString("msg")));
                    if (succeeded) {
                        return result.optJSONObject("modules");
                    }
                } catch (Throwable e) {
                    LogUtil.w(TAG, "invalid response: " + content, e);
                }
            } else {
                LogUtil.w(TAG, "post failed, responseCode:" + response.code() + " str:" + content);
            }
        } catch (Throwable e) {
            LogUtil.w(TAG, "post failed becoz of unknown reason", e);
        }
        return null;
    }

    public void requestAsync(RequestModule module) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                JSONObject result = HttpClient.this.request(module);
                if (module != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject data = result != null ? result.optJSONObject(module.getModuleName()) : null;
                            module.onResult(result != null, data);
                        }
                    });
                }
            }
        });
    }

    public void requestAsync(List<RequestModule> modules) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                JSONObject result = HttpClient.this.request(modules);
                if (modules != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (RequestModule module : modules) {
                                JSONObject data = result != null ? result.optJSONObject(module.getModuleName()) : null;
                                module.onResult(result != null, data);
                            }
                        }
                    });
                }
            }
        });
    }

    public boolean send(Request request) {
        try (Response response = getClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                return true;
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, e);
        }
        return false;
    }

    public String fetch(Request request) {
        try {
            Response response = getClient().newCall(request).execute();
            String content = response.body().string();
            if (response.isSuccessful()) {
                return content;
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, e);
        }
        return null;
    }

    public JSONObject requestSync(RequestModule module) {
        if (module != null) {
            List<RequestModule> list = new ArrayList<>(1);
            list.add(module);
            return request(list);
        }
        LogUtil.w(TAG, "shit, module is null");
        return null;
    }

    public boolean requestSync(List<RequestModule> modules) {
        JSONObject result = request(modules);
        if (modules != null) {
            for (RequestModule module : modules) {
                module.onResult(result != null, result != null ? result.optJSONObject(module.getModuleName()) : null);
            }
        }
        return result != null;
    }

    public interface Urls {
        String API = "https://service.example/api?token=%s";
        String UPDATE = "https://service.example/api/update";
    }
}
