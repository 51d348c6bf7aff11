package uk.co.dalsanor.citb.cdmplanning;

public final class R {

    public static final class color {
        public static final int black = 2131099688;
        public static final int black_overlay = 2131099689;
        public static final int cat_green = 2131099702;
        public static final int cat_lilac = 2131099703;
        public static final int cat_navy = 2131099704;
        public static final int cat_orange = 2131099705;
        public static final int cat_pink = 2131099706;
        public static final int cat_purple = 2131099707;
        public static final int cat_red = 2131099708;
        public static final int cat_teal = 2131099709;
        public static final int citb_answer_fade_end = 2131099711;
        public static final int citb_answer_fade_middle = 2131099712;
        public static final int citb_answer_fade_selected_end = 2131099713;
        public static final int citb_answer_fade_selected_middle = 2131099714;
        public static final int citb_answer_fade_selected_start = 2131099715;
        public static final int citb_answer_fade_start = 2131099716;
        public static final int citb_background = 2131099717;
        public static final int citb_black = 2131099718;
        public static final int citb_button_background = 2131099719;
        public static final int citb_dark_blue = 2131099720;
        public static final int citb_dark_blue2 = 2131099721;
        public static final int citb_dark_blue_disabled = 2131099722;
        public static final int citb_dark_grey = 2131099723;
        public static final int citb_full_blue = 2131099724;
        public static final int citb_graph_green = 2131099725;
        public static final int citb_graph_red = 2131099726;
        public static final int citb_green = 2131099727;
        public static final int citb_grey_row_answer_dialog = 2131099728;
        public static final int citb_light_green = 2131099729;
        public static final int citb_light_grey = 2131099730;
        public static final int citb_mid_grey = 2131099731;
        public static final int citb_orange = 2131099732;
        public static final int citb_orange_dark = 2131099733;
        public static final int citb_orange_light = 2131099734;
        public static final int citb_popup_green = 2131099735;
        public static final int citb_popup_light_grey = 2131099736;
        public static final int citb_purple = 2131099737;
        public static final int citb_question_dialog_bg = 2131099738;
        public static final int citb_question_dialog_button_bg = 2131099739;
        public static final int citb_red = 2131099740;
        public static final int citb_semi_blue = 2131099741;
        public static final int citb_semi_transparent_blue = 2131099742;
        public static final int citb_teal = 2131099743;
        public static final int citb_teal2 = 2131099744;
        public static final int citb_very_light_blue = 2131099745;
        public static final int citb_very_light_grey = 2131099746;
        public static final int citb_white = 2131099747;
        public static final int citb_white_transparent = 2131099748;
        public static final int mark_right = 2131100118;
        public static final int mark_wrong = 2131100119;
        public static final int pressed_citb = 2131100278;
        public static final int primaryColor = 2131100279;
        public static final int primaryDarkColor = 2131100280;
        public static final int primaryLightColor = 2131100281;
        public static final int primaryTextColor = 2131100282;
        public static final int secondaryColor = 2131100294;
        public static final int secondaryDarkColor = 2131100295;
        public static final int secondaryLightColor = 2131100296;
        public static final int secondaryTextColor = 2131100297;
        public static final int text_colour_checkbox = 2131100311;
        public static final int white = 2131100339;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165266;
        public static final int activity_vertical_margin = 2131165267;
        public static final int button_bar_button_horizontal_padding = 2131165278;
        public static final int fab_margin = 2131165342;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bullet_exclamation = 2131230834;
        public static final int bullet_tick = 2131230835;
        public static final int circle_info = 2131230836;
        public static final int circle_question = 2131230837;
        public static final int citb_logo_small = 2131230838;
        public static final int hamburger_menu = 2131230844;
        public static final int ic_arrow_left_dark = 2131230847;
        public static final int ic_arrow_left_dark_disabled = 2131230848;
        public static final int ic_arrow_left_dark_selector = 2131230849;
        public static final int ic_arrow_right_dark = 2131230850;
        public static final int ic_arrow_right_dark_disabled = 2131230851;
        public static final int ic_arrow_right_dark_selector = 2131230852;
        public static final int ic_baseline_add_24 = 2131230853;
        public static final int ic_baseline_edit_24 = 2131230854;
        public static final int ic_baseline_more_vert_24 = 2131230855;
        public static final int ic_baseline_share_24 = 2131230856;
        public static final int ic_carat_down = 2131230857;
        public static final int ic_circle_green = 2131230858;
        public static final int ic_circle_green_with_tick = 2131230859;
        public static final int ic_circle_orange = 2131230860;
        public static final int ic_circle_red = 2131230861;
        public static final int ic_circle_red_with_exclamation_mark = 2131230862;
        public static final int ic_home_plan = 2131230864;
        public static final int ic_home_profile = 2131230865;
        public static final int ic_home_reports = 2131230866;
        public static final int ic_launcher_foreground = 2131230868;
        public static final int ic_profile_company = 2131230881;
        public static final int ic_profile_delete = 2131230882;
        public static final int ic_profile_email = 2131230883;
        public static final int ic_profile_eye = 2131230884;
        public static final int ic_profile_logo = 2131230885;
        public static final int ic_profile_logo_large = 2131230886;
        public static final int ic_profile_name = 2131230887;
        public static final int ic_profile_org_size = 2131230888;
        public static final int ic_profile_password = 2131230889;
        public static final int ic_profile_signature = 2131230890;
        public static final int ic_profile_signature_large = 2131230891;
        public static final int main_bg = 2131230903;
        public static final int rounded_alert = 2131230937;
        public static final int rounded_teal2_bg = 2131230938;
        public static final int rounded_teal_bg = 2131230939;

