package elvatix.android.games.helmknighttwo;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_launcher=0x7f010000;
        private drawable() {}
    }

    public static final class id {
        public static final int gameview=0x7f020000;
        private id() {}
    }

    public static final class layout {
        public static final int main=0x7f030000;
        private layout() {}
    }

    public static final class raw {
        public static final int big_coin=0x7f040000;
        public static final int blast=0x7f040001;
        public static final int boss=0x7f040002;
        public static final int checkpoint=0x7f040003;
        public static final int crystal=0x7f040004;
        public static final int eight=0x7f040005;
        public static final int eighteen=0x7f040006;
        public static final int eleven=0x7f040007;
        public static final int fifteen=0x7f040008;
        public static final int five=0x7f040009;
        public static final int four=0x7f04000a;
        public static final int fourteen=0x7f04000b;
        public static final int game_sheet0_ss=0x7f04000c;
        public static final int game_sheet1_ss=0x7f04000d;
        public static final int game_sheet2_ss=0x7f04000e;
        public static final int game_sheet3_ss=0x7f04000f;
        public static final int gameplay=0x7f040010;
        public static final int hit=0x7f040011;
        public static final int hurt=0x7f040012;
        public static final int jump=0x7f040013;
        public static final int menu=0x7f040014;
        public static final int menu_background_desert=0x7f040015;
        public static final int menu_background_mountains=0x7f040016;
        public static final int menu_background_plains=0x7f040017;
        public static final int nine=0x7f040018;
        public static final int nineteen=0x7f040019;
        public static final int one=0x7f04001a;
        public static final int potion=0x7f04001b;
        public static final int seven=0x7f04001c;
        public static final int seventeen=0x7f04001d;
        public static final int six=0x7f04001e;
        public static final int sixteen=0x7f04001f;
        public static final int small_coin=0x7f040020;
        public static final int ten=0x7f040021;
        public static final int thirteen=0x7f040022;
        public static final int thirty=0x7f040023;
        public static final int three=0x7f040024;
        public static final int tiles_ss=0x7f040025;
        public static final int twelve=0x7f040026;
        public static final int twenty=0x7f040027;
        public static final int twentyeight=0x7f040028;
        public static final int twentyfive=0x7f040029;
        public static final int twentyfour=0x7f04002a;
        public static final int twentynine=0x7f04002b;
        public static final int twentyone=0x7f04002c;
        public static final int twentyseven=0x7f04002d;
        public static final int twentysix=0x7f04002e;
        public static final int twentythree=0x7f04002f;
        public static final int twentytwo=0x7f040030;
        public static final int two=0x7f040031;
        public static final int ui_sheet1_ss=0x7f040032;
        public static final int ui_sheet2_ss=0x7f040033;
        private raw() {}
    }

    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int hello=0x7f050001;
        private string() {}
    }
}
