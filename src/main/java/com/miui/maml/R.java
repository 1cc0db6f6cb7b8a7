package com.miui.maml;

public final class R {

	private R() {
	}

	public static final class array {

		public final static int app_ignore_exported = 2130903043;

		private array() {
		}
	}

	public static final class attr {

		public final static int alpha_width = com.miui.personalassistant.R.attr.alpha_width;
		public final static int autoRemoveCache = com.miui.personalassistant.R.attr.autoRemoveCache;
		public final static int care_streamactive = com.miui.personalassistant.R.attr.care_streamactive;
		public final static int innerPath = com.miui.personalassistant.R.attr.innerPath;
		public final static int path = com.miui.personalassistant.R.attr.path;
		public final static int resMode = com.miui.personalassistant.R.attr.resMode;
		public final static int sliding_dot_bar = com.miui.personalassistant.R.attr.sliding_dot_bar;
		public final static int sliding_panel = com.miui.personalassistant.R.attr.sliding_panel;
		public final static int sliding_shadow_dot_bar = com.miui.personalassistant.R.attr.sliding_shadow_dot_bar;
		public final static int symmetry = com.miui.personalassistant.R.attr.symmetry;
		public final static int touchable = com.miui.personalassistant.R.attr.touchable;
		public final static int update_enable = com.miui.personalassistant.R.attr.update_enable;

		private attr() {
		}
	}

	public static final class drawable {

		public final static int ic_corp_icon_xspace_1x1 = 2131231114;
		public final static int ic_corp_icon_xspace_1x2 = 2131231115;
		public final static int ic_corp_icon_xspace_2x1 = 2131231116;
		public final static int ic_corp_icon_xspace_2x2 = 2131231117;
		public final static int ic_corp_icon_xspace_single = 2131231118;
		public final static int icon_mask = 2131231128;
		public final static int icon_mask_1x1 = 2131231129;
		public final static int icon_mask_1x2 = 2131231130;
		public final static int icon_mask_2x1 = 2131231131;
		public final static int icon_mask_2x2 = 2131231132;
		public final static int sliding_panel_visualization_bg = 2131233051;
		public final static int sliding_panel_visualization_dot_bar = 2131233052;
		public final static int sliding_panel_visualization_shadow_dot_bar = 2131233053;

		private drawable() {
		}
	}

	public static final class id_2 {

		public final static int assetsFolder = 2131362003;
		public final static int folder = 2131362481;
		public final static int tag_view_holder_export_id = 2131363869;
		public final static int zip = 2131364336;

		private id_2() {
		}
	}

	public static final class styleable {

		public final static int[] MamlView;
		public final static int MamlView_autoRemoveCache = 0;
		public final static int MamlView_innerPath = 1;
		public final static int MamlView_path = 2;
		public final static int MamlView_resMode = 3;
		public final static int MamlView_touchable = 4;
		public final static int[] SpectrumVisualizer;
		public final static int SpectrumVisualizer_alpha_width = 0;
		public final static int SpectrumVisualizer_care_streamactive = 1;
		public final static int SpectrumVisualizer_sliding_dot_bar = 2;
		public final static int SpectrumVisualizer_sliding_panel = 3;
		public final static int SpectrumVisualizer_sliding_shadow_dot_bar = 4;
		public final static int SpectrumVisualizer_symmetry = 5;
		public final static int SpectrumVisualizer_update_enable = 6;

		static {
			MamlView = new int[] { com.miui.personalassistant.R.attr.autoRemoveCache, com.miui.personalassistant.R.attr.innerPath, com.miui.personalassistant.R.attr.path, com.miui.personalassistant.R.attr.resMode, com.miui.personalassistant.R.attr.touchable };
			SpectrumVisualizer = new int[] { com.miui.personalassistant.R.attr.alpha_width, com.miui.personalassistant.R.attr.care_streamactive, com.miui.personalassistant.R.attr.sliding_dot_bar, com.miui.personalassistant.R.attr.sliding_panel, com.miui.personalassistant.R.attr.sliding_shadow_dot_bar, com.miui.personalassistant.R.attr.symmetry, com.miui.personalassistant.R.attr.update_enable };
		}

		private styleable() {
		}
	}
}
