/*
 * Each observer is wrapped so that it forwards a value only while the pending flag is set.
 * setValue raises the flag and the first wrapped observer to run lowers it, so the other observers
 * skip that value.
 */
package com.meltarix.portal.android.lib.architecture

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData for one-off events: each value set reaches one observer once.
 */
class SingleLiveData<T> : MutableLiveData<T>() {

    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, Observer { if (pending.compareAndSet(true, false)) observer.onChanged(it) })
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    /**
     * Emits an event that carries null.
     */
    fun call() {
        value = null
    }
}
