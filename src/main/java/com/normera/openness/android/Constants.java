/*
 * Holds the app-wide keys and codes: preference and cache key names, intent extra keys, scan code
 * markers, server status and type codes, and the server endpoints copied from BuildConfig. Most
 * members are final constants that get compared against stored or received strings. A few
 * non-final statics act as process-wide state that other classes read and write directly. That
 * state is not persisted, so it returns to its initial values whenever the process restarts.
 */
package com.normera.openness.android;

import com.normera.openness.android.bean.DelayDuration;

/**
 * @Description 系统常量
 */
public class Constants {
    /**
     * 配置文件名字
     */
    public static final String SHARED_KEY_TYPE = "voice_type";
    public static final String SHARED_KEY_FONT = "font";
    /**
     * QRCODE
     */
    public static final String EVENT_DETAILS = "event_details";
    public static final String USER_QRCODE = "Wx_UsER";
    public static final String QRCODE = "HwY_eMpLoYEE";
    public static final String VENDING_ORCODE = "HwY_vEndIngMacHinE";
    public static final String TYPE_MESSAGE_TEXT = "0";
    public static final String TYPE_MESSAGE_VOICE = "1";
    public static final String TYPE_MESSAGE_VODEIO = "2";
    public static final String TYPE_MESSAGE_SYSTEM = "3";
    public static final String CACHE_CLASSES = "classes";
    /**
     * Push message types run from "1" to "8" here, and the report type "9" is declared further
     * down, so a new push type needs a code not already used in this sequence.
     */
    public static final String TYPE_PUSHMESSAGE_EVENT = "1";
    public static final String TYPE_PUSHMESSAGE_ALARM = "2";
    public static final String TYPE_PUSHMESSAGE_ATTENDANCE = "3";
    public static final String TYPE_PUSHMESSAGE_APPLY = "4";
    public static final String TYPE_PUSHMESSAGE_IM = "5";
    public static final String TYPE_PUSHMESSAGE_TOPIC = "6";
    public static final String TYPE_PUSHMESSAGE_GROUP = "7";
    public static final String TYPE_PUSHMESSAGE_SHIFT = "8";
    public static final String IMAGE_PATH = "/sampleco/openness/image";
    public static final String EXTRA_IMAGE_URI = "imageuri";
    public static final String EXTRA_IMAGE_CURRENT = "current";
    public static final String LOGION_DATE = "login_date";
    public static final String LOGION_USERINFO = "login_user_info";
    public static final String FACILITY_TYPE_CODE = "PLAT_DICT_FACILITY_TYPE";
    public static final String SHARED_KEY_ATTENDANCE = "attendance";
    public static final String KEY_MONITOR_GROUP = "group";
    public static final String KEY_MONITOR_GROUP_ITEM = "group_item";
    /**
     * Monitor target kinds are ints 0, 1 and 2, unlike most codes in this class, which are strings
     * compared with equals.
     */
    public static final int MONITOR_STATUS_PERSON = 0;
    public static final int MONITOR_STATUS_CAR = 1;
    public static final int MONITOR_STATUS_FACILITY = 2;
    public static final String GENDER_MAN = "1";
    public static final String GENDER_WOMAN = "2";
    public static final String TYPE_PUSHMESSAGE_REPORT = "9";
    public static final String FLOAT_TURN_OFF = "float_turn_off";
    public static final String PPT_TURN_OFF = "ppt_turn_off";
    public static final String ALARM_TURN_OFF = "alarm_turn_off";
    public static final String EVENT_TURN_OFF = "event_turn_off";
    public static final String CACHE_ORGANIZATION = "organization";
    public static final String CACHE_EVENT_TYPE = "eventtype";
    public static final String CACHE_FACILITY_TYPE = "facilitytypes";
    public static final String CACHE_ALARM = "alarmtypes";
    public static final String CACHE_SHIFT = "shift";
    /**
     * 扫描相关配置
     */
    public static final String CAR_NO = "car_no";
    public static final String CAR_CODE = "car_code";
    public static final String FACILITY_CODE = "facility_code";
    /**
     * 工作网格
     */
    public static final String CACHE_GRID = "cache_workarea";
    /**
     * Not final: this holds the current work grid value as shared state and is empty until some
     * code assigns it.
     */
    public static String WORK_GRID = "";
    public static final String HANDLE_TYPE = "handle_type";
    /**
     * Handle type codes share values with the event status codes below. For example "7" is both
     * VIDEOMONITOR and EVENT_STATUS_CHECKED, so a code only has meaning together with the field it
     * came from.
     */
    public static final String SWEEP = "1";
    public static final String PATROL = "4";
    public static final String REPLENISHMENT = "5";
    public static final String VIDEOMONITOR = "7";
    /**
     * Event status codes are declared out of order. In numeric order they are unhandled "1",
     * handled "2", timeout "3", handled after timeout "4", closed "5", repealed "6", checked "7"
     * and review "9".
     */
    public static final String EVENT_STATUS_CHECKED = "7";
    public static final String EVENT_STATUS_REPEAL = "6";
    public static final String EVENT_STATUS_REVIEW = "9";
    public static final String EVENT_STATUS_TIMEOUT = "3";
    public static final String EVENT_STATUS_HANDLED_TIMEOUT = "4";
    public static final String EVENT_STATUS_HANDLED = "2";
    public static final String EVENT_STATUS_UNHANDLE = "1";
    public static final String EVENT_STATUS_CLOSED = "5";
    public static final String STEP_TODAY = "step_today";
    public static final String DAT_DATE = "day_date";
    public static final String MONTH_DATE = "month_date";
    public static final String STEP_DATE = "step_date";
    public static final String LOGIN_USER = "login_user";
    /**
     * 保存在sp里面的用户
     */
    public static final String USER_NAME = "userName";
    public static final String USER_PASSWORD = "userPassword";
    public static final String ATTENDANCE_TYPE_LATER = "later";
    public static final String ATTENDANCE_TYPE_OUTSIDE = "outside";
    public static final String ATTENDANCE_TYPE_APPLY = "apply";
    /**
     * Attendance result codes "1" to "6" sit beside word-valued attendance type keys such as
     * "later". The two sets are different kinds of value and cannot be used in place of each
     * other.
     */
    public static final String ATTENDANCE_NORMAL = "1";
    public static final String ATTENDANCE_LATER = "2";
    public static final String ATTENDANCE_NULL = "3";
    public static final String ATTENDANCE_OUTSIDE = "4";
    public static final String ATTENDANCE_LATER_OUTSIDE = "5";
    public static final String ATTENDANCE_TYPE_ABSENTEEISM = "absenteeism";
    public static final String ATTENDANCE_TYPE_LEAVE = "leave";
    public static final String APPLY_TYPE = "0";
    public static final String APPROVAL_TYPE = "1";
    public static final String ATTENDANCE_ASK_LEAVE = "6";
    public static final String ATTENDANCE_TYPE_UNWORK="unwork";
    /**
     * Role codes are strings: driver "2", admin "3" and supervisor "6".
     */
    public static final String ADMIN="3";
    public static final String DRIVER="2";
    public static final String SUPERVISOR="6";

