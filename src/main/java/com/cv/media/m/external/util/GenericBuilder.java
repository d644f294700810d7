/*
 * Builds any object from a no-argument supplier plus queued setter calls. Each with call records a
 * setter and its value, and build creates a fresh instance and applies the recorded setters in the
 * order they were added. Every build call makes a new instance, so one builder can produce several
 * equally configured objects.
 */
package com.cv.media.m.external.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class GenericBuilder<T> {

    private final Supplier<T> instantiator;
    private final List<Consumer<T>> modifiers = new ArrayList<>();

    private GenericBuilder(Supplier<T> instantiator) {
        this.instantiator = instantiator;
    }

    public static <T> GenericBuilder<T> builder(Supplier<T> instantiator) {
        return new GenericBuilder<>(instantiator);
    }

    public <U> GenericBuilder<T> with(BiConsumer<T, U> setter, U value) {
        // The value is captured now, and the setter runs only when build is called.
        modifiers.add(instance -> setter.accept(instance, value));
        return this;
    }

    public T build() {
        T instance = instantiator.get();
        modifiers.forEach(modifier -> modifier.accept(instance));
        return instance;
    }
}