        private drawable() {
        }
    }

    public static final class id {
        public static final int MainMenuFragment = 2131296262;
        public static final int OnboardingActivity = 2131296264;
        public static final int QuestionnaireActivity = 2131296265;
        public static final int actionEdit = 2131296310;
        public static final int actionMenu = 2131296311;
        public static final int action_MainMenuFragment_to_OnboardingActivity = 2131296313;
        public static final int action_MainMenuFragment_to_QuestionnaireActivity = 2131296314;
        public static final int add = 2131296349;
        public static final int addCompanyRoot = 2131296350;
        public static final int address = 2131296351;
        public static final int addressCountry = 2131296352;
        public static final int addressCountryContainer = 2131296353;
        public static final int addressLine1 = 2131296354;
        public static final int addressLine1Container = 2131296355;
        public static final int addressLine2 = 2131296356;
        public static final int addressLine2Container = 2131296357;
        public static final int addressLocality = 2131296358;
        public static final int addressLocalityContainer = 2131296359;
        public static final int addressPostcode = 2131296360;
        public static final int addressPostcodeContainer = 2131296361;
        public static final int addressProvince = 2131296362;
        public static final int addressProvinceContainer = 2131296363;
        public static final int btnClose = 2131296408;
        public static final int btnDontShowAgain = 2131296409;
        public static final int buttonBar1 = 2131296410;
        public static final int buttonBar2 = 2131296411;
        public static final int buttonBarContainer = 2131296412;
        public static final int buttonBarMid = 2131296413;
        public static final int buttonCamera = 2131296414;
        public static final int buttonCancel = 2131296415;
        public static final int buttonClear = 2131296416;
        public static final int buttonClose = 2131296417;
        public static final int buttonCreate = 2131296418;
        public static final int buttonDelete = 2131296419;
        public static final int buttonDiscard = 2131296420;
        public static final int buttonDrawSignature = 2131296421;
        public static final int buttonOk = 2131296422;
        public static final int buttonPhoto = 2131296424;
        public static final int buttonPlansList = 2131296425;
        public static final int buttonPlansList2 = 2131296426;
        public static final int buttonPositive = 2131296427;
        public static final int buttonRetry = 2131296428;
        public static final int buttonSave = 2131296429;
        public static final int buttonSharePdf = 2131296430;
        public static final int buttonSubmit = 2131296431;
        public static final int button_accept = 2131296432;
        public static final int button_decline = 2131296436;
        public static final int button_questionnaire = 2131296440;
        public static final int buttonsContainer = 2131296441;
        public static final int commsOptIn = 2131296474;
        public static final int confirmPassword = 2131296476;
        public static final int confirmPasswordContainer = 2131296477;
        public static final int container = 2131296481;
        public static final int copyright = 2131296491;
        public static final int date = 2131296499;
        public static final int dateOtherDescription = 2131296500;
        public static final int datePicker = 2131296501;
        public static final int dialogMessage = 2131296514;
        public static final int dialogWebView = 2131296515;
        public static final int dialog_form_progress_message = 2131296517;
        public static final int dialog_logout_progress_message = 2131296518;
        public static final int drawerLayout = 2131296537;
        public static final int editBox = 2131296545;
        public static final int editBoxTextHandler = 2131296546;
        public static final int fab = 2131296561;
        public static final int firstname = 2131296568;
        public static final int firstnameContainer = 2131296569;
        public static final int fragmentContainer = 2131296583;
        public static final int guideline2 = 2131296599;
        public static final int guideline3 = 2131296600;
        public static final int guideline4 = 2131296601;
        public static final int guideline5 = 2131296602;
        public static final int guideline6 = 2131296603;
        public static final int guideline7 = 2131296604;
        public static final int imageView = 2131296620;
        public static final int imageView3 = 2131296621;
        public static final int imageView4 = 2131296622;
        public static final int inAppTracking = 2131296633;
        public static final int infoText = 2131296636;
        public static final int jobPosition = 2131296645;
        public static final int jobPositionContainer = 2131296646;
        public static final int lastUpdated = 2131296650;
        public static final int lastname = 2131296651;
        public static final int lastnameContainer = 2131296652;
        public static final int linearLayout = 2131296663;
        public static final int linearLayout2 = 2131296664;
        public static final int linearLayout3 = 2131296665;
        public static final int list = 2131296666;
        public static final int loading = 2131296678;
        public static final int login = 2131296681;
        public static final int loginLogo = 2131296682;
        public static final int loginOnlyGroup = 2131296683;
        public static final int loginTitle = 2131296684;
        public static final int logoHint = 2131296685;
        public static final int logoImage = 2131296686;
        public static final int logoTitle = 2131296687;
        public static final int menu_delete = 2131296716;
        public static final int menu_duplicate = 2131296717;
        public static final int menu_help = 2131296718;
        public static final int menu_share = 2131296722;
        public static final int message = 2131296723;
        public static final int name = 2131296760;
        public static final int nameView = 2131296761;
        public static final int nav_acknowledgements = 2131296762;
        public static final int nav_advice = 2131296763;
        public static final int nav_facts_figures = 2131296765;
        public static final int nav_further_info = 2131296766;
        public static final int nav_graph = 2131296767;
        public static final int nav_help = 2131296768;
        public static final int nav_host_fragment_content_main = 2131296770;
        public static final int nav_intro = 2131296771;
        public static final int nav_logout = 2131296772;
        public static final int nav_privacy_policy = 2131296773;
        public static final int nav_terms_and_conditions = 2131296774;
        public static final int nav_view = 2131296775;
        public static final int onboarding_page = 2131296800;
        public static final int organisationContainer = 2131296801;
        public static final int organisationName = 2131296802;
        public static final int organisationNameContainer = 2131296803;
        public static final int organisationSize = 2131296804;
        public static final int organisationSizeContainer = 2131296805;
        public static final int pager = 2131296811;
        public static final int password = 2131296817;
        public static final int passwordContainer = 2131296818;
        public static final int passwordRequirements = 2131296819;
        public static final int planIcon = 2131296826;
        public static final int privacyPolicyLink = 2131296829;
        public static final int profileOnlyGroup = 2131296830;
        public static final int progress_circular = 2131296832;
        public static final int questionnaireViewTypeAddCompany = 2131296834;
        public static final int questionnaireViewTypeAddDateOther = 2131296835;
        public static final int questionnaireViewTypeDate = 2131296836;
        public static final int questionnaireViewTypeDateOther = 2131296837;
        public static final int questionnaireViewTypeEditBox = 2131296838;
        public static final int questionnaireViewTypeEditBoxAddress = 2131296839;
        public static final int questionnaireViewTypeEditBoxCompany = 2131296840;
        public static final int questionnaireViewTypeOther = 2131296841;
        public static final int questionnaireViewTypeOtherAddress = 2131296842;
        public static final int questionnaireViewTypeTickBox = 2131296843;
        public static final int questionnaireViewTypeTitle = 2131296844;
        public static final int register = 2131296848;
        public static final int registerGroup = 2131296849;
        public static final int registerOnlyGroup = 2131296850;
        public static final int registrationAndLoginOnlyGroup = 2131296851;
        public static final int resetPassword = 2131296923;
        public static final int signatureHint = 2131296968;
        public static final int signatureImage = 2131296969;
        public static final int signaturePad = 2131296970;
        public static final int signatureTitle = 2131296971;
        public static final int telemetric_consent_message = 2131297030;
        public static final int termsAndConditionsLink = 2131297031;
        public static final int termsAndConditionsTickbox = 2131297032;
        public static final int textView = 2131297044;
        public static final int textView2 = 2131297045;
        public static final int textView3 = 2131297046;
        public static final int textView4 = 2131297047;
        public static final int textView5 = 2131297048;
        public static final int textView6 = 2131297049;
        public static final int textView7 = 2131297050;
        public static final int tickBox = 2131297064;
        public static final int title = 2131297066;
        public static final int toolbar = 2131297070;
        public static final int username = 2131297093;
        public static final int usernameContainer = 2131297094;
        public static final int version = 2131297095;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_document = 2131492893;
        public static final int activity_login = 2131492894;
        public static final int activity_main = 2131492895;
        public static final int activity_onboarding = 2131492896;
        public static final int activity_plans_list = 2131492897;
        public static final int activity_questionnaire = 2131492898;
        public static final int activity_splash = 2131492900;
        public static final int button_bar = 2131492910;
        public static final int content_main = 2131492911;
        public static final int dialog_add_company = 2131492928;
        public static final int dialog_add_date_other = 2131492929;
        public static final int dialog_choose_signature = 2131492931;
        public static final int dialog_delete_plan_confirm = 2131492932;
        public static final int dialog_form_download_pdf_failed = 2131492933;
        public static final int dialog_form_incomplete = 2131492934;
        public static final int dialog_form_progress = 2131492935;
        public static final int dialog_form_send_form_failed = 2131492936;
        public static final int dialog_form_submit = 2131492937;
        public static final int dialog_form_submit_complete = 2131492938;
        public static final int dialog_image_upload_error = 2131492939;
        public static final int dialog_image_upload_progress = 2131492940;
        public static final int dialog_image_upload_success = 2131492941;
        public static final int dialog_leave_plan = 2131492942;
        public static final int dialog_logout_error = 2131492943;
        public static final int dialog_logout_progress = 2131492944;
        public static final int fragment_alert_dialog = 2131492945;
        public static final int fragment_dialog_telemetric_consent = 2131492947;
        public static final int fragment_draw_signature = 2131492949;
        public static final int fragment_main_menu = 2131492950;
        public static final int fragment_onboarding_how = 2131492951;
        public static final int fragment_onboarding_start = 2131492952;
        public static final int fragment_onboarding_welcome = 2131492953;
        public static final int fragment_onboarding_what = 2131492954;
        public static final int fragment_onboarding_who = 2131492955;
        public static final int fragment_onboarding_why = 2131492956;
        public static final int fragment_plans_list = 2131492957;
        public static final int fragment_questionaire = 2131492958;
        public static final int item_plan = 2131492960;
        public static final int item_questionnaire_add_company = 2131492961;
        public static final int item_questionnaire_add_date_other = 2131492962;
        public static final int item_questionnaire_company = 2131492963;
        public static final int item_questionnaire_date = 2131492964;
        public static final int item_questionnaire_edit_box = 2131492965;
        public static final int item_questionnaire_edit_box_address = 2131492966;
        public static final int item_questionnaire_named_date = 2131492967;
        public static final int item_questionnaire_other = 2131492968;
        public static final int item_questionnaire_other_address = 2131492969;
        public static final int item_questionnaire_tick_box = 2131492970;
        public static final int item_questionnaire_title = 2131492971;
        public static final int list_item_dropdown = 2131492973;

