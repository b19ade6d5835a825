package dev.valvimex.echo.databinding;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

public final class ItemMediaHeaderBinding {
    public Object rootView;
    public Object buttonGroup;
    public Object description;
    public Object explicit;
    public Object followers;
    public Object followButton;
    public Object hideButton;
    public Object likeButton;
    public Object playButton;
    public Object radioButton;
    public Object savedButton;
    public Object shareButton;

    public ItemMediaHeaderBinding(int i) {
    };

    public ItemMediaHeaderBinding() {
        this.rootView = new RoundedCornerTreatment();
        this.buttonGroup = new RoundedCornerTreatment();
        this.description = new RoundedCornerTreatment();
        this.explicit = new RoundedCornerTreatment();
        this.followers = new AbsoluteCornerSize(0.0f);
        this.followButton = new AbsoluteCornerSize(0.0f);
        this.hideButton = new AbsoluteCornerSize(0.0f);
        this.likeButton = new AbsoluteCornerSize(0.0f);
        this.playButton = new EdgeTreatment();
        this.radioButton = new EdgeTreatment();
        this.savedButton = new EdgeTreatment();
        this.shareButton = new EdgeTreatment();
    };

    public ShapeAppearanceModel build() {
        return ShapeAppearanceModel.builder()
                .setTopLeftCorner((CornerTreatment) this.rootView)
                .setTopRightCorner((CornerTreatment) this.buttonGroup)
                .setBottomRightCorner((CornerTreatment) this.description)
                .setBottomLeftCorner((CornerTreatment) this.explicit)
                .setTopLeftCornerSize((CornerSize) this.followers)
                .setTopRightCornerSize((CornerSize) this.followButton)
                .setBottomRightCornerSize((CornerSize) this.hideButton)
                .setBottomLeftCornerSize((CornerSize) this.likeButton)
                .setTopEdge((EdgeTreatment) this.playButton)
                .setRightEdge((EdgeTreatment) this.radioButton)
                .setBottomEdge((EdgeTreatment) this.savedButton)
                .setLeftEdge((EdgeTreatment) this.shareButton)
                .build();
    }
}
