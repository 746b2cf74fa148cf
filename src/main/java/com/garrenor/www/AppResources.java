/*
 * Holds 851 named int constants nested in ViewId and nothing else: there are no methods and no
 * instance state, and no code in these classes reads the values. The values are consecutive,
 * starting at 2131230720 and rising by exactly one per declaration to 2131231570. The names are
 * listed in ascending String.compareTo order, so every uppercase-initial name comes before any
 * lowercase-initial one. Each field is static final and initialized with a literal, so the
 * compiler treats it as a constant expression and copies the number into any class that references
 * it. A changed value therefore reaches other classes only when they are recompiled.
 */
package com.garrenor.www;

/**
 * Declared final, so no subclass can add members under this name. With no declared constructor
 * Java supplies an implicit public no-argument one, but an instance would carry no state, so
 * members are reached statically as AppResources.ViewId followed by the constant name.
 */
public final class AppResources {
	
	/**
	 * Being a static nested class, it needs no enclosing AppResources instance. Each value equals
	 * 2131230720 plus the constant's zero-based position in declaration order; for example
	 * DoubleBounce is at position 6, giving 2131230726. Keep that rule in mind when adding a name:
	 * putting it in its sorted place while keeping the values consecutive moves every later
	 * constant up by one.
	 */
	public final static class ViewId {
	
		/**
		 * First and smallest value, at position 0. Names are compared by character code, and
		 * uppercase letters (65 to 90) sort below lowercase ones (97 to 122). That is why ALT,
		 * CIRCLE and CTRL precede ChasingDots: at the second character, 'I' (73) and 'T' (84) both
		 * sort below 'h' (104), so ChasingDots lands at position 3, 2131230723.
		 */
		public final static int ALT = 2131230720;
		
		public final static int CIRCLE = 2131230721;
		
		public final static int CTRL = 2131230722;
		
		public final static int ChasingDots = 2131230723;
		
		public final static int Circle = 2131230724;
		
		public final static int CubeGrid = 2131230725;
		
		public final static int DoubleBounce = 2131230726;
		
		public final static int FILL = 2131230727;
		
		public final static int FLOWER = 2131230728;
		
		public final static int FUNCTION = 2131230729;
		
		public final static int FadingCircle = 2131230730;
		
		public final static int FoldingCube = 2131230731;
		
		/**
		 * LinearLayout2 sorts before META because 'L' (76) is below 'M' (77), and META sorts
		 * before MobileRx because 'E' (69) is below 'o' (111). At position 12 it holds 2131230720
		 * + 12 = 2131230732.
		 */
		public final static int LinearLayout2 = 2131230732;
		
		public final static int META = 2131230733;
		
		public final static int MobileRx = 2131230734;
		
		public final static int MobileTx = 2131230735;
		
		public final static int MultiplePulse = 2131230736;
		
		public final static int MultiplePulseRing = 2131230737;
		
		public final static int Pulse = 2131230738;
		
		public final static int PulseRing = 2131230739;
		
		public final static int RotatingCircle = 2131230740;
		
		public final static int RotatingPlane = 2131230741;
		
		public final static int SHIFT = 2131230742;
		
		public final static int STROKE = 2131230743;
		
		public final static int SYM = 2131230744;
		
		public final static int ThreeBounce = 2131230745;
		
		public final static int WanderingCubes = 2131230746;
		
		public final static int Wave = 2131230747;
		
		public final static int WlanRx = 2131230748;
		
		public final static int WlanTx = 2131230749;
		
		/**
		 * First lowercase-initial name. The uppercase run covers positions 0 to 29, values
		 * 2131230720 to 2131230749, so this entry is 2131230750. A new uppercase-initial name
		 * would land inside that run and push this value and every later one up by one.
		 */
		public final static int about_version_code = 2131230750;
		
		public final static int about_version_code_tv = 2131230751;
		
		/**
		 * action0 (2131230752) sorts before action_bar because the digit '0' (48) is below the
		 * underscore (95). The underscore also sorts below every lowercase letter, so action_text
		 * (2131230770) comes before actionbarLayoutId (2131230771).
		 */
		public final static int action0 = 2131230752;
		
		public final static int action_bar = 2131230753;
		
		public final static int action_bar_activity_content = 2131230754;
		
		public final static int action_bar_container = 2131230755;
		
		public final static int action_bar_root = 2131230756;
		
		public final static int action_bar_spinner = 2131230757;
		
		public final static int action_bar_subtitle = 2131230758;
		
		public final static int action_bar_title = 2131230759;
		
		public final static int action_container = 2131230760;
		
		public final static int action_context_bar = 2131230761;
		
		public final static int action_divider = 2131230762;
		
		public final static int action_image = 2131230763;
		
		public final static int action_menu_divider = 2131230764;
		
		public final static int action_menu_presenter = 2131230765;
		
		public final static int action_mode_bar = 2131230766;
		
		public final static int action_mode_bar_stub = 2131230767;
		
		public final static int action_mode_close_button = 2131230768;
		
		public final static int action_settings = 2131230769;
		
		public final static int action_text = 2131230770;
		
		public final static int actionbarLayoutId = 2131230771;
		
		public final static int actions = 2131230772;
		
		public final static int activity_chooser_view_content = 2131230773;
		
		public final static int activity_code_tool = 2131230774;
		
		public final static int activity_main = 2131230775;
		
		public final static int activity_web_view = 2131230776;
		
		/**
		 * A name that is a prefix of another sorts first, so add (2131230777) comes before
		 * address_address (2131230778), and the rest of the address_ run follows in letter order.
		 */
		public final static int add = 2131230777;
		
		public final static int address_address = 2131230778;
		
		public final static int address_defult_switch_btn = 2131230779;
		
		public final static int address_detail = 2131230780;
		
		public final static int address_id_card = 2131230781;
		
		public final static int address_id_card_back_icon = 2131230782;
		
		public final static int address_id_card_back_img = 2131230783;
		
		public final static int address_id_card_back_status = 2131230784;
		
		public final static int address_id_card_back_upload = 2131230785;
		
		public final static int address_id_card_front_icon = 2131230786;
		
		public final static int address_id_card_front_img = 2131230787;
		
		public final static int address_id_card_front_status = 2131230788;
		
		public final static int address_id_card_front_upload = 2131230789;
		
		public final static int address_list_rv = 2131230790;
		
		public final static int address_list_swipe = 2131230791;
		
		public final static int address_name = 2131230792;
		
		public final static int address_phone_number = 2131230793;
		
		public final static int address_phone_number_from_contact = 2131230794;
		
		public final static int address_region = 2131230795;
		
		public final static int address_region_text = 2131230796;
		
		public final static int afet_tv_title = 2131230797;
		
		public final static int alertButtonListView = 2131230798;
		
		public final static int alertTitle = 2131230799;
		
		/**
		 * all, allDown and always show both rules at once. The prefix all comes first, and at the
		 * fourth character 'D' (68) sorts below 'w' (119), so the three take 2131230800,
		 * 2131230801 and 2131230802.
		 */
		public final static int all = 2131230800;
		
		public final static int allDown = 2131230801;
		
		public final static int always = 2131230802;
		
		public final static int article_swipe = 2131230803;
		
