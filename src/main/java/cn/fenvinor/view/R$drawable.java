/*
 * Maps drawable names to fixed int identifiers, with one public static final int field per name
 * and no methods to call. Most fields get their value in the declaration, so they are compile-time
 * constants that the Java compiler copies into every class that reads them. A smaller set is
 * declared blank and is filled in once by the static block when the class is initialized. Callers
 * only read the fields, and the private constructor stops anyone from creating an instance. Taken
 * in the order the fields are listed, including those set in the static block, the values rise
 * strictly, so no two names share a value.
 */
package cn.fenvinor.view;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated from outside, and all access goes through the static fields. No field can be
 * reassigned, so the class holds no mutable state, and once initialization has finished every
 * thread reads the same values.
 */
public final class R$drawable
{
    /**
     * A field with a constant initializer, like this one, is a compile-time constant. Readers get
     * the number copied into their own class files, reading it does not start initialization of
     * this class, and it may be used as a switch case label or an annotation value. Changing the
     * number therefore means recompiling every class that reads it; otherwise those classes keep
     * the old value.
     */
    public final static int abc_ab_share_pack_mtrl_alpha = 0x7f080007;
    public final static int abc_action_bar_item_background_material = 0x7f080008;
    public final static int abc_btn_borderless_material = 0x7f080009;
    public final static int abc_btn_check_material = 0x7f08000a;
    public final static int abc_btn_check_material_anim = 0x7f08000b;
    /**
     * The values in the abc_ run go up one step per field, with no gaps, from 0x7f080007 to
     * 0x7f08005c: 86 fields for 86 values. That is why the _000 and _015 pair sits at 0x7f08000c
     * and 0x7f08000d. Further down the steps are uneven, so callers should look an ID up by its
     * name and not compute it from a neighbour.
     */
    public final static int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;
    public final static int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;
    public final static int abc_btn_colored_material = 0x7f08000e;
    public final static int abc_btn_default_mtrl_shape = 0x7f08000f;
    public final static int abc_btn_radio_material = 0x7f080010;
    public final static int abc_btn_radio_material_anim = 0x7f080011;
    public final static int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;
    public final static int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;
    public final static int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;
    public final static int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;
    public final static int abc_cab_background_internal_bg = 0x7f080016;
    public final static int abc_cab_background_top_material = 0x7f080017;
    public final static int abc_cab_background_top_mtrl_alpha = 0x7f080018;
    public final static int abc_control_background_material = 0x7f080019;
    public final static int abc_dialog_material_background = 0x7f08001a;
    public final static int abc_edit_text_material = 0x7f08001b;
    public final static int abc_ic_ab_back_material = 0x7f08001c;
    public final static int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;
    public final static int abc_ic_clear_material = 0x7f08001e;
    public final static int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;
    public final static int abc_ic_go_search_api_material = 0x7f080020;
    public final static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;
    public final static int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;
    public final static int abc_ic_menu_overflow_material = 0x7f080023;
    public final static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;
    public final static int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;
    public final static int abc_ic_menu_share_mtrl_alpha = 0x7f080026;
    public final static int abc_ic_search_api_material = 0x7f080027;
    public final static int abc_ic_star_black_16dp = 0x7f080028;
    public final static int abc_ic_star_black_36dp = 0x7f080029;
    public final static int abc_ic_star_black_48dp = 0x7f08002a;
    public final static int abc_ic_star_half_black_16dp = 0x7f08002b;
    public final static int abc_ic_star_half_black_36dp = 0x7f08002c;
    public final static int abc_ic_star_half_black_48dp = 0x7f08002d;
    public final static int abc_ic_voice_search_api_material = 0x7f08002e;
    public final static int abc_item_background_holo_dark = 0x7f08002f;
    public final static int abc_item_background_holo_light = 0x7f080030;
    public final static int abc_list_divider_material = 0x7f080031;
    public final static int abc_list_divider_mtrl_alpha = 0x7f080032;
    public final static int abc_list_focused_holo = 0x7f080033;
    public final static int abc_list_longpressed_holo = 0x7f080034;
    public final static int abc_list_pressed_holo_dark = 0x7f080035;
    public final static int abc_list_pressed_holo_light = 0x7f080036;
    public final static int abc_list_selector_background_transition_holo_dark = 0x7f080037;
    public final static int abc_list_selector_background_transition_holo_light = 0x7f080038;
    public final static int abc_list_selector_disabled_holo_dark = 0x7f080039;
    public final static int abc_list_selector_disabled_holo_light = 0x7f08003a;
    public final static int abc_list_selector_holo_dark = 0x7f08003b;
    public final static int abc_list_selector_holo_light = 0x7f08003c;
    public final static int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;
    public final static int abc_popup_background_mtrl_mult = 0x7f08003e;
    public final static int abc_ratingbar_indicator_material = 0x7f08003f;
    public final static int abc_ratingbar_material = 0x7f080040;
    public final static int abc_ratingbar_small_material = 0x7f080041;
    public final static int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;
    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;
    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;
    public final static int abc_scrubber_primary_mtrl_alpha = 0x7f080045;
    public final static int abc_scrubber_track_mtrl_alpha = 0x7f080046;
    public final static int abc_seekbar_thumb_material = 0x7f080047;
    public final static int abc_seekbar_tick_mark_material = 0x7f080048;
    public final static int abc_seekbar_track_material = 0x7f080049;
    public final static int abc_spinner_mtrl_am_alpha = 0x7f08004a;
    public final static int abc_spinner_textfield_background_material = 0x7f08004b;
    public final static int abc_switch_thumb_material = 0x7f08004c;
    public final static int abc_switch_track_mtrl_alpha = 0x7f08004d;
    public final static int abc_tab_indicator_material = 0x7f08004e;
    public final static int abc_tab_indicator_mtrl_alpha = 0x7f08004f;
    public final static int abc_text_cursor_material = 0x7f080050;
    public final static int abc_text_select_handle_left_mtrl_dark = 0x7f080051;
    public final static int abc_text_select_handle_left_mtrl_light = 0x7f080052;
    public final static int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;
    public final static int abc_text_select_handle_middle_mtrl_light = 0x7f080054;
    public final static int abc_text_select_handle_right_mtrl_dark = 0x7f080055;
    public final static int abc_text_select_handle_right_mtrl_light = 0x7f080056;
    public final static int abc_textfield_activated_mtrl_alpha = 0x7f080057;
    public final static int abc_textfield_default_mtrl_alpha = 0x7f080058;
    public final static int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;
    public final static int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;
    public final static int abc_textfield_search_material = 0x7f08005b;
    public final static int abc_vector_test = 0x7f08005c;
    public final static int account_img = 0x7f08005d;
    public final static int add_area = 0x7f08005e;
    public final static int add_icon_blue = 0x7f08005f;
    public final static int add_widget = 0x7f080060;
    public final static int add_widget_alpha = 0x7f080061;
    /**
     * The run breaks here. add_widget_alpha is 0x7f080061 and this field is 0x7f080065, a jump of
     * four, so the distance between two names' values cannot be predicted from where they sit in
     * the list.
     */
    public final static int angle_left_black_bold = 0x7f080065;
    public final static int angle_right = 0x7f080067;
    public final static int angle_right_black = 0x7f080068;
    public final static int animation = 0x7f080069;
    public final static int animation_disable = 0x7f08006a;
    public final static int animation_text_icon = 0x7f08006b;
    public final static int animation_text_style = 0x7f08006c;
    public final static int base_setting_left_angle = 0x7f080073;
    public final static int bg_dashed_line_e4 = 0x7f080076;
    public final static int bg_dashed_line_f2 = 0x7f080077;
    public final static int bg_dashed_rectangle_cc = 0x7f080078;
    /**
     * This field has no initializer, so it is a blank final that the static block assigns. Such a
     * field is not a compile-time constant: each read goes through this class at run time, the
     * first read causes the static block to run, and it cannot be used as a switch case label.
     */
    public final static int bg_default_font;
    /**
     * Its value, 0x7f08007a from the static block, falls between bg_default_font at 0x7f080079 and
     * bg_drop_down_right at 0x7f08007b. The ascending order therefore holds across both ways of
     * assigning values.
     */
    public final static int bg_drop_down_left;
    public final static int bg_drop_down_right = 0x7f08007b;
    /**
     * The drop-up pair gets 0x7f08007d and 0x7f08007e in the static block. No field here takes
     * 0x7f08007c, so the step up from bg_drop_down_right at 0x7f08007b is two.
     */
    public final static int bg_drop_up_left;
    public final static int bg_drop_up_right;
    public final static int bg_rect_stroke_3399ff = 0x7f080085;
    public final static int bg_rectangle_corner_4c3399ff = 0x7f080089;
    public final static int bg_rectangle_corner_e4e4e4 = 0x7f08008a;
    public final static int bg_rectangle_corner_ff6600 = 0x7f08008b;
    public final static int bg_rectangle_e4e4e4 = 0x7f08008f;
    public final static int bg_rectangle_ff_stroke_e4 = 0x7f080093;
    public final static int bg_rectangle_left_right_stroke_e4 = 0x7f080094;
    public final static int bg_rectangle_left_top_f8_stroke_d0 = 0x7f080095;
    public final static int bg_rectangle_no_right_f2_stroke_d7 = 0x7f080096;
    public final static int bg_rectangle_only_bottom_3399ff_stroke_e4 = 0x7f080097;
    public final static int bg_rectangle_only_bottom_f2_stroke_e4 = 0x7f080098;
    public final static int bg_rectangle_only_bottom_ff_stroke_e4 = 0x7f08009a;
    public final static int bg_rectangle_only_left_ff_stroke_e4 = 0x7f08009b;
    public final static int bg_rectangle_only_top_f8_stroke_d0 = 0x7f08009c;
    public final static int bg_rectangle_only_top_ff_stroke_e4 = 0x7f08009d;
    public final static int bg_rectangle_right_bottom_ff_stroke_e4 = 0x7f08009e;
    public final static int bg_rectangle_top_bottom_f2_stroke_d7 = 0x7f0800a3;
    public final static int bg_rectangle_top_bottom_ff_stroke_e4 = 0x7f0800a5;
    public final static int bg_round_10_rectangle_f2_79 = 0x7f0800aa;
    public final static int bg_round_10_rectangle_f2_e4 = 0x7f0800ab;
    public final static int bg_round_16_rectangle_solid_666666 = 0x7f0800b0;
    public final static int bg_round_20_rectangle_solid_3399ff = 0x7f0800b1;
    public final static int bg_round_3_rectangle_ff_409eff = 0x7f0800b5;
    public final static int bg_round_3_rectangle_solid = 0x7f0800b6;
    public final static int bg_round_3_rectangle_stroke_d7_ffffff = 0x7f0800b9;
    public final static int bg_round_5_rectangle_3399ff = 0x7f0800bc;
    public final static int bg_round_5_rectangle_cc_d7 = 0x7f0800bd;
    public final static int bg_round_5_rectangle_f2f2f2_stroke_d7d7d7 = 0x7f0800be;
    public final static int bg_round_5_rectangle_ff0000 = 0x7f0800bf;
    public final static int bg_round_5_rectangle_ff_409eff = 0x7f0800c0;
    public final static int bg_round_5_rectangle_ff_d7 = 0x7f0800c1;
    /**
     * These four left and right fields are blank here and get 0x7f0800c2 to 0x7f0800c5 from the
     * static block. The two left fields come first, then the two right fields, which exactly fills
     * the space between bg_round_5_rectangle_ff_d7 at 0x7f0800c1 and
     * bg_round_5_rectangle_stroke_d7d7d7 at 0x7f0800c6.
     */
    public final static int bg_round_5_rectangle_left_33ffffff;
    public final static int bg_round_5_rectangle_left_d7d7d7;
    public final static int bg_round_5_rectangle_right_33ffffff;
    public final static int bg_round_5_rectangle_right_d7d7d7;
    public final static int bg_round_5_rectangle_stroke_d7d7d7 = 0x7f0800c6;
    public final static int bg_round_rectangle_no_bottom_ff_stroke_e4 = 0x7f0800ca;
    public final static int bg_round_rectangle_no_top_ff_stroke_e4 = 0x7f0800cb;
    public final static int bg_round_rectangle_stroke_3399ff = 0x7f0800cc;
    public final static int bg_sc_edit_text_preview = 0x7f0800ce;
    public final static int bg_vertical_line_ff = 0x7f0800cf;
    public final static int border_type_double_color_off = 0x7f0800d1;
    public final static int border_type_double_color_on = 0x7f0800d2;
    public final static int border_type_full_color_off = 0x7f0800d3;
    public final static int border_type_full_color_on = 0x7f0800d4;
    public final static int border_type_single_color_off = 0x7f0800d5;
    public final static int border_type_single_color_on = 0x7f0800d6;
    public final static int brightness_fail_bg = 0x7f0800d7;
    public final static int brightness_fail_highlight = 0x7f0800d8;
    public final static int brightness_pass = 0x7f0800d9;
    /**
     * brightness_shadow_1 to brightness_shadow_9 hold the consecutive values 0x7f0800da to
     * 0x7f0800e2, so shadow n equals 0x7f0800d9 plus n. For example, shadow 4 is 0x7f0800dd. That
     * relation holds only inside this run: btn_checkbox_checked_mtrl, which follows, is
     * 0x7f0800e4, not 0x7f0800e3.
     */
    public final static int brightness_shadow_1 = 0x7f0800da;
    public final static int brightness_shadow_2 = 0x7f0800db;
    public final static int brightness_shadow_3 = 0x7f0800dc;
    public final static int brightness_shadow_4 = 0x7f0800dd;
    public final static int brightness_shadow_5 = 0x7f0800de;
    public final static int brightness_shadow_6 = 0x7f0800df;
    public final static int brightness_shadow_7 = 0x7f0800e0;
    public final static int brightness_shadow_8 = 0x7f0800e1;
    public final static int brightness_shadow_9 = 0x7f0800e2;
    public final static int btn_checkbox_checked_mtrl = 0x7f0800e4;
    public final static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800e5;
    public final static int btn_checkbox_unchecked_mtrl = 0x7f0800e6;
    public final static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800e7;
    public final static int btn_radio_off_mtrl = 0x7f0800e8;
    public final static int btn_radio_off_to_on_mtrl_animation = 0x7f0800e9;
    public final static int btn_radio_on_mtrl = 0x7f0800ea;
    public final static int btn_radio_on_to_off_mtrl_animation = 0x7f0800eb;
    public final static int button_area = 0x7f0800ec;
    /**
     * These four blank fields receive 0x7f0800ed through 0x7f0800f0 in the static block, one after
     * another in the order listed. They sit between button_area at 0x7f0800ec and checkbox_checked
     * at 0x7f0800f2.
     */
    public final static int button_group_tab_left_backgroud_current;
    public final static int button_group_tab_parent_background;
    public final static int button_group_tab_parent_background_current;
    public final static int button_group_tab_right_background_current;
    public final static int checkbox_checked = 0x7f0800f2;
    public final static int checkbox_half_checked = 0x7f0800f3;
    public final static int checkbox_unchecked = 0x7f0800f4;
    public final static int checked = 0x7f0800f5;
    public final static int choose_button = 0x7f0800f6;
    /**
     * circle_radio_checked gets 0x7f0800f7 and circle_radio_unchecked gets 0x7f0800f8 from the
     * static block. This keeps the run from choose_button at 0x7f0800f6 to clear at 0x7f0800f9
     * unbroken.
     */
    public final static int circle_radio_checked;
    public final static int circle_radio_unchecked;
    public final static int clear = 0x7f0800f9;
    public final static int clock_area = 0x7f0800fa;
    public final static int clock_style1_focused = 0x7f0800fb;
    public final static int clock_style1_unfocused = 0x7f0800fc;
    public final static int clock_style2_focused = 0x7f0800fd;
    public final static int clock_style2_unfocused = 0x7f0800fe;
    public final static int clock_style_date_icon = 0x7f0800ff;
    public final static int clock_style_day_icon = 0x7f080100;
    public final static int clock_timezone_icon = 0x7f080101;
    public final static int clock_title_icon = 0x7f080102;
    public final static int close_gray = 0x7f080103;
    public final static int close_w = 0x7f080104;
    public final static int cloud_bg_rectangle_only_bottom_ff_stroke_e4 = 0x7f080105;
    public final static int color_icon = 0x7f08010c;
    public final static int color_selector_background = 0x7f08010d;
    public final static int colorsful_style = 0x7f08010f;
    /**
     * The values here follow the spelling of the names, not counting order. connection_eight is
     * the lowest at 0x7f080111, connection_one is 0x7f080114 and connection_two is the highest at
     * 0x7f080118, so no ordinal can be worked out from these values.
     */
    public final static int connection_eight = 0x7f080111;
    public final static int connection_five = 0x7f080112;
    public final static int connection_four = 0x7f080113;
    public final static int connection_one = 0x7f080114;
    public final static int connection_seven = 0x7f080115;
    public final static int connection_six = 0x7f080116;
    public final static int connection_three = 0x7f080117;
    public final static int connection_two = 0x7f080118;
    public final static int correction_value = 0x7f080119;
    public final static int custom_area = 0x7f08011b;
    /**
     * db_1_icon to db_5_icon hold the consecutive values 0x7f08011c to 0x7f080120, so here the
     * digit in the name and the offset from 0x7f08011b happen to match. For example, db_3_icon is
     * 0x7f08011e.
     */
    public final static int db_1_icon = 0x7f08011c;
    public final static int db_2_icon = 0x7f08011d;
    public final static int db_3_icon = 0x7f08011e;
    public final static int db_4_icon = 0x7f08011f;
    public final static int db_5_icon = 0x7f080120;
    public final static int delete_icon = 0x7f080121;
    public final static int delete_keg = 0x7f080122;
    public final static int delete_light_keg = 0x7f080123;
    public final static int device_active = 0x7f08012c;
    public final static int device_deactive = 0x7f08012d;
    public final static int dialog_loading = 0x7f08012e;
    public final static int dialog_loading_img = 0x7f08012f;
    public final static int down_b = 0x7f080130;
    public final static int down_gray = 0x7f080131;
    /**
     * The four drag arrows are blank here and take 0x7f080132 to 0x7f080135 in the static block,
     * in the order down, left, right, up, which follows their names. This fills the range between
     * down_gray at 0x7f080131 and edit_text_bg_focus at 0x7f080136.
     */
    public final static int drag_down_arrow;
    public final static int drag_left_arrow;
    public final static int drag_right_arrow;
    public final static int drag_up_arrow;
    public final static int edit_text_bg_focus = 0x7f080136;
    public final static int editor_cancel = 0x7f080137;
    public final static int editor_ok = 0x7f080138;
    public final static int editor_select_all = 0x7f080139;
    public final static int editor_select_copy = 0x7f08013a;
    public final static int editor_select_paste = 0x7f08013b;
    public final static int empty_photo = 0x7f08013c;
    public final static int ewatch_area = 0x7f08013d;
    public final static int filter_icon = 0x7f08014d;
    public final static int folder_icon = 0x7f080151;
    public final static int font = 0x7f080152;
    public final static int font_align_bottom = 0x7f080153;
    public final static int font_align_center = 0x7f080154;
    public final static int font_align_left = 0x7f080155;
    public final static int font_align_middle = 0x7f080156;
    public final static int font_align_right = 0x7f080157;
    public final static int font_align_top = 0x7f080158;
    public final static int font_arrow = 0x7f080159;
    public final static int font_auto_selected = 0x7f08015a;
    public final static int font_auto_unselected = 0x7f08015b;
    /**
     * font_bg_repeat is set to 0x7f08015c in the static block, between font_auto_unselected at
     * 0x7f08015b and font_bold at 0x7f08015d.
     */
    public final static int font_bg_repeat;
    public final static int font_bold = 0x7f08015d;
    public final static int font_download_iv_normal = 0x7f08015f;
    public final static int font_italic = 0x7f080161;
    public final static int font_under_line = 0x7f080166;
    public final static int format_icon = 0x7f080167;
    public final static int green_selected = 0x7f08019c;
    public final static int hold = 0x7f0801a3;
    public final static int hollow_icon = 0x7f0801a4;
    public final static int html_area = 0x7f0801ab;
    public final static int humidity_area = 0x7f0801ae;
    public final static int icon_cloud = 0x7f0801b5;
    public final static int icon_server = 0x7f0801b6;
    public final static int image_area = 0x7f0801b7;
    public final static int image_fragment_add_image_img_normal = 0x7f0801b8;
    public final static int interval = 0x7f0801c0;
    public final static int item_selected = 0x7f0801c1;
    public final static int item_unselect = 0x7f0801c2;
    public final static int left_b = 0x7f0801d2;
    public final static int left_w = 0x7f0801d4;
    public final static int list_bottom_line = 0x7f0801d5;
    public final static int list_bottom_line_click = 0x7f0801d6;
    public final static int listview_selector = 0x7f0801d7;
    public final static int live_stream_area = 0x7f0801d8;
    public final static int loading_white = 0x7f0801d9;
    public final static int lock = 0x7f0801da;
    public final static int lunar = 0x7f0801db;
    public final static int magnify = 0x7f0801dc;
    public final static int main_header_bg = 0x7f0801dd;
    /**
     * mcv_action_next and mcv_action_previous are set to 0x7f0801e5 and 0x7f0801e6 by the static
     * block. They therefore sort after main_header_bg at 0x7f0801dd and before
     * menu_background_selected at 0x7f0801e7.
     */
    public final static int mcv_action_next;
    public final static int mcv_action_previous;
    public final static int menu_background_selected = 0x7f0801e7;
    public final static int menu_background_unselected = 0x7f0801e8;
    public final static int menu_border_selected = 0x7f0801e9;
    public final static int menu_border_unselected = 0x7f0801ea;
    public final static int menu_font_selected = 0x7f0801eb;
    public final static int menu_font_unselected = 0x7f0801ec;
    public final static int menu_more_selected = 0x7f0801ed;
    public final static int menu_more_unselected = 0x7f0801ee;
    public final static int menu_setting_attribute_selected = 0x7f0801ef;
    public final static int menu_setting_attribute_unselected = 0x7f0801f0;
    public final static int more_icon = 0x7f0801f3;
    public final static int notification_action_background = 0x7f080204;
    public final static int notification_bg = 0x7f080205;
    public final static int notification_bg_low = 0x7f080206;
    public final static int notification_bg_low_normal = 0x7f080207;
    public final static int notification_bg_low_pressed = 0x7f080208;
    public final static int notification_bg_normal = 0x7f080209;
    public final static int notification_bg_normal_pressed = 0x7f08020a;
    public final static int notification_icon_background = 0x7f08020b;
    public final static int notification_template_icon_bg = 0x7f08020c;
    public final static int notification_template_icon_low_bg = 0x7f08020d;
    public final static int notification_tile_bg = 0x7f08020e;
    public final static int notify_panel_notification_icon_bg = 0x7f08020f;
    public final static int origin = 0x7f080214;
    public final static int oval_bg_1 = 0x7f080216;
    public final static int oval_img_device_run_state_gray = 0x7f08021f;
    public final static int oval_img_device_run_state_green = 0x7f080220;
    public final static int p_bg = 0x7f080224;
    public final static int play2 = 0x7f080226;
    public final static int program_active = 0x7f080227;
    public final static int program_deactive = 0x7f080228;
    public final static int program_edit_back = 0x7f080229;
    public final static int program_pass_state = 0x7f08022e;
    public final static int progress_bar_circle = 0x7f080232;
    public final static int progressbar = 0x7f080233;
    public final static int qr_code_area = 0x7f080236;
    public final static int remote_back = 0x7f08023d;
    public final static int remote_count_add = 0x7f08023e;
    public final static int remote_count_subtract = 0x7f08023f;
    public final static int resource_active = 0x7f080241;
    public final static int resource_deactive = 0x7f080242;
    public final static int right_b = 0x7f080243;
    public final static int round_bg = 0x7f080245;
    public final static int sc_text_font_type_selected = 0x7f080259;
    public final static int scale = 0x7f08025b;
    public final static int scale_w = 0x7f08025c;
    public final static int screen_bg_repeat = 0x7f08025d;
    public final static int screen_outside_border = 0x7f08025e;
    public final static int screen_setting = 0x7f080260;
    public final static int search_device = 0x7f080261;
    public final static int select_409eff_ff_setting_btn = 0x7f080262;
    public final static int selector_4c399ff_corners_ff_bg = 0x7f080264;
    public final static int selector_ff_setting_btn = 0x7f080265;
    public final static int send_small = 0x7f080266;
    public final static int sensor_area = 0x7f080267;
    public final static int setting = 0x7f080268;
    public final static int setting_active = 0x7f080269;
    public final static int setting_deactive = 0x7f08026a;
    public final static int settings_language = 0x7f08026d;
    public final static int shape_bg = 0x7f080270;
    public final static int shape_float_text_bg = 0x7f080274;
    public final static int shape_rect_stroke_666_solid_fff = 0x7f080275;
    public final static int shape_rect_white_border_with_corner = 0x7f080276;
    public final static int shrink = 0x7f080287;
    public final static int single_context_menu_bg = 0x7f080288;
    public final static int single_context_menu_bg_white = 0x7f080289;
    public final static int single_context_menu_left_bg_for_image = 0x7f08028a;
    public final static int single_context_menu_right_bg = 0x7f08028b;
    public final static int single_p_bg = 0x7f08028c;
    public final static int single_screen_bg_repeat = 0x7f08028d;
    public final static int size = 0x7f08028e;
    public final static int speed = 0x7f080294;
    public final static int star = 0x7f080295;
    /**
     * The three switch fields get 0x7f08029c, 0x7f08029d and 0x7f08029e from the static block,
     * between star at 0x7f080295 and sync at 0x7f08029f.
     */
    public final static int switch_off_bg;
    public final static int switch_on_bg;
    public final static int switch_trigger;
    public final static int sync = 0x7f08029f;
    public final static int sync_white = 0x7f0802a0;
    public final static int task_active = 0x7f0802a1;
    public final static int task_deactive = 0x7f0802a2;
    public final static int temp_area = 0x7f0802a3;
    public final static int text_area = 0x7f0802a8;
    public final static int text_edit_cancel = 0x7f0802a9;
    public final static int text_edit_confirm = 0x7f0802aa;
    public final static int timer_area = 0x7f0802b3;
    public final static int timing_area = 0x7f0802b4;
    public final static int tooltip_frame_dark = 0x7f0802b8;
    public final static int tooltip_frame_light = 0x7f0802b9;
    public final static int transparent = 0x7f0802bb;
    public final static int uncheck = 0x7f0802bc;
    public final static int up = 0x7f0802be;
    public final static int up_sort = 0x7f0802bf;
    public final static int video_area = 0x7f0802c0;
    public final static int video_aspect_radio_icon = 0x7f0802c1;
    public final static int video_sample1 = 0x7f0802c2;
    public final static int video_sample_black = 0x7f0802c3;
    public final static int video_sample_gray = 0x7f0802c4;
    public final static int video_sample_pink = 0x7f0802c5;
    public final static int weather_area = 0x7f0802c9;
    public final static int white_add = 0x7f0802cb;
    /**
     * This is the highest value in the class. From the lowest value, 0x7f080007, to this one,
     * 0x7f0802da, the span is far wider than the number of fields, because of the gaps along the
     * way. So a value cannot be turned into a position in this list by subtraction.
     */
    public final static int yellow_warning = 0x7f0802da;

