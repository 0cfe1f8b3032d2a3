/*
 * Gathers device facts for the app: readable device names, hardware and telephony identifiers,
 * sensor and touch support, CPU architecture, battery temperature and screen class. Most lookups
 * go through the application singleton's system services or through system property and sysfs
 * reads, and they fall back to false, 0 or an empty string when a call throws. getUid ties several
 * of them together: it builds an identifier from the Android ID, serial numbers and a digest of
 * Build field lengths, hashes it, and keeps the result both in preferences and in a static field.
 * Only is64BitCpu and getUid keep results between calls.
 */
package com.tencent.mobileqqx.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talrobex.framework.utils.FileUtils;
import com.talrobex.framework.utils.CryptoUtils;
import com.talrobex.framework.utils.SystemProperties;
import com.talrobex.framework.utils.device.SerialUtils;
import com.talrobex.framework.utils.log.LogUtil;
import com.talrobex.framework.utils.permission.PermissionUtils;
import com.tencent.mobileqqx.application.SuperBoostApplication;
import com.tencent.mobileqqx.util.pref.PrefManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 设备基本信息的工具类
 */
@SuppressLint("DefaultLocale")
public class DeviceUtils {
	/**
	 * Preference key that holds the persisted uid, so the same value survives process restarts.
	 */
	private static final String PRE_UID_KEY = "pre_uid";
	/**
	 * In-memory copy of the uid, filled on the first getUid call; an empty or null value means the
	 * preferences still have to be read.
	 */
	private static String cachedUid;
	/**
	 * Log tag used by the CPU checks when a system property read throws.
	 */
	private static final String TAG = DeviceUtils.class.getSimpleName() + ":maple";

	// 情况 一 压缩包里面全是 x86
	// 情况 二 压缩包里面全是 arm 或者是 armeabi
	// 情况三 armeabi 和 x86 都有
	// 情况四 啥都没有
	/**
	 * 判断apk支持的架构:bit位操作
	 */
	public static int getZipAbiFlags(String srcFileName) {
		// Bit set of architectures found: bit value 1 means an x86 native library, 2 means an arm
		// one, so the result is 0 to 3 (3 means both are present).
		int i = 0;
		try {
			ZipFile zipFile = new ZipFile(srcFileName);
			ArrayList<? extends ZipEntry> entryArrayList = Collections.list(zipFile.entries());
			// Entries are walked from last to first, but the result does not depend on order
			// because the bits are only ever OR-ed in.
			for (int j = entryArrayList.size() - 1; j>=0; j--) {
				ZipEntry songFileEntry = entryArrayList.get(j);
				String name = songFileEntry.getName();
				// Matching uses plain substrings of the entry path, so any entry whose name holds
				// ".so", "lib" and "x86" counts, including an x86_64 path.
				if (name.contains(".so")&&name.contains("lib")&&name.contains("x86")) {
					//有1 X86
                    i |= 1;
				}
				// "arm" also matches arm64 and armeabi paths, so every arm variant sets the same
				// bit.
				if (name.contains(".so")&&name.contains("lib")&&name.contains("arm")) {
					// 有2,arm 位
                    i |= 2;
				}
            }

			zipFile.close();
		} catch (Exception e) {
			// On any failure the bits gathered so far are returned; if the archive cannot be
			// opened at all the result is 0, which is the same as an archive with no native
			// libraries.
			LogUtil.error("getAppSysType  Exception:" + e.toString());
			e.printStackTrace();
		}
		return i;
	}

	public static String getDeviceName() {
		// Combines the build's brand and model and turns the result into a localized display name.
		return normalizeDeviceName(Build.BRAND, Build.MODEL);
	}

	public static String getAndroidId(Context context) {
		try {
		    // Reads the "android_id" key through the content resolver; any throwable falls through
		    // to the empty-string return below, so callers must treat "" as "not available".
		    return Settings.System.getString(context.getContentResolver(), "android_id");
        }catch (Throwable t){
        }
		return "";
	}

