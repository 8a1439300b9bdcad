package android.support.v7.appcompat;

/** The resource ids of the support library's appcompat part. */
public final class R
{
	/**
	 * Every field is a public static final int; the class is final and has no instance members, so it
	 * is only read through its field names.
	 */
	public static final class id
	{
		/**
		 * A field with a constant initializer is a compile-time constant, so javac copies its number
		 * into every class that reads it. A new value reaches those classes only when they are
		 * recompiled.
		 */
		public static final int action0 = 2131558492;
		/**
		 * Fields without an initializer are blank finals set in the static block below. They are not
		 * constant expressions, so they are read at run time and cannot be used as switch case labels.
		 */
		public static final int action_bar;
		public static final int action_bar_activity_content;
		public static final int action_bar_container;
		public static final int action_bar_root = 2131558461;
		public static final int action_bar_spinner = 2131558401;
		public static final int action_bar_subtitle;
		public static final int action_bar_title;
		public static final int action_context_bar;
		public static final int action_divider = 2131558496;
		public static final int action_menu_divider = 2131558402;
		public static final int action_menu_presenter;
		public static final int action_mode_bar = 2131558463;
		public static final int action_mode_bar_stub;
		public static final int action_mode_close_button;
		public static final int activity_chooser_view_content = 2131558437;
		public static final int alertTitle;
		public static final int always = 2131558429;
		public static final int beginning = 2131558426;
		public static final int buttonPanel;
		public static final int cancel_action = 2131558493;
		public static final int checkbox = 2131558458;
		public static final int chronometer = 2131558499;
		public static final int collapseActionView = 2131558430;
		public static final int contentPanel;
		public static final int custom;
		public static final int customPanel;
		public static final int decor_content_parent;
		public static final int default_activity_button = 2131558440;
		public static final int disableHome = 2131558413;
		public static final int edit_query;
		public static final int end = 2131558427;
		public static final int end_padder = 2131558504;
		public static final int expand_activities_button = 2131558438;
		public static final int expanded_menu = 2131558457;
		public static final int home = 2131558404;
		public static final int homeAsUp = 2131558414;
		public static final int icon;
		public static final int ifRoom = 2131558431;
		public static final int image = 2131558439;
		public static final int info = 2131558503;
		public static final int line1 = 2131558497;
		public static final int line3 = 2131558501;
		public static final int listMode = 2131558410;
		public static final int list_item;
		public static final int media_actions = 2131558495;
		public static final int middle = 2131558428;
		public static final int multiply = 2131558421;
		public static final int never = 2131558432;
		public static final int none = 2131558415;
		public static final int normal = 2131558411;
		public static final int parentPanel;
		public static final int progress_circular = 2131558406;
		public static final int progress_horizontal = 2131558407;
		public static final int radio = 2131558460;
		public static final int screen = 2131558422;
		public static final int scrollIndicatorDown;
		public static final int scrollIndicatorUp;
		public static final int scrollView;
		public static final int search_badge = 2131558470;
		public static final int search_bar = 2131558469;
		public static final int search_button = 2131558471;
		public static final int search_close_btn = 2131558476;
		public static final int search_edit_frame = 2131558472;
		public static final int search_go_btn = 2131558478;
		public static final int search_mag_icon = 2131558473;
		public static final int search_plate = 2131558474;
		public static final int search_src_text = 2131558475;
		public static final int search_voice_btn = 2131558479;
		public static final int select_dialog_listview = 2131558480;
		public static final int shortcut;
		public static final int showCustom = 2131558416;
		public static final int showHome = 2131558417;
		public static final int showTitle = 2131558418;
		public static final int spacer;
		public static final int split_action_bar;
		public static final int src_atop = 2131558423;
		public static final int src_in = 2131558424;
		public static final int src_over = 2131558425;
		public static final int status_bar_latest_event_content = 2131558494;
		public static final int submit_area = 2131558477;
		public static final int tabMode = 2131558412;
		public static final int text = 2131558502;
		public static final int text2 = 2131558500;
		public static final int textSpacerNoButtons;
		public static final int time = 2131558498;
		public static final int title;
		public static final int title_template;
		public static final int topPanel;
		public static final int up = 2131558409;
		public static final int useLogo = 2131558419;
		public static final int withText = 2131558433;
		public static final int wrap_content = 2131558420;

		/**
		 * Runs once, when the class is initialized, before any blank final can be read. Each blank
		 * final must be assigned here exactly once, or the class does not compile.
		 */
		static
		{
			action_bar = 2131558466;
			action_bar_activity_content = 2131558400;
			action_bar_container = 2131558465;
			action_bar_subtitle = 2131558435;
			action_bar_title = 2131558434;
			action_context_bar = 2131558467;
			action_menu_presenter = 2131558403;
			action_mode_bar_stub = 2131558462;
			action_mode_close_button = 2131558436;
			alertTitle = 2131558449;
			buttonPanel = 2131558444;
			contentPanel = 2131558450;
			custom = 2131558456;
			customPanel = 2131558455;
			decor_content_parent = 2131558464;
			edit_query = 2131558468;
			icon = 2131558442;
			list_item = 2131558441;
			parentPanel = 2131558446;
			scrollIndicatorDown = 2131558454;
			scrollIndicatorUp = 2131558451;
			scrollView = 2131558452;
			shortcut = 2131558459;
			spacer = 2131558445;
			split_action_bar = 2131558408;
			textSpacerNoButtons = 2131558453;
			title = 2131558443;
			title_template = 2131558448;
			topPanel = 2131558447;
		}
	}
}
