package com.rendador.makemenotify.helper;

/**
 * Told by SubscriptionAdaptor once a subscription was switched on or off.
 */
public interface Subscriber {
    void subscribeGroup();
}