	public static String normalizeDeviceName(String brand, String model) {
		String name;
		// When the model already holds the brand, only the model is used so the brand is not
		// repeated; for example brand "Acme" and model "Acme X1" give "Acme X1", while model "X1"
		// gives "Acme X1" from the concatenation.
		if (model.toLowerCase().contains(brand.toLowerCase())) {
			name = normalizeBrandName(model);
		} else {
			name = normalizeBrandName(brand + " " + model);
		}

		return name;
	}
	/**
         * 判断手机中是否有指定类型的传感器
         */
        public static boolean hasSensor(int paramInt)
        {
            boolean result = false;
            try
            {
                // "sensor" is the system service name for the sensor manager; the sensor type
                // passed in is one of the Sensor.TYPE_* constants.
                SensorManager localSensorManager = (SensorManager)SuperBoostApplication.getInstance().getSystemService("sensor");
                result = localSensorManager.getDefaultSensor(paramInt) != null;

                //坑爹的索爱
                final String brand = Build.BRAND;
                final String model = Build.MODEL;
                // For one listed brand and model pair the light sensor is reported as present even
                // when the manager returns no default sensor; every other type and device uses the
                // manager's answer unchanged.
                if(!(result)
                    && paramInt==Sensor.TYPE_LIGHT
                    && (brand.equalsIgnoreCase("semc") || brand.equalsIgnoreCase("sony ericsson"))
                    && model.equalsIgnoreCase("lt26i")){
                    result = true;
                }
            }
            catch (Exception localException)
            {
                // Any exception, including a missing sensor service, leaves result at false.
                localException.printStackTrace();
            }
            return result;
        }

        public static String getSubscriberId()
        {
            Object result = null;
            // The service lookup is outside the try, but the call on it is inside, so a null
            // manager shows up as a caught exception and the method returns "".
            TelephonyManager telephonymanager = (TelephonyManager)SuperBoostApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            try
            {
                // Returns whatever the platform returns, so the result can be null when there is
                // no subscriber ID; only a thrown exception turns it into "".
                result = telephonymanager.getSubscriberId();
            }
            catch (Exception localException)
            {
                localException.printStackTrace();
                result = "";
            }
            return (String)result;
        }
	
