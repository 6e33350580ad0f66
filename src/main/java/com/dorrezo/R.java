package com.dorrezo;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int bubble_icon = 2131165314;
        public static int ic_launcher_background = 2131165353;
        public static int node_modules_bang88_reactnativeultimatelistview_src_downarrow = 2131165425;
        public static int node_modules_reactnavigation_drawer_src_views_assets_toggledrawericon = 2131165426;
        public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131165427;
        public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131165428;
        public static int rn_edit_text_material = 2131165445;
        public static int round_button = 2131165446;
        public static int src_assets_images_activenav = 2131165453;
        public static int src_assets_images_analysistip1 = 2131165454;
        public static int src_assets_images_androidfloatviewbg = 2131165455;
        public static int src_assets_images_assistspeakbg = 2131165456;
        public static int src_assets_images_avatarsthunder = 2131165457;
        public static int src_assets_images_boy = 2131165458;
        public static int src_assets_images_close = 2131165459;
        public static int src_assets_images_female = 2131165460;
        public static int src_assets_images_iconmark = 2131165461;
        public static int src_assets_images_invitefriendsbg = 2131165462;
        public static int src_assets_images_ios_add_shotcut = 2131165463;
        public static int src_assets_images_ios_add_shotcut_pic = 2131165464;
        public static int src_assets_images_loginbg = 2131165465;
        public static int src_assets_images_logo = 2131165466;
        public static int src_assets_images_male = 2131165467;
        public static int src_assets_images_membershipsbg = 2131165468;
        public static int src_assets_images_nav = 2131165469;
        public static int src_assets_images_permission = 2131165470;
        public static int src_assets_images_qrcode = 2131165471;
        public static int src_assets_images_randomtopicbg = 2131165472;
        public static int src_assets_images_svip = 2131165473;
        public static int src_assets_images_svip1 = 2131165474;
        public static int src_assets_images_svip1_bg = 2131165475;
        public static int src_assets_images_svip_forever = 2131165476;
        public static int src_assets_images_svip_model_bg = 2131165477;
        public static int src_pages_memberships_images_image1 = 2131165478;
        public static int src_pages_memberships_images_image2 = 2131165479;
        public static int src_pages_memberships_images_image3 = 2131165480;
        public static int src_pages_memberships_images_image4 = 2131165481;
        public static int src_pages_memberships_images_image5 = 2131165482;

        private drawable() {
        }
    }

    public static final class id {
        public static int float_id = 2131230926;

        private id() {
        }
    }

    public static final class integer {
        public static int react_native_dev_server_port = 2131296323;
        public static int react_native_inspector_proxy_port = 2131296324;

        private integer() {
        }
    }

    public static final class layout {
        public static int float_layout = 2131427376;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_background = 2131623937;
        public static int ic_launcher_foreground = 2131623938;
        public static int ic_launcher_monochrome = 2131623939;
        public static int iconsmall = 2131623940;
        public static int iconsmall_1 = 2131623941;

        private mipmap() {
        }
    }

    public static final class string {
        public static int API_URL = 2131820544;
        public static int APPLE_APP_ID = 2131820545;
        public static int APP_NAME = 2131820546;
        public static int APP_NAME_ALIAS = 2131820547;
        public static int ENV_NAME = 2131820548;
        public static int JPUSH_APPKEY = 2131820549;
        public static int JPUSH_CHANNEL = 2131820550;
        public static int VERSIONCODE = 2131820551;
        public static int VERSIONNAME = 2131820552;
        public static int app_name = 2131820583;
        public static int build_config_package = 2131820591;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131886094;

        private style() {
        }
    }

    public static final class xml {
        public static int filepaths = 2132017154;

        private xml() {
        }
    }
}
