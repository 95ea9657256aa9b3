/*
 * Works out once whether the running OS version is at or above the 11.3 constant, keeping both
 * cached flags under the class lock.
 */
package com.oplus.tingle.ipc.utils;

public class VersionUtils {
    private static final String TAG = "VersionUtils";

    private static boolean hasInit = false;

    private static boolean isOsOver11_3 = false;

    // Reflectively checks whether the OS version is at least OplusOS 11.3; the result is cached after the first call
    public static synchronized boolean isOsVersion11_3(){
        if(hasInit){
            return isOsOver11_3;
        }
        try{
            Class clz = Class.forName("com.oplus.os.OplusBuild");
            // Both values come from static members, hence the null receiver; a missing class or
            // member goes to the catch.
            int osVersion = (int)(clz.getField("OplusOS_11_3").get(null));
            int version = (int)(clz.getMethod("getOplusOSVERSION").invoke(null));
            if(version>=osVersion){
                isOsOver11_3 = true;
                hasInit = true;
                return true;
            }
        } catch (Exception e){
            Logger.d(TAG,"Get OsVersion Exception : " + e.toString());
        }
        // Reached on a lower version or any exception, so later calls return false without
        // retrying.
        hasInit = true;
        return false;
    }
}
