package com.tallara.adtalos;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int translate_in_back = 2130771983;

        public static final int translate_in_go = 2130771984;

        public static final int translate_out_back = 2130771985;

        public static final int translate_out_go = 2130771986;

        private anim() {
        }
    }

    public static final class attr {
        public static final int unit_height = 2130903076;

        public static final int unit_id = 2130903077;

        public static final int unit_size = 2130903078;

        public static final int unit_width = 2130903079;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int ic_menu_back = 2131165287;

        public static final int ic_menu_close = 2131165288;

        public static final int ic_menu_forward = 2131165289;

        public static final int ic_menu_refresh = 2131165290;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_back = 2131230722;

        public static final int action_close = 2131230723;

        public static final int action_forward = 2131230726;

        public static final int action_refresh = 2131230728;

        public static final int banner_size = 2131230751;

        public static final int native_11to4_size = 2131231130;

        public static final int native_16to9_size = 2131231131;

        public static final int native_1to1_size = 2131231132;

        public static final int native_2to1_size = 2131231133;

        public static final int native_3to2_size = 2131231134;

        public static final int native_4to3_size = 2131231135;

        public static final int native_size = 2131231136;

        private id() {
        }
    }

    public static final class menu {
        public static final int menu = 2131427329;

        private menu() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623964;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_MainActivity = 2131689490;

        private style() {
        }
    }

    public static final class styleable {
        public static final int View_unit_height = 0;

        public static final int View_unit_id = 1;

        public static final int View_unit_size = 2;

        public static final int View_unit_width = 3;

        public static final int[] View = {
                2130903076, 2130903077, 2130903078, 2130903079
        };

        private styleable() {
        }
    }
}
