package com.galviro.app;

/**
 * Resource ids for drawables, mipmaps and styles.
 */
public final class R {

    private R() {
    }

    public static final class drawable {
        public static int launch_background = 0x7f070073;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_hdpi = 0x7f0c0001;
        public static int ic_launcher_ldpi = 0x7f0c0002;
        public static int ic_launcher_mdpi = 0x7f0c0003;
        public static int ic_launcher_xhdpi = 0x7f0c0004;
        public static int ic_launcher_xxhdpi = 0x7f0c0005;
        public static int ic_launcher_xxxhdpi = 0x7f0c0006;

        private mipmap() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 0x7f0f00a2;
        public static int NormalTheme = 0x7f0f00a3;

        private style() {
        }
    }
}
