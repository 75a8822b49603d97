/*
 * Holds the app's shared constants: top-level values, then nested groups of intent action strings,
 * notification ids, intent and preference key strings, learning, vehicle and tire-status codes,
 * and monitoring units and limits. For example, NotificationService lists sound_path, reads
 * key.id_sensor and key.error_tire from its intent, and posts with NOTIFICATION_ID.ERROR_STATUS.
 */
package com.pelrotia.tpms.utils;

public class Constants {

    public static final String test = "test";
    /**
     * NotificationService treats this as a directory: it lists the files in it, sorts them, and
     * picks one by a stored ringtone index. If the directory does not exist, its notifications get
     * no custom sound.
     */
    public static final String sound_path = "/system/media/audio/notifications/";
    public static final int RESULT_SENSOR = 53250;
    public static final int CODE_REQUEST_TPMS = 7935;
    public static final String FILE_LOG = "log.csv";
    /**
     * Pattern with month first, then day, then four-digit year, separated by slashes.
     */
    public static final String FORMAT_RECORD = "MM/dd/yyyy";
    public static final int RESULT_QRCODE = 92;

    /**
     * Unlike the top-level fields and those in MONITORING, the fields in this group and the groups
     * down to STATUS are static but not final. They are therefore not compile-time constants: they
     * cannot serve as switch case labels, and any code could reassign them.
     */
    public static class ACTION {
        public static String hide_history_icon = "hide_history_icon";
        public static String show_history_icon = "show_history_icon";
        public static String send_dongle_data = "send_dongle_data";
        public static String send_record = "send_record";
        public static String send_status = "send_status";
        public static String save_exchange = "save_exchange";
        public static String tab_lock = "tab_lock";
        public static String tab_release = "tab_release";
        /**
         * Holds the same text as key.navigation_to_dashboard.
         */
        public static String navigation_to_dashboard = "navigation_to_dashboard";
        public static String reset_create = "reset_create";
        public static String update_service_profile = "update_service_profile";
        public static String reset_exchange = "reset_exchange";
        public static String reset_history = "reset_history";
        public static String reset_history_ui = "reset_history_ui";
        public static String detect_non_beacon = "detect_non_beacon";
        public static String deflation_info = "deflation_info";
        public static String enable_deflation = "enable_deflation";
    }

    public static class NOTIFICATION_ID {
        public static int BEACON_SERVICE = 801;
        /**
         * NotificationService posts every error notification under this one id, so a new error
         * replaces the one still showing instead of adding another.
         */
        public static int ERROR_STATUS = 802;
    }

    public static class key {
        public static String dongle_address = "dongle_address";
        public static String dongle_name = "dongle_name";
        public static String signal = "signal";
        public static String pressure = "pressure";
        public static String temperature = "temperature";
        public static String id_sensor = "id_sensor";
        public static String tire_vehicle = "tire_vehicle";
        public static String type_vehicle = "type_vehicle";
        public static String name_profile = "name_profile";
        public static String position_profile = "position_profile";
        public static String msg_dialog = "msg_dialog";
        public static String profile = "profile";
        public static String type_status = "type_status";
        public static String state_check = "state_check";
        public static String id_position = "id_position";
        public static String state_status_tire = "state_status_tire";
        public static String id_tire = "id_tire";
        public static String type_learning = "type_learning";
        /**
         * NotificationService reads this extra as the text shown in the error notification and
         * reads a key.id_sensor extra alongside it.
         */
        public static String error_tire = "error_tire";
        public static String result_qrcode = "result_qrcode";
        public static String record_pressure = "record_pressure";
        public static String record_temperature = "record_temperature";
        /**
         * NotificationService sets this extra to true on the MainActivity intent that its
         * notification opens.
         */
        public static String navigation_to_dashboard = "navigation_to_dashboard";
        public static String is_deflation_enabled = "is_deflation_enabled";
        public static String is_detecting_non_beacon = "is_detecting_non_beacon";
    }

    public static class TYPE_LEARNING {
        public static int DEFLATION = 0;
        public static int MANUAL = 1;
        public static int QRCODE = 2;
    }

    public static class TYPE_VEHICLE {
        public static int PASSENGER_CAR = 0;
        public static int TRUCK = 1;
    }

    public static class STATUS {
        /**
         * HEALTHY is -1, which keeps it apart from the error codes; one of those, ERROR_PRESSURE,
         * is 0.
         */
        public static int HEALTHY = -1;
        public static int ERROR_TEMPERATURE = 1;
        public static int ERROR_LOST_SIGNAL = 2;
        public static int ERROR_BATTERY = 3;
        public static int ERROR_PRESSURE = 0;
    }

    public static class MONITORING {
        public static final int TEMPERATURE_C = 0x00;
        public static final int TEMPERATURE_F = 0x01;

        /**
         * Codes are distinct only within each group, so a temperature code and a pressure code can
         * share a value, such as 0 for both Celsius and kPa.
         */
        public static final int PRESSURE_UNIT_KPA = 0x00;
        public static final int PRESSURE_UNIT_PSI = 0x01;
        public static final int PRESSURE_UNIT_BAR = 0x02;
        public static final int PRESSURE_UNIT_KGCM2 = 0x03;

        /**
         * The trailer group below repeats these six values one for one. Changing one group does
         * not change the other.
         */
        public static final int PRESSURE_FRONTNREAR_FROM_LOW  = 0;
        public static final int PRESSURE_FRONTNREAR_TO_LOW  = 40;
        public static final int PRESSURE_FRONTNREAR_FROM_DEFAULT = 26;
        public static final int PRESSURE_FRONTNREAR_TO_DEFAULT = 43;
        public static final int PRESSURE_FRONTNREAR_FROM_HIGH = 36;
        public static final int PRESSURE_FRONTNREAR_TO_HIGH = 92;

        public static final int PRESSURE_TRAILER_FROM_LOW  = 0;
        public static final int PRESSURE_TRAILER_TO_LOW  = 40;
        public static final int PRESSURE_TRAILER_FROM_DEFAULT = 26;
        public static final int PRESSURE_TRAILER_TO_DEFAULT = 43;
        public static final int PRESSURE_TRAILER_FROM_HIGH = 36;
        public static final int PRESSURE_TRAILER_TO_HIGH = 92;

        /**
         * LOW and DEFAULT are both 40 here, while for trailers DEFAULT and HIGH are both 80.
         */
        public static final int TEMPERATURE_FRONTNREAR_LOW = 40;
        public static final int TEMPERATURE_FRONTNREAR_DEFAULT = 40;
        public static final int TEMPERATURE_FRONTNREAR_HIGH = 80;

        public static final int TEMPERATURE_TRAILER_LOW = 60;
        public static final int TEMPERATURE_TRAILER_DEFAULT = 80;
        public static final int TEMPERATURE_TRAILER_HIGH = 80;
    }
}
