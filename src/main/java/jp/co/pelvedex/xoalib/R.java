package jp.co.pelvedex.xoalib;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ba=0x7f020000;
        public static final int back=0x7f020001;
        public static final int buttun_0=0x7f020002;
        public static final int buttun_1=0x7f020003;
        public static final int centerbutton=0x7f020004;
        public static final int centerbutton_touch=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int leftbuttun=0x7f020007;
        public static final int leftbuttun_num=0x7f020008;
        public static final int leftbuttun_touch=0x7f020009;
        public static final int leftbuttun_touch_num=0x7f02000a;
        public static final int moalib_4arrow_base=0x7f02000b;
        public static final int moalib_4arrow_down=0x7f02000c;
        public static final int moalib_4arrow_left=0x7f02000d;
        public static final int moalib_4arrow_right=0x7f02000e;
        public static final int moalib_4arrow_up=0x7f02000f;
        public static final int moalib_arrow_base=0x7f020010;
        public static final int moalib_arrow_base_c=0x7f020011;
        public static final int moalib_arrow_center=0x7f020012;
        public static final int moalib_arrow_down=0x7f020013;
        public static final int moalib_arrow_downleft=0x7f020014;
        public static final int moalib_arrow_downright=0x7f020015;
        public static final int moalib_arrow_left=0x7f020016;
        public static final int moalib_arrow_right=0x7f020017;
        public static final int moalib_arrow_up=0x7f020018;
        public static final int moalib_arrow_upleft=0x7f020019;
        public static final int moalib_arrow_upright=0x7f02001a;
        public static final int moalib_base=0x7f02001b;
        public static final int moalib_btn_007=0x7f02001c;
        public static final int moalib_btn_007_2=0x7f02001d;
        public static final int moalib_button_image=0x7f02001e;
        public static final int moalib_gradient=0x7f02001f;
        public static final int moalib_icon_keyboard=0x7f020020;
        public static final int moalib_logo_j2=0x7f020021;
        public static final int moalib_num_1=0x7f020022;
        public static final int moalib_num_2=0x7f020023;
        public static final int moalib_num_3=0x7f020024;
        public static final int moalib_num_4=0x7f020025;
        public static final int moalib_num_5=0x7f020026;
        public static final int moalib_num_6=0x7f020027;
        public static final int moalib_num_7=0x7f020028;
        public static final int moalib_num_8=0x7f020029;
        public static final int moalib_num_9=0x7f02002a;
        public static final int moalib_num_base=0x7f02002b;
        public static final int moalib_numother_0=0x7f02002c;
        public static final int moalib_numother_base=0x7f02002d;
        public static final int moalib_numother_sharp=0x7f02002e;
        public static final int moalib_numother_star=0x7f02002f;
        public static final int moalib_soft_btn_001=0x7f020030;
        public static final int moalib_soft_btn_001_off=0x7f020031;
        public static final int moalib_soft_btn_001_press=0x7f020032;
        public static final int moalib_soft_btn_002=0x7f020033;
        public static final int moalib_soft_btn_center=0x7f020034;
        public static final int moalib_soft_btn_num_001=0x7f020035;
        public static final int moalib_soft_btn_num_002=0x7f020036;
        public static final int moalib_stick=0x7f020037;
        public static final int moalib_sub_back_1=0x7f020038;
        public static final int rightbuttun=0x7f020039;
        public static final int rightbuttun_num=0x7f02003a;
        public static final int rightbuttun_touch=0x7f02003b;
        public static final int rightbuttun_touch_num=0x7f02003c;
        public static final int sample=0x7f02003d;
    }
    public static final class id {
        public static final int ad=0x7f080007;
        public static final int moalib_id_arrow=0x7f08000d;
        public static final int moalib_id_banner=0x7f080008;
        public static final int moalib_id_controller=0x7f080003;
        public static final int moalib_id_left_button=0x7f08000e;
        public static final int moalib_id_left_enter=0x7f08000f;
        public static final int moalib_id_main_layout=0x7f080001;
        public static final int moalib_id_number=0x7f080011;
        public static final int moalib_id_othernumber=0x7f080012;
        public static final int moalib_id_right_button=0x7f080009;
        public static final int moalib_id_right_enter=0x7f08000a;
        public static final int moalib_id_root_layout=0x7f080000;
        public static final int moalib_id_sample_frame=0x7f08000b;
        public static final int moalib_id_sample_logo=0x7f08000c;
        public static final int moalib_id_sd_handle=0x7f080006;
        public static final int moalib_id_slidingdrawer=0x7f080005;
        public static final int moalib_id_sub_layout=0x7f080002;
        public static final int moalib_id_touch=0x7f080004;
        public static final int softLayout=0x7f080010;
    }
    public static final class layout {
        public static final int moalib_layout_controller=0x7f030000;
        public static final int moalib_layout_controller_sliding=0x7f030001;
        public static final int moalib_layout_normal=0x7f030002;
        public static final int moalib_layout_normal_landscape=0x7f030003;
        public static final int moalib_layout_sample=0x7f030004;
        public static final int moalib_layout_sliding=0x7f030005;
        public static final int moalib_sublayout_arrow=0x7f030006;
        public static final int moalib_sublayout_softbtn=0x7f030007;
        public static final int moalib_sublayout_softbtn_arrow=0x7f030008;
        public static final int moalib_sublayout_softbtn_arrow_landscape=0x7f030009;
        public static final int moalib_sublayout_softbtn_numarrow=0x7f03000a;
        public static final int moalib_sublayout_softbtn_numarrow_landscape=0x7f03000b;
        public static final int moalib_sublayout_softbtn_trackpad=0x7f03000c;
        public static final int moalib_sublayout_trackpad=0x7f03000d;
    }
    public static final class raw {
        public static final int moalib_silent=0x7f050000;
        public static final int xoalib_silent=0x7f050001;
    }
    public static final class string {
        public static final int app_name=0x7f06000c;
        public static final int auone_captha_error=0x7f060003;
        public static final int auone_connect_error=0x7f060004;
        public static final int auone_install_market=0x7f060001;
        public static final int auone_licensing=0x7f060002;
        public static final int auone_market_disconnect=0x7f060006;
        public static final int auone_need_versionup=0x7f060005;
        public static final int auone_not_licensed=0x7f060000;
        public static final int icon_name=0x7f06000d;
        public static final int lvl_licensing=0x7f06000a;
        public static final int lvl_not_licensed=0x7f06000b;
        public static final int moalib_app_name=0x7f060007;
        public static final int moalib_fin_alert_message=0x7f060009;
        public static final int moalib_fin_alert_title=0x7f060008;
    }
    public static final class style {
        public static final int LVLAnimation=0x7f070000;
        public static final int LVLTheme=0x7f070001;
        public static final int LVLTheme_Black=0x7f070004;
        public static final int LVLTheme_Black_NoTitleBar=0x7f070005;
        public static final int LVLTheme_Black_NoTitleBar_Fullscreen=0x7f070006;
        public static final int LVLTheme_Light=0x7f070007;
        public static final int LVLTheme_Light_NoTitleBar=0x7f070008;
        public static final int LVLTheme_Light_NoTitleBar_Fullscreen=0x7f070009;
        public static final int LVLTheme_NoTitleBar=0x7f070002;
        public static final int LVLTheme_NoTitleBar_Fullscreen=0x7f070003;
        public static final int LVLTheme_Translucent=0x7f07000a;
        public static final int LVLTheme_Translucent_NoTitleBar=0x7f07000b;
        public static final int LVLTheme_Translucent_NoTitleBar_Fullscreen=0x7f07000c;
    }
    public static final class xml {
        public static final int moalib_defaultkeyassign=0x7f040000;
        public static final int touch_layer_1=0x7f040001;
        public static final int touch_layer_2=0x7f040002;
        public static final int touch_xml_list=0x7f040003;
    }
}
