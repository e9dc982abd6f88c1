/*
 * Declares a table of named int constants, one per string entry, which other code reads as static
 * fields without creating any object. The values are literal compile-time constants, so javac
 * copies them into each class that reads them; changing a value here has no effect on
 * already-compiled callers until those are rebuilt. Names are arranged in character-code order, so
 * uppercase names come before lowercase ones and '_' sorts after uppercase letters but before
 * lowercase letters. The values rise down the file in step with that order. They are not dense, so
 * no count or position can be computed from them.
 */
package cn.fenvinor.view;

/**
 * Final and without a public constructor, so it serves only as a holder of static constants and
 * cannot be subclassed or instantiated from outside. Each field is a primitive int, so reading one
 * never touches an object and can never produce null.
 */
public final class R$string {
  /**
   * Smallest value in the table, 2131689472; each later field is larger. Because these are
   * constant expressions, they can be used directly as case labels in a switch on an int, and the
   * compiler rejects duplicate labels if two such cases share a value.
   */
  public static final int Circular_expansion = 2131689472;
  
  public static final int Cover_down = 2131689473;
  
  public static final int Cover_left = 2131689474;
  
  public static final int Cover_right = 2131689475;
  
  public static final int Cover_up = 2131689476;
  
  public static final int Cross_line = 2131689477;
  
  public static final int Curve_transformation = 2131689478;
  
  public static final int Diamond_expansion = 2131689479;
  
  public static final int M10_player = 2131689480;
  
  public static final int M10_screen = 2131689481;
  
  public static final int Move_down = 2131689482;
  
  public static final int Move_left = 2131689483;
  
  public static final int Move_right = 2131689484;
  
  public static final int Move_up = 2131689485;
  
  public static final int Random = 2131689486;
  
  public static final int Solid_color = 2131689487;
  
  /**
   * Last name that begins with an uppercase letter. The next field, a_is_bright_b_extinguished at
   * 2131689489, follows it directly: 2131689488 + 1.
   */
  public static final int Static = 2131689488;
  
  /**
   * The lowercase names start here because uppercase letters (65 to 90) have lower character codes
   * than lowercase letters (97 to 122), so a lowercase 'a' sorts after 'S'.
   */
  public static final int a_is_bright_b_extinguished = 2131689489;
  
  public static final int a_than_b_light = 2131689490;
  
  /**
   * Placed after a_than_b_light because, at the second character, '_' (95) is less than 'b' (98).
   * The abc_ run that starts here takes the consecutive values 2131689491 through 2131689517.
   */
  public static final int abc_action_bar_home_description = 2131689491;
  
  public static final int abc_action_bar_up_description = 2131689492;
  
  public static final int abc_action_menu_overflow_description = 2131689493;
  
  public static final int abc_action_mode_done = 2131689494;
  
  public static final int abc_activity_chooser_view_see_all = 2131689495;
  
  public static final int abc_activitychooserview_choose_application = 2131689496;
  
  public static final int abc_capital_off = 2131689497;
  
  public static final int abc_capital_on = 2131689498;
  
  public static final int abc_menu_alt_shortcut_label = 2131689499;
  
  public static final int abc_menu_ctrl_shortcut_label = 2131689500;
  
  public static final int abc_menu_delete_shortcut_label = 2131689501;
  
  public static final int abc_menu_enter_shortcut_label = 2131689502;
  
  public static final int abc_menu_function_shortcut_label = 2131689503;
  
  public static final int abc_menu_meta_shortcut_label = 2131689504;
  
  public static final int abc_menu_shift_shortcut_label = 2131689505;
  
  public static final int abc_menu_space_shortcut_label = 2131689506;
  
  public static final int abc_menu_sym_shortcut_label = 2131689507;
  
  public static final int abc_prepend_shortcut_label = 2131689508;
  
  public static final int abc_search_hint = 2131689509;
  
  public static final int abc_searchview_description_clear = 2131689510;
  
  public static final int abc_searchview_description_query = 2131689511;
  
  public static final int abc_searchview_description_search = 2131689512;
  
  public static final int abc_searchview_description_submit = 2131689513;
  
  public static final int abc_searchview_description_voice = 2131689514;
  
  public static final int abc_shareactionprovider_share_with = 2131689515;
  
  public static final int abc_shareactionprovider_share_with_application = 2131689516;
  
  public static final int abc_toolbar_collapse_description = 2131689517;
  
  public static final int about_us = 2131689518;
  
  public static final int account = 2131689519;
  
  public static final int add_or_modify_wifi_configuration_failed = 2131689520;
  
  public static final int add_program = 2131689521;
  
  public static final int add_typeface = 2131689522;
  
  public static final int admission_time = 2131689523;
  
  public static final int advanced_settings = 2131689524;
  
  public static final int after_glow = 2131689525;
  
  public static final int agree = 2131689526;
  
  public static final int agree_and_continue = 2131689527;
  
  public static final int air_quality = 2131689528;
  
  public static final int align_center = 2131689529;
  
  public static final int align_type = 2131689530;
  
  public static final int align_type_center = 2131689531;
  
  public static final int align_type_left = 2131689532;
  
  public static final int align_type_right = 2131689533;
  
  public static final int all_resource_download = 2131689534;
  
  public static final int animation_effects = 2131689535;
  
  public static final int animation_effects_unite_switch = 2131689536;
  
  public static final int animation_text = 2131689537;
  
  public static final int animation_text_add = 2131689538;
  
  public static final int anticlockwise_cover = 2131689539;
  
  /**
   * Holds 2131689540, but the next field, app_version, holds 2131689542. Neighbouring names do not
   * always differ by one, so an ID must be read from its field rather than computed as a neighbour
   * plus an offset.
   */
  public static final int apk_file_not_exist = 2131689540;
  
  public static final int app_version = 2131689542;
  
  /**
   * Another step of two, from app_version at 2131689542 to 2131689544. Within the appoint_ run the
   * values are consecutive again: date 2131689544, duration 2131689545, time 2131689546, week
   * 2131689547.
   */
  public static final int appoint_date_play = 2131689544;
  
  public static final int appoint_duration_play = 2131689545;
  
  public static final int appoint_time_play = 2131689546;
  
  public static final int appoint_week_play = 2131689547;
  
  public static final int areas_manager = 2131689548;
  
  public static final int at_least_has_a_program = 2131689549;
  
  public static final int auto = 2131689550;
  
  public static final int auto_calibration_mode = 2131689551;
  
  public static final int auto_main = 2131689552;
  
  public static final int auto_play_hdmi_in = 2131689553;
  
  public static final int auto_recognition = 2131689554;
  
  public static final int auto_scan_stop_msg = 2131689555;
  
  public static final int auto_scan_success = 2131689556;
  
  public static final int auto_sync = 2131689557;
  
  public static final int auto_vice = 2131689558;
  
  public static final int automatic_networking = 2131689559;
  
  public static final int automatic_networking_info = 2131689560;
  
  public static final int b_is_bright_a_extinguished = 2131689561;
  
  public static final int b_than_a_light = 2131689562;
  
  public static final int back = 2131689563;
  
  public static final int background_color = 2131689564;
  
  public static final int background_image_download = 2131689565;
  
  public static final int background_setting = 2131689566;
  
  public static final int background_setting_title = 2131689567;
  
  public static final int backing_up_data = 2131689568;
  
  public static final int balanced = 2131689569;
  
  public static final int beyond_device_max_height = 2131689570;
  
  public static final int beyond_device_max_pixel = 2131689571;
  
  public static final int beyond_device_max_width = 2131689572;
  
  public static final int bg_music = 2131689573;
  
  public static final int bind_device = 2131689574;
  
  public static final int bind_device_fail = 2131689575;
  
  public static final int bind_device_few = 2131689576;
  
  public static final int bind_device_not_online = 2131689577;
  
  public static final int bind_device_null_tips = 2131689578;
  
  public static final int bind_device_success = 2131689579;
  
  public static final int blanking_setting = 2131689580;
  
  public static final int blanking_time = 2131689581;
  
  public static final int boot_time = 2131689582;
  
  public static final int border = 2131689583;
  
  public static final int border_setting = 2131689584;
  
  public static final int border_setting_title = 2131689585;
  
  /**
   * Comes two above border_setting_title (2131689585 to 2131689587), not one, so a value taken
   * from this table cannot be read as a position in it.
   */
  public static final int breath = 2131689587;
  
  public static final int bright_lines_by_load_judgment = 2131689588;
  
  public static final int bright_lines_by_scan_judgment = 2131689589;
  
  public static final int brightness_priority = 2131689590;
  
  public static final int brightness_value = 2131689591;
  
  public static final int button = 2131689592;
  
  public static final int button_area_add = 2131689593;
  
  public static final int button_cancel_ok = 2131689594;
  
  public static final int button_cancel_setting = 2131689595;
  
  public static final int button_count_down = 2131689596;
  
  public static final int button_count_up = 2131689597;
  
  public static final int button_num = 2131689598;
  
  public static final int button_setting = 2131689599;
  
  public static final int calendar = 2131689600;
  
  public static final int can_add_max_count_data = 2131689601;
  
