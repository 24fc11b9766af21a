/*
 * Holds app-wide settings as public static, non-final fields: server and image URLs, social links,
 * ad ids and counters, content category keys, menu switches and WhatsApp media folder paths.
 * Because nothing is final, any code can reassign a value at runtime, and every reader sees the
 * change at once; the values written here are only the starting defaults. StickerDbHelper reads
 * appPackageName from this class to build each sticker pack's preview link.
 */
package com.lanberio.voteforcongress.utils;

public class AppConfig {

    public static String baseUrl = "http://api.example/";
    /**
     * Uses the same host as baseUrl but is a separate literal, so changing baseUrl leaves this one
     * unchanged.
     */
    public static String stickerImagesUrl = "http://api.example/AppSetting/uploadimages/stickersimages/";
    public static String placeholderImageUrl = "https://images.pexels.com/photos/1918671/pexels-photo-1918671.jpeg?auto=compress&cs=tinysrgb&dpr=2&w=500";
    public static String appDescription = "Create Beautiful Congress Supporting photo frame. Using this app! ";
    public static String privacyPolicyUrl = "https://policy.example/p/privacy-policy_25.html";
    public static String instagramLink = "";
    public static String twitterLink = "";
    public static String youtubeLink = "";

    public static String emailAddress = "";

    // Facebook Ids
    public static String fbBannerPlacementId = "YOUR_FB_BANNER_PLACEMENT_ID";
    public static String fbInterstitialPlacementId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String fbNativePlacementId = "YOUR_FB_NATIVE_PLACEMENT_ID";

    // Data Categories
    public static String stickersCategory = "stickers";
    public static String frameImagesCategory = "frameimages";
    public static String statusImagesCategory = "statusimages";
    public static String quotesImagesCategory = "quotesimages";
    public static String bgImagesCategory = "bgimages";
    public static String textStatusCategory = "textstatus";
    public static String textQuotesCategory = "textquotes";
    public static String textJokesCategory = "textjokes";
    public static String videoStatusCategory = "videostatus";

    public static int imageFilesChanged = 0;
    public static int videoFilesChanged = 0;
    public static int adShowCount1 = 2;
    public static int adShowCount2 = 2;
    public static int adShowCount3 = 2;
    public static int adShowCount4 = 2;
    public static int adShowCount5 = 2;
    public static int adShowCount6 = 2;
    public static int adShowCount7 = 2;
    public static int adShowCount8 = 2;
    public static int adShowCount9 = 2;
    public static int optionJ = 0;
    public static int optionK = 0;
    public static int flagL = 1;

    public static int optionM = 0;
    public static int optionN = 0;
    public static int optionO = 0;
    public static int flagP = 1;

    public static int optionQ = 0;
    public static int optionR = 0;
    public static int optionS = 0;
    public static int optionT = 0;

    // Home menu flags from the settings: 1 shows the menu, any other value hides it.
    public static int isStatusSaver = 1;
    public static int isStatusMenuImages = 1;
    public static int isStatusMenuText = 1;
    public static int isStatusVideoMenu = 1;
    public static int isFrameMainMenu = 1;
    public static int isStickerMenu = 1;
    /**
     * Unlike the menu flags above it, this flag starts at 0.
     */
    public static int openInBrowserApp = 0;

    /**
     * 30000 ms is 30 seconds.
     */
    public static int adDelayMillis = 30000;

    /**
     * StickerDbHelper appends this to a store details URL, and the result becomes every sticker
     * pack's preview link.
     */
    public static String appPackageName = "com.lanberio.voteforcongress";

    /**
     * These folder paths are relative and begin with a slash; three of the four end with a slash,
     * but whatsAppStatusesPath does not, so code joining a file name to them cannot assume a
     * trailing separator.
     */
    public static String whatsAppStickersPath = "/WhatsApp/Media/WhatsApp Stickers/";
    public static String whatsAppBusinessStickersPath = "/WhatsApp Business/Media/WhatsApp Business Stickers/";
    public static String whatsAppStatusesPath = "/WhatsApp/Media/.Statuses";
    public static String whatsAppBusinessStatusesPath = "/WhatsApp Business/Media/.Statuses/";

}
