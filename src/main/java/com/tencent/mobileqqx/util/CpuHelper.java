/*
 * Collects CPU facts from /proc/cpuinfo, /sys/devices/system/cpu, /system/build.prop and system
 * properties. Core counts come from two sources, the cpuN directories and the 'processor' lines,
 * and callers take the larger. Model text comes from cpuinfo fields with fallbacks, and frequency
 * is the highest per-core maximum, with BogoMIPS used when none can be read. getCpuIdentifier
 * encodes implementer, part, variant, revision and architecture into a dotted string and keeps it
 * in a static field for later calls. The other methods reread the files on each call.
 */
package com.tencent.mobileqqx.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.talrobex.framework.utils.FileUtils;
import com.talrobex.framework.utils.SystemProperties;
import com.talrobex.framework.utils.function.BiFunction;
import com.talrobex.framework.utils.function.Function;
import com.talrobex.framework.utils.function.FunctionUtils;
import com.talrobex.framework.utils.log.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuHelper {
    private static final String TAG = "CPUHelper";

    private static String CPU_INFO_PATH = "/proc/cpuinfo";

    /**
     * Holds the result of getCpuIdentifier; once it is non-empty, later calls return it without
     * reading any file.
     */
    private static String cachedCpuInfo;

    private static int cachedCoreCount;

    /**
     * These suffixes are appended to a core directory's absolute path. For example,
     * /sys/devices/system/cpu/cpu0 plus maxFreqPath gives
     * /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq.
     */
    static String maxFreqPath = "/cpufreq/cpuinfo_max_freq";
    static String minFreqPath = "/cpufreq/cpuinfo_min_freq";
    static String curFreqPath = "/cpufreq/scaling_cur_freq";

    /**
     * 统计cpu内核个数
     */
    public static int countCpuCores() {
        // If the directory can't be listed, listFiles returns null and the length access throws;
        // the catch then returns 1.
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuCoreFilter());
            return files.length;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Both countCpuCores and applyCpuFreqs use this filter, so they see the same set of core
     * directories.
     */
    static class CpuCoreFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            // Matches only "cpu" followed by digits, so entries such as cpufreq and cpuidle are
            // excluded.
            return Pattern.matches("cpu[0-9]+", file.getName());
        }
    }

    /**
     * MULTILINE makes ^ and $ match at each line, so each line that contains the lowercase word
     * 'processor' and ends in a digit counts once, e.g. 'processor : 3'. The match is
     * case-sensitive. An empty or unreadable file gives 0.
     */
    private static int countProcessors() {
        int result = 0;
        String content = FileUtils.readTextFile(CPU_INFO_PATH);
        if (!TextUtils.isEmpty(content)) {
            Matcher matcher = Pattern.compile("^.*processor.*\\d$", Pattern.MULTILINE).matcher(content);
            while (matcher.find()) {
                result++;
            }
        }

        return result;
    }

    /**
     * Takes the second '='-separated part of a key=value line from build.prop, trimmed. For the
     * one brand checked, and only when cpuinfo has no Hardware value, ro.chipname is tried before
     * ro.board.platform. All other devices read ro.board.platform only.
     */
    private static String getBoardPlatform() {
        String boardPlatform = null;
        // Samsung 且 cpuinfo 中没有 Hardware 字段时，先从 /system/build.prop 中读取 ro.chipname 字段
        if ("samsung".equalsIgnoreCase(Build.BRAND) && TextUtils.isEmpty(readCpuInfoField("Hardware"))) {
            String info = FileUtils.findLine("/system/build.prop", "ro.chipname");
            if (TextUtils.isEmpty(info)) {
                info = FileUtils.findLine("/system/build.prop", "ro.board.platform");
            }
            if (!TextUtils.isEmpty(info)) {
                String[] split = info.split("=");
                if (split.length > 1) {
                    boardPlatform = split[1].trim();
                }
            }
        } else {
            String info = FileUtils.findLine("/system/build.prop", "ro.board.platform");
            if (!TextUtils.isEmpty(info)) {
                String[] split = info.split("=");
                if (split.length > 1) {
                    boardPlatform = split[1].trim();
                }
            }
        }
        if (TextUtils.isEmpty(boardPlatform)) {
            // If no build.prop line gave a value, this falls back to the live property, passing ''
            // as the default.
            boardPlatform = SystemProperties.get("ro.board.platform", "");
        }
        return boardPlatform;
    }

    /**
     * 获取CPU型号：cpuinfo 的 Hardware 字段与主板平台
     */
    public static String getCpuModel() {
        // On x86, the name comes from CpuInfo instead of the cpuinfo Hardware field.
        if (DeviceUtils.isX86Cpu()) {
            return CpuInfo.getCpuName();
        }
        StringBuilder builder = new StringBuilder();
        String hardWare = readCpuInfoField("Hardware");
        // A Hardware value or platform value that contains the device model string is dropped here
        // and at the platform check below.
        if (Build.MODEL != null && hardWare.contains(Build.MODEL)) {
            hardWare = null;
        }
        if (hardWare != null) {
            builder.append(hardWare);
        }

        String boardPlatform = getBoardPlatform();
        if (Build.MODEL != null && boardPlatform.contains(Build.MODEL)) {
            boardPlatform = null;
        }
        // The platform goes in parentheses after the Hardware value when both remain. For example,
        // Hardware 'HW1' and platform 'plat' give 'HW1(plat)'; if Hardware was dropped the result
        // is just 'plat', and if both were dropped it is ''.
        if (!TextUtils.isEmpty(boardPlatform)) {
            if (TextUtils.isEmpty(builder)) {
                builder.append(boardPlatform);
            } else {
                builder.append("(");
                builder.append(boardPlatform);
                builder.append(")");
            }
        }

        return builder.toString();
    }

    public static String getCpuArch() {
        if (DeviceUtils.isX86Cpu()) {
            return "Intel x86";
        }
        return extractArmVersion(readCpuModel());
    }

    /**
     * Returns the first match of ARM, any one character, then digits, ignoring case; for example,
     * 'ARMv7 Processor rev 1 (v7l)' gives 'ARMv7'. Text with no match is returned whole, and null
     * or empty input gives ''.
     */
    private static String extractArmVersion(String input) {
        if (!TextUtils.isEmpty(input)) {
            Pattern p = Pattern.compile("(ARM.\\d+)", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(input);
            if (m.find()) {
                return m.group(1);
            }
            return input;
        }
        return "";
    }

    public static String getCpuSummary() {
        int processors = countProcessors();
        // The larger of the two counts is used, and 0 is printed as 1. For example, 8 cores with
        // model 'ARMv8 Processor' give '(8)ARMv8'.
        long coreCount = Math.max(processors, countCpuCores());
        String cpuModel = extractArmVersion(readCpuModel());
        return String.format("(%d)%s", coreCount == 0 ? 1 : coreCount, cpuModel);
    }

    /**
     * 去掉首尾空白、转小写并去掉 0x 前缀
     */
    private static String normalizeHex(String str) {
        // Null or empty input is returned unchanged; for example, ' 0x41 ' becomes '41'.
        if (!TextUtils.isEmpty(str)) {
            str = str.trim();
            str = str.toLowerCase();
            if (str.startsWith("0x")) {
                str = str.substring(2);
            }
        }

        return str;
    }

    /**
     * Builds numCore.implementer.part.variant.revision.architecture from the cpuinfo 'CPU ...'
     * lines, one list of values per field with one entry per matching line, and stores the result
     * in cachedCpuInfo. x86 devices, and any failure, give only the core count.
     */
    public static String getCpuIdentifier() {
        if (!TextUtils.isEmpty(cachedCpuInfo)) {
            return cachedCpuInfo;
        }
        int numCore = Math.max(countProcessors(), countCpuCores());
        if (DeviceUtils.isX86Cpu()) {
            cachedCpuInfo = "" + numCore;
        } else {
            try {
                // The order of this list fixes the indexes 0 to 4 read below: implementer,
                // architecture, variant, part, revision.
                List<List<String>> strList = Arrays.asList(
                    FileUtils.findLines(CPU_INFO_PATH, "CPU implementer"),
                    FileUtils.findLines(CPU_INFO_PATH, "CPU architecture"),
                    FileUtils.findLines(CPU_INFO_PATH, "CPU variant"),
                    FileUtils.findLines(CPU_INFO_PATH, "CPU part"),
                    FileUtils.findLines(CPU_INFO_PATH, "CPU revision")
                );
                // 取每行冒号后面的值
                List<List<String>> parseStrList = new ArrayList<>();
                for (List<String> columnList : strList) {
                    List<String> parseColumnList = new ArrayList<>();
                    for (String text : columnList) {
                        if (!TextUtils.isEmpty(text)) {
                            String[] split = text.split(":");
                            if (split.length > 1) {
                                // Keeps the text between the first and second ':' after
                                // normalizing; for example, 'CPU part : 0xd03' gives 'd03'.
                                parseColumnList.add(normalizeHex(split[1]));
                                continue;
                            }
                        }
                        // 没有":"分割的无效信息记为空串
                        parseColumnList.add("");
                    }
                    parseStrList.add(parseColumnList);
                }
                // 判断各个字段的长度是否一致
                boolean isLengthEqual = true;
                // The field lists are paired by index only when all five have the same size.
                // Otherwise, the first-line branch below is used.
                for (int i = 1; i < parseStrList.size(); i++) {
                    if (parseStrList.get(i).size() != parseStrList.get(i - 1).size()) {
                        isLengthEqual = false;
                        break;
                    }
                }

                List<String> implementerList = parseStrList.get(0);
                List<String> architectureList = parseStrList.get(1);
                List<String> variantList = parseStrList.get(2);
                List<String> partList = parseStrList.get(3);
                List<String> revisionList = parseStrList.get(4);

                // With uneven counts, or a single line per field, only each field's first value is
                // used.
                if (!isLengthEqual || implementerList.size() == 1) {
                    // An empty implementer list makes get(0) throw, and the catch then stores just
                    // the core count.
                    String implementer = implementerList.get(0);
                    String architecture = architectureList.get(0);
                    // A part containing '&' is split into two halves. Variant and revision are
                    // split the same way when they contain '&', and otherwise their one value
                    // serves both halves.
                    if (partList.get(0).contains("&")) {
                        String[] partList1 = partList.get(0).split("&");
                        String part0 = partList1[0].trim();
                        // Only the second half needs normalizeHex, because the whole value was
                        // already normalized from its start; the first half only needs a trim.
                        String part1 = normalizeHex(partList1[1]);
                        String variant0 = "";
                        String variant1 = "";
                        String[] variantList1 = variantList.get(0).split("&");
                        if (variantList1.length > 1) {
                            variant0 = variantList1[0].trim();
                            variant1 = normalizeHex(variantList1[1]);
                        } else {
                            variant0 = variantList1[0].trim();
                            variant1 = variant0;
                        }
                        String revision0 = "";
                        String revision1 = "";
                        String[] revisionList1 = revisionList.get(0).split("&");
                        if (revisionList1.length > 1) {
                            revision0 = revisionList1[0].trim();
                            revision1 = normalizeHex(revisionList1[1]);
                        } else {
                            revision0 = revisionList1[0].trim();
                            revision1 = revision0;
                        }

                        // 按 part 大的在前排列
                        if (part0.compareTo(part1) > 0) {
                            cachedCpuInfo = String.format("%d.%s.%s&%s.%s&%s.%s&%s.%s", numCore, implementer, part0, part1, variant0, variant1, revision0, revision1, architecture);
                        } else {
                            cachedCpuInfo = String.format("%d.%s.%s&%s.%s&%s.%s&%s.%s", numCore, implementer, part1, part0, variant1, variant0, revision1, revision0, architecture);
                        }
                    } else {
                        String part = partList.get(0).trim();
                        String variant = variantList.get(0).trim();
                        String revision = revisionList.get(0).trim();
                        cachedCpuInfo = String.format("%d.%s.%s.%s.%s.%s", numCore, implementer, part, variant, revision, architecture);
                    }
                } else {
                    // 多个字段一起排序
                    // 编码是: 核数.ImplementerInfo.PartInfo.VariantInfo.RevisionInfo.architectureInfo
                    List<CpuCoreEntry> cpuCoreEntryList = new ArrayList<>();
                    // Equal sizes were checked above, so position i of every list forms one core's
                    // entry.
                    for (int i = 0; i < partList.size(); i++) {
                        CpuCoreEntry cpuCoreEntry = new CpuCoreEntry();
                        cpuCoreEntry.architecture = architectureList.get(i);
                        cpuCoreEntry.implementer = implementerList.get(i);
                        cpuCoreEntry.part = partList.get(i);
                        cpuCoreEntry.variant = variantList.get(i);
                        cpuCoreEntry.revision = revisionList.get(i);

                        cpuCoreEntryList.add(cpuCoreEntry);
                    }

                    // 去重复
                    HashSet<CpuCoreEntry> cpuCoreEntryHashSet = new HashSet<>(cpuCoreEntryList);
                    // The HashSet uses CpuCoreEntry's equals and hashCode, so identical cores
                    // collapse into one entry; the sort below then replaces the set's arbitrary
                    // order.
                    List<CpuCoreEntry> cpuCoreEntrySortList = new ArrayList<>(cpuCoreEntryHashSet);
                    // 根据part降序排序
                    Collections.sort(cpuCoreEntrySortList, new Comparator<CpuCoreEntry>() {
                        // Comparing the second argument's part to the first's gives descending
                        // string order. Entries with equal parts keep the set's undefined relative
                        // order.
                        private int compareByPart(CpuCoreEntry cpuCoreEntry, CpuCoreEntry o1) {
                            return (o1.part).compareTo(cpuCoreEntry.part);
                        }

                        @Override
                        public int compare(CpuCoreEntry obj, CpuCoreEntry obj1) {
                            return this.compareByPart(obj, obj1);
                        }
                    });


                    String variant = "";
                    String part = "";
                    String revision = "";

                    // Joins variant, part and revision with '&' in sorted order. For example,
                    // distinct cores with parts d09 and d03 give part 'd09&d03'. Implementer and
                    // architecture are taken from the first entry only.
                    for (int i = 0; i < cpuCoreEntrySortList.size(); i++) {
                        if (i == 0) {
                            variant = cpuCoreEntrySortList.get(i).variant;
                            part = cpuCoreEntrySortList.get(i).part;
                            revision = cpuCoreEntrySortList.get(i).revision;
                        } else {
                            variant += "&" + cpuCoreEntrySortList.get(i).variant;
                            part += "&" + cpuCoreEntrySortList.get(i).part;
                            revision += "&" + cpuCoreEntrySortList.get(i).revision;
                        }
                    }

                    // With no entries, nothing is stored, so the method returns null and the next
                    // call computes again.
                    if (cpuCoreEntrySortList.size() > 0) {
                        String architecture = cpuCoreEntrySortList.get(0).architecture;
                        String implementer = cpuCoreEntrySortList.get(0).implementer;
                        cachedCpuInfo = String.format("%d.%s.%s.%s.%s.%s",
                                numCore, implementer, part, variant, revision, architecture);
                    }
                }
            } catch (Throwable e) {
                // Any parse failure stores only the core count, e.g. '8', and later calls then
                // return it.
                cachedCpuInfo = "" + numCore;
                LogUtil.logError(TAG, e);
            }
        }

        return cachedCpuInfo;
    }

    /**
     * Holds one core's cpuinfo values. Equality and the hash cover all five fields, so a HashSet
     * drops repeated cores.
     */
    static class CpuCoreEntry {
        String implementer;
        String architecture;
        String variant;
        String part;
        String revision;

        // 重写equals方法,从而实现直接用set进行判重了
        @Override
        public boolean equals(Object obj) {
            CpuCoreEntry p = (CpuCoreEntry) obj;
            return TextUtils.equals(this.implementer, p.implementer)
                    && TextUtils.equals(this.architecture, p.architecture)
                    && TextUtils.equals(this.variant, p.variant)
                    && TextUtils.equals(this.part, p.part)
                    && TextUtils.equals(this.revision, p.revision);
        }

        // 重写hashcode方法
        @Override
        public int hashCode() {
            // Equal entries concatenate to the same string, which keeps hashCode consistent with
            // equals; null fields appear as 'null'.
            return (this.implementer + this.architecture + this.variant + this.part + this.revision).hashCode();
        }

    }

    /**
     * 读取cpuinfo中的BogoMIPS字段
     */
    private static int readBogoMips() {
        // Parses the number after the first ':' on the BogoMIPS line and truncates it, so
        // 'BogoMIPS : 38.40' gives 38. A missing line gives 0.
        String s = FileUtils.findLine(CPU_INFO_PATH, "BogoMIPS");
        int divider;
        float freq = 0;
        if (!TextUtils.isEmpty(s) && ((divider = s.indexOf(':')) >= 0)) {
            freq = Float.parseFloat(s.substring(divider + 1).trim());
        }
        return (int) freq;
    }

    private static int getMaxCpuFreq() {
        // Reduces the per-core maxima to their largest value, starting from 0. A missing
        // directory, no cores or no readable file gives 0.
        return applyCpuFreqs(new Function<List<Pair<String, Integer>>, Integer>() {
            @Override
            public Integer apply(List<Pair<String, Integer>> list) {
                Integer result = 0;
                if (list == null) {
                    return result;
                }
                return FunctionUtils.reduce(list, result, new BiFunction<Pair<String, Integer>, Integer, Integer>() {
                    @Override
                    public Integer apply(Pair<String, Integer> stringIntegerPair, Integer integer) {
                        return Math.max(stringIntegerPair.second, integer);
                    }
                });
            }
        });
    }

    /**
     * Reads each core's cpuinfo_max_freq and passes (path, value) pairs to processor; if the
     * directory is missing or holds no cores, it passes null. Cores whose file can't be read or
     * parsed are skipped, so the list can be shorter than the core count or empty.
     */
    private static <T> T applyCpuFreqs(Function<List<Pair<String, Integer>>, T> processor) {
        File cpuDir = new File("/sys/devices/system/cpu");
        if (!cpuDir.exists()) {
            return processor.apply(null);
        }

        File[] files = cpuDir.listFiles(new CpuCoreFilter());
        if (files == null || files.length < 1) {
            return processor.apply(null);
        }
        List<Pair<String, Integer>> freqList = new ArrayList<>();
        for (File cpuCore : files) {
            String cpuPathStr = cpuCore.getAbsolutePath();
            try {
                String maxFreqString = FileUtils.readLine(cpuPathStr + maxFreqPath);
                int maxFreq = Integer.parseInt(maxFreqString);
                freqList.add(new Pair<>(cpuPathStr, maxFreq));
            } catch (Throwable e) {
                // 该文件可能无法读取
            }
        }
        return processor.apply(freqList);
    }

    /**
     * @return 返回CPU频率
     */
    public static long getCpuFrequency() {
        // 取各核最大频率，读不到时改用 BogoMIPS
        long freq = getMaxCpuFreq();
        // The sysfs maximum is in kHz, so dividing by 1000 gives MHz; for example, 2841600 gives
        // 2841. BogoMIPS is returned as it stands when no maximum could be read.
        if (freq == 0) {
            freq = readBogoMips();
        } else {
            freq = freq / 1000;
        }
        return freq;
    }

    private static String readCpuModel() {
        String cpuModel;
        // Models with this prefix read 'model name' directly. Other models use 'Processor', and
        // fall back to 'model name' when it is empty or contains neither 'ARM' nor 'aarch64'.
        if (Build.MODEL.startsWith("SM-N910")) {
            cpuModel = readCpuInfoField("model name");
        } else {
            cpuModel = readCpuInfoField("Processor");
            if (TextUtils.isEmpty(cpuModel) || (!cpuModel.contains("ARM") && !cpuModel.contains("aarch64"))) {
                cpuModel = readCpuInfoField("model name");
            }
        }
        return cpuModel;
    }

    private static String readCpuInfoField(String label) {
        // Returns the trimmed text between the first and second ':' of the line FileUtils.findLine
        // gives for label; for example, 'Hardware : XYZ' gives 'XYZ'. No line gives ''.
        String val = FileUtils.findLine(CPU_INFO_PATH, label);
        if (!TextUtils.isEmpty(val)) {
            val = val.split(":")[1];
            val = val.trim();
        } else {
            val = "";
        }
        return val;
    }
}
