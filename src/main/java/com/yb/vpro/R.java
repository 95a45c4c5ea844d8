package com.yb.vpro;

public final class R {
    public static final class attr {
        public static final int blindspot=0x7f01000a;
        public static final int blindspotOffset=0x7f01000b;
        public static final int blindspotRotation=0x7f01000c;
        public static final int blindspotFlip=0x7f01000d;
        public static final int fovy=0x7f010002;
        public static final int rotation=0x7f010003;
        public static final int sphereSegments=0x7f010004;
        public static final int sphereBackground=0x7f010006;
        public static final int sphereFlipBackground=0x7f010007;
        public static final int sphereFlipVideo=0x7f010008;
        public static final int sphereRotation=0x7f010009;
        public static final int sphereRadius=0x7f010005;
        public static final int zoom=0x7f010001;
        public static final int stereo=0x7f010000;
    }
    public static final class bool {

        /**
         * To set automatic activity tracking on or off use this flag.
         */
        public static final int ga_autoActivityTracking=0x7f080000;

        /**
         * To enable uncaught exception reporting set the flag to true.
         */
        public static final int ga_reportUncaughtExceptions=0x7f080001;
    }
    public static final class color {
        public static final int background_default=0x7f090001;
        public static final int lettertype=0x7f090000;
        public static final int header_blauw=0x7f090002;
        /**  Light blue 
         */
        public static final int licht_blauw=0x7f090003;
        public static final int blauwgroen_donker_start=0x7f090006;
        public static final int blauwgroen_donker_stop=0x7f090007;
        public static final int blauwgroen_donker=0x7f090008;
        public static final int blauwgroen_licht=0x7f090009;
        public static final int black_overlay=0x7f090015;
        public static final int blue_overlay=0x7f090016;
        public static final int white_overlay=0x7f090013;
        public static final int grijs=0x7f09000b;
        public static final int wit=0x7f09000a;
        public static final int dialog_button_color=0x7f090010;
        public static final int label_color=0x7f09000f;
        public static final int progressbarclear=0x7f09001a;
        public static final int progressbarplay=0x7f090018;
        public static final int blauwgroen_start=0x7f090004;
        public static final int blauwgroen_stop=0x7f090005;
        public static final int zwart=0x7f09000c;
        public static final int gray_transparent=0x7f090017;
        public static final int grijs_tekst=0x7f09000d;
        public static final int grijs_tekst_licht=0x7f09000e;
        public static final int white=0x7f090012;
        public static final int orange=0x7f090011;
        public static final int progressbarqueue=0x7f090019;
        public static final int md__defaultBackground=0x7f09001c;
        public static final int md__transparent=0x7f09001b;
        public static final int black=0x7f090014;
        public static final int surroundvideotheme_color=0x7f09001d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0000;
        public static final int activity_vertical_margin=0x7f0a0001;
    }
    public static final class drawable {
        public static final int ab_background_textured_quamerix=0x7f020000;
        public static final int arrow_down=0x7f020001;
        public static final int arrow_left=0x7f020002;
        public static final int arrow_right=0x7f020003;
        public static final int arrow_up=0x7f020004;
        public static final int backgroundsplash=0x7f020005;
        public static final int blindspot=0x7f020006;
        public static final int blindspot_bottom=0x7f020007;
        public static final int blindspot_bottom_semi=0x7f020008;
        public static final int blindspot_top=0x7f020009;
        public static final int blindspot_top_semi=0x7f02000a;
        public static final int btn_cab_done_default_quamerix=0x7f02000b;
        public static final int btn_cab_done_focused_quamerix=0x7f02000c;
        public static final int btn_cab_done_pressed_quamerix=0x7f02000d;
        public static final int btn_cab_done_quamerix=0x7f02000e;
        public static final int button_pause=0x7f02000f;
        public static final int button_play=0x7f020010;
        public static final int button_state=0x7f020011;
        public static final int button_state_clear=0x7f020012;
        public static final int button_state_grijs=0x7f020013;
        public static final int button_stereo=0x7f020014;
        public static final int button_stream=0x7f020015;
        public static final int button_video=0x7f020016;
        public static final int cab_background_bottom_quamerix=0x7f020017;
        public static final int cab_background_top_quamerix=0x7f020018;
        public static final int clapboard=0x7f020019;
        public static final int container_box=0x7f02001a;
        public static final int container_dropshadow=0x7f02001b;
        public static final int controls_background=0x7f02001c;
        public static final int custom_seekbar=0x7f02001d;
        public static final int gear=0x7f02001e;
        public static final int graphic_circle=0x7f02001f;
        public static final int grid=0x7f020020;
        public static final int hit_play=0x7f020021;
        public static final int house=0x7f020022;
        public static final int ic_launcher=0x7f020023;
        public static final int ic_pause=0x7f020024;
        public static final int ic_play=0x7f020025;
        public static final int ic_social=0x7f020026;
        public static final int image_for_rotation=0x7f020027;
        /**  pop-up panel 
         */
        public static final int menu_dropdown_panel_quamerix=0x7f020028;
        public static final int movie=0x7f020029;
        public static final int panorama=0x7f02002a;
        public static final int phone=0x7f02002b;
        public static final int play_stereo=0x7f02002c;
        public static final int play_stereo_inactive=0x7f02002d;
        public static final int progress_bg_quamerix=0x7f02002e;
        public static final int progress_horizontal_quamerix=0x7f02002f;
        public static final int progress_indeterminate=0x7f020030;
        public static final int progress_primary_quamerix=0x7f020031;
        public static final int progress_secondary_quamerix=0x7f020032;
        public static final int rotate3d=0x7f020033;
        public static final int selectable_background_quamerix=0x7f020034;
        public static final int sphere_background=0x7f020035;
        public static final int spinner_background_ab_quamerix=0x7f020036;
        public static final int splash=0x7f020037;
        public static final int surroundvideotheme_activated_background_holo_light=0x7f020038;
        public static final int surroundvideotheme_btn_check_holo_light=0x7f020039;
        public static final int surroundvideotheme_btn_check_off_disabled_focused_holo_light=0x7f02003a;
        public static final int surroundvideotheme_btn_check_off_disabled_holo_light=0x7f02003b;
        public static final int surroundvideotheme_btn_check_off_focused_holo_light=0x7f02003c;
        public static final int surroundvideotheme_btn_check_off_holo_light=0x7f02003d;
        public static final int surroundvideotheme_btn_check_off_pressed_holo_light=0x7f02003e;
        public static final int surroundvideotheme_btn_check_on_disabled_focused_holo_light=0x7f02003f;
        public static final int surroundvideotheme_btn_check_on_disabled_holo_light=0x7f020040;
        public static final int surroundvideotheme_btn_check_on_focused_holo_light=0x7f020041;
        public static final int surroundvideotheme_btn_check_on_holo_light=0x7f020042;
        public static final int surroundvideotheme_btn_check_on_pressed_holo_light=0x7f020043;
        public static final int surroundvideotheme_btn_default_disabled_focused_holo_light=0x7f020044;
        public static final int surroundvideotheme_btn_default_disabled_holo_light=0x7f020045;
        public static final int surroundvideotheme_btn_default_focused_holo_light=0x7f020046;
        public static final int surroundvideotheme_btn_default_holo_light=0x7f020047;
        public static final int surroundvideotheme_btn_default_normal_holo_light=0x7f020048;
        public static final int surroundvideotheme_btn_default_pressed_holo_light=0x7f020049;
        public static final int surroundvideotheme_btn_radio_holo_light=0x7f02004a;
        public static final int surroundvideotheme_btn_radio_off_disabled_focused_holo_light=0x7f02004b;
        public static final int surroundvideotheme_btn_radio_off_disabled_holo_light=0x7f02004c;
        public static final int surroundvideotheme_btn_radio_off_focused_holo_light=0x7f02004d;
        public static final int surroundvideotheme_btn_radio_off_holo_light=0x7f02004e;
        public static final int surroundvideotheme_btn_radio_off_pressed_holo_light=0x7f02004f;
        public static final int surroundvideotheme_btn_radio_on_disabled_focused_holo_light=0x7f020050;
        public static final int surroundvideotheme_btn_radio_on_disabled_holo_light=0x7f020051;
        public static final int surroundvideotheme_btn_radio_on_focused_holo_light=0x7f020052;
        public static final int surroundvideotheme_btn_radio_on_holo_light=0x7f020053;
        public static final int surroundvideotheme_btn_radio_on_pressed_holo_light=0x7f020054;
        public static final int surroundvideotheme_btn_rating_star_off_focused_holo_light=0x7f020055;
        public static final int surroundvideotheme_btn_rating_star_off_normal_holo_light=0x7f020056;
        public static final int surroundvideotheme_btn_rating_star_off_pressed_holo_light=0x7f020057;
        public static final int surroundvideotheme_btn_rating_star_on_focused_holo_light=0x7f020058;
        public static final int surroundvideotheme_btn_rating_star_on_normal_holo_light=0x7f020059;
        public static final int surroundvideotheme_btn_rating_star_on_pressed_holo_light=0x7f02005a;
        public static final int surroundvideotheme_btn_toggle_holo_light=0x7f02005b;
        public static final int surroundvideotheme_btn_toggle_off_disabled_focused_holo_light=0x7f02005c;
        public static final int surroundvideotheme_btn_toggle_off_disabled_holo_light=0x7f02005d;
        public static final int surroundvideotheme_btn_toggle_off_focused_holo_light=0x7f02005e;
        public static final int surroundvideotheme_btn_toggle_off_normal_holo_light=0x7f02005f;
        public static final int surroundvideotheme_btn_toggle_off_pressed_holo_light=0x7f020060;
        public static final int surroundvideotheme_btn_toggle_on_disabled_focused_holo_light=0x7f020061;
        public static final int surroundvideotheme_btn_toggle_on_disabled_holo_light=0x7f020062;
        public static final int surroundvideotheme_btn_toggle_on_focused_holo_light=0x7f020063;
        public static final int surroundvideotheme_btn_toggle_on_normal_holo_light=0x7f020064;
        public static final int surroundvideotheme_btn_toggle_on_pressed_holo_light=0x7f020065;
        public static final int surroundvideotheme_edit_text_holo_light=0x7f020066;
        public static final int surroundvideotheme_fastscroll_thumb_default_holo=0x7f020067;
        public static final int surroundvideotheme_fastscroll_thumb_holo=0x7f020068;
        public static final int surroundvideotheme_fastscroll_thumb_pressed_holo=0x7f020069;
        public static final int surroundvideotheme_item_background_holo_light=0x7f02006a;
        public static final int surroundvideotheme_list_activated_holo=0x7f02006b;
        public static final int surroundvideotheme_list_focused_holo=0x7f02006c;
        public static final int surroundvideotheme_list_longpressed_holo=0x7f02006d;
        public static final int surroundvideotheme_list_pressed_holo_light=0x7f02006e;
        public static final int surroundvideotheme_list_selector_background_transition_holo_light=0x7f02006f;
        public static final int surroundvideotheme_list_selector_disabled_holo_light=0x7f020070;
        public static final int surroundvideotheme_list_selector_holo_light=0x7f020071;
        public static final int surroundvideotheme_progress_bg_holo_light=0x7f020072;
        public static final int surroundvideotheme_progress_horizontal_holo_light=0x7f020073;
        public static final int surroundvideotheme_progress_indeterminate_horizontal_holo_light=0x7f020074;
        public static final int surroundvideotheme_progress_primary_holo_light=0x7f020075;
        public static final int surroundvideotheme_progress_secondary_holo_light=0x7f020076;
        public static final int surroundvideotheme_progressbar_indeterminate_holo1=0x7f020077;
        public static final int surroundvideotheme_progressbar_indeterminate_holo2=0x7f020078;
        public static final int surroundvideotheme_progressbar_indeterminate_holo3=0x7f020079;
        public static final int surroundvideotheme_progressbar_indeterminate_holo4=0x7f02007a;
        public static final int surroundvideotheme_progressbar_indeterminate_holo5=0x7f02007b;
        public static final int surroundvideotheme_progressbar_indeterminate_holo6=0x7f02007c;
        public static final int surroundvideotheme_progressbar_indeterminate_holo7=0x7f02007d;
        public static final int surroundvideotheme_progressbar_indeterminate_holo8=0x7f02007e;
        public static final int surroundvideotheme_rate_star_big_half_holo_light=0x7f02007f;
        public static final int surroundvideotheme_rate_star_big_off_holo_light=0x7f020080;
        public static final int surroundvideotheme_rate_star_big_on_holo_light=0x7f020081;
        public static final int surroundvideotheme_rate_star_small_half_holo_light=0x7f020082;
        public static final int surroundvideotheme_rate_star_small_off_holo_light=0x7f020083;
        public static final int surroundvideotheme_rate_star_small_on_holo_light=0x7f020084;
        public static final int surroundvideotheme_ratingbar_full_empty_holo_light=0x7f020085;
        public static final int surroundvideotheme_ratingbar_full_filled_holo_light=0x7f020086;
        public static final int surroundvideotheme_ratingbar_full_holo_light=0x7f020087;
        public static final int surroundvideotheme_ratingbar_holo_light=0x7f020088;
        public static final int surroundvideotheme_ratingbar_small_holo_light=0x7f020089;
        public static final int surroundvideotheme_scrubber_control_disabled_holo=0x7f02008a;
        public static final int surroundvideotheme_scrubber_control_focused_holo=0x7f02008b;
        public static final int surroundvideotheme_scrubber_control_normal_holo=0x7f02008c;
        public static final int surroundvideotheme_scrubber_control_pressed_holo=0x7f02008d;
        public static final int surroundvideotheme_scrubber_control_selector_holo_light=0x7f02008e;
        public static final int surroundvideotheme_scrubber_primary_holo=0x7f02008f;
        public static final int surroundvideotheme_scrubber_progress_horizontal_holo_light=0x7f020090;
        public static final int surroundvideotheme_scrubber_secondary_holo=0x7f020091;
        public static final int surroundvideotheme_scrubber_track_holo_light=0x7f020092;
        public static final int surroundvideotheme_spinner_background_holo_light=0x7f020093;
        public static final int surroundvideotheme_spinner_default_holo_light=0x7f020094;
        public static final int surroundvideotheme_spinner_disabled_holo_light=0x7f020095;
        public static final int surroundvideotheme_spinner_focused_holo_light=0x7f020096;
        public static final int surroundvideotheme_spinner_pressed_holo_light=0x7f020097;
        public static final int surroundvideotheme_text_select_handle_left=0x7f020098;
        public static final int surroundvideotheme_text_select_handle_middle=0x7f020099;
        public static final int surroundvideotheme_text_select_handle_right=0x7f02009a;
        public static final int surroundvideotheme_textfield_activated_holo_light=0x7f02009b;
        public static final int surroundvideotheme_textfield_default_holo_light=0x7f02009c;
        public static final int surroundvideotheme_textfield_disabled_focused_holo_light=0x7f02009d;
        public static final int surroundvideotheme_textfield_disabled_holo_light=0x7f02009e;
        public static final int surroundvideotheme_textfield_focused_holo_light=0x7f02009f;
        public static final int tab_indicator_ab_quamerix=0x7f0200a0;
        public static final int tab_selected_focused_quamerix=0x7f0200a1;
        public static final int tab_selected_pressed_quamerix=0x7f0200a2;
        public static final int tab_selected_quamerix=0x7f0200a3;
        public static final int tab_unselected_focused_quamerix=0x7f0200a4;
        public static final int tab_unselected_pressed_quamerix=0x7f0200a5;
        public static final int tab_unselected_quamerix=0x7f0200a6;
        public static final int video_background=0x7f0200a7;
        public static final int video_controller_bg=0x7f0200a8;
        public static final int video_controller_divider=0x7f0200a9;
        public static final int video_controller_location=0x7f0200aa;
        public static final int video_controller_menu=0x7f0200ab;
        public static final int video_controller_pause=0x7f0200ac;
        public static final int video_controller_play=0x7f0200ad;
        public static final int video_controller_progress=0x7f0200ae;
        public static final int video_controller_progress_layers=0x7f0200af;
        public static final int video_controller_seek_bg=0x7f0200b0;
        public static final int video_controller_share=0x7f0200b1;
        public static final int video_controller_sound_off=0x7f0200b2;
        public static final int video_controller_sound_on=0x7f0200b3;
        public static final int video_controller_thumb=0x7f0200b4;
        public static final int web_hi_res_512=0x7f0200b5;
    }
    public static final class id {
        public static final int action_about=0x7f050035;
        public static final int action_share=0x7f050034;
        public static final int actionBarCustomTitle=0x7f050002;
        public static final int button_pause=0x7f050012;
        public static final int button_play=0x7f050011;
        public static final int button_stereo=0x7f050013;
        public static final int buttonLicense=0x7f050006;
        public static final int buttonWebsite=0x7f050005;
        public static final int cancelButton=0x7f050022;
        public static final int dialogButton=0x7f050021;
        public static final int horizontal=0x7f050000;
        public static final int imageMovie=0x7f05002a;
        public static final int imageViewLogo=0x7f050004;
        public static final int intro_overlay_main=0x7f050023;
        public static final int intro_overlay_threesixty_text=0x7f050024;
        public static final int labelFooter=0x7f050007;
        public static final int layout_about=0x7f050003;
        public static final int layout_videos=0x7f050008;
        public static final int layoutMovie=0x7f050029;
        public static final int layoutName=0x7f05002b;
        public static final int lbl_your_name=0x7f050026;
        public static final int listentry_movie_item_horizontal=0x7f05002e;
        public static final int loginLayout=0x7f050025;
        public static final int menu_item_about=0x7f050037;
        public static final int menu_item_share=0x7f050036;
        public static final int mono_overlay=0x7f05000f;
        public static final int player_main_frame=0x7f05000a;
        public static final int player_view=0x7f05000b;
        public static final int progress_playback=0x7f050015;
        public static final int shape_my=0x7f050033;
        public static final int splash=0x7f05002f;
        public static final int stereo_overlay=0x7f05000c;
        public static final int stereo_overlay_left=0x7f05000d;
        public static final int stereo_overlay_right=0x7f05000e;
        public static final int text_curtime=0x7f050014;
        public static final int text_endtime=0x7f050016;
        public static final int textDescription=0x7f05002d;
        public static final int textName=0x7f05002c;
        public static final int txt=0x7f050020;
        public static final int txtPassword=0x7f050028;
        public static final int txtUsername=0x7f050027;
        public static final int vertical=0x7f050001;
        public static final int video_controller_container=0x7f050010;
        public static final int video_controller_curtime=0x7f05001e;
        public static final int video_controller_endtime=0x7f05001f;
        public static final int video_controller_fav=0x7f050031;
        public static final int video_controller_ff=0x7f05001a;
        public static final int video_controller_next=0x7f05001c;
        public static final int video_controller_pause=0x7f050018;
        public static final int video_controller_play=0x7f050017;
        public static final int video_controller_prev=0x7f05001b;
        public static final int video_controller_progressBar=0x7f05001d;
        public static final int video_controller_rew=0x7f050019;
        public static final int video_controller_viewpoints=0x7f050030;
        public static final int videoVerticalListView=0x7f050009;
        public static final int webview=0x7f050032;
    }
    public static final class integer {
        public static final int intro_overlay_fade_duration=0x7f0b0001;
        public static final int intro_overlay_fadein_wait_duration=0x7f0b0002;
        public static final int intro_overlay_show_duration=0x7f0b0000;
        public static final int thumb_slider_show_duration=0x7f0b0004;
        public static final int video_controller_show_duration=0x7f0b0003;
    }
    public static final class layout {
        public static final int actionbartitle=0x7f030000;
        public static final int activity_about=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int activity_player=0x7f030003;
        public static final int activity_player_sv=0x7f030004;
        public static final int custom_video_controller=0x7f030005;
        public static final int dialog=0x7f030006;
        public static final int dialogokcancel=0x7f030007;
        public static final int fragment_intro_overlay=0x7f030008;
        public static final int fragment_login=0x7f030009;
        public static final int listentry_movie_item=0x7f03000a;
        public static final int listentry_movie_item_horizontal=0x7f03000b;
        public static final int splash=0x7f03000c;
        public static final int stereo_player=0x7f03000d;
        public static final int surround_video_controller=0x7f03000e;
        public static final int webview=0x7f03000f;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
        public static final int share=0x7f0c0001;
    }
    public static final class raw {
        public static final int texture_fragment=0x7f040000;
        public static final int texture_vertex=0x7f040001;
        public static final int video_fragment=0x7f040002;
        public static final int video_vertex=0x7f040003;
    }
    public static final class string {
        public static final int About=0x7f060025;
        public static final int Cancel=0x7f060026;
        public static final int Cellular=0x7f060027;
        public static final int Done=0x7f06002a;
        public static final int action_about=0x7f06000b;
        public static final int action_home=0x7f060008;
        public static final int action_license=0x7f06000c;
        public static final int action_settings=0x7f060009;
        public static final int action_share=0x7f06000a;
        public static final int action_website=0x7f06000d;
        public static final int app_name=0x7f060000;
        /**  Google analytics 
         */
        public static final int ga_trackingId=0x7f060001;
        public static final int hello_world=0x7f060002;
        public static final int title_loading=0x7f060003;
        public static final int send_to=0x7f060004;
        public static final int skip_video=0x7f060005;
        public static final int threesixty=0x7f060006;
        public static final int move_your_device=0x7f060007;
        public static final int crash_toast_text=0x7f06000e;
        public static final int crash_notif_ticker_text=0x7f06000f;
        public static final int crash_notif_title=0x7f060010;
        public static final int crash_notif_text=0x7f060011;
        public static final int crash_dialog_title=0x7f060012;
        public static final int crash_dialog_text=0x7f060013;
        public static final int crash_dialog_comment_prompt=0x7f060014;
        public static final int crash_dialog_ok_toast=0x7f060015;
        public static final int pref_disable_acra=0x7f060016;
        public static final int pref_enable_acra=0x7f060017;
        public static final int pref_acra_enabled=0x7f060018;
        public static final int pref_acra_disabled=0x7f060019;
        public static final int pref_acra_syslog_enabled=0x7f06001a;
        public static final int pref_acra_syslog_disabled=0x7f06001b;
        public static final int pref_acra_syslog=0x7f06001c;
        public static final int pref_acra_deviceid_enabled=0x7f06001d;
        public static final int pref_acra_deviceid_disabled=0x7f06001e;
        public static final int pref_acra_deviceid=0x7f060020;
        public static final int pref_acra_user_email=0x7f06001f;
        public static final int pref_acra_user_email_summary=0x7f060021;
        public static final int pref_acra_alwaysaccept_enabled=0x7f060023;
        public static final int pref_acra_alwaysaccept_disabled=0x7f060024;
        public static final int pref_acra_alwaysaccept=0x7f060022;
        public static final int email_socialText=0x7f060033;
        public static final int facebook_socialText=0x7f060031;
        public static final int messages_socialText=0x7f060032;
        public static final int twitter_socialText=0x7f060030;
        public static final int introduction_1=0x7f06003b;
        public static final int introduction_2=0x7f06003a;
        public static final int wifi=0x7f06003c;
        public static final int surround_video_player_tekst=0x7f06003d;
        public static final int website_title=0x7f06003f;
        public static final int website_url=0x7f06003e;
        public static final int download_local_video=0x7f060029;
        public static final int remove_local_video=0x7f060028;
        public static final int loading=0x7f06002b;
        public static final int ok=0x7f06002e;
        public static final int more=0x7f06002c;
        public static final int noconnection=0x7f06002d;
        public static final int social_quamerix_site_url=0x7f06002f;
        public static final int videos=0x7f060039;
        public static final int video_already_downloaded=0x7f060035;
        public static final int video_required_cellphone=0x7f060036;
        public static final int video_required_internet=0x7f060037;
        public static final int touch_drag_video=0x7f060038;
        public static final int forbid_download_video=0x7f060034;
        public static final int license_title=0x7f060040;
        public static final int message_device_failed=0x7f060047;
        public static final int message_launch_failed=0x7f060043;
        public static final int message_launch_loading=0x7f060042;
        public static final int message_play_failed=0x7f060045;
        public static final int message_play_finished=0x7f060046;
        public static final int message_play_loading=0x7f060044;
        public static final int message_video_end=0x7f060048;
        public static final int msg_device_unsupported_video=0x7f060041;
    }
    public static final class style {
        /**  Application theme. 
         */
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int QuameRixText_MenuItemTitle=0x7f070005;
        public static final int QuameRixText=0x7f070003;
        public static final int QuameRixText_DropShadow=0x7f070004;
        public static final int myBackgroundStyle=0x7f070002;
        public static final int QuameRixText_MenuItemCaption=0x7f070007;
        public static final int QuameRixText_MenuItemTitleBig=0x7f070006;
        public static final int QuameRixText_MenuItemCaptionBig=0x7f070008;
        public static final int QuameRixText_OutroTitle=0x7f070009;
        public static final int QuameRixText_OutroCaption=0x7f07000a;
        public static final int QuameRixBackgroundStyle=0x7f07000b;
        public static final int Theme_Quamerix=0x7f07000c;
        public static final int ActionBar_Solid_Quamerix=0x7f07000d;
        public static final int ActionBar_Transparent_Quamerix=0x7f07000e;
        public static final int PopupMenu_Quamerix=0x7f07000f;
        public static final int DropDownListView_Quamerix=0x7f070010;
        public static final int ActionBarTabStyle_Quamerix=0x7f070011;
        public static final int DropDownNav_Quamerix=0x7f070012;
        public static final int ProgressBar_Quamerix=0x7f070013;
        public static final int ActionButton_CloseMode_Quamerix=0x7f070014;
        public static final int Theme_Quamerix_Widget=0x7f070015;
        public static final int AutoCompleteTextViewSurroundvideotheme=0x7f070016;
        public static final int ButtonSurroundvideotheme=0x7f070017;
        public static final int ImageButtonSurroundvideotheme=0x7f070018;
        public static final int SpinnerSurroundvideotheme=0x7f070019;
        public static final int ProgressBarSurroundvideotheme=0x7f07001a;
        public static final int SeekBarSurroundvideotheme=0x7f07001b;
        public static final int RatingBarSurroundvideotheme=0x7f07001c;
        public static final int RatingBarBigSurroundvideotheme=0x7f07001d;
        public static final int RatingBarSmallSurroundvideotheme=0x7f07001e;
        public static final int ToggleSurroundvideotheme=0x7f07001f;
        public static final int Surroundvideotheme=0x7f070020;
        public static final int _Surroundvideotheme=0x7f070021;
    }
    public static final class styleable {
        /**  Attributes that can be used with a Scene.
         */
        public static final int Scene_stereo = 0;
        public static final int Scene_zoom = 1;
        public static final int Scene_fovy = 2;
        public static final int Scene_rotation = 3;
        public static final int Scene_sphereSegments = 4;
        public static final int Scene_sphereRadius = 5;
        public static final int Scene_sphereBackground = 6;
        public static final int Scene_sphereFlipBackground = 7;
        public static final int Scene_sphereFlipVideo = 8;
        public static final int Scene_sphereRotation = 9;
        public static final int Scene_blindspot = 10;
        public static final int Scene_blindspotOffset = 11;
        public static final int Scene_blindspotRotation = 12;
        public static final int Scene_blindspotFlip = 13;
        /**  The attributes that can be used with the &lt;Scene&gt;
         component.
         */
        public static final int[] Scene = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
    }
}
