package com.tencent.mobileqqx.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrobex.framework.utils.log.LogUtil;

/**
 * 使用GSON来解析json数据
 */
public class GsonUtils {
    private static final String TAG = "GsonUtils";
    /**
     * One shared Gson instance; Gson can be used from several threads at once.
     */
    private static Gson gson = new Gson();

    /**
     * @param json json格式数据
     * @param token 类型标志，java无法获取到泛型中的真实类型，在Java虚拟机中，泛型类型被擦除，
     *              所以我们可以使用下面的方法来获得准确的泛型类型。根据使用的TypeToken构造函数，
     *              可以获得该token类的实际类型
     * @return <T> T
     */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        // Parse errors return null without logging, the same result as for a null or empty json
        // argument.
        try {
            return gson.fromJson(json, token.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param json json数据
     * @param clazz 对应的需要处理的类
     * @return <T> T
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.log(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * @param t 根据传入的 t 实体对象，返回对象的 json 格式数据
     * @return <T> String
     */
    public static <T> String toJson(T t) {
        // Serialization errors are logged and null is returned.
        try {
            return gson.toJson(t);
        } catch (Exception e) {
            LogUtil.log(TAG, e.getMessage());
            return null;
        }
    }
}