	private static String normalizeBrandName(String brand) {
		// A lower-cased, trimmed copy is used only for matching; replacements are applied to the
		// original string with case-insensitive patterns, so the text that is not replaced keeps
		// its casing.
		String name = brand.toLowerCase().trim();
		// The "unknown"/"unknow " stripping changes brand but not name, so the matches below still
		// test the unstripped text, and a later replaceAll works on the stripped string.
		if (name.contains("unknown")) {
			brand = brand.replaceAll("(?i)unknown", "");
		} else if (name.contains("unknow ")) {
			brand = brand.replaceAll("(?i)unknow", "");
		}
		// The chain stops at the first match, so specific model strings have to sit above the bare
		// brand substring that would also match them; an exact-match branch replaces the whole
		// string, while a contains branch rewrites only the matched part.
		if (name.equalsIgnoreCase("huawei h30-t10")) {
			brand = "华为 荣耀3C";
		} else if (name.equalsIgnoreCase("huawei b199")) {
			brand = "华为 麦芒B199";
		} else if (name.equalsIgnoreCase("huawei g750-t00")) {
			brand = "华为 荣耀3X";
		} else if (name.equalsIgnoreCase("coolpad 9976a")) {
			brand = "酷派大神";
		} else if (name.contains("rockchip")) {
			brand = brand.replaceAll("(?i)rockchip", "瑞芯微");
		} else if (name.contains("sony ericsson")) {
			brand = brand.replaceAll("(?i)sony ericsson", "索爱");
		} else if (name.contains("sony")) {
			brand = brand.replaceAll("(?i)sony", "索尼");
		} else if (name.contains("yulong")) {
			brand = brand.replaceAll("(?i)yulong", "宇龙酷派");
		} else if (name.contains("xiaomi mi-one plus")) {
			brand = brand.replaceAll("(?i)xiaomi mi-one plus", "小米 M1");
		} else if (name.contains("xiaomi mi-one c1")) {
			brand = brand.replaceAll("(?i)xiaomi mi-one c1", "小米 M1电信版");
		} else if (name.contains("xiaomi mi-one")) {
			brand = brand.replaceAll("(?i)xiaomi mi-one", "小米青春版");
		} else if (name.equalsIgnoreCase("xiaomi 2013022")) {
			brand = "红米";
		} else if (name.equalsIgnoreCase("xiaomi 2013023")) {
			brand = "红米联通版";
		} else if (name.equalsIgnoreCase("xiaomi hm 1sc")) {
			brand = "红米电信版";
		} else if (name.equalsIgnoreCase("xiaomi mi 3")) {
			brand = "小米3";
		} else if (name.contains("xiaomi")) {
			brand = brand.replaceAll("(?i)xiaomi", "小米");
		} else if (name.equalsIgnoreCase("samsung gt-i9300")) {
			brand = "三星 Galaxy S3";
		} else if (name.contains("samsung sch-i959")) {
			brand = brand.replaceAll("(?i)samsung sch-i959", "三星 Galaxy S4 电信版");
		} else if (name.contains("samsung gt-i9508")) {
			brand = brand.replaceAll("(?i)samsung gt-i9508", "三星 Galaxy S4 移动版");
		} else if (name.contains("samsung gt-i9500")) {
			brand = brand.replaceAll("(?i)samsung gt-i9500", "三星 Galaxy S4");
		} else if (name.contains("samsung")) {
			brand = brand.replaceAll("(?i)samsung", "三星");
		} else if (name.contains("zte")) {
			brand = brand.replaceAll("(?i)zte", "中兴");
		} else if (name.contains("motorola")) {
			brand = brand.replaceAll("(?i)motorola", "摩托罗拉");
		} else if (name.equalsIgnoreCase("lenovo s960")) {
			brand = "联想 VIBE X";
		} else if (name.contains("lenovo ")) {
			brand = brand.replaceAll("(?i)lenovo ", "联想");
		} else if (name.contains("meizu m032")) {
			brand = brand.replaceAll("(?i)meizu m032", "魅族 MX");
		} else if (name.contains("meizu m040")) {
			brand = brand.replaceAll("(?i)meizu m040", "魅族 MX2");
		} else if (name.contains("meizu m351")) {
			brand = brand.replaceAll("(?i)meizu m351", "魅族 MX3");
		} else if (name.contains("meizu m353")) {
			brand = brand.replaceAll("(?i)meizu m353", "魅族 MX3");
		} else if (name.contains("meizu")) {
			brand = brand.replaceAll("(?i)meizu", "魅族");
		} else if (name.contains("alps")) {
			brand = brand.replaceAll("(?i)alps", "ALPS");
		} else if (name.contains("bbk")) {
			brand = brand.replaceAll("(?i)bbk", "步步高");
		} else if (name.contains("pantech")) {
			brand = brand.replaceAll("(?i)pantech", "泛泰");
		} else if (name.contains("huawei")) {
			brand = brand.replaceAll("(?i)huawei", "华为");
		} else if (name.contains("koobee")) {
			brand = brand.replaceAll("(?i)koobee", "酷比");
		} else if (name.contains("tianyu")) {
			brand = brand.replaceAll("(?i)tianyu", "天语");
		} else if (name.contains("smartdevices")) {
			brand = brand.replaceAll("(?i)smartdevices", "智器");
		} else if (name.contains("hisense")) {
			brand = brand.replaceAll("(?i)hisense", "海信");
		} else if (name.contains("haier")) {
			brand = brand.replaceAll("(?i)haier", "海尔");
		} else if (name.contains("dell inc.")) {
			brand = brand.replaceAll("(?i)dell inc.", "戴尔");
		} else if (name.contains("dell")) {
			brand = brand.replaceAll("(?i)dell", "戴尔");
		} else if (name.contains("apanda")) {
			brand = brand.replaceAll("(?i)apanda", "首派");
		} else if (name.contains("tct")) {
			brand = brand.replaceAll("(?i)tct", "TCL");
		} else if (name.contains("bird")) {
			brand = brand.replaceAll("(?i)bird", "波导");
		} else if (name.contains("telechips")) {
			brand = brand.replaceAll("(?i)telechips", "Telechips");
		} else if (name.contains("k-touch")) {
			brand = brand.replaceAll("(?i)k-touch", "天语");
		} else if (name.contains("amoi")) {
			brand = brand.replaceAll("(?i)amoi", "夏新");
		} else if (name.contains("gionee")) {
			brand = brand.replaceAll("(?i)gionee", "金立");
		} else if (name.contains("styleflying_inc")) {
			brand = brand.replaceAll("(?i)styleflying_inc", "时代飞腾");
		} else if (name.contains("asus")) {
			brand = brand.replaceAll("(?i)asus", "华硕");
		} else if (name.contains("sict")) {
			brand = brand.replaceAll("(?i)sict", "国信通");
		} else if (name.contains("acer")) {
			brand = brand.replaceAll("(?i)acer", "宏碁");
		} else if (name.contains("fih")) {
			brand = brand.replaceAll("(?i)fih", "富士康");
		} else if (name.contains("onda")) {
			brand = brand.replaceAll("(?i)onda", "昂达");
		} else if (name.contains("coolpad")) {
			brand = brand.replaceAll("(?i)coolpad", "酷派");
		} else if (name.contains("ainol")) {
			brand = brand.replaceAll("(?i)ainol", "艾诺");
		} else if (name.contains("sharp")) {
			brand = brand.replaceAll("(?i)sharp", "夏普");
		} else if (name.contains("htc adr6425lvw")) {
			brand = brand.replaceAll("(?i)htc adr6425lvw", "HTC Rezound");
		} else if (name.contains("mastone")) {
			brand = brand.replaceAll("(?i)mastone", "万事通");
		} else if (name.contains("cube")) {
			brand = brand.replaceAll("(?i)cube", "酷比魔方");
		} else if (name.contains("3gnet")) {
			brand = brand.replaceAll("(?i)3gnet", "三巨网");
		} else if (name.contains("afti")) {
			brand = brand.replaceAll("(?i)afti", "阿凡提");
		} else if (name.contains("alcatel")) {
			brand = brand.replaceAll("(?i)alcatel", "阿尔卡特");
		} else if (name.contains("atl ")) {
			brand = brand.replaceAll("(?i)atl ", "新能源 ");
		} else if (name.contains("allview ")) {
			brand = brand.replaceAll("(?i)allview ", "J-COM");
		} else if (name.contains("allwinner ")) {
			brand = brand.replaceAll("(?i)allwinner ", "全志");
		} else if (name.contains("amazon ")) {
			brand = brand.replaceAll("(?i)amazon ", "亚马逊");
		} else if (name.contains("amlogic ")) {
			brand = brand.replaceAll("(?i)amlogic ", "晶晨");
		} else if (name.contains("anmer ")) {
			brand = brand.replaceAll("(?i)anmer ", "宇达电通");
		} else if (name.contains("arimacomm ")) {
			brand = brand.replaceAll("(?i)arimacomm ", "华冠");
		} else if (name.contains("bestsonny ")) {
			brand = brand.replaceAll("(?i)bestsonny ", "至尊宝");
		} else if (name.contains("bfb ")) {
			brand = brand.replaceAll("(?i)bfb ", "百分百");
		} else if (name.contains("blephone ")) {
			brand = brand.replaceAll("(?i)blephone ", "乐丰");
		} else if (name.contains("boway ")) {
			brand = brand.replaceAll("(?i)boway ", "邦华");
		} else if (name.contains("bror ")) {
			brand = brand.replaceAll("(?i)bror ", "铂锐");
		} else if (name.contains("basewin ")) {
			brand = brand.replaceAll("(?i)basewin ", "盛本");
		} else if (name.contains("benwee")) {
			brand = brand.replaceAll("(?i)benwee", "本为");
		} else if (name.contains("besta")) {
			brand = brand.replaceAll("(?i)besta", "无敌");
		} else if (name.contains("broncho")) {
			brand = brand.replaceAll("(?i)broncho", "博望");
		} else if (name.contains("ciyo")) {
			brand = brand.replaceAll("(?i)ciyo", "星宇");
		} else if (name.contains("comio")) {
			brand = brand.replaceAll("(?i)comio", "卡美欧");
		} else if (name.contains("conor")) {
			brand = brand.replaceAll("(?i)conor", "酷诺");
		} else if (name.contains("changhong")) {
			brand = brand.replaceAll("(?i)changhong", "长虹");
		} else if (name.contains("changjiang")) {
			brand = brand.replaceAll("(?i)changjiang", "长江");
		} else if (name.contains("commtiva")) {
			brand = brand.replaceAll("(?i)commtiva", "远传");
		} else if (name.contains("doov")) {
			brand = brand.replaceAll("(?i)doov", "朵唯");
		} else if (name.contains("digittalk")) {
			brand = brand.replaceAll("(?i)digittalk", "星火");
		} else if (name.contains("dorado")) {
			brand = brand.replaceAll("(?i)dorado", "多拉多");
		} else if (name.contains("ebest")) {
			brand = brand.replaceAll("(?i)ebest", "E派");
		} else if (name.contains("emdoor")) {
			brand = brand.replaceAll("(?i)emdoor", "亿道");
		} else if (name.contains("eton")) {
			brand = brand.replaceAll("(?i)eton", "亿通");
		} else if (name.contains("eavoo")) {
			brand = brand.replaceAll("(?i)eavoo", "奕虎");
		} else if (name.contains("fujitsu")) {
			brand = brand.replaceAll("(?i)fujitsu", "富士通");
		} else if (name.contains("fujitsu toshiba mobile communications limited")) {
			brand = brand.replaceAll("(?i)fujitsu toshiba mobile communications limited", "富士通");
		} else if (name.contains("fason")) {
			brand = brand.replaceAll("(?i)fason", "梵尚");
		} else if (name.contains("feixun")) {
			brand = brand.replaceAll("(?i)feixun", "斐讯");
		} else if (name.contains("foxconn oem")) {
			brand = brand.replaceAll("(?i)foxconn oem", "富士康");
		} else if (name.contains("foxconn")) {
			brand = brand.replaceAll("(?i)foxconn", "富士康");
		} else if (name.contains("gfive")) {
			brand = brand.replaceAll("(?i)gfive", "基伍");
		} else if (name.contains("goophone")) {
			brand = brand.replaceAll("(?i)goophone", "谷蜂");
		} else if (name.contains("gadmei")) {
			brand = brand.replaceAll("(?i)gadmei", "佳的美");
		} else if (name.contains("haipad")) {
			brand = brand.replaceAll("(?i)haipad", "海尔");
		} else if (name.contains("heg-n700")) {
			brand = brand.replaceAll("(?i)heg-n700", "和信");
		} else if (name.contains("hesens")) {
			brand = brand.replaceAll("(?i)hesens", "和信");
		} else if (name.contains("hlmobile")) {
			brand = brand.replaceAll("(?i)hlmobile", "衡虑");
		} else if (name.contains("hp ")) {
			brand = brand.replaceAll("(?i)hp ", "惠普");
		} else if (name.contains("huaqin")) {
			brand = brand.replaceAll("(?i)huaqin", "华勤");
		} else if (name.contains("hyundai")) {
			brand = brand.replaceAll("(?i)hyundai", "现代");
		} else if (name.contains("hosin")) {
			brand = brand.replaceAll("(?i)hosin", "欧新");
		} else if (name.contains("hualu")) {
			brand = brand.replaceAll("(?i)hualu", "华录");
		} else if (name.contains("infotmic")) {
			brand = brand.replaceAll("(?i)infotmic", "盈方微");
		} else if (name.contains("ingenic")) {
			brand = brand.replaceAll("(?i)ingenic", "君正");
		} else if (name.contains("intki")) {
			brand = brand.replaceAll("(?i)intki", "英特奇");
		} else if (name.contains("zwc")) {
			brand = brand.replaceAll("(?i)zwc", "卓普");
		} else if (name.equalsIgnoreCase("nvidia taishan")) {
			brand = "Deovo Neptune V5";
		} else if (name.equalsIgnoreCase("uniscope_u1203")) {
			brand = "优思 小C";
		} else if (name.equalsIgnoreCase("haier w718")) {
			brand = "海尔 超级战舰";
		} else if (name.equalsIgnoreCase("go m3")) {
			brand = "青橙 绽放";
		} else if (name.equalsIgnoreCase("go n1")) {
			brand = "青橙 GO N1";
		} else if (name.equalsIgnoreCase("uala03")) {
			brand = "果冻G1";
		} else if (name.equalsIgnoreCase("yusun la3-w")) {
			brand = "小辣椒3";
		} else if (name.equalsIgnoreCase("dakele mc002")) {
			brand = "大可乐2S";
		} else if (name.contains("dakele")) {
			brand = brand.replaceAll("(?i)dakele", "大可乐");
		} else if (name.contains("bovo")) {
			brand = brand.replaceAll("(?i)bovo", "博沃");
		}  else if (name.contains("unknown v812 core4")) {
			brand = "昂达 V812 四核";
		}else if (name.contains("oppo x909t")) {
			brand = "Oppo Find5";
		}else if (name.equalsIgnoreCase("yusun la2-t")) {
			brand = "红辣椒移动版";
		}else if (name.equalsIgnoreCase("360 1501_m01")) {
			brand = "360手机f4";
		}else if (name.equalsIgnoreCase("360 1501_m02")) {
			brand = "360手机f4";
		}else if (name.equalsIgnoreCase("360 1503_m02")) {
			brand = "360手机f4";
		}else if (name.equalsIgnoreCase("360 1503_m03")) {
			brand = "360手机f4";
		}
		// Trimming removes spaces left where "unknown" was stripped, for example "unknown X1"
		// becomes " X1" and then "X1".
		return brand.trim();
	}