		public final static int article_wv = 2131230804;
		
		public final static int async = 2131230805;
		
		public final static int auto_focus = 2131230806;
		
		public final static int background = 2131230807;
		
		public final static int basic = 2131230808;
		
		public final static int beginning = 2131230809;
		
		public final static int blocking = 2131230810;
		
		/**
		 * Names sharing a prefix sit next to each other, so their values form one unbroken range.
		 * The eight bonus_ names hold 2131230811 through 2131230818, with the rv and swipe pairs
		 * ordered get, not_use, out_date, used.
		 */
		public final static int bonus_get_rv = 2131230811;
		
		public final static int bonus_get_swipe = 2131230812;
		
		public final static int bonus_not_use_rv = 2131230813;
		
		public final static int bonus_not_use_swipe = 2131230814;
		
		public final static int bonus_out_date_rv = 2131230815;
		
		public final static int bonus_out_date_swipe = 2131230816;
		
		public final static int bonus_used_rv = 2131230817;
		
		public final static int bonus_used_swipe = 2131230818;
		
		public final static int bottom = 2131230819;
		
		public final static int bottom_mask = 2131230820;
		
		public final static int btnCancel = 2131230821;
		
		public final static int btnSubmit = 2131230822;
		
		public final static int buttonPanel = 2131230823;
		
		public final static int cancel_action = 2131230824;
		
		public final static int capture_containter = 2131230825;
		
		public final static int capture_crop_layout = 2131230826;
		
		public final static int capture_preview = 2131230827;
		
		public final static int capture_scan_line = 2131230828;
		
		/**
		 * The ten car_ names occupy 2131230829 to 2131230838. cate_left_layout (2131230839)
		 * follows them because at the third character 'r' (114) sorts below 't' (116).
		 */
		public final static int car_all_checkbox = 2131230829;
		
		public final static int car_content_layout = 2131230830;
		
		public final static int car_delete_goods_btn = 2131230831;
		
		public final static int car_empty_tips = 2131230832;
		
		public final static int car_pay_btn = 2131230833;
		
		public final static int car_rv = 2131230834;
		
		public final static int car_swipe = 2131230835;
		
		public final static int car_tax_tips = 2131230836;
		
		public final static int car_total_layout = 2131230837;
		
		public final static int car_total_price = 2131230838;
		
		public final static int cate_left_layout = 2131230839;
		
		public final static int cate_left_sv = 2131230840;
		
		public final static int cate_right_rv = 2131230841;
		
		public final static int cate_swipe = 2131230842;
		
		public final static int cbLoopViewPager = 2131230843;
		
		public final static int cb_item_tag = 2131230844;
		
		public final static int center = 2131230845;
		
		public final static int chains = 2131230846;
		
		/**
		 * Comparison is case-sensitive, so checkBox_day (2131230847) precedes checkbox
		 * (2131230848) because 'B' (66) is below 'b' (98). A case-insensitive sort would tie them
		 * at that point and order them differently, so use the ordinal rule when placing a new
		 * name here.
		 */
		public final static int checkBox_day = 2131230847;
		
		public final static int checkbox = 2131230848;
		
		public final static int chronometer = 2131230849;
		
		public final static int code_btn = 2131230850;
		
		public final static int code_countdown_btn = 2131230851;
		
		public final static int code_edit = 2131230852;
		
		public final static int collapseActionView = 2131230853;
		
		public final static int color_indicator = 2131230854;
		
		public final static int complete_password = 2131230855;
		
		public final static int complete_qrpaword = 2131230856;
		
		public final static int complete_zhuce = 2131230857;
		
		public final static int confirm_order_discount_layout = 2131230858;
		
		public final static int confirm_order_rv = 2131230859;
		
		public final static int confirm_order_swipe = 2131230860;
		
		public final static int confirm_order_total_discount_price = 2131230861;
		
		public final static int confirm_order_total_price = 2131230862;
		
		public final static int confirm_submit_btn = 2131230863;
		
		/**
		 * container (2131230864) precedes contentPanel (2131230865) on 'a' (97) against 'e' (101)
		 * at the fifth character. contentPanel precedes content_container (2131230866) because 'P'
		 * (80) sorts below '_' (95).
		 */
		public final static int container = 2131230864;
		
		public final static int contentPanel = 2131230865;
		
		public final static int content_container = 2131230866;
		
		public final static int countdown_tv = 2131230867;
		
		public final static int custom = 2131230868;
		
		public final static int customPanel = 2131230869;
		
		public final static int day = 2131230870;
		
		/**
		 * de_frm_backgroud (2131230871) comes before decode (2131230872): after the shared "de",
		 * the underscore (95) is below 'c' (99). decode, decode_failed and decode_succeeded then
		 * follow by the prefix rule.
		 */
		public final static int de_frm_backgroud = 2131230871;
		
		public final static int decode = 2131230872;
		
		public final static int decode_failed = 2131230873;
		
		public final static int decode_succeeded = 2131230874;
		
		public final static int decor_content_parent = 2131230875;
		
		public final static int default_activity_button = 2131230876;
		
		public final static int details_label = 2131230877;
		
		public final static int dialog_add_bonus_add_btn = 2131230878;
		
		public final static int dialog_add_bonus_password = 2131230879;
		
		public final static int dialog_add_bonus_sn = 2131230880;
		
		public final static int dialog_btn = 2131230881;
		
		public final static int dialog_confirm_goods_close = 2131230882;
		
		public final static int dialog_confirm_goods_confirm_btn = 2131230883;
		
		public final static int dialog_confirm_goods_img = 2131230884;
		
		public final static int dialog_confirm_goods_incrementview = 2131230885;
		
		public final static int dialog_confirm_goods_price = 2131230886;
		
		public final static int dialog_confirm_goods_sn = 2131230887;
		
		public final static int dialog_goods_brand_rv = 2131230888;
		
		public final static int dialog_goods_finish = 2131230889;
		
		public final static int dialog_goods_max_price = 2131230890;
		
		public final static int dialog_goods_min_price = 2131230891;
		
		public final static int dialog_goods_reset = 2131230892;
		
		public final static int dialog_goods_scrollview = 2131230893;
		
		public final static int dialog_location_rv = 2131230894;
		
		public final static int dialog_phone_view = 2131230895;
		
		public final static int dialog_select_rv = 2131230896;
		
		public final static int dialog_select_tv = 2131230897;
		
		public final static int disableHome = 2131230898;
		
		/**
		 * editText, edit_query and editor_edit_view take 2131230899 to 2131230901, because at the
		 * fifth character 'T' (84) is below '_' (95), which is below 'o' (111).
		 */
		public final static int editText = 2131230899;
		
		public final static int edit_query = 2131230900;
		
		public final static int editor_edit_view = 2131230901;
		
		public final static int encode_failed = 2131230902;
		
		public final static int encode_succeeded = 2131230903;
		
		public final static int end = 2131230904;
		
		public final static int end_padder = 2131230905;
		
		public final static int et_bar_code = 2131230906;
		
		public final static int et_qr_code = 2131230907;
		
		public final static int expand_activities_button = 2131230908;
		
		public final static int expanded_menu = 2131230909;
		
		public final static int feedback_send_btn = 2131230910;
		