        private layout() {
        }
    }

    public static final class menu {
        public static final int main = 2131558400;
        public static final int nav_drawer = 2131558401;
        public static final int plan = 2131558402;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static final int nav_graph = 2131689472;

        private navigation() {
        }
    }

    public static final class raw {
        public static final int notices = 2131820574;

        private raw() {
        }
    }

    public static final class string {
        public static final int action_back_to_login = 2131886107;
        public static final int action_cancel = 2131886108;
        public static final int action_choose_signature_camera = 2131886109;
        public static final int action_choose_signature_draw = 2131886110;
        public static final int action_choose_signature_photo = 2131886111;
        public static final int action_clear = 2131886112;
        public static final int action_delete = 2131886113;
        public static final int action_duplicate = 2131886114;
        public static final int action_forgot_password = 2131886115;
        public static final int action_register = 2131886116;
        public static final int action_retry = 2131886117;
        public static final int action_save = 2131886118;
        public static final int action_share_pdf = 2131886119;
        public static final int action_sign_in = 2131886120;
        public static final int action_sign_in_short = 2131886121;
        public static final int add = 2131886122;
        public static final int add_company = 2131886123;
        public static final int address_line_1 = 2131886124;
        public static final int address_line_2_optional = 2131886125;
        public static final int app_name = 2131886128;
        public static final int cancel = 2131886154;
        public static final int cd_action_delete_date_other = 2131886156;
        public static final int city_or_town = 2131886161;
        public static final int close = 2131886163;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131886164;
        public static final int company_name = 2131886166;
        public static final int copyright_declaration = 2131886168;
        public static final int country_optional = 2131886169;
        public static final int county_province_optional = 2131886170;
        public static final int date_name = 2131886171;
        public static final int default_web_client_id = 2131886172;
        public static final int dialog_add_company_title = 2131886173;
        public static final int dialog_choose_signature_message = 2131886174;
        public static final int dialog_choose_signature_title = 2131886175;
        public static final int dialog_date_other_title = 2131886176;
        public static final int dialog_form_download_pdf_failed_form_issue_message = 2131886177;
        public static final int dialog_form_download_pdf_failed_io_message = 2131886178;
        public static final int dialog_form_download_pdf_failed_other_message = 2131886179;
        public static final int dialog_form_download_pdf_failed_title = 2131886180;
        public static final int dialog_form_generate_progress_message = 2131886181;
        public static final int dialog_form_incomplete_message = 2131886182;
        public static final int dialog_form_send_form_failed_form_issue_message = 2131886183;
        public static final int dialog_form_send_form_failed_io_message = 2131886184;
        public static final int dialog_form_send_form_failed_other_message = 2131886185;
        public static final int dialog_form_send_form_io_failed_title = 2131886186;
        public static final int dialog_form_send_only_progress_message = 2131886187;
        public static final int dialog_form_share_failed_form_issue_message = 2131886188;
        public static final int dialog_form_share_failed_io_message = 2131886189;
        public static final int dialog_form_share_pdf_failed_other_message = 2131886190;
        public static final int dialog_form_sharing_progress_message = 2131886191;
        public static final int dialog_form_submit_complete_message = 2131886192;
        public static final int dialog_form_submit_message = 2131886193;
        public static final int dialog_image_upload_error_format_message = 2131886194;
        public static final int dialog_image_upload_error_io_message = 2131886195;
        public static final int dialog_image_upload_error_io_title = 2131886196;
        public static final int dialog_image_upload_error_user_issue_message = 2131886197;
        public static final int dialog_image_upload_progress = 2131886198;
        public static final int dialog_image_upload_success = 2131886199;
        public static final int dialog_leave_plan_action_delete = 2131886200;
        public static final int dialog_leave_plan_action_save = 2131886201;
        public static final int dialog_leave_plan_title = 2131886202;
        public static final int dialog_logout_error_io_message = 2131886203;
        public static final int dialog_logout_error_io_title = 2131886204;
        public static final int dialog_logout_error_other_message = 2131886205;
        public static final int dialog_logout_progress = 2131886206;
        public static final int dialog_plan_delete_confirm_message = 2131886207;
        public static final int doc_advice_url = 2131886208;
        public static final int doc_facts_figures_url = 2131886209;
        public static final int doc_further_info_url = 2131886210;
        public static final int doc_privacy_policy_url = 2131886211;
        public static final int doc_terms_conditions_url = 2131886212;
        public static final int dont_show_me_this_again = 2131886213;
        public static final int firebase_database_url = 2131886229;
        public static final int gcm_defaultSenderId = 2131886230;
        public static final int google_api_key = 2131886231;
        public static final int google_app_id = 2131886232;
        public static final int google_crash_reporting_api_key = 2131886233;
        public static final int google_storage_bucket = 2131886234;
        public static final int in_app_tracking_label = 2131886243;
        public static final int invalid_address = 2131886244;
        public static final int invalid_company_name = 2131886245;
        public static final int invalid_company_size = 2131886246;
        public static final int invalid_confirm_password = 2131886247;
        public static final int invalid_firstname = 2131886248;
        public static final int invalid_lastname = 2131886249;
        public static final int invalid_password = 2131886250;
        public static final int invalid_username = 2131886251;
        public static final int label_comms_opt_in = 2131886254;
        public static final int label_terms_and_conditions = 2131886255;
        public static final int login_failed = 2131886256;
        public static final int login_failed_again = 2131886257;
        public static final int login_user_details_not_found = 2131886258;
        public static final int login_user_locked = 2131886259;
        public static final int m_dash = 2131886275;
        public static final int menu_acknowledgements = 2131886296;
        public static final int menu_advice = 2131886297;
        public static final int menu_construction_phase_plan = 2131886298;
        public static final int menu_facts_figures = 2131886299;
        public static final int menu_further_info = 2131886300;
        public static final int menu_help = 2131886301;
        public static final int menu_intro = 2131886302;
        public static final int menu_logout = 2131886303;
        public static final int menu_plans_list = 2131886304;
        public static final int menu_privacy_policy = 2131886305;
        public static final int menu_profile = 2131886306;
        public static final int menu_terms_and_conditions = 2131886308;
        public static final int next = 2131886348;
        public static final int ok = 2131886352;
        public static final int onboarding_message1_how = 2131886353;
        public static final int onboarding_message1_start = 2131886354;
        public static final int onboarding_message1_welcome = 2131886355;
        public static final int onboarding_message1_what = 2131886356;
        public static final int onboarding_message1_who = 2131886357;
        public static final int onboarding_message1_why = 2131886358;
        public static final int onboarding_message2_how = 2131886359;
        public static final int onboarding_message2_start = 2131886360;
        public static final int onboarding_message2_what = 2131886361;
        public static final int onboarding_message2_who = 2131886362;
        public static final int onboarding_message2_why = 2131886363;
        public static final int onboarding_message3_how = 2131886364;
        public static final int onboarding_message3_start = 2131886365;
        public static final int onboarding_message3_what = 2131886366;
        public static final int onboarding_message3_who = 2131886367;
        public static final int onboarding_message3_why = 2131886368;
        public static final int onboarding_title_how = 2131886369;
        public static final int onboarding_title_start = 2131886370;
        public static final int onboarding_title_welcome = 2131886371;
        public static final int onboarding_title_what = 2131886372;
        public static final int onboarding_title_who = 2131886373;
        public static final int onboarding_title_why = 2131886374;
        public static final int other = 2131886375;
        public static final int other_date_template = 2131886376;
        public static final int password_requirements = 2131886377;
        public static final int plans_list_notice_message = 2131886384;
        public static final int plans_list_notice_title = 2131886385;
        public static final int postcode = 2131886386;
        public static final int previous = 2131886387;
        public static final int profile_updated_success = 2131886388;
        public static final int project_id = 2131886389;
        public static final int prompt_company_logo = 2131886390;
        public static final int prompt_confirm_password = 2131886391;
        public static final int prompt_email = 2131886392;
        public static final int prompt_firstname = 2131886393;
        public static final int prompt_job_position = 2131886394;
        public static final int prompt_lastname = 2131886395;
        public static final int prompt_organisation = 2131886396;
        public static final int prompt_organisation_size = 2131886397;
        public static final int prompt_password = 2131886398;
        public static final int prompt_signature = 2131886399;
        public static final int questionnaire_title = 2131886400;
        public static final int registration_failed = 2131886401;
        public static final int registration_user_exists = 2131886402;
        public static final int skip = 2131886438;
        public static final int splash_title1 = 2131886439;
        public static final int splash_title2 = 2131886440;
        public static final int submit = 2131886442;
        public static final int subtitle_login = 2131886443;
        public static final int subtitle_registration = 2131886444;
        public static final int telemetric_consent_message = 2131886454;
        public static final int terms_and_conditions_not_accepted = 2131886455;
        public static final int title_activity_login = 2131886456;
        public static final int title_activity_main = 2131886457;
        public static final int title_login = 2131886462;
        public static final int title_plans_list = 2131886463;
        public static final int title_profile = 2131886464;
        public static final int title_registration = 2131886465;
        public static final int title_signature = 2131886466;
        public static final int unknown = 2131886475;
        public static final int update_profile_failed = 2131886476;
        public static final int welcome = 2131886481;

