package jacky.justin.compassapplication;

/**
 * Resource IDs for the application.
 */
public final class R {

    private R() {
    }

    public static final class array {
        public static int degree_value = 2130903040;
        public static int languages = 2130903041;
        public static int languages_value = 2130903042;
        public static int news_value = 2130903043;
        public static int themes = 2130903044;
        public static int themes_value = 2130903045;

        private array() {
        }
    }

    public static final class color {
        public static int activityBackgroundDark = 2131099675;
        public static int activityBackgroundLight = 2131099676;
        public static int amber_200 = 2131099677;
        public static int amber_500 = 2131099678;
        public static int amber_700 = 2131099679;
        public static int black = 2131099686;
        public static int colorAccent = 2131099705;
        public static int colorGrave = 2131099706;
        public static int colorMain = 2131099707;
        public static int colorPrimary = 2131099708;
        public static int colorPrimaryDark = 2131099709;
        public static int colorSecond = 2131099710;
        public static int color_default = 2131099711;
        public static int ic_launcher_background = 2131099771;
        public static int purple_200 = 2131100608;
        public static int purple_500 = 2131100609;
        public static int purple_700 = 2131100610;
        public static int teal_200 = 2131100623;
        public static int teal_300 = 2131100624;
        public static int teal_500 = 2131100625;
        public static int teal_700 = 2131100626;
        public static int white = 2131100629;

        private color() {
        }
    }

    public static final class drawable {
        public static int accuracy = 2131230840;
        public static int bg_button = 2131230846;
        public static int bg_icon = 2131230847;
        public static int bg_icon2 = 2131230848;
        public static int button_accuracy0 = 2131230857;
        public static int button_accuracy1 = 2131230858;
        public static int button_accuracy2 = 2131230859;
        public static int button_accuracy3 = 2131230860;
        public static int button_accuracy9 = 2131230861;
        public static int button_empty = 2131230862;
        public static int button_info = 2131230863;
        public static int button_info2 = 2131230864;
        public static int button_level = 2131230865;
        public static int button_list = 2131230866;
        public static int button_location = 2131230867;
        public static int button_setup = 2131230868;
        public static int divider = 2131230895;
        public static int ic_accuracy = 2131230898;
        public static int ic_baseline_brightness_1_24 = 2131230901;
        public static int ic_brightness = 2131230902;
        public static int ic_buy = 2131230903;
        public static int ic_copy = 2131230912;
        public static int ic_gps = 2131230915;
        public static int ic_home_black_24dp = 2131230916;
        public static int ic_info = 2131230917;
        public static int ic_info2 = 2131230918;
        public static int ic_language = 2131230920;
        public static int ic_launcher_background = 2131230921;
        public static int ic_launcher_foreground = 2131230922;
        public static int ic_list = 2131230923;
        public static int ic_location_add = 2131230924;
        public static int ic_net = 2131230933;
        public static int ic_person_pin = 2131230934;
        public static int ic_rate = 2131230935;
        public static int ic_right = 2131230936;
        public static int icon_app = 2131230938;
        public static int outline_arrow_back_24 = 2131231015;
        public static int splash_screen = 2131231017;
        public static int splash_screen_240 = 2131231018;
        public static int splash_screen_background = 2131231019;

        private drawable() {
        }
    }