		public final static int feedback_send_edit = 2131230911;
		
		public final static int footer_car_rv = 2131230912;
		
		public final static int footer_clear_diable = 2131230913;
		
		public final static int footer_move_like = 2131230914;
		
		public final static int forever = 2131230915;
		
		public final static int fullWebView = 2131230916;
		
		/**
		 * The goods_ names form one block of 32 values, 2131230917 to 2131230948. A name inserted
		 * anywhere inside it renumbers the rest of that block and everything after it, down to the
		 * final constant.
		 */
		public final static int goods_attention = 2131230917;
		
		public final static int goods_attention_rv = 2131230918;
		
		public final static int goods_attention_swipe = 2131230919;
		
		public final static int goods_banner = 2131230920;
		
		public final static int goods_city = 2131230921;
		
		public final static int goods_country_icon = 2131230922;
		
		public final static int goods_detail_swipe = 2131230923;
		
		public final static int goods_district = 2131230924;
		
		public final static int goods_explain = 2131230925;
		
		public final static int goods_expressage = 2131230926;
		
		public final static int goods_from = 2131230927;
		
		public final static int goods_image_count = 2131230928;
		
		public final static int goods_is_zh = 2131230929;
		
		public final static int goods_like_iv = 2131230930;
		
		public final static int goods_like_tv = 2131230931;
		
		public final static int goods_list_rv = 2131230932;
		
		public final static int goods_list_swipe = 2131230933;
		
		public final static int goods_name = 2131230934;
		
		public final static int goods_old_price = 2131230935;
		
		public final static int goods_origin = 2131230936;
		
		public final static int goods_price = 2131230937;
		
		public final static int goods_province = 2131230938;
		
		public final static int goods_sale_tips = 2131230939;
		
		public final static int goods_sale_title = 2131230940;
		
		public final static int goods_scrollview = 2131230941;
		
		public final static int goods_sn = 2131230942;
		
		public final static int goods_store_name = 2131230943;
		
		public final static int goods_to = 2131230944;
		
		public final static int goods_view_rv = 2131230945;
		
		public final static int goods_view_swipe = 2131230946;
		
		public final static int goods_webview = 2131230947;
		
		public final static int goods_zh_tips = 2131230948;
		
		public final static int gridview = 2131230949;
		
		public final static int guide_container_iv = 2131230950;
		
		public final static int guide_dot_layout = 2131230951;
		
		public final static int guide_dot_rl = 2131230952;
		
		public final static int guide_light_dot = 2131230953;
		
		public final static int guide_next = 2131230954;
		
		public final static int guide_vp = 2131230955;
		
		/**
		 * The thirteen header_ names run from 2131230956 to 2131230968. Within them,
		 * header_home_select_one, header_home_select_three and header_home_select_two are ordered
		 * by letters ('o' below 't', then 'h' below 'w'), not by the numbers the words name.
		 */
		public final static int header_confirm_order = 2131230956;
		
		public final static int header_confirm_order_address = 2131230957;
		
		public final static int header_confirm_order_name = 2131230958;
		
		public final static int header_confirm_order_phone_number = 2131230959;
		
		public final static int header_confirm_order_right_icon = 2131230960;
		
		public final static int header_home_banner = 2131230961;
		
		public final static int header_home_rv = 2131230962;
		
		public final static int header_home_select_one = 2131230963;
		
		public final static int header_home_select_three = 2131230964;
		
		public final static int header_home_select_two = 2131230965;
		
		public final static int header_sale_date = 2131230966;
		
		public final static int header_sale_iv = 2131230967;
		
		public final static int header_sale_title = 2131230968;
		
		public final static int hierarchy = 2131230969;
		
		public final static int home = 2131230970;
		
		public final static int homeAsUp = 2131230971;
		
		public final static int home_rv = 2131230972;
		
		public final static int home_swipe = 2131230973;
		
		public final static int hour = 2131230974;
		
		public final static int icon = 2131230975;
		
		public final static int icon_group = 2131230976;
		
		public final static int ifRoom = 2131230977;
		
		public final static int image = 2131230978;
		
		public final static int imageView1 = 2131230979;
		
		public final static int imageView2 = 2131230980;
		
		public final static int image_preview = 2131230981;
		
		public final static int imgRichpushBtnBack = 2131230982;
		
		public final static int imgView = 2131230983;
		
		public final static int img_backgroud = 2131230984;
		
		public final static int img_layout = 2131230985;
		
		public final static int indication = 2131230986;
		
		public final static int info = 2131230987;
		
		public final static int isexpand = 2131230988;
		
		public final static int italic = 2131230989;
		
		/**
		 * The item_ names form the largest shared-prefix block: 87 constants from 2131230990 to
		 * 2131231076. Sorting uses the whole name, so item_car_total_price (2131231006) precedes
		 * item_car_total_sale (2131231007) on 'p' (112) against 's' (115).
		 */
		public final static int item_activity_iv = 2131230990;
		
		public final static int item_address_address = 2131230991;
		
		public final static int item_address_default_btn = 2131230992;
		
		public final static int item_address_delete_btn = 2131230993;
		
		public final static int item_address_edit_btn = 2131230994;
		
		public final static int item_address_name = 2131230995;
		
		public final static int item_address_phone = 2131230996;
		
		public final static int item_bonus_date = 2131230997;
		
		public final static int item_bonus_iv = 2131230998;
		
		public final static int item_bonus_name = 2131230999;
		
		/**
		 * Worked check of the position rule: item_bonus_store is the 281st constant, position 280,
		 * and 2131230720 + 280 = 2131231000, which matches the literal.
		 */
		public final static int item_bonus_store = 2131231000;
		
		public final static int item_brand_checkbox = 2131231001;
		
		public final static int item_brand_iv = 2131231002;
		
		public final static int item_car_checkbox = 2131231003;
		
		public final static int item_car_rv = 2131231004;
		
		public final static int item_car_store = 2131231005;
		
		public final static int item_car_total_price = 2131231006;
		
		public final static int item_car_total_sale = 2131231007;
		
		public final static int item_cate_iv = 2131231008;
		
		public final static int item_cate_name = 2131231009;
		
		public final static int item_cate_right_rv = 2131231010;
		
		public final static int item_cate_right_title = 2131231011;
		
		/**
		 * The eighteen item_confirm_order_ names hold 2131231012 to 2131231029.
		 * item_confirm_order_location sorts before item_confirm_order_location_layout by the
		 * prefix rule, and both sort before item_confirm_order_remark on 'l' against 'r'.
		 */
		public final static int item_confirm_order_bonus = 2131231012;
		
		public final static int item_confirm_order_bonus_layout = 2131231013;
		
		public final static int item_confirm_order_expressage = 2131231014;
		
		public final static int item_confirm_order_expressage_icon = 2131231015;
		
		public final static int item_confirm_order_expressage_layout = 2131231016;
		
		public final static int item_confirm_order_goods_count = 2131231017;
		
		public final static int item_confirm_order_goods_list_layout = 2131231018;
		
		public final static int item_confirm_order_location = 2131231019;
		
		public final static int item_confirm_order_location_layout = 2131231020;
		
		public final static int item_confirm_order_remark = 2131231021;
		
