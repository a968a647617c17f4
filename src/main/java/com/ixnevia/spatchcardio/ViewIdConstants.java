/*
 * Holds 384 int constants, one per name, with values that run without gaps from 2131296256 to
 * 2131296639, one higher per line. The class has no methods and no mutable state: callers read the
 * fields directly and compare or pass the numbers as they are. Names are sorted by character code,
 * so the values rise in that same order and no two constants share a value. Because every field is
 * a constant variable, javac copies the numbers into the classes that use them. A change here does
 * not reach code that is not recompiled.
 */
package com.ixnevia.spatchcardio;

// Generated resource ids of the app's views.
public final class ViewIdConstants {
    /**
     * The first constant carries the base value, and each later line adds one. Upper-case names
     * sort before lower-case ones by character code, so the six all-capital names come first and
     * take the six lowest values. Example: SYM sits five places after ALT, so 2131296256 + 5 gives
     * 2131296261. The class is final and declares no constructor. Java therefore supplies a public
     * no-argument one, and such an instance holds nothing.
     */
    public static final int ALT = 2131296256;
    public static final int CTRL = 2131296257;
    public static final int FUNCTION = 2131296258;
    public static final int META = 2131296259;
    public static final int SHIFT = 2131296260;
    public static final int SYM = 2131296261;
    /**
     * The run of names starting with action ends with actions. Its values follow on directly from
     * SYM: action0 is 2131296256 + 6 = 2131296262. Since the numbers have no gaps, a name added
     * anywhere in the middle cannot take a free value between two neighbours. It needs a number
     * outside the current range, or else it repeats one already used and breaks any lookup that
     * tells ids apart by value.
     */
    public static final int action0 = 2131296262;
    public static final int action_bar = 2131296263;
    public static final int action_bar_activity_content = 2131296264;
    public static final int action_bar_container = 2131296265;
    public static final int action_bar_root = 2131296266;
    public static final int action_bar_spinner = 2131296267;
    public static final int action_bar_subtitle = 2131296268;
    public static final int action_bar_title = 2131296269;
    public static final int action_container = 2131296270;
    public static final int action_context_bar = 2131296271;
    public static final int action_divider = 2131296272;
    public static final int action_image = 2131296273;
    public static final int action_menu_divider = 2131296274;
    public static final int action_menu_presenter = 2131296275;
    public static final int action_mode_bar = 2131296276;
    public static final int action_mode_bar_stub = 2131296277;
    public static final int action_mode_close_button = 2131296278;
    public static final int action_text = 2131296279;
    public static final int actions = 2131296280;
    public static final int activity_chooser_view_content = 2131296281;
    public static final int activity_container = 2131296282;
    public static final int activity_display_name = 2131296283;
    /**
     * The names here are kept exactly as written. The class attaches no meaning to any of them
     * beyond its int value, and add, all, always and async are ordinary fields like the rest. Each
     * is a static final int set by a constant expression, so it can serve as a case label in a
     * switch. Two labels with the same value in one switch would fail to compile, and the distinct
     * values here keep that from happening.
     */
    public static final int add = 2131296284;
    public static final int add_extra_symptom_layout = 2131296285;
    public static final int alertTitle = 2131296286;
    public static final int all = 2131296287;
    public static final int always = 2131296288;
    public static final int anchor_layout = 2131296289;
    public static final int async = 2131296290;
    public static final int auto = 2131296291;
    public static final int background_layout = 2131296292;
    public static final int battery_level = 2131296293;
    public static final int beginning = 2131296294;
    public static final int blocking = 2131296295;
    public static final int bottom = 2131296296;
    public static final int btn_cancel_input = 2131296297;
    public static final int btn_confirm_input = 2131296298;
    public static final int btn_more = 2131296299;
    public static final int buttonPanel = 2131296300;
    public static final int button_email_folder = 2131296301;
    public static final int button_negative = 2131296302;
    public static final int button_new_version = 2131296303;
    public static final int button_positive = 2131296304;
    public static final int button_save_folder = 2131296305;
    public static final int cancel_action = 2131296306;
    public static final int cancel_button = 2131296307;
    public static final int cardio_logo = 2131296308;
    public static final int center = 2131296309;
    public static final int center_horizontal = 2131296310;
    public static final int center_vertical = 2131296311;
    /**
     * chart, chart_heart_beat_layout and chart_zero_volt take three consecutive values, 2131296312
     * to 2131296314. A shorter name that is a prefix of a longer one sorts first, so chart comes
     * before its longer relatives. The ordering only places the names; code that reads a field
     * gets just the number and nothing about its neighbours.
     */
    public static final int chart = 2131296312;
    public static final int chart_heart_beat_layout = 2131296313;
    public static final int chart_zero_volt = 2131296314;
    public static final int checkbox = 2131296315;
    public static final int chronometer = 2131296316;
    public static final int clip_horizontal = 2131296317;
    public static final int clip_vertical = 2131296318;
    public static final int collapseActionView = 2131296319;
    public static final int confirm_org_selection = 2131296320;
    public static final int connect_button = 2131296321;
    public static final int connection_fail_layout = 2131296322;
    public static final int connection_fail_message = 2131296323;
    public static final int connection_success_layout = 2131296324;
    public static final int container = 2131296325;
    public static final int contentPanel = 2131296326;
    public static final int coordinator = 2131296327;
    public static final int custom = 2131296328;
    public static final int customPanel = 2131296329;
    public static final int custom_actionbar_title = 2131296330;
    public static final int data_sending_toolbar = 2131296331;
    public static final int datePicker_cancelButton = 2131296332;
    public static final int datePicker_saveButton = 2131296333;
    public static final int dateTimePickerContainer = 2131296334;
    public static final int dateTimePickerTitle = 2131296335;
    public static final int decor_content_parent = 2131296336;
    public static final int default_activity_button = 2131296337;
    public static final int delete_symptom_button = 2131296338;
    public static final int description = 2131296339;
    public static final int design_bottom_sheet = 2131296340;
    public static final int design_menu_item_action_area = 2131296341;
    public static final int design_menu_item_action_area_stub = 2131296342;
    public static final int design_menu_item_text = 2131296343;
    public static final int design_navigation_view = 2131296344;
    public static final int device_connect_progressbar = 2131296345;
    public static final int device_disconnect_layout = 2131296346;
    public static final int device_list = 2131296347;
    public static final int device_serial_number = 2131296348;
    /**
     * Equality between these ids is plain int comparison with ==, since they are primitives and no
     * boxing is involved. Holding one in a collection boxes it to Integer, and there equals has to
     * be used rather than ==, because values this large fall outside the range of Integer objects
     * that are kept shared.
     */
    public static final int device_setting_toolbar = 2131296349;
    public static final int diagnosis_toolbar = 2131296350;
    public static final int dialog_content = 2131296351;
    public static final int dialog_list = 2131296352;
    public static final int dialog_title = 2131296353;
    public static final int diary_item_duration = 2131296354;
    public static final int diary_item_startTime = 2131296355;
    public static final int diary_list = 2131296356;
    public static final int diary_scrollview = 2131296357;
    public static final int disableHome = 2131296358;
    public static final int divider = 2131296359;
    public static final int drawer_layout = 2131296360;
    public static final int drawer_layout_before_connection = 2131296361;
    public static final int ecg_data_layout = 2131296362;
    public static final int ecg_dir_list = 2131296363;
    public static final int ecgdata_complete_oval = 2131296364;
    public static final int ecgdata_pause_oval = 2131296365;
    public static final int ecgdata_send_oval = 2131296366;
    public static final int edit_query = 2131296367;
    public static final int empty_diary_layout = 2131296368;
    public static final int empty_view = 2131296369;
    public static final int end = 2131296370;
    public static final int end_date = 2131296371;
    public static final int end_date_container = 2131296372;
    public static final int end_padder = 2131296373;
    public static final int enterAlways = 2131296374;
    public static final int enterAlwaysCollapsed = 2131296375;
    public static final int et_other_input = 2131296376;
    public static final int exitUntilCollapsed = 2131296377;
    public static final int expand_activities_button = 2131296378;
    public static final int expanded_menu = 2131296379;
    /**
     * An underscore has a higher character code than every capital letter but a lower one than
     * every small letter. That decides where mixed names fall: fail_cancel_button follows
     * exitUntilCollapsed and expanded_menu because f comes after e. Within one first letter, the
     * underscore and case rules together settle the order.
     */
    public static final int fail_cancel_button = 2131296380;
    public static final int file_name = 2131296381;
    public static final int file_size = 2131296382;
    public static final int file_type = 2131296383;
    public static final int fill = 2131296384;
    public static final int fill_horizontal = 2131296385;
    public static final int fill_vertical = 2131296386;
    public static final int fixed = 2131296387;
    public static final int forever = 2131296388;
    public static final int ghost_view = 2131296389;
    public static final int header = 2131296390;
    public static final int header_text = 2131296391;
    public static final int heart_rate_landscape = 2131296392;
    public static final int home = 2131296393;
    public static final int homeAsUp = 2131296394;
    public static final int home_center_btn = 2131296395;
    public static final int home_menu_button = 2131296396;
    public static final int home_menu_layout = 2131296397;
    public static final int home_send_data_layout = 2131296398;
    public static final int home_sending_data_layout = 2131296399;
    public static final int home_sending_paused = 2131296400;
    public static final int home_tabs = 2131296401;
    public static final int home_toolbar = 2131296402;
    public static final int home_viewpager = 2131296403;
    /**
     * icon, icon_group and icon_test_list_green_badge are consecutive, and ifRoom follows them
     * because f sorts after c. Example: icon is 2131296404, so icon_test_list_green_badge, two
     * places on, is 2131296406.
     */
    public static final int icon = 2131296404;
    public static final int icon_group = 2131296405;
    public static final int icon_test_list_green_badge = 2131296406;
    public static final int ifRoom = 2131296407;
    public static final int image = 2131296408;
    public static final int img_ecg_data = 2131296409;
    public static final int img_heart_beat_outer = 2131296410;
    public static final int img_menu_test_close = 2131296411;
    public static final int img_new_diary_circle = 2131296412;
    public static final int img_progress_for_anim = 2131296413;
    public static final int img_screen_shot = 2131296414;
    public static final int img_send_complete = 2131296415;
    public static final int img_sent_for_anim = 2131296416;
    public static final int include = 2131296417;
    public static final int info = 2131296418;
    public static final int input_test_sequence_bar = 2131296419;
    public static final int input_test_time_bar = 2131296420;
    public static final int italic = 2131296421;
    public static final int item_touch_helper_previous_elevation = 2131296422;
    public static final int iv_app_wifi_status = 2131296423;
    public static final int iv_wifi = 2131296424;
    public static final int landscape_chart_toolbar = 2131296425;
    public static final int landscape_chart_toolbar_disconnected = 2131296426;
    public static final int landscape_disconnect = 2131296427;
    public static final int landscape_hr_layout = 2131296428;
    public static final int landscape_view = 2131296429;
    public static final int landscape_vpp_layout = 2131296430;
    public static final int largeLabel = 2131296431;
    public static final int lay_down = 2131296432;
    public static final int layout_activity_freetext = 2131296433;
    public static final int layout_add_diary_root = 2131296434;
    public static final int layout_ecg_test = 2131296435;
    public static final int layout_end_test = 2131296436;
    public static final int layout_heart_rate_display = 2131296437;
    public static final int layout_input_buttons_dirty = 2131296438;
    public static final int layout_input_buttons_initial = 2131296439;
    public static final int layout_org_name = 2131296440;
    public static final int layout_start_time = 2131296441;
    public static final int layout_symptom_container = 2131296442;
    public static final int layout_symptom_freetext = 2131296443;
    public static final int left = 2131296444;
    public static final int left_menu_before_connection_org_name = 2131296445;
    public static final int left_menu_view = 2131296446;
    public static final int left_menu_view_before_connection = 2131296447;
    public static final int license_toolbar = 2131296448;
    /**
     * The names line1 and line3 skip a number, but their values do not. line1 is 2131296449 and
     * line3 is 2131296450. A digit inside a name has no tie to the value, so a maintainer should
     * not infer a missing constant from a gap in the names.
     */
    public static final int line1 = 2131296449;
    public static final int line3 = 2131296450;
    public static final int listMode = 2131296451;
    public static final int list_click_blocker = 2131296452;
    public static final int list_item = 2131296453;
    public static final int list_item_checkbox = 2131296454;
    public static final int list_item_layout = 2131296455;
    public static final int ll_other_input_container = 2131296456;
    public static final int main_logo = 2131296457;
    public static final int masked = 2131296458;
    public static final int masking_view_send = 2131296459;
    public static final int media_actions = 2131296460;
    public static final int menu_my_ecg = 2131296461;
    public static final int menu_offline = 2131296462;
    public static final int menu_service_information = 2131296463;
    public static final int menu_test_close = 2131296464;
    public static final int menu_unsent_test = 2131296465;
    public static final int message = 2131296466;
    public static final int middle = 2131296467;
    public static final int mini = 2131296468;
    public static final int multiply = 2131296469;
    public static final int navigation_header_container = 2131296470;
    public static final int never = 2131296471;
    public static final int new_diary_button = 2131296472;
    public static final int new_ecg_test = 2131296473;
    public static final int no_device_layout = 2131296474;
    public static final int no_list_layout = 2131296475;
    public static final int none = 2131296476;
    public static final int normal = 2131296477;
    public static final int notification_background = 2131296478;
    public static final int notification_main_column = 2131296479;
    public static final int notification_main_column_container = 2131296480;
    /**
     * offlineSwitch ranks after notification_main_column_container only because o follows n. The
     * capital S inside it matters only against other names that share the prefix offline, and no
     * such name appears here. All the values stay positive and none is zero, so zero and negative
     * numbers never collide with a constant in this class.
     */
    public static final int offlineSwitch = 2131296481;
    public static final int org_code_confirm_button = 2131296482;
    public static final int org_code_input = 2131296483;
    public static final int org_code_selection = 2131296484;
    public static final int org_selecting_toolbar = 2131296485;
    public static final int oval_for_type = 2131296486;
    public static final int parallax = 2131296487;
    public static final int parentPanel = 2131296488;
    public static final int parent_matrix = 2131296489;
    public static final int pause_button = 2131296490;
    public static final int pause_icon = 2131296491;
    public static final int pause_text = 2131296492;
    public static final int pin = 2131296493;
    public static final int policy_toolbar = 2131296494;
    public static final int progress_circular = 2131296495;
    public static final int progress_horizontal = 2131296496;
    public static final int progress_layout = 2131296497;
    public static final int pull_out = 2131296498;
    public static final int radio = 2131296499;
    public static final int real_time_heart_rate = 2131296500;
    public static final int refresh_button = 2131296501;
    public static final int right = 2131296502;
    public static final int right_icon = 2131296503;
    public static final int right_side = 2131296504;
    public static final int save_diary_button = 2131296505;
    public static final int save_image_matrix = 2131296506;
    public static final int save_non_transition_alpha = 2131296507;
    public static final int save_scale_type = 2131296508;
    public static final int screen = 2131296509;
    public static final int scroll = 2131296510;
    public static final int scrollIndicatorDown = 2131296511;
    public static final int scrollIndicatorUp = 2131296512;
    public static final int scrollView = 2131296513;
    public static final int scrollable = 2131296514;
    public static final int search_badge = 2131296515;
    public static final int search_bar = 2131296516;
    /**
     * In the search block, search_close_btn comes before search_edit_frame, which comes before
     * search_go_btn, ordered by the first character after the shared prefix. The values run from
     * 2131296515 for search_badge to 2131296524 for search_voice_btn, ten consecutive numbers.
     */
    public static final int search_button = 2131296517;
    public static final int search_close_btn = 2131296518;
    public static final int search_edit_frame = 2131296519;
    public static final int search_go_btn = 2131296520;
    public static final int search_mag_icon = 2131296521;
    public static final int search_plate = 2131296522;
    public static final int search_src_text = 2131296523;
    public static final int search_voice_btn = 2131296524;
    public static final int select_dialog_listview = 2131296525;
    public static final int selected_org_name = 2131296526;
    public static final int send_complete_layout = 2131296527;
    public static final int send_data_button = 2131296528;
    public static final int send_data_progress_bar = 2131296529;
    public static final int send_progress_textview = 2131296530;
    public static final int service_info_toolbar = 2131296531;
    public static final int shortcut = 2131296532;
    public static final int showCustom = 2131296533;
    public static final int showHome = 2131296534;
    public static final int showTitle = 2131296535;
    public static final int smallLabel = 2131296536;
    public static final int snackbar_action = 2131296537;
    public static final int snackbar_text = 2131296538;
    public static final int snap = 2131296539;
    public static final int spacer = 2131296540;
    public static final int split_action_bar = 2131296541;
    public static final int src_atop = 2131296542;
    public static final int src_in = 2131296543;
    public static final int src_over = 2131296544;
    public static final int start = 2131296545;
    public static final int start_center_button = 2131296546;
    public static final int start_date = 2131296547;
    public static final int start_date_container = 2131296548;
    /**
     * start_new_test, start_new_test_message and start_new_test_text take 2131296549 through
     * 2131296551. The short form comes first because it is a prefix of the other two, and message
     * comes before text by character code.
     */
    public static final int start_new_test = 2131296549;
    public static final int start_new_test_message = 2131296550;
    public static final int start_new_test_text = 2131296551;
    public static final int status_bar_latest_event_content = 2131296552;
    public static final int status_layout = 2131296553;
    public static final int submenuarrow = 2131296554;
    public static final int submit_area = 2131296555;
    public static final int symptivity_container = 2131296556;
    public static final int symptivity_text = 2131296557;
    public static final int symptom_display_name = 2131296558;
    public static final int symptom_list_container = 2131296559;
    public static final int symptom_title_layout = 2131296560;
    public static final int tabMode = 2131296561;
    public static final int test_date_wheel_picker = 2131296562;
    public static final int test_duration = 2131296563;
    public static final int test_end_time = 2131296564;
    public static final int test_hour_wheel_picker = 2131296565;
    public static final int test_minute_wheel_picker = 2131296566;
    public static final int test_patient_name = 2131296567;
    public static final int test_patient_name_layout = 2131296568;
    public static final int test_sequence_confirm_button = 2131296569;
    public static final int test_sequence_input = 2131296570;
    public static final int test_sequence_number = 2131296571;
    public static final int test_sequence_number_layout = 2131296572;
    public static final int test_start_time = 2131296573;
    public static final int test_time_confirm_button = 2131296574;
    public static final int test_time_duration_label = 2131296575;
    public static final int test_time_duration_layout = 2131296576;
    public static final int test_time_duration_text = 2131296577;
    public static final int test_time_spinner = 2131296578;
    /**
     * text is 2131296579 and text2 is 2131296580. textSpacerNoButtons follows because the digit 2
     * has a lower character code than the capital S. textViewTestComplete sorts before
     * text_input_password_toggle because V comes before underscore. textinput_counter comes after
     * every text_ name because underscore comes before small i.
     */
    public static final int text = 2131296579;
    public static final int text2 = 2131296580;
    public static final int textSpacerNoButtons = 2131296581;
    public static final int textSpacerNoTitle = 2131296582;
    public static final int textViewPausedMessage = 2131296583;
    public static final int textViewTestComplete = 2131296584;
    public static final int text_input_password_toggle = 2131296585;
    public static final int text_offline_toggle = 2131296586;
    public static final int text_open_source_license = 2131296587;
    public static final int text_org_name = 2131296588;
    public static final int text_privacy_policy = 2131296589;
    public static final int text_reset_application = 2131296590;
    public static final int text_restart_application = 2131296591;
    public static final int text_version_info = 2131296592;
    public static final int textinput_counter = 2131296593;
    public static final int textinput_error = 2131296594;
    public static final int time = 2131296595;
    public static final int time_layout = 2131296596;
    public static final int title = 2131296597;
    public static final int titleDividerNoCustom = 2131296598;
    public static final int title_template = 2131296599;
    /**
     * The largest value, 2131296639, lies 16187008 below Integer.MAX_VALUE, 2147483647. Adding one
     * to any constant therefore stays a valid positive int without overflow. Arithmetic across the
     * whole range, such as a difference of 383 between the first and last ids, also fits easily.
     */
    public static final int top = 2131296600;
    public static final int topPanel = 2131296601;
    public static final int touch_outside = 2131296602;
    public static final int transition_current_scene = 2131296603;
    public static final int transition_layout_save = 2131296604;
    public static final int transition_position = 2131296605;
    public static final int transition_scene_layoutid_cache = 2131296606;
    public static final int transition_transform = 2131296607;
    public static final int turnoff_bluetooth_layout = 2131296608;
    public static final int tv_freetext = 2131296609;
    public static final int tv_heart_rate = 2131296610;
    public static final int tv_symptivity_text = 2131296611;
    public static final int uniform = 2131296612;
    public static final int unsent_delete = 2131296613;
    public static final int unsent_edit = 2131296614;
    public static final int unsent_spatch_no = 2131296615;
    public static final int unsent_test_list = 2131296616;
    public static final int unsent_test_seq = 2131296617;
    public static final int unsent_test_toolbar = 2131296618;
    public static final int up = 2131296619;
    public static final int useLogo = 2131296620;
    public static final int version_info = 2131296621;
    public static final int version_info_toolbar = 2131296622;
    public static final int version_message = 2131296623;
    public static final int version_show = 2131296624;
    public static final int version_text = 2131296625;
    public static final int view_offset_helper = 2131296626;
    public static final int visible = 2131296627;
    public static final int vpp_value = 2131296628;
    public static final int web_oss_license = 2131296629;
    public static final int web_policy = 2131296630;
    /**
     * The wheel constants pair each name with a _tv twin on the next value. For example,
     * wheel_date_picker_day is 2131296632 and wheel_date_picker_day_tv is 2131296633. wheel_am_pm
     * comes first because a sorts before d.
     */
    public static final int wheel_am_pm = 2131296631;
    public static final int wheel_date_picker_day = 2131296632;
    public static final int wheel_date_picker_day_tv = 2131296633;
    public static final int wheel_date_picker_month = 2131296634;
    public static final int wheel_date_picker_month_tv = 2131296635;
    public static final int wheel_date_picker_year = 2131296636;
    public static final int wheel_date_picker_year_tv = 2131296637;
    public static final int withText = 2131296638;
    /**
     * This last constant closes the run at 2131296256 + 383 = 2131296639. The count of 384
     * constants is therefore one more than the difference between the last and first values, and a
     * check of that equality confirms the sequence has no gaps or repeats.
     */
    public static final int wrap_content = 2131296639;
}