    public static final class id {
        public static int accuracy1 = 2131296305;
        public static int activity_accurace = 2131296327;
        public static int adView = 2131296329;
        public static int appBarLayout = 2131296344;
        public static int button = 2131296373;
        public static int button_gps = 2131296375;
        public static int button_level = 2131296376;
        public static int button_setup = 2131296377;
        public static int copy_AddressLine = 2131297028;
        public static int copy_Location = 2131297030;
        public static int id_button_accuracy = 2131296502;
        public static int id_nocompass = 2131296503;
        public static int id_nogps_button = 2131296504;
        public static int id_relativelayout_main = 2131296505;
        public static int id_textviewDegree = 2131296506;
        public static int id_textviewHeight = 2131296507;
        public static int id_textviewLocation = 2131296508;
        public static int id_textviewName = 2131296509;
        public static int linearLayout = 2131296533;
        public static int linearlayout_Altitude = 2131297033;
        public static int linearlayout_Speed = 2131297034;
        public static int linearLayoutCompat = 2131296534;
        public static int linearlayout_level = 2131296535;
        public static int linearlayout_up = 2131296536;
        public static int progressBar_Spinner = 2131296665;
        public static int recyclerView = 2131296671;
        public static int settings_container = 2131296708;
        public static int text_accure = 2131296772;
        public static int textview1 = 2131296782;
        public static int textview2 = 2131296783;
        public static int toolbar = 2131297024;
        public static int topAppBar = 2131296790;
        public static int tv_Accuracy = 2131297026;
        public static int tv_AddressLine = 2131297027;
        public static int tv_Altitude = 2131297031;
        public static int tv_Location = 2131297029;
        public static int tv_Source = 2131296805;
        public static int tv_Speed = 2131297032;
        public static int tv_Time = 2131297025;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_accuracy = 2131492892;
        public static int activity_gps_information = 2131492893;
        public static int activity_gps_information_list_item = 2131492894;
        public static int activity_level = 2131492895;
        public static int activity_main = 2131492896;
        public static int activity_purchase = 2131492897;
        public static int activity_settings = 2131492898;
        public static int information_item_layout = 2131492922;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int accuracy = 2131623936;
        public static int baseline_more_vert_white_48 = 2131623937;
        public static int bb = 2131623938;
        public static int button_setup = 2131623939;
        public static int gps_off = 2131623940;
        public static int gps_on = 2131623941;
        public static int ic_launcher = 2131623942;
        public static int ic_launcher_foreground = 2131623943;
        public static int ic_launcher_round = 2131623944;
        public static int icon_accuracy = 2131623945;
        public static int icon_app = 2131623946;
        public static int icon_gps = 2131623947;
        public static int icon_language = 2131623948;
        public static int icon_net = 2131623949;
        public static int icon_rate = 2131623950;
        public static int point01 = 2131623951;
        public static int point02 = 2131623952;

        private mipmap() {
        }
    }

    /**
     * String resources.
     */
    public static final class string {
        public static int app_name = 2131755036;
        public static int item_accurace = 2131755085;
        public static int item_accuracy = 2131755086;
        public static int item_address = 2131755087;
        public static int item_cancel = 2131755088;
        public static int item_coordinates = 2131755089;
        public static int item_elevation = 2131755090;
        public static int item_gps = 2131755091;
        public static int item_gps_des = 2131755092;
        public static int item_gps_source = 2131755093;
        public static int item_kilometres_hour = 2131755094;
        public static int item_language = 2131755095;
        public static int item_last = 2131755096;
        public static int item_level = 2131755097;
        public static int item_location = 2131755098;
        public static int item_location_time = 2131755099;
        public static int item_meter = 2131755100;
        public static int item_meters_second = 2131755101;
        public static int item_network = 2131755102;
        public static int item_normal = 2131755103;
        public static int item_ok = 2131755104;
        public static int item_provider = 2131755105;
        public static int item_rate = 2131755106;
        public static int item_rate_des = 2131755107;
        public static int item_search = 2131755108;
        public static int item_settings = 2131755109;
        public static int item_speed = 2131755110;
        public static int item_theme = 2131755111;
        public static int item_tolerance = 2131755112;
        public static int permission_alert1_des = 2131755241;
        public static int permission_alert1_title = 2131755242;
        public static int permission_alert2_des = 2131755243;
        public static int permission_alert2_title = 2131755244;
        public static int purchase_description_1 = 2131755246;
        public static int purchase_item_1 = 2131755247;
        public static int purchase_purchased = 2131755248;
        public static int purchase_title = 2131755249;
        public static int string_E = 2131755264;
        public static int string_N = 2131755265;
        public static int string_S = 2131755266;
        public static int string_W = 2131755267;
        public static int string_altitude_a = 2131755268;
        public static int string_altitude_b = 2131755269;
        public static int string_compass_a1 = 2131755270;
        public static int string_compass_b1 = 2131755271;
        public static int string_compass_icon1 = 2131755272;
        public static int string_compass_icon2 = 2131755273;
        public static int string_compass_icon3 = 2131755274;
        public static int string_compass_icon4 = 2131755275;
        public static int string_compass_message1 = 2131755276;
        public static int string_compass_message2 = 2131755277;
        public static int string_compass_title = 2131755278;
        public static int string_latitude_a = 2131755279;
        public static int string_latitude_b = 2131755280;
        public static int string_longitude_a = 2131755281;
        public static int string_longitude_b = 2131755282;
        public static int string_no_compass = 2131755283;

        private string() {
        }
    }

    public static final class style {
        public static int ThemeOverlay_App_Toolbar = 2131821285;
        public static int Theme_App_Starting = 2131821174;
        public static int Theme_CompassApplication = 2131821197;
        public static int Widget_App_Toolbar = 2131821406;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int settings_preferences = 2131951624;

        private xml() {
        }
    }
}
