package com.peldevik.sdk;

public final class R {
    public static final class anim {
        public static final int slyx_find_in_left_to_right=0x7f040000;
        public static final int slyx_find_in_right_to_left=0x7f040001;
        public static final int slyx_find_out_left_to_right=0x7f040002;
        public static final int slyx_find_out_right_to_left=0x7f040003;
        public static final int slyx_waiting_anim=0x7f040004;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int cmge_color_grey=0x7f050007;
        public static final int cmge_color_white=0x7f050006;
        public static final int cmge_company_sele_no=0x7f050005;
        public static final int cmge_company_sele_yes=0x7f050004;
        public static final int cmge_login_panel_color=0x7f050000;
        public static final int cmge_translant=0x7f050003;
        public static final int slyx_background_couponnotice=0x7f050011;
        public static final int slyx_background_translant_color=0x7f05000f;
        public static final int slyx_block_sele_no=0x7f050002;
        public static final int slyx_block_sele_yes=0x7f050001;
        public static final int slyx_color_bacgrount=0x7f050008;
        public static final int slyx_color_login=0x7f05000b;
        public static final int slyx_color_login_popuwin_bt=0x7f05000d;
        public static final int slyx_color_login_popuwin_bt_s=0x7f05000e;
        public static final int slyx_color_login_s=0x7f05000c;
        public static final int slyx_color_start=0x7f050009;
        public static final int slyx_color_start_s=0x7f05000a;
        public static final int slyx_color_steps_s=0x7f050010;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int slyx_login_bt_l=0x7f020002;
        public static final int slyx_login_bt_shape=0x7f020003;
        public static final int slyx_login_bt_shape_s=0x7f020004;
        public static final int yeyou_waiting=0x7f020005;
    }
    public static final class id {
        public static final int fram=0x7f070001;
        public static final int slyx_start_confirm_btn=0x7f070005;
        public static final int slyx_start_display_tv=0x7f070003;
        public static final int slyx_start_img_rotate=0x7f070004;
        public static final int slyx_start_layout=0x7f070002;
        public static final int webview=0x7f070000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activityfram=0x7f030001;
        public static final int yeyou_start_view=0x7f030002;
    }
    public static final class string {
        public static final int PAY_WECHAT_NO_FIND=0x7f060002;
        public static final int YEYOU_SDK_INIT=0x7f060004;
        public static final int YEYOU_WATTING=0x7f060003;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060001;
        public static final int yeyou_sdk_init_failed=0x7f060005;
        public static final int yeyou_sdk_init_local_network_error=0x7f060006;
        public static final int yeyou_sdk_init_network_server_error=0x7f060007;
        public static final int yeyou_sdk_init_retry=0x7f060008;
    }
}