        private string() {
        }
    }

    public static final class style {
        public static final int BorderlessButtonColoured = 2131951889;
        public static final int BorderlessButtonColoured_Main = 2131951890;
        public static final int BorderlessButtonStyle = 2131951891;
        public static final int ButtonBarButtonBase = 2131951892;
        public static final int ButtonBarButtonLeft = 2131951893;
        public static final int ButtonBarButtonLeftBase = 2131951894;
        public static final int ButtonBarButtonMid = 2131951895;
        public static final int ButtonBarButtonRight = 2131951896;
        public static final int ButtonBarButtonRightBase = 2131951897;
        public static final int CdmAlertDialog = 2131951901;
        public static final int EditBoxStyle = 2131951902;
        public static final int EditBoxStyleBase = 2131951905;
        public static final int EditBoxStyle_Plan = 2131951903;
        public static final int EditBoxStyle_Profile = 2131951904;
        public static final int IntroText = 2131951907;
        public static final int IntroText_TealBg = 2131951908;
        public static final int TextAppearance_AppCompat_CdmCheckBox = 2131952025;
        public static final int TextAppearance_AppCompat_Medium_Intro = 2131952039;
        public static final int ThemeOverlay_MaterialComponents_Light_ButtonBlue = 2131952334;
        public static final int ThemeOverlay_MaterialComponents_Light_ButtonGreen = 2131952335;
        public static final int ThemeOverlay_MaterialComponents_Light_ButtonPurple = 2131952336;
        public static final int ThemeOverlay_MaterialComponents_Light_ButtonRed = 2131952337;
        public static final int ThemeOverlay_MaterialComponents_Light_ButtonTeal = 2131952338;
        public static final int Theme_CDMPlanning = 2131952171;
        public static final int Theme_CDMPlanning_AppBarOverlay = 2131952172;
        public static final int Theme_CDMPlanning_NoActionBar = 2131952173;
        public static final int Theme_CDMPlanning_NoActionBar_Splash = 2131952174;
        public static final int Theme_CDMPlanning_PopupOverlay = 2131952175;
        public static final int Widget_AppCompat_EditText_Cdm = 2131952386;
        public static final int Widget_Cdm_TextInputLayout = 2131952435;
        public static final int Widget_Cdm_TextInputLayout_DropDown = 2131952436;
        public static final int Widget_MaterialComponents_CompoundButton_CheckBox_Cdm = 2131952632;

        private style() {
        }
    }

    public static final class xml {
        public static final int filepaths = 2132082689;
        public static final int network_config = 2132082691;

        private xml() {
        }
    }

    private R() {
    }
}