		public final static int item_confirm_order_sale_id = 2131231022;
		
		public final static int item_confirm_order_sale_layout = 2131231023;
		
		public final static int item_confirm_order_sale_price = 2131231024;
		
		public final static int item_confirm_order_sale_title = 2131231025;
		
		public final static int item_confirm_order_store = 2131231026;
		
		public final static int item_confirm_order_tax = 2131231027;
		
		public final static int item_confirm_order_tax_layout = 2131231028;
		
		public final static int item_confirm_order_total_price = 2131231029;
		
		/**
		 * item_goods_cart (2131231030) follows the item_confirm_order_ run because 'g' (103) sorts
		 * above 'c' (99). Within the item_goods_ names, cart precedes country on 'a' against 'o'.
		 */
		public final static int item_goods_cart = 2131231030;
		
		public final static int item_goods_country = 2131231031;
		
		public final static int item_goods_country_name = 2131231032;
		
		public final static int item_goods_img = 2131231033;
		
		public final static int item_goods_like = 2131231034;
		
		public final static int item_goods_name = 2131231035;
		
		public final static int item_goods_price = 2131231036;
		
		public final static int item_location_address = 2131231037;
		
		public final static int item_location_mobile = 2131231038;
		
		public final static int item_location_size_name = 2131231039;
		
		public final static int item_order_bottom_layout = 2131231040;
		
		public final static int item_order_btn_cancel = 2131231041;
		
		public final static int item_order_btn_confirm = 2131231042;
		
		public final static int item_order_btn_extend = 2131231043;
		
		public final static int item_order_btn_go_to_pay = 2131231044;
		
		public final static int item_order_btn_search_express = 2131231045;
		
		public final static int item_order_count = 2131231046;
		
		public final static int item_order_delete_layout = 2131231047;
		
		public final static int item_order_extend_layout = 2131231048;
		
		public final static int item_order_goods_count = 2131231049;
		
		public final static int item_order_goods_img = 2131231050;
		
		public final static int item_order_goods_name = 2131231051;
		
		public final static int item_order_goods_price = 2131231052;
		
		public final static int item_order_goods_tax = 2131231053;
		
		public final static int item_order_increment = 2131231054;
		
		public final static int item_order_layout = 2131231055;
		
		public final static int item_order_no = 2131231056;
		
		public final static int item_order_order_type = 2131231057;
		
		public final static int item_order_rv = 2131231058;
		
		public final static int item_order_sn_layout = 2131231059;
		
		public final static int item_order_status = 2131231060;
		
		public final static int item_order_store = 2131231061;
		
		public final static int item_order_tax_layout = 2131231062;
		
		public final static int item_order_total_price = 2131231063;
		
		public final static int item_sale_day = 2131231064;
		
		public final static int item_sale_hour = 2131231065;
		
		public final static int item_sale_label = 2131231066;
		
		public final static int item_sale_title = 2131231067;
		
		public final static int item_search_name = 2131231068;
		
		public final static int item_search_tips = 2131231069;
		
		public final static int item_selector_name = 2131231070;
		
		public final static int item_selector_price = 2131231071;
		
		public final static int item_selector_rb = 2131231072;
		
		public final static int item_store_add_time_tv = 2131231073;
		
		public final static int item_store_img_iv = 2131231074;
		
		public final static int item_store_name_tv = 2131231075;
		
		public final static int item_touch_helper_previous_elevation = 2131231076;
		
		/**
		 * iv_back (2131231077) follows item_touch_helper_previous_elevation (2131231076) because
		 * at the second character 't' (116) is below 'v' (118).
		 */
		public final static int iv_back = 2131231077;
		
		public final static int iv_bar_code = 2131231078;
		
		public final static int iv_close = 2131231079;
		
		public final static int iv_create_bar_code = 2131231080;
		
		public final static int iv_create_qr_code = 2131231081;
		
		public final static int iv_finish = 2131231082;
		
		public final static int iv_itpop = 2131231083;
		
		public final static int iv_left = 2131231084;
		
		public final static int iv_logo = 2131231085;
		
		public final static int iv_menu = 2131231086;
		
		public final static int iv_progress_icon = 2131231087;
		
		public final static int iv_qr_code = 2131231088;
		
		public final static int iv_right = 2131231089;
		
		public final static int label = 2131231090;
		
		public final static int launch_product_query = 2131231091;
		
		public final static int layout_background = 2131231092;
		
		public final static int layout_progress = 2131231093;
		
		public final static int layout_progress_holder = 2131231094;
		
		public final static int layout_secondary_progress = 2131231095;
		
		public final static int left = 2131231096;
		
		public final static int left_mask = 2131231097;
		
		/**
		 * linLayoutSmall, line1, line3 and linearLayout hold 2131231098 to 2131231101. 'L' (76)
		 * sorts below 'e' (101) at the fourth character, and at the fifth character '1' (49) and
		 * '3' (51) both sort below 'a' (97).
		 */
		public final static int linLayoutSmall = 2131231098;
		
		public final static int line1 = 2131231099;
		
		public final static int line3 = 2131231100;
		
		public final static int linearLayout = 2131231101;
		
		public final static int listMode = 2131231102;
		
		public final static int list_item = 2131231103;
		
		public final static int ll_back = 2131231104;
		
		public final static int ll_bar = 2131231105;
		
		public final static int ll_bar_code = 2131231106;
		
		public final static int ll_bar_root = 2131231107;
		
		public final static int ll_code = 2131231108;
		
		public final static int ll_include_title = 2131231109;
		
		public final static int ll_left = 2131231110;
		
		public final static int ll_menu = 2131231111;
		
		public final static int ll_qr = 2131231112;
		
		public final static int ll_qr_root = 2131231113;
		
		public final static int ll_right = 2131231114;
		
		public final static int ll_scan_help = 2131231115;
		
		public final static int ll_scaner = 2131231116;
		
		public final static int loAlertButtons = 2131231117;
		
		public final static int loAlertHeader = 2131231118;
		
		public final static int loPageTurningPoint = 2131231119;
		
		/**
		 * loadView (2131231120) precedes loading_progressBar (2131231121) because 'V' (86) is
		 * below 'i' (105) at the fifth character. The three loAlert and loPageTurningPoint names
		 * before it come earlier still, since 'A' and 'P' are below 'a'.
		 */
		public final static int loadView = 2131231120;
		
		public final static int loading_progressBar = 2131231121;
		
		public final static int loading_tv_message = 2131231122;
		
		public final static int loading_view = 2131231123;
		
		public final static int login_btn = 2131231124;
		
		public final static int login_code = 2131231125;
		
		public final static int login_container = 2131231126;
		
		public final static int login_logo = 2131231127;
		
		public final static int login_psw_edit = 2131231128;
		
		public final static int login_psw_visible_cb = 2131231129;
		
		public final static int login_qq_btn = 2131231130;
		
		public final static int login_register_tv = 2131231131;
		
		public final static int login_register_tv_tips = 2131231132;
		
		public final static int login_reset = 2131231133;
		
		public final static int login_username_edit = 2131231134;
		
		public final static int login_wb_btn = 2131231135;
		
		public final static int login_wx_btn = 2131231136;
		
		public final static int ltr = 2131231137;
		