  public static final int can_not_found_video_file = 2131689602;
  
  public static final int cancel = 2131689603;
  
  public static final int canvas_rotation = 2131689604;
  
  public static final int card_data_parsing_fail = 2131689605;
  
  public static final int cell_plate_width = 2131689606;
  
  public static final int center_correction = 2131689607;
  
  public static final int change_position = 2131689608;
  
  public static final int change_state_by_actual_situation = 2131689609;
  
  public static final int channel_a = 2131689610;
  
  public static final int channel_b = 2131689611;
  
  public static final int channel_c = 2131689612;
  
  public static final int channel_d = 2131689613;
  
  /**
   * The step from channel_d (2131689613) to here (2131689617) is four. The four channel_ fields
   * just above are consecutive, from channel_a at 2131689610 to channel_d at 2131689613.
   */
  public static final int check_network_exception = 2131689617;
  
  public static final int check_network_settings = 2131689618;
  
  public static final int check_not_install_wx = 2131689619;
  
  /**
   * Distinct from check_updates below (2131689620 against 2131689621). The names differ by one
   * letter, so choosing the wrong one still compiles and gives the other entry's ID.
   */
  public static final int check_update = 2131689620;
  
  public static final int check_updates = 2131689621;
  
  public static final int checking_video_support = 2131689622;
  
  public static final int circular_num = 2131689624;
  
  public static final int circular_roman = 2131689625;
  
  public static final int city = 2131689626;
  
  public static final int city_alias = 2131689627;
  
  public static final int classic_clock_style = 2131689628;
  
  public static final int clear = 2131689629;
  
  /**
   * In character-code order, "clear" comes before "clearCache", which comes before
   * "clearCache_Success", which comes before "clear_program", because 'C' (67) is less than '_'
   * (95). That is why this camel-case name sits between clear and the clear_ run.
   */
  public static final int clearCache = 2131689630;
  
  public static final int clearCache_Success = 2131689631;
  
  public static final int clear_program = 2131689632;
  
  public static final int clear_program_error = 2131689633;
  
  public static final int clear_program_success = 2131689634;
  
  public static final int clear_screen = 2131689635;
  
  /**
   * Step of two from clear_screen (2131689635 to 2131689637).
   */
  public static final int click_button = 2131689637;
  
  public static final int click_go_download_center = 2131689638;
  
  public static final int click_reload = 2131689639;
  
  public static final int click_to_download = 2131689640;
  
  public static final int click_to_find_device = 2131689641;
  
  public static final int click_to_update_from_server = 2131689642;
  
  public static final int clock = 2131689643;
  
  public static final int clock_area_add = 2131689644;
  
  public static final int clock_frequency = 2131689645;
  
  public static final int clock_frequency_mhz = 2131689646;
  
  public static final int clock_interval = 2131689647;
  
  public static final int clock_lunar = 2131689648;
  
  public static final int clock_num = 2131689649;
  
  public static final int clock_setting_use24 = 2131689650;
  
  public static final int clock_show_number = 2131689651;
  
  public static final int clock_style = 2131689652;
  
  public static final int clockwise_cover = 2131689653;
  
  public static final int close_middle = 2131689654;
  
  public static final int close_screen_success = 2131689655;
  
  public static final int close_up_down = 2131689656;
  
  public static final int cloud = 2131689657;
  
  public static final int code_none = 2131689658;
  
  public static final int color = 2131689659;
  
  public static final int color_channel_judgment = 2131689660;
  
  public static final int color_level = 2131689661;
  
  public static final int color_level_not_support = 2131689662;
  
  public static final int color_string = 2131689663;
  
  public static final int colorful = 2131689664;
  
  public static final int colorful_style = 2131689665;
  
  public static final int colorful_word = 2131689666;
  
  public static final int command_management = 2131689667;
  
  public static final int commit_fail = 2131689668;
  
  public static final int commit_success = 2131689669;
  
  /**
   * The three common_extra_ fields are ordered P10, P16, P5 because their names are compared
   * character by character as text, not as numbers: '1' sorts before '5'.
   */
  public static final int common_extra_P10 = 2131689670;
  
  public static final int common_extra_P16 = 2131689671;
  
  public static final int common_extra_P5 = 2131689672;
  
  public static final int common_modules = 2131689673;
  
  public static final int common_scan = 2131689674;
  
  public static final int common_speed = 2131689675;
  
  public static final int common_version = 2131689676;
  
  public static final int completed = 2131689677;
  
  public static final int confirm = 2131689678;
  
  public static final int confirm_delete = 2131689679;
  
  public static final int confirm_modify = 2131689680;
  
  public static final int confirm_password = 2131689681;
  
  public static final int connect_internet_to_update_firmware_list = 2131689682;
  
  public static final int connect_success_scan_device = 2131689683;
  
  public static final int connect_wifi_timeout = 2131689684;
  
  public static final int connect_wlan = 2131689685;
  
  public static final int consumer_hotline = 2131689686;
  
  public static final int continuous_left = 2131689687;
  
  public static final int continuous_right = 2131689688;
  
  public static final int continuous_up = 2131689689;
  
  public static final int copy = 2131689690;
  
  public static final int correct_time_success = 2131689691;
  
  public static final int correcting_time = 2131689692;
  
  public static final int could_not_add_border = 2131689693;
  
  public static final int count_area_add = 2131689694;
  
  public static final int count_down = 2131689695;
  
  public static final int count_range = 2131689696;
  
  public static final int count_up = 2131689697;
  
  public static final int create_splicing_screen = 2131689698;
  
  public static final int create_splicing_screen_fail = 2131689699;
  
  public static final int create_splicing_screen_success = 2131689700;
  
  public static final int create_success_no_turned_on = 2131689701;
  
  public static final int cross = 2131689702;
  
  public static final int current_device_not_have_program = 2131689703;
  
  public static final int current_firmware_not_support_program_read_back = 2131689704;
  
  public static final int current_humidity = 2131689705;
  
  public static final int current_not_have_data = 2131689706;
  
  public static final int current_not_have_wifi_pwd_record = 2131689707;
  
  public static final int current_screen_not_support_add_more_area = 2131689708;
  
  public static final int current_temprature = 2131689709;
  
  public static final int current_version = 2131689710;
  
  public static final int custom_area_add = 2131689711;
  
  public static final int custom_num = 2131689712;
  
  public static final int customize = 2131689713;
  
  public static final int data_mirroring = 2131689714;
  
  public static final int data_polarity_judgment = 2131689715;
  
  public static final int date = 2131689716;
  
  public static final int date_week_change_position = 2131689717;
  
  public static final int days = 2131689718;
  
  public static final int decimal_places = 2131689719;
  
  public static final int decode = 2131689720;
  
  public static final int decode_138 = 2131689721;
  
  public static final int decode_5266 = 2131689722;
  
  public static final int default_address = 2131689723;
  
  public static final int default_default = 2131689724;
  
  public static final int default_program_name = 2131689725;
  
  public static final int delete_content = 2131689726;
  
  public static final int delete_program = 2131689727;
  
  public static final int delete_program_dialog_delete = 2131689728;
  
  public static final int des_date = 2131689729;
  
  public static final int des_time = 2131689730;
  
  public static final int detail_operate_datetime = 2131689731;
  
  public static final int detail_operate_luminance_setting = 2131689732;
  
  public static final int detail_operate_screen_param = 2131689733;
  
  public static final int detail_operate_switch_setting = 2131689734;
  
  /**
   * Placed before device_Create_Height because 'T' (84) sorts before '_' (95). Its value,
   * 2131689735, is one below device_Create_Height's 2131689736.
   */
  public static final int deviceTime = 2131689735;
  
  public static final int device_Create_Height = 2131689736;
  
  public static final int device_Create_Width = 2131689737;
  
  public static final int device_info = 2131689738;
  
  public static final int device_isNotOnline = 2131689739;
  
  public static final int device_lock = 2131689740;
  
  public static final int device_lock_contains_letter_number = 2131689741;
  
  public static final int device_locked = 2131689742;
  
  public static final int device_locked_unsupported_operate = 2131689743;
  
  public static final int device_login_fail = 2131689744;
  
  public static final int device_mode_update = 2131689745;
  
  public static final int device_need_restore_flash_data = 2131689746;
  
  public static final int device_not_support_animation_text = 2131689747;
  
  public static final int device_not_support_read_back = 2131689748;
  
  public static final int device_not_support_three_color = 2131689749;
  
  public static final int device_not_support_video = 2131689750;
  
  public static final int device_reboot_success = 2131689751;
  
  public static final int device_wifi_pwd_too_simple_please_reset = 2131689752;
  
  public static final int digital_watch_area_add = 2131689753;
  
  public static final int disagree = 2131689754;
  
  public static final int disagree_and_exit = 2131689755;
  
  public static final int display_content = 2131689756;
  
  public static final int display_format = 2131689757;
  
  /**
   * Separate from dual_color (2131689765); the two fields do not share a value, so they cannot be
   * swapped for each other.
   */
  public static final int double_color = 2131689758;
  
  public static final int double_line_show = 2131689759;
  
  public static final int down = 2131689760;
  
