package dev.valvimex.echo.databinding;

import com.google.android.gms.dynamite.zzg;
import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.umeng.umzid.ZIDManager;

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
        this.playButton = new zzg(1);
        this.radioButton = new zzg(1);
        this.savedButton = new zzg(1);
        this.shareButton = new zzg(1);
    };

    public ShapeAppearanceModel build() {
        ShapeAppearanceModel shapeAppearanceModel = new ShapeAppearanceModel(0);
        shapeAppearanceModel.topLeftCorner = (ZIDManager) this.rootView;
        shapeAppearanceModel.topRightCorner = (ZIDManager) this.buttonGroup;
        shapeAppearanceModel.bottomRightCorner = (ZIDManager) this.description;
        shapeAppearanceModel.bottomLeftCorner = (ZIDManager) this.explicit;
        shapeAppearanceModel.topLeftCornerSize = (CornerSize) this.followers;
        shapeAppearanceModel.topRightCornerSize = (CornerSize) this.followButton;
        shapeAppearanceModel.bottomRightCornerSize = (CornerSize) this.hideButton;
        shapeAppearanceModel.bottomLeftCornerSize = (CornerSize) this.likeButton;
        shapeAppearanceModel.topEdge = (zzg) this.playButton;
        shapeAppearanceModel.rightEdge = (zzg) this.radioButton;
        shapeAppearanceModel.bottomEdge = (zzg) this.savedButton;
        shapeAppearanceModel.leftEdge = (zzg) this.shareButton;
        return shapeAppearanceModel;
    }
}
