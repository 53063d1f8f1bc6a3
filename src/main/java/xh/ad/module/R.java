package xh.ad.module;

public final class R {
    private R() {
        // 私有构造函数，防止实例化
    }

    public static final class id {
        private id() {
            // 私有构造函数，防止实例化
        }

        public static int button = 0x7f080044;
        public static int button2 = 0x7f080045;
        public static int button3 = 0x7f080046;
        public static int button4 = 0x7f080047;
        public static int button5 = 0x7f080048;
        public static int button6 = 0x7f080049;
        public static int button7 = 0x7f08004a;
        public static int button8 = 0x7f08004b;
    }

    public static final class layout {
        private layout() {
            // 私有构造函数，防止实例化
        }

        public static int xh_activity_main = 0x7f0b0028;
    }

    public static final class string {
        private string() {
            // 私有构造函数，防止实例化
        }

        public static int app_name = 0x7f0c001b;
    }
}
