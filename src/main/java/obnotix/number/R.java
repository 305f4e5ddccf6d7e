package obnotix.number;


public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int b_blue=0x7f020000;
        public static final int b_green=0x7f020001;
        public static final int b_red=0x7f020002;
        public static final int btn_blue=0x7f020003;
        public static final int btn_green=0x7f020004;
        public static final int btn_red=0x7f020005;
        public static final int f_1=0x7f020006;
        public static final int f_10=0x7f020007;
        public static final int f_11=0x7f020008;
        public static final int f_12=0x7f020009;
        public static final int f_13=0x7f02000a;
        public static final int f_14=0x7f02000b;
        public static final int f_15=0x7f02000c;
        public static final int f_2=0x7f02000d;
        public static final int f_3=0x7f02000e;
        public static final int f_4=0x7f02000f;
        public static final int f_5=0x7f020010;
        public static final int f_6=0x7f020011;
        public static final int f_7=0x7f020012;
        public static final int f_8=0x7f020013;
        public static final int f_9=0x7f020014;
        public static final int ic_launcher=0x7f020015;
        public static final int imglogo=0x7f020016;
        public static final int main_background=0x7f020017;
    }
    public static final class id {
        public static final int action_settings=0x7f09000d;
        public static final int btnLang=0x7f090003;
        public static final int btnMusic=0x7f090004;
        public static final int btnReset=0x7f09000a;
        public static final int grd=0x7f090006;
        public static final int pnlLevels=0x7f090002;
        public static final int progressBar1=0x7f09000c;
        public static final int rlLevel=0x7f090005;
        public static final int svRes1=0x7f090001;
        public static final int textView1=0x7f09000b;
        public static final int txtCount=0x7f090007;
        public static final int txtNivel=0x7f090008;
        public static final int txtObjetivo=0x7f090000;
        public static final int txtSuma=0x7f090009;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_nivel=0x7f030001;
        public static final int activity_splash=0x7f030002;
    }
    public static final class menu {
        public static final int main=0x7f080000;
        public static final int nivel=0x7f080001;
    }
    public static final class raw {
        public static final int aceptar=0x7f040000;
        public static final int alerta=0x7f040001;
        public static final int bg1=0x7f040002;
        public static final int bg2=0x7f040003;
        public static final int bg3=0x7f040004;
        public static final int bg4=0x7f040005;
        public static final int cancelar=0x7f040006;
        public static final int completado=0x7f040007;
        public static final int error=0x7f040008;
        public static final int intro=0x7f040009;
        public static final int logro=0x7f04000a;
        public static final int seleccionar=0x7f04000b;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
        public static final int title_activity_nivel=0x7f060003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