		public final static int media_actions = 2131231138;
		
		public final static int message = 2131231139;
		
		public final static int middle = 2131231140;
		
		public final static int min = 2131231141;
		
		public final static int month = 2131231142;
		
		public final static int multiply = 2131231143;
		
		public final static int name = 2131231144;
		
		/**
		 * The 60 nav_ names run from 2131231145 to 2131231204, the second largest shared-prefix
		 * block. Within it, nav_bottom_ precedes nav_car on 'b' against 'c'.
		 */
		public final static int nav_back_btn = 2131231145;
		
		public final static int nav_back_constraint = 2131231146;
		
		public final static int nav_back_right = 2131231147;
		
		public final static int nav_back_title = 2131231148;
		
		public final static int nav_bottom_goods_add_car = 2131231149;
		
		public final static int nav_bottom_goods_buy = 2131231150;
		
		public final static int nav_bottom_goods_car = 2131231151;
		
		public final static int nav_bottom_goods_car_tv = 2131231152;
		
		public final static int nav_bottom_goods_normal = 2131231153;
		
		public final static int nav_bottom_goods_service = 2131231154;
		
		public final static int nav_bottom_goods_service_tv = 2131231155;
		
		public final static int nav_bottom_goods_store = 2131231156;
		
		public final static int nav_bottom_goods_store_tv = 2131231157;
		
		public final static int nav_bottom_goods_unable = 2131231158;
		
		public final static int nav_bottom_goods_unable_btn = 2131231159;
		
		public final static int nav_car = 2131231160;
		
		public final static int nav_car_count = 2131231161;
		
		public final static int nav_car_edit = 2131231162;
		
		public final static int nav_car_title = 2131231163;
		
		public final static int nav_default_constraint = 2131231164;
		
		public final static int nav_default_left_icon = 2131231165;
		
		/**
		 * nav_default_left_icon2 (2131231166) sits between nav_default_left_icon and
		 * nav_default_left_icon_layout because the digit '2' (50) is below '_' (95).
		 */
		public final static int nav_default_left_icon2 = 2131231166;
		
		public final static int nav_default_left_icon_layout = 2131231167;
		
		public final static int nav_default_right_icon = 2131231168;
		
		public final static int nav_default_right_layout = 2131231169;
		
		public final static int nav_default_right_tv = 2131231170;
		
		public final static int nav_default_scan = 2131231171;
		
		public final static int nav_default_search = 2131231172;
		
		public final static int nav_default_search_text = 2131231173;
		
		public final static int nav_goods_detail = 2131231174;
		
		public final static int nav_goods_detail_back = 2131231175;
		
		public final static int nav_goods_detail_back_bg = 2131231176;
		
		public final static int nav_goods_detail_menu = 2131231177;
		
		public final static int nav_goods_detail_menu_bg = 2131231178;
		
		public final static int nav_goods_detail_title = 2131231179;
		
		public final static int nav_hot_word = 2131231180;
		
		public final static int nav_search_back = 2131231181;
		
		public final static int nav_search_btn = 2131231182;
		
		public final static int nav_search_constraint = 2131231183;
		
		public final static int nav_search_edit = 2131231184;
		
		public final static int nav_search_fl = 2131231185;
		
		public final static int nav_search_item_condition_comprehensive = 2131231186;
		
		public final static int nav_search_item_condition_constraint = 2131231187;
		
		public final static int nav_search_item_condition_price = 2131231188;
		
		public final static int nav_search_item_condition_price_down_icon = 2131231189;
		
		public final static int nav_search_item_condition_price_layout = 2131231190;
		
		public final static int nav_search_item_condition_price_up_icon = 2131231191;
		
		public final static int nav_search_item_condition_recommend = 2131231192;
		
		public final static int nav_search_item_condition_sale = 2131231193;
		
		public final static int nav_search_item_condition_select = 2131231194;
		
		public final static int nav_search_item_condition_select_icon = 2131231195;
		
		public final static int nav_search_item_condition_select_layout = 2131231196;
		
		public final static int nav_store_header_layout = 2131231197;
		
		public final static int nav_store_header_like_tv = 2131231198;
		
		public final static int nav_store_header_logo_iv = 2131231199;
		
		public final static int nav_store_header_name_layout = 2131231200;
		
		public final static int nav_store_header_name_tv = 2131231201;
		
		public final static int nav_store_header_service_iv = 2131231202;
		
		public final static int nav_store_header_subname_tv = 2131231203;
		
		public final static int nav_store_header_tabs = 2131231204;
		
		public final static int nestedScrollView = 2131231205;
		
		public final static int never = 2131231206;
		
		public final static int none = 2131231207;
		
		public final static int normal = 2131231208;
		
		public final static int notification_background = 2131231209;
		
		public final static int notification_main_column = 2131231210;
		
		public final static int notification_main_column_container = 2131231211;
		
		public final static int number = 2131231212;
		
		/**
		 * Each value is a constant expression, so it can serve as a case label in a switch. Two
		 * constants sharing one value would make such a switch fail to compile with a duplicate
		 * label; the strictly rising sequence keeps all 851 values distinct. options1 is at
		 * position 493, giving 2131231213.
		 */
		public final static int options1 = 2131231213;
		
		public final static int options2 = 2131231214;
		
		public final static int options3 = 2131231215;
		
		public final static int optionspicker = 2131231216;
		
		public final static int order_add_time_tv = 2131231217;
		
		public final static int order_detail_amount_tv = 2131231218;
		
		public final static int order_detail_btn_cancel = 2131231219;
		
		public final static int order_detail_btn_confirm = 2131231220;
		
		public final static int order_detail_btn_extend = 2131231221;
		
		public final static int order_detail_btn_go_to_pay = 2131231222;
		
		public final static int order_detail_btn_search_express = 2131231223;
		
		public final static int order_detail_discount_tv = 2131231224;
		
		public final static int order_detail_express_info_tv = 2131231225;
		
		public final static int order_detail_express_layout = 2131231226;
		
		public final static int order_detail_express_time_tv = 2131231227;
		
		public final static int order_detail_expressage_tv = 2131231228;
		
		public final static int order_detail_extend_layout = 2131231229;
		
		public final static int order_detail_payment_tv = 2131231230;
		
		public final static int order_detail_real_amount_tv = 2131231231;
		
		public final static int order_detail_remark_tv = 2131231232;
		
		public final static int order_detail_shipping_tv = 2131231233;
		
		public final static int order_detail_status_tv = 2131231234;
		
		public final static int order_detail_tax_tv = 2131231235;
		
		/**
		 * order_qrcode_iv (2131231236) comes right after order_detail_tax_tv (2131231235), which
		 * ends the order_detail_ run, because 'q' sorts after 'd'. The whole order_ block is 23
		 * values, 2131231217 to 2131231239.
		 */
		public final static int order_qrcode_iv = 2131231236;
		
		public final static int order_sn_tv = 2131231237;
		
		public final static int order_tabs = 2131231238;
		
		public final static int order_vp = 2131231239;
		
		public final static int other = 2131231240;
		
		public final static int outmost_container = 2131231241;
		
		public final static int packed = 2131231242;
		
		public final static int page_item = 2131231243;
		
