/*
 * A text button for a resend-code countdown. initialize wires a click callback that can disable
 * the view. start(true) runs a timer that updates the label each second and re-enables the view
 * when it finishes. An ON_STOP lifecycle event cancels the timer. Clicks do nothing until
 * initialize has been called.
 */
package com.dorlavan.kelun.core.view

import android.content.Context
import android.os.CountDownTimer
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 倒计时组件
 * 1.在生命周期结束时停止该timer
 */
class CountDownTimerTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs), LifecycleObserver {
    private var timer: CountDownTimer? = null
    var defaultCount: Int = 60
    var defaultDes: String = "获取验证码"

    /**
     * Guards initialize so that a second call throws.
     */
    private val initialized = AtomicBoolean(false)

    init {
        this.text = defaultDes
        this.isClickable = true
        this.isEnabled = true
    }

    /**
     * @param callback Return a Boolean value. The button is disabled if it returns true.
     */
    fun initialize(lifecycle: Lifecycle, callback: () -> Boolean) {
        lifecycle.addObserver(this)
        if (initialized.get()) {
            throw RuntimeException("can only set once.")
        }
        initialized.set(true)
        this.setOnClickListener {
            // A true result disables the view. It stays disabled until the countdown started by
            // start finishes or start(false) re-enables it.
            if (callback()) {
                this.isEnabled = false
            }
        }
    }

    /**
     * @param isExecute Starts the countdown if true, otherwise resets the button to clickable.
     */
    fun start(isExecute: Boolean) {
        if (isExecute) {
            // The timer and the text updates run on the main thread. Calls from other threads are
            // posted to the view's message queue.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                this.run()
            } else {
                this.post {
                    this.run()
                }
            }
        } else {
            this.isClickable = true
            this.isEnabled = true
        }
    }

    private fun run() {
        text = "${defaultCount}s后重发"
        timer = object : CountDownTimer(1000L * defaultCount, 1000L) {
            override fun onFinish() {
                text = defaultDes
                isClickable = true
                isEnabled = true
            }

            override fun onTick(p0: Long) {
                // Integer division truncates, so 59400 ms left shows 59s后重发.
                text = "${p0 / 1000}s后重发"
                isEnabled = false
            }
        }.start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        this.timer?.cancel()
    }
}