  public static final int download = 2131689761;
  
  public static final int download_fail = 2131689762;
  
  public static final int download_management = 2131689763;
  
  public static final int downloading = 2131689764;
  
  public static final int dual_color = 2131689765;
  
  public static final int dual_program = 2131689766;
  
  public static final int duration = 2131689767;
  
  public static final int effect_border_rotate = 2131689768;
  
  public static final int effect_border_static = 2131689769;
  
  public static final int effect_border_twinkle = 2131689770;
  
  public static final int effect_clean_now = 2131689771;
  
  public static final int effect_display = 2131689772;
  
  public static final int effect_fade = 2131689773;
  
  public static final int effect_fly_left = 2131689774;
  
  public static final int effect_fly_right = 2131689775;
  
  public static final int effect_not_clean = 2131689776;
  
  public static final int effect_overlap_left_down = 2131689777;
  
  public static final int effect_overlap_left_up = 2131689778;
  
  public static final int effect_overlap_right_down = 2131689779;
  
  public static final int effect_overlap_right_up = 2131689780;
  
  public static final int effect_sine_wave = 2131689781;
  
  public static final int effect_speed_fast = 2131689782;
  
  public static final int effect_speed_slow = 2131689783;
  
  public static final int effect_swing = 2131689784;
  
  public static final int effect_translation_down_text_head_tail = 2131689785;
  
  public static final int effect_verbatim_output = 2131689786;
  
  public static final int effect_word_rotation = 2131689787;
  
  public static final int effects = 2131689788;
  
  public static final int effects_title = 2131689789;
  
  public static final int emoticon_image_download = 2131689790;
  
  public static final int enable = 2131689791;
  
  public static final int enable_network_location = 2131689792;
  
  public static final int enter_app_direct = 2131689793;
  
  public static final int enter_ip_or_url_address = 2131689794;
  
  public static final int enter_system_wifi_setting = 2131689795;
  
  public static final int equalizer = 2131689796;
  
  /**
   * The error_ fields run from 2131689797 to 2131689819 with one step of two, between
   * error_cardNotMatch (2131689812) and error_incorrect_params (2131689814). Names with an
   * uppercase letter after the prefix sort ahead of the lowercase ones, so
   * error_UNSUPPORTED_COMMAND comes before error_cardNotMatch.
   */
  public static final int error_FileLenghtExceedMax = 2131689797;
  
  public static final int error_FileLengthNotEqual = 2131689798;
  
  public static final int error_FileNotFound = 2131689799;
  
  public static final int error_HEADER_LENGTH_ERROR = 2131689800;
  
  public static final int error_IDENTIFIER_ERROR = 2131689801;
  
  public static final int error_INVALID_MESSAGE = 2131689802;
  
  public static final int error_INVALID_REPLY = 2131689803;
  
  public static final int error_MISSING_HARDWARE_PARAMETER = 2131689804;
  
  public static final int error_MISSING_SCREEN_PARAMETER = 2131689805;
  
  public static final int error_SERIAL_NUMBER_ERROR = 2131689806;
  
  public static final int error_SOCKET_TIME_OUT = 2131689807;
  
  public static final int error_SUCCESS = 2131689808;
  
  public static final int error_SYSTEM_BUSY = 2131689809;
  
  public static final int error_UNKNOWN = 2131689810;
  
  public static final int error_UNSUPPORTED_COMMAND = 2131689811;
  
  public static final int error_cardNotMatch = 2131689812;
  
  public static final int error_incorrect_params = 2131689814;
  
  public static final int error_not_exist_image = 2131689815;
  
  public static final int error_picture_too_large = 2131689816;
  
  public static final int error_send_empty_program = 2131689817;
  
  public static final int error_text_too_large = 2131689818;
  
  public static final int execute_command_failed = 2131689819;
  
  public static final int exist = 2131689820;
  
  /**
   * Four above exist (2131689820 to 2131689824), another point where neighbouring values are not
   * one apart.
   */
  public static final int fade_appear = 2131689824;
  
  public static final int failed_word = 2131689825;
  
  public static final int fan_merge = 2131689826;
  
  public static final int fan_out = 2131689827;
  
  public static final int fc_detail_operate_time_correction = 2131689828;
  
  public static final int fc_detail_throw_a_fling = 2131689829;
  
  public static final int feed_back_center = 2131689830;
  
  public static final int feedback_center_commit = 2131689831;
  
  public static final int feedback_center_problem_hint = 2131689832;
  
  public static final int feedback_center_problem_title = 2131689833;
  
  public static final int feedback_hint_content = 2131689834;
  
  public static final int feedback_phone = 2131689835;
  
  public static final int file_name_can_not_be_empty = 2131689836;
  
  public static final int fillet = 2131689837;
  
  public static final int filter_not_support_video_count = 2131689838;
  
  public static final int firmware_list_is_up_to_data = 2131689839;
  
  public static final int firmware_list_update_failed = 2131689840;
  
  public static final int firmware_list_update_success = 2131689841;
  
  public static final int firmware_manage = 2131689842;
  
  public static final int firmware_not_support = 2131689843;
  
  public static final int firmware_upgrade_success_please_reboot_device = 2131689844;
  
  public static final int flicker = 2131689845;
  
  public static final int follow_system = 2131689846;
  
  public static final int following_system = 2131689847;
  
  public static final int font = 2131689848;
  
  /**
   * font_size (2131689849) and fontsize (2131689850) are distinct fields with distinct values.
   * Because '_' (95) sorts before 's' (115), the underscored name comes first.
   */
  public static final int font_size = 2131689849;
  
  public static final int fontsize = 2131689850;
  
  public static final int gamma_value = 2131689851;
  
  public static final int get = 2131689852;
  
  public static final int get_fail = 2131689853;
  
  public static final int get_local_ip_failed = 2131689854;
  
  public static final int get_message_code_fail = 2131689855;
  
  public static final int get_screen_params_fail = 2131689856;
  
  public static final int get_switch_time_fail = 2131689857;
  
  public static final int get_switch_time_success = 2131689858;
  
  public static final int gif_background = 2131689859;
  
  public static final int go_back = 2131689860;
  
  public static final int good_warning = 2131689861;
  
  public static final int goto_reconnect_wifi_to_finish_upgrade = 2131689862;
  
  public static final int gray_level = 2131689863;
  
  public static final int gray_level_not_support = 2131689864;
  
  public static final int hardware_HighPolarity = 2131689865;
  
  public static final int hardware_LowPolarity = 2131689866;
  
  public static final int hardware_balance = 2131689867;
  
  public static final int hardware_clkPolarity = 2131689868;
  
  public static final int hardware_dataPolarity = 2131689869;
  
  public static final int hardware_highPERF = 2131689870;
  
  public static final int hardware_hihgFresh = 2131689871;
  
  public static final int hardware_isUsing138Decode = 2131689872;
  
  public static final int hardware_latchPolarity = 2131689873;
  
  public static final int hardware_layout_Fluency = 2131689874;
  
  public static final int hardware_layout_Grad0 = 2131689875;
  
  public static final int hardware_layout_Grad1 = 2131689876;
  
  public static final int hardware_layout_Grad2 = 2131689877;
  
  public static final int hardware_layout_Grad3 = 2131689878;
  
  public static final int hardware_layout_Grad4 = 2131689879;
  
  public static final int hardware_layout_HD = 2131689880;
  
  public static final int hardware_layout_SD = 2131689881;
  
  public static final int hardware_oePolarity = 2131689882;
  
  public static final int hardware_params_management = 2131689883;
  
  public static final int hdmi_in_add = 2131689884;
  
  public static final int height = 2131689885;
  
  public static final int height_cannot_be_empty = 2131689886;
  
  public static final int height_cannot_be_less_than = 2131689887;
  
  public static final int height_cannot_be_more_than = 2131689888;
  
  /**
   * Three above height_cannot_be_more_than (2131689888 to 2131689891).
   */
  public static final int hide_no_signal = 2131689891;
  
  public static final int high = 2131689892;
  
  public static final int high_light = 2131689893;
  
  public static final int hint_dialog_continue = 2131689894;
  
  public static final int hint_dialog_move_net_tips = 2131689895;
  
  public static final int home_program = 2131689896;
  
  public static final int home_settings = 2131689897;
  
  public static final int horizontal_checkerboard = 2131689898;
  
  public static final int horizontal_elongate = 2131689899;
  
  public static final int horizontal_interweave = 2131689900;
  
  public static final int horizontal_shutters = 2131689901;
  
  public static final int hours = 2131689902;
  
  public static final int html_area_add = 2131689903;
  
  public static final int html_num = 2131689904;
  
  public static final int html_path = 2131689905;
  
  public static final int html_web_path_rule = 2131689906;
  
  public static final int huawei_reconnect_wifi_step1 = 2131689907;
  
  public static final int huawei_reconnect_wifi_step2 = 2131689908;
  
  public static final int humidity = 2131689909;
  
  public static final int humidity_correction = 2131689910;
  
  public static final int humidity_show = 2131689911;
  
  public static final int i_create_it = 2131689912;
  
  /**
   * Step of two from i_create_it (2131689912 to 2131689914).
   */
  public static final int ignore = 2131689914;
  
