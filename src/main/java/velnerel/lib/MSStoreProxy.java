/*
 * Carries one store request's settings (product id, type flags, nType) and forwards billing
 * outcomes to the Unity object "Script:Game" through UnitySendMessage.
 */
package velnerel.lib;

import com.unity3d.player.UnityPlayer;

public class MSStoreProxy
{
    public int nType;
    public int nPrice;
    public String strPID;
    public String strItemName = "";

    public boolean bSubscription = false;
    public boolean bCheckOnly = false;
    public boolean bConsumable = true;


    public void onItemPurchaseComplete(String strResult, String strSign) {
        // Sends the result JSON, nType and signature joined by backspace characters, for example
        // json\b3\bsig.
        UnityPlayer.UnitySendMessage("Script:Game", "GoogleInAppResult", strResult + "\b" + nType + "\b" + strSign);
    }
    public void onItemAlreadyPurchased() {
        // Nothing to do by default.
    }
    public void onSubscriptionResult(boolean bSubscribed, String strResult, String strSign) {
        UnityPlayer.UnitySendMessage("Script:Game", "GoogleSubscriptionResult", nType + "\b" + bSubscribed + "\b" + strResult + "\b" + strSign);
    }

    public void onClose(boolean bSuccess) {
        // Notify Unity when the store closes without success.
        if (!bSuccess) {
            // Sent only on failure, with the value "-1".
            UnityPlayer.UnitySendMessage("Script:Game", "dighehsqjfdjTek", "-1");
        }
    }


}