		public final static int parent = 2131231244;
		
		public final static int parentPanel = 2131231245;
		
		public final static int payment_alipay_layout = 2131231246;
		
		public final static int payment_alipay_radio_btn = 2131231247;
		
		public final static int payment_close = 2131231248;
		
		public final static int payment_list_layout = 2131231249;
		
		public final static int payment_m_line = 2131231250;
		
		public final static int payment_pay_after_layout = 2131231251;
		
		public final static int payment_pay_after_radio_btn = 2131231252;
		
		public final static int payment_pay_btn = 2131231253;
		
		public final static int payment_total_price = 2131231254;
		
		public final static int payment_wechat_layout = 2131231255;
		
		public final static int payment_wechat_radio_btn = 2131231256;
		
		public final static int payment_wv = 2131231257;
		
		public final static int pb_web_base = 2131231258;
		
		/**
		 * The 28 personal_ names hold 2131231259 to 2131231286. personal_service_layout precedes
		 * personal_settings on 'r' against 't' at the fourth letter after the prefix.
		 */
		public final static int personal_address = 2131231259;
		
		public final static int personal_all_orders = 2131231260;
		
		public final static int personal_all_orders_layout = 2131231261;
		
		public final static int personal_avatar = 2131231262;
		
		public final static int personal_get_bonus_layout = 2131231263;
		
		public final static int personal_like_goods_count = 2131231264;
		
		public final static int personal_like_goods_layout = 2131231265;
		
		public final static int personal_like_history_layout = 2131231266;
		
		public final static int personal_like_store_count = 2131231267;
		
		public final static int personal_like_store_layout = 2131231268;
		
		public final static int personal_nick_name = 2131231269;
		
		public final static int personal_point_layout = 2131231270;
		
		public final static int personal_point_tv = 2131231271;
		
		public final static int personal_red_layout = 2131231272;
		
		public final static int personal_red_tv = 2131231273;
		
		public final static int personal_service_layout = 2131231274;
		
		public final static int personal_settings = 2131231275;
		
		public final static int personal_sv = 2131231276;
		
		public final static int personal_to_pay_orders = 2131231277;
		
		public final static int personal_to_pay_orders_iv = 2131231278;
		
		public final static int personal_to_receive_orders = 2131231279;
		
		public final static int personal_to_receive_orders_iv = 2131231280;
		
		public final static int personal_to_send_orders = 2131231281;
		
		public final static int personal_to_send_orders_iv = 2131231282;
		
		public final static int personal_user_code = 2131231283;
		
		public final static int personal_user_grade = 2131231284;
		
		public final static int personal_vip_center_layout = 2131231285;
		
		public final static int personal_vip_number = 2131231286;
		
		public final static int popLayoutId = 2131231287;
		
		/**
		 * progress_circular (2131231288) and progress_horizontal (2131231289) precede promptTV
		 * (2131231290) because at the fourth character 'g' (103) is below 'm' (109).
		 */
		public final static int progress_circular = 2131231288;
		
		public final static int progress_horizontal = 2131231289;
		
		public final static int promptTV = 2131231290;
		
		public final static int pure_cyan = 2131231291;
		
		public final static int pure_teal = 2131231292;
		
		public final static int pushPrograssBar = 2131231293;
		
		public final static int quit = 2131231294;
		
		public final static int radio = 2131231295;
		
		public final static int random = 2131231296;
		
		public final static int range = 2131231297;
		
		/**
		 * The twelve register_ names take 2131231298 to 2131231309. register_phone_edit precedes
		 * register_phone_edittext by the prefix rule, and the phone_ names precede the psw_ names
		 * on 'h' against 's'.
		 */
		public final static int register_agree = 2131231298;
		
		public final static int register_agree_wv = 2131231299;
		
		public final static int register_btn = 2131231300;
		
		public final static int register_phone_agree_layout = 2131231301;
		
		public final static int register_phone_edit = 2131231302;
		
		public final static int register_phone_edittext = 2131231303;
		
		public final static int register_phone_location = 2131231304;
		
		public final static int register_phone_location_layout_v = 2131231305;
		
		public final static int register_phone_location_number = 2131231306;
		
		public final static int register_psw_btn = 2131231307;
		
		public final static int register_psw_edit = 2131231308;
		
		public final static int register_psw_visible_cb = 2131231309;
		
		public final static int reset_password_btn = 2131231310;
		
		public final static int reset_password_new = 2131231311;
		
		public final static int reset_password_new_edit = 2131231312;
		
		public final static int reset_password_new_visible_cb = 2131231313;
		
		public final static int reset_password_old = 2131231314;
		
		public final static int reset_password_old_edit = 2131231315;
		
		public final static int reset_password_old_visible_cb = 2131231316;
		
		public final static int restart_preview = 2131231317;
		
		public final static int return_scan_result = 2131231318;
		
		/**
		 * right and its longer forms right_icon, right_mask and right_side take 2131231319 to
		 * 2131231322. Under String.compareTo a strict prefix always sorts before the longer name,
		 * so the shortest name comes first.
		 */
		public final static int right = 2131231319;
		
		public final static int right_icon = 2131231320;
		
		public final static int right_mask = 2131231321;
		
		public final static int right_side = 2131231322;
		
		public final static int rl = 2131231323;
		
		public final static int rl2 = 2131231324;
		
		public final static int rlLayoutBig = 2131231325;
		
		public final static int rlRichpushTitleBar = 2131231326;
		
		public final static int rl_title = 2131231327;
		
		public final static int root_layout = 2131231328;
		
		public final static int rtl = 2131231329;
		
		public final static int rv_topbar = 2131231330;
		
		public final static int rx_scale_view = 2131231331;
		
		public final static int rx_title = 2131231332;
		
		public final static int sale_detail_rv = 2131231333;
		
		public final static int sale_detail_swipe = 2131231334;
		
		public final static int sale_rv = 2131231335;
		
		public final static int sale_swipe = 2131231336;
		
		public final static int screen = 2131231337;
		
		public final static int scrollIndicatorDown = 2131231338;
		
		public final static int scrollIndicatorUp = 2131231339;
		
		public final static int scrollView = 2131231340;
		
		/**
		 * The sixteen search_ names hold 2131231341 to 2131231356. search_record_layout precedes
		 * search_resent_tagview, which precedes search_result_rv, by comparing 'c', then 'e'
		 * against 'u'.
		 */
		public final static int search_badge = 2131231341;
		
		public final static int search_bar = 2131231342;
		
		public final static int search_book_contents_failed = 2131231343;
		
		public final static int search_book_contents_succeeded = 2131231344;
		
		public final static int search_button = 2131231345;
		
		public final static int search_close_btn = 2131231346;
		
		public final static int search_edit_frame = 2131231347;
		
		public final static int search_go_btn = 2131231348;
		
		public final static int search_hot_tagview = 2131231349;
		
		public final static int search_mag_icon = 2131231350;
		
		public final static int search_plate = 2131231351;
		
		public final static int search_record_layout = 2131231352;
		
		public final static int search_resent_tagview = 2131231353;
		
		public final static int search_result_rv = 2131231354;
		
		public final static int search_src_text = 2131231355;
		
		public final static int search_voice_btn = 2131231356;
		
