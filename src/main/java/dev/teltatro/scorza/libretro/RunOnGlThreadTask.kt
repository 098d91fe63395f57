/*
 * Runs the block, stores its result, then releases the latch for the waiting caller.
 */
package dev.teltatro.scorza.libretro

import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

internal class RunOnGlThreadTask internal constructor(
    private val result: Ref.ObjectRef<Any?>,
    private val block: () -> Any?,
    private val latch: CountDownLatch
) : Runnable {

    override fun run() {
        // Stored before countDown so the waiter sees it.
        result.element = block()
        latch.countDown()
    }
}