  public static final int illegal_message = 2131689915;
  
  public static final int illegal_operate = 2131689916;
  
  public static final int illegal_wifi_password_length = 2131689917;
  
  public static final int image = 2131689918;
  
  public static final int image_area_add = 2131689919;
  
  public static final int image_background_deleted_elsewhere = 2131689920;
  
  public static final int image_num = 2131689921;
  
  public static final int image_shape = 2131689922;
  
  public static final int image_weather = 2131689923;
  
  public static final int img_high_light = 2131689924;
  
  public static final int inputTitle = 2131689925;
  
  public static final int input_device_lock = 2131689926;
  
  public static final int input_fragment_download_font = 2131689927;
  
  public static final int input_password = 2131689928;
  
  public static final int input_type_digits = 2131689929;
  
  public static final int insert_an_empty_spot = 2131689930;
  
  public static final int interaction_program_mode = 2131689931;
  
  public static final int inverse_flicker = 2131689932;
  
  /**
   * The item fields are ordered by text, not by their number: item1 is 2131689933, item10 is
   * 2131689934, and item2 is 2131689944. The ID for itemN therefore cannot be found as item1 + N -
   * 1; for N = 2 that would give 2131689934, which is item10's value.
   */
  public static final int item1 = 2131689933;
  
  public static final int item10 = 2131689934;
  
  public static final int item11 = 2131689935;
  
  public static final int item12 = 2131689936;
  
  public static final int item13 = 2131689937;
  
  public static final int item14 = 2131689938;
  
  public static final int item15 = 2131689939;
  
  public static final int item16 = 2131689940;
  
  public static final int item17 = 2131689941;
  
  public static final int item18 = 2131689942;
  
  public static final int item19 = 2131689943;
  
  public static final int item2 = 2131689944;
  
  public static final int item20 = 2131689945;
  
  public static final int item21 = 2131689946;
  
  public static final int item22 = 2131689947;
  
  public static final int item23 = 2131689948;
  
  public static final int item24 = 2131689949;
  
  public static final int item25 = 2131689950;
  
  public static final int item26 = 2131689951;
  
  public static final int item27 = 2131689952;
  
  public static final int item28 = 2131689953;
  
  public static final int item29 = 2131689954;
  
  public static final int item3 = 2131689955;
  
  public static final int item30 = 2131689956;
  
  public static final int item31 = 2131689957;
  
  public static final int item32 = 2131689958;
  
  public static final int item33 = 2131689959;
  
  public static final int item34 = 2131689960;
  
  public static final int item35 = 2131689961;
  
  public static final int item36 = 2131689962;
  
  public static final int item37 = 2131689963;
  
  public static final int item38 = 2131689964;
  
  public static final int item39 = 2131689965;
  
  public static final int item4 = 2131689966;
  
  public static final int item40 = 2131689967;
  
  public static final int item41 = 2131689968;
  
  public static final int item42 = 2131689969;
  
  public static final int item43 = 2131689970;
  
  public static final int item44 = 2131689971;
  
  public static final int item45 = 2131689972;
  
  public static final int item46 = 2131689973;
  
  public static final int item47 = 2131689974;
  
  public static final int item48 = 2131689975;
  
  public static final int item49 = 2131689976;
  
  public static final int item5 = 2131689977;
  
  public static final int item50 = 2131689978;
  
  public static final int item51 = 2131689979;
  
  public static final int item52 = 2131689980;
  
  public static final int item53 = 2131689981;
  
  public static final int item54 = 2131689982;
  
  public static final int item55 = 2131689983;
  
  public static final int item56 = 2131689984;
  
  public static final int item57 = 2131689985;
  
  public static final int item58 = 2131689986;
  
  public static final int item59 = 2131689987;
  
  public static final int item6 = 2131689988;
  
  public static final int item60 = 2131689989;
  
  public static final int item61 = 2131689990;
  
  public static final int item62 = 2131689991;
  
  public static final int item63 = 2131689992;
  
  public static final int item64 = 2131689993;
  
  public static final int item65 = 2131689994;
  
  public static final int item66 = 2131689995;
  
  public static final int item67 = 2131689996;
  
  public static final int item68 = 2131689997;
  
  public static final int item69 = 2131689998;
  
  public static final int item7 = 2131689999;
  
  public static final int item70 = 2131690000;
  
  public static final int item71 = 2131690001;
  
  public static final int item72 = 2131690002;
  
  public static final int item73 = 2131690003;
  
  public static final int item74 = 2131690004;
  
  public static final int item75 = 2131690005;
  
  public static final int item76 = 2131690006;
  
  public static final int item77 = 2131690007;
  
  public static final int item78 = 2131690008;
  
  public static final int item79 = 2131690009;
  
  public static final int item8 = 2131690010;
  
  public static final int item80 = 2131690011;
  
  public static final int item81 = 2131690012;
  
  public static final int item82 = 2131690013;
  
  public static final int item83 = 2131690014;
  
  public static final int item84 = 2131690015;
  
  public static final int item85 = 2131690016;
  
  public static final int item86 = 2131690017;
  
  public static final int item87 = 2131690018;
  
  public static final int item88 = 2131690019;
  
  public static final int item89 = 2131690020;
  
  /**
   * item9 (2131690021) comes after item89 and before item90, again because the digits are compared
   * one by one as text.
   */
  public static final int item9 = 2131690021;
  
  public static final int item90 = 2131690022;
  
  public static final int item91 = 2131690023;
  
  public static final int item92 = 2131690024;
  
  public static final int item93 = 2131690025;
  
  public static final int item94 = 2131690026;
  
  public static final int item95 = 2131690027;
  
  public static final int item96 = 2131690028;
  
  /**
   * Two above item96 (2131690028 to 2131690030), where the item run ends.
   */
  public static final int jump_appoint_programs = 2131690030;
  
  public static final int jump_to = 2131690031;
  
  public static final int jump_to_url = 2131690032;
  
  public static final int keep_aspect_ratio = 2131690033;
  
  public static final int language = 2131690034;
  
  public static final int large_to_small = 2131690035;
  
  public static final int laser_left = 2131690036;
  
  public static final int laser_right = 2131690037;
  
  public static final int last_count = 2131690038;
  
  public static final int left = 2131690039;
  
  public static final int left_bottom = 2131690040;
  
  public static final int left_right = 2131690041;
  
  public static final int left_top = 2131690042;
  
  public static final int letter_space = 2131690043;
  
  public static final int line_blanking = 2131690044;
  
  public static final int line_space = 2131690045;
  
  public static final int live_path = 2131690046;
  
  public static final int live_stream = 2131690047;
  
  public static final int live_stream_area_add = 2131690048;
  
  public static final int live_stream_num = 2131690049;
  
  public static final int load_fail_check_network_msg = 2131690050;
  
  public static final int loading = 2131690051;
  
  public static final int loading_default_messsage = 2131690052;
  
  public static final int local = 2131690053;
  
  public static final int login = 2131690054;
  
  public static final int login_code_count = 2131690055;
  
  public static final int login_code_much_repeat = 2131690056;
  
  public static final int login_error = 2131690057;
  
  public static final int login_error_code = 2131690058;
  
  public static final int login_error_network = 2131690059;
  
  public static final int login_error_not_support = 2131690060;
  
  public static final int login_error_service = 2131690061;
  
  public static final int login_error_token = 2131690062;
  
  public static final int login_get_loading = 2131690063;
  
  public static final int login_loading_wait = 2131690064;
  
  public static final int login_need_register_info = 2131690065;
  
  public static final int login_phone_error = 2131690066;
  
  public static final int login_send_code_error = 2131690067;
  
  public static final int logout = 2131690068;
  
  public static final int logout_fail = 2131690069;
  
  public static final int logout_msg = 2131690070;
  
  public static final int logout_success = 2131690071;
  
  public static final int long_click_can_drag_sort = 2131690072;
  
  public static final int low = 2131690073;
  
  public static final int lunar = 2131690074;
  
  public static final int machine_code_error = 2131690075;
  
  public static final int machine_code_too_short = 2131690076;
  
  public static final int main_screen = 2131690077;
  
  public static final int manual_confirm = 2131690078;
  
  public static final int manual_setting = 2131690079;
  
  public static final int max_support_pwd_length_msg = 2131690082;
  
  public static final int max_video_count_limit = 2131690083;
  
  public static final int message_code = 2131690084;
  
  public static final int message_code_not_empty = 2131690085;
  
  public static final int min_support_pwd_length_msg = 2131690086;
  
  public static final int min_time_range_interval = 2131690087;
  
  public static final int minutes = 2131690088;
  
  public static final int mirror = 2131690089;
  
  public static final int mixture_area = 2131690090;
  
  public static final int mixture_area_add = 2131690091;
  
  public static final int mode = 2131690092;
  
  public static final int mode_of_priority = 2131690093;
  
  public static final int modify_password = 2131690094;
  
  public static final int modify_wifi_password_success = 2131690095;
  
  public static final int modify_wifi_password_success_do_next_steps = 2131690096;
  
  public static final int modify_wifi_password_success_please_reconnect_device = 2131690097;
  