		public final static int second = 2131231357;
		
		public final static int select_dialog_listview = 2131231358;
		
		public final static int service_wv = 2131231359;
		
		/**
		 * settings_username (2131231370) precedes settings_username_layout (2131231371) by the
		 * prefix rule, and that precedes settings_usernick_layout (2131231372) on 'a' (97) against
		 * 'i' (105).
		 */
		public final static int settings_about_layout = 2131231360;
		
		public final static int settings_avatar = 2131231361;
		
		public final static int settings_change_lan_layout = 2131231362;
		
		public final static int settings_clear_cache_layout = 2131231363;
		
		public final static int settings_feedback_layout = 2131231364;
		
		public final static int settings_lan_tv = 2131231365;
		
		public final static int settings_logout_btn = 2131231366;
		
		public final static int settings_nickname = 2131231367;
		
		public final static int settings_reset_password = 2131231368;
		
		public final static int settings_userinfo = 2131231369;
		
		public final static int settings_username = 2131231370;
		
		public final static int settings_username_layout = 2131231371;
		
		public final static int settings_usernick_layout = 2131231372;
		
		public final static int shapeLoadingView = 2131231373;
		
		public final static int shortcut = 2131231374;
		
		public final static int showCustom = 2131231375;
		
		public final static int showHome = 2131231376;
		
		public final static int showTitle = 2131231377;
		
		public final static int single = 2131231378;
		
		public final static int spacer = 2131231379;
		
		public final static int spin_kit = 2131231380;
		
		public final static int split = 2131231381;
		
		public final static int split_action_bar = 2131231382;
		
		public final static int spread = 2131231383;
		
		public final static int spread_inside = 2131231384;
		
		public final static int src_atop = 2131231385;
		
		public final static int src_in = 2131231386;
		
		public final static int src_over = 2131231387;
		
		public final static int status_bar_latest_event_content = 2131231388;
		
		/**
		 * The seventeen store_ names hold 2131231389 to 2131231405. store_info_ names come before
		 * store_new_ on 'i' against 'n'.
		 */
		public final static int store_attention_rv = 2131231389;
		
		public final static int store_attention_swipe = 2131231390;
		
		public final static int store_goods_rv = 2131231391;
		
		public final static int store_goods_swipe = 2131231392;
		
		public final static int store_home_rv = 2131231393;
		
		public final static int store_home_swipe = 2131231394;
		
		public final static int store_info_address_tv = 2131231395;
		
		public final static int store_info_email_tv = 2131231396;
		
		public final static int store_info_logo_iv = 2131231397;
		
		public final static int store_info_mobile_tv = 2131231398;
		
		public final static int store_info_name_tv = 2131231399;
		
		public final static int store_info_other_tv = 2131231400;
		
		public final static int store_new_rv = 2131231401;
		
		public final static int store_new_swipe = 2131231402;
		
		public final static int store_sale_rv = 2131231403;
		
		public final static int store_sale_swipe = 2131231404;
		
		public final static int store_vp = 2131231405;
		
		public final static int submenuarrow = 2131231406;
		
		public final static int submit_area = 2131231407;
		
		public final static int swipe_content = 2131231408;
		
		public final static int swipe_left = 2131231409;
		
		public final static int swipe_right = 2131231410;
		
		/**
		 * tabMode (2131231411) comes before tab_bar (2131231412) on 'M' (77) against '_' (95). The
		 * 17 names from tab_bar onward run to 2131231428, and the cart names precede the cate
		 * names on 'r' against 't'.
		 */
		public final static int tabMode = 2131231411;
		
		public final static int tab_bar = 2131231412;
		
		public final static int tab_bar_cart = 2131231413;
		
		public final static int tab_bar_cart_btn = 2131231414;
		
		public final static int tab_bar_cart_tv = 2131231415;
		
		public final static int tab_bar_cate = 2131231416;
		
		public final static int tab_bar_cate_btn = 2131231417;
		
		public final static int tab_bar_cate_tv = 2131231418;
		
		public final static int tab_bar_container = 2131231419;
		
		public final static int tab_bar_home = 2131231420;
		
		public final static int tab_bar_home_btn = 2131231421;
		
		public final static int tab_bar_home_tv = 2131231422;
		
		public final static int tab_bar_personal = 2131231423;
		
		public final static int tab_bar_personal_btn = 2131231424;
		
		public final static int tab_bar_personal_tv = 2131231425;
		
		public final static int tab_bar_sale = 2131231426;
		
		public final static int tab_bar_sale_btn = 2131231427;
		
		public final static int tab_bar_sale_tv = 2131231428;
		
		public final static int test1 = 2131231429;
		
		public final static int test2 = 2131231430;
		
		public final static int test3 = 2131231431;
		
		public final static int text = 2131231432;
		
		public final static int text2 = 2131231433;
		
		public final static int textSpacerNoButtons = 2131231434;
		
		public final static int textSpacerNoTitle = 2131231435;
		
		public final static int textView10 = 2131231436;
		
		public final static int textView12 = 2131231437;
		
		public final static int ticker_made_count = 2131231438;
		
		public final static int ticker_scan_count = 2131231439;
		
		public final static int time = 2131231440;
		
		public final static int timepicker = 2131231441;
		
		public final static int title = 2131231442;
		
		public final static int titleDividerNoCustom = 2131231443;
		
		public final static int title_list = 2131231444;
		
		public final static int title_template = 2131231445;
		
		public final static int title_tv1 = 2131231446;
		
		public final static int title_tv2 = 2131231447;
		
		public final static int to_all_order_rv = 2131231448;
		
		public final static int to_all_order_swipe = 2131231449;
		
		public final static int to_pay_order_rv = 2131231450;
		
		public final static int to_pay_order_swipe = 2131231451;
		
		public final static int to_receive_order_rv = 2131231452;
		
		public final static int to_receive_order_swipe = 2131231453;
		
		public final static int to_send_order_rv = 2131231454;
		
		public final static int to_send_order_swipe = 2131231455;
		
		/**
		 * toast_icon (2131231456) follows the eight to_ names (2131231448 to 2131231455) because
		 * after the shared "to", '_' (95) is below 'a' (97).
		 */
		public final static int toast_icon = 2131231456;
		
		public final static int toast_root = 2131231457;
		
		public final static int toast_text = 2131231458;
		
		/**
		 * top (2131231459), topPanel, top_back, top_mask, top_openpicture and topic_swipe
		 * (2131231464) show all three rules: the prefix first, then 'P' (80) below '_' (95), then
		 * '_' below 'i' (105).
		 */
		public final static int top = 2131231459;
		
		public final static int topPanel = 2131231460;
		
		public final static int top_back = 2131231461;
		
		public final static int top_mask = 2131231462;
		
		public final static int top_openpicture = 2131231463;
		
		public final static int topic_swipe = 2131231464;
		
		public final static int topic_wv = 2131231465;
		
		/**
		 * The tv names split into three runs by their third character. Digits come first
		 * (2131231466, 2131231467), then uppercase from tvAlert (2131231468) to tvWlanTx
		 * (2131231479), then underscore names from tv_camera (2131231480).
		 */
		public final static int tv1 = 2131231466;
		
		public final static int tv2 = 2131231467;
		
