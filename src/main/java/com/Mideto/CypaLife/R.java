package com.Mideto.CypaLife;

public final class R {
    public static final class attr {
        /**  Custom attribute to set the aspect ratio. This ratio will be the force on the view, regardless of how the parent would try to resize it. If this is set to the empty string (default), then the view will take whatever values were given by the parent. If set to something of the form "width:height", then the view will have forced values regardless of what the parent tries to assign. For instance, "1:1" will result in the view being a square. 
<p>This may be used for either <code>integer</code> or <code>dimension</code> values.
	 @attr name com.Mideto.CypaLife:aspect
        */
        public static final int aspect=0x7f010000;
    }
    public static final class dimen {
        /**  Default screen margins, per the Android Design guidelines. 

         	This is just a sample shared value to highlight how shared dimensions work.
        
         	Customize dimensions originally defined in res/values/dimens.xml (such as
         	screen margins) for sw720dp devices (e.g. 10" tablets) in landscape here.

             Default screen margins, per the Android Design guidelines. 

         	This is just a sample shared value to highlight how shared dimensions work.
        
         	Customize dimensions originally defined in res/values/dimens.xml (such as
         	screen margins) for sw720dp devices (e.g. 10" tablets) in landscape here.
             
         */
        public static final int activity_horizontal_margin=0x7f040000;
        /**  Default screen margins, per the Android Design guidelines. 

         	This is just a sample shared value to highlight how shared dimensions work.
         	Customize dimensions originally defined in res/values/dimens.xml (such as
         	screen margins) for sw720dp devices (e.g. 10" tablets) in landscape here.
        
         */
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int btn_code_lock_default_holo=0x7f020000;
        public static final int btn_code_lock_touched_holo=0x7f020001;
        public static final int comment_bg=0x7f020002;
        public static final int common_btn_green=0x7f020003;
        public static final int common_btn_red=0x7f020004;
        public static final int detection_btn_checked=0x7f020005;
        public static final int edit_text_clear=0x7f020006;
        public static final int gesture_guide_pic=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int icon1=0x7f020009;
        public static final int indicator_code_lock_drag_direction_green_up=0x7f02000a;
        public static final int indicator_code_lock_point_area_default_holo=0x7f02000b;
        public static final int indicator_code_lock_point_area_green_holo=0x7f02000c;
        public static final int indicator_code_lock_point_area_red_holo=0x7f02000d;
        public static final int lock_topic=0x7f02000e;
        public static final int login_aandp_bg=0x7f02000f;
        public static final int login_account=0x7f020010;
        public static final int login_background_back=0x7f020011;
        public static final int login_default=0x7f020012;
        public static final int login_mindnor=0x7f020013;
        public static final int login_mindsel=0x7f020014;
        public static final int login_password=0x7f020015;
        public static final int login_title=0x7f020016;
        public static final int save_pwd_btn_checked=0x7f020017;
        public static final int set_barbg=0x7f020018;
        public static final int set_barbg_normal=0x7f020019;
        public static final int set_barbg_pressed=0x7f02001a;
        public static final int set_bg=0x7f02001b;
        public static final int set_close=0x7f02001c;
        public static final int set_open=0x7f02001d;
        public static final int skin_color_button=0x7f02001e;
        public static final int skin_common_btn_green_disable=0x7f02001f;
        public static final int skin_common_btn_green_normal=0x7f020020;
        public static final int skin_common_btn_green_pressed=0x7f020021;
        public static final int skin_common_btn_red_disabled=0x7f020022;
        public static final int skin_common_btn_red_pressed=0x7f020023;
        public static final int skin_common_btn_red_unpressed=0x7f020024;
        public static final int title_bg_image=0x7f020025;
        public static final int title_btn_set=0x7f020026;
        public static final int title_button=0x7f020027;
        public static final int title_normal_button=0x7f020028;
        public static final int title_pressed_button=0x7f020029;
        public static final int title_up_one=0x7f02002a;
        public static final int title_up_two=0x7f02002b;
    }
    public static final class id {
        public static final int accountvalue=0x7f080010;
        public static final int accountvalue_clear=0x7f080011;
        public static final int action_settings=0x7f080026;
        public static final int anima_textView=0x7f080019;
        public static final int button1=0x7f08000b;
        public static final int clear_lock=0x7f080008;
        public static final int container=0x7f080018;
        public static final int gesture_swicth=0x7f080021;
        public static final int gesturepwd_guide_btn=0x7f08000a;
        public static final int gesturepwd_guide_text=0x7f080009;
        public static final int imageView1=0x7f080004;
        public static final int imageView_welcome=0x7f08001a;
        public static final int keyboardlayout=0x7f08000e;
        public static final int layout_push=0x7f08001c;
        public static final int layout_pwd=0x7f08001f;
        public static final int left_btn=0x7f08000c;
        public static final int lock_pattern=0x7f080007;
        public static final int login_account=0x7f080012;
        public static final int login_out=0x7f080024;
        public static final int login_password=0x7f080015;
        public static final int loginbutton=0x7f080016;
        public static final int pwdvalues=0x7f080013;
        public static final int pwdvalues_clear=0x7f080014;
        public static final int right_btn=0x7f08000d;
        public static final int save_user=0x7f080017;
        public static final int scrollView1=0x7f08000f;
        public static final int setting_about=0x7f080022;
        public static final int setting_code=0x7f080023;
        public static final int setting_push=0x7f08001e;
        public static final int setting_pwd=0x7f080020;
        public static final int textView1=0x7f080005;
        public static final int textView2=0x7f080006;
        public static final int textView3=0x7f08001d;
        public static final int title_center=0x7f08001b;
        public static final int title_left=0x7f080001;
        public static final int title_left_img=0x7f080002;
        public static final int title_relativeLayout=0x7f080000;
        public static final int title_right=0x7f080025;
        public static final int webView1=0x7f080003;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;
        public static final int activity_jump=0x7f030001;
        public static final int activity_lock=0x7f030002;
        public static final int activity_lock_guide_one=0x7f030003;
        public static final int activity_lock_guide_two=0x7f030004;
        public static final int activity_lock_setup=0x7f030005;
        public static final int activity_login=0x7f030006;
        public static final int activity_main=0x7f030007;
        public static final int activity_set=0x7f030008;
        public static final int activity_webview=0x7f030009;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int cancel=0x7f050006;
        public static final int confirm=0x7f050009;
        public static final int gesture_password_guide_text=0x7f050005;
        public static final int goon=0x7f050008;
        public static final int hello_world=0x7f050001;
        public static final int lockpattern_error=0x7f05000b;
        public static final int lockpattern_recording_incorrect_too_short=0x7f05000a;
        public static final int lockscreen_access_pattern_cell_added=0x7f05000e;
        public static final int lockscreen_access_pattern_cleared=0x7f05000d;
        public static final int lockscreen_access_pattern_detected=0x7f05000f;
        public static final int lockscreen_access_pattern_start=0x7f05000c;
        public static final int net_hint=0x7f050003;
        public static final int toast_login_null=0x7f050004;
        public static final int try_again=0x7f050007;
    }
    public static final class style {
        /** 
        Base application theme, dependent on API level. This theme is replaced
        by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
    

            Theme customizations available in newer API levels can go in

            res/values-vXX/styles.xml, while customizations related to
            backward-compatibility can go here.
        
        
        Base application theme, dependent on API level. This theme is replaced 
        by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
        
        <!-- Theme customizations available in newer API levels can go in 
            res/values-vXX/styles.xml, while customizations related to
            backward-compatibility can go here.
        -->
         
         */
        public static final int AppBaseTheme=0x7f060000;
        /** Application theme.

            All customizations that are NOT specific to a particular API-level can go here.
    
         */
        public static final int AppTheme=0x7f060001;
        public static final int ButtonGreen=0x7f060003;
        public static final int ButtonRed=0x7f060004;
        public static final int topbar_bg=0x7f060002;
    }
    public static final class styleable {
        /** Attributes that can be used with a LockPatternView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #LockPatternView_aspect com.Mideto.CypaLife:aspect}</code></td><td> </td></tr>
           </table>
           @see #LockPatternView_aspect
         */
        public static final int[] LockPatternView = {
            0x7f010000
        };
        /**
          <p>This symbol is the offset where the {@link com.Mideto.CypaLife.R.attr#aspect}
          attribute's value can be found in the {@link #LockPatternView} array.


          <p>Use with {@link android.content.res.TypedArray#getBoolean}, {@link android.content.res.TypedArray#getColor}, {@link android.content.res.TypedArray#getDimension},
          {@link android.content.res.TypedArray#getDrawable}, {@link android.content.res.TypedArray#getFloat}
          {@link android.content.res.TypedArray#getInteger}, {@link android.content.res.TypedArray#getInt}, {@link android.content.res.TypedArray#getString}.
          @attr name com.Mideto.CypaLife:aspect
        */
        public static final int LockPatternView_aspect = 0;
    };
}