  public static final int modifying_wifi_password_please_wait = 2131690098;
  
  public static final int more = 2131690099;
  
  public static final int more_settings = 2131690100;
  
  public static final int more_width_please_input = 2131690101;
  
  /**
   * More than thirty above more_width_please_input (2131690101 to 2131690137), the widest step in
   * the table. Counting fields between two names tells nothing about the difference between their
   * values.
   */
  public static final int multi_line_show = 2131690137;
  
  public static final int need_more_settings = 2131690138;
  
  public static final int neon_background_style = 2131690139;
  
  public static final int net_unavailable_check_now = 2131690140;
  
  public static final int network_exception = 2131690141;
  
  public static final int network_location_not_enabled = 2131690142;
  
  public static final int new_password = 2131690143;
  
  public static final int next = 2131690144;
  
  public static final int next_step = 2131690145;
  
  public static final int next_time = 2131690146;
  
  /**
   * Distinct from no_background (2131690150). Java field names are case-sensitive, so the two
   * names are separate fields; the capitalised one sorts first because 'B' (66) is less than 'a'
   * (97).
   */
  public static final int no_Background = 2131690147;
  
  public static final int no_add_image = 2131690148;
  
  public static final int no_arguments_illegal = 2131690149;
  
  public static final int no_background = 2131690150;
  
  public static final int no_border = 2131690151;
  
  public static final int no_change = 2131690152;
  
  public static final int no_connect_server = 2131690153;
  
  public static final int no_decode = 2131690154;
  
  public static final int no_device = 2131690155;
  
  public static final int no_device_lock_msg = 2131690156;
  
  public static final int no_effects = 2131690157;
  
  public static final int no_match_video = 2131690158;
  
  public static final int no_matched_device = 2131690159;
  
  public static final int no_matched_firmware = 2131690160;
  
  public static final int no_matched_wifi_found = 2131690161;
  
  public static final int no_permission_enter_wifi = 2131690162;
  
  public static final int no_search_city = 2131690163;
  
  public static final int no_support_video_re_add = 2131690164;
  
  public static final int no_update = 2131690165;
  
  public static final int none_can_download_file_list = 2131690166;
  
  public static final int none_player_apk_file = 2131690167;
  
  public static final int none_screen_params_file = 2131690168;
  
  public static final int not_again_reminder = 2131690169;
  
  public static final int not_camera_permission = 2131690170;
  
  public static final int not_connect_to_device = 2131690171;
  
  public static final int not_open_device_lock = 2131690172;
  
  public static final int not_select_apk_file = 2131690173;
  
  public static final int not_select_screen_param_file = 2131690174;
  
  public static final int not_select_valid_firmware = 2131690175;
  
  public static final int not_showing = 2131690176;
  
  public static final int ntp_address = 2131690177;
  
  public static final int ntp_address_null = 2131690178;
  
  public static final int ntp_service_abnormal = 2131690179;
  
  public static final int numeric = 2131690180;
  
  public static final int oe_polarity_judgment = 2131690181;
  
  public static final int old_password = 2131690182;
  
  public static final int only_add_up_to_10_areas = 2131690183;
  
  public static final int only_add_up_to_2_areas = 2131690184;
  
  public static final int only_add_up_to_99_images = 2131690185;
  
  public static final int open_device_lock = 2131690186;
  
  public static final int open_middle = 2131690187;
  
  public static final int open_network = 2131690188;
  
  public static final int open_network_msg = 2131690189;
  
  public static final int open_screen_success = 2131690190;
  
  public static final int open_up_down = 2131690191;
  
  public static final int open_wlan = 2131690192;
  
  public static final int operate_too_frequent = 2131690193;
  
  public static final int oppo_reconnect_wifi_step1 = 2131690194;
  
  public static final int oppo_reconnect_wifi_step2 = 2131690195;
  
  public static final int original_send = 2131690196;
  
  /**
   * other (2131690197), other_programs (2131690198) and others (2131690199) are three separate
   * fields; other_programs sorts before others because '_' (95) is less than 's' (115).
   */
  public static final int other = 2131690197;
  
  public static final int other_programs = 2131690198;
  
  public static final int others = 2131690199;
  
  public static final int overturn = 2131690200;
  
  public static final int packet_program_files_fail = 2131690201;
  
  public static final int padding = 2131690202;
  
  public static final int param_fail = 2131690203;
  
  public static final int param_success = 2131690204;
  
  public static final int parti_color = 2131690205;
  
  public static final int password_not_same = 2131690206;
  
  /**
   * Six above password_not_same (2131690206 to 2131690212).
   */
  public static final int phone_code_login = 2131690212;
  
  public static final int phone_number = 2131690213;
  
  public static final int picture = 2131690214;
  
  public static final int play_count = 2131690215;
  
  public static final int play_count_uppercase = 2131690216;
  
  public static final int play_duration = 2131690217;
  
  public static final int play_the_next_item = 2131690218;
  
  public static final int play_the_previous_item = 2131690219;
  
  public static final int play_the_specified_content = 2131690220;
  
  public static final int player_download = 2131690221;
  
  public static final int please_bind_device = 2131690222;
  
  public static final int please_choose = 2131690223;
  
  public static final int please_choose_a_height = 2131690224;
  
  public static final int please_click_screen_re_download = 2131690225;
  
  public static final int please_enter_right_phone_number = 2131690226;
  
  public static final int please_enter_the_correct_cell_plate_width = 2131690227;
  
  public static final int please_input = 2131690228;
  
  public static final int please_input_city = 2131690229;
  
  public static final int please_input_feedback_content = 2131690230;
  
  public static final int please_input_live_path = 2131690231;
  
  public static final int please_input_name = 2131690232;
  
  public static final int please_input_phone_num = 2131690233;
  
  public static final int please_read_agreement = 2131690234;
  
  public static final int please_select_device = 2131690235;
  
  public static final int please_set_device_wifi_password = 2131690236;
  
  public static final int please_wait_while_connecting_wifi = 2131690237;
  
  public static final int plot_point_error = 2131690238;
  
  public static final int plot_point_is_not_completed = 2131690239;
  
  public static final int press_again_to_exit = 2131690240;
  
  public static final int previous = 2131690241;
  
  public static final int previous_step = 2131690242;
  
  public static final int privacy_agreement = 2131690243;
  
  public static final int privacy_agreement_hint = 2131690244;
  
  public static final int privacy_agreement_text = 2131690245;
  
  public static final int private_information_content = 2131690246;
  
  public static final int program_list = 2131690247;
  
  public static final int program_name = 2131690248;
  
  public static final int program_name_can_not_be_empty = 2131690249;
  
  public static final int program_name_prefix = 2131690250;
  
  public static final int program_not_support_read_back = 2131690251;
  
  public static final int program_send = 2131690252;
  
  public static final int program_send_button = 2131690253;
  
  public static final int program_send_generatexml = 2131690254;
  
  public static final int program_send_restart = 2131690255;
  
  public static final int prompt = 2131690256;
  
  public static final int prompt_a_pixel_height_as_a_unit = 2131690257;
  
  public static final int property_setting = 2131690258;
  
  public static final int protocol_version_not_support = 2131690259;
  
  public static final int pulling_downward = 2131690260;
  
  public static final int pulling_upward = 2131690261;
  
  public static final int pulling_vertical = 2131690262;
  
  public static final int qr_code = 2131690263;
  
  public static final int qr_code_area_add = 2131690264;
  
  public static final int qr_code_num = 2131690265;
  
  public static final int query_clear_device_program = 2131690266;
  
  public static final int query_delete_content = 2131690267;
  
  public static final int query_delete_switch_time_range = 2131690268;
  
  public static final int query_exist_account = 2131690269;
  
  public static final int query_input_password = 2131690270;
  
  public static final int query_read_back_program_over_read = 2131690271;
  
  public static final int read = 2131690272;
  
  public static final int read_accept_notice = 2131690273;
  
  public static final int read_back = 2131690274;
  
  public static final int read_back_program = 2131690275;
  
  public static final int read_back_program_success = 2131690276;
  
  public static final int read_back_program_success_over_read = 2131690277;
  
  public static final int read_back_success = 2131690278;
  
  public static final int read_file_failed = 2131690279;
  
  public static final int read_the_full_version = 2131690280;
  
  public static final int reading_back_program = 2131690281;
  
  public static final int rebooting_device = 2131690282;
  
  public static final int reconnect_wifi_step1 = 2131690283;
  
  public static final int reconnect_wifi_step2 = 2131690284;
  
  public static final int reconnect_wifi_step3 = 2131690285;
  
  public static final int recovering_data = 2131690286;
  
  public static final int recovery_data_failed_retry = 2131690287;
  
  public static final int recycle_count = 2131690288;
  
  /**
   * The five recycler_swipe_ fields take consecutive values from 2131690289 to 2131690293.
   */
  public static final int recycler_swipe_click_load_more = 2131690289;
  
  public static final int recycler_swipe_data_empty = 2131690290;
  
  public static final int recycler_swipe_load_error = 2131690291;
  
  public static final int recycler_swipe_load_more_message = 2131690292;
  
