package com.oplus.plugincommon.constants;

import com.oplus.constants.OplusConstants;
import com.oplus.plugincommon.util.CommonUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds shared keys, file names and default package lists. The lists are built once at class load
 * and wrapped as read-only, so a caller that needs to edit one must copy it first.
 */
public class BatteryConstants {

    public static final String ENABLE_BM_BOOST = "enable_bench_boost";

    /* File Name */
    public static final String SAVE_HIGH_CPU_APP_FILE = "cpu_abnormal_list.xml";
    public static final String NOT_RESTRICT_XML = "not_restrict.xml";

    /* Osense Boost Type */
    public static final int OSENSE_TYPE_BENCH_MODE = 5;

    /* Benchmode list config key */
    public static final String SYSTEM_BM_CONFIG_KEY = "sys_benchmark_list_config";

    /* The key of config of app list using guard app feature */
    public static final String GUARD_ELF_CONFIG_KEY = "sys_guardelf_config_list";

    /**
     * list of APP which are default in the tmp wake white list
     */
    public static final List<String> TMP_WAKE_WHITE_LIST =
            Collections.unmodifiableList(CommonUtil.getTmpWakeWhiteList());

    /**
     * list of APP which are default for BenchMode Boost in Realme Devices
     */
    public static final List<String> DFT_BM_APP_LIST =
            Collections.unmodifiableList(CommonUtil.getRealmeDefaultBMappList());

    /**
     * Boxed flags, so they compare by identity only against these same instances.
     */
    public static final Boolean BM_BOOST_ON = Boolean.TRUE;
    public static final Boolean BM_BOOST_OFF = Boolean.FALSE;

    /**
     * list of APP which are default for BenchMode Boost
     */
    public static final List<String> BM_APP_LIST =
            Collections.unmodifiableList(OplusConstants.getDefaultBMAppList());

    /**
     * map of APP which are default for BenchMode Boost
     */
    public static final Map<Integer, List<String>> BM_APP_MAP =
            Collections.unmodifiableMap(OplusConstants.getDefaultBMAppMap());

    /**
     * list of APP which are skip for BenchMode Boost
     */
    public static final List<String> BM_SKIP_APP_LIST =
            Collections.unmodifiableList(OplusConstants.getDefaultBMSkipAppList());
}
