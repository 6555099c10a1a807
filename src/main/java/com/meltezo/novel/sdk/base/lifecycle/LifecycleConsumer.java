/*
 * Callback interface that receives its owner once the owner reaches the lifecycle point it was
 * registered for.
 */
package com.meltezo.novel.sdk.base.lifecycle;

/**
 * Told when its owner reaches a lifecycle point (BaseFragment: activity created).
 */
public interface LifecycleConsumer<T> {

    void accept(T owner);
}
