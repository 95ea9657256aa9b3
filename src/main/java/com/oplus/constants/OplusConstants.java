package com.oplus.constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Built-in benchmark defaults. Each call returns new mutable collections, so a caller may edit
 * what it gets.
 */
public class OplusConstants {
    private static final String ANTUTU = "com.antutu.ABenchMark";
    private static final String ANTUTU_3D = "com.antutu.benchmark.full";
    private static final String GEEKBENCH_5 = "com.primatelabs.geekbench5";
    private static final String GEEKBENCH_6 = "com.primatelabs.geekbench6";
    private static final String DMARK = "com.futuremark.dmandroid.application";

    public static List<String> getDefaultBMAppList() {
        return new ArrayList<>(Arrays.asList(ANTUTU, ANTUTU_3D, GEEKBENCH_5, GEEKBENCH_6, DMARK));
    }

    /**
     * Related benchmark packages grouped under a type number. BMHelper writes the group of the
     * current package as "true#a#b".
     */
    public static Map<Integer, List<String>> getDefaultBMAppMap() {
        Map<Integer, List<String>> map = new HashMap<>();
        map.put(1, new ArrayList<>(Arrays.asList(ANTUTU, ANTUTU_3D)));
        map.put(2, new ArrayList<>(Arrays.asList(GEEKBENCH_5, GEEKBENCH_6)));
        map.put(3, new ArrayList<>(Arrays.asList(DMARK)));
        return map;
    }

    public static List<String> getDefaultBMSkipAppList() {
        return new ArrayList<>(Arrays.asList("com.android.packageinstaller", "com.google.android.packageinstaller"));
    }
}