	public static String getDeviceId() {
		// Without READ_PHONE_STATE the method returns "" at once and never touches the telephony
		// service.
		if (!PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
			return "";
		}
		String id = "";
        try {
            TelephonyManager localTelephonyManager = (TelephonyManager) SuperBoostApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            if (localTelephonyManager != null) {
                // Null from the platform and any exception both give "", so callers never receive
                // null.
                String str = localTelephonyManager.getDeviceId();
                if (str != null)
                    id = str;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return id;

	}

	public static String getUid() {
		// Lookup order: static cache, then preferences, then a freshly generated value, so
		// generation runs at most once while the preference entry stays set.
		if (!TextUtils.isEmpty(cachedUid)) {
			return cachedUid;
		}
		String uid = PrefManager.getString(PRE_UID_KEY, "");
		if (TextUtils.isEmpty(uid)) {
			uid = generateUid();
			// The new uid is stored straight away so later processes reuse it instead of
			// generating another one.
			PrefManager.putDefaultString(PRE_UID_KEY, uid);
		}
		// The cached value is filled from either source, so later calls skip the preference read.
		cachedUid = uid;
		return cachedUid;
	}

    /**
     * Produces one digit per Build field, each being that field's length modulo 10, in a fixed
     * order of 13 fields, so the result is a 13-character digit string; for example a BOARD of
     * length 7 adds "7" and a MODEL of length 12 adds "2".
     */
    private static String getBuildSignature() {
        StringBuilder sb = new StringBuilder();

        String ABI = Build.CPU_ABI;
        // Any non-empty ABI that does not start with "armeabi" is replaced by a fixed string of
        // length 11, so it always adds the digit 1; an empty ABI stays empty and adds 0.
        if(!TextUtils.isEmpty(ABI) && (ABI.startsWith("armeabi")==false)){
            ABI = "armeabi_v7a";
        }

        String BOARD = Build.BOARD;
        String BRAND = Build.BRAND;
        String DEVICE = Build.DEVICE;
        String DISPLAY = Build.DISPLAY;
        String HOST = Build.HOST;
        String ID = Build.ID;
        String MANUFACTURER = Build.MANUFACTURER;
        String MODEL = Build.MODEL;
        String PRODUCT = Build.PRODUCT;
        String TAGS = Build.TAGS;
        String TYPE = Build.TYPE;
        String USER = Build.USER;
        sb.append(BOARD.length() % 10);
        sb.append(BRAND.length() % 10);
        sb.append(ABI.length() % 10);
        sb.append(DEVICE.length() % 10);
        sb.append(DISPLAY.length() % 10);
        sb.append(HOST.length() % 10);
        sb.append(ID.length() % 10);
        sb.append(MANUFACTURER.length() % 10);
        sb.append(MODEL.length() % 10);
        sb.append(PRODUCT.length() % 10);
        sb.append(TAGS.length() % 10);
        sb.append(TYPE.length() % 10);
        sb.append(USER.length() % 10);
        return sb.toString();
    }

	private static String generateUid() {
		// 由 ANDROID_ID、序列号与设备信息拼接后取哈希
		String androidId = getAndroidId(SuperBoostApplication.getAppContext());
		String uid = "";
		// From API 28 on, the serial is not used; if the Android ID is empty a random UUID takes
		// its place, so that uid differs on each generation and only the persisted copy keeps it
		// stable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
			if (TextUtils.isEmpty(androidId)){
				androidId = UUID.randomUUID().toString();
			}
			uid = androidId + getBuildSignature();
		}else{
			// Before API 28 every missing part falls back to the build signature, so the input
			// string is never empty.
			String hardSerialNum = SerialUtils.getSerialNumber();
			if (TextUtils.isEmpty(hardSerialNum))
				hardSerialNum = getBuildSignature();
			if (TextUtils.isEmpty(androidId))
				androidId = getBuildSignature();
			// Build.SERIAL and a final signature are always appended, which makes the input at
			// least 13 characters long.
			uid = hardSerialNum + androidId + Build.SERIAL + getBuildSignature();
		}
		// Because the signature always adds 13 digits, uid is never empty at this point, and the
		// stored value is always the md5 output.
		if (!TextUtils.isEmpty(uid)) {
			uid = CryptoUtils.md5(uid);
		}
		return uid;
	}

    /**
     * Tri-state cache: -1 means not yet checked, 0 means 32-bit or unknown, 1 means 64-bit.
     */
    private static int cpu64Cache = -1;

    /**
     * 判断当前设备 cpu 是否是 64位
     */
    public static boolean is64BitCpu() {
        if (cpu64Cache == -1) {
            // Set to 0 before the probe so that a throwing property read is cached as "not 64-bit"
            // and is not retried on later calls.
            cpu64Cache = 0;
            try {
                // The ABI list property is tried first; the single-ABI property is read only when
                // the list is empty or holds no "64".
                String property = SystemProperties.get("ro.product.cpu.abilist");
                if (!TextUtils.isEmpty(property) && property.contains("64")) {
                    cpu64Cache = 1;
                } else {
                    property = SystemProperties.get("ro.product.cpu.abi");
                    if (!TextUtils.isEmpty(property)
                            && property.contains("64")) {
                        cpu64Cache = 1;
                    }
                }
            } catch (Throwable ignored) {
                LogUtil.warn(TAG, new Object[]{ignored.getMessage()});
            }
        }

        return cpu64Cache == 1;
    }

    /**
     * Asks the package manager whether the multi-touch touchscreen feature is declared; any
     * exception gives false.
     */
    public static boolean hasMultiTouch() {
        boolean result = false;
        try {
            result = SuperBoostApplication.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 这台手机的 cpu 是否是x86 架构
     */
    public static boolean isX86Cpu() {
        try {
            // Not cached, so each call reads the property again; "x86" also matches "x86_64", so
            // 64-bit x86 devices return true as well.
            final String property = SystemProperties.get("ro.product.cpu.abi");
            return property.contains("x86") || property.contains("x32");
        } catch (Throwable ignored) {
            // A throwing read, including a null property value reaching contains, is logged and
            // gives false.
            LogUtil.warn(TAG, new Object[]{ignored.getMessage()});
        }
        return false;
    }

    public static int getBatteryTemperature() {
        int temperature = 0;
        // Three sysfs paths are tried in order, and each later one is read only when the previous
        // one gave blank text.
        String result = FileUtils.readTextFile("/sys/class/hwmon/hwmon0/device/temp1_input");

        if (result.trim().equals("")) {
            result = FileUtils.readTextFile("/sys/class/power_supply/battery/temp");
        }
        if (result.trim().equals("")) {
            result = FileUtils.readTextFile("/sys/class/power_supply/battery/batt_temp");
        }

        // Blank text from all three sources gives 0, the same value as a parse failure.
        if (result.trim().equals("")) {
            temperature = 0;
        } else {
            try {
                temperature = Integer.parseInt(result.trim());
                int multiple = 10;
                // Divides by 10 until the value is at most 100, to bring raw readings of different
                // scales to whole degrees: 350 becomes 35, and 35000 goes 3500, 350, 35; values
                // already at or below 100, including negative ones, stay as they are.
                while (temperature > 100) {
                    temperature /= multiple;
                }
            } catch (Exception e) {
                temperature = 0;
            }
        }
        return temperature;
    }

	public static int isTabletScreen() {
        // Measures the default display through the application's window manager.
        WindowManager manager = (WindowManager) SuperBoostApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        // The diagonal is computed in inches from pixels divided by dots per inch on each axis;
        // for example 1080 by 1920 pixels at 480 dpi gives 2.25 and 4 inches, a diagonal of about
        // 4.59, so the result is 0.
        double screenInches = Math.sqrt(Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2)
                + Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2));
        // Returns an int flag rather than a boolean: 1 when the diagonal is at least 6.8 inches,
        // otherwise 0.
        return screenInches >= 6.8 ? 1 : 0;
	}

}
