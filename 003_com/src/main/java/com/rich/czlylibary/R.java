package com.rich.czlylibary;

public final class R {
	
	public static final class attr {
		public attr() {

		}

		public static final int title = 2130969117;
	}

	public static final class id {
		public id() {

		}

		public static final int bottom = 2131296306;
		public static final int left = 2131296462;
		public static final int right = 2131296538;
		public static final int top = 2131296634;
		public static final int start = 2131296607;
		public static final int end = 2131296358;
		public static final int italic = 2131296442;
		public static final int normal = 2131296501;
	}

	public static final class styleable {
		public styleable() {
			
		}
	}
}