		public final static int tvAlert = 2131231468;
		
		public final static int tvAlertCancel = 2131231469;
		
		public final static int tvAlertMsg = 2131231470;
		
		public final static int tvAlertTitle = 2131231471;
		
		public final static int tvContent = 2131231472;
		
		public final static int tvMobileRx = 2131231473;
		
		public final static int tvMobileTx = 2131231474;
		
		public final static int tvRichpushTitle = 2131231475;
		
		public final static int tvSum = 2131231476;
		
		public final static int tvTitle = 2131231477;
		
		public final static int tvWlanRx = 2131231478;
		
		public final static int tvWlanTx = 2131231479;
		
		public final static int tv_camera = 2131231480;
		
		public final static int tv_cancel = 2131231481;
		
		/**
		 * tv_cancel (2131231481) and tv_cancle (2131231482) are separate constants with distinct
		 * values, ordered on 'e' (101) against 'l' (108).
		 */
		public final static int tv_cancle = 2131231482;
		
		public final static int tv_content = 2131231483;
		
		public final static int tv_file = 2131231484;
		
		public final static int tv_imply = 2131231485;
		
		public final static int tv_itpop = 2131231486;
		
		public final static int tv_left = 2131231487;
		
		public final static int tv_load_more_message = 2131231488;
		
		public final static int tv_progress = 2131231489;
		
		public final static int tv_reminder = 2131231490;
		
		public final static int tv_right = 2131231491;
		
		public final static int tv_rx_title = 2131231492;
		
		public final static int tv_sure = 2131231493;
		
		public final static int tv_title = 2131231494;
		
		public final static int uniform = 2131231495;
		
		public final static int up = 2131231496;
		
		public final static int upDown = 2131231497;
		
		public final static int upDownStack = 2131231498;
		
		public final static int useLogo = 2131231499;
		
		/**
		 * The ten userinfo_ names take 2131231500 to 2131231509, each layout name directly after
		 * its shorter prefix by the prefix rule.
		 */
		public final static int userinfo_avatar = 2131231500;
		
		public final static int userinfo_avatar_layout = 2131231501;
		
		public final static int userinfo_birthday = 2131231502;
		
		public final static int userinfo_birthday_layout = 2131231503;
		
		public final static int userinfo_gender = 2131231504;
		
		public final static int userinfo_gender_layout = 2131231505;
		
		public final static int userinfo_mobile = 2131231506;
		
		public final static int userinfo_mobile_layout = 2131231507;
		
		public final static int userinfo_nickname = 2131231508;
		
		public final static int userinfo_nickname_layout = 2131231509;
		
		/**
		 * vDivier (2131231510) precedes viewStubHorizontal (2131231511) because 'D' (68) is below
		 * 'i' (105). viewStubVertical precedes the view_ names because 'S' (83) is below '_' (95).
		 */
		public final static int vDivier = 2131231510;
		
		public final static int viewStubHorizontal = 2131231511;
		
		public final static int viewStubVertical = 2131231512;
		
		public final static int view_car_checkbox = 2131231513;
		
		public final static int view_car_delete_layout = 2131231514;
		
		public final static int view_car_disable_goods_img = 2131231515;
		
		public final static int view_car_disable_goods_name = 2131231516;
		
		public final static int view_car_disable_goods_tips = 2131231517;
		
		public final static int view_car_goods_count = 2131231518;
		
		public final static int view_car_goods_img = 2131231519;
		
		public final static int view_car_goods_name = 2131231520;
		
		public final static int view_car_goods_price = 2131231521;
		
		public final static int view_car_goods_tax = 2131231522;
		
		public final static int view_car_goods_tax_layout = 2131231523;
		
		public final static int view_car_increment = 2131231524;
		
		/**
		 * view_cate_btn (2131231525) follows view_car_increment (2131231524) because at the eighth
		 * character 'r' (114) is below 't' (116).
		 */
		public final static int view_cate_btn = 2131231525;
		
		public final static int view_cate_btn_left = 2131231526;
		
		public final static int view_cate_btn_title = 2131231527;
		
		public final static int view_count_tv = 2131231528;
		
		public final static int view_decre_tv = 2131231529;
		
		public final static int view_goods_count = 2131231530;
		
		public final static int view_goods_img = 2131231531;
		
		public final static int view_goods_name = 2131231532;
		
		public final static int view_goods_price = 2131231533;
		
		public final static int view_goods_tax = 2131231534;
		
		public final static int view_goods_tax_layout = 2131231535;
		
		public final static int view_incre_tv = 2131231536;
		
		/**
		 * The 21 vip_center_ names hold 2131231537 to 2131231557. vip_center_born_year_edit
		 * precedes vip_center_born_year_val on 'e' against 'v'.
		 */
		public final static int vip_center_address_edit = 2131231537;
		
		public final static int vip_center_agreement = 2131231538;
		
		public final static int vip_center_born_month_edit = 2131231539;
		
		public final static int vip_center_born_year_edit = 2131231540;
		
		public final static int vip_center_born_year_val = 2131231541;
		
		public final static int vip_center_email_edit = 2131231542;
		
		public final static int vip_center_facebook_edit = 2131231543;
		
		public final static int vip_center_name_edit = 2131231544;
		
		public final static int vip_center_name_en_edit = 2131231545;
		
		public final static int vip_center_sex_famale_rb = 2131231546;
		
		public final static int vip_center_sex_male_rb = 2131231547;
		
		public final static int vip_center_sex_rg = 2131231548;
		
		public final static int vip_center_shopping_list_icon = 2131231549;
		
		public final static int vip_center_shopping_list_img = 2131231550;
		
		public final static int vip_center_shopping_list_layout = 2131231551;
		
		public final static int vip_center_shopping_list_tips = 2131231552;
		
		public final static int vip_center_submit_btn = 2131231553;
		
		public final static int vip_center_tel_phone_edit = 2131231554;
		
		public final static int vip_center_wechat_edit = 2131231555;
		
		public final static int vip_center_whatsapp_not_use_rb = 2131231556;
		
		public final static int vip_center_whatsapp_use_rb = 2131231557;
		
		/**
		 * web_base (2131231558) precedes webview (2131231559) on '_' (95) against 'v' (118). The
		 * welcome_ and wheelView_ names follow on 'b' below 'l' below 'h' at the second character.
		 */
		public final static int web_base = 2131231558;
		
		public final static int webview = 2131231559;
		
		public final static int welcome_constraint = 2131231560;
		
		public final static int welcome_iv = 2131231561;
		
		public final static int wheelView_day = 2131231562;
		
		public final static int wheelView_month = 2131231563;
		
		public final static int wheelView_year = 2131231564;
		
		public final static int withText = 2131231565;
		
		public final static int wrap = 2131231566;
		
		public final static int wrap_content = 2131231567;
		
		public final static int wvPopwin = 2131231568;
		
		public final static int year = 2131231569;
		
		/**
		 * Last and largest value, at position 850: 2131230720 + 850 = 2131231570. That leaves
		 * 2147483647 - 2131231570 = 16252077 below the int maximum, so further values appended one
		 * at a time stay positive for that many additions.
		 */
		public final static int zhuce_title = 2131231570;
	}
}
