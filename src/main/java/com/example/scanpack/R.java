package com.example.scanpack;

/** Application-specific resources. */
public final class R {
  private R() {}

  public static final class drawable {
    public static int capture_button_bg = 0x7f070081;

    public static int edit_text_background = 0x7f07009a;

    public static int ic_launcher_background = 0x7f0700a7;

    public static int ic_launcher_foreground = 0x7f0700a8;

    public static int scan_frame_border = 0x7f0700fa;

    public static int status_background = 0x7f0700fb;

    public static int title_background = 0x7f0700fd;

    private drawable() {}
  }

  public static final class id {
    public static int buttonBack = 0x7f08005a;

    public static int buttonCapture = 0x7f08005b;

    public static int buttonClose = 0x7f08005c;

    public static int buttonDelete = 0x7f08005d;

    public static int buttonDrag = 0x7f08005e;

    public static int buttonFlash = 0x7f08005f;

    public static int buttonSave = 0x7f080061;

    public static int buttonSaveSettings = 0x7f080062;

    public static int buttonScan = 0x7f080063;

    public static int buttonSettings = 0x7f080064;

    public static int buttonTestConnection = 0x7f080065;

    public static int editNote = 0x7f0800a3;

    public static int editProduct = 0x7f0800a4;

    public static int editServerUrl = 0x7f0800a5;

    public static int editWaybill = 0x7f0800a6;

    public static int imageThumb = 0x7f0800d9;

    public static int photoCounter = 0x7f080155;

    public static int photoRecycler = 0x7f080156;

    public static int previewView = 0x7f08015c;

    public static int switchCloudStorage = 0x7f0801a1;

    public static int textConnectionStatus = 0x7f0801b2;

    public static int textScanHint = 0x7f0801b4;

    public static int textStatus = 0x7f0801b8;

    public static int textTimestamp = 0x7f0801b9;

    private id() {}
  }

  public static final class layout {
    public static int activity_camera_capture = 0x7f0b001c;

    public static int activity_camera_scan = 0x7f0b001d;

    public static int activity_main = 0x7f0b001e;

    public static int activity_settings = 0x7f0b001f;

    public static int item_gallery_image = 0x7f0b0032;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0d0000;

    public static int ic_launcher_round = 0x7f0d0001;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f0f001c;

    public static int app_title = 0x7f0f001d;

    public static int button_capture = 0x7f0f0025;

    public static int button_save = 0x7f0f0026;

    public static int button_scan = 0x7f0f0027;

    public static int cloud_storage_desc = 0x7f0f0033;

    public static int cloud_storage_label = 0x7f0f0034;

    public static int label_note = 0x7f0f004f;

    public static int label_product = 0x7f0f0050;

    public static int label_waybill = 0x7f0f0051;

    public static int photo_count = 0x7f0f00bb;

    public static int photo_deleted = 0x7f0f00bc;

    public static int scan_failed = 0x7f0f00bd;

    public static int scan_success = 0x7f0f00be;

    public static int settings = 0x7f0f00c3;

    public static int status_ready = 0x7f0f00c7;

    public static int upload_complete = 0x7f0f00c8;

    public static int uploading_photo = 0x7f0f00c9;

    private string() {}
  }

  public static final class style {
    public static int Theme_ScanPack = 0x7f100271;

    private style() {}
  }
}