    /**
     * 设置间隔时间所需
     */
    public static final String IS_EASY_APP = "is_easy_app";
    public static final String IS_FROM_RGE = "is_from_rge";
    /**
     * Null until some code assigns it, so readers must handle the null case.
     */
    public static DelayDuration DELAY_DURATION;

    /**
     * These endpoint fields are compile-time constants copied from BuildConfig, so their values
     * are inlined into every class that reads them and change only with a rebuild.
     */
    public static final String BASE_URL = BuildConfig.BASE_URL;
    /**
     * Ends with a slash, so callers append a relative path directly, as AboutActivity does with
     * the download path.
     */
    public static final String FILE_DOWNLOAD_URL = BuildConfig.FILE_DOWNLOAD_URL;
    public static final String FILE_UPLOAD_URL = BuildConfig.FILE_UPLOAD_URL;
    public static final String MQTT_IP = BuildConfig.MQTT_IP;
    public static final String MQTT_PORT = BuildConfig.MQTT_PORT;

    public static final String FILE_PATH = "sampleco";

    /**
     * This and the later non-final fields are shared flags with no synchronization, read and
     * written as plain fields by whatever code touches them.
     */
    public static boolean canStartService = false;

    public static final  String SOCKET_IP = BuildConfig.SOCKET_IP;
    public static final int SOCKET_PORT = BuildConfig.SOCKET_PORT;

    public static boolean isRecording = false;

    public static  String currentGroup="";

    public static boolean isUploadLocation=false;

    public static boolean isTopActivity= false;
}