  public static final int recycler_swipe_more_not = 2131690293;
  
  public static final int reflex = 2131690294;
  
  public static final int refresh_device_list_finish = 2131690295;
  
  public static final int refresh_time = 2131690296;
  
  public static final int register_device_fail = 2131690297;
  
  public static final int remember_password = 2131690298;
  
  public static final int remote_bright_info = 2131690299;
  
  public static final int remote_count = 2131690300;
  
  public static final int remote_device = 2131690301;
  
  public static final int remote_reset = 2131690302;
  
  public static final int remote_start = 2131690303;
  
  public static final int remote_stop = 2131690304;
  
  public static final int remote_time = 2131690305;
  
  public static final int request_failed = 2131690306;
  
  public static final int request_time_out = 2131690307;
  
  public static final int reset = 2131690308;
  
  public static final int reset_wifi_password = 2131690309;
  
  public static final int resolution = 2131690310;
  
  public static final int resource_download = 2131690311;
  
  public static final int retry = 2131690312;
  
  public static final int reverse_order = 2131690313;
  
  public static final int ribbon_open_closing = 2131690314;
  
  public static final int right = 2131690315;
  
  public static final int right_bottom = 2131690316;
  
  public static final int right_top = 2131690317;
  
  public static final int roll_down = 2131690318;
  
  public static final int roll_left = 2131690319;
  
  public static final int roll_right = 2131690320;
  
  public static final int roll_up = 2131690321;
  
  public static final int roman = 2131690322;
  
  public static final int rotation_90_look = 2131690323;
  
  public static final int rotation_anticlockwise = 2131690324;
  
  public static final int rotation_clockwise = 2131690325;
  
  public static final int rtsp_status_connected = 2131690326;
  
  public static final int samsung_reconnect_wifi_step1 = 2131690327;
  
  public static final int samsung_reconnect_wifi_step2 = 2131690328;
  
  public static final int save_program_failed = 2131690329;
  
  public static final int save_the_configuration = 2131690330;
  
  /**
   * The three color_mode fields (2131690331 to 2131690333) are followed directly by gray_mode_0 to
   * gray_mode_7 (2131690334 to 2131690341). Here gray_mode_0 + n equals gray_mode_n for n from 0
   * to 7, but that follows only from the current order and values, so code should name each field
   * directly.
   */
  public static final int sc_area_info_color_mode_r = 2131690331;
  
  public static final int sc_area_info_color_mode_rg = 2131690332;
  
  public static final int sc_area_info_color_mode_rgb = 2131690333;
  
  public static final int sc_area_info_gray_mode_0 = 2131690334;
  
  public static final int sc_area_info_gray_mode_1 = 2131690335;
  
  public static final int sc_area_info_gray_mode_2 = 2131690336;
  
  public static final int sc_area_info_gray_mode_3 = 2131690337;
  
  public static final int sc_area_info_gray_mode_4 = 2131690338;
  
  public static final int sc_area_info_gray_mode_5 = 2131690339;
  
  public static final int sc_area_info_gray_mode_6 = 2131690340;
  
  public static final int sc_area_info_gray_mode_7 = 2131690341;
  
  public static final int sc_create_program_data_failed = 2131690342;
  
  public static final int sc_program_delete_area_content = 2131690343;
  
  public static final int sc_program_delete_area_title = 2131690344;
  
  /**
   * The sc_ts_ fields cover 2131690345 to 2131690368 without gaps. All-uppercase suffixes sort
   * ahead of lowercase ones, which puts sc_ts_CHECKSUM_ERROR first and sc_ts_card_not_online after
   * sc_ts_SCREEN_SIZE_FILL.
   */
  public static final int sc_ts_CHECKSUM_ERROR = 2131690345;
  
  public static final int sc_ts_DELETE_PROGRAM_SIG_FILL = 2131690346;
  
  public static final int sc_ts_FILE_SIZE_FILL = 2131690347;
  
  public static final int sc_ts_GET_PROGRAM_ADDR_FILL = 2131690348;
  
  public static final int sc_ts_MODULE_TYPE_FILL = 2131690349;
  
  public static final int sc_ts_No_RETRN = 2131690350;
  
  public static final int sc_ts_PASSWORD_EXPIRATION = 2131690351;
  
  public static final int sc_ts_PROGRAM_COUNT_FILL = 2131690352;
  
  public static final int sc_ts_PROGRAM_NONE_FILL = 2131690353;
  
  public static final int sc_ts_PROGRAM_TYPE_FILL = 2131690354;
  
  public static final int sc_ts_SCREEN_SIZE_FILL = 2131690355;
  
  public static final int sc_ts_card_not_online = 2131690356;
  
  public static final int sc_ts_fileNotFound = 2131690357;
  
  public static final int sc_ts_noCommitWithVirtualDevice = 2131690358;
  
  public static final int sc_ts_overTryTimes = 2131690359;
  
  public static final int sc_ts_protocol_error = 2131690360;
  
  public static final int sc_ts_reply_error = 2131690361;
  
  public static final int sc_ts_socket_error = 2131690362;
  
  public static final int sc_ts_success = 2131690363;
  
  public static final int sc_ts_switch_success = 2131690364;
  
  public static final int sc_ts_timeout = 2131690365;
  
  public static final int sc_ts_usbDevice = 2131690366;
  
  public static final int sc_ts_wifi_close = 2131690367;
  
  public static final int sc_ts_wifi_offline = 2131690368;
  
  public static final int scale_number = 2131690369;
  
  public static final int scale_roman = 2131690370;
  
  public static final int scan_file_not_exist_please_select_one = 2131690371;
  
  public static final int scan_frequency_hz = 2131690372;
  
  public static final int scan_group = 2131690373;
  
  public static final int scan_group_file_success = 2131690374;
  
  public static final int scan_settings = 2131690375;
  
  public static final int scan_type = 2131690376;
  
  public static final int screen_Param = 2131690377;
  
  public static final int screen_name = 2131690378;
  
  public static final int screen_on_off = 2131690379;
  
  public static final int screen_param_update = 2131690380;
  
  public static final int screen_params_download = 2131690381;
  
  public static final int screen_params_file_not_exist = 2131690382;
  
  public static final int screen_picture_rotation = 2131690383;
  
  public static final int screen_size = 2131690384;
  
  public static final int screen_synchronization = 2131690385;
  
  public static final int search = 2131690386;
  
  public static final int search_machine = 2131690387;
  
  public static final int search_menu_title = 2131690388;
  
  public static final int searching_machine = 2131690389;
  
  public static final int second = 2131690390;
  
  public static final int secondary_screen = 2131690391;
  
  public static final int seconds = 2131690392;
  
  public static final int select_model = 2131690393;
  
  public static final int select_timezone = 2131690394;
  
  public static final int send_program = 2131690395;
  
  public static final int send_screen_params_failed = 2131690396;
  
  public static final int send_screen_params_file_fail = 2131690397;
  
  public static final int send_screen_params_file_success = 2131690398;
  
  public static final int send_success = 2131690399;
  
  public static final int sending = 2131690400;
  
  public static final int sending_progress = 2131690401;
  
  public static final int sending_screen_params_file = 2131690402;
  
  public static final int service_agreement = 2131690403;
  
  public static final int service_agreement_text = 2131690404;
  
  public static final int set_DateSet = 2131690405;
  
  public static final int set_GrayMode = 2131690406;
  
  public static final int set_HardwareSetting = 2131690407;
  
  public static final int set_UseCellTime = 2131690408;
  
  public static final int set_brightness = 2131690409;
  
  public static final int set_device_lock_password = 2131690410;
  
  public static final int set_fail_bind_null = 2131690411;
  
  public static final int set_password = 2131690412;
  
  public static final int set_program_name = 2131690413;
  
  public static final int set_wifi_password = 2131690414;
  
  public static final int setting_success_please_reconnect_device = 2131690415;
  
  public static final int setting_up = 2131690416;
  
  public static final int shared_software = 2131690417;
  
  public static final int show = 2131690418;
  
  public static final int show_duration = 2131690419;
  
  public static final int show_mode = 2131690420;
  
  public static final int show_second_unit = 2131690421;
  
  public static final int shutdown_time = 2131690422;
  
  public static final int simple_color = 2131690423;
  
  public static final int simple_wifi_pwd = 2131690424;
  
  public static final int simple_wifi_pwd_msg = 2131690425;
  
  public static final int single_color = 2131690426;
  
  public static final int single_line = 2131690427;
  
  public static final int size_control = 2131690428;
  
  public static final int slide_switch_picture = 2131690429;
  
  public static final int slide_switch_text = 2131690430;
  
  public static final int slide_switch_video = 2131690431;
  
  public static final int small_to_large = 2131690432;
  
  public static final int smart_settings = 2131690433;
  
  public static final int smart_settings_completed = 2131690434;
  
  public static final int snow_down = 2131690435;
  
  public static final int snow_reverse = 2131690436;
  
  public static final int soft_auto = 2131690437;
  
  public static final int soft_stitching = 2131690438;
  
  public static final int special_version = 2131690439;
  
  public static final int speed_priority = 2131690440;
  
  public static final int speed_setting = 2131690441;
  
