package com.torsavia.splashbanner2s;

public final class R {
	public static final class color {
		public static final int green = 0x7f05000a;
		public static final int green_light = 0x7f05000b;
	}
	public static final class drawable {
		public static final int btn_green = 0x7f020007;
		public static final int default_banner2 = 0x7f020050;
		public static final int gradient_grey = 0x7f020054;
		public static final int gradient_grey_i = 0x7f020055;
		public static final int gradient_grey_n = 0x7f020056;
		public static final int gradient_red = 0x7f020057;
		public static final int gradient_red_i = 0x7f020058;
		public static final int gradient_red_n = 0x7f020059;
	}
	public static final class id {
		public static final int banner_iv = 0x7f06003e;
		public static final int banner_btn_download = 0x7f06003f;
		public static final int banner_btn_close = 0x7f060040;
	}
	public static final class layout {
		public static final int dialog_splash_banner = 0x7f03000a;
	}
	public static final class string {
		public static final int app_name = 0x7f07001b;
	}
	public static final class style {
		public static final int dialog_theme = 0x7f090002;
		public static final int AppBaseTheme = 0x7f090000;
		public static final int AppTheme = 0x7f090001;
	}
}
