/*
 * Stores the result of setDiskIndex(newIndex) in the shared ref for a thread that is blocked on
 * the latch.
 */
package dev.teltatro.scorza.libretro

import java.util.concurrent.CountDownLatch

import kotlin.jvm.internal.Ref

internal class CycleDiscRunnable(
    private val result: Ref.ObjectRef<Any?>,
    private val latch: CountDownLatch,
    private val activity: LibretroActivity,
    private val newIndex: Int
) : Runnable {
    override fun run() {
        result.element = activity.runner.setDiskIndex(newIndex)
        // Released only after the store, so the waiting thread reads the new result.
        latch.countDown()
    }
}
