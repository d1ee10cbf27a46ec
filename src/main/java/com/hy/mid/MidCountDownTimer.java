/*
 * Counts down on one background scheduler thread and delivers every callback on the main thread
 * through a Handler. Each tick subtracts the interval from the remaining time, then posts onTick
 * with the new value, or onFinish once it is zero or below. cancel and pause only set flags, which
 * the next tick reads. The interval-only constructor makes a timer that never decrements and ticks
 * until canceled. Once the timer finishes or is canceled its executor is shut down, so the same
 * instance cannot be started again.
 */
package com.hy.mid;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MidCountDownTimer {
    /**
     * 任务间隔时间（ms）
     */
    private final long countDownInterval;

    private final ScheduledExecutorService executor;

    private long millisUntilFinished;

    private final Handler handler;

    private long startMillis;

    /**
     * 回调监听
     */
    private final TimerTickListener listener;

    /**
     * 标记倒计时任务是否取消
     */
    private boolean isCanceled = false;

    /**
     * 标记是否暂停
     */
    private boolean isPaused = false;

    /**
     * 标记为真时不扣减剩余时间，只按间隔回调onTick
     */
    private boolean isCallbackOnly = false;

    /**
     * The remaining time is set to 1 and never decremented, so it stays positive and every tick
     * calls onTick(1) until cancel.
     */
    public MidCountDownTimer(long countDownInterval, TimerTickListener listener) {
        this(1, countDownInterval, listener);
        isCallbackOnly = true;
    }

    /**
     * 构造方法
     * @param countDownTime
     *            倒计时总时间ms
     * @param intervalTime
     *            时间间隔 ms
     * @param listener
     *            回调监听器
     */
    public MidCountDownTimer(long countDownTime, long intervalTime,
                             TimerTickListener listener) {
        this.startMillis = countDownTime;
        this.millisUntilFinished = countDownTime;
        this.countDownInterval = intervalTime;
        this.listener = listener;

        // Each timer owns its own executor. The handler is bound to the main looper, so listener
        // methods run on the UI thread.
        executor = Executors.newSingleThreadScheduledExecutor();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 取消倒计时任务
     */
    public final synchronized void cancel() {
        // Takes effect at the next tick, which shuts the executor down and posts onCancel. A
        // callback already posted may still be delivered.
        isCanceled = true;
    }

    /**
     * 实现在剩余时间上继续增加extraMillis
     * @param extraMillis
     *            添加的额外的倒计时时间
     */
    public void extendTime(long extraMillis){
        // For example, with 3000 ms remaining and a 1000 ms interval, extending by 2000 makes the
        // next tick report 4000.
        millisUntilFinished += extraMillis;
        startMillis += extraMillis;
    }

    /**
     * 供调用者暂停使用
     */
    public final synchronized void pause() {
        // Ticks keep firing at each interval but return early without decrementing, so paused time
        // is not counted down.
        isPaused = true;
    }

    /**
     * 恢复倒计时
     */
    public final synchronized void resume() {
        isPaused = false;
    }

    /**
     * 开始倒计时，每隔countDownInterval执行一次任务
     */
    public synchronized void start() {
        isCanceled = false;
        isPaused = false;
        // The first run comes one interval after start. With a fixed delay, each later run is
        // timed from the end of the previous one.
        executor.scheduleWithFixedDelay(new TimerRunnable(), countDownInterval, countDownInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * 使用ScheduledExecutorService延时任务，自定义大数值倒计时任务
     * 注意这个任务不是true timer，是每隔{@link #countDownInterval}一次回调
     */
    private class TimerRunnable implements Runnable {

        @Override
        public void run() {
            // 暂停和取消处理
            if (isCanceled) {
                // shutdown stops any further scheduled runs. The current run then returns after
                // posting onCancel.
                executor.shutdown();
                Log.d("MidCountDownTimer","timer was canceled");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCancel();
                    }
                });
                return;
            } else if (isPaused) {
                Log.d("MidCountDownTimer","isPaused skip this tick");
                return;
            }

            // 非仅回调模式下扣减剩余时间
            if (!isCallbackOnly) {
                // For example, a 3000 ms total with a 1000 ms interval reports 2000, then 1000,
                // then 0, which calls onFinish. A 2500 ms total reports 1500, 500, then -500,
                // which also calls onFinish.
                millisUntilFinished -= countDownInterval;
            }
            // 在结束时关闭线程. It is shut down here, on the executor thread, so no later tick runs
            // while the posted onFinish still waits for the main thread.
            if (millisUntilFinished <= 0) {
                executor.shutdown();
            }

            // 回调处理
            handler.post(new Runnable() {
                // The value is copied when the callback is posted, so the main thread sees this
                // tick's value even if a later tick has already changed the field.
                final long tickValue = millisUntilFinished;

                @Override
                public void run() {
                    if (tickValue <= 0) {
                        listener.onFinish();
                    } else {
                        listener.onTick(tickValue);
                    }

                }
            });
        }
    }

    /**
     * 回调监听interface
     *
     */
    public interface TimerTickListener {
        /**
         * 调用任务方法
         * @param millisUntilFinished
         *            剩余时间
         */
        void onTick(long millisUntilFinished);

        /**
         * 倒计时结束回调
         */
        void onFinish();

        /**
         * Called on the main thread once a tick sees the cancel flag.
         */
        void onCancel();
    }
}
