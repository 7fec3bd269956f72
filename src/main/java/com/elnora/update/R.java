package com.elnora.update;

public final class R {
	public static final class string {
		public static final int app_name = 0x7f090151;
	}
	
	public static final class layout {
		public static final int bugly_update_dialog = 0x7f040045;
	}
	
	public static final class style {
		public static final int UpdateAppActivityDialogStyle = 0x7f0e0147;
	}
	
	public static final class id {
		public static final int updateLayout1 = 0x7f110164;
		public static final int updateText1 = 0x7f110165;
		public static final int updateLayout2 = 0x7f110166;
		public static final int updateText2 = 0x7f110167;
		public static final int updateLayout3 = 0x7f110168;
		public static final int updateText3 = 0x7f110169;
		public static final int updateLayout4 = 0x7f11016a;
		public static final int updateText4 = 0x7f11016b;
		public static final int centerLine = 0x7f11016c;
	}

	public static final class drawable {
		public static final int bg_app_update = 0x7f02008b;
	}
}
