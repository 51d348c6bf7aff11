package uk.co.dalsanor.imagitechlibrary;

public final class R {
    private R() { }

    public static final class attr {
        public static final int reverseChromometerFormat = 0x7f040369;

        private attr() { }
    }

    public static final class dimen {

        public static final int line_separator_margin = 0x7f0700ac;

        private dimen() { }
    }

    public static final class id {

        /**
         * ImageView item within sub_fragment_image.xml
         */
        public static final int imageView = 0x7f09016c;

        private id() { }
    }

    public static final class layout {

        /**
         * Layout for the LineSeparator class
         */
        public static final int line_separator = 0x7f0c006c;

        /**
         * Layout for the ImageFragment class
         */
        public static final int sub_fragment_image = 0x7f0c00b1;

        private layout() { }
    }

    public static final class styleable {
        public static final int[] ReverseChronometer = {
                0x7f040369
        };
        public static final int ReverseChronometer_reverseChromometerFormat = 0;

        private styleable() { }
    }
}
