package uk.co.dalsanor.searchabledocuments;

public final class R {
    private R() {}

    public static final class color {
        public static final int dark_blue = 2131099749;
        private color() {}
    }

    public static final class dimen {
        public static final int normal_padding = 2131165750;
        public static final int padding_large = 2131165766;
        private dimen() {}
    }

    public static final class drawable {
        public static final int ic_action_maximise = 2131230845;
        public static final int ic_action_minimise = 2131230846;
        public static final int ic_left_arrow = 2131230869;
        public static final int ic_left_arrow_disabled = 2131230870;
        public static final int ic_left_arrow_selector = 2131230871;
        public static final int ic_right_arrow = 2131230892;
        public static final int ic_right_arrow_disabled = 2131230893;
        public static final int ic_right_arrow_selector = 2131230894;
        public static final int solid_checked_selector = 2131230940;
        private drawable() {}
    }

    public static final class id {
        public static final int button_bar_navigation = 2131296433;
        public static final int button_bar_text = 2131296434;
        public static final int button_cancel = 2131296435;
        public static final int button_next = 2131296437;
        public static final int button_ok = 2131296438;
        public static final int button_prev = 2131296439;
        public static final int cbx_external_link_always_allow = 2131296448;
        public static final int container_content = 2131296482;
        public static final int container_list = 2131296483;
        public static final int external_link_message = 2131296559;
        public static final int external_link_title = 2131296560;
        public static final int menu_help = 2131296718;
        public static final int menu_maximise = 2131296720;
        public static final int menu_minimise = 2131296721;
        public static final int search = 2131296946;
        public static final int webView1 = 2131297113;
        private id() {}
    }

    public static final class integer {
        public static final int search_results_grid_columns = 2131361849;
        private integer() {}
    }

    public static final class layout {
        public static final int activity_searchable_document = 2131492899;
        public static final int fragment_dialog_external_link = 2131492946;
        public static final int fragment_document = 2131492948;
        public static final int fragment_search_results = 2131492959;
        public static final int list_item_search_result = 2131492974;
        private layout() {}
    }

    public static final class menu {
        public static final int searchable_document = 2131558403;
        private menu() {}
    }

    public static final class string {
        public static final int always_allow = 2131886126;
        public static final int cancel = 2131886154;
        public static final int external_link_message = 2131886225;
        public static final int external_link_title = 2131886226;
        public static final int help_content_searchable_document = 2131886235;
        public static final int menu_help = 2131886301;
        public static final int menu_search_title = 2131886307;
        public static final int ok = 2131886352;
        public static final int x_of_y_number = 2131886482;
        private string() {}
    }

    public static final class style {
        public static final int TextStyleSearchResults = 2131952147;
        public static final int TextStyleSearchResultsBase = 2131952148;
        private style() {}
    }
}
