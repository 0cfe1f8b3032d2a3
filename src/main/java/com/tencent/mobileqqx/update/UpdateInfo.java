/*
 * Holds one parsed update config, which UpdateUtils fills field by field from the config JSON.
 * clone() returns a separate instance, so callers of loadConfig can change their copy without
 * touching the static one.
 */
package com.tencent.mobileqqx.update;

public class UpdateInfo {
    /**
     * 启用开关
     */
    public boolean enable;

    /**
     * 是否强制更新
     */
    public boolean forceUpdate;

    /**
     * 弹窗间隔时间，单位分钟
     */
    public int intervalTime;

    /**
     * 更新选项类型
     */
    public int type;

    /**
     * 云控版本号（appver）
     */
    public int appVersion;

    /**
     * 云控版本号（appver_setting）
     */
    public int appVersionSetting;

    /**
     * 更新地址
     */
    public String jumpUrl;

    /**
     * 包名
     */
    public String packageName;

    /**
     * 更新描述
     */
    public String updateInfo;

    /**
     * Copies all nine fields. A new field must be added here, or clones will carry its default
     * value.
     */
    private void copyFrom(UpdateInfo origin) {
        this.enable = origin.enable;
        this.forceUpdate = origin.forceUpdate;
        this.intervalTime = origin.intervalTime;
        this.appVersion = origin.appVersion;
        this.type = origin.type;
        this.packageName = origin.packageName;
        this.jumpUrl = origin.jumpUrl;
        this.updateInfo = origin.updateInfo;
        this.appVersionSetting = origin.appVersionSetting;
    }

    @Override
    public UpdateInfo clone() {
        UpdateInfo cloned = new UpdateInfo();
        cloned.copyFrom(this);
        return cloned;
    }
}
