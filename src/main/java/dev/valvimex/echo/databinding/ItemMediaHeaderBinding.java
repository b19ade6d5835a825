/*
 * Keeps the shape parts in public, assignable fields, so a caller can replace any of them before
 * build() passes all twelve to a fresh ShapeAppearanceModel builder. The fields are typed Object,
 * so a value of the wrong type is not caught on assignment and only fails, with a
 * ClassCastException, when build() casts it.
 */
package dev.valvimex.echo.databinding;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * No view binding, despite its name: the twelve parts of a shape (four corners, their sizes and four edges), set as
 * material's ShapeAppearanceModel.Builder sets them by default, and the shape model that they build.
 */
public final class ItemMediaHeaderBinding {
    /**
     * Each of the four corner fields must hold a CornerTreatment, or null, by the time build()
     * runs.
     */
    public Object topLeftCorner;
    public Object topRightCorner;
    public Object bottomRightCorner;
    public Object bottomLeftCorner;
    /**
     * Each of the four size fields must hold a CornerSize; with the default AbsoluteCornerSize of
     * 0 the rounded treatment has no radius, so the corners look square.
     */
    public Object topLeftCornerSize;
    public Object topRightCornerSize;
    public Object bottomRightCornerSize;
    public Object bottomLeftCornerSize;
    /**
     * Each of the four edge fields must hold an EdgeTreatment; a plain EdgeTreatment gives a
     * straight edge.
     */
    public Object topEdge;
    public Object rightEdge;
    public Object bottomEdge;
    public Object leftEdge;

    /**
     * The int argument is not read, and all twelve fields stay null until a caller assigns them.
     */
    public ItemMediaHeaderBinding(int i) {
    }

    public ItemMediaHeaderBinding() {
        this.topLeftCorner = new RoundedCornerTreatment();
        this.topRightCorner = new RoundedCornerTreatment();
        this.bottomRightCorner = new RoundedCornerTreatment();
        this.bottomLeftCorner = new RoundedCornerTreatment();
        this.topLeftCornerSize = new AbsoluteCornerSize(0.0f);
        this.topRightCornerSize = new AbsoluteCornerSize(0.0f);
        this.bottomRightCornerSize = new AbsoluteCornerSize(0.0f);
        this.bottomLeftCornerSize = new AbsoluteCornerSize(0.0f);
        this.topEdge = new EdgeTreatment();
        this.rightEdge = new EdgeTreatment();
        this.bottomEdge = new EdgeTreatment();
        this.leftEdge = new EdgeTreatment();
    }

    /**
     * Each call starts a new builder and reads the fields as they are at that moment, casting each
     * one to its setter's parameter type in the fixed order corners, sizes, edges.
     */
    public ShapeAppearanceModel build() {
        return ShapeAppearanceModel.builder()
                .setTopLeftCorner((CornerTreatment) this.topLeftCorner)
                .setTopRightCorner((CornerTreatment) this.topRightCorner)
                .setBottomRightCorner((CornerTreatment) this.bottomRightCorner)
                .setBottomLeftCorner((CornerTreatment) this.bottomLeftCorner)
                .setTopLeftCornerSize((CornerSize) this.topLeftCornerSize)
                .setTopRightCornerSize((CornerSize) this.topRightCornerSize)
                .setBottomRightCornerSize((CornerSize) this.bottomRightCornerSize)
                .setBottomLeftCornerSize((CornerSize) this.bottomLeftCornerSize)
                .setTopEdge((EdgeTreatment) this.topEdge)
                .setRightEdge((EdgeTreatment) this.rightEdge)
                .setBottomEdge((EdgeTreatment) this.bottomEdge)
                .setLeftEdge((EdgeTreatment) this.leftEdge)
                .build();
    }
}