  public static final int splicing_columns = 2131690442;
  
  public static final int splicing_restrictions = 2131690443;
  
  public static final int splicing_rows = 2131690444;
  
  public static final int splicing_screen_switch = 2131690445;
  
  public static final int start_date = 2131690446;
  
  public static final int start_http_server_failed = 2131690447;
  
  public static final int start_time = 2131690448;
  
  /**
   * The status_ fields from here to status_writefileFail cover 2131690449 to 2131690480, but
   * status_bar_notification_info_overflow (2131690451) sorts into the middle of that span. A loop
   * over that value range would therefore also reach a field outside the status_ set.
   */
  public static final int status_appExternInSuccess = 2131690449;
  
  public static final int status_appExternSendSuccess = 2131690450;
  
  /**
   * Sits between two status_ fields because the text "status_bar" sorts after
   * "status_appExternSendSuccess" and before "status_be_ignored".
   */
  public static final int status_bar_notification_info_overflow = 2131690451;
  
  public static final int status_be_ignored = 2131690452;
  
  public static final int status_closeFileFail = 2131690453;
  
  public static final int status_configFileError = 2131690454;
  
  public static final int status_configFileIsNull = 2131690455;
  
  public static final int status_configFileNotFound = 2131690456;
  
  public static final int status_connectError = 2131690457;
  
  public static final int status_connectTimeOut = 2131690458;
  
  public static final int status_devAddressError = 2131690459;
  
  public static final int status_deviceOccupa = 2131690460;
  
  public static final int status_disconnectError = 2131690461;
  
  public static final int status_fileNotFound = 2131690462;
  
  public static final int status_heartbeatTimeOut = 2131690463;
  
  public static final int status_lowVersionForControl = 2131690464;
  
  public static final int status_openFileFail = 2131690465;
  
  public static final int status_packetLenError = 2131690466;
  
  public static final int status_processExecp = 2131690467;
  
  public static final int status_readFileFail = 2131690468;
  
  public static final int status_recvInvalidCMD = 2131690469;
  
  public static final int status_removeFileFail = 2131690470;
  
  public static final int status_setDeviceTimeSuccess = 2131690471;
  
  public static final int status_setLuminanceSuccess = 2131690472;
  
  public static final int status_setSwitchScreenSuccess = 2131690473;
  
  public static final int status_socketExecp = 2131690474;
  
  public static final int status_socketInitFailed = 2131690475;
  
  public static final int status_spaceNotEnough = 2131690476;
  
  public static final int status_success = 2131690477;
  
  public static final int status_timerInitFailed = 2131690478;
  
  public static final int status_updateSuccess = 2131690479;
  
  public static final int status_writefileFail = 2131690480;
  
  public static final int stepping = 2131690481;
  
  public static final int still = 2131690482;
  
  public static final int stop = 2131690483;
  
  public static final int stop_date = 2131690484;
  
  public static final int stop_setting = 2131690485;
  
  public static final int stop_time = 2131690486;
  
  public static final int stopped = 2131690487;
  
  public static final int stroke_color = 2131690488;
  
  public static final int style_setting = 2131690489;
  
  public static final int success = 2131690490;
  
  public static final int success_word = 2131690491;
  
  public static final int sufferance = 2131690492;
  
  public static final int sure = 2131690493;
  
  public static final int switch_off_time = 2131690494;
  
  public static final int switch_on_time = 2131690495;
  
  public static final int sync = 2131690496;
  
  public static final int sync_play = 2131690497;
  
  public static final int system_update = 2131690498;
  
  public static final int target = 2131690499;
  
  public static final int temp_correction = 2131690500;
  
  public static final int temp_fixed_text = 2131690501;
  
  public static final int temp_humidity = 2131690502;
  
  public static final int temp_humidity_area_add = 2131690503;
  
  public static final int temp_humidity_setting = 2131690504;
  
  public static final int temp_show = 2131690505;
  
  public static final int temprature = 2131690506;
  
  public static final int terms_information_content = 2131690507;
  
  public static final int text = 2131690508;
  
  public static final int text_180_degree = 2131690509;
  
  public static final int text_270_degree = 2131690510;
  
  public static final int text_90_degree = 2131690511;
  
  public static final int text_area_add = 2131690512;
  
  public static final int text_color = 2131690513;
  
  public static final int text_color_abnormal_suggest = 2131690514;
  
  public static final int text_head_tail = 2131690515;
  
  public static final int text_no_rotation = 2131690516;
  
  public static final int text_num = 2131690517;
  
  public static final int text_rotation = 2131690518;
  
  public static final int text_weather = 2131690519;
  
  public static final int the_dev_not_support_wifi = 2131690520;
  
  public static final int the_file_name_already_exists = 2131690521;
  
  public static final int the_pwd_entered_twice_is_inconsistent = 2131690522;
  
  public static final int three_color = 2131690523;
  
  public static final int throw_fling = 2131690524;
  
  public static final int time = 2131690525;
  
  public static final int time_accumulate = 2131690526;
  
  public static final int time_color = 2131690527;
  
  /**
   * Distinct from time_settings_conflict (2131690530); the two differ by two and either name
   * compiles in place of the other.
   */
  public static final int time_set_conflict = 2131690528;
  
  public static final int time_setting = 2131690529;
  
  public static final int time_settings_conflict = 2131690530;
  
  public static final int time_style = 2131690531;
  
  public static final int time_unit_show = 2131690532;
  
  public static final int timer = 2131690533;
  
  public static final int timer_area_add = 2131690534;
  
  public static final int timer_fixed_text = 2131690535;
  
  public static final int timer_num = 2131690536;
  
  /**
   * The bare timezone field (2131690537) comes directly before timezone1 (2131690538).
   */
  public static final int timezone = 2131690537;
  
  /**
   * The numbered timezone fields follow text order: timezone1 is 2131690538, timezone10 is
   * 2131690539, timezone2 is 2131690549, and timezone9 is the last, at 2131690620. So timezone1 +
   * N - 1 does not give timezoneN; for N = 2 it gives timezone10's value.
   */
  public static final int timezone1 = 2131690538;
  
  public static final int timezone10 = 2131690539;
  
  public static final int timezone11 = 2131690540;
  
  public static final int timezone12 = 2131690541;
  
  public static final int timezone13 = 2131690542;
  
  public static final int timezone14 = 2131690543;
  
  public static final int timezone15 = 2131690544;
  
  public static final int timezone16 = 2131690545;
  
  public static final int timezone17 = 2131690546;
  
  public static final int timezone18 = 2131690547;
  
  public static final int timezone19 = 2131690548;
  
  public static final int timezone2 = 2131690549;
  
  public static final int timezone20 = 2131690550;
  
  public static final int timezone21 = 2131690551;
  
  public static final int timezone22 = 2131690552;
  
  public static final int timezone23 = 2131690553;
  
  public static final int timezone24 = 2131690554;
  
  public static final int timezone25 = 2131690555;
  
  public static final int timezone26 = 2131690556;
  
  public static final int timezone27 = 2131690557;
  
  public static final int timezone28 = 2131690558;
  
  public static final int timezone29 = 2131690559;
  
  public static final int timezone3 = 2131690560;
  
  public static final int timezone30 = 2131690561;
  
  public static final int timezone31 = 2131690562;
  
  public static final int timezone32 = 2131690563;
  
  public static final int timezone33 = 2131690564;
  
  public static final int timezone34 = 2131690565;
  
  public static final int timezone35 = 2131690566;
  
  public static final int timezone36 = 2131690567;
  
  public static final int timezone37 = 2131690568;
  
  public static final int timezone38 = 2131690569;
  
  public static final int timezone39 = 2131690570;
  
  public static final int timezone4 = 2131690571;
  
  public static final int timezone40 = 2131690572;
  
  public static final int timezone41 = 2131690573;
  
  public static final int timezone42 = 2131690574;
  
  public static final int timezone43 = 2131690575;
  
  public static final int timezone44 = 2131690576;
  
  public static final int timezone45 = 2131690577;
  
  public static final int timezone46 = 2131690578;
  
  public static final int timezone47 = 2131690579;
  
  public static final int timezone48 = 2131690580;
  
  public static final int timezone49 = 2131690581;
  
  public static final int timezone5 = 2131690582;
  
  public static final int timezone50 = 2131690583;
  
  public static final int timezone51 = 2131690584;
  
  public static final int timezone52 = 2131690585;
  
  public static final int timezone53 = 2131690586;
  
  public static final int timezone54 = 2131690587;
  
  public static final int timezone55 = 2131690588;
  
  public static final int timezone56 = 2131690589;
  
  public static final int timezone57 = 2131690590;
  
  public static final int timezone58 = 2131690591;
  
  public static final int timezone59 = 2131690592;
  
  public static final int timezone6 = 2131690593;
  
  public static final int timezone60 = 2131690594;
  
  public static final int timezone61 = 2131690595;
  
  public static final int timezone62 = 2131690596;
  
  public static final int timezone63 = 2131690597;
  
  public static final int timezone64 = 2131690598;
  
  public static final int timezone65 = 2131690599;
  
  public static final int timezone66 = 2131690600;
  
