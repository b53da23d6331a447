// Stand-in for the Unity engine's player view (the engine is not served): one solid placeholder colour.
package com.unity3d.player;

import android.content.Context;
import android.view.View;

public class UnityPlayer extends View {
    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(0xFF1E3A5F);
    }
}
