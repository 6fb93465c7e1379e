package com.chauthai.swipereveallayout;

public final class R {
	private R() {}

	public static final class attr {
		public static final int dragEdge = 2130968762;
		public static final int flingVelocity = 2130968792;
		public static final int font = 2130968793;
		public static final int fontProviderAuthority = 2130968795;
		public static final int fontProviderCerts = 2130968796;
		public static final int fontProviderFetchStrategy = 2130968797;
		public static final int fontProviderFetchTimeout = 2130968798;
		public static final int fontProviderPackage = 2130968799;
		public static final int fontProviderQuery = 2130968800;
		public static final int fontStyle = 2130968801;
		public static final int fontWeight = 2130968802;
		public static final int minDistRequestDisallowParent = 2130968917;
		public static final int mode = 2130968918;

		private attr() {}
	}
	public static final class bool {
		public static final int abc_action_bar_embed_tabs=2131034112;

		private bool() {}
	}
	public static final class color {
		public static final int notification_action_color_filter=2131099809;
		public static final int notification_icon_bg_color=2131099810;
		public static final int notification_material_background_media_default_color=2131099811;
		public static final int primary_text_default_material_dark=2131099826;
		public static final int ripple_material_light=2131099833;
		public static final int secondary_text_default_material_dark=2131099843;
		public static final int secondary_text_default_material_light=2131099844;

		private color() {}
	}
	public static final class dimen {
		public static final int compat_button_inset_horizontal_material=2131165281;
		public static final int compat_button_inset_vertical_material=2131165282;
		public static final int compat_button_padding_horizontal_material=2131165283;
		public static final int compat_button_padding_vertical_material=2131165284;
		public static final int compat_control_corner_material=2131165285;
		public static final int notification_action_icon_size=2131165358;
		public static final int notification_action_text_size=2131165359;
		public static final int notification_big_circle_margin=2131165360;
		public static final int notification_content_margin_start=2131165361;
		public static final int notification_large_icon_height=2131165362;
		public static final int notification_large_icon_width=2131165363;
		public static final int notification_main_column_padding_top=2131165364;
		public static final int notification_media_narrow_margin=2131165365;
		public static final int notification_right_icon_size=2131165366;
		public static final int notification_right_side_padding_top=2131165367;
		public static final int notification_small_icon_background_padding=2131165368;
		public static final int notification_small_icon_size_as_large=2131165369;
		public static final int notification_subtext_size=2131165370;
		public static final int notification_top_pad=2131165371;
		public static final int notification_top_pad_large_text=2131165372;

		private dimen() {}
	}
	public static final class drawable {
		public static final int notification_action_background=2131230917;
		public static final int notification_bg=2131230918;
		public static final int notification_bg_low=2131230919;
		public static final int notification_bg_low_normal=2131230920;
		public static final int notification_bg_low_pressed=2131230921;
		public static final int notification_bg_normal=2131230922;
		public static final int notification_bg_normal_pressed=2131230923;
		public static final int notification_icon_background=2131230924;
		public static final int notification_template_icon_bg=2131230925;
		public static final int notification_template_icon_low_bg=2131230926;
		public static final int notification_tile_bg=2131230927;
		public static final int notify_panel_notification_icon_bg=2131230928;

		private drawable() {}
	}
	public static final class id {
		public static final int action0=2131296266;
		public static final int action_container=2131296282;
		public static final int action_divider=2131296291;
		public static final int action_image=2131296297;
		public static final int action_text=2131296315;
		public static final int actions=2131296323;
		public static final int async=2131296343;
		public static final int blocking=2131296352;
		public static final int cancel_action=2131296364;
		public static final int chronometer=2131296378;
		public static final int end_padder=2131296509;
		public static final int forever=2131296525;
		public static final int icon=2131296548;
		public static final int icon_group=2131296549;
		public static final int info=2131296567;
		public static final int italic=2131296628;
		public static final int line1=2131296640;
		public static final int line3=2131296641;
		public static final int media_actions=2131296667;
		public static final int normal=2131296725;
		public static final int notification_background=2131296728;
		public static final int notification_main_column=2131296729;
		public static final int notification_main_column_container=2131296730;
		public static final int right_icon=2131296799;
		public static final int right_side=2131296800;
		public static final int same_level=2131296880;
		public static final int status_bar_latest_event_content=2131296975;
		public static final int text=2131297010;
		public static final int text2=2131297011;
		public static final int time=2131297023;
		public static final int title=2131297033;

		private id() {}
	}
	public static final class integer {
		public static final int cancel_button_image_alpha=2131361797;
		public static final int status_bar_notification_info_maxnum=2131361803;

		private integer() {}
	}
	public static final class layout {
		public static final int notification_action=2131427424;
		public static final int notification_action_tombstone=2131427425;
		public static final int notification_media_action=2131427426;
		public static final int notification_media_cancel_action=2131427427;
		public static final int notification_template_big_media=2131427428;
		public static final int notification_template_big_media_custom=2131427429;
		public static final int notification_template_big_media_narrow=2131427430;
		public static final int notification_template_big_media_narrow_custom=2131427431;
		public static final int notification_template_custom_big=2131427432;
		public static final int notification_template_icon_group=2131427433;
		public static final int notification_template_lines_media=2131427434;
		public static final int notification_template_media=2131427435;
		public static final int notification_template_media_custom=2131427436;
		public static final int notification_template_part_chronometer=2131427437;
		public static final int notification_template_part_time=2131427438;

		private layout() {}
	}
	public static final class string {
		public static final int status_bar_notification_info_overflow=2131689990;

		private string() {}
	}
	public static final class style {
		public static final int TextAppearance_Compat_Notification=2131755284;
		public static final int TextAppearance_Compat_Notification_Info=2131755285;
		public static final int TextAppearance_Compat_Notification_Info_Media=2131755286;
		public static final int TextAppearance_Compat_Notification_Line2=2131755287;
		public static final int TextAppearance_Compat_Notification_Line2_Media=2131755288;
		public static final int TextAppearance_Compat_Notification_Media=2131755289;
		public static final int TextAppearance_Compat_Notification_Time=2131755290;
		public static final int TextAppearance_Compat_Notification_Time_Media=2131755291;
		public static final int TextAppearance_Compat_Notification_Title=2131755292;
		public static final int TextAppearance_Compat_Notification_Title_Media=2131755293;
		public static final int Widget_Compat_NotificationActionContainer=2131755413;
		public static final int Widget_Compat_NotificationActionText=2131755414;

		private style() {}
	}
	public static final class styleable {
		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_font = 3;
		public static final int FontFamilyFont_fontStyle = 4;
		public static final int FontFamilyFont_fontWeight = 5;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		public static final int[] FontFamily = {
			2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800
		};
		public static final int[] FontFamilyFont = {
			16844082, 16844083, 16844095, 2130968793, 2130968801, 2130968802
		};
		public static final int[] SwipeRevealLayout = {
			2130968762, 2130968792, 2130968917, 2130968918
		};
		public static final int SwipeRevealLayout_dragEdge = 0;
		public static final int SwipeRevealLayout_flingVelocity = 1;
		public static final int SwipeRevealLayout_minDistRequestDisallowParent = 2;
		public static final int SwipeRevealLayout_mode = 3;

		private styleable() {}
	};
}
