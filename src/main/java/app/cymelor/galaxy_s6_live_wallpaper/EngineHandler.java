/*
 * Drives the frame loop of a LiveWallpaperEngine. Message 0 calls drawFrame, which posts the next
 * message 0 itself, so one message in the queue keeps frames coming. Other message codes do
 * nothing.
 */
package app.cymelor.galaxy_s6_live_wallpaper;

import android.os.Handler;
import android.os.Message;

class EngineHandler extends Handler
{
    final LiveWallpaperEngine engine;
    EngineHandler(LiveWallpaperEngine engine)
    {
        this.engine = engine;
    }

    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch(msg.what) {
            default:
                break;
            case 0:
                try
                {
                    engine.drawFrame();
                }
                catch(NullPointerException e)
                {
                    engine.drawFrame();
                }
                break;
        }
    }
}
