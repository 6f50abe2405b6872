package velnerel.game.closing;

public final class R {

    public static final class attr {
        public static final int metaButtonBarButtonStyle = 2130903061;
        public static final int metaButtonBarStyle = 2130903062;

        private attr() {
        }
    }

    public static final class color {
        public static final int black_overlay = 2131034114;

        private color() {
        }
    }

    public static final class drawable {
        public static final int box = 2131165186;
        public static final int box_pressed = 2131165187;
        public static final int btnbox = 2131165188;
        public static final int cloud_download = 2131165189;
        public static final int cloud_upload = 2131165190;
        public static final int icon_card_sam = 2131165214;
        public static final int icon_mahjong = 2131165215;
        public static final int icon_mc = 2131165216;
        public static final int icon_puzzle = 2131165217;
        public static final int icon_reversi = 2131165218;
        public static final int icon_speed = 2131165219;
        public static final int icon_spot = 2131165220;
        public static final int icon_taxi2 = 2131165221;
        public static final int icon_td = 2131165222;
        public static final int icon_tkg = 2131165223;
        public static final int icon_wcc = 2131165224;
        public static final int icon_zombie = 2131165225;

        private drawable() {
        }
    }

    public static final class id {
        public static final int Cancel = 2131230720;
        public static final int OK = 2131230721;
        public static final int app1 = 2131230762;
        public static final int app2 = 2131230763;
        public static final int app3 = 2131230764;
        public static final int app4 = 2131230765;
        public static final int app5 = 2131230766;
        public static final int app6 = 2131230767;
        public static final int app7 = 2131230768;
        public static final int app8 = 2131230769;
        public static final int app9 = 2131230770;
        public static final int body = 2131230774;
        public static final int fullscreen_content_controls = 2131230785;

        private id() {
        }
    }

    public static final class layout {
        public static final int ms_quit_dialog = 2131361796;

        private layout() {
        }
    }

    public static final class string {
        public static final int InAppResult0 = 2131558402;
        public static final int InAppResult1 = 2131558403;
        public static final int InAppResult2 = 2131558404;
        public static final int InAppResult3 = 2131558405;
        public static final int InAppResult4 = 2131558406;
        public static final int Quit = 2131558407;
        public static final int Review = 2131558408;
        public static final int Update = 2131558409;
        public static final int UpdateForce = 2131558410;
        public static final int Update_Later = 2131558411;
        public static final int Update_Now = 2131558412;
        public static final int mcl_Quit = 2131558439;
        public static final int mcl_Resume = 2131558440;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131623936;
        public static final int AppTheme = 2131623937;
        public static final int ButtonBar = 2131623939;
        public static final int ButtonBarButton = 2131623940;
        public static final int FullscreenActionBarStyle = 2131623941;
        public static final int FullscreenTheme = 2131623942;
        public static final int QuitTheme = 2131623943;
        public static final int TransparentDialog = 2131623951;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ButtonBarContainerTheme = {2130903061, 2130903062};
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle = 1;

        private styleable() {
        }
    }

    private R() {
    }
}
