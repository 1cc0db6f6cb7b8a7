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

		public final static int alpha_width = 2130968726;
		public final static int autoRemoveCache = 2130968751;
		public final static int care_streamactive = 2130968894;
		public final static int innerPath = 2130969607;
		public final static int path = 2130970134;
		public final static int resMode = 2130970303;
		public final static int sliding_dot_bar = 2130970460;
		public final static int sliding_panel = 2130970461;
		public final static int sliding_shadow_dot_bar = 2130970462;
		public final static int symmetry = 2130970596;
		public final static int touchable = 2130970790;
		public final static int update_enable = 2130970820;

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
			MamlView = new int[] { 2130968751, 2130969607, 2130970134, 2130970303, 2130970790 };
			SpectrumVisualizer = new int[] { 2130968726, 2130968894, 2130970460, 2130970461, 2130970462, 2130970596, 2130970820 };
		}

		private styleable() {
		}
	}
}
