package com.jalnovan.mawaeed;

public final class R {

    public static final class color {
        public static int black = 0x7f050021;
        public static int white = 0x7f0503c2;

        private color() {
        }
    }

    public static final class drawable {
        public static int contact_photo = 0x7f070082;
        public static int date = 0x7f070083;
        public static int ic_launcher_background = 0x7f070095;
        public static int ic_launcher_foreground = 0x7f070096;

        private drawable() {
        }
    }

    public static final class font {
        public static int amiri_bold = 0x7f080000;
        public static int amiri_regular = 0x7f080001;

        private font() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher_round = 0x7f0e0002;

        private mipmap() {
        }
    }

    public static final class string {
        public static int add_appointment_fab = 0x7f100023;
        public static int add_appointment_title = 0x7f100024;
        public static int app_name = 0x7f100028;
        public static int cancel = 0x7f10003c;
        public static int content_desc_contact_phone = 0x7f100043;
        public static int date_label = 0x7f100044;
        public static int delete = 0x7f100047;
        public static int edit_appointment_title = 0x7f100049;
        public static int empty_list = 0x7f10004a;
        public static int intro_contact = 0x7f100054;
        public static int intro_description = 0x7f100055;
        public static int intro_enter = 0x7f100056;
        public static int intro_phone_number = 0x7f100057;
        public static int intro_tagline = 0x7f100058;
        public static int notification_channel_description = 0x7f10010e;
        public static int notification_channel_name = 0x7f10010f;
        public static int notification_channel_reminder_description = 0x7f100110;
        public static int notification_channel_reminder_name = 0x7f100111;
        public static int notification_group_today = 0x7f100112;
        public static int notification_group_tomorrow = 0x7f100113;
        public static int notification_reminder_text = 0x7f100114;
        public static int notification_reminder_title = 0x7f100115;
        public static int notification_title = 0x7f100116;
        public static int ok = 0x7f100117;
        public static int pick_date = 0x7f10011d;
        public static int pick_time = 0x7f10011e;
        public static int save = 0x7f100121;
        public static int section_expired = 0x7f100126;
        public static int section_later = 0x7f100127;
        public static int section_today = 0x7f100128;
        public static int section_tomorrow = 0x7f100129;
        public static int time_label = 0x7f100135;
        public static int title_label = 0x7f100136;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Mawaeed = 0x7f11007f;
        public static int Theme_Mawaeed = 0x7f110355;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;

        private xml() {
        }
    }

    private R() {
    }
}
