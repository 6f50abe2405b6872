/*
 * Holds the game's fixed settings as static fields: notification channel names, the package name,
 * the turn length, connection and notification IDs, numeric codes for each app store, a table of
 * purchasable items, and IDs for the ad and analytics networks. Nothing here runs. The values only
 * take effect where other code reads them. Most fields are final. TargetMarket and the ad network
 * IDs and intervals are plain statics that can be changed at run time.
 */
package velnerel.game.wcc.Google;

public class def {

	public final static String CHANNEL_ID = "world chess";
	public final static String CHANNEL_ID_FMS = "world chess msg";


	public final static String PID = "velnerel.game.wcc.Google";
	public final static String AID = "";

	public final static String CID ="YOUR_LICENSE_PUBLIC_KEY";

	
	/**
	 * Works out to 1800. The unit is set by whatever code reads it.
	 */
	public final static int	TURN_TIME = 30*60;
	
	/**
	 * Distinct IDs (0 and 1), so two posts tagged with them cannot collide with each other.
	 */
	public static final int ID_FMS = 0;
	public static final int ID_ALARM = 1;
	
	/**
	 * The two connection modes are told apart only by these values, 0 and 1.
	 */
	public static final int CONN_REMOTE	= 0;
	public static final int CONN_LOCAL	= 1;
	
	/**
	 * Store codes run from 1 to 8 with no gaps. TargetMarket holds one of them.
	 */
	public final static int BT_TStore 		= 1;
	public final static int BT_OZStore 		= 2;
	public final static int BT_OlleMarket 	= 3;
	public final static int BT_GooglePlay 	= 4;
	public final static int BT_LGSmart 		= 5;
	public final static int BT_LGSmartN		= 6;
	public final static int BT_SamSungApps	= 7;
	public final static int BT_Apple	 	= 8;
	
	/**
	 * These three arrays run in parallel and must stay the same length, seven entries each,
	 * because one index picks the price, the subscription flag and the product code together. For
	 * example, index 6 is "wcc_premium_account" at 4400, the only subscription. The arrays are
	 * final, but their elements can still be written.
	 */
	static final int[] nPriceCashItem = {2200, 4400, 6600, 11000, 3300, 5500, 4400};
	static final boolean[] bSubscrtionItem = {false,false,false,false,false,false,true};
	static final String[] strCodeCashItem = {"wcc_2014_001", "wcc_2014_002", "wcc_2014_003", "wcc_2014_004", "wcc_adsfree",
			"wcc_reward_001","wcc_premium_account"};
	
	/**
	 * Defaults to BT_GooglePlay (4). It is not final, so it can be switched to another BT_ code at
	 * run time.
	 */
	public static int TargetMarket = BT_GooglePlay;
	
	public static String TapJoy_AppID = "YOUR_TAPJOY_APP_ID";
	public static String TapJoy_SecretKey = "YOUR_TAPJOY_SECRET_KEY";
	public static String Chartboost_AppID = "YOUR_CHARTBOOST_APP_ID";
	public static String Chartboost_Signature = "YOUR_CHARTBOOST_SIGNATURE";

	public static String MeTaps_AppID = "YOUR_METAPS_APP_ID";
	public static String DirectTap_AppID = "YOUR_DIRECTTAP_APP_ID";
	public static String MeTaps_Coin_CID = "YOUR_METAPS_COIN_CID";
	public static String MeTaps_Coin_AID = "YOUR_METAPS_COIN_AID";
	public static String MeTaps_Coin_KEY = "YOUR_METAPS_COIN_KEY";

	
	public final static String Admob_AppID = "YOUR_ADMOB_APP_ID";
	public final static String Admob_PublisherID = "YOUR_ADMOB_PUBLISHER_ID";
	public final static String Admob_BannerUnitID = "YOUR_ADMOB_BANNER_UNIT_ID";
	public final static String Admob_FullScreenUnitID = "YOUR_ADMOB_FULLSCREEN_UNIT_ID";
	public final static String Admob_FS_NoVideoUnitID = "YOUR_ADMOB_FS_NOVIDEO_UNIT_ID";
	
	public final static String Admob_RewardADUnitID = "YOUR_ADMOB_REWARD_UNIT_ID";

	public final static String Google_Analytics_ID = "YOUR_GOOGLE_ANALYTICS_ID"; 

	/**
	 * Plain statics rather than constants, so they can be tuned at run time. The code shown does
	 * not fix their unit.
	 */
	public static int AdmobInterval = 5;
	public static int VungleInterval = 30;
	public static String VungleID = "YOUR_VUNGLE_ID";
	public static String UnityAdsID = "YOUR_UNITY_ADS_ID";
	public static String UnityAdsZoneID = "rewardedVideoZone";
	public static String AdColonyID = "YOUR_ADCOLONY_ID";
	public static String AdColonyZoneID = "YOUR_ADCOLONY_ZONE_ID";
	
	public static String InMobiID = "YOUR_INMOBI_ID";
	public static long InMobiAppKey = 0L;
	
	public static String FaceBook_InterstiatialID = "YOUR_FACEBOOK_INTERSTITIAL_ID";	
	public static String FaceBook_NativeID = "YOUR_FACEBOOK_NATIVE_ID";

}
