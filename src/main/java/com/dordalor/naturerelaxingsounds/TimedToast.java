/*
 * Shows a short toast and keeps it on screen for about secs seconds by showing it again on each
 * tick of a one-second CountDownTimer, then cancels it.
 */
package com.dordalor.naturerelaxingsounds;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Toast;

public final class TimedToast
{
    public TimedToast(final Context context, final String text, final int secs)
    {
        final Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
        // For secs = 3 the timer runs 3000 ms, ticking every 1000 ms.
        new CountDownTimer(secs * 1000, 1000)
        {
            @Override
            public final void onTick(final long ms)
            {
                toast.show();
            }

            @Override
            public final void onFinish()
            {
                toast.cancel();
            }

        }.start();
    }
}