  public static final int timezone67 = 2131690601;
  
  public static final int timezone68 = 2131690602;
  
  public static final int timezone69 = 2131690603;
  
  public static final int timezone7 = 2131690604;
  
  public static final int timezone70 = 2131690605;
  
  public static final int timezone71 = 2131690606;
  
  public static final int timezone72 = 2131690607;
  
  public static final int timezone73 = 2131690608;
  
  public static final int timezone74 = 2131690609;
  
  public static final int timezone75 = 2131690610;
  
  public static final int timezone76 = 2131690611;
  
  public static final int timezone77 = 2131690612;
  
  public static final int timezone78 = 2131690613;
  
  public static final int timezone79 = 2131690614;
  
  public static final int timezone8 = 2131690615;
  
  public static final int timezone80 = 2131690616;
  
  public static final int timezone81 = 2131690617;
  
  public static final int timezone82 = 2131690618;
  
  public static final int timezone83 = 2131690619;
  
  /**
   * Last of the numbered timezone fields. The 83 numbered entries take the 83 consecutive values
   * 2131690538 through 2131690620.
   */
  public static final int timezone9 = 2131690620;
  
  public static final int timing_switch_machine = 2131690621;
  
  public static final int title = 2131690622;
  
  public static final int to_the_left_page = 2131690623;
  
  public static final int to_the_right_page = 2131690624;
  
  public static final int total_number_of_frames = 2131690625;
  
  public static final int trace_point_completed = 2131690626;
  
  public static final int transmit_file_failed = 2131690627;
  
  public static final int tricolor = 2131690628;
  
  public static final int try_again_latter = 2131690629;
  
  public static final int turn_off = 2131690630;
  
  public static final int turn_on = 2131690631;
  
  public static final int turned_on = 2131690632;
  
  public static final int txt_high_light = 2131690633;
  
  public static final int txt_program_exception_exit = 2131690634;
  
  public static final int type = 2131690635;
  
  public static final int un_support_soft_screen = 2131690636;
  
  public static final int unknown = 2131690637;
  
  public static final int unopened = 2131690638;
  
  public static final int up = 2131690639;
  
  public static final int update_fail_check_network_enable = 2131690640;
  
  public static final int update_failed = 2131690641;
  
  public static final int update_firmware_list = 2131690642;
  
  public static final int update_ing = 2131690643;
  
  public static final int update_play_task_failed = 2131690644;
  
  public static final int update_success = 2131690645;
  
  public static final int update_version_msg = 2131690646;
  
  public static final int upgrade = 2131690647;
  
  public static final int upgrade_fail = 2131690648;
  
  public static final int upgrade_firmware = 2131690649;
  
  public static final int upgrade_firmware_failed = 2131690650;
  
  public static final int upgrade_package_check_error = 2131690651;
  
  public static final int upgrade_progress_text = 2131690652;
  
  public static final int upgrade_success = 2131690653;
  
  public static final int upgrading_now = 2131690654;
  
  public static final int url_is_no_content = 2131690655;
  
  public static final int use_20_rgb = 2131690656;
  
  public static final int use_carousel = 2131690657;
  
  public static final int use_expansion_board = 2131690658;
  
  public static final int use_fahrenheit = 2131690659;
  
  public static final int use_hollow = 2131690660;
  
  public static final int user_center_feedback_center = 2131690661;
  
  public static final int user_center_font_management = 2131690662;
  
  public static final int using_help = 2131690663;
  
  public static final int vertical_checkerboard = 2131690664;
  
  public static final int vertical_elongate = 2131690665;
  
  public static final int vertical_shutters = 2131690666;
  
  public static final int video = 2131690667;
  
  public static final int video_area_add = 2131690668;
  
  public static final int video_area_count_out_of_limit = 2131690669;
  
  public static final int video_keep_aspect = 2131690670;
  
  public static final int video_num = 2131690671;
  
  public static final int video_size_out_of_limit = 2131690672;
  
  public static final int video_type_unsupport = 2131690673;
  
  public static final int view_help_doc = 2131690674;
  
  public static final int view_historical_wifi_password = 2131690675;
  
  public static final int vivo_reconnect_wifi_step1 = 2131690676;
  
  public static final int vivo_reconnect_wifi_step2 = 2131690677;
  
  public static final int waiting_for_device_reboot = 2131690678;
  
  public static final int watch_num = 2131690679;
  
  public static final int waterfall = 2131690680;
  
  public static final int waterfall_reverse = 2131690681;
  
  public static final int weather = 2131690682;
  
  public static final int weather_area_add = 2131690683;
  
  public static final int weather_num = 2131690684;
  
  public static final int weather_style = 2131690685;
  
  public static final int web_html = 2131690686;
  
  public static final int web_loading = 2131690687;
  
  public static final int web_user_pwd_error = 2131690688;
  
  /**
   * week (2131690689) is followed by week1 to week7 at 2131690690 through 2131690696, and then by
   * week_simple_1 to week_simple_7 at 2131690697 through 2131690703.
   */
  public static final int week = 2131690689;
  
  /**
   * For the current values, week_simple_n equals weekN + 7; for example, week3 is 2131690692 and
   * week_simple_3 is 2131690699. This holds only as long as no field is added between them, so
   * each field should be named directly.
   */
  public static final int week1 = 2131690690;
  
  public static final int week2 = 2131690691;
  
  public static final int week3 = 2131690692;
  
  public static final int week4 = 2131690693;
  
  public static final int week5 = 2131690694;
  
  public static final int week6 = 2131690695;
  
  public static final int week7 = 2131690696;
  
  public static final int week_simple_1 = 2131690697;
  
  public static final int week_simple_2 = 2131690698;
  
  public static final int week_simple_3 = 2131690699;
  
  public static final int week_simple_4 = 2131690700;
  
  public static final int week_simple_5 = 2131690701;
  
  public static final int week_simple_6 = 2131690702;
  
  public static final int week_simple_7 = 2131690703;
  
  public static final int welcome_to_lcd = 2131690704;
  
  public static final int width = 2131690705;
  
  public static final int width_cannot_be_empty = 2131690706;
  
  public static final int width_cannot_be_less_than = 2131690707;
  
  public static final int width_cannot_be_more_than = 2131690708;
  
  /**
   * width_height_unsupport (2131690709) and width_height_unsupported (2131690710) are separate
   * fields; the shorter name sorts first because it is a prefix of the longer one.
   */
  public static final int width_height_unsupport = 2131690709;
  
  public static final int width_height_unsupported = 2131690710;
  
  public static final int width_more_than_64_please_64 = 2131690711;
  
  public static final int wifi_connect_fail = 2131690712;
  
  public static final int wifi_connecting = 2131690713;
  
  public static final int wifi_connection_failure = 2131690714;
  
  public static final int wifi_connection_succeeded = 2131690715;
  
  public static final int wifi_failure_enabled = 2131690716;
  
  public static final int wifi_input_password = 2131690717;
  
  public static final int wifi_name_cannot_be_empty = 2131690718;
  
  public static final int wifi_name_contains_illegal_char = 2131690719;
  
  public static final int wifi_name_contract = 2131690720;
  
  public static final int wifi_not_scanned = 2131690721;
  
  public static final int wifi_password_and_name_are_empty = 2131690722;
  
  public static final int wifi_password_contains_illegal_char = 2131690723;
  
  public static final int wifi_password_contains_letter_number = 2131690724;
  
  public static final int wifi_password_management = 2131690725;
  
  public static final int wifi_password_rules = 2131690726;
  
  public static final int wifi_service_not_enabled = 2131690727;
  
  public static final int wifi_setting = 2131690728;
  
  public static final int wifi_setting_connect_failed = 2131690729;
  
  public static final int wifi_setting_error_password = 2131690730;
  
  public static final int wifi_setting_failed = 2131690731;
  
  public static final int wifi_setting_success = 2131690732;
  
  public static final int wifi_settings_confirm_new_pwd = 2131690733;
  
  public static final int wifi_settings_modify_name = 2131690734;
  
  public static final int wifi_settings_modify_pwd = 2131690735;
  
  public static final int wifi_settings_new_name = 2131690736;
  
  public static final int wifi_settings_new_pwd = 2131690737;
  
  public static final int wifi_simple_password_other_reminder = 2131690738;
  
  public static final int wifi_simple_password_reminder = 2131690739;
  
  public static final int wind_speed_and_direction = 2131690740;
  
  public static final int write_file_failed = 2131690741;
  
  public static final int wx_name = 2131690742;
  
  public static final int xiaomi_reconnect_wifi_step1 = 2131690743;
  
  public static final int xiaomi_reconnect_wifi_step2 = 2131690744;
  
  public static final int you_can_view_help_here = 2131690745;
  
  public static final int zoom_in = 2131690746;
  
  /**
   * Largest value in the table, 2131690747, which is 15792900 below Integer.MAX_VALUE
   * (2147483647). Ordinary int arithmetic on these values stays within range.
   */
  public static final int zoom_out = 2131690747;
  
  /**
   * Private so no instance can be made; it is never called inside the class, and the class is only
   * ever used through its static fields.
   */
  private R$string() {}
}
