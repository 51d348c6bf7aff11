package uk.co.dalsanor.parsnip;

public final class R {
    private R() {}

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165266;

        public static final int activity_vertical_margin = 2131165267;

        private dimen() {}
    }

    public static final class id {
        public static final int progress_bar = 2131296831;

        public static final int text = 2131297037;

        private id() {}
    }

    public static final class layout {
        public static final int activity_default_parser = 2131492892;

        private layout() {}
    }

    public static final class string {
        public static final int title_activity_parser = 2131886458;

        private string() {}
    }
}
