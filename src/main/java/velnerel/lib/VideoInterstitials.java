/*
 * Rotates over seven ad slots, only one of which, AdMob, can report ready or play an ad.
 * isAvailable advances indexAD to the next ready slot, and show plays only when indexAD rests on
 * the AdMob slot, so callers should check availability first. The rewarded ad is loaded on the UI
 * thread and cached in mAd. mAd is cleared after a reward, a dismissal or a failed show, so the
 * next availability check starts a new load. Subclasses receive the outcome through onCompleted.
 * initAdmobReward must supply the unit id before any load.
 */
package velnerel.lib;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public abstract class VideoInterstitials
{

	static final int typeVungle = 0;
	static final int typeUnityAd = 1;
	static final int typeAdColony = 2;
	static final int typeChartBoost = 3;
	static final int typeInMobi = 4;
	static final int typeAdMob = 5;
	static final int typeAppLovin = 6;
	static final int	MAX_ADS = 7;
	/**
	 * Holds the cooldown flag passed to the latest show call.
	 */
	public boolean bResetCoolTime = true;

	private final Activity mActivity;
	/**
	 * Slot cursor; only its remainder modulo MAX_ADS selects a slot.
	 */
	int indexAD = 0;
	
	public VideoInterstitials(Activity act)
	{
		mActivity = act;
	}


	public void onPause() 
	{
	}

	public void onResume() 
	{
	}
	
	public void onDestroy()
	{
	}
	
	public void show(boolean bCooldown)
	{
		bResetCoolTime = bCooldown;
		// Example: indexAD 12 gives 12 % 7 = 5, which is typeAdMob, so the ad plays. Any other
		// remainder does nothing, and onCompleted is not called.
		if(indexAD % MAX_ADS == typeAdMob)
		{
			showAdmobRewardVideo();
		}
	}
	
	public boolean isAvailable()
	{
		// Pre-incrementing checks each slot once, starting after the current one, and leaves
		// indexAD on the first ready slot. Example: indexAD 3 checks 4, then 5, finds the ad
		// cached and stops at 5. If no slot is ready, indexAD ends 7 higher with the same
		// remainder.
		for(int i = 0; i < MAX_ADS; i++)
		{
			if(isAvailable(++indexAD % MAX_ADS) == true)
				return true;
		}
		return false;
	}

	private boolean isAvailable(int type)
	{
		if(type == typeAdMob)
		{
			if(mAd != null)
				return true;
			else
			{
				// An empty AdMob slot starts a load so a later check can succeed.
				loadAdmob();
				return false;
			}
		}
		return false;
	}
	
	public abstract void onCompleted(boolean bComplete);

	/************************************************************************************************
	* 			AdMob Rewarded VIDEO SDK
	***********************************************************************************************/
	private String mStrRewardAdsUnitID;
	private RewardedAd mAd;
	private boolean bAdmobLoading = false;
	public void initAdmobReward(String strId)
	{
		mStrRewardAdsUnitID = strId;
		loadAdmob();
	}
	private void loadAdmob()
	{
		mActivity.runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				// Prevents a second load while one is in flight or an ad is already cached.
				if(mAd == null && bAdmobLoading == false)
				{
					bAdmobLoading = true;
					try
					{						
						RewardedAd.load(mActivity, mStrRewardAdsUnitID,
							new AdRequest.Builder().build(),
							new RewardedAdLoadCallback() {

								@Override
								public void onAdFailedToLoad(LoadAdError loadAdError)
								{
									mAd = null;
									bAdmobLoading = false;
									super.onAdFailedToLoad(loadAdError);
								}

								@Override
								public void onAdLoaded(RewardedAd rewardedAd)
								{
									// Ad successfully loaded.
									mAd = rewardedAd;
									mAd.setFullScreenContentCallback(new FullScreenContentCallback()
									{
										@Override
										public void onAdDismissedFullScreenContent()
										{
											super.onAdDismissedFullScreenContent();
											// Clearing the cache lets the next availability check
											// load a fresh ad.
											mAd = null;
										}

										@Override
										public void onAdFailedToShowFullScreenContent(AdError adError)
										{
											super.onAdFailedToShowFullScreenContent(adError);
											mAd = null;
										}
									});
									super.onAdLoaded(rewardedAd);
									bAdmobLoading = false;
								}
							});						
					}
					catch (Exception e) {
						// Resets the flag when load throws at once, so the next check can retry.
						bAdmobLoading = false;
					}
				}
			}
		});
	}

	private void showAdmobRewardVideo()
	{
		mActivity.runOnUiThread( new Runnable()
		{
			@Override
			public void run() {
				if(mAd != null)
				{
					mAd.show(mActivity, new OnUserEarnedRewardListener()
					{
						@Override
						public void onUserEarnedReward(RewardItem rewardItem)
						{
							// Completion is reported only here, as true when the reward amount is
							// positive; closing the ad without earning a reward never calls
							// onCompleted.
							onCompleted(rewardItem.getAmount() > 0);
							mAd = null;
						}
					});
				}
			}				
		});
	}	
}
