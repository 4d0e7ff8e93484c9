package com.orhanobut.bee;

public final class R {
    public static final class color {
        public static final int bee_color = 2131558410;
        public static final int bee_color_pressed = 2131558411;
        public static final int bee_settings_divider_bg = 2131558412;
        public static final int checkbox_color = 2131558422;
    }

    public static final class drawable {
        public static final int bee = 2130837581;
        public static final int bee_color = 2130837693;
        public static final int bee_color_dark = 2130837694;
        public static final int check = 2130837587;
        public static final int clipboard = 2130837588;
        public static final int close = 2130837589;
        public static final int divider_bg = 2130837634;
        public static final int info = 2130837644;
        public static final int list_divider = 2130837701;
        public static final int log = 2130837647;
        public static final int rectangle_rounded_bg = 2130837674;
        public static final int rounded_bg = 2130837676;
        public static final int selector_bee = 2130837679;
        public static final int selector_button = 2130837680;
        public static final int selector_checkbox = 2130837681;
        public static final int selector_spinner = 2130837682;
        public static final int selector_white_bee = 2130837683;
        public static final int settings = 2130837684;
        public static final int spinner_bg = 2130837686;
        public static final int text_bg = 2130837703;
        public static final int text_bg_pressed = 2130837704;
        public static final int uncheck = 2130837688;
    }

    public static final class id {
        public static final int button = 2131624151;
        public static final int checkbox = 2131624035;
        public static final int close = 2131624071;
        public static final int info = 2131624073;
        public static final int list = 2131624075;
        public static final int log = 2131624074;
        public static final int main_container = 2131624070;
        public static final int settings = 2131624072;
        public static final int spinner = 2131624152;
        public static final int title = 2131624020;
        public static final int value = 2131624150;
    }

    public static final class layout {
        public static final int container = 2130968605;
        public static final int item_content = 2130968631;
        public static final int item_settings_button = 2130968632;
        public static final int item_settings_checkbox = 2130968633;
        public static final int item_settings_spinner = 2130968634;
        public static final int simple_spinner_item = 2130968656;
    }

    public static final class string {
        public static final int clipboard = 2131165321;
        public static final int debug_close = 2131165323;
        public static final int debug_save = 2131165324;
        public static final int info = 2131165326;
        public static final int log = 2131165327;
        public static final int settings = 2131165335;
    }
}
