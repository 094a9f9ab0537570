package net.qualeren.sdk.listener;

/**
 * A listener handed to the addon with an invoke or startActivity request. The host passes it as a
 * plain object (its id travels in the intent extra "__callback_id__"); the subclasses say what the
 * addon calls back.
 */
public abstract class DispatchListener {
}
