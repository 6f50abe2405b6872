package velnerel.game.wcc.Google;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class TvActivity extends MainActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is sent only after MainActivity.onCreate has finished its setup.
        UnityPlayer.UnitySendMessage("Script:Game", "OnTvConnected", "");
    }
}
