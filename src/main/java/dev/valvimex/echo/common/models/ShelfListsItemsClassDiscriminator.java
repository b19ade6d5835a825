/*
 * Wraps one discriminator string as an object that answers like a `@JsonClassDiscriminator`
 * annotation. Code can therefore supply that annotation value without reading it off a class.
 * Equality and hashing depend only on the string, and toString imitates annotation text.
 */
package dev.valvimex.echo.common.models;

import java.lang.annotation.Annotation;

import kotlinx.serialization.json.JsonClassDiscriminator;

/** The {@code @JsonClassDiscriminator} annotation that the serializer of Shelf.Lists.Items carries, as an object. */
public final class ShelfListsItemsClassDiscriminator
        implements JsonClassDiscriminator {
    public final String discriminator;

    public ShelfListsItemsClassDiscriminator(String discriminator) {
        this.discriminator = discriminator;
    }

    @Override
    public final Class<? extends Annotation> annotationType() {
        return JsonClassDiscriminator.class;
    }

    @Override
    public final String discriminator() {
        return discriminator;
    }

    @Override
    public final boolean equals(Object other) {
        // This accepts any JsonClassDiscriminator, not only this class, and compares the
        // discriminator text alone. A null discriminator would throw NullPointerException here.
        return other instanceof JsonClassDiscriminator
                && discriminator.equals(((JsonClassDiscriminator) other).discriminator());
    }

    @Override
    public final int hashCode() {
        // The hash is built from the discriminator alone, so two objects with equal text hash
        // alike.
        return discriminator.hashCode() ^ 0x2a300764;
    }

    @Override
    public final String toString() {
        return "@kotlinx.serialization.json.JsonClassDiscriminator(discriminator=" + discriminator + ")";
    }
}
