/*
 * Checks that MidCountDownTimer, given 20 ms in total and a 10 ms interval, delivers its callbacks
 * through the main looper. It also checks that the timer does not replay missed intervals when
 * that looper is held up for far longer than the whole countdown.
 */
package com.hy.mid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import start.Screen;

@RunWith(RobolectricTestRunner.class)
public class MidCountDownTimerTest {
    @Test
    public void aCountdownFinishesOnceWhileTheMainThreadIsBusy() throws Exception {
        Screen.launch(true);
        List<String> heard = new ArrayList<>();
        MidCountDownTimer timer = new MidCountDownTimer(20, 10, new MidCountDownTimer.TimerTickListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                heard.add("tick " + millisUntilFinished);
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });

        timer.start();
        // The main thread is busy for many intervals before it runs what the timer posted.
        Thread.sleep(300);
        // idle runs everything queued on the main looper in one pass, so all the work the timer
        // posted is handled only after the sleep.
        shadowOf(Looper.getMainLooper()).idle();

        // Although 300 ms passed, only one tick is heard, reporting 10 ms left, followed by a
        // single finish and no cancel.
        assertEquals("[tick 10, finish]", heard.toString());
    }
}