    /**
     * The block runs once, when the class is first initialized, for example on the first read of
     * any blank field above. The JVM's class-initialization lock makes other threads wait until it
     * finishes, so none of them can see a blank field before it is set.
     */
    static
    {
        // Each blank final above must be assigned exactly once in this block; missing one or
        // assigning one twice is a compile error. The lines read no other field, so their order,
        // which differs from the declaration order, has no effect on the result.
        bg_round_5_rectangle_left_33ffffff = 0x7f0800c2;
        bg_round_5_rectangle_right_33ffffff = 0x7f0800c4;
        bg_round_5_rectangle_right_d7d7d7 = 0x7f0800c5;
        bg_round_5_rectangle_left_d7d7d7 = 0x7f0800c3;
        drag_left_arrow = 0x7f080133;
        drag_right_arrow = 0x7f080134;
        drag_up_arrow = 0x7f080135;
        drag_down_arrow = 0x7f080132;
        bg_drop_down_left = 0x7f08007a;
        switch_on_bg = 0x7f08029d;
        bg_default_font = 0x7f080079;
        bg_drop_up_left = 0x7f08007d;
        font_bg_repeat = 0x7f08015c;
        switch_off_bg = 0x7f08029c;
        button_group_tab_parent_background = 0x7f0800ee;
        button_group_tab_parent_background_current = 0x7f0800ef;
        button_group_tab_right_background_current = 0x7f0800f0;
        button_group_tab_left_backgroud_current = 0x7f0800ed;
        circle_radio_unchecked = 0x7f0800f8;
        circle_radio_checked = 0x7f0800f7;
        bg_drop_up_right = 0x7f08007e;
        switch_trigger = 0x7f08029e;
        mcv_action_previous = 0x7f0801e6;
        mcv_action_next = 0x7f0801e5;
    }

    /**
     * The constructor is private and empty, so nothing outside this class can create an instance.
     * The class is meant to be used only through its static fields.
     */
    private R$drawable()
    {
    }
}
